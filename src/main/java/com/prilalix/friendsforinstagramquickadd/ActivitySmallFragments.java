/*
 * Hosts a single screen chosen by the "fragmentname" intent extra in the frame3 container. On API
 * 21 and above it also gives the status bar a color for that screen. The values "changepass",
 * "support", "about" and "account" select their fragments. Any other value shows FragmentPremium.
 */
package com.prilalix.friendsforinstagramquickadd;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

public class ActivitySmallFragments extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_fragments);

        // The extra must be present, because a switch on a null String throws a
        // NullPointerException.
        String fragment_Name=getIntent().getStringExtra("fragmentname");

        switch (fragment_Name){

            // Unlike the other cases, "changepass" leaves the status bar color unchanged.
            case "changepass":
                getSupportFragmentManager().beginTransaction().replace(R.id.frame3,new Fragment_ChangePass()).commit();
                break;

            case "support":

                // setStatusBarColor only exists from Lollipop, so older devices keep the default
                // color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.setStatusBarColor(Color.parseColor("#4672BE"));
                }

                getSupportFragmentManager().beginTransaction().replace(R.id.frame3,new FragmentSupport()).commit();
                break;

            case "about":

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.setStatusBarColor(Color.parseColor("#D99A68"));
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.frame3,new Fragment_AboutUs()).commit();
                break;

            case "account":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.setStatusBarColor(Color.parseColor("#19A0B7"));
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.frame3,new Fragment_AccountSettings()).commit();
                break;

            // Any unmatched name, such as "premium", ends up here.
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.setStatusBarColor(Color.parseColor("#D25D85"));
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.frame3,new FragmentPremium()).commit();
                break;
        }

    }

    /**
     * Uses the same slide transition pair as ActivityProfile whenever this activity closes.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slideinleft2, R.anim.slideoutright2);
    }
}
