/*
 * Drives the premium screen of ActivitySmallFragments and its premium-avatar sheet, checking that
 * a purchase takes effect only once the billing flow completes. Each test starts from
 * TestSupport.reset with a freshly signed-up account. That account's uid keys the Premium and
 * Avatars database nodes, and results are read back from the "User" preferences and through
 * TestSupport.read. A first attempt with no completion armed must leave preferences and database
 * unchanged. BillingClient.completeNextPurchaseForTesting then arms a completion that the next
 * real flow consumes, and owned items and avatars must be refused before any flow starts.
 */
package com.prilalix.friendsforinstagramquickadd;

import static com.prilalix.friendsforinstagramquickadd.TestSupport.prefs;
import static com.prilalix.friendsforinstagramquickadd.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** Jobs 13 and 14: the premium screen and its premium avatars, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * Index i lines up across ITEMS, CARDS and CHECKS: the preference key, the clickable card and
     * the check mark of one item. Reordering one array without the others pairs views with the
     * wrong keys.
     */
    private static final String[] ITEMS = TestSupport.PREMIUM_ITEMS;
    private static final int[] CARDS = {R.id.removeads, R.id.unlimitedadds, R.id.onemintimer, R.id.vip};
    private static final int[] CHECKS = {R.id.checknoads, R.id.checkunlimitedadds, R.id.checkoneminutetimer, R.id.checkvip};

    /**
     * Set in setUp from the signed-in user; the Premium/<uid> and Avatars/<uid> paths are built
     * from it.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.signUpWithProfile("buyer", "Girl");
        // getCurrentUser is only non-null because signUpWithProfile has just signed an account in.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Clicks item i's card; VIP opens its detail dialog, whose Buy starts the purchase. */
    private static void buy(ActivitySmallFragments screen, int i) {
        screen.findViewById(CARDS[i]).performClick();
        // Only the VIP card goes through a detail dialog whose Buy button starts the flow; the
        // other cards start it from the click itself.
        if (CARDS[i] == R.id.vip) {
            AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(detail.isShowing());
            detail.findViewById(R.id.buy).performClick();
            assertFalse(detail.isShowing());
        }
        // Lets posted billing and database callbacks run before the caller asserts.
        TestSupport.idle();
    }

    @Test
    public void eachPurchaseStartsTheBillingFlowAndOnlyACompletedOneIsPaid() {
        // Each item runs twice on one fresh screen. Unarmed, nothing may change and the screen
        // stays open. Armed, the key turns true, the Premium node gains it and the screen
        // finishes.
        for (int i = 0; i < ITEMS.length; i++) {
            ActivitySmallFragments screen = TestSupport.small("premium");
            // For i = 0 this is null; later it is the map written by the previous item, so the
            // equality below proves the failed attempt wrote nothing.
            Object before = read("Premium/" + uid);
            buy(screen, i);
            assertFalse(ITEMS[i], prefs().getBoolean(ITEMS[i], false));
            assertEquals(ITEMS[i], before, read("Premium/" + uid));
            assertFalse(screen.isFinishing());

            BillingClient.completeNextPurchaseForTesting();
            buy(screen, i);
            assertTrue(ITEMS[i], prefs().getBoolean(ITEMS[i], false));
            Map<?, ?> written = (Map<?, ?>) read("Premium/" + uid);
            // The expected value is a Boolean, so every key must be present. For i = 1 the map
            // must read noads=true, unlimitedadds=true, oneminutetimer=false, vipmembership=false;
            // a missing key gives null and fails.
            for (int j = 0; j < ITEMS.length; j++)   // earlier purchases are carried over
                assertEquals(ITEMS[i] + " " + ITEMS[j], j <= i, written.get(ITEMS[j]));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void ownedItemsShowCheckedAndAreNotBoughtAgain() {
        // Ownership is seeded in preferences only, with the database left empty, so the check
        // marks at indexes 0 and 3 must come from preferences.
        prefs().edit().putBoolean("noads", true).putBoolean("vipmembership", true).commit();
        ActivitySmallFragments screen = TestSupport.small("premium");
        int[] shown = {View.VISIBLE, View.GONE, View.GONE, View.VISIBLE};
        for (int i = 0; i < ITEMS.length; i++)
            assertEquals(ITEMS[i], shown[i], screen.findViewById(CHECKS[i]).getVisibility());

        // A completion is armed before tapping the owned noads card. The Premium node staying null
        // and the screen staying open show that no purchase ran.
        BillingClient.completeNextPurchaseForTesting();
        screen.findViewById(R.id.removeads).performClick();
        TestSupport.idle();
        assertNull(read("Premium/" + uid));
        assertFalse(screen.isFinishing());
        buy(screen, 1);   // the armed completion was left for the next real flow
        // The unlimitedadds purchase consumed the completion armed before the noads tap.
        assertEquals(Boolean.TRUE, ((Map<?, ?>) read("Premium/" + uid)).get("unlimitedadds"));
    }

    private static BottomPremium openAvatars(ActivitySmallFragments screen) {
        screen.findViewById(R.id.avatarprem).performClick();
        TestSupport.idle();
        // The sheet is found by its "premium" tag, which only works after idling commits the show
        // transaction.
        BottomPremium sheet = (BottomPremium) screen.getSupportFragmentManager().findFragmentByTag("premium");
        assertTrue(sheet.getDialog().isShowing());
        return sheet;
    }

    private static String text(BottomPremium sheet, int id) {
        return ((TextView) sheet.getView().findViewById(id)).getText().toString();
    }

    /**
     * Select, then confirm with the dialog's positive button. The caller picks an avatar first,
     * otherwise the sheet's initial selection is bought.
     */
    private static void buyAvatar(BottomPremium sheet) {
        sheet.getView().findViewById(R.id.select).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    @Test
    public void premiumAvatarIsBoughtOnlyWhenThePurchaseCompletes() {
        BottomPremium sheet = openAvatars(TestSupport.small("premium"));
        // The avatar3 view corresponds to the stored name avatar17, as asserted below; the same
        // offset of 14 makes t1 avatar15 and t4 avatar18 in the next test.
        sheet.getView().findViewById(R.id.avatar3).performClick();
        buyAvatar(sheet);
        assertEquals("", prefs().getString("avatars", ""));
        assertNull(read("Avatars/" + uid));
        assertTrue(sheet.getDialog().isShowing());

        BillingClient.completeNextPurchaseForTesting();
        buyAvatar(sheet);
        assertTrue(Arrays.asList(prefs().getString("avatars", "").split(",")).contains("avatar17"));
        // The database copy must equal the whole comma-joined preference string, not only the new
        // name.
        assertEquals(prefs().getString("avatars", ""), read("Avatars/" + uid + "/avatars"));
        // isAdded turning false shows that the sheet dismissed itself after the completed
        // purchase.
        assertFalse(sheet.isAdded());
    }

    @Test
    public void ownedAvatarsSayOwnedAndAreRefused() {
        prefs().edit().putString("avatars", "avatar15,avatar18").commit();
        BottomPremium sheet = openAvatars(TestSupport.small("premium"));
        assertEquals("Owned", text(sheet, R.id.t1));
        assertEquals("Buy", text(sheet, R.id.t2));
        assertEquals("Owned", text(sheet, R.id.t4));

        sheet.getView().findViewById(R.id.select).performClick();   // avatar15 is picked first
        assertEquals("Already Bought!", ShadowToast.getTextOfLatestToast());
        // Null here means no confirmation dialog was created at all for an owned avatar.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        sheet.getView().findViewById(R.id.avatar2).performClick();
        sheet.getView().findViewById(R.id.select).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        sheet.getView().findViewById(R.id.avatar4).performClick();
        // The rising toast count proves a new toast was shown for avatar4. assertSame proves no
        // second confirmation was built after the one cancelled above.
        int toasts = ShadowToast.shownToastCount();
        sheet.getView().findViewById(R.id.select).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Already Bought!", ShadowToast.getTextOfLatestToast());
        assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
    }
}
