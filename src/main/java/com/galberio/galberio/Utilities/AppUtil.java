package com.galberio.galberio.Utilities;

import android.content.Context;
import android.content.pm.PackageManager;

import com.galberio.galberio.AppSettings;

public class AppUtil {

    /**
     * The installed versionName; if the package can't be read, the built-in AppSettings.appVersion.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return AppSettings.appVersion;
        }
    }
}
