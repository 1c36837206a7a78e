/*
 * Follows connectivity along two paths. End to end, SubscriptionActivity and SplashActivity react
 * to what the shadow ConnectivityManager reports. Directly, each UserTask action string is passed
 * to executeTask with a recording listener. noNetwork clears the active network for the rest of a
 * test, and dialogShown reads the newest Robolectric dialog. Each test begins with
 * AppHost.prepare, which sets App.IS_ONLINE to false and sends the sticky connectivity broadcast
 * again.
 */
package com.dorletor.fortune_traders.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.dorletor.fortune_traders.App;
import com.dorletor.fortune_traders.AppHost;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.ui.intro.SplashActivity;
import com.dorletor.fortune_traders.ui.login.LoginChooseActivity;
import com.dorletor.fortune_traders.ui.main.SubscriptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** NetworkStateReceiver and UserTask report connectivity to the screens. */
@RunWith(RobolectricTestRunner.class)
public class UserTaskTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    /**
     * setup takes the activity through create, start and resume and makes it visible.
     */
    private <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Null active network info is the no-network case, seen by every screen built afterwards.
     */
    private static void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * A dialog that was created but has since been dismissed does not count.
     */
    private static boolean dialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void connectivityReachesSplashAndSubscriptions() {
        // With the default network, this screen is expected to mark the app online and show no
        // dialog.
        start(SubscriptionActivity.class);
        assertTrue(App.IS_ONLINE);
        assertFalse(dialogShown());

        noNetwork();
        // The network is removed before the splash is built, so the splash starts out offline.
        SplashActivity splash = start(SplashActivity.class);
        // After one second the splash shows the no-network action string itself as its status
        // text.
        AppHost.run(1000);
        assertEquals(UserTask.ACTION_NO_NETWORK_CONNECTION, ((TextView) splash.findViewById(R.id.txt_status)).getText().toString());
        // A second subscriptions screen, built with no network, turns the flag off and shows the
        // no-internet dialog.
        start(SubscriptionActivity.class);
        assertFalse(App.IS_ONLINE);
        assertTrue(dialogShown());
    }

    /** Only the ping and mobile data report online; a null listener marks the app offline, with the dialog when there is no network. */
    @Test
    public void executeTaskActions() {
        // Any activity will do: it only hosts the dialog that executeTask may show.
        Activity activity = start(LoginChooseActivity.class);
        List<Boolean> online = new ArrayList<>();
        NetworkStateReceiver.OnInternetAccess listener = (action, isOnline) -> online.add(isOnline);
        // Seven calls, including a Wi-Fi action joined with the no-internet suffix and a null
        // action. The listener hears every call, and only the ping and mobile-data actions report
        // true.
        for (String action : new String[]{UserTask.ACTION_SERVER_PINGING, UserTask.ACTION_MOBILE_DATA_CONNECTION,
                UserTask.ACTION_NO_INTERNET_CONNECTION, UserTask.ACTION_NO_NETWORK_CONNECTION,
                UserTask.ACTION_WIFI_CONNECTION + UserTask.ACTION_NO_INTERNET_CONNECTION, UserTask.ACTION_CHECKING_CONNECTION, null}) {
            UserTask.executeTask(activity, action, listener);
        }
        assertEquals(Arrays.asList(true, true, false, false, false, false, false), online);
        // The flag is still true after the later offline reports, so executeTask is expected to
        // leave it alone when a listener is given.
        assertTrue(App.IS_ONLINE);

        // Without a listener, even the ping action marks the app offline. The network is still
        // there, so no dialog appears.
        UserTask.executeTask(activity, UserTask.ACTION_SERVER_PINGING, null);
        assertFalse(App.IS_ONLINE);
        assertFalse(dialogShown());
        noNetwork();
        // The same call made after the network is cleared brings up the dialog.
        UserTask.executeTask(activity, UserTask.ACTION_SERVER_PINGING, null);
        assertTrue(dialogShown());
    }
}
