package com.galberio.galberio.UI.screens.tab_profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by getParcelable to rebuild ProfileHelper through its Parcel constructor.
 */
final class ProfileHelper$1
        implements Parcelable.Creator<ProfileHelper>
{

    ProfileHelper$1() {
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
