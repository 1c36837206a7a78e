/*
 * Opens PrivacyPolicyActivity and checks that its WebView loaded the bundled privacy.html asset
 * and that the asset holds HTML. Clicking the first child of the WebView's parent must finish the
 * activity.
 */
package com.dorletor.fortune_traders.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorletor.fortune_traders.AppHost;
import com.dorletor.fortune_traders.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void showsThePolicyPageAndGoesBack() throws Exception {
        AppHost.prepare();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView page = policy.findViewById(R.id.web_view);
        // The WebView shadow records the last URL passed to it, here the asset URL.
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream html = policy.getAssets().open("privacy.html")) {
            assertTrue(new String(html.readAllBytes(), "UTF-8").contains("<html"));
        }
        ((ViewGroup) page.getParent()).getChildAt(0).performClick();
        assertTrue(policy.isFinishing());
    }
}
