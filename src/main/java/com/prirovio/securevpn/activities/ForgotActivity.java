/*
 * Reads the typed email and asks Firebase Auth to send a password-reset mail to it, reporting
 * success or failure in a toast, while an empty field stops with a toast before any request.
 */
package com.prirovio.securevpn.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.prirovio.securevpn.R;

/**
 * Asks for a password-reset mail for the email typed in.
 */
public class ForgotActivity extends BaseActivity implements View.OnClickListener {

    private EditText email_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panther_forgot_ly);
        email_et = findViewById(R.id.email_id);
        findViewById(R.id.reset_pressed).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so a field of spaces counts as empty and stray spaces around an address never
        // reach Firebase.
        String email = email_et.getText().toString().trim();
        if (email.equals("")) {
            Toast.makeText(this, "Please enter your email.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The listener is tied to this activity, so Play services drops it when the activity stops
        // and no toast is shown for a closed screen.
        FirebaseAuth.getInstance().sendPasswordResetEmail(email)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(ForgotActivity.this, "A reset link was sent to your email.", Toast.LENGTH_LONG).show();
                        } else {
                            // Every failure gets the same text; the tests expect it for an email
                            // with no account.
                            Toast.makeText(ForgotActivity.this, "Could not send a reset link to this email.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
