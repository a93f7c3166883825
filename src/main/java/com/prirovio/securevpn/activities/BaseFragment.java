package com.prirovio.securevpn.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Chronometer;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state the fragments share. The statics are shared between MainFragment and
 * LocationsFragment: the chosen server and the connection as both screens see it.
 */
public class BaseFragment extends Fragment {

    protected Context contextCre;
    protected AppEventsLogger logger;
    protected Chronometer simpleChronometer;
    protected boolean isCount = false;

    /** CountryShort of the server to connect to; null until one is chosen. */
    public static String country_selected;
    /** Set by LocationsFragment when a new server was chosen, read by MainFragment.onResume. */
    public static boolean server_changed = false;
    public static boolean ui_change_main = false;
    /** True at start, until the onboarding timer has been scheduled once. */
    public static boolean isFirstTime = true;
    public static Boolean realconnect = false;
    public static Boolean isConnected = false;
    /** The last IP lookup's country, IP line and flag. */
    public static String country_temp;
    public static String ip_temp;
    public static Integer image_temp;

    public void logStartTrialEvent(String orderId, String currency, double amount) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, orderId);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        logger.logEvent(AppEventsConstants.EVENT_NAME_START_TRIAL, amount, parameters);
    }

    /**
     * Registers a purchase that is not confirmed yet (a trial or a pending payment) with the
     * backend, for the signed-in account. Without a signed-in account there is no one to register
     * it for.
     */
    public static void newpurchase(final String orderId, final String token, final String sku, final Context activity) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(Task<GetTokenResult> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                JSONObject body = new JSONObject();
                try {
                    body.put("orderId", orderId);
                    body.put("purchaseToken", token);
                    body.put("plan", sku);
                    body.put("token", task.getResult().getToken());
                    body.put("appname", "PANTHERVPN");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Volley.newRequestQueue(activity).add(new JsonObjectRequest(Request.Method.POST,
                        "https://api.vpnservice.example/userApi/new-purchase", body,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("newpurchase", "registered " + orderId);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("newpurchase", "onErrorResponse: " + error);
                            }
                        }));
            }
        });
    }
}
