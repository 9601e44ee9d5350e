/*
 * Holds the state of one post row: its position, like count, liked flag, post id and title. The
 * PostAsJson constructor fills it from the API data, and the liked setters move the count by one
 * on each call. Parcelable support writes the fields in a fixed order and the Parcel constructor
 * reads them back in that same order.
 */
package com.galberio.galberio.UI.screens.tab_explore;

import android.os.Parcel;
import android.os.Parcelable;

import com.galberio.galberio.Utilities.conversions.NumberHelper;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.PostAsJson;

public class PostStateItem implements Parcelable {

    /**
     * Row index in the adapter; FragmentFollowing reads states by this same position.
     */
    int position = 0;
    int likeCount = 0;
    int commentCount = 0;
    boolean liked = false;
    boolean flagged = false;
    boolean owned = false;

    String postId;
    String postTitle;
    String postUrl;

    public PostStateItem() {

    }

    /**
     * owned is whether the post's place is saved (the save button state). commentCount and flagged
     * keep their defaults.
     */
    public PostStateItem(PostAsJson dataPoint, int position){
        this.position = position;
        likeCount = dataPoint.getNumOfLikes();
        liked = dataPoint.isLiked();
        postId = dataPoint.getId();
        // postTitle holds the thread id; getPostTitle returns it and it is sent with
        // PostOpenEvent.
        postTitle = dataPoint.getThreadId();

        postUrl = dataPoint.getUrl();

        owned = dataPoint.getPlace().isSaved();
    }

    public PostStateItem setLikeCount(int likeCount) {
        this.likeCount = likeCount;
        return this;
    }

    /**
     * Each call moves the count by one, so callers pass the opposite of the current state, as
     * toggleLiked does: liked false with a count of 3 toggles to liked true with 4, then back to
     * false with 3.
     */
    public PostStateItem setLiked(boolean liked) {
        this.liked = liked;
        if(liked){
            setLikeCount(++this.likeCount);
        }else{
            setLikeCount(--this.likeCount);
        }
        return this;
    }

    public int getPosition(){
        return position;
    }

    public String getLikeCountText() {
        // A count of zero or less gives an empty string, so no number is shown.
        return (likeCount > 0) ? NumberHelper.formatInteger(likeCount) : "";
    }

    public boolean isLiked() {
        return liked;
    }

    public String getPostId(){
        return postId;
    }

    public void toggleLiked(){
        setLiked(!liked);
    }

    public String getPostTitle() {
        return postTitle;
    }

    /**
     ************    PARCELABLE STUFF     ****************
     * *************************************************
     */

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field, or values land in the
        // wrong fields.
        dest.writeInt(position);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        // Booleans are stored as one byte each, 1 or 0, and read back with != 0.
        dest.writeByte(liked ? (byte) 1 : (byte) 0);
        dest.writeByte(flagged ? (byte) 1 : (byte) 0);
        dest.writeString(postId);
        dest.writeString(postTitle);
    }

    PostStateItem(Parcel in){
        this.position = in.readInt();
        this.likeCount = in.readInt();
        this.commentCount = in.readInt();
        this.liked = in.readByte() != 0;
        this.flagged = in.readByte() != 0;
        this.postId = in.readString();
        this.postTitle = in.readString();
    }

    public static final Creator<PostStateItem> CREATOR = new Creator<PostStateItem>() {
        @Override
        public PostStateItem createFromParcel(Parcel in) {
            return new PostStateItem(in);
        }

        @Override
        public PostStateItem[] newArray(int size) {
            return new PostStateItem[size];
        }
    };

}
