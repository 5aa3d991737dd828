/*
 * Tests MainActivity under Robolectric for a user whose profile TestSupport has already set up.
 * Each test seeds posts straight into the database, then reads back the three grid fragments'
 * static lists, preferences, scheduled alarms, notifications, dialogs and toasts. main() starts
 * the activity while holding IronSource's metaData lock, so the activity's ad thread cannot finish
 * setting up before the screen exists; it then joins that thread and idles. The update check is
 * steered through a system property that is cleared after each test.
 */
package com.prilalix.friendsforinstagramquickadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.prilalix.friendsforinstagramquickadd.TestSupport.prefs;
import static com.prilalix.friendsforinstagramquickadd.TestSupport.read;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.database.FirebaseDatabase;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Jobs 7-12, 15, 16, 19 and 20: the main screen as the app opens it for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Kept so a test can take the same activity through pause, stop, restart and resume after
     * main() returns.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // System properties outlive a single test, so clearing this keeps one test's chosen
        // version from reaching the next.
        System.clearProperty("appupdater.latestVersion");
    }

    /**
     * Writes one post with User's keys plus a numeric timestamp; a larger timestamp means newer.
     * The usernames are derived from the name, so Ann gets Ann_i and Ann_s, which the profile-link
     * test expects in its URLs.
     */
    private static void post(String id, String name, String gender, String purpose, String premium, long timestamp) {
        Map<String, Object> user = new HashMap<>();
        user.put("name", name);
        user.put("age", "21");
        user.put("username", name + "_i");
        user.put("snapusername", name + "_s");
        user.put("gender", gender);
        user.put("avatar", "avatar2");
        user.put("purpose", purpose);
        user.put("firebaseid", id);
        user.put("premium", premium);
        user.put("timestamp", timestamp);
        FirebaseDatabase.getInstance().getReference().child("Users").child(id).setValue(user);
    }

    private MainActivity main() throws Exception {
        // The ad set-up thread of onCreate waits in IronSource.setMetaData until the screen is
        // shown, as on a device where the screen is up before the ad service answers.
        Field metaData = IronSource.class.getDeclaredField("metaData");
        // The field is private, so reflection opens it; the wait described above happens only
        // because this code locks the same object the ad set-up waits on.
        metaData.setAccessible(true);
        synchronized (metaData.get(null)) {
            // The lock is released when start returns, with the activity created, which lets the
            // ad thread continue.
            controller = TestSupport.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        }
        // The ad set-up thread of onCreate is the one started with priority NORM_PRIORITY + 2.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads are found by priority because the test holds no reference to the one
            // onCreate started; each join waits at most 5000 ms, and the test then goes on
            // regardless.
            if (thread.getPriority() == Thread.NORM_PRIORITY + 2) {
                thread.join(5000);
            }
        }
        TestSupport.idle();
        return controller.get();
    }

    private static ShadowAlarmManager alarms() {
        // Robolectric records alarms rather than firing them, so tests can read the next one and
        // send its PendingIntent by hand.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        TestSupport.idle();
    }

    private static View cell(int position) {
        // Builds a new cell from the current adapter with no recycled view, so clicks on it go
        // through the adapter's listeners for that position.
        return Fragment_All.gridView_adapter.getView(position, null, Fragment_All.gridView);
    }

    @Test
    public void feedShowsTheNewestPostsFirstByGender() throws Exception {
        // Timestamps 300, 200 and 100 order the feed as Bob, Cid, Ann. Male keeps the two Boy
        // posts in that order and Female the one Girl post; the user's own profile has not been
        // posted, so it is not counted.
        TestSupport.signUpWithProfile("me", "Boy");
        post("a", "Ann", "Girl", "comment", "false", 100);
        post("b", "Bob", "Boy", "followers", "true", 300);
        post("c", "Cid", "Boy", "like", "false", 200);
        main();
        assertEquals(3, Fragment_All.userlist.size());
        assertEquals("Bob", Fragment_All.userlist.get(0).getName());
        assertEquals("Cid", Fragment_All.userlist.get(1).getName());
        assertEquals("Ann", Fragment_All.userlist.get(2).getName());
        assertEquals(2, Fragment_Male.userlist.size());
        assertEquals("Bob", Fragment_Male.userlist.get(0).getName());
        assertEquals(1, Fragment_Female.userlist.size());
        View bob = cell(0);
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.n1)).getText().toString());
        assertEquals("Age : 21", ((TextView) bob.findViewById(R.id.age)).getText().toString());
        assertEquals("Boy", ((TextView) bob.findViewById(R.id.gender)).getText().toString());
        // Bob is stored with premium "true", so his badge is visible; Cid's "false" hides it with
        // GONE rather than INVISIBLE.
        assertEquals(View.VISIBLE, bob.findViewById(R.id.vipbadge).getVisibility());
        assertEquals(View.GONE, cell(1).findViewById(R.id.vipbadge).getVisibility());
    }

    @Test
    public void feedKeepsOnlyTheThirtyNewest() throws Exception {
        TestSupport.signUpWithProfile("me", "Girl");
        // 32 posts with timestamps 1000 to 1031; keeping the newest 30 puts n31 first, drops n0
        // and n1 and leaves n2 last.
        for (int i = 0; i < 32; i++) {
            post("u" + i, "n" + i, "Girl", "views", "false", 1000 + i);
        }
        main();
        assertEquals(30, Fragment_All.userlist.size());
        assertEquals("n31", Fragment_All.userlist.get(0).getName());
        assertEquals("n2", Fragment_All.userlist.get(29).getName());
    }

    @Test
    public void postPutsTheUserOnTopAndStartsTheCooldown() throws Exception {
        TestSupport.signUpWithProfile("me", "Boy");
        post("b", "Bob", "Boy", "followers", "false", 300);
        MainActivity activity = main();
        // The id kept in preferences is also the key the user's post is written under, which the
        // read below relies on.
        String uid = prefs().getString("firebaseid", "");
        // fb opens alert1, where a purpose must be chosen before post is accepted; likes stores
        // the purpose "like".
        activity.findViewById(R.id.fb).performClick();
        click(activity.alert1.getWindow().getDecorView(), R.id.likes);
        // Time is read just before posting so the alarm's trigger time can be compared within 1000
        // ms.
        long postedAt = SystemClock.elapsedRealtime();
        click(activity.alert1.getWindow().getDecorView(), R.id.post);

        // The new post goes to the top of All and of Male, matching the Boy profile, ahead of
        // Bob's older post, for two entries in all.
        assertEquals("me", Fragment_All.userlist.get(0).getName());
        assertEquals(2, Fragment_All.userlist.size());
        assertEquals("me", Fragment_Male.userlist.get(0).getName());
        Map<?, ?> stored = (Map<?, ?>) read("Users/" + uid);
        assertEquals("like", stored.get("purpose"));
        assertTrue(stored.get("timestamp") instanceof Long);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // 3600000 ms is one hour, measured on the elapsed-realtime clock.
        assertEquals(3600000, alarm.triggerAtTime - postedAt, 1000);
        assertFalse(activity.post.isEnabled());
        // While disabled, the button shows the remaining time as two-digit minutes and seconds,
        // such as 59:59.
        assertTrue(activity.post.getText().toString().matches("\\d\\d:\\d\\d"));

        // The cooldown survives the screen being stopped and started again.
        controller.pause().stop();
        // The same activity object is reused, so this covers onStop and onStart rather than a new
        // onCreate.
        controller.restart().resume();
        TestSupport.idle();
        assertFalse(activity.post.isEnabled());
        assertTrue(prefs().getBoolean("timerRunning", false));
    }

    @Test
    public void postWithoutAPurposeIsRefused() throws Exception {
        TestSupport.signUpWithProfile("me", "Girl");
        post("a", "Ann", "Girl", "comment", "false", 100);
        MainActivity activity = main();
        activity.findViewById(R.id.fb).performClick();
        // With no purpose chosen, only a toast appears: nothing is written, no alarm is set, the
        // button stays enabled and the feed still holds just Ann.
        click(activity.alert1.getWindow().getDecorView(), R.id.post);
        assertEquals("Please Choose An Option", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Fragment_All.userlist.size());
        assertNull(read("Users/" + prefs().getString("firebaseid", "")));
        assertNull(alarms().getNextScheduledAlarm());
        assertTrue(activity.post.isEnabled());
    }

    @Test
    public void vipShortensTheCooldownToOneMinute() throws Exception {
        TestSupport.signUpWithProfile("me", "Girl");
        // commit writes synchronously, so the flag is stored before the activity starts and reads
        // it.
        prefs().edit().putBoolean("vipmembership", true).commit();
        MainActivity activity = main();
        activity.findViewById(R.id.fb).performClick();
        click(activity.alert1.getWindow().getDecorView(), R.id.streaks);
        long postedAt = SystemClock.elapsedRealtime();
        click(activity.alert1.getWindow().getDecorView(), R.id.post);
        // 60000 ms is one minute; the VIP flag also makes the stored post carry premium "true".
        assertEquals(60000, alarms().getNextScheduledAlarm().triggerAtTime - postedAt, 1000);
        assertEquals("true", ((Map<?, ?>) read("Users/" + prefs().getString("firebaseid", ""))).get("premium"));
    }

    @Test
    public void reminderPostsANotificationThatOpensTheApp() throws Exception {
        TestSupport.signUpWithProfile("me", "Girl");
        MainActivity activity = main();
        activity.findViewById(R.id.fb).performClick();
        click(activity.alert1.getWindow().getDecorView(), R.id.friends);
        click(activity.alert1.getWindow().getDecorView(), R.id.post);
        // Sending the scheduled PendingIntent runs the reminder without waiting out the real
        // cooldown.
        alarms().getNextScheduledAlarm().operation.send();
        TestSupport.idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 500 times at 10 ms, about five seconds, because the notification may not yet
        // be posted when idle returns.
        for (int i = 0; i < 500 && shadowOf(manager).size() == 0; i++) {
            Thread.sleep(10);
        }
        // 200 is the id the reminder uses; the title carries the profile name, and tapping it
        // opens SplashScreen, which routes by sign-in state.
        Notification notification = shadowOf(manager).getNotification(200);
        assertEquals("You can post Again!", shadowOf(notification).getContentText().toString());
        assertEquals("Hey me !", shadowOf(notification).getContentTitle().toString());
        assertEquals(SplashScreen.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void profileOpensSpendFreeOpensThenAskForAnAd() throws Exception {
        TestSupport.signUpWithProfile("me", "Girl");
        post("a", "Ann", "Girl", "comment", "false", 100);
        MainActivity activity = main();
        click(cell(0), R.id.instabutton);
        // The first two taps open the Instagram and Snapchat links built from the post's usernames
        // and use up the free opens, leaving addsofuser at 0.
        assertEquals("http://instagram.com/_u/Ann_i", shadowOf(activity).getNextStartedActivity().getData().toString());
        click(cell(0), R.id.snapchatbutton);
        assertEquals("https://snapchat.com/add/Ann_s", shadowOf(activity).getNextStartedActivity().getData().toString());
        assertEquals(0, prefs().getInt("addsofuser", -1));

        // With no opens left, a tap starts nothing and shows the watch-ad dialog instead; the
        // reward sets addsofuser to 2, so the next tap opens again.
        click(cell(0), R.id.instabutton);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog watchAd = ShadowDialog.getLatestDialog();
        assertTrue(watchAd.isShowing());
        click(watchAd.getWindow().getDecorView(), R.id.watchad);
        assertEquals("Reward unlocked!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, prefs().getInt("addsofuser", -1));
        click(cell(0), R.id.instabutton);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unlimitedOpensDoNotCount() throws Exception {
        TestSupport.signUpWithProfile("me", "Girl");
        // addsofuser at 0 would stop a normal user, but with unlimitedadds the open still happens
        // and the counter is not decremented.
        prefs().edit().putBoolean("unlimitedadds", true).putInt("addsofuser", 0).commit();
        post("a", "Ann", "Girl", "comment", "false", 100);
        MainActivity activity = main();
        click(cell(0), R.id.snapchatbutton);
        assertEquals("https://snapchat.com/add/Ann_s", shadowOf(activity).getNextStartedActivity().getData().toString());
        assertEquals(0, prefs().getInt("addsofuser", -1));
    }

    @Test
    public void pagesKeepTheirPostsWhenThePagerRecreatesTheirViews() throws Exception {
        TestSupport.signUpWithProfile("me", "Boy");
        post("a", "Ann", "Girl", "comment", "false", 100);
        post("b", "Bob", "Boy", "followers", "true", 300);
        FragmentManager pages = main().getSupportFragmentManager();
        // What the pager does to a page that leaves and re-enters its range.
        for (Fragment page : pages.getFragments()) {
            // commitNow applies each detach and attach at once, so the view is rebuilt;
            // Fragment_All's onCreateView then makes a new adapter over its kept userlist.
            pages.beginTransaction().detach(page).commitNow();
            pages.beginTransaction().attach(page).commitNow();
        }
        TestSupport.idle();
        // The counts come from the newly created adapters: two posts in All, Bob in Male and Ann
        // in Female.
        assertEquals(2, Fragment_All.gridView_adapter.getCount());
        assertEquals(1, Fragment_Male.gridView_adapter.getCount());
        assertEquals(1, Fragment_Female.gridView_adapter.getCount());
    }

    @Test
    public void adsShowForUsersWithoutNoAds() throws Exception {
        TestSupport.signUpWithProfile("me", "Girl");
        MainActivity activity = main();
        FrameLayout banner = activity.findViewById(R.id.bannerContainer);
        // Without noads the banner container holds an IronSource banner, and opening the post
        // dialog shows the loaded interstitial first, which uses it up.
        assertTrue(banner.getChildAt(0) instanceof IronSourceBannerLayout);
        assertTrue(IronSource.isInterstitialReady());
        activity.findViewById(R.id.fb).performClick();
        assertFalse(IronSource.isInterstitialReady());
        assertTrue(activity.alert1.isShowing());
    }

    @Test
    public void noAdsForNoAdsUsers() throws Exception {
        TestSupport.signUpWithProfile("me", "Girl");
        // With noads no banner is added, and the interstitial the test loaded is still ready after
        // fb is clicked.
        prefs().edit().putBoolean("noads", true).commit();
        IronSource.loadInterstitial();
        MainActivity activity = main();
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.bannerContainer)).getChildCount());
        activity.findViewById(R.id.fb).performClick();
        assertTrue(IronSource.isInterstitialReady());
    }

    @Test
    public void premiumDialogShowsOnTheFirstLaunchAndEveryFewAfter() throws Exception {
        TestSupport.signUpWithProfile("me", "Girl");
        // With premiumcounter removed, this counts as a first launch and the premium dialog shows
        // at once; its buttn opens the premium screen and closes the dialog.
        prefs().edit().remove("premiumcounter").commit();
        MainActivity activity = main();
        Dialog premium = ShadowDialog.getLatestDialog();
        assertNotNull(premium.findViewById(R.id.buttn));
        click(premium.getWindow().getDecorView(), R.id.buttn);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("premium", next.getStringExtra("fragmentname"));
        assertFalse(premium.isShowing());

        ShadowDialog.reset();
        // The next launch shows no dialog and stores 1; presetting 3 makes the following launch
        // show it again and reset the counter to 0.
        main();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, prefs().getInt("premiumcounter", -1));
        prefs().edit().putInt("premiumcounter", 3).commit();
        main();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.buttn));
        assertEquals(0, prefs().getInt("premiumcounter", -1));
    }

    @Test
    public void drawerItemsOpenTheirTargets() throws Exception {
        TestSupport.signUpWithProfile("me", "Girl");
        MainActivity activity = main();
        android.view.Menu menu = activity.navi1.getMenu();
        // Items and targets pair by index. Each target is the intent's data URI if it has one,
        // else its fragmentname extra, else the activity's short class name without its leading
        // dot.
        int[] items = {R.id.profile, R.id.support, R.id.about, R.id.premium, R.id.account, R.id.follow, R.id.streaks};
        String[] targets = {"ActivityProfile", "support", "about", "premium", "account",
                "http://instagram.com/_u/sample.profile", "https://snapchat.com/add/sample.profile"};
        for (int i = 0; i < items.length; i++) {
            // Each item is checked first so the test can see that the handler unchecks it.
            menu.findItem(items[i]).setChecked(true);
            activity.onNavigationItemSelected(menu.findItem(items[i]));
            Intent next = shadowOf(activity).getNextStartedActivity();
            String target = next.getData() != null ? next.getData().toString()
                    : next.hasExtra("fragmentname") ? next.getStringExtra("fragmentname") : next.getComponent().getShortClassName().substring(1);
            assertEquals(targets[i], target);
            assertFalse(menu.findItem(items[i]).isChecked());
        }
    }

    @Test
    public void rateUsRunsTheReviewFlow() throws Exception {
        TestSupport.signUpWithProfile("me", "Girl");
        MainActivity activity = main();
        android.view.MenuItem rateus = activity.navi1.getMenu().findItem(R.id.rateus);
        // On success, submit closes the rating dialog and shows no toast;
        // failNextRequestForTesting makes the next request fail, which shows the apology toast
        // instead.
        activity.onNavigationItemSelected(rateus);
        Dialog rate = ShadowDialog.getLatestDialog();
        click(rate.getWindow().getDecorView(), R.id.submit);
        assertFalse(rate.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        ReviewManagerFactory.failNextRequestForTesting();
        activity.onNavigationItemSelected(rateus);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.submit);
        assertEquals("Sorry try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedLoadsWhenTheUpdateCheckFails() throws Exception {
        TestSupport.signUpWithProfile("me", "Boy");
        post("a", "Ann", "Girl", "comment", "false", 100);
        // The value "offline" makes the update check fail, and the feed loads anyway, with Ann in
        // All and Female.
        System.setProperty("appupdater.latestVersion", "offline");
        main();
        assertEquals(1, Fragment_All.userlist.size());
        assertEquals("Ann", Fragment_Female.userlist.get(0).getName());
    }

    @Test
    public void anAvailableUpdateBlocksTheFeed() throws Exception {
        TestSupport.signUpWithProfile("me", "Girl");
        post("a", "Ann", "Girl", "comment", "false", 100);
        // A latest version of 1.7.0 counts as an available update, so the dialog blocks the app.
        // It offers only Update Now, ignores back, and no posts load.
        System.setProperty("appupdater.latestVersion", "1.7.0");
        main();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("Update Now", update.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        update.onBackPressed();
        assertTrue(update.isShowing());
        assertTrue(Fragment_All.userlist.isEmpty());
    }
}
