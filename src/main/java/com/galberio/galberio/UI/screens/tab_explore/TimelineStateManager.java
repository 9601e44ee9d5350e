package com.galberio.galberio.UI.screens.tab_explore;

import android.content.Context;

import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.PostAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the state of each post in a timeline
 */
public class TimelineStateManager {
	/**
	 * Index-aligned with the timeline items: entry i belongs to item i.
	 */
	List<PostStateItem> states;
	Context context;
	
	/**
	 * Construct timeline state manager
	 * @param posts Timeline items to track
	 * @param context Context
	 */
	public TimelineStateManager(List<TimelineItem> posts, Context context) {
		this.context = context;
		this.buildStates(posts);
	}
	
	/**
	 * Map states to posts
	 * @param posts Post items
	 */
	private void buildStates(List<TimelineItem> posts) {
		this.states = new ArrayList<PostStateItem>();
		int i = 0;
		
		// Non-post items get an empty placeholder so that the indexes of later posts still line
		// up.
		for (TimelineItem item : posts) {
			if (item.isPost()) {
				PostAsJson post = item.getPost();
				this.states.add(new PostStateItem(post, i));
			}
			else {
				this.states.add(new PostStateItem());
			}
			
			i += 1;
		}
	}
	
	/**
	 * Find state for post
	 * @param i Index of the post
	 * @return State item for the post
	 */
	public PostStateItem getState(int i) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return this.states.get(i);
	}

	/**
	 * Replace the state stored at the changed item's position
	 * @param stateChange The changed state item
	 */
	public void updateState(PostStateItem stateChange) {
		// The slot comes from the item's own position, which must lie within the current list.
		this.states.set(stateChange.getPosition(), stateChange);
	}
}
