/*
 * Opens ActivitySmallFragments with each "fragmentname" value the app uses (support, about,
 * account, changepass) and checks what each screen shows or starts. setUp signs up a user with a
 * saved profile; TestSupport.signUp gives that user the password "secret123". Change-password
 * cases type the three fields, submit, idle the looper, and then prove the outcome by signing in
 * again through signsIn.
 */
package com.prilalix.friendsforinstagramquickadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17 and 18: support, about, account settings and change password in ActivitySmallFragments. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {
    /**
     * The signed-up account's email, shown on the account screen and used to sign in again.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        email = TestSupport.signUpWithProfile("sam", "Boy");
    }

    private static String text(ActivitySmallFragments screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void supportWritesAMailAndBackCloses() {
        ActivitySmallFragments screen = TestSupport.small("support");
        screen.findViewById(R.id.contact).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        // The mail intent is checked by action, by mailto scheme and by the presence of an @, not
        // by a fixed address.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getData().getSchemeSpecificPart().contains("@"));
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        ActivitySmallFragments screen = TestSupport.small("about");
        String version = text(screen, R.id.version);
        // Both the app name and BuildConfig.VERSION_NAME must appear in the one version text.
        assertTrue(version, version.contains(screen.getString(R.string.app_name)));
        assertTrue(version, version.contains(BuildConfig.VERSION_NAME));
    }

    @Test
    public void accountShowsTheEmailAndOpensChangePassword() {
        ActivitySmallFragments screen = TestSupport.small("account");
        assertEquals(email, text(screen, R.id.accountemail));
        screen.findViewById(R.id.changepassword).performClick();
        // The click only records the intent. The next screen is then built from it to prove that
        // "changepass" puts Fragment_ChangePass into frame3.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivitySmallFragments.class.getName(), next.getComponent().getClassName());
        assertEquals("changepass", next.getStringExtra("fragmentname"));
        ActivitySmallFragments change = TestSupport.start(ActivitySmallFragments.class, next).get();
        assertTrue(change.getSupportFragmentManager().findFragmentById(R.id.frame3) instanceof Fragment_ChangePass);
    }

    /** Types the three fields of the change-password screen and submits them. */
    private static void submit(ActivitySmallFragments screen, String current, String password, String again) {
        ((EditText) screen.findViewById(R.id.cpass)).setText(current);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        ((EditText) screen.findViewById(R.id.password12)).setText(again);
        screen.findViewById(R.id.submit).performClick();
        // Lets the asynchronous auth calls finish before the caller reads the toast.
        TestSupport.idle();
    }

    private static boolean signsIn(String email, String password) {
        // isSuccessful is read after idling; a task still unfinished would also read false.
        Task<AuthResult> task = FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password);
        TestSupport.idle();
        return task.isSuccessful();
    }

    @Test
    public void changedPasswordSignsIn() {
        ActivitySmallFragments screen = TestSupport.small("changepass");
        submit(screen, "secret123", "newsecret9", "newsecret9");
        assertEquals("Password Updated Successfully", ShadowToast.getTextOfLatestToast());
        // Signing out first makes both sign-ins below test the stored password; the old one must
        // now fail.
        FirebaseAuth.getInstance().signOut();
        assertTrue(signsIn(email, "newsecret9"));
        assertFalse(signsIn(email, "secret123"));
    }

    @Test
    public void currentPasswordMustBeGivenAndRight() {
        ActivitySmallFragments screen = TestSupport.small("changepass");
        submit(screen, "", "newsecret9", "newsecret9");
        assertEquals("Password can't be empty", ShadowToast.getTextOfLatestToast());

        // A wrong current password also clears all three fields, and the account keeps
        // "secret123".
        submit(screen, "wrong1234", "newsecret9", "newsecret9");
        assertEquals("Current password is incorrect", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.cpass) + text(screen, R.id.password) + text(screen, R.id.password12));
        assertTrue(signsIn(email, "secret123"));
    }

    @Test
    public void newPasswordMustBeLongEnoughAndMatch() {
        ActivitySmallFragments screen = TestSupport.small("changepass");
        // "short12" has 7 characters and is refused; "newsecret9" has 10.
        submit(screen, "secret123", "short12", "short12");
        assertEquals("New Password should be atleast 8 characters long", ShadowToast.getTextOfLatestToast());

        submit(screen, "secret123", "newsecret9", "newsecret8");
        assertEquals("Passwords don't match", ShadowToast.getTextOfLatestToast());
        assertTrue(signsIn(email, "secret123"));
    }
}
