package com.galberio.galberio.libraries.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.util.Base64;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's address book (needs READ_CONTACTS) and decodes the Base64 contact photos.
 */
public class ContactsHelper {

    Activity activity;

    public ContactsHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * One SocialContact per address-book contact: names, phone numbers, emails and the photo
     * thumbnail as Base64. Reads the content provider, so call it off the main thread.
     */
    public static List<SocialContact> loadContacts(Activity activity) {
        Map<String, SocialContact> contacts = new LinkedHashMap<>();
        Cursor cursor = activity.getContentResolver().query(Data.CONTENT_URI,
                new String[]{Data.CONTACT_ID, Data.MIMETYPE, Data.DATA1, StructuredName.GIVEN_NAME,
                        StructuredName.FAMILY_NAME, Photo.PHOTO},
                Data.MIMETYPE + " IN (?, ?, ?, ?)",
                new String[]{StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE,
                        Email.CONTENT_ITEM_TYPE, Photo.CONTENT_ITEM_TYPE},
                null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    SocialContact contact = contacts.get(id);
                    if (contact == null) {
                        contact = new SocialContact().setContactId(id);
                        contacts.put(id, contact);
                    }
                    String type = cursor.getString(1);
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(type)) {
                        contact.setFirstName(cursor.getString(3)).setLastName(cursor.getString(4));
                    } else if (Phone.CONTENT_ITEM_TYPE.equals(type)) {
                        contact.phones.add(cursor.getString(2));
                    } else if (Email.CONTENT_ITEM_TYPE.equals(type)) {
                        contact.emails.add(cursor.getString(2));
                    } else if (Photo.CONTENT_ITEM_TYPE.equals(type) && !cursor.isNull(5)) {
                        contact.setAvatar(Base64.encodeToString(cursor.getBlob(5), Base64.NO_WRAP));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<>(contacts.values());
    }

    /**
     * Null for a null, empty or undecodable string.
     */
    public static Bitmap decodeBase64Bitmap(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
