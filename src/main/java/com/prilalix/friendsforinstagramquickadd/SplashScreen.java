/*
 * Routes on launch by whether FirebaseAuth already holds a current user. It then finishes straight
 * away, so back from the next screen leaves the app rather than returning here.
 */
package com.prilalix.friendsforinstagramquickadd;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Launcher screen: a signed-in user goes to MainActivity, anyone else to the login screen.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set, but the activity finishes within this same onCreate, so it is visible
        // at most briefly.
        setContentView(R.layout.activity_splash_screen);
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, Activity_Login.class));
        }
        finish();
    }
}
