package com.galberio.galberio.libraries.galberio_api.api_json_models.as_json;

import com.google.gson.JsonObject;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.libraries.galberio_api.api_json_models.BasicModule;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.array_properties.BadgesAsJson;

/**
 * Extends BasicModule.Abstract rather than BaseApiObject, so a missing key yields an empty object
 * along with a printed trace.
 */
public class RewardsAsJson extends BasicModule.Abstract {

	public RewardsAsJson(JsonObject response) {
		super(response);
		// rewardsObject stays null when "rewards" is absent. Check hasRewards first, because the
		// has* checks below would then throw NullPointerException.
		if(hasRewards()) {
			loadRewards();
		}
	}

	JsonObject rewardsObject;
	private void loadRewards() {
		rewardsObject = getObject("rewards");
	}

	private JsonObject getRewards() {
		return rewardsObject;
	}

	/**
	 * get badges rewards
	 * @return badge container
	 */
	public BadgesAsJson getBadges() {
		log.error("reward object -->"+ getRewards());
		// Badges are built from the whole rewards object, not from a "badges" child.
		return new BadgesAsJson(getRewards());
	}

	/**
	 * get level object
	 * @return level object
	 */
	public LevelAsJson getLevel() {
		// With a null rewardsObject, the caught exception yields an empty level.
		return new LevelAsJson(getObject(getRewards(), "level"));
	}

	/**
	 * get kiip
	 * @return kiip object
	 */
	public KiipAsJson getKiip() {
		return new KiipAsJson(getObject(getRewards(), "kiip"));
	}


	public boolean hasKiip() {	return getRewards().has("kiip");}
	public boolean hasBadges() {	return getRewards().has("badges");}
	public boolean hasLevel() {	return getRewards().has("level");}
	public boolean hasRewards() {	return json.has("rewards");}

}
