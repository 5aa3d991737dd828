/*
 * Starts whichever activity the manifest declares as MAIN/LAUNCHER, looked up by package rather
 * than by class, and checks which screen it opens with and without a signed-in user. A last test
 * starts MainActivity directly for a user with no saved profile and expects it to hand off to
 * ActivityProfile in setup mode and finish.
 */
package com.prilalix.friendsforinstagramquickadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher activity of the manifest opens the login or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Starts the manifest's MAIN/LAUNCHER activity and returns the screen it opens next. */
    private String launch() throws Exception {
        // getLaunchIntentForPackage resolves the launcher entry from the manifest. Its class is
        // then loaded and narrowed to Activity so buildActivity can create it.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(type, launcher).setup().get();
        // Only the first activity the launcher starts is compared.
        Intent next = shadowOf(started).getNextStartedActivity();
        System.out.println("Started " + type.getSimpleName() + ", landed on " + next.getComponent().getShortClassName());
        return next.getComponent().getClassName();
    }

    @Test
    public void nobodySignedInOpensTheLoginScreen() throws Exception {
        assertEquals(Activity_Login.class.getName(), launch());
    }

    @Test
    public void signedInUserOpensTheMainScreen() throws Exception {
        TestSupport.signUp();
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void mainScreenSendsAUserWithoutAProfileToSetup() {
        // signUp writes no profile to preferences, unlike signUpWithProfile, so the main screen
        // finds no saved profile.
        TestSupport.signUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityProfile.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("editable", false));
        assertTrue(main.isFinishing());
    }
}
