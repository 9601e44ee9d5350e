/*
 * Shows social contacts as rows with a name, an avatar and an invite control. Tapping the control
 * marks the contact selected, disables the control and posts a UserInviteEvent on the global bus,
 * which the invite screen handles.
 */
package com.galberio.galberio.UI.screens.invites;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.UserInviteEvent;
import com.galberio.galberio.UI.components.base_adapters.BaseListAdapter;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.libraries.contacts.SocialContact;
import com.galberio.galberio.libraries.custom_layout.RoundedTransformation;

import java.util.List;

public class InviteFriendsAdapter extends BaseListAdapter {
    /**
     * Public so the activity can read the ids directly; getCount calls size on it, so it must not
     * be null while the adapter is attached.
     */
    public List<SocialContact> contacts;
    int layoutId = R.layout.item_invite_friend;
    public InviteFriendsAdapter(List<SocialContact> contacts, Context context) {
        super(context);
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Rows are recycled, so each bound field below is reset for the new contact.
            view = inflater.inflate(layoutId, null);
        }

        final SocialContact contact = contacts.get(position);

        View addToList = view.findViewById(R.id.item_invite);
        TextView fullname = (TextView) view.findViewById(R.id.fullname);
        ImageView avatar = (ImageView) view.findViewById(R.id.avatar);


        // The selected state lives on the contact, so a recycled row for an invited contact stays
        // disabled after scrolling.
        if (contact.isSelected()) {
            addToList.setEnabled(false);
        }
        else {
            addToList.setEnabled(true);
        }

        addToList.setSelected(contact.isSelected());

        fullname.setText(contact.getDisplayName());

        // Avatar order: the source image unless it is "-", then the contact's own bitmap, else the
        // default drawable.
        if (contact.getSource() != null && !contact.getSource().equals("-")) {
            ImgHelper.getInstance(context).loadThumbnail(contact.getSource(), avatar);
        }
        else if (contact.getAvatar() != null) {
            Bitmap bitmap = contact.getAvatarBitmap();
            if (bitmap != null) {
                avatar.setImageBitmap(RoundedTransformation.getRoundedBitmap(bitmap, 100));
            }
        }
        else {
            ImgHelper.getInstance(context).loadResource(R.drawable.avatar, avatar);
        }

        addToList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On an enabled control isSelected is false at bind time, so the contact becomes
                // selected; notifyDataSetChanged then rebinds the row as disabled.
                contact.setSelected(!view.isSelected());
                notifyDataSetChanged();
                view.setEnabled(false);

                // Carries the contact id and the display name.
                GlobalState.getBus().post(new UserInviteEvent(contact.getContactId(), contact.getDisplayName()));
            }
        });

        return view;
    }

    protected void initialize() {

    }
}
