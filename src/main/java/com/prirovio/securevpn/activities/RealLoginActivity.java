/*
 * Signs a user in with email and password through Firebase Authentication, then loads the
 * account's subscription details from a backend and opens the main screen. A login click validates
 * the fields and disables the form with setItemTo(false). signin then authenticates with Firebase,
 * stores the uid and email, and calls get_user, which fetches a fresh ID token and sends it in a
 * Volley GET. The JSON reply fills premium, plan, expiry and trial state in inherited static
 * fields that other screens read, and each outcome of this chain ends in setItemTo(true).
 */
package com.prirovio.securevpn.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.onesignal.OneSignal;
import com.prirovio.HelperClass;
import com.prirovio.securevpn.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RealLoginActivity extends BaseActivity implements View.OnClickListener {
    private Button creat;
    private Button forgot;
    private EditText email_et;
    private EditText pass_et;
    private Button log;
    /**
     * Obtained in onCreate; signin and get_user both read it, so they can only run after onCreate
     * has set it.
     */
    private FirebaseAuth mAuth;

    /**
     * Runs only after a successful sign-in, so getCurrentUser() returns the user just
     * authenticated; passing true to getIdToken forces a refreshed token rather than a cached one.
     */
    public void get_user() {
        FirebaseUser currentUser = mAuth.getCurrentUser();

        currentUser.getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();
                            // The token and the app name travel as path segments of a GET, so the
                            // server gets the user's identity from the URL alone, with no body or
                            // extra headers.
                            String url = "https://api.vpnservice.example/userApi/get-user-details/" + idToken + "/PANTHERVPN";
                            Log.d("getToken", "token received");
                            RequestQueue queue = HelperClass.getRequestQueue(RealLoginActivity.this.getApplicationContext());

                            StringRequest stringRequest =
                                    new StringRequest(Request.Method.GET, url,
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    try {
                                                        Log.d("onResponse", "onResponse: " + response);
                                                        JSONObject jsonObject = new JSONObject(response);
                                                        // A missing key leaves the earlier value of the
                                                        // static field in place, so a reply without
                                                        // "premium" keeps whatever premiumServers already
                                                        // held.
                                                        if (jsonObject.has("premium")) {
                                                            premiumServers = (Boolean) jsonObject.get("premium");
                                                        }
                                                        if (jsonObject.has("email")) {
                                                            // Overwrites the email that signin copied from the
                                                            // Firebase user with the address the server returns.
                                                            email = (String) jsonObject.get("email");
                                                        }
                                                        if (premiumServers) {
                                                            // For a premium account subscription_details is
                                                            // required: if the key is absent, get throws
                                                            // JSONException, and the catch below shows the
                                                            // failure toast instead of opening the main screen.
                                                            JSONObject obj = new JSONObject(jsonObject.get("subscription_details").toString());
                                                            if (obj.has("plan"))
                                                                currentSKU = (String) obj.get("plan");
                                                            if (obj.has("expiryDate")) {
                                                                String dateString = obj.get("expiryDate").toString();
                                                                // Parses an ISO 8601 timestamp with milliseconds and
                                                                // an offset; the XXX pattern accepts either a "Z"
                                                                // suffix or a "+hh:mm" offset.
                                                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
                                                                Date date = null;
                                                                try {
                                                                    date = format.parse(dateString);
                                                                } catch (ParseException e) {
                                                                }
                                                                // Reformats as an abbreviated month, a two-digit
                                                                // day, a comma with no space after it, and a
                                                                // four-digit year, using the device's default locale
                                                                // and time zone.
                                                                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
                                                                if (date != null) {
                                                                    experyDate = sdf.format(date);
                                                                }
                                                            }
                                                        }
                                                        // didTrial only records whether the reply contains
                                                        // subscription_details at all, whether or not
                                                        // premium is true.
                                                        if (jsonObject.has("subscription_details")) {
                                                            didTrial = true;
                                                        } else {
                                                            didTrial = false;
                                                        }
                                                        Intent intent = new Intent(RealLoginActivity.this, MainActivity.class);
                                                        startActivity(intent);
                                                        // Finishing removes the login screen, so pressing
                                                        // back from MainActivity does not return here.
                                                        finish();

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        Toast.makeText(RealLoginActivity.this, "Authentication failed.",
                                                                Toast.LENGTH_SHORT).show();
                                                    } finally {
                                                        // Runs after success as well as after a JSON error,
                                                        // so the form is re-enabled even when finish() has
                                                        // already been called.
                                                        setItemTo(true);
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Toast.makeText(RealLoginActivity.this, "Authentication failed.",
                                                    Toast.LENGTH_SHORT).show();
                                            setItemTo(true);
                                        }
                                    });
                            queue.add(stringRequest);
                        } else {
                            // A failed token refresh only re-enables the form; no message is shown
                            // in this case.
                            setItemTo(true);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity by default; MainActivity is then started,
        // so backing out of login leads to the main screen.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.createCC_but:
                startActivity(new Intent(this, SignUpActivity.class));
                // Moving to sign-up closes the login screen, unlike the forgot-password route
                // below, where back returns here.
                finish();
                break;
            case R.id.forgot_but:
                startActivity(new Intent(this, ForgotActivity.class));
                break;
            case R.id.log_pressed:
                // Rejects an email or password that is blank after trimming, and any password that
                // contains a space. Only the email is trimmed before signing in; the password is
                // passed exactly as typed.
                if (email_et.getText().toString().trim().equals("") || pass_et.getText().toString().trim().equals("") || pass_et.getText().toString().contains(" ")) {
                    Toast.makeText(this, "Invalid email or password", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabling the form before the asynchronous sign-in blocks a second
                    // submission while one is in flight; each completion path re-enables it.
                    setItemTo(false);
                    this.signin(email_et.getText().toString().trim(), pass_et.getText().toString());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panther_login_ly);
        email_et = findViewById(R.id.email_id);
        pass_et = findViewById(R.id.pass_id);
        creat = findViewById(R.id.createCC_but);
        creat.setOnClickListener(this);
        forgot = findViewById(R.id.forgot_but);
        forgot.setOnClickListener(this);
        log = findViewById(R.id.log_pressed);
        log.setOnClickListener(this);
        mAuth = FirebaseAuth.getInstance();
    }

    public void setItemTo(Boolean enabled) {
        log.setEnabled(enabled);
        creat.setEnabled(enabled);
        forgot.setEnabled(enabled);
        email_et.setEnabled(enabled);
        pass_et.setEnabled(enabled);
    }

    /**
     * The listener is registered with this activity, so Firebase drops the callback if the
     * activity stops before sign-in completes.
     */
    void signin(String email, String password) {
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("firebase", "signInWithEmail:success");
                            // Tags this device's OneSignal record with signin set to true.
                            OneSignal.sendTag("signin", "true");
                            // uid and email are stored in inherited static fields before get_user
                            // runs, so they stay set even if the details request later fails.
                            uid = task.getResult().getUser().getUid();
                            BaseActivity.email = task.getResult().getUser().getEmail();
                            get_user();
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w("firebase", "signInWithEmail:failure", task.getException());
                            Toast.makeText(RealLoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            setItemTo(true);
                        }
                    }
                });


    }


}
