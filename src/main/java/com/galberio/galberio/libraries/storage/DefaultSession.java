/*
 * Stores the app's version code under version_key in the default shared preferences, rather than
 * in a named preferences file.
 */
package com.galberio.galberio.libraries.storage;

import android.content.Context;
import android.preference.PreferenceManager;

import com.galberio.galberio.libraries.storage.helpers.PreferencesHelper;

public class DefaultSession extends PreferencesHelper {
    public DefaultSession(Context context) {
        super(context);
        this.setPreferences(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public void setVersion(int value) {
        super.putInt("version_key", value);
    }

    /**
     * Returns 0 when the read throws a NullPointerException, so a version that cannot be read
     * compares as 0 in UserSession.recreateIfVersionChanged.
     */
    public int getVersion() {
            try {
                return getInt("version_key");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        return 0;
    }
}
