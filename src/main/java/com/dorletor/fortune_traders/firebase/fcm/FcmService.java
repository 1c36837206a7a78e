/*
 * Handles incoming Firebase Cloud Messaging data messages. Each message's fields are read from the
 * data payload. For a signed-in user they are saved under users/<uid>/notifications with a pushed
 * key, and then they are shown as a system notification. Showing goes through
 * createNotificationChannel, which on Android 8 and later first registers the channel; on both
 * paths the image is downloaded on a background thread before the notification is built. The image
 * URL and signal ID wait in static fields between receiving and showing, and every notification
 * shares one ID, so a new one replaces the last. Token refresh only requests a fresh installation
 * token and logs.
 */
package com.dorletor.fortune_traders.firebase.fcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.ui.main.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public class FcmService extends FirebaseMessagingService {
    private static final String TAG = "FcmService";
    private NotificationManager mNotificationManager;
    /**
     * Serves as the notification ID and as the PendingIntent request code; with
     * FLAG_UPDATE_CURRENT the existing PendingIntent is reused and its extras are replaced with
     * the latest signal ID.
     */
    public static int NOTIFICATION_ID = 111;

    /**
     * On Android 8+ this ID is registered in createNotificationChannel and must match the one
     * given to NotificationCompat.Builder, or the notification is not posted.
     */
    public static String CHANNEL_ID = "signal_notification_id";
    public static String channel_id_concat = "";

    /**
     * Written in onMessageReceived and read later by the background download and the intent code,
     * so they carry whichever message set them last.
     */
    private static String image, signal_id;

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        Log.d(TAG, "onNewToken: TOKEN received");

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // getToken(true) forces a refresh of the Firebase Installations auth token; the request
        // completes asynchronously, after this method has returned.
        Task<InstallationTokenResult> token = FirebaseInstallations.getInstance().getToken(true)
                .addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstallationTokenResult> task) {
                        Log.d(TAG, "onNewToken: TOKEN: SUCCESS");

                    }
                });
        if (user != null)  Log.d(TAG, "onNewToken: TOKEN: " + token);

    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);

        // Each value comes from the data payload map, so it is null when its key is absent.
        signal_id = message.getData().get("signal_id");
        String notification_type = message.getData().get("notification_type");
        String title = message.getData().get("title");
        String body = message.getData().get("message");
        image = message.getData().get("image");
        String timestamp = message.getData().get("timestamp");

        // A missing or non-numeric timestamp, such as "abc", makes parseLong throw
        // NumberFormatException, and the handler ends before anything is saved or shown.
        long time = Long.parseLong(timestamp);


        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // The copy is saved only for a signed-in user; the notification below is shown either way.
        if (user != null) {
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            String path = "users/" + user.getUid() + "/notifications";
            DatabaseReference databaseReference = firebaseDatabase.getReference(path);

            Data data = new Data();
            data.setTitle(title);
            data.setMessage(body);
            data.setNotification_type(notification_type);
            data.setImage(image);
            data.setTimestamp(time);
            data.setSignal_id(signal_id);

            // push() generates a unique, time-ordered key on the client, and the same key is
            // stored inside the record as its notification_id.
            String key = databaseReference.push().getKey();
            data.setNotification_id(key);
            databaseReference.child(key).setValue(data)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            Log.d(TAG, "onSuccess: ");
                        }
                    });
        }
        createNotificationChannel(title, body);
        Log.d(TAG, "onMessageReceived: notification_type " + notification_type);


    }


    /**
     * On Android 8+, an existing channel with this ID gets the new title and body as its name and
     * description, but its importance is not changed. Both branches download the image in an
     * AsyncTask because network access on the main thread throws NetworkOnMainThreadException. The
     * notification is built in onPostExecute, on the main thread, with the bitmap or null.
     */
    private void createNotificationChannel(String nTitle, String nBody) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, nTitle, importance);
            notificationChannel.setDescription(nBody);
            notificationChannel.setName(nTitle);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.enableLights(true);
            notificationChannel.setImportance(importance);
            // Must be set before the task starts, because showNotification uses this field and the
            // Android 8+ path assigns it nowhere else.
            mNotificationManager = getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(notificationChannel);

            new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... strings) {
                    return getBitmapFromURL(image);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    showNotification(nTitle, nBody, bitmap);
                }
            }.execute();

        } else {

            // Before Android 8 there are no channels, so the notification is built inline here
            // with the bird logo and big-picture style.
            new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... strings) {
                    return getBitmapFromURL(image);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    Intent intent = new Intent(FcmService.this, MainActivity.class);
                    intent.putExtra("job_post_id", signal_id);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PendingIntent contentIntent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        contentIntent = PendingIntent.getActivity(FcmService.this, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        contentIntent = PendingIntent.getActivity(FcmService.this, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap).setSummaryText(nBody);

                    Notification notification = new NotificationCompat.Builder(
                            FcmService.this, CHANNEL_ID)
                            .setContentTitle(nTitle)
                            .setContentText(nBody)
                            .setLargeIcon(bitmap)
                            .setSmallIcon(R.drawable.ic_bird_logo)
                            .setContentIntent(contentIntent)
                            .setStyle(bigPicStyle).build();
                    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    // Auto-cancel removes the notification when the user taps it.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    mNotificationManager.notify(NOTIFICATION_ID, notification);

                }
            }.execute();

        }
    }

    /**
     * Tapping the notification opens MainActivity with the signal ID in the "job_post_id" extra.
     * On Android 8+ the channel's settings take precedence over the sound, lights and priority set
     * here.
     */
    private NotificationCompat.Builder getNotificationBuilder(String title, String body, Bitmap bitmap) {

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("job_post_id", signal_id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = null;
        // From Android 12 on, a PendingIntent must state its mutability, and creating one without
        // FLAG_IMMUTABLE or FLAG_MUTABLE fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri soundId = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle()
                .bigPicture(bitmap).setSummaryText(body);

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_fcm_notification)
                .setColor(ContextCompat.getColor(this, R.color.colorOrange))
                .setContentTitle(title)
                .setContentText(body)
                .setLargeIcon(bitmap)
                .setLights(Color.RED, 1, 1)
                .setContentIntent(contentIntent)
                .setSound(soundId)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);
    }

    private void showNotification(String title, String body, Bitmap bitmap) {
        NotificationCompat.Builder builder = getNotificationBuilder(title, body, bitmap);
        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
    }


    /**
     * Performs blocking network I/O, so it must run off the main thread, as both tasks do. Any
     * IOException, including a malformed URL, yields null, and decodeStream also returns null when
     * the bytes are not an image. Callers pass the bitmap to the notification even when it is
     * null.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (IOException e) {

            return null;
        }

    }

}
