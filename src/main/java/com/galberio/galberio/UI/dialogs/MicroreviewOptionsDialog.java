/*
 * Offers edit and delete for one microreview. newInstance serializes the post to a JSON string and
 * stores it with its list position in the arguments. onCreateView restores both through getArgs
 * before wiring the buttons. Edit launches ActivityAddReview pre-filled from the post, and Delete
 * hands the position to AreYouSureDialog for confirmation. Either button then closes this dialog;
 * if the post failed to restore, the button shows a toast instead of acting.
 */
package com.galberio.galberio.UI.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.screens.microreview.ActivityAddReview;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.Utilities.gson.GsonHelper;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.PostAsJson;

/**
 * Microreview options dialog
 * Used for micropost edit/delete
 */

public class MicroreviewOptionsDialog extends DialogFragment {

    Context context;
    int position = 0;
    /**
     * Null when the arguments carry no post string, which is why both buttons check it.
     */
    PostAsJson post;

    View contentView;

    public MicroreviewOptionsDialog(){
        //DO NOT REMOVE
    }

    /**
     * post must be non-null, because toJsonString() is called on it first.
     */
    public static MicroreviewOptionsDialog newInstance(PostAsJson post, int position){
        MicroreviewOptionsDialog dialog = new MicroreviewOptionsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("post",post.toJsonString());
        bundle.putInt("position",position);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_microreview_options,container);

        // Runs before the listeners are attached, so post and position are set by the time a
        // button can be clicked.
        getArgs();

        context = getActivity().getApplicationContext();

        View btnEdit = v.findViewById(R.id.btnDialogMicropostEdit);
        View btnDelete = v.findViewById(R.id.btnDialogMicropostDelete);

        contentView = v.findViewById(R.id.dialogMicroreviewOptions);

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(post!=null) {
                    openAddReview(post);
                } else {Tost.show(context, "Something went wrong :(");}
                // Runs in both branches, so the options dialog always closes after an Edit tap.
                dismiss();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(post!=null){
                    // Uses this fragment's manager, so the same host shows the confirmation. This
                    // dialog then dismisses itself without waiting for the answer.
                    AreYouSureDialog.showDialog(getFragmentManager(), position);
                } else {Tost.show(context, "Something went wrong :(");}
                dismiss();
            }
        });

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return v;
    }

    private void getArgs(){
        Bundle bundle = getArguments();
        if(bundle!=null){
            String stringPost = bundle.getString("post",null);
            if(stringPost !=null){
                post = new PostAsJson(GsonHelper.parseJson(stringPost));
            }
            // Falls back to 0 when no position was stored.
            position = bundle.getInt("position",0);
        }
    }

    /**
     * Copies the text, bias, place (as JSON) and id into the bundle handed to
     * ActivityAddReview.startForResult. getPlace() must be non-null, or toJsonString() throws.
     */
    @SuppressWarnings("ConstantConditions")
    final void openAddReview(PostAsJson post){
        Bundle bundle = new Bundle();
        bundle.putString("preFieldText",post.getText());
        bundle.putString("preBias",post.getBias());
        bundle.putString("extraPlace",post.getPlace().toJsonString());
        bundle.putString("postId",post.getId());

        Activity currentActivity = getActivity();

        ActivityAddReview.startForResult(currentActivity, bundle, 444);

    }



    public static void showDialog(FragmentManager fm,PostAsJson post, int position){
        // Tracking happens before the null check, so the open is recorded even when fm is null or
        // show throws.
        GlobalState.getMetrics().trackPostOptionsOpened();
        if(fm!=null) {
            try {
                MicroreviewOptionsDialog dialog = MicroreviewOptionsDialog.newInstance(post,position);
                dialog.show(fm,"delete post");
            }
            catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

}
