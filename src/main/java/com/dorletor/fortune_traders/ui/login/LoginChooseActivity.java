package com.dorletor.fortune_traders.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.utils.JavaUtils;

/**
 * Lets the user choose between sign in and sign up. Both open LoginActivity, which shows the
 * fragment named by the EXTRA_FRAGMENT tag.
 */
public class LoginChooseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_choose);

        findViewById(R.id.btn_sign_in).setOnClickListener(this);
        findViewById(R.id.btn_sign_up).setOnClickListener(this);

        JavaUtils.isDarkMode(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_FRAGMENT,
                v.getId() == R.id.btn_sign_up ? LoginActivity.TAG_FRAG_SIGN_UP : LoginActivity.TAG_FRAG_SIGN_IN);
        startActivity(intent);
    }
}
