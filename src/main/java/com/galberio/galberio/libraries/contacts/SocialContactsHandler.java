package com.galberio.galberio.libraries.contacts;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.storage.UserSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;

/**
 * Uploads the address book to /users/{id}/contactsconnect. The answer holds the merged user and
 * the friends found among the contacts.
 */
public class SocialContactsHandler {

    List<SocialContact> contacts;
    Context context;

    public SocialContactsHandler(List<SocialContact> contacts, Context context, Activity activity) {
        this.contacts = contacts;
        this.context = context;
    }

    /**
     * The contacts go as one JSON array text in the "contacts" field, like the socialfriends
     * field of an invite.
     */
    public void uploadContacts(Callback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("contacts", new Gson().toJson(contacts));
        ApiClient.getInstance(context).contactsConnect(UserSession.getUserId(context), params, callback);
    }
}
