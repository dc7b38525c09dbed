/*
 * Runs as a foreground IntentService that calls the application object's isNetworkAvailable for
 * each intent it receives. onCreate builds the required ongoing notification and promotes the
 * service with startForeground before any intent is handled. On Android O and later it creates a
 * notification channel first. Intents are then processed one at a time on IntentService's worker
 * thread, and the service stops itself once its queue is empty.
 */
package com.telnenex.metrodriverapp.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;

/**
 * Foreground {@link IntentService} that asks the application to check the trip status
 * with the server for each received intent.
 */
public class CheckTripEndService extends IntentService
{
    /**
     * The fully qualified class name, used as the log tag.
     */
    public String logTag = CheckTripEndService.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Intent notificationIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            String NOTIFICATION_CHANNEL_ID = "METRO_DRIVER_APP_CHANNEL";
            String channelName = getString(R.string.app_name) ;
            NotificationChannel chan = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android O and later a notification needs an existing channel. Creating one with
            // the same id on each onCreate keeps the channel that already exists.
            manager.createNotificationChannel(chan);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            notificationBuilder.setContentTitle("Checking Trip Status");
            notificationBuilder.setContentText("Checking your trip status with server, service will stop automatically once your trip is over.");
            // The builder's underlying notification carries the timestamp and icon
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notification = notificationBuilder.build();
        } else {
            // Before Android O there are no channels, so a blank Notification is passed to
            // startForeground.
            notification = new Notification();
        }
        // The id must be nonzero for startForeground to accept it.
        startForeground(1, notification);
    }

    public CheckTripEndService() {
        // This name is given to IntentService's worker thread.
        super(CheckTripEndService.class.getName());
    }

    @Override
    public void onHandleIntent(Intent intent)
    {
        Log.e(logTag, "Service received and intent, checking..");
        // Any return value is ignored here; only the call's effect inside DriverApplication
        // matters.
        DriverApplication.getInstance().isNetworkAvailable(this);
    }
}
