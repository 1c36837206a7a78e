/*
 * Both methods start an auth task and register a completion callback bound to the activity. On
 * success the callback passes the task's user to the matching listener method; on failure it hands
 * the task to showError.
 */
package com.dorletor.fortune_traders.firebase.auth;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Email and password sign-up and sign-in. Results come back through OnAuthListener; a failure
 * shows the exception's message as a toast and does not call the listener.
 */
public class AuthConfig {

    /**
     * Every implementer must supply both methods, even when it starts only one of the two flows.
     */
    public interface OnAuthListener {
        void onSignInComplete(FirebaseUser user);

        void onSignUpComplete(FirebaseUser user);
    }

    public static void signUpWithEmailPassword(OnAuthListener listener, Activity activity, String email, String password) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        // getResult is read only on success, where it holds the result.
                        listener.onSignUpComplete(task.getResult().getUser());
                    } else {
                        showError(activity, task);
                    }
                });
    }

    public static void signInWithEmailPassword(OnAuthListener listener, Activity activity, String email, String password) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        listener.onSignInComplete(task.getResult().getUser());
                    } else {
                        showError(activity, task);
                    }
                });
    }

    private static void showError(Activity activity, Task<AuthResult> task) {
        // A generic text is used when a failed task carries no exception.
        String message = task.getException() != null ? task.getException().getMessage() : "Authentication failed";
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
