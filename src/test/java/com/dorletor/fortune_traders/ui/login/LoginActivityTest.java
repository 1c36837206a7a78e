/*
 * Drives the login flow through real screens. open taps a LoginChooseActivity button and follows
 * it to LoginActivity. submit fills the fields, taps a button, runs queued looper work and returns
 * the latest toast, or null if none appeared. The tests cover sign-up with its field checks and
 * the switch to the sign-in fragment; sign-in with a wrong and then a right password, routed
 * through SplashActivity to MainActivity; and the three outcomes of the reset screen.
 */
package com.dorletor.fortune_traders.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dorletor.fortune_traders.App;
import com.dorletor.fortune_traders.AppHost;
import com.dorletor.fortune_traders.PrefConfig;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.ui.intro.SplashActivity;
import com.dorletor.fortune_traders.ui.main.MainActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Sign up, sign in and password reset, from LoginChooseActivity on. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    /** Taps a LoginChooseActivity button and returns the LoginActivity it opens. */
    private LoginActivity open(int button) {
        Activity choose = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        choose.findViewById(button).performClick();
        // If the button opens nothing, follow returns null and so does this method; if it opens
        // any other screen, the cast throws.
        return (LoginActivity) AppHost.follow(choose);
    }

    /** Fills the email and, when given, the password field, taps the button, and returns the latest toast. */
    private static String submit(Activity screen, int button, String email, String password) {
        // Toasts are cleared first, so an earlier toast is not mistaken for this tap's result.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.et_email)).setText(email);
        // The reset screen has no password field, so null skips it. An empty string still clears
        // the field.
        if (password != null) ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(button).performClick();
        // run(0) only runs work already queued, so the auth and database results are expected to
        // be back by this point.
        AppHost.run(0);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signUpCreatesAccountThenShowsSignIn() throws Exception {
        LoginActivity login = open(R.id.btn_sign_up);
        assertTrue(login.getSupportFragmentManager().findFragmentByTag(LoginActivity.TAG_FRAG_SIGN_UP) instanceof SignUpFragment);
        // A successful sign-up shows no toast, leaves the new account signed in and swaps in the
        // sign-in fragment.
        assertNull(submit(login, R.id.btn_sign_up, "cat@example.com", "password1"));
        assertEquals("cat@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertTrue(login.getSupportFragmentManager().findFragmentByTag(LoginActivity.TAG_FRAG_SIGN_IN) instanceof SignInFragment);
    }

    /** Empty email: nothing; then email format, empty password, fewer than 8 characters, in that order. */
    @Test
    public void signUpFieldChecks() throws Exception {
        LoginActivity login = open(R.id.btn_sign_up);
        // An empty email stops the submit with no toast and no account.
        assertNull(submit(login, R.id.btn_sign_up, "", "password1"));
        assertEquals("Invalid Email Address!!", submit(login, R.id.btn_sign_up, "dan@example", "password1"));
        assertEquals("Password field should not be empty!!", submit(login, R.id.btn_sign_up, "dan@example.com", ""));
        // pass123 has seven characters, one short of the eight required.
        assertEquals("Password required at least 8 characters", submit(login, R.id.btn_sign_up, "dan@example.com", "pass123"));
        // None of the rejected attempts above created an account.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The account ends up with the bare address, so spaces around the email are trimmed before
        // use. pass1234 meets the eight-character minimum.
        assertNull(submit(login, R.id.btn_sign_up, " dan@example.com ", "pass1234"));
        assertEquals("dan@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void signInWrongPasswordShowsErrorGoodOneRoutesOn() throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // The account is created and then signed out, so sign-in starts with no current user. The
        // first-launch flag is cleared so the splash after sign-in skips the intro.
        auth.createUserWithEmailAndPassword("eve@example.com", "password1");
        auth.signOut();
        PrefConfig.setFirstLaunch(RuntimeEnvironment.getApplication(), false);
        LoginActivity login = open(R.id.btn_sign_in);
        // A wrong password shows some toast, whose text is not checked, leaves nobody signed in
        // and opens no screen.
        assertNotNull(submit(login, R.id.btn_sign_in, "eve@example.com", "password2"));
        assertNull(auth.getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The right password shows no toast and finishes the login screen after it has started
        // SplashActivity.
        assertNull(submit(login, R.id.btn_sign_in, "eve@example.com", "password1"));
        assertTrue(login.isFinishing());
        Activity splash = AppHost.follow(login);
        assertTrue(splash instanceof SplashActivity);
        // Nine seconds cover the splash's routing. It must then open MainActivity with this
        // account's profile loaded globally.
        AppHost.run(9000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("eve@example.com", App.USER_PROFILE_GLOBAL.getEmail());
        // The test also waits until the time fetch sets App.CURRENT_TIME.
        assertTrue(AppHost.await(() -> App.CURRENT_TIME != 0));
    }

    @Test
    public void forgotPasswordAsksResetForKnownEmailOnly() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("fay@example.com", "password1");
        LoginActivity login = open(R.id.btn_sign_in);
        // The forgotten-password link is expected to open the reset screen.
        login.findViewById(R.id.txt_forget_password).performClick();
        Activity reset = AppHost.follow(login);
        assertTrue(reset instanceof ResetEmailActivity);
        // A malformed address is rejected by the format check before any reset is requested.
        assertEquals("Invalid Email Address!!", submit(reset, R.id.btn_reset, "fay@example", null));
        // An address with no account gets the failure toast, and the reset screen stays open for
        // another try.
        assertEquals("Failed to send reset email!!", submit(reset, R.id.btn_reset, "gus@example.com", null));
        assertFalse(reset.isFinishing());
        // A known address gets the success toast and closes the reset screen.
        assertEquals("Reset link sent to your email!!", submit(reset, R.id.btn_reset, "fay@example.com", null));
        assertTrue(reset.isFinishing());
    }
}
