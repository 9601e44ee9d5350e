package com.galberio.galberio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galberio.galberio.UI.screens.MainActivity;
import com.galberio.galberio.UI.signup.BaseSignupActivity;
import com.galberio.galberio.UI.signup.SignupPrefHelper;
import com.galberio.galberio.UI.signup.step1.ActivitySignup;
import com.galberio.galberio.UI.signup.step2.ActivitySignup2;
import com.galberio.galberio.UI.signup.step3.ActivitySignup3;
import com.galberio.galberio.Utilities.UiHelpers;
import com.galberio.galberio.Utilities.constants.Constants;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.sdks.segmentio.SegmentioHelper;
import com.galberio.galberio.libraries.storage.UserSession;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hosts the signin, signup and forgot-password fragments in R.id.login_fragment. The fragments
 * cast their host to EmailConnect_, so the activity must run as that generated subclass.
 */
@EActivity(R.layout.activity_email_connect)
public class EmailConnect extends BaseSignupActivity {

    /**
     * EmailConnect_ calls this from onViewChanged once the layout has been set.
     */
    @AfterViews
    void hideActionBar() {
        getSupportActionBar().hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start. After recreation the fragment manager restores whichever screen
        // was showing, so the signup default is not shown over it.
        if (savedInstanceState == null) {
            EmailConnect.showFragment(EmailConnect.SCREEN_TYPE_SIGNUP, getSupportFragmentManager(), false, false);
        }
    }

    /**
     * The session stores the payload, and the user is then read back from it. isNewUser is true
     * from signup and false from signin, and it picks the tracked event.
     */
    public void onSigninResult(JsonObject loginData, boolean isNewUser) {
        UserSession session = new UserSession(context);
        session.saveUser(loginData);
        UserAsJson user = session.getUser();

        // EmailConnect_ posts this to a background executor, so routing does not wait for the GCM
        // registration.
        registerGcmInBackground();

        if (session.isLoggedIn()) {
            saveUserSession(user, isNewUser);
            routeToNextStep();
        } else {
            Tost.show(context, "Failed to login. Please, contact support@company.example");
        }
    }

    /**
     * Opens the first signup step that is not complete. When all three are done, it opens the main
     * screen.
     */
    private void routeToNextStep() {
        SignupPrefHelper helper = new SignupPrefHelper(context);
        if (!helper.isStep1Complete()) {
            ActivitySignup.start(this, null);
        } else if (!helper.isStep2Complete()) {
            ActivitySignup2.start(this, null);
        } else if (!helper.isStep3Complete()) {
            ActivitySignup3.start(this, null);
        } else {
            MainActivity.start(this, null);
        }
    }

    /**
     * EmailConnect_ overrides this to run on BackgroundExecutor. Exceptions there go to the
     * default uncaught exception handler.
     */
    @Background
    void registerGcmInBackground() {
        // register for GCM push if needed
        getGlobalState().registerGcmIfNeeded();
    }


    /**
     * Passed to showFragment. Any other value falls back to the signup screen.
     */
    public final static int SCREEN_TYPE_SIGNIN = 1;
    public final static int SCREEN_TYPE_SIGNUP = 2;
    public final static int SCREEN_TYPE_FORGOT = 3;

    /**
     * emailField holds the EditText R.id.email, and getEmail reads from it.
     * backButton is the back control.
     */
    public static class ForgotPasswordFragment extends Fragment {
        Activity activity;
        Context context;

        // Save view data
        EditText emailField;
        View resetButton;
        View backButton;

        public View getBackButton() {
            return backButton;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);

            GlobalState.getMetrics().trackForgotPasswordScreen();
            this.activity = getActivity();
            this.context = activity.getApplicationContext();

            emailField = (EditText) view.findViewById(R.id.email);
            resetButton = view.findViewById(R.id.reset_button);
            backButton = view.findViewById(R.id.back);

            setupResetButton();
            setupBackButton();
            SegmentioHelper.screenForgotPassword();
            return view;
        }

        private void setupBackButton() {
            this.getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reverse direction, so showFragment picks animation step 3.
                    EmailConnect.showFragment(SCREEN_TYPE_SIGNIN, getFragmentManager(), true, true);
                }
            });
        }

        private void setupResetButton() {
            this.getResetButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetPassword();
                }
            });
        }

        /**
         * Initiate resetPassword attempt
         */
        final void resetPassword() {
            // Only an empty string is rejected, so whitespace-only input still sends a request.
            if (!this.getEmail().isEmpty()) {
                this.getConnectActivity().showProgressDialog(true, "Please wait...");
                Map<String, String> params = new PostParams.ResetPassword().setEmail(this.getEmail()).toParams();
                ApiClient.getInstance(this.context).resetPassword(params, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject json, Response response) {
                        handleResponse(json, response);
                    }

                    public void handleResponse(JsonObject response, Response rawData) {
                        ApiResponse resp = new ApiResponse(response);
                        // A response that is neither ok nor error only closes the dialog.
                        if (resp.isOk()) {
                            onResetSuccess();
                        } else if (resp.isError()) {
                            ApiErrorHandler.reportApiError(resp, context);
                        }
                        // The dialog is closed on every path: ok, error, neither, and network
                        // failure.
                        getConnectActivity().showWaitDialog(false);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ApiErrorHandler.reportRetrofitError(error, context);
                        getConnectActivity().showWaitDialog(false);
                    }
                });
            } else {
                Tost.show(this.activity, "Email field is empty");
            }
        }

        final void onResetSuccess() {
            Tost.show(activity, "Check your email");
            // A successful reset finishes the whole activity rather than going back to signin.
            Transitions.finishActivity(this.getActivity());
        }

        public String getEmail() {
            return this.emailField.getText().toString();
        }

        public View getResetButton() {
            return this.resetButton;
        }

        /**
         * Fails with ClassCastException unless the host activity is EmailConnect_.
         */
        final EmailConnect_ getConnectActivity() {
            return (EmailConnect_) this.activity;
        }

    }


    public static class SigninFragment extends Fragment {
        Activity activity;
        Context context;
        GlobalState app;

        // Save view data
        View forgotPasswordButton;
        View signinButton;
        View signupLink;
        EditText emailField;
        EditText passwordField;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_email_signin, container, false);

            GlobalState.getMetrics().trackSigninScreen();
            this.activity = getActivity();
            this.context = this.activity.getApplicationContext();
            // Requires the application object to be a GlobalState. Latitude and longitude are read
            // when the form is submitted.
            this.app = (GlobalState) this.context;

            // Save view data
            forgotPasswordButton = view.findViewById(R.id.forgot_password_button);
            signinButton = view.findViewById(R.id.signin_button);
            signupLink = view.findViewById(R.id.back);
            emailField = (EditText) view.findViewById(R.id.email);
            passwordField = (EditText) view.findViewById(R.id.password);

            setupForgotButton();
            setupSigninButton();
            setupSignupLink();
            SegmentioHelper.screenEmailSignin();

            return view;
        }

        private void setupForgotButton() {
            this.getForgotPasswordButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EmailConnect.showFragment(SCREEN_TYPE_FORGOT, getFragmentManager());
                }
            });
        }

        private void setupSigninButton() {
            this.getSigninButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signIn();
                }
            });
        }

        private void setupSignupLink() {
            this.getSignupLink().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    EmailConnect.showFragment(SCREEN_TYPE_SIGNUP, getFragmentManager(), true, false);
                }
            });
        }

        /**
         * Initiate login attempt
         */
        final void signIn() {
            // Both fields must be non-empty. No dialog has been opened on the empty branch, so
            // nothing is closed there.
            if (!this.getEmail().isEmpty() && !this.getPassword().isEmpty()) {
                this.getConnectActivity().showProgressDialog(true, "Please wait...");
                Map<String, String> params = new PostParams.UserSignin()
                        .setDevice(Constants.deviceName)
                        .setEmail(this.getEmail())
                        .setPassword(this.getPassword())
                        .setOsVersion(Constants.osVersion)
                        .setLat(app.getLatitudeString())
                        .setLng(app.getLongitudeString())
                        .toParams();

                ApiClient.getInstance(context, false).signIn(params, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject json, Response response) {
                        handleResponse(json, response);
                    }

                    public void handleResponse(JsonObject response, Response rawData) {
                        ApiResponse resp = new ApiResponse(response);
                        if (resp.isOk()) {
                            // false marks a returning user, tracked as a signin.
                            getConnectActivity().onSigninResult(response, false);
                        } else if (resp.isError()) {
                            ApiErrorHandler.reportApiError(resp, context);
                        }
                        getConnectActivity().showWaitDialog(false);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ApiErrorHandler.reportRetrofitError(error, context);
                        getConnectActivity().showWaitDialog(false);
                    }
                });
            } else {
                Tost.show(activity, "A field is empty");

            }
        }

        public View getForgotPasswordButton() {
            return this.forgotPasswordButton;
        }

        public View getSigninButton() {
            return this.signinButton;
        }

        public String getEmail() {
            return emailField.getText().toString();
        }

        public String getPassword() {
            return passwordField.getText().toString();
        }

        final EmailConnect_ getConnectActivity() {
            return (EmailConnect_) this.activity;
        }

        public View getSignupLink() {
            return this.signupLink;
        }
    }

    public static class SignupFragment extends Fragment {
        Activity activity;
        Context context;
        GlobalState app;

        // Save view data
        View signinLink;
        View signupButton;
        EditText firstNameField;
        EditText lastNameField;
        EditText emailField;
        EditText passwordField;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            GlobalState.getMetrics().trackSignupScreen();
            final View view = inflater.inflate(R.layout.fragment_email_signup, container, false);

            this.activity = getActivity();
            this.context = this.activity.getApplicationContext();
            this.app = (GlobalState) this.context;

            // Save view data
            signinLink = view.findViewById(R.id.signin_button);
            signupButton = view.findViewById(R.id.signup_button);
            firstNameField = (EditText) view.findViewById(R.id.first_name);
            lastNameField = (EditText) view.findViewById(R.id.last_name);
            emailField = (EditText) view.findViewById(R.id.email);
            passwordField = (EditText) view.findViewById(R.id.password);

            TextView link = (TextView) view.findViewById(R.id.signin_link_label);
            // The text is parsed as HTML, so only the " Sign in" part is shown bold.
            link.setText(Html.fromHtml("Already have an account?" + UiHelpers.bold(" Sign in")));
            setupSigninLink();
            setupSignupButton();
            SegmentioHelper.screenEmailSignup();
            return view;
        }

        public String getFirstName() {
            return firstNameField.getText().toString();
        }

        public String getLastName() {
            return lastNameField.getText().toString();
        }

        public String getEmail() {
            return emailField.getText().toString();
        }


        public String getPassword() {

            return passwordField.getText().toString();
        }

        public View getSignupButton() {
            return this.signupButton;
        }

        public View getSigninLink() {
            return this.signinLink;
        }

        private void setupSigninLink() {
            this.getSigninLink().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EmailConnect.showFragment(SCREEN_TYPE_SIGNIN, getFragmentManager());
                }
            });
        }

        private void setupSignupButton() {
            this.getSignupButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signUp();
                }
            });
        }

        /**
         * Initiate registration attempt
         */
        final void signUp() {
            // All four fields must be non-empty. Whitespace counts as content.
            if (!this.getEmail().isEmpty() && !this.getFirstName().isEmpty() && !this.getLastName().isEmpty()
                    && !this.getPassword().isEmpty()) {

                this.getConnectActivity().showProgressDialog(true, "Please wait...");
                Map<String, String> params = new PostParams.UserSignup()
                        .setEmail(this.getEmail())
                        .setPassword(this.getPassword())
                        .setFirstName(this.getFirstName())
                        .setLastName(this.getLastName())
                        .setLat(app.getLatitudeString())
                        .setLng(app.getLongitudeString())
                        .setOs("android")
                        .setOsVersion(Constants.osVersion)
                        .setDevice(Constants.deviceName)
                        .toParams();

                ApiClient.getInstance(this.context, false).signUp(params, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject json, Response response) {
                        handleResponse(json, response);
                    }

                    public void handleResponse(JsonObject response, Response rawData) {
                        ApiResponse resp = new ApiResponse(response);
                        if (resp.isOk()) {
                            // true marks a new user, tracked as a signup.
                            getConnectActivity().onSigninResult(response, true);
                        } else if (resp.isError()) {
                            ApiErrorHandler.reportApiError(resp, context);
                        }
                        getConnectActivity().showWaitDialog(false);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ApiErrorHandler.reportRetrofitError(error, context);
                        getConnectActivity().showWaitDialog(false);

                    }
                });
            } else {
                getConnectActivity().showWaitDialog(false);
                Tost.show(getActivity(), "A field is empty");
            }
        }

        final EmailConnect_ getConnectActivity() {
            return (EmailConnect_) this.activity;
        }
    }


    /**
     * 1 slides up, 2 slides left and 3 slides right. Any other value leaves the transaction's
     * default animation.
     */
    public static void setTransitionAnimation(FragmentTransaction transaction, int type) {
        switch (type) {
            case 1:
                transaction.setCustomAnimations(R.anim.trans_up, R.anim.trans_up_finish);
                break;
            case 2:
                transaction.setCustomAnimations(R.anim.trans_left, R.anim.trans_left_finish);
                break;
            case 3:
                transaction.setCustomAnimations(R.anim.trans_right, R.anim.trans_right_finish);
                break;
        }
    }


    /**
     * Step 1 is forward and 3 is reverse, but the forgot screen always uses 2 whatever isReverse
     * is. For example, SIGNIN with isReverse true gives step 3, which uses trans_right.
     */
    public static void showFragment(int type, FragmentManager manager, boolean useAnimation, boolean isReverse) {
        Fragment targetFragment;
        int step = isReverse ? 3 : 1;
        switch (type) {
            case SCREEN_TYPE_SIGNIN:
                targetFragment = new EmailConnect.SigninFragment();
                break;
            case SCREEN_TYPE_SIGNUP:
                targetFragment = new EmailConnect.SignupFragment();
                break;
            case SCREEN_TYPE_FORGOT:
                targetFragment = new EmailConnect.ForgotPasswordFragment();
                step = 2;
                break;
            default:
                targetFragment = new EmailConnect.SignupFragment();
                break;
        }
        // targetFragment is always set by the switch, so only a null manager skips the
        // transaction.
        if (targetFragment != null && manager != null) {

            FragmentTransaction transaction = manager.beginTransaction();
            if (useAnimation) {
                setTransitionAnimation(transaction, step);
            }

            transaction.replace(R.id.login_fragment, targetFragment, "view");
            transaction.commit();
        }
    }

    /**
     * Always animates, with step 1, or step 2 for the forgot screen. There is no reverse direction
     * here.
     */
    public static void showFragment(int type, FragmentManager manager) {
        Fragment targetFragment;
        int step = 1;
        switch (type) {
            case SCREEN_TYPE_SIGNIN:
                targetFragment = new EmailConnect.SigninFragment();
                break;
            case SCREEN_TYPE_SIGNUP:
                targetFragment = new EmailConnect.SignupFragment();
                break;
            case SCREEN_TYPE_FORGOT:
                targetFragment = new EmailConnect.ForgotPasswordFragment();
                step = 2;
                break;
            default:
                targetFragment = new EmailConnect.SignupFragment();
                break;
        }
        if (targetFragment != null && manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            setTransitionAnimation(transaction, step);
            transaction.replace(R.id.login_fragment, targetFragment, "view");
            transaction.commit();
        }
    }


    // Save to global state
    private void saveUserSession(UserAsJson user, boolean isNewUser) {
        // user is the object read back from the session just saved in onSigninResult.
        GlobalState.sendUserAgent(this.context);
        GlobalState.setMetricsFromUser(user);
        GlobalState.getMetrics().setUser(user);
        // new users are tracked as a signup, returning ones as a signin
        if (isNewUser) {
            GlobalState.getMetrics().trackSignup("email");
        } else {
            GlobalState.getMetrics().trackSignin("email");
        }
    }
}
