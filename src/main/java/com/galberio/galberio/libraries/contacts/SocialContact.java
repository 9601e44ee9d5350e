package com.galberio.galberio.libraries.contacts;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact from the phone's address book or a friend from a social network. The fields are sent
 * as JSON by SocialContactsHandler; the selection is UI state only and is not sent.
 */
public class SocialContact {

    String contactId;
    String firstName;
    String lastName;
    /** Base64 photo thumbnail, or null. */
    String avatar;
    /** Remote avatar URL, or null. */
    String source;
    List<String> phones = new ArrayList<>();
    List<String> emails = new ArrayList<>();
    transient boolean selected;

    public SocialContact setContactId(String contactId) {
        this.contactId = contactId;
        return this;
    }

    public SocialContact setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public SocialContact setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public SocialContact setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public SocialContact setSource(String source) {
        this.source = source;
        return this;
    }

    public String getContactId() {
        return contactId;
    }

    public String getDisplayName() {
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }

    public String getSource() {
        return source;
    }

    public String getAvatar() {
        return avatar;
    }

    public Bitmap getAvatarBitmap() {
        return ContactsHelper.decodeBase64Bitmap(avatar);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
