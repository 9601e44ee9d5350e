package com.galberio.galberio.libraries.contacts;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.galberio.galberio.UI.dialogs.ContactsPermissionDialog;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.storage.UserSession;

/**
 * Decides from the stored user whether the contacts must be asked for, uploaded, or are current.
 */
public class ContactsPermissionHelper {

    public interface ContactsPermissionCallBack {
        /** The user has given the contacts before and the server asks for an update: upload them. */
        void onContactsUpdateNeeded();

        /** The contacts are given and current. */
        void onContactsCurrent();

        /** The user has not given the contacts yet: ask first. */
        void onContactsNotGiven();
    }

    Context context;

    public ContactsPermissionHelper(Activity activity, Context context) {
        this.context = context;
    }

    public void checkPermission(ContactsPermissionCallBack callBack) {
        UserAsJson user = UserSession.loadUser(context);
        if (!user.hasGivenContacts()) {
            callBack.onContactsNotGiven();
        } else if (user.needsContactsUpdate()) {
            callBack.onContactsUpdateNeeded();
        } else {
            callBack.onContactsCurrent();
        }
    }

    public void showPermissionDialog(FragmentManager fragmentManager) {
        ContactsPermissionDialog.showDialog(fragmentManager);
    }
}
