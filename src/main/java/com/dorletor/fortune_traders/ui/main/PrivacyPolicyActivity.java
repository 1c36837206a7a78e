/*
 * Shows the privacy policy, bundled as an app asset, in a WebView; back(View) closes the screen.
 */
package com.dorletor.fortune_traders.ui.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.utils.JavaUtils;

public class PrivacyPolicyActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        WebView webview = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl("file:///android_asset/privacy.html");

        JavaUtils.isDarkMode(this);
    }

    public void back(View view) {
        super.onBackPressed();
    }
}
