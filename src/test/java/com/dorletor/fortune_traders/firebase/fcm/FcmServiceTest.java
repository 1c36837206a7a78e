/*
 * Hands one push message directly to a Robolectric-built FcmService while a user is signed in,
 * then checks both effects. The first is a single record under that user's notifications path,
 * holding the message fields and its own key. The second is one posted notification carrying the
 * title and body. The record is read through a value listener after the looper runs; the
 * notification is polled for, because it may be posted later.
 */
package com.dorletor.fortune_traders.firebase.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.dorletor.fortune_traders.AppHost;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A push message is stored under the signed-in user's notifications and shown. */
@RunWith(RobolectricTestRunner.class)
public class FcmServiceTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    @Test
    public void messageStoredAndNotified() throws Exception {
        // Creating the account also signs it in. The notifications path below reads getCurrentUser
        // without waiting on this task.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        // The message is data only: the image is empty and the timestamp is passed as text.
        Robolectric.setupService(FcmService.class).onMessageReceived(new RemoteMessage.Builder("x")
                .addData("title", "New signal").addData("message", "BTC long").addData("notification_type", "signal")
                .addData("image", "").addData("timestamp", "1700000000000").addData("signal_id", "fs_01").build());

        // Every child under the user's notifications is collected, so a second stored copy would
        // show up in the count.
        List<DataSnapshot> stored = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference("users/" + FirebaseAuth.getInstance().getCurrentUser().getUid()
                + "/notifications").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                snapshot.getChildren().forEach(stored::add);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // run(0) executes what is already queued on the main looper, which includes the listener's
        // first delivery.
        AppHost.run(0);
        assertEquals(1, stored.size());
        Map<?, ?> record = stored.get(0).getValue(Map.class);
        // The record's notification_id must equal the key it is stored under.
        assertEquals(stored.get(0).getKey(), record.get("notification_id"));
        assertEquals("New signal", record.get("title"));
        assertEquals("fs_01", record.get("signal_id"));
        // The timestamp went in as the string 1700000000000 and must come back as a number. Going
        // through Number accepts a Long or a Double from the map.
        assertEquals(1700000000000L, ((Number) record.get("timestamp")).longValue());

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Posting can lag the database write, so the count is polled for up to about ten seconds
        // rather than read once.
        assertTrue(AppHost.await(() -> shadowOf(manager).size() == 1));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New signal", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("BTC long", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
