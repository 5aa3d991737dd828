/*
 * Resets the "adds" counter in the "Settings" preferences on a background thread once it has
 * reached 2 or more. When it resets, it also clears "broadcastregistered" and zeroes
 * MainActivity.addsofuser.
 */
package com.prilalix.friendsforinstagramquickadd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class MyReceiver2 extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final SharedPreferences shared = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = shared.edit();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts of 0 or 1 leave the preferences and the static field unchanged.
                if (shared.getInt("adds", 0) >= 2) {
                    editor.putInt("adds", 0);
                    editor.putBoolean("broadcastregistered", false);
                    editor.apply();
                    if (MainActivity.addsofuser != 0) {
                        MainActivity.addsofuser = 0;
                    }
                }
            }
        }).start();
    }
}
