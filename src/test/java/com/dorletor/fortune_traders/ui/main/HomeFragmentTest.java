/*
 * Exercises MainActivity's Home tab against the market service and the database. The first test
 * pauses animation frames, then closes an activity just after its first price response, while
 * colour flashes are still due; it then lets those flashes come due with no activity left. A
 * second activity is then checked for its slides and dots, sentiment, BTC summary, coin rows, the
 * notification and upgrade buttons, and whether a replaced Home still follows slide changes. The
 * second test swaps the app's static CoinGecko service through reflection for one backed by a
 * MarketServer with no ada, and restores it in finally so later tests get the original.
 */
package com.dorletor.fortune_traders.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.dorletor.fortune_traders.AppHost;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.api.coin_gecko.CoinGeckoApiClient;
import com.dorletor.fortune_traders.api.coin_gecko.CoinGeckoApiServices;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import replacement.MarketServer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * The price and 24h views of four coins, in pairs and in display order; the expected row
     * strings in both tests follow this order.
     */
    private static final int[] ROWS = {R.id.txt_price_eth, R.id.txt_24h_eth, R.id.txt_price_bnb, R.id.txt_24h_bnb,
            R.id.txt_price_usdt, R.id.txt_24h_usdt, R.id.txt_price_ada, R.id.txt_24h_ada};

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("trader@example.com", "secret1");
    }

    @Test
    public void homeShowsSlidesSentimentAndPricesAndOpensItsScreens() throws Exception {
        // Closed right after a price response: the colour flashes still due find no context and skip.
        // Animation frames wait for the clock here, so those flashes are still due at the close.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the ETH change row is filled, so the close below happens right after a price
        // response.
        assertTrue(AppHost.await(() -> text(closed.get(), R.id.txt_24h_eth).length() > 0));
        closed.pause().stop().destroy();
        // There is no assertion here: the test passes this stretch as long as the flashes coming
        // due after destroy throw nothing.
        AppHost.run(1000);
        // Frames are unpaused before the second activity is built, so its animation frames are not
        // held back.
        ShadowChoreographer.setPaused(false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the last coin row, the BTC price and the sentiment value together, so every
        // check below reads loaded views.
        assertTrue(AppHost.await(() -> text(main, R.id.txt_price_ada).length() > 0
                && text(main, R.id.txt_btc_price).length() > 0 && text(main, R.id.txt_fear_greed_value).length() > 0));
        // Two slides at the start, and one dot per slide.
        assertEquals(2, ((ViewPager2) main.findViewById(R.id.view_pager)).getAdapter().getItemCount());
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.dots_container)).getChildCount());
        // A slide added while Home is shown: one dot per slide, not a second set.
        FirebaseDatabase.getInstance().getReference("sliders/2/url").setValue("http://127.0.0.1/sliders/slide3.png");
        AppHost.run(0);
        assertEquals(3, ((ViewPager2) main.findViewById(R.id.view_pager)).getAdapter().getItemCount());
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.dots_container)).getChildCount());
        assertEquals("Greed 62", text(main, R.id.txt_fear_greed_title) + " " + text(main, R.id.txt_fear_greed_value));
        assertEquals("$67250.12 1.85% $1,325,430,000,000 $28,450,000,000", text(main, R.id.txt_btc_price) + " "
                + text(main, R.id.txt_btc_change_24h) + " " + text(main, R.id.txt_btc_market_cap) + " "
                + text(main, R.id.txt_btc_total_volume));
        // Each text is followed by one space, which is why the expected string ends with a space.
        StringBuilder rows = new StringBuilder();
        for (int id : ROWS) rows.append(text(main, id)).append(' ');
        assertEquals("3520.45 +2.4% 585.3 -0.9% 1.0 +0.0% 0.4512 +1.0% ", rows.toString());

        main.findViewById(R.id.img_notification).performClick();
        AppHost.run(500);
        assertEquals(NotificationsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ln_upgrade).performClick();
        AppHost.run(500);
        // getNextStartedActivityForResult returns both the intent and the request code that the
        // upgrade click used.
        ShadowActivity.IntentForResult upgrade = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ProfileActivity.class.getName(), upgrade.intent.getComponent().getClassName());
        assertEquals(4000, upgrade.requestCode);

        // Once another tab replaces Home, slide changes no longer reach its old dots.
        LinearLayout dots = main.findViewById(R.id.dots_container);
        // The dots container was captured above because, once Home is replaced, findViewById would
        // not find its old view.
        main.findViewById(R.id.futuresFragment).performClick();
        AppHost.run(0);
        // Index 3 adds a fourth slide; the old container must still hold the three dots it had.
        FirebaseDatabase.getInstance().getReference("sliders/3/url").setValue("http://127.0.0.1/sliders/slide4.png");
        AppHost.run(0);
        assertEquals(3, dots.getChildCount());
    }

    @Test
    public void coinRowsStayUntilAllFourCoinsAreListed() throws Exception {
        // The app's CoinGecko service, built once, is pointed at a market without ada for this test.
        MarketServer partial = new MarketServer(Paths.get("src/test/resources/market_without_ada.json"));
        // requestApi is a private static field, so it is read and written with a null target after
        // setAccessible.
        Field api = CoinGeckoApiClient.class.getDeclaredField("requestApi");
        api.setAccessible(true);
        // The original service is saved so the finally block can put it back.
        Object served = api.get(null);
        // Builds a service the same way, with the RxJava3 call adapter and Gson converter, but
        // with the partial server's base URL plus "api/v3/".
        api.set(null, new Retrofit.Builder().baseUrl(partial.start() + "api/v3/")
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(CoinGeckoApiServices.class));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The BTC change value shows that the partial market response has arrived.
            assertTrue(AppHost.await(() -> text(main, R.id.txt_btc_change_24h).equals("-3.5%")));
            // Extra time lets any late row update happen; with ada missing, all eight coin rows
            // must stay empty.
            AppHost.run(2000);
            for (int id : ROWS) assertEquals("", text(main, id));
        } finally {
            // Restores the service and stops the server even if an assertion above failed.
            api.set(null, served);
            partial.stop();
        }
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
