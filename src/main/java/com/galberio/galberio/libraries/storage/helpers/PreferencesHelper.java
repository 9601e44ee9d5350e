package com.galberio.galberio.libraries.storage.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over one SharedPreferences file, chosen by name or given directly. Reads made
 * before a file is chosen throw NullPointerException.
 */
public class PreferencesHelper {

    private Context context;
    private SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        this.context = context;
    }

    public void setPreferencesName(String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public Context getContext() {
        return context;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    /**
     * 0 when the key is absent.
     */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void clear() {
        preferences.edit().clear().commit();
    }

    /**
     * Subclasses that keep a signed-in user say whether one is stored.
     */
    public boolean hasUserSession() {
        return false;
    }
}
