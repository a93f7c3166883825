/*
 * Runs the account sign-up screen: the form is checked locally, the email is checked remotely for
 * a mail server, a Firebase account is created, and the user is then registered on the VPN backend
 * before moving on to the policy screen. Each stage is an asynchronous callback that starts the
 * next, so control passes onClick, create_user, the Firebase completion listener, then
 * send_user_to_server. The form is disabled before this chain starts, and failure branches
 * re-enable it with setItemTo(true). On success the activity finishes instead, and the new user's
 * uid and email are left in shared state for later screens.
 */
package com.prirovio.securevpn.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseActivity implements  View.OnClickListener {

    Context context;
    private EditText email_et;
    private EditText pass_et ;
    private EditText conf_et;
    private Button log_pressed;
    private Button create_pressed;
    private TextView bysub;
    AppEventsLogger logger;
    private FirebaseAnalytics mFirebaseAnalytics;

    private FirebaseAuth mAuth;

    /**
     * Toggles the two buttons and all three text fields together, so no second request can start
     * while one is in flight; the bysub link is not included and stays clickable.
     */
    private void setItemTo(boolean newStat) {
        create_pressed.setEnabled(newStat);
        log_pressed.setEnabled(newStat);
        email_et.setEnabled(newStat);
        pass_et.setEnabled(newStat);
        conf_et.setEnabled(newStat);
    }


    /**
     * Expects an already trimmed email and a password that passed the length and confirmation
     * checks in onClick, with the form already disabled by the caller.
     */
    void create_user(final String email, final String pass) {

        String urlGetVerifyEmail = "https://email-check.example/api/verifyEmail/" + Uri.encode(email);
        StringRequest postVerifyEmail = new StringRequest(Request.Method.GET, urlGetVerifyEmail, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The account is only created when the email's domain has an MX record
                boolean has_mx = false;
                try {
                    JSONObject res = new JSONObject(response);
                    Log.d("mxaaa", "onResponse: " + res.isNull("mx_found"));
                    // isNull is true both when the key is missing and when it holds JSON null, so
                    // either case counts as no mail server; malformed JSON throws and also lands
                    // on false in the catch below.
                    has_mx = (res.isNull("mx_found")) ? false : (boolean) res.get("mx_found");
                    Log.d("dev test", "onResponse:2 " + res.get("mx_found"));
                } catch (JSONException e) {
                    has_mx = false;
                }
                if (!has_mx) {
                    Toast.makeText(getApplicationContext(), "Please enter a valid email.", Toast.LENGTH_SHORT).show();
                    setItemTo(true);

                    return;
                }
                mAuth.createUserWithEmailAndPassword(email, pass).addOnCompleteListener(SignUpActivity.this, new OnCompleteListener<AuthResult>() {

                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // uid and email are kept as shared activity state so that screens
                            // opened after this one can read the signed-in account without asking
                            // Firebase again.
                            uid = task.getResult().getUser().getUid();
                            BaseActivity.email = task.getResult().getUser().getEmail();


                            // Backend registration runs only after Firebase creation succeeds,
                            // because it needs an ID token from the newly signed-in user.
                            send_user_to_server();

                            // The OneSignal tag and the registration analytics are sent right
                            // away, before the backend call in send_user_to_server has answered.
                            OneSignal.sendTag("signin", "true");

                            //FB tracking
                            logCompleteRegistrationEvent("password");

                        } else {
                            Log.w("firebase", "createUserWithEmail:failure", task.getException());
                            Toast.makeText(SignUpActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            setItemTo(true);
                        }

                    }

                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure of the email check only re-enables the form; no
                // message is shown and no account is created.
                setItemTo(true);
            }
        });
        // Adding request to request queue

        RequestQueue queue = HelperClass.getRequestQueue(this);

        queue.add(postVerifyEmail);

    }




    /**
     * Forces a fresh ID token, fetches the account's details for this app name from the backend,
     * copies premium status, email, plan, expiry and trial flag into shared state, then opens the
     * policy screen.
     */
    public void get_user(){
        final FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();

        mUser.getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    public void onComplete(Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();
                            Log.d("getToken", "token received");
                            String url = "https://api.vpn-backend.example/userApi/get-user-details/" + idToken + "/" + "PANTHERVPN";
                            StringRequest tokenRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    try {
                                        Log.d("onResponse", "onResponse: " + response);


                                        JSONObject userResponse = new JSONObject(response);
                                        if (userResponse.has("premium")) {
                                            // premiumServers keeps its previous value when the
                                            // response has no premium key.
                                            premiumServers = (boolean) userResponse.get("premium");

                                        }
                                        if (userResponse.has("email")){
                                            email = (String) userResponse.get("email");

                                        }

                                        if (premiumServers) {
                                            // Subscription details are read only for premium
                                            // users; the nested object is reparsed from its string
                                            // form so both object and string values are accepted.
                                            JSONObject subscription_details = new JSONObject(userResponse.get("subscription_details").toString());
                                            if (subscription_details.has("plan")) {
                                                currentSKU = (String) subscription_details.get("plan");

                                            }
                                            if (subscription_details.has("expiryDate")){
                                                String dd = subscription_details.get("expiryDate").toString();
                                                // The pattern reads timestamps with milliseconds and
                                                // a numeric offset such as +05:30, and outFormat
                                                // rewrites them as a short month name, day and year
                                                // for display.
                                                SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSxxx");
                                                Date date = null;
                                                try {
                                                    date = inFormat.parse(dd);
                                                } catch (ParseException e) {
                                                }
                                                SimpleDateFormat outFormat = new SimpleDateFormat("MMM dd,yyyy");
                                                String ourTime = outFormat.format(date);
                                                experyDate = ourTime;
                                            }

                                        }

                                        // didTrial depends only on whether subscription_details
                                        // exists, so a non-premium user who has that key is still
                                        // marked as having had a trial.
                                        if (userResponse.has("subscription_details")) {
                                            didTrial = true;
                                        } else {
                                            didTrial = false;
                                        }


                                        Intent intent = new Intent(SignUpActivity.this, PolicyActivity.class);
                                        startActivity(intent);
                                        finish();


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // The finally block re-enables the form on success as well
                                        // as on a JSON error, but only the success path leaves the
                                        // screen.
                                        setItemTo(true);
                                    }


                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    setItemTo(true);

                                }
                            });

                            RequestQueue queue = HelperClass.getRequestQueue(getApplicationContext());

                            queue.add(tokenRequest);

                        } else {
                            setItemTo(true);
                        }
                    }
                });

    }

    /**
     * Reports a completed registration to the Facebook logger, tagged with the given method, and
     * records a matching Adjust event by its token; logger must already be set, which onCreate
     * does.
     */
    public void logCompleteRegistrationEvent(String registrationMethod) {
        Bundle parameters = new Bundle();


        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
        AdjustEvent adjustEvent = new AdjustEvent("kiyla1");
        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, and the explicit intent then reopens MainActivity so back
        // leads to the main screen rather than to whatever was below.
        super.onBackPressed();
        Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.creat_pressed:
                final String pass = pass_et.getText().toString();
                final String email = email_et.getText().toString();
                if(pass.equals("") || email.trim().equals("") ||
                        Character.isWhitespace(email.charAt(0)) || pass.contains(" ")){
                    Toast.makeText(SignUpActivity.this, "Invalid email or password" ,Toast.LENGTH_SHORT).show();
                    return;
                }

                // A five-character password such as "abc12" stops here; the confirmation field is
                // compared only once the length check passes.
                if(pass.length()<6){
                    Toast.makeText(SignUpActivity.this, "Password should be at least 6 characters",Toast.LENGTH_SHORT).show();
                } else if(!pass.equals(conf_et.getText().toString())){
                    Toast.makeText(SignUpActivity.this, "Passwords didn't match" ,Toast.LENGTH_SHORT).show();

                }else {
                    // The form is locked before the network chain starts; each failure branch
                    // later unlocks it.
                    setItemTo(false);

                    create_user(email.trim(), pass);
                }
                break;
            case R.id.login_but:

                // Switching to the login screen finishes this one, so back from login does not
                // return here.
                Intent intent = new Intent(SignUpActivity.this, RealLoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.panther_create_ly);
        context = this;

        email_et = findViewById(R.id.email_id);
        pass_et = findViewById(R.id.pass_id);
        conf_et = findViewById(R.id.confirm_id);
        bysub = findViewById(R.id.textView8);
        // The bysub text opens PolicyBeforeActivity and closes sign-up, unlike the buttons, which
        // go through onClick.
        bysub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignUpActivity.this, PolicyBeforeActivity.class);
                startActivity(intent);
                finish();


            }


        });

        log_pressed = findViewById(R.id.login_but);
        log_pressed.setOnClickListener(this);
        create_pressed = findViewById(R.id.creat_pressed);
        create_pressed.setOnClickListener(this);

        logger = AppEventsLogger.newLogger(this);

        mAuth = FirebaseAuth.getInstance();
    }


    /**
     * Called only after a successful Firebase sign-up, so getCurrentUser is the account just
     * created; it posts that user's email and a fresh ID token to the backend's create-user
     * endpoint.
     */
    public void send_user_to_server() {

        final RequestQueue requestQueue = HelperClass.getRequestQueue(this);
        final FirebaseUser mUser = mAuth.getCurrentUser();


        // Passing true forces a token refresh rather than reusing a cached one, so the backend
        // receives a currently valid token.
        mUser.getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    public void onComplete(Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();
                            String url = "https://api.vpn-backend.example/userApi/create-user";
                            JSONObject jsonBody = new JSONObject();
                            try {
                                jsonBody.put("platform", "ANDROID");
                                jsonBody.put("email", mUser.getEmail());
                                jsonBody.put("token", idToken);
                                // A put failure is only logged, so the request is still sent with
                                // whatever fields were added before the error.
                                jsonBody.put("appname", "PANTHERVPN");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Register the new user on the backend
                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject responsePost) {
                                    Log.d("devlog", "send_user_to_server: 4");
                                    Intent intent = new Intent(SignUpActivity.this, PolicyActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // When the backend rejects or cannot be reached, the Firebase
                                    // account is deleted so that a retry with the same email is
                                    // not refused as already registered.
                                    mUser.delete();
                                    setItemTo(true);
                                }
                            }){
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("Content-Type", "application/json");
                                    return params;
                                }
                            };

                            Bundle params = new Bundle();

                            requestQueue.add(jsonObjectRequest);

                            // The sign-up analytics event is logged with an empty bundle right
                            // after the request is queued, so it counts attempts whether or not
                            // the backend accepts the user.
                            mFirebaseAnalytics.logEvent("signUpAction", params);



                        } else {
                            // By this point the Firebase account already exists. It is deleted
                            // with the form re-enabled, so a retry creates it afresh.
                            mUser.delete();
                            setItemTo(true);
                        }
                    }
                });


    }


}
