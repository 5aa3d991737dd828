package com.prilalix.friendsforinstagramquickadd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Shared set-up of the tests: a signed-in account with a saved profile, an empty database. */
final class TestSupport {
    private static int accounts;

    /** The keys of the four premium items, in the premium screen's order. */
    static final String[] PREMIUM_ITEMS = {"noads", "unlimitedadds", "oneminutetimer", "vipmembership"};

    private TestSupport() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Nobody signed in, nothing in the database (both stand-ins live as long as the JVM), and the
     * main screen's cooldown and the pages' lists back at their start values, as in a new process.
     */
    static void reset() throws Exception {
        Field cooldown = MainActivity.class.getDeclaredField("START_TIME_IN_MILLIS");
        cooldown.setAccessible(true);
        cooldown.setLong(null, 3600000);
        Fragment_All.userlist = null;
        Fragment_Male.userlist = null;
        Fragment_Female.userlist = null;
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference().setValue(null);
        idle();
    }

    /** An email that no account has yet. */
    static String newEmail() {
        return "user" + (++accounts) + "@example.com";
    }

    /** Signs up a new account and returns its email. */
    static String signUp() {
        String email = newEmail();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret123");
        idle();
        return email;
    }

    /** A signed-in account whose profile is saved, as ActivityProfile leaves it. */
    static String signUpWithProfile(String name, String gender) {
        String email = signUp();
        prefs().edit()
                .putBoolean("database_done", true).putString("name", name).putString("age", "20")
                .putString("username", name + "_insta").putString("snapusername", name + "_snap")
                .putString("gender", gender).putString("avatar", "avatar3").putString("email", email)
                .putString("firebaseid", FirebaseAuth.getInstance().getCurrentUser().getUid())
                .putInt("addsofuser", 2).putInt("premiumcounter", 1).commit();
        return email;
    }

    static <T extends android.app.Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** ActivitySmallFragments started as the app starts it, showing the named fragment. */
    static ActivitySmallFragments small(String fragmentname) {
        return start(ActivitySmallFragments.class, new Intent(RuntimeEnvironment.getApplication(), ActivitySmallFragments.class)
                .putExtra("fragmentname", fragmentname)).get();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    /** The value at path in the database, read as the app reads it. */
    static Object read(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }
}
