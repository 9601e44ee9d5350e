/*
 * Shows a single earned badge as a full-screen popup. The badge arrives as a JSON string extra and
 * is parsed into a BadgeAsJson before the views exist. Once the views are bound, the popup fills
 * in the badge's name, title, description, background colour and image. The optional fromProfile
 * and otherUser flags decide which share buttons and hint are visible and which metric is tracked.
 * Closing finishes the activity and asks the shared gamification queue for its next popup, so
 * several rewards appear one after another.
 */
package com.galberio.galberio.UI.gamification;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.Utilities.gson.GsonHelper;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.BadgeAsJson;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.badge_popup_layout)
public class BadgePopupActivity extends BaseGamificationActivity {

    @ViewById
    ImageView closeButton;

    @ViewById
    TextView nameView;

    @ViewById
    ImageView badgeImage;

    @ViewById
    TextView titleView;

    @ViewById
    TextView descriptionView;

    @ViewById
    ImageView facebookButton;

    @ViewById
    ImageView twitterButton;

    @ViewById
    RelativeLayout backgroundLayout;

    @ViewById
    TextView labelView;

    @ViewById
    TextView hintView;

    /**
     * Filled from the "badgeAsString" extra, the same key that start and GamificationManager
     * write.
     */
    @Extra
    String badgeString;

    /**
     * Null when the launcher sends no flag, as GamificationManager does; isFromProfile treats null
     * as false.
     */
    @Extra
    Boolean fromProfile;

    @Extra
    Boolean otherUser;

    BadgeAsJson badge;

    /**
     * Runs after the extras are read and before the layout is set, so badge is already parsed when
     * setupViews runs.
     */
    @AfterInject
    void parseExtras(){
        loadBadge();
        GsonHelper.parseJson(badgeString);
    }

    @AfterViews
    void setupViews(){
        // Metrics are tracked only when the caller passed otherUser; a popup launched from the
        // reward queue sends none and tracks nothing.
        if(otherUser != null){
            if(otherUser){
                GlobalState.getMetrics().trackOtherUserBadgePopup();
            }else{
                GlobalState.getMetrics().trackOwnBadgePopup();
            }
        }
        populateViews();
    }

    private void populateViews(){
        if(badge != null){
            bindViews();
        }
    }

    private void loadBadge() {
        badge = parseBadge(badgeString);
    }

    private void bindViews() {
        // Visibility is set before the listeners; hidden share buttons still get listeners, but
        // GONE views cannot be clicked.
        applyVisibility();
        bindBackground();
        bindDescription();
        bindTitle();
        bindImage();
        bindListeners();
        bindName();
    }

    private void bindName(){
        nameView.setText(badge.getReason());
    }

    private void bindListeners(){
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first and then calling close() lets the queue start the next popup
                // while this one leaves; dismissPopup does nothing if GlobalState holds no
                // manager.
                Transitions.finishActivity(activity);
                close();
            }
        });
        bindFacebookListener();
        bindTwitterListener();
    }

    private void bindBackground(){
        // An empty colour falls back to white, so "" gives #ffffff while "#ff8800" is used as
        // given; Color.parseColor expects a #RRGGBB or #AARRGGBB string.
        String bgColor = badge.getColor().isEmpty() ? "#ffffff" : badge.getColor();
        backgroundLayout.setBackgroundColor(Color.parseColor(bgColor));
    }

    private void bindTitle(){
        titleView.setText(badge.getText());
    }

    private void bindImage(){
        // The big popup image is requested at 250 by 250.
        ImgHelper.getInstance(context).
                loadResized(badge.getImagePopupBig(), badgeImage,250,250);
    }

    private void bindDescription(){
        // descriptionView shows the badge name while titleView shows its text; keep this mapping
        // when changing the layout.
        descriptionView.setText(badge.getName());
    }

    private void bindFacebookListener(){
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (badge!=null){
                    // The link is the badge URL, a slash, then the session user's friendly URI, so
                    // URL "U" and URI "f" give "U/f"; the user field is loaded in the base
                    // onCreate before any view is bound.
                    getFacebookHelper().setLink(badge.getGalberioUrl() + "/" + user.getFriendlyUri())//
                            .setDescription(badge.getId())//
                            .share(22);
                }
            }
        });

    }

    private void bindTwitterListener(){
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (badge!=null) {
                    // The tweet quotes the badge title and appends the same URL as the Facebook
                    // link; the share codes in both listeners are passed through unchanged.
                    getTwitterHelper().withText(
                            "I earned a badge '" + badge.getTitle() + "' " + badge.getGalberioUrl() + "/" + user.getFriendlyUri())//
                            .withBadgeId(badge.getId())//
                            .share(3);
                }


            }
        });
    }

    /**
     * Public so that the close listener and outside callers can reach the queue through the base
     * class.
     */
    public void close(){
        dismissPopup();
    }

    // Share buttons are hidden for another user's badge; the hint only shows outside the profile
    private void applyVisibility(){
        if(isFromProfile()){
            if(isOtherUser()){
                facebookButton.setVisibility(View.GONE);
                twitterButton.setVisibility(View.GONE);
            }
            hintView.setVisibility(View.GONE);
        }
    }

    private boolean isFromProfile(){
        return fromProfile != null && fromProfile == true;
    }

    private boolean isOtherUser(){
        return otherUser != null && otherUser == true;
    }

    /**
     * Only a non-null bString adds a bundle; with null the popup starts with no extras. putBoolean
     * unboxes both flags, so they must be non-null whenever bString is given.
     */
    public static void start(Activity activity, String bString, Boolean fromProfile, Boolean otherUser){
        // Targets the BadgePopupActivity_ subclass, which reads the extras and binds the views.
        Transitions transitions = new Transitions(activity,com.galberio.galberio.UI.gamification.BadgePopupActivity_.class);
        if(bString != null){
            Bundle bundle = new Bundle();
            bundle.putString("badgeAsString", bString);
            bundle.putBoolean("fromProfile",fromProfile);
            bundle.putBoolean("otherUser",otherUser);
            transitions.withBundle(bundle);
        }
        transitions.startWithSlide();
    }



}
