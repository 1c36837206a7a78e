package com.dorletor.fortune_traders.ui.login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dorletor.fortune_traders.App;
import com.dorletor.fortune_traders.R;

/**
 * Hosts the sign-in and sign-up fragments and switches between them by tag. It shows the fragment
 * named by the EXTRA_FRAGMENT extra, and the sign-in fragment when there is none.
 */
public class LoginActivity extends AppCompatActivity implements FragmentLaunchListener {

    public static final String EXTRA_FRAGMENT = "fragment";
    public static final String TAG_FRAG_SIGN_IN = "TAG_FRAG_SIGN_IN";
    public static final String TAG_FRAG_SIGN_UP = "TAG_FRAG_SIGN_UP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // While this screen is up, MainActivity's auth state listener does not open another login.
        App.IS_LOGIN_ACTIVITY = true;

        // Replaces any fragment restored by the system, so the shown one always has its listener.
        onFragmentLaunch(getIntent().getStringExtra(EXTRA_FRAGMENT));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.IS_LOGIN_ACTIVITY = false;
    }

    @Override
    public void onFragmentLaunch(String tag) {
        Fragment fragment;
        if (TAG_FRAG_SIGN_UP.equals(tag)) {
            SignUpFragment signUp = new SignUpFragment();
            signUp.setFragmentLaunchListener(this);
            fragment = signUp;
        } else {
            tag = TAG_FRAG_SIGN_IN;
            SignInFragment signIn = new SignInFragment();
            signIn.setFragmentLaunchListener(this);
            fragment = signIn;
        }
        // Kept in the intent, so a recreated activity shows the same fragment.
        getIntent().putExtra(EXTRA_FRAGMENT, tag);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .commit();
    }
}
