/*
 * Checks NotificationsActivity for a signed-in user. With no notifications, the warning view is
 * visible. Two pushes under the user's notifications node must hide it and fill the list, with the
 * one pushed last in the first row. The activity is then paused and stopped, and a third push,
 * with no image, must leave the list at two. After restart and resume, the list must show three
 * with the newest first.
 */
package com.dorletor.fortune_traders.ui.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorletor.fortune_traders.AppHost;
import com.dorletor.fortune_traders.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** The signed-in user's notifications, newest first; none: the warning. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    @Test
    public void notificationsNewestFirst() {
        // The user is created before the activity is built, so the screen reads the signed-in
        // user's node.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        ActivityController<NotificationsActivity> controller = Robolectric.buildActivity(NotificationsActivity.class).setup();
        NotificationsActivity activity = controller.get();
        AppHost.run(100);
        View warning = activity.findViewById(R.id.txt_warning_);
        assertEquals(View.VISIBLE, warning.getVisibility());

        // The same path the screen reads: the notifications node under the current user's uid.
        DatabaseReference notifications = FirebaseDatabase.getInstance()
                .getReference("users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/notifications");
        // "newer" is pushed second, and the checks below expect it in the first row.
        for (String title : new String[]{"older", "newer"}) {
            notifications.push().setValue(Map.of("title", title, "message", "BTC", "image", "",
                    "timestamp", System.currentTimeMillis()));
        }
        AppHost.run(100);
        assertEquals(View.GONE, warning.getVisibility());
        RecyclerView list = activity.findViewById(R.id.rv_notification);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("newer", ((TextView) list.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());

        // Stopped, the screen doesn't listen; back in front it reads again, a push without an image too.
        controller.pause().stop();
        // This map has no "image" key, so the list must also handle a notification without an
        // image.
        notifications.push().setValue(Map.of("title", "newest", "message", "ETH", "timestamp", System.currentTimeMillis()));
        AppHost.run(100);
        // Still two: the push made while stopped has not reached the list.
        assertEquals(2, list.getAdapter().getItemCount());
        controller.restart().resume();
        AppHost.run(100);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("newest", ((TextView) list.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
    }
}
