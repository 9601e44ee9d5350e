/*
 * Subclass that carries out ActivitySignup's annotations: it makes the window fullscreen, inflates
 * activity_signup, binds the annotated fields and click handlers once the content view exists, and
 * then calls setupViews. Methods marked to run on the UI thread are re-posted to a Handler on the
 * main looper, and loadSessionUser is handed to BackgroundExecutor.
 */
package com.galberio.galberio.UI.signup.step1;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.YearPickerEvent;
import com.galberio.galberio.libraries.google_places_autocomplete.AutoCompleteTextViewDelayed;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivitySignup_
        extends ActivitySignup
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registers on this activity's own notifier while it is installed, and the
        // previous notifier is restored afterwards; the fullscreen flag is set inside
        // registerViewListener, before super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers notifyViewChanged, which runs onViewChanged and through it
        // setupViews.
        setContentView(R.layout.activity_signup);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Each setContentView variant notifies, so views are rebound however the content is set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, a first press of key code 4 (back) is sent to onBackPressed
        // before default handling.
        if (SdkVersionHelper.getSdkInt() < 5 && ((keyCode == 4 && event.getRepeatCount() == 0))) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are filled before setupViews runs, so ActivitySignup code can use them; an id
        // missing from the layout leaves its field null.
        headerView = hasViews.findViewById(R.id.space_h);
        footerView = hasViews.findViewById(R.id.space_f);
        yearButton = hasViews.findViewById(R.id.year_button);
        cityField = ((AutoCompleteTextViewDelayed) hasViews.findViewById(R.id.city_name));
        birthYearText = ((TextView) hasViews.findViewById(R.id.birth_year));
        genderSpinner = ((Spinner) hasViews.findViewById(R.id.gender));
        submitButton = hasViews.findViewById(R.id.submit_button);
        {
            View view = hasViews.findViewById(R.id.year_button);
            // A button missing from the layout gets no listener.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivitySignup_.this.onYearButtonClicked();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.submit_button);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivitySignup_.this.onSubmitClicked();
                    }

                });
            }
        }
        setupViews();
    }

    @Override
    @Subscribe
    public void onYearSelected(YearPickerEvent event) {
        super.onYearSelected(event);
    }

    @Override
    public void fillForm(final String cityname, final String cityid, final String year, final String gender) {
        // Posting lets the background loader call this; the fill happens later on the main thread,
        // not before this method returns.
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                ActivitySignup_.super.fillForm(cityname, cityid, year, gender);
            }
        });
    }

    @Override
    public void setupGenderSpinner() {
        // Even when called on the main thread, the spinner setup is deferred to a later message,
        // which still comes before fillForm's post.
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                ActivitySignup_.super.setupGenderSpinner();
            }
        });
    }

    @Override
    public void loadSessionUser() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                // Any throwable from the load goes to the default uncaught-exception handler
                // instead of being lost inside the executor.
                try {
                    ActivitySignup_.super.loadSessionUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
