/*
 * onCreate wires the reset button and the back arrow. A reset click trims the text and checks it
 * with JavaUtils.isValidEmail, and only after that calls the auth service. On success it shows a
 * toast and closes the screen; on failure it shows a toast and leaves the screen open for another
 * try.
 */
package com.dorletor.fortune_traders.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.utils.JavaUtils;

/**
 * Asks the auth service to send a password reset email to the address entered.
 */
public class ResetEmailActivity extends AppCompatActivity {

    /**
     * Set in onCreate before the listeners are wired, and read on each click, so the latest text
     * is the one sent.
     */
    private EditText et_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_email);
        et_email = findViewById(R.id.et_email);

        findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = et_email.getText().toString().trim();
                if (!JavaUtils.isValidEmail(email)) {
                    Toast.makeText(ResetEmailActivity.this, "Invalid Email Address!!", Toast.LENGTH_SHORT).show();
                    // An invalid address stops here, so no request reaches the auth service.
                    return;
                }
                FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(ResetEmailActivity.this, "Reset link sent to your email!!", Toast.LENGTH_SHORT).show();
                        // Closing the screen returns the user to the screen that opened it.
                        finish();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The exception is not shown, so every failure shows the same text.
                        Toast.makeText(ResetEmailActivity.this, "Failed to send reset email!!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass's back handling directly, which finishes this screen just
                // as the system Back button does.
                ResetEmailActivity.super.onBackPressed();
            }
        });

        JavaUtils.isDarkMode(this);
    }
}
