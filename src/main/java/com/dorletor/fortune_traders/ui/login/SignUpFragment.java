/*
 * Collects an email and password, checks them on the device, and passes valid pairs to
 * AuthConfig.signUpWithEmailPassword with itself as the OnAuthListener. When AuthConfig reports a
 * created user through onSignUpComplete, the fragment asks its FragmentLaunchListener to switch to
 * the sign-in fragment. The forgot-password text opens ResetEmailActivity instead. The host must
 * call setFragmentLaunchListener before a sign-up can complete.
 */
package com.dorletor.fortune_traders.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.auth.AuthConfig;
import com.dorletor.fortune_traders.utils.JavaUtils;

public class SignUpFragment extends Fragment implements View.OnClickListener, AuthConfig.OnAuthListener {

    private static final String TAG = SignUpFragment.class.getSimpleName();
    private EditText et_email, et_password;
    private TextView txt_forget_password;
    private FirebaseAuth mAuth;

    private FragmentLaunchListener listener;

    /**
     * Must be called before any sign-up completes, because onSignUpComplete calls the listener
     * without a null check.
     */
    public void setFragmentLaunchListener(FragmentLaunchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);

        et_email = view.findViewById(R.id.et_email);
        et_password = view.findViewById(R.id.et_password);
        txt_forget_password = view.findViewById(R.id.txt_forget_password);
        // The button and the forgot-password text both route to onClick, which tells them apart by
        // view id.
        view.findViewById(R.id.btn_sign_up).setOnClickListener(this);
        txt_forget_password.setOnClickListener(this);

        // Initialize Auth
        mAuth = FirebaseAuth.getInstance();

        JavaUtils.isDarkMode(getContext());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_up:
                // The checks run in order and stop at the first failure, each with its own toast.
                // An empty email field is the one case that shows nothing and does nothing.
                if (!TextUtils.isEmpty(et_email.getText().toString())) {
                    // The email is trimmed before validation, but the password is used as typed,
                    // so leading or trailing spaces count toward its length.
                    String email = et_email.getText().toString().trim();
                    String pwd = et_password.getText().toString();
                    if (JavaUtils.isValidEmail(email)) {
                        if (!TextUtils.isEmpty(pwd)) {
                            // Length is counted in chars, so "abcd 123" (8) passes and "abc1234"
                            // (7) shows the toast.
                            if (et_password.getText().toString().length() >= 8) {
                                // The outcome arrives later through onSignUpComplete on this
                                // fragment.
                                AuthConfig.signUpWithEmailPassword(this, this.getActivity(), email, pwd);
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
        }
    }

    @Override
    public void onSignInComplete(FirebaseUser mUser) {

    }

    @Override
    public void onSignUpComplete(FirebaseUser user) {
        // A null user leaves this screen as it is. A non-null one switches to the fragment tagged
        // TAG_FRAG_SIGN_IN.
        if (user != null) {
            listener.onFragmentLaunch("TAG_FRAG_SIGN_IN");
        }
    }
}
