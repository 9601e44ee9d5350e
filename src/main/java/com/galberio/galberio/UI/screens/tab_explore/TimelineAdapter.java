/*
 * Fills a ListView with timeline posts, all drawn from the item_post layout and held in a
 * PostViewHolder cached on the row's tag. Each row is bound in steps: user, post body and place
 * card, comment link, then the useful count. Like and save state is kept per position in a
 * TimelineStateManager. setItems builds a new one each time it runs. A like or save click flips
 * that state, sends the request through ApiClient and redraws at once without waiting for the
 * reply. A PostStateItem arriving on the bus replaces one position's state. appendItems and
 * removeItem change the shared list and rebuild the state.
 */
package com.galberio.galberio.UI.screens.tab_explore;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.components.base_adapters.BaseListAdapter;
import com.galberio.galberio.UI.components.dialogs.LikesDialog;
import com.galberio.galberio.UI.components.view_holders.PostViewHolder;
import com.galberio.galberio.UI.dialogs.MicroreviewOptionsDialog;
import com.galberio.galberio.UI.dialogs.ReportDialog;
import com.galberio.galberio.UI.screens.comments.ActivityComments;
import com.galberio.galberio.UI.screens.tab_places.place_details.ActivityPlaceDetails;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.Utilities.UserHelper;
import com.galberio.galberio.Utilities.ViewHelper;
import com.galberio.galberio.Utilities.conversions.NumberHelper;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.PostAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Generic timeline adapter for feeds
 */
public class TimelineAdapter extends BaseListAdapter {

	/**
	 * Static, so it is shared by every adapter instance. Each constructor that takes items sets it
	 * to true, and setItems reads it.
	 */
	public static boolean timelineSource = true;
	
	// members
	//-------------------------------
	
	protected boolean showNames = true;
	/**
	 * Used to show the likes, options and report dialogs.
	 */
	FragmentManager fragmentManager;
	/**
	 * The caller's list object itself, so appendItems and removeItem change the list the caller
	 * holds.
	 */
	public List<TimelineItem> items;
	/**
	 * Screen width from ImgHelper, used as the target width of place images, which are 150 high.
	 */
	private int imageSize;
	/**
	 * Holds one state per item, indexed by position. It is replaced whenever setItems runs.
	 */
	TimelineStateManager stateManager;
	
	/**
	 * When true, the place row and card are always hidden.
	 */
	public boolean hidePlaces = false;
	/**
	 * When true, the top divider appears only on row 0 and the options button is hidden.
	 */
	public boolean showDividers = false;
	public boolean showActions  =true;
	
	public interface TimelineCallbacks {
	}
	
	/**
	 * Construct timeline adapter
	 * @param items The items to display (post and follow stuff)
	 * @param parentActivity Parent activity
	 * @param context Context
	 * @param postFragmentManager Fragment manager for fragments inside the view 
	 */
	public TimelineAdapter(List<TimelineItem> items, Activity parentActivity, Context context, FragmentManager postFragmentManager, TimelineCallbacks callbacks) {
		super(context, parentActivity);
		this.items = items;
		this.fragmentManager = postFragmentManager;
		// Reset on every construction, so the last adapter built decides the value for all
		// instances.
		TimelineAdapter.timelineSource = true;
		this.setup();
	}
	
	// normal view
	public TimelineAdapter(List<TimelineItem> items, Activity parentActivity, Context context, FragmentManager postFragmentManager, TimelineCallbacks callbacks, boolean showActions) {
		super(context, parentActivity);
		this.items = items;
		this.fragmentManager = postFragmentManager;
		TimelineAdapter.timelineSource = true;
		this.showActions = showActions;
		this.setup();
	}
	
	/**
	 * Constructor called by other adapters to customise
	 */
	
	public TimelineAdapter(List<TimelineItem> items, Activity parentActivity, Context context, FragmentManager postFragmentManager, TimelineCallbacks callbacks, boolean hidePlaces, boolean showDividers) {
		super(context, parentActivity);
		this.items = items;
		this.fragmentManager = postFragmentManager;
		TimelineAdapter.timelineSource = true;
		
		this.hidePlaces = hidePlaces;
		this.showDividers = showDividers;

		this.setup();
	}
	
	/**
	 * Leaves items and the state manager null, so setItems must be called before the list asks for
	 * counts or rows.
	 */
	public TimelineAdapter() {
	}

	/**
	 * Init timeline adapter
	 */
	protected void setup() {
		// Needs the activity set by the base constructor, so it must follow super().
		this.imageSize = ImgHelper.getScreenWidth(this.activity);
		// notify is false because nothing observes the adapter yet during construction.
		this.setItems(this.items, false);
	}

	
	// Set
	//-------------------------------
	
	/**
	 * Insert items to display
	 */
	public void setItems(List<TimelineItem> items, boolean notify) {
		this.items = items;
		// A fresh manager sized to the new list keeps positions and states aligned after appends
		// and removals.
		this.stateManager = new TimelineStateManager(items, this.context);
		
		Bundle data = new Bundle();
		data.putString("source", timelineSource ? "timeline" : "emptytimeline");
		data.putString("ui_source", "following");
		
		if (notify)
			this.notifyDataSetChanged();
	}
	
	// Render overrides
	//-------------------------------
	
	@Override
	public View getView(int position, View row, ViewGroup parent) {
		View view = row;
		int type = this.getItemViewType(position);
		
		// Only type 4 is drawn. Any other type would return the recycled row unchanged.
		switch(type) {
			case 4:
				view = this.getPostView(position, view);
				break;
		}
		
		return view;
	}
	
	/**
	 * List view type to be used per item
	 */
	@Override
	public int getItemViewType(int position) {
		// Every position reports the same type, which getView switches on.
		return 4;
	}
	
	/**
	 * Number of view types available
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	/**
	 * Number of items
	 */
	@Override
	public int getCount() {
		// Throws if items is null, for example after the no-arg constructor.
		return this.items.size();
	}
	
	// new and improved post
	//-------------------------------
	private View getPostView(int position, View view) {
		PostViewHolder vh;
		
		// A holder is built only for a newly inflated row. Recycled rows reuse the holder from
		// their tag, so findViewById runs once per row view.
		if (view == null) {
			view = this.inflater.inflate(R.layout.item_post, null);
			
			vh = new PostViewHolder();
			vh.userName = (TextView)view.findViewById(R.id.post_time_since);
			vh.content = (TextView)view.findViewById(R.id.post_content);
			vh.placeTitle = (TextView)view.findViewById(R.id.placeCardTitle);
			vh.placeAddress = (TextView)view.findViewById(R.id.placeCardAddress);
			vh.avatar = (ImageView)view.findViewById(R.id.avatar_image);
			vh.placeImage = (ImageView)view.findViewById(R.id.place_image);

			vh.usefulButton = view.findViewById(R.id.place_useful_count_container);
			vh.usefulRibbon = view.findViewById(R.id.place_useful_ribbon);
			
			vh.usefulCount = (TextView)view.findViewById(R.id.place_useful_count);
			vh.placeCard = view.findViewById(R.id.place_card);
			vh.placeRow = view.findViewById(R.id.place_row);
			vh.whenYouCome = (TextView)view.findViewById(R.id.place_when_you_come);
			vh.options = view.findViewById(R.id.post_options);
			vh.dividerTop = view.findViewById(R.id.dividerTop);
			vh.saveButton = view.findViewById(R.id.post_save);
			vh.commentText = (TextView)view.findViewById(R.id.post_comment_text);
			vh.stateIcon = (ImageView)view.findViewById(R.id.post_state_icon);
			vh.category = (TextView)view.findViewById(R.id.post_category);
			view.setTag(vh);
		}
		else {
			// A recycled row still shows its previous post, so each binder below must set every
			// view it uses, shown or hidden.
			vh = (PostViewHolder)view.getTag();
		}
		
		// The row is bound from getPost(), so every item reaching here is treated as a post.
		this.bindItem(vh, this.getItemAt(position).getPost(), position);
		
		return view;
	}
	
	/**
	 * User info
	 */
	private void bindUser(PostViewHolder vh, UserAsJson user) {
		String username = user.getId();
		String fullname = user.getFullName();
		String avatarImage = user.getAvatar();
		
		// The name comes from UserHelper.displayName, which is given the full name, the user id
		// and the current user's id.
		vh.userName.setText(UserHelper.displayName(fullname, username, this.userId));
		if (this.showNames)
			UserHelper.setProfileClickListeners(vh.userName, vh.avatar, username, this.activity);
		
		ImgHelper.getInstance(this.context).loadThumbnail(avatarImage, vh.avatar);
	}
	
	/**
	 * Post info
	 */
	private void bindPost(PostViewHolder vh, PostAsJson post, int position, final PostStateItem item) {
		vh.category.setText(post.getCategory());
		String content = post.getText();
		vh.content.setText(content);
		
		// Both branches set visibility, so a recycled row never keeps an earlier post's place
		// card.
		if (!this.hidePlaces && post.hasPlace()) {
			ViewHelper.show(vh.placeRow); //show place row
			ViewHelper.show(vh.placeCard); // show place card
			// place in post
			final PlaceAsJson place = post.getPlace();
			vh.placeAddress.setText(place.getAddress());
			vh.placeTitle.setText(place.getName());
			ImgHelper.getInstance(this.activity).loadCenterCropped(place.getFirstImage(), vh.placeImage, imageSize, 150);
			
			// The save button and the place click are only wired when a place is shown.
			bindSaveButton(vh.saveButton, place.getId(), position);
			setPlaceClick(vh.placeRow, place.getId(),item);
			
		} else {
			ViewHelper.hide(vh.placeRow);
			ViewHelper.hide(vh.placeCard);
		}
		// top divider is shown only on the first item
		if(this.showDividers && position == 0) { 
			ViewHelper.show(vh.dividerTop);
		} else if (this.showDividers){
			ViewHelper.hide(vh.dividerTop);
		}
		
		// Once hidden here, the options button is not shown again by this method.
		if (this.showDividers)
			ViewHelper.hide(vh.options); // hide option button if dividers are on
		
		// set options menu
		setOptionsClick(vh.options, post, position);
		
		// set state
		if (post.isBiasUp()) {
		    ImgHelper.getInstance(this.context).loadResource(TimelineAdapter.stateIcons[0].intValue(), vh.stateIcon);
		} else if (post.isBiasDown()) {
			ImgHelper.getInstance(this.context).loadResource(TimelineAdapter.stateIcons[1].intValue(), vh.stateIcon);
		} else {
			ImgHelper.getInstance(this.context).loadResource(R.drawable.microreview_place_generic_cat, vh.stateIcon);
		}
	}

	private void setPlaceClick(View placeRow, final String placeId, final PostStateItem postItem) {
		placeRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The place screen gets the place id, the post id from the state item and the
				// source "microreview".
				Bundle data = new Bundle();
				data.putString("placeId", placeId);
				data.putString("postId", postItem.getPostId());
				data.putString("source", "microreview");
				ActivityPlaceDetails.launch(TimelineAdapter.this.activity, data);
			}
		});
	}

	private void bindSaveButton(final View saveButton, final String placeId, int position) {
		// State is looked up by the row's position. The listener changes this same object, so the
		// flipped value shows on the next redraw.
		final PostStateItem item = this.stateManager.getState(position);
		saveButton.setSelected(item.owned);
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				item.owned = !item.owned; //  toggle save button
				// The request carries the new value. The redraw below happens without waiting for
				// the reply.
				savePlace(placeId, item.getPostId(), item.owned);
				notifyDataSetChanged();
			}
		});
	}


	/**
	 * View holder binding entry point
	 */
	private void bindItem(PostViewHolder vh, PostAsJson post, int position) {
		// One state lookup per row, shared by the place click and the useful binder.
		PostStateItem postItem = this.stateManager.getState(position);
		
		this.bindUser(vh, post.getUser());
		this.bindPost(vh, post, position, postItem);
		this.bindComments(vh, post);
		this.bindUseful(vh, position, postItem);
	}
	
	private void bindComments(PostViewHolder vh, final PostAsJson post) {
		// For example, 1 gives "1 comment", 3 gives "3 comments", and 0 or less gives "Leave a
		// comment".
		if (post.getNumOfComments() > 0) {
			int count = post.getNumOfComments();
			String commentsText = count + (count == 1 ? " comment" : " comments");
			vh.commentText.setText(commentsText);
		}
		else {
			vh.commentText.setText("Leave a comment");
		}
		
		vh.commentText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityComments.launch(TimelineAdapter.this.activity, post.getId());
			}
		});	}

	/**
	 * Bind "Useful count" item
	 */
	private void bindUseful(PostViewHolder vh, int position, final PostStateItem item) {
		// The count is parsed from the state's text. For example, "0" shows "Useful" and "5" shows
		// "5 useful".
		final int likeCount =  NumberHelper.parseInteger(item.getLikeCountText());
		if (likeCount == 0) {
			vh.usefulCount.setText("Useful");
		}
		else {
			vh.usefulCount.setText(item.getLikeCountText() + " useful");
		}
		// The useful button's selected look follows the liked flag in the state.
		vh.usefulButton.setSelected(item.isLiked());
		vh.usefulButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the local state, sends like or unlike with the new flag, then redraws so
				// the row is rebound from the updated state.
				item.toggleLiked();
				likePost(item.getPostId(), item.isLiked());
				notifyDataSetChanged();
			}
		});
		vh.usefulCount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the count captured at bind time, so the likes dialog opens only if this row
				// was drawn with a nonzero count.
				if (likeCount > 0) {
					LikesDialog.showLikesDialog(fragmentManager, item.getPostId());
				}
			}
		});
	}
	private void setOptionsClick(View postOptions, final PostAsJson post, final int itemPosition) {
		postOptions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String author = post.getUser().getId();
				String postId = post.getId();
				// The post author gets the edit and delete dialog. Anyone else gets the report
				// dialog.
				final boolean isPostAuthor = author.equals(TimelineAdapter.this.userId);
				if (isPostAuthor) {	
					// options menu to edit or delete
					MicroreviewOptionsDialog.showDialog(TimelineAdapter.this.fragmentManager, post, itemPosition);
				} else { 
					// options menu to report
					ReportDialog.showDialog(TimelineAdapter.this.fragmentManager, postId);
				}
				
			}
		});
	}

	/**
	 * Bus handler. It stores the item at the position the item reports and redraws the list.
	 */
	@Subscribe
	public void updateTimelineState(final PostStateItem item) {
		stateManager.updateState(item);
		notifyDataSetChanged();
	}
	
	// places
	//-------------------------------
	
	private void savePlace(final String placeId, final String postId, final boolean save) {
		// The request carries the save flag and the post id.
		final Map<String, String> params = new PostParams.SavePlace().setSave(save).setPostId(postId).toParams();
		
		ApiClient.getInstance(this.context).savePlace(placeId, params, new Callback() {
			
			@Override
			public void success(final Object result, final Response response) {
				handleSave((JsonObject) result, response);
			}
			
			public void handleSave(JsonObject result, Response response) {
				final ApiResponse apiResponse = new ApiResponse(result);
				
				// "Saved!" appears only when saving, not when unsaving. API error replies are
				// reported, and transport failures go to handleRetrofitError.
				if (apiResponse.isOk()) {
					if (save)
						Tost.show(TimelineAdapter.this.activity, "Saved!");
				}
				else if (apiResponse.isError()) {
					ApiErrorHandler.reportApiError(apiResponse, TimelineAdapter.this.context);
				}
			}
			
			@Override
			public void failure(final RetrofitError e) {
				ApiErrorHandler.handleRetrofitError(e);
			}
		});
	}
	
	// posts
	//-------------------------------
	
	public void likePost(String postId, final boolean like) {
		final Map<String, String> params = new PostParams.PostLike().setLike(like).toParams();
		
		ApiClient.getInstance(this.context).likePost(postId, params, new Callback() {
			
			@Override
			public void success(final Object result, final Response response) {
				handleLike((JsonObject) result, response);
			}
			
			public void handleLike(JsonObject result, Response response) {
				final ApiResponse apiResponse = new ApiResponse(result);
				
				// Nothing to do on success, because the local like state was already changed on
				// click.
				if (apiResponse.isOk()) {
				}
				else if (apiResponse.isError()) {
					ApiErrorHandler.reportApiError(apiResponse, TimelineAdapter.this.context);
				}
			}
			
			@Override
			public void failure(final RetrofitError e) {
				ApiErrorHandler.handleRetrofitError(e);
			}
		});
	}
	
	private void deletePost(String postId) {
		ApiClient.getInstance(this.context).deletePost(postId, new Callback() {
			
			@Override
			public void success(final Object result, final Response response) {
				handleDelete((JsonObject) result, response);
			}
			
			public void handleDelete(JsonObject result, Response response) {
				final ApiResponse apiResponse = new ApiResponse(result);
				
				if (apiResponse.isOk()) {
					Tost.show(TimelineAdapter.this.context, "Deleted");
				}
				else if (apiResponse.isError()) {
					ApiErrorHandler.reportApiError(apiResponse, TimelineAdapter.this.context);
				}
			}
			
			@Override
			public void failure(final RetrofitError e) {
				ApiErrorHandler.handleRetrofitError(e);
			}
		});	
	}
	
	/**
	 * A null list is ignored.
	 */
	public void appendItems(List<TimelineItem> newItems, ListView listView) {
		
		if (newItems != null) {
			// The rows are added below, so the first visible row and its offset stay where they are.
			restoreScrollPosition(listView, 0);
			
			// The new items are appended to the shared list. setItems then rebuilds state for the
			// whole list and notifies the view.
			this.items.addAll(newItems);
			this.setItems(items, true);
		}
	}
	
	/**
	 * Returns the last item's datetime, not its id, when that item is a post. Otherwise, and for a
	 * null or empty list, it returns an empty string.
	 */
	public String getLastPostId() {
		if (this.items != null) {
			final int size = this.items.size();
			
			if (size > 0) {
				final TimelineItem item = this.getItemAt(size - 1);

				if (item.isPost())
					return item.getPost().getDatetime();
			}
		}
		
		return "";
	}
	
	public void removeItem(int position, boolean remove) {
		if (this.items != null) {
			// The post id is read before the removal below, since removal shifts the positions.
			if (remove) {
				deletePost(items.get(position).getPost().getId());
			}
			// The row is removed locally whether or not a delete request is sent. The position
			// must be in range.
			this.items.remove(position);
			this.setItems(items, true);
		}
	}
	
	public List<TimelineItem> getItems() {
		return items;
	}


	private TimelineItem getItemAt(int position) {
		return this.items.get(position);
	}
	
	/**
	 * Same lookup as getItemAt, but public and routed through getItems.
	 */
	public TimelineItem getTimelineItem(int position) {
		return this.getItems().get(position);
	}

	/**
	 * Index 0 is the bias-up icon and index 1 the bias-down icon, as used in bindPost.
	 */
	public static final Integer[] stateIcons  = {R.drawable.action_bar_icon_timeline_activity_hp, R.drawable.useful_icon };
}
