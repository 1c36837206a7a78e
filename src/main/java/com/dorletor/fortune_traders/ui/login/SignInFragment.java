package com.dorletor.fortune_traders.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseUser;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.auth.AuthConfig;
import com.dorletor.fortune_traders.ui.intro.SplashActivity;
import com.dorletor.fortune_traders.utils.JavaUtils;

/**
 * Sign-in screen, the twin of SignUpFragment. It checks the input here, passes it to AuthConfig,
 * and receives the result back through itself as the OnAuthListener.
 */
public class SignInFragment extends Fragment implements View.OnClickListener, AuthConfig.OnAuthListener {

    private EditText et_email, et_password;

    private FragmentLaunchListener listener;

    /**
     * This must be set before the sign-up link is tapped, because the click calls the listener
     * without checking it.
     */
    public void setFragmentLaunchListener(FragmentLaunchListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);

        et_email = view.findViewById(R.id.et_email);
        et_password = view.findViewById(R.id.et_password);
        view.findViewById(R.id.btn_sign_in).setOnClickListener(this);
        view.findViewById(R.id.txt_forget_password).setOnClickListener(this);
        view.findViewById(R.id.txt_sign_up).setOnClickListener(this);

        JavaUtils.isDarkMode(getContext());

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in:
                // The same checks, in the same order and with the same toasts, as SignUpFragment.
                if (!TextUtils.isEmpty(et_email.getText().toString())) {
                    String email = et_email.getText().toString().trim();
                    String pwd = et_password.getText().toString();
                    if (JavaUtils.isValidEmail(email)) {
                        if (!TextUtils.isEmpty(pwd)) {
                            if (pwd.length() >= 8) {
                                AuthConfig.signInWithEmailPassword(this, getActivity(), email, pwd);
                            } else {
                                Toast.makeText(getContext(), "Password required at least 8 characters", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "Password field should not be empty!!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "Invalid Email Address!!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.txt_forget_password:
                startActivity(new Intent(getContext(), ResetEmailActivity.class));
                break;
            case R.id.txt_sign_up:
                listener.onFragmentLaunch("TAG_FRAG_SIGN_UP");
                break;
        }
    }

    @Override
    public void onSignInComplete(FirebaseUser user) {
        // A null user does nothing (AuthConfig has shown the error). Otherwise SplashActivity loads
        // or creates the profile and routes on, in a fresh task so Back cannot return to login.
        if (user != null && getActivity() != null) {
            Intent splash = new Intent(getActivity(), SplashActivity.class);
            splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(splash);
            getActivity().finish();
        }
    }

    @Override
    public void onSignUpComplete(FirebaseUser user) {

    }
}
