package com.dorletor.fortune_traders.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.dorletor.fortune_traders.App;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.db.model.UserProfile;
import com.dorletor.fortune_traders.utils.JavaUtils;

/**
 * Shows the loaded profile (name, email, coins, premium status), opens the subscription plans and
 * signs out. MainActivity reloads the profile when this returns (request code 4000), and its auth
 * state listener opens the login screen after a sign-out.
 */
public class ProfileActivity extends AppCompatActivity {

    private TextView txt_name, txt_email, txt_coins, txt_premium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        txt_name = findViewById(R.id.txt_name);
        txt_email = findViewById(R.id.txt_email);
        txt_coins = findViewById(R.id.txt_coins);
        txt_premium = findViewById(R.id.txt_premium);

        findViewById(R.id.btn_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, SubscriptionActivity.class));
            }
        });

        findViewById(R.id.btn_sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The premium flag and profile belong to this user, so they are not left for the next.
                App.PREMIUM_MEMBER = false;
                App.USER_PROFILE_GLOBAL = null;
                FirebaseAuth.getInstance().signOut();
                finish();
            }
        });

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        JavaUtils.isDarkMode(this);
    }

    /**
     * Shown again on every return, from the profile as last loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserProfile userProfile = App.USER_PROFILE_GLOBAL;
        if (userProfile != null) {
            txt_name.setText(userProfile.getUser_name());
            txt_email.setText(userProfile.getEmail());
            txt_coins.setText(getString(R.string.account_coins, userProfile.getCoins()));
        }
        txt_premium.setText(App.PREMIUM_MEMBER ? R.string.account_premium : R.string.account_free);
    }
}
