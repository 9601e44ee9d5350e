/*
 * Shows an earned level as a popup. The level JSON extra is parsed into a LevelAsJson before the
 * views exist; the views are then filled with the level's name, popup text, colour and image, and
 * closing hands control back to the shared reward queue. When opened from a profile, the popup
 * also shows the current user's progress to the next level, tinted in the level colour, and hides
 * the left and right labels. The otherUser flag hides the share buttons and selects which metric
 * and screen event are recorded.
 */
package com.galberio.galberio.UI.gamification;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.Utilities.ViewHelper;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.LevelAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.sdks.segmentio.SegmentioHelper;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.level_popup_layout)
public class LevelPopupActivity extends BaseGamificationActivity {

    @ViewById
    ImageView closeButton;

    @ViewById
    TextView nameView;

    @ViewById
    ImageView levelImage;

    @ViewById
    TextView titleView;

    @ViewById
    ImageView facebookButton;

    @ViewById
    ImageView twitterButton;

    @ViewById
    RelativeLayout progressLayout;

    @ViewById
    TextView leftLabel;

    @ViewById
    TextView rightLabel;

    @ViewById
    View progressContainer;

    @ViewById
    SeekBar progressBar;

    @ViewById
    TextView progressText;

    /**
     * Parsed once in parseExtras; GamificationManager writes this value under the key
     * "levelString".
     */
    @Extra
    String levelString;

    /**
     * Null or false keeps the progress section hidden and the labels visible.
     */
    @Extra
    Boolean fromProfile;

    @Extra
    Boolean otherUser;

    LevelAsJson level;

    @AfterInject
    void parseExtras(){
        loadLevel();
    }

    @AfterViews
    void setupViews(){
        // Metrics are recorded only when otherUser was passed; the reward queue passes none.
        if(otherUser != null){
            if(otherUser){
                GlobalState.getMetrics().trackOtherUserLevelPopup();
            }else{
                GlobalState.getMetrics().trackOwnLevelPopup();
            }
        }
        populateViews();
        // Runs after populateViews, so the screen event fires only once the views are bound.
        trackSegment();
    }

    private void loadLevel() {
        level = parseLevel(levelString);
    }

    private void populateViews(){
        // Visibility is applied first; listeners are still attached to hidden share buttons, but
        // GONE views cannot be clicked.
        applyVisibility();
        bindTitle();
        bindName();
        bindImage();
        // bindProgress receives the field as an argument and checks it for null itself.
        bindProgress(level);
        bindListeners();
    }

    private void bindListeners(){
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing before close() lets the queue start the next popup as this one leaves.
                Transitions.finishActivity(activity);
                close();
            }
        });
        bindFacebookListener();
        bindTwitterListener();
    }

    private void bindName(){
        nameView.setText(level.getPopupText());
    }

    private void bindImage(){
        // Requested at 250 by 250, the same size the badge popup uses.
        ImgHelper.getInstance(context).
                loadResized(level.getImagePopupBig(), levelImage, 250, 250);
    }

    private void bindTitle(){
        titleView.setText(level.getName());
        // An empty colour falls back to white, so "" tints the title #ffffff; any other value must
        // be a colour string that Color.parseColor accepts.
        String color = level.getColor().isEmpty() ? "#ffffff" : level.getColor();
        titleView.setTextColor(Color.parseColor(color));
    }

    public void close(){
        dismissPopup();
    }

    // Progress towards the next level is only shown when opened from a profile
    private void bindProgress(LevelAsJson item){
        if(item != null && isFromProfile()){
            ViewHelper.show(progressContainer);
            updateProgress(item);
        }
    }

    private void updateProgress(LevelAsJson item){
        // Uses getCurrentUser rather than the user field loaded in onCreate.
        UserAsJson user = getCurrentUser();
        int color = Color.parseColor(item.getColor().isEmpty() ? "#ffffff" : item.getColor());
        String progress = user.getProgress();
        // The progress string is read as a whole percentage, so "40" sets the bar to 40 and the
        // text to "40% completed for the next level".
        progressBar.setProgress(Integer.valueOf(progress));
        // Disabled so the user cannot drag the bar; it only displays progress.
        progressBar.setEnabled(false);
        // Both the secondary and the primary layer take the level colour, so the bar shows a
        // single tint.
        setSecondaryProgressColor(progressBar,color);
        setProgressColor(progressBar, color);
        progressText.setText(progress+"% completed for the next level");
    }

    public void setProgressColor(SeekBar seekBar, int color){
        // Precondition: the SeekBar's progress drawable must be a LayerDrawable whose progress
        // layer is a ClipDrawable, otherwise these casts throw.
        LayerDrawable progressLayerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        ClipDrawable progressClipDrawable = (ClipDrawable) progressLayerDrawable.findDrawableByLayerId(android.R.id.progress);
        // SRC_IN keeps the layer's shape and alpha but replaces its colour with the given one.
        progressClipDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setSecondaryProgressColor(SeekBar seekBar, int color){
        LayerDrawable progressLayerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        ClipDrawable progressClipDrawable = (ClipDrawable) progressLayerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
        progressClipDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private void bindFacebookListener(){
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level!=null){
                    // The link is the level URL, a slash, then the session user's friendly URI;
                    // unlike the badge popup, the level ID is sent as the caption.
                    getFacebookHelper().setLink(level.getGalberioUrl()+"/"+user.getFriendlyUri())//
                            .setCaption(level.getId())//
                            .share(23);
                }
            }
        });
    }

    private void bindTwitterListener(){
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level!=null) {
                    // The tweet quotes the level name and appends the same URL as the Facebook
                    // link.
                    getTwitterHelper().withText("I obtained level '" + level.getName() + "' " + level.getGalberioUrl() + "/" + user.getFriendlyUri())//
                            .withLevelId(level.getId())//
                            .share(4);
                }
            }
        });
    }

    private void applyVisibility(){
        // When opened from a profile, the left and right labels are hidden, and the share buttons
        // are hidden too when the level belongs to another user.
        if(isFromProfile()){
            if(isOtherUser()){
                facebookButton.setVisibility(View.GONE);
                twitterButton.setVisibility(View.GONE);
            }
            leftLabel.setVisibility(View.GONE);
            rightLabel.setVisibility(View.GONE);
        }
    }

    private boolean isFromProfile(){
        return fromProfile != null && fromProfile == true;
    }

    private boolean isOtherUser(){
        return otherUser != null && otherUser == true;
    }

    /**
     * A null bundle starts the popup with no extras, so levelString stays null and parseLevel
     * receives null.
     */
    public static void start(Activity activity, Bundle bundle){
        Transitions transitions = new Transitions(activity, com.galberio.galberio.UI.gamification.LevelPopupActivity_.class);
        if(bundle != null){
            transitions.withBundle(bundle);
        }
        transitions.startWithSlide();
    }

    private void trackSegment(){
        // Screen events need both flags; only openings from a profile are tracked, split into
        // another user's level and the viewer's own.
        if(fromProfile!= null && otherUser != null){
            if(fromProfile){
                if(otherUser){
                    SegmentioHelper.screenUserLevelPopup();
                }else{
                    SegmentioHelper.screenMyLevelPopup();
                }
            }
        }
    }

}
