/*
 * Hosts the login screen by putting a new FragmentLogin into the fram2 container when the activity
 * is created.
 */
package com.prilalix.friendsforinstagramquickadd;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Activity_Login extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__login);
        getSupportFragmentManager().beginTransaction().replace(R.id.fram2,new FragmentLogin()).commit();
    }
}
