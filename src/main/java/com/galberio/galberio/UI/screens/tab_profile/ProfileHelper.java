/*
 * Carries a profile's user id and whether it differs from the signed-in session user, and can
 * cross a Parcel. With session user "a", new ProfileHelper(ctx, null) ends with userId "a" and
 * userMatches true; new ProfileHelper(ctx, "b") keeps "b" and sets userMatches false.
 */
package com.galberio.galberio.UI.screens.tab_profile;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galberio.galberio.libraries.storage.UserSession;

public class ProfileHelper implements Parcelable {

    String userId;
    boolean userMatches = true;

    public ProfileHelper(Context context, String userId){
        this.userId=userId;
        validateUser(context);
    }

    public void validateUser(Context context){
        String contextUser = UserSession.getUserId(context);
        // A null or equal id takes the session id, and userMatches stays as it was; only a
        // non-null different id clears it.
        if (userId!=null&& !userId.equals(contextUser)){
            userMatches =false;
        }else {
            userId=contextUser;
        }
    }
    public String getUserId(){
        return userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor: the flag byte first, then the id
        // string.
        dest.writeByte((byte) (userMatches ? 1 : 0));
        dest.writeString(userId);
    }

    ProfileHelper(Parcel in){
        // Any nonzero byte reads as true; writeToParcel only writes 0 or 1.
        userMatches=in.readByte() !=0;
        userId= in.readString();
    }

    public static final Parcelable.Creator<ProfileHelper> CREATOR = new ParcelCreator();

    static final class ParcelCreator
            implements Parcelable.Creator<ProfileHelper>
    {

        ParcelCreator() {
        }

        @Override
        public ProfileHelper createFromParcel(Parcel parcel) {
            return new ProfileHelper(parcel);
        }

        @Override
        public  ProfileHelper[] newArray(int i) {
            return new ProfileHelper[i];
        }

    }

}
