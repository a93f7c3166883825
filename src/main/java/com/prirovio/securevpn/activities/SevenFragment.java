/*
 * Sells the yearly subscription through Google Play Billing and confirms each new purchase with a
 * backend before granting premium access. purchase() starts the billing flow for the yearly
 * product once the store is connected and product details are loaded. BillingClientLifecycle then
 * publishes purchases, and the observer set up in onCreate passes each unacknowledged one to
 * eventCheckSeven. That method POSTs the token and product to the server. For a confirmed paid
 * state it acknowledges the purchase, writes the plan into BaseActivity's static fields and closes
 * this screen if it is still resumed; it also records analytics for the yearly product.
 */
package com.prirovio.securevpn.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.appevents.AppEventsLogger;
import com.onesignal.OneSignal;
import com.prirovio.HelperClass;
import com.prirovio.securevpn.R;
import com.prirovio.securevpn.util.iap.BillingClientLifecycle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SevenFragment extends BaseFragment implements View.OnClickListener {
    private Button seven;
    private ImageView close;
    private static final String TAG = "ringo";
    private static final String DIALOG_TAG = "dialog";
    private BillingClientLifecycle billingClientLifecycle;
    /**
     * The activity captured in onCreate, before the observer is registered; it serves as the
     * Volley context and as the target of runOnUiThread.
     */
    private FragmentActivity sevenContext;
    private FragmentActivity context;
    private BillingClient mBillingClient;
    private View mScreenMain;
    private View mScreenWait;
    private ImageView mGasImageView;
    private List<String> skuList;
    private SkuDetails skuDetails6m;
    private SkuDetails skuDetails1m;
    private SkuDetails skuDetails1y;
    /**
     * True between onResume and onStop; it guards the back-stack pop after a confirmed purchase,
     * so the fragment manager is not touched while the screen is not shown.
     */
    private Boolean isOnScreen = false;


    /**
     * Asks the server to validate one purchase. A new Volley queue is created for each call from
     * the given context, and Volley delivers the response on the main thread by default.
     */
    private void eventCheckSeven(final Purchase purchase, final FragmentActivity context) {

        String url = "https://api.vpnservice.example/adminApi/getPaidContent/";
        RequestQueue queue = Volley.newRequestQueue(context);

        StringRequest stringRequest =
                new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // isSuccessful is read as text and then parsed, so a boolean
                                    // true and the string "true" in any letter case both count;
                                    // any other value skips all further handling.
                                    Boolean valid = Boolean.parseBoolean(jsonObject.get("isSuccessful").toString());

                                    if (valid) {

                                        // The payload may arrive as a nested object or as a JSON
                                        // string; converting it to text and parsing it again
                                        // handles both.
                                        String payload = jsonObject.get("payload").toString();
                                        JSONObject payloastJson = new JSONObject(payload);


                                        Log.d("izno", "paymentState: " + payloastJson);
                                        // paymentState is read as text and parsed as an integer;
                                        // if the key is missing, a JSONException is thrown, which
                                        // the catch below logs.
                                        Integer paymentState = Integer.parseInt(payloastJson.get("paymentState").toString());

                                        // Only the first product in the purchase is considered;
                                        // the same value is sent as skuplan in getParams.
                                        String sku = purchase.getSkus().get(0);
                                        // Premium is granted only when the server reports state 1
                                        // and Play also reports PURCHASED; the acknowledgement is
                                        // sent only inside this check, so purchases the server has
                                        // not confirmed stay unacknowledged.
                                        if (paymentState == 1 && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                            billingClientLifecycle.acknowledgePurchase(purchase.getPurchaseToken());
                                            BaseActivity.currentSKUToken = purchase.getPurchaseToken();
                                            com.onesignal.OneSignal.sendTag("VIP", sku);
                                            // getPlanBySKU and calculateExperyDate receive only
                                            // the product id, so the stored plan and expiry do not
                                            // depend on the server reply.
                                            BaseActivity.currentSKU = BaseActivity.getPlanBySKU(sku);
                                            BaseActivity.experyDate = BaseActivity.calculateExperyDate(sku);
                                            BaseActivity.currentSKUPlan = sku;
                                            BaseActivity.premiumServers = true;
                                            // The pop happens only while isOnScreen is true, so
                                            // nothing is done to the fragment manager after
                                            // onStop.
                                            sevenContext.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (isOnScreen) {
                                                        if (getFragmentManager() != null) {
                                                            getFragmentManager().popBackStack();
                                                        }
                                                    }
                                                }
                                            });
                                        } else if (paymentState == 0) {
                                            // State 0 only shows a dialog, posted to a Handler on
                                            // the current thread's Looper; no premium fields
                                            // change.
                                            new Handler().post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    new AlertDialog.Builder(getContext())
                                                            .setTitle("Pending purchase")
                                                            .setMessage("Purchase still not validated.")
                                                            .setPositiveButton(android.R.string.yes, null)
                                                            .setIcon(R.drawable.ic_alert)
                                                            .show();

                                                }
                                            });
                                        }
                                        Bundle params = new Bundle();

                                        // Analytics run only for the yearly product and do not
                                        // depend on the branch above. A confirmed paid purchase
                                        // logs 84.00 USD of revenue. Every other combination,
                                        // including pending state 0, calls newpurchase with the
                                        // current plan and logs a 0.00 USD trial event.
                                        if (sku.equals("year.panthervpn.com")) {
                                            if (paymentState == 1 && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                logStartTrialEvent(purchase.getOrderId(), "USD", 84.00);
                                                AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_YEAR_EVENT_TOKEN");
                                                adjustEvent.addPartnerParameter("plan", "1Year");
                                                adjustEvent.setRevenue(84.00, "USD");
                                                adjustEvent.setOrderId(purchase.getOrderId());
                                                Adjust.trackEvent(adjustEvent);


                                            } else {
                                                // BaseActivity.currentSKU here holds whatever value
                                                // it had before, since this branch did not update it
                                                // above.
                                                newpurchase(purchase.getOrderId(), purchase.getPurchaseToken(), BaseActivity.currentSKU, context);
                                                logStartTrialEvent(purchase.getOrderId(), "USD", 0.00);
                                                AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_TRIAL_EVENT_TOKEN");
                                                adjustEvent.addPartnerParameter("plan", "1Year");
                                                adjustEvent.setRevenue(0, "USD");
                                                adjustEvent.setOrderId(purchase.getOrderId());
                                                Adjust.trackEvent(adjustEvent);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("skutoken", purchase.getPurchaseToken());
                params.put("skuplan", purchase.getSkus().get(0));
                params.put("appname", "PANTHERVPN");
                return params;
            }
        };

        queue.add(stringRequest);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seven_but:
                purchase();
                break;
            case R.id.close_btn:
                // popBackStackImmediate closes this screen synchronously rather than scheduling
                // the pop.
                getFragmentManager().popBackStackImmediate();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // logger is inherited and is set here, before any purchase event can be logged.
        logger = AppEventsLogger.newLogger(getActivity());
        sevenContext = getActivity();
        // Obtained through getInstance with the Application rather than the activity, so it is not
        // bound to this fragment's activity.
        billingClientLifecycle = BillingClientLifecycle.getInstance(getActivity().getApplication());

        // Receives the latest purchase list; purchases that are already acknowledged are skipped,
        // so each one is sent for validation only while it remains unacknowledged.
        Observer<List<Purchase>> purchaseObserver = new Observer<List<Purchase>>() {
            @Override
            public void onChanged(@Nullable List<Purchase> purchases) {
                if (purchases.size() != 0) {
                    for (Purchase purchase : purchases) {
                        if (!purchase.isAcknowledged()) {
                            eventCheckSeven(purchase, sevenContext);

                        }
                    }
                }
            }
        };

        // With this fragment as lifecycle owner, updates arrive only while the fragment is at
        // least started, and the observer is removed when the fragment is destroyed.
        billingClientLifecycle.purchaseUpdateEvent.observe(this, purchaseObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.panth_seven_days, container, false);
        seven = v.findViewById(R.id.seven_but);
        seven.setOnClickListener(this);
        close = v.findViewById(R.id.close_btn);
        close.setOnClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar stays hidden while this screen is resumed and is shown again in onStop.
        isOnScreen = true;
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onStop() {
        // Cleared before super.onStop, so a validation response that arrives late treats the
        // screen as gone.
        isOnScreen = false;
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        super.onStop();
    }

    public void purchase() {
        // isConnected_to_store is a static flag on BaseActivity; when it is false the user is told
        // to connect and no flow starts.
        if (!BaseActivity.isConnected_to_store) {
            Toast.makeText(getActivity().getApplicationContext(), "Please, connect to the Play Store to continue the purchase.", Toast.LENGTH_LONG).show();
            return;
        }
        BillingFlowParams billingParams = null;
        // Product details come from a shared holder; if it has not been created yet, the click
        // does nothing.
        if (HelperClass.skusWithSkuDetails == null) {
            return;
        }
        // Scans for the yearly product id; if no entry matches, billingParams stays null and no
        // flow is launched.
        for (Map.Entry<String, SkuDetails> entry : HelperClass.skusWithSkuDetails.getValue().entrySet()) {
            if (entry.getKey().equals("year.panthervpn.com")) {
                billingParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(entry.getValue())
                        .build();
            }
        }
        if (billingParams != null) {
            billingClientLifecycle.launchBillingFlow(getActivity(), billingParams);
        }
    }
}
