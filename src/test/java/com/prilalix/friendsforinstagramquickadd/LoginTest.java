/*
 * Drives Activity_Login under Robolectric through its real fragment views. Results are checked
 * through the started intent, isFinishing, FirebaseAuth's current user and the latest toast.
 * Accounts come from fresh addresses from TestSupport.newEmail or signUp, so no test depends on
 * another's account. Helpers chain the screens: login opens the activity, forgot moves it to the
 * reset fragment, and submit fills fields, clicks and idles before the caller asserts.
 */
package com.prilalix.friendsforinstagramquickadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: sign-in, sign-up and password reset on the login screen as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test; the checks that no user is signed in depend on starting from
        // this state.
        TestSupport.reset();
    }

    private static Activity_Login login() {
        return TestSupport.start(Activity_Login.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_Login.class)).get();
    }

    private static Fragment shown(Activity_Login activity) {
        // Whatever fragment fram2 holds now: FragmentLogin at first, Fragment_Forgot after the
        // forgot link.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fram2);
    }

    /** Fills the shown fragment's fields (email, then password if given), clicks, idles. */
    private static void submit(Activity_Login activity, int button, String... fields) {
        View view = shown(activity).requireView();
        ((EditText) view.findViewById(R.id.email)).setText(fields[0]);
        // The reset screen has only an email field, so its callers pass one value and the login
        // screen's callers pass two.
        if (fields.length > 1) {
            ((EditText) view.findViewById(R.id.password)).setText(fields[1]);
        }
        view.findViewById(button).performClick();
        // Called after every click, because the assertions that follow read toasts and started
        // intents produced in the auth callback.
        TestSupport.idle();
    }

    private static Activity_Login forgot() {
        Activity_Login activity = login();
        shown(activity).requireView().findViewById(R.id.forgot).performClick();
        TestSupport.idle();
        return activity;
    }

    private static void assertOpenedMain(Activity_Login activity) {
        // Robolectric hands each started intent out once, so a later call returns null unless
        // another activity was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static void assertStayed(Activity_Login activity) {
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // No signed-in user confirms that the refused attempt neither created nor signed into an
        // account.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signUpThenSignInOpenTheMainScreen() {
        String email = TestSupport.newEmail();
        Activity_Login activity = login();
        submit(activity, R.id.signup, email, "hunter22");
        assertOpenedMain(activity);
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());

        // Signing out and opening a new login screen checks that the account just created signs in
        // again with the same password.
        FirebaseAuth.getInstance().signOut();
        activity = login();
        submit(activity, R.id.login, email, "hunter22");
        assertOpenedMain(activity);
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void badInputAndFailedCallsAreRefusedWithAMessage() {
        String email = TestSupport.signUp();
        FirebaseAuth.getInstance().signOut();
        Activity_Login activity = login();

        // A wrong password for a real account reaches FirebaseAuth and fails there, so the toast
        // comes from the listener's failure branch.
        submit(activity, R.id.login, email, "wrong-password");
        String refusal = ShadowToast.getTextOfLatestToast();
        assertTrue(refusal != null && !refusal.isEmpty());
        assertStayed(activity);

        // Malformed: refused before the stand-in, which would create this account.
        submit(activity, R.id.signup, "not-an-email@", "hunter22");
        assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());
        assertStayed(activity);

        // A valid email with an empty password passes the first check and stops at the second.
        submit(activity, R.id.login, email, "");
        assertEquals("Password can't be empty", ShadowToast.getTextOfLatestToast());
        assertStayed(activity);
    }

    @Test
    public void forgotLinkOpensTheResetScreenAndBackReturns() {
        Activity_Login activity = forgot();
        assertTrue(shown(activity) instanceof Fragment_Forgot);
        // back2 must pop the entry that addToBackStack recorded, bringing FragmentLogin back
        // without finishing the activity.
        shown(activity).requireView().findViewById(R.id.back2).performClick();
        TestSupport.idle();
        assertTrue(shown(activity) instanceof FragmentLogin);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resetIsSentForAKnownEmail() {
        String email = TestSupport.signUp();
        FirebaseAuth.getInstance().signOut();
        // forgot() returns the activity already showing the reset screen, so submit fills its only
        // field and clicks submit1.
        submit(forgot(), R.id.submit1, email);
        assertEquals("Email Sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetRefusesInvalidAndUnknownEmails() {
        Activity_Login activity = forgot();
        // With no dot after the @, the address fails Patterns.EMAIL_ADDRESS and is refused before
        // any call.
        submit(activity, R.id.submit1, "nobody@example");
        assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());
        // A well-formed address with no account passes the local check and is refused by the reset
        // request itself.
        submit(activity, R.id.submit1, TestSupport.newEmail());
        assertEquals("Unrecognised Email", ShadowToast.getTextOfLatestToast());
    }
}
