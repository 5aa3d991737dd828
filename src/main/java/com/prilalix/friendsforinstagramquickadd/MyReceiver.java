/*
 * Posts a "You can post Again!" notification each time a broadcast arrives, doing the work on a
 * new background thread. The intent's "bitmojiavatar" extra names a drawable used as the large
 * icon, and its "name" extra fills the title. Tapping the notification opens SplashScreen. On
 * Android 8.0 and later the "mychannel" channel is created just before posting.
 */
package com.prilalix.friendsforinstagramquickadd;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String bitmojiname = intent.getStringExtra("bitmojiavatar");
                // getIdentifier returns 0 when no drawable of that name exists in this package.
                int resid = context.getResources().getIdentifier(bitmojiname, "drawable", context.getPackageName());
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(),resid);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,"mychannel")
                        .setContentTitle("Hey "+intent.getExtras().getString("name")+" !")
                        .setContentText("You can post Again!")
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.png192)
                        .setColor(Color.parseColor("#FF6562"))
                        .setLargeIcon(icon)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        ;
                int REQUEST_CODE = 0;
                Intent notificationIntent = new Intent(context, SplashScreen.class);
                // With a fixed request code of 0 and FLAG_UPDATE_CURRENT, repeated broadcasts
                // reuse one PendingIntent and update it rather than creating new ones.
                PendingIntent contentIntent = PendingIntent.getActivity(context,
                        REQUEST_CODE, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(contentIntent);

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                // Notification channels exist only from API 26. Creating a channel that already
                // exists with the same ID does not reset its importance.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    NotificationChannel notificationChannel = new NotificationChannel("mychannel","MyChannelName", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.setDescription("Channel first");
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                // Because the ID is always 200, each new notification replaces the previous one
                // instead of stacking.
                notificationManager.notify(200, mBuilder.build());
            }
        }).start();
    }
}
