/*
 * Shows one fragment in a container view through a support FragmentManager transaction.
 */
package com.galberio.galberio.Utilities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentHelper {


    /**
     * Despite its name, it uses replace, so any fragment already in containerId is removed. The
     * transaction is committed without addToBackStack, so Back does not return to the earlier
     * fragment.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment);
        transaction.commit();
    }
}
