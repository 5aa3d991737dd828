/*
 * Covers the profile screen in two modes: first setup, opened with the boolean "editable" extra,
 * and view-then-edit, opened without it, plus the avatar picker sheet. Helpers start activities
 * through TestSupport.start and fill the four edit fields. Clicks go through checkedPerformClick,
 * so touching a hidden or disabled view fails the test. Results are read from the "User"
 * preferences through stored and from the screen through texts and shownAvatar. The Premium/<uid>
 * and Avatars/<uid> nodes are seeded through node before the screen opens, because the screen is
 * expected to copy them when it starts. The edit button both enters edit mode and saves, so
 * view-mode tests tap it twice.
 */
package com.prilalix.friendsforinstagramquickadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Jobs 4-6: first profile setup, viewing and editing the profile, the avatar picker. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void setUp() throws Exception {
        // Each test signs its own account up, because the tests need different starting profiles.
        TestSupport.reset();
    }

    /** As the app opens it: "editable" for the first setup, no extra from the drawer. */
    private static ActivityProfile open(boolean editable) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProfile.class);
        return TestSupport.start(ActivityProfile.class, editable ? intent.putExtra("editable", true) : intent).get();
    }

    private static MainActivity main() {
        return TestSupport.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
    }

    /** The profile screen that the main screen opened. */
    private static ActivityProfile openedBy(MainActivity main) {
        // getNextStartedActivity removes the intent it returns, so calling it twice on the same
        // main would skip a screen.
        return TestSupport.start(ActivityProfile.class, shadowOf(main).getNextStartedActivity()).get();
    }

    /** The values under these keys in the "User" preferences, '|'-joined ("null" for a missing one). */
    private static String stored(String... keys) {
        // all.get gives null for a missing key and append prints it as "null". For example,
        // stored("database_done") is "null" when setup never saved, and keys holding true and Ann
        // give "true|Ann".
        Map<String, ?> all = TestSupport.prefs().getAll();
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            values.append(values.length() > 0 ? "|" : "").append(all.get(key));
        }
        return values.toString();
    }

    private static DatabaseReference node(String name) {
        // Builds the path <name>/<current uid>, the layout TestSupport.read uses with "Premium/" +
        // uid; it needs a signed-in user.
        return FirebaseDatabase.getInstance().getReference().child(name)
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    /** A click as a user makes it: refused (throws) when the view is hidden or disabled. */
    private static void click(View view) {
        shadowOf(view).checkedPerformClick();
    }

    private static void fill(ActivityProfile profile, String name, String insta, String snap, String age) {
        ((EditText) profile.findViewById(R.id.editname)).setText(name);
        ((EditText) profile.findViewById(R.id.editusername)).setText(insta);
        ((EditText) profile.findViewById(R.id.editsnapusername)).setText(snap);
        ((EditText) profile.findViewById(R.id.editage)).setText(age);
    }

    /** Taps the edit button: edit mode when viewing, save when editing. */
    private static ActivityProfile tapEdit(ActivityProfile profile) {
        click(profile.findViewById(R.id.edit));
        return profile;
    }

    private static CharSequence error(ActivityProfile profile, int id) {
        // Null means the field carries no error.
        return ((EditText) profile.findViewById(id)).getError();
    }

    /** The texts of these views, '|'-joined. */
    private static String texts(ActivityProfile profile, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() > 0 ? "|" : "").append(((TextView) profile.findViewById(id)).getText());
        }
        return texts.toString();
    }

    private static int shownAvatar(ActivityProfile profile) {
        // getCreatedFromResId gives the drawable resource the avatar image was set from, so tests
        // compare it with R.drawable ids.
        return shadowOf(((ImageView) profile.findViewById(R.id.avatar)).getDrawable()).getCreatedFromResId();
    }

    private static MyBottomSheetFrag picker(ActivityProfile profile) {
        // The avatar view is disabled in view mode, so the checked click fails unless the screen
        // is in setup or edit mode. Idling commits the sheet so its "first" tag can be found.
        click(profile.findViewById(R.id.avatar));
        TestSupport.idle();
        return (MyBottomSheetFrag) profile.getSupportFragmentManager().findFragmentByTag("first");
    }

    private static ViewPager carousel(MyBottomSheetFrag sheet) {
        return (ViewPager) sheet.getDialog().findViewById(R.id.carousel);
    }

    private static void press(MyBottomSheetFrag sheet, int id, int times) {
        // Each press is a checked click, so pressing past an end only passes if forward and
        // backward stay visible and enabled there.
        for (int i = 0; i < times; i++) {
            click(sheet.getDialog().findViewById(id));
        }
    }

    @Test
    public void firstSetupSavesTheProfileAndOpensTheMainScreen() {
        String email = TestSupport.signUp();
        ActivityProfile profile = openedBy(main());
        // The username is typed with surrounding spaces and expected back trimmed as "ann_i". The
        // empty snap username is stored as an empty string, which shows as nothing between two
        // bars.
        fill(profile, "Ann", " ann_i ", "", "13");
        click(profile.findViewById(R.id.s1));
        // In setup mode a single tap saves and opens MainActivity. The avatar is avatar1 because
        // the picker was never used.
        tapEdit(profile);
        assertEquals("true|Ann|ann_i||13|Girl|avatar1",
                stored("database_done", "name", "username", "snapusername", "age", "gender", "avatar"));
        assertEquals(email + "|" + FirebaseAuth.getInstance().getCurrentUser().getUid(), stored("email", "firebaseid"));
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
    }

    /** A fresh screen per case: setText, unlike typing, keeps an earlier error. */
    @Test
    public void badFieldsAreMarkedAndRefused() {
        TestSupport.signUp();
        // With every field empty, both name and age get errors and the latest dialog must not be
        // left showing.
        ActivityProfile empty = tapEdit(open(true));
        assertNotNull(error(empty, R.id.editname));
        assertNotNull(error(empty, R.id.editage));
        assertEquals("Fill details correctly", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ActivityProfile young = open(true);
        // Age 12 is refused while the first test's 13 is accepted, so 13 is the lowest age that
        // passes.
        fill(young, "Ann", "ann_i", "ann_s", "12");
        tapEdit(young);
        assertNull(error(young, R.id.editname));
        assertNotNull(error(young, R.id.editage));
        assertEquals("Fill details correctly", ShadowToast.getTextOfLatestToast());

        ActivityProfile nameless = open(true);
        // Valid name and age still fail when both usernames are empty. database_done is never
        // written, so stored reports "null".
        fill(nameless, "Ann", "", "", "30");
        tapEdit(nameless);
        assertEquals("Fill either Instagram username, or Snapchat username, or both", ShadowToast.getTextOfLatestToast());
        assertEquals("null", stored("database_done"));
        assertFalse(empty.isFinishing() || young.isFinishing() || nameless.isFinishing());
    }

    @Test
    public void setupCopiesPremiumFlagsAndResetsThemWhenThereAreNone() {
        TestSupport.signUp();
        Map<String, Object> flags = new HashMap<>();
        flags.put("noads", true);
        flags.put("unlimitedadds", true);
        flags.put("oneminutetimer", false);
        flags.put("vipmembership", true);
        // Written before open, so the screen's start-up read finds these flags.
        node("Premium").setValue(flags);
        open(true);
        assertEquals("true|true|false|true", stored(TestSupport.PREMIUM_ITEMS));
        // Clearing the node and reopening must overwrite the earlier trues with false, not leave
        // them in place.
        node("Premium").setValue(null);
        open(true);
        assertEquals("false|false|false|false", stored(TestSupport.PREMIUM_ITEMS));
    }

    @Test
    public void savedProfileIsShownAndEditedWithBackRefusedWhileEditing() {
        TestSupport.signUpWithProfile("Ann", "Girl");
        MainActivity main = main();
        // Goes through the drawer's profile item, which starts the profile screen without the
        // editable extra.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.profile));
        ActivityProfile profile = openedBy(main);
        // Values come from signUpWithProfile: name_insta, name_snap, age "20" and avatar3.
        assertEquals("Ann|Ann_insta|Ann_snap|20|Girl", texts(profile, R.id.name, R.id.username, R.id.snapusername, R.id.age, R.id.text1));
        assertEquals(R.drawable.avatar3, shownAvatar(profile));
        // In view mode the edit fields are gone and the avatar is disabled.
        assertEquals(View.GONE, profile.findViewById(R.id.editname).getVisibility());
        assertFalse(profile.findViewById(R.id.avatar).isEnabled());

        // One tap enters edit mode, where back is refused with a toast.
        tapEdit(profile);
        profile.onBackPressed();
        assertEquals("Fill details first", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());

        ((EditText) profile.findViewById(R.id.editname)).setText("Bea");
        // Clicking blue1 switches gender from Girl to Boy, as the stored gender shows.
        click(profile.findViewById(R.id.blue1));
        // The second tap saves; unlike setup, saving here keeps the screen open, and back then
        // closes it.
        tapEdit(profile);
        assertEquals("Bea", texts(profile, R.id.name));
        assertEquals("Bea|Ann_insta|Boy|avatar3", stored("name", "username", "gender", "avatar"));
        assertFalse(profile.isFinishing());
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void pickedAvatarIsShownAndSaved() {
        TestSupport.signUpWithProfile("Ann", "Girl");
        ActivityProfile profile = open(false);
        // Edit mode is needed first, because the avatar view is disabled while viewing.
        tapEdit(profile);
        MyBottomSheetFrag sheet = picker(profile);
        // With no premium avatars owned, the carousel holds the 14 base pages.
        assertEquals(14, carousel(sheet).getAdapter().getCount());
        // Starting at page 0, four forward presses reach page 4, which holds avatar5: page p shows
        // avatar p+1.
        press(sheet, R.id.forward, 4);
        press(sheet, R.id.select, 1);
        TestSupport.idle();
        assertNull(profile.getSupportFragmentManager().findFragmentByTag("first"));
        assertEquals(R.drawable.avatar5, shownAvatar(profile));
        // The chosen avatar is written to preferences only by the save tap, not by the selection.
        tapEdit(profile);
        assertEquals("avatar5", stored("avatar"));
    }

    @Test
    public void pickerListsOwnedAvatarsAndStopsAtBothEnds() {
        TestSupport.signUp();
        Map<String, Object> owned = new HashMap<>();
        // The leading comma yields an empty first entry. The count of 16 below, 14 base pages plus
        // two, shows that entry does not become a page.
        owned.put("avatars", ",avatar15,avatar20");
        node("Avatars").setValue(owned);
        ActivityProfile profile = open(true);
        MyBottomSheetFrag sheet = picker(profile);
        ViewPager carousel = carousel(sheet);
        assertEquals(16, carousel.getAdapter().getCount());
        // Backward at page 0 stays at 0 instead of wrapping.
        press(sheet, R.id.backward, 1);
        assertEquals(0, carousel.getCurrentItem());
        // Twenty presses stop at the last page, 15. Owned avatars follow the base pages in stored
        // order: page 14 is avatar15 and page 15 is avatar20.
        press(sheet, R.id.forward, 20);
        assertEquals(15, carousel.getCurrentItem());
        press(sheet, R.id.backward, 1);
        assertEquals(14, carousel.getCurrentItem());
        press(sheet, R.id.forward, 1);
        press(sheet, R.id.select, 1);
        TestSupport.idle();
        assertEquals(R.drawable.avatar20, shownAvatar(profile));
        // In setup mode the save only goes through with valid fields, so they are filled before
        // the avatar can be stored.
        fill(profile, "Ann", "ann_i", "", "20");
        tapEdit(profile);
        assertEquals("avatar20", stored("avatar"));
    }
}
