/*
 * An activity with no layout that posts one notification saying a call recording succeeded, then
 * finishes at once. Tapping the notification opens MainActivity and removes it. Vibration and
 * sound are added according to two booleans in a private preference file, and both are on by
 * default. The fixed id 0 makes each new post replace the previous one.
 */
package com.calsavo.callr.utility;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.calsavo.callr.MainActivity;
import com.vertice.autocallrecorder.R;

public class CreateNotificationActivity extends Activity {
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "Impressive4_Call_Recording_Pref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SharedPreferences
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Request code 0 and no flags, so the same PendingIntent is reused on each post.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // build notification
        Notification n  = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.title_callr))
                .setContentText(getResources().getString(R.string.call_record_success))
                .setSmallIcon(R.drawable.icon)
                .setContentIntent(pIntent).build();

        NotificationManager notificationManager =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        n.flags |= Notification.FLAG_AUTO_CANCEL;

        // Default vibration
        if(sharedpreferences.getBoolean("shouldVibrateNotification", true)){
            n.defaults |= Notification.DEFAULT_VIBRATE;
        }

        // Default sound
        if(sharedpreferences.getBoolean("shouldSoundNotification", true)){
            n.defaults |= Notification.DEFAULT_SOUND;
        }

        notificationManager.notify(0, n);
        // Finishes in onCreate, so the activity never stays visible.
        finish();
    }
}
