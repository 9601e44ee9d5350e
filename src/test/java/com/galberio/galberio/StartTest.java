/*
 * Robolectric tests of where the app starts after a launch. A fresh install settles on the
 * Facebook connect screen, and a full sign-up ends on the main screen. A user who stopped after
 * the email step is sent back to sign-up step one on the next launch. Each test drives its own
 * AppHost, which is stopped after the test.
 */
package com.galberio.galberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galberio.galberio.UI.signup.step1.ActivitySignup_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void freshInstallReachesTheConnectScreen() {
        host.launch();
        assertEquals(FacebookConnect_.class, host.settle(2500).getClass());
        assertTrue(host.texts().contains("Use your email"));
    }

    @Test
    public void newUserReachesTheMainScreen() {
        assertEquals(com.galberio.galberio.UI.screens.MainActivity_.class, host.signUpToMain("Max", "max.main@example.org").getClass());
    }

    @Test
    public void signedUpUserStartsAtSignupStepOne() {
        host.launch();
        // The terms button leads to the email form, as the next assertion checks.
        host.tap(R.id.button_terms, 1500);
        assertEquals(EmailConnect_.class, host.current.getClass());
        host.type(R.id.first_name, "Ada");
        host.type(R.id.last_name, "Start");
        host.type(R.id.email, "ada.start@example.org");
        host.type(R.id.password, "secret1");
        assertEquals(ActivitySignup_.class, host.tap(R.id.signup_button, 3000).getClass());

        // A second launch starts at the unfinished sign-up step, not at the connect screen.
        host.launch();
        assertEquals(ActivitySignup_.class, host.settle(2500).getClass());
    }
}
