/*
 * Common base for reward popups. onCreate caches the application GlobalState and the session user
 * and hides the action bar. Subclasses call parseBadge or parseLevel to turn a JSON string extra
 * into a model, and dismissPopup to advance the shared reward queue.
 */
package com.galberio.galberio.UI.gamification;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.Utilities.gson.GsonHelper;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.BadgeAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.LevelAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.sharing.ShareActivity;
import com.galberio.galberio.libraries.storage.UserSession;

public abstract class BaseGamificationActivity extends ShareActivity{

    GlobalState globalState;
    UserAsJson user;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The application context must be a GlobalState instance, or this cast throws.
        globalState = (GlobalState) getApplicationContext();
        UserSession session = new UserSession(context);
        // Read once here; the share listeners in subclasses use this user for the friendly URI.
        user = session.getUser();
        getSupportActionBar().hide();
    }

    // Shows the next queued reward popup, if any
    protected void dismissPopup(){
        if(globalState.gamificationManager != null){
            globalState.gamificationManager.showNext();
        }
    }

    /**
     * Each call wraps a freshly parsed JsonObject; nothing is cached.
     */
    protected BadgeAsJson parseBadge(String badgeString){
        JsonObject jsonObject = parseJson(badgeString);
        return new BadgeAsJson(jsonObject);
    }

    protected LevelAsJson parseLevel(String levelString){
        JsonObject jsonObject = parseJson(levelString);
        return new LevelAsJson(jsonObject);
    }

    private JsonObject parseJson(String jsonString){
        return GsonHelper.parseJson(jsonString);
    }
}
