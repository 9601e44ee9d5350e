package com.galberio.galberio.UI.signup;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps three sign-up step flags as booleans in the app's default shared preferences, writing each
 * one synchronously; a flag that was never written reads as false.
 */
public class SignupPrefHelper {

	Context context;

	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	public SignupPrefHelper(Context context) {
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
	}

	public boolean isStep1Complete() {
		return readFlag("singup_step1");
	}

	public boolean isStep2Complete() {
		return readFlag("signup_step2");
	}

	public boolean isStep3Complete() {
		return readFlag("signup_step3");
	}

	private boolean readFlag(String key) {
		// A key that was never written yields false, so a fresh install reports every step as
		// incomplete.
		return preferences.contains(key) && preferences.getBoolean(key, false);
	}

	public void setStep1Complete(boolean value) {
		// commit() writes before returning, so a flag set here is visible to the next reader at
		// once.
		editor.putBoolean("singup_step1", value).commit();
	}

	public void setStep2Complete(boolean value) {
		editor.putBoolean("signup_step2", value).commit();
	}

	public void setStep3Complete(boolean value) {
		editor.putBoolean("signup_step3", value).commit();
	}
}
