/*
 * Shows the result of a contacts-matching request. newInstance stores the raw JSON response as a
 * string argument, onCreate parses it into an E.ContactsConnect, and onCreateView renders it one
 * of two ways. With matches, it shows a count message and a grid of avatar thumbnails supplied by
 * FoundFriendsAdapter. Without matches, it shows a fallback image and a "no friends" message.
 * However the dialog closes, onDismiss posts OnFriendsFoundDialogDismiss on the global bus.
 */
package com.galberio.galberio.UI.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnFriendsFoundDialogDismiss;
import com.galberio.galberio.UI.components.base_adapters.BaseListAdapter;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.Utilities.ViewHelper;
import com.galberio.galberio.Utilities.gson.GsonHelper;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.FriendsFound;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.E;

import java.util.List;

/**
 * Dialog informing user of found friends and how many were found
 */
public class FriendsFoundDialog extends DialogFragment {

    Context context;
    /**
     * Stays null when no response argument was supplied; onCreateView then leaves the title,
     * message and grid as the layout defines them.
     */
    E.ContactsConnect contactsConnect;

    /**
     * The empty public constructor lets the framework re-create the fragment, so all state has to
     * travel through arguments, as newInstance does.
     */
    public FriendsFoundDialog(){
        //DO NOT REMOVE
    }


    public static FriendsFoundDialog newInstance(String responseAsJson){
        FriendsFoundDialog dialog = new FriendsFoundDialog();
        Bundle bundle = new Bundle();
        bundle.putString("responseAsJson",responseAsJson);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseResponse();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_friends_found,container);
        context = getActivity().getApplicationContext();

        GridView gvFriends = (GridView)v.findViewById(R.id.gvDialogFoundFriendsList);
        TextView tvTitle = (TextView)v.findViewById(R.id.tvDialogFriendsFoundTitle);
        TextView tvMessage = (TextView)v.findViewById(R.id.tvDialogFriendsFoundMessage);
        ImageView ivNoFriendsFallback = (ImageView)v.findViewById(R.id.ivNoFriendsFoundFallback);

        View btnClose = v.findViewById(R.id.btnDialogFriendsFoundClose);

        if(contactsConnect!=null){
            FriendsFound facebookFriendsFound = contactsConnect.getFriendsFound();
            // A count of zero or less takes the fallback branch.
            if(facebookFriendsFound.getCount()>0) {
                showFoundFriends(tvTitle, tvMessage, facebookFriendsFound.getCount());

                // The adapter gets the application context for image loading and the Activity for
                // its base class.
                gvFriends.setAdapter(new FoundFriendsAdapter(facebookFriendsFound.getUsers(), context, getActivity()));
            } else {
                showNoFriends(tvTitle, tvMessage, ivNoFriendsFallback);
            }
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // requestFeature must run before the window content is set, and DialogFragment sets that
        // content after onCreateView returns, so the call works here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return v;
    }


    /**
     * For example, a count of 3 produces "We found 3 of your friends on Spotnote!" followed by two
     * more lines.
     */
    private void showFoundFriends(TextView tvTitle, TextView tvMessage, int count) {
        tvTitle.setText("Awesome!");

        String message = "We found " + count + " of your friends on Spotnote!\n" +
                "You may now view their microreviews and keep up with the places they love.\n" +
                "Search for more? ";

        tvMessage.setText(message);
    }

    private void showNoFriends(TextView tvTitle, TextView tvMessage, ImageView ivNoFriendsFallback) {
        // The fallback image is revealed only in this branch; in the found branch it keeps its
        // layout visibility.
        ViewHelper.show(ivNoFriendsFallback);

        tvTitle.setText("Oops!");
        tvMessage.setText("We couldn't find any friends here. Don't worry, trendsetter!\nWhy not try search other networks?");
    }


    private void parseResponse(){
        Bundle bundle = getArguments();
        if(bundle!=null){
            if(bundle.containsKey("responseAsJson")){
                // The parsed object is not saved, so the string is parsed again on every onCreate,
                // including after re-creation.
                JsonObject responseAsJson = GsonHelper.parseJson(bundle.getString("responseAsJson"));
                contactsConnect = new E.ContactsConnect(responseAsJson);
            }
        }
    }

    public class FoundFriendsAdapter extends BaseListAdapter {

        List<UserAsJson> users;
        /**
         * Caps the grid: a list longer than this shows displayLimit + 1 cells.
         */
        int displayLimit = 10;

        public FoundFriendsAdapter ( List users, Context context, Activity activity ) {
            super(context, activity);
            this.users = users;
        }

        @Override
        protected void refreshItems() {
        }

        @Override
        public int getCount () {
            return getDisplayCount();
        }

        private int getDisplayCount(){
            // With 15 users, 15 > 10 gives 11 cells; with 7 users it gives 7. The count never
            // exceeds users.size(), so getView never indexes past the end.
            return users.size() > displayLimit ? displayLimit +1: users.size();
        }


        @Override
        public View getView ( int position, View convertView, ViewGroup parent ) {
            // convertView is ignored. Each call builds a new ImageView and has ImgHelper load the
            // avatar thumbnail into it.
            UserAsJson user = users.get(position);
            ImageView imageView = new ImageView(context);
            ImgHelper imgHelper = ImgHelper.getInstance(context);
            imgHelper.loadThumbnail(user.getAvatar(),imageView);

            return imageView;
        }


    }

    /**
     * A null FragmentManager skips showing. An IllegalStateException from showing after the host
     * saved its state is printed, and the dialog is dropped.
     */
    public static void showDialog(FragmentManager fm, String responseAsJson){
        if(fm!=null) {
            try {
                FriendsFoundDialog dialog = FriendsFoundDialog.newInstance(responseAsJson);
                dialog.show(fm,"report");
            }
            catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal path (close button, back, outside tap), after the superclass
        // handling.
        GlobalState.getBus().post(new OnFriendsFoundDialogDismiss());
    }

}
