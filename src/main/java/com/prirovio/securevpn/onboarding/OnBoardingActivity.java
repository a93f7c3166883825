/*
 * Shows a three-page onboarding pager with subscribe, later and login buttons, and handles Play
 * Billing purchases started from it. onCreate builds the pages, wires the buttons and observes
 * BillingClientLifecycle.purchaseUpdateEvent. purchase() launches the billing flow for the
 * year.panthervpn.com SKU. Each unacknowledged purchase that reaches the observer goes to
 * eventCheckSeven, which asks a server to validate it and, once confirmed, acknowledges it and
 * stores the plan in BaseActivity static fields. After a reply is handled, the activity moves on
 * to MainActivity only if it is still started, which isOnScreen tracks from onStart and onStop.
 */
package com.prirovio.securevpn.onboarding;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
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
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.tabs.TabLayout;
import com.onesignal.OneSignal;
import com.prirovio.HelperClass;
import com.prirovio.ModelOnBoarding;
import com.prirovio.securevpn.R;
import com.prirovio.securevpn.activities.BaseActivity;
import com.prirovio.securevpn.activities.BaseFragment;
import com.prirovio.securevpn.activities.MainActivity;
import com.prirovio.securevpn.activities.RealLoginActivity;
import com.prirovio.securevpn.util.iap.BillingClientLifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnBoardingActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Static so the static logStartTrialEvent can reach it; it stays null until onCreate has run,
     * so logStartTrialEvent needs onCreate to have run first.
     */
    private static AppEventsLogger logger;
    /**
     * True only between onStart and onStop; the validation reply reads it so that MainActivity is
     * opened only while this activity is visible.
     */
    private boolean isOnScreen = false;

    /**
     * Filled once in onCreate with three entries; both the adapter's page count and the last-page
     * check in onPageSelected read its size.
     */
    List<ModelOnBoarding> modelOnBoardings;
    private ViewPager mViewPager;

    private Button mLoginBut,mSubscribeLat,mSubscribe;

    private TabLayout tabLayout;

    /**
     * Obtained from getInstance(getApplication()) in onCreate; used both to acknowledge validated
     * purchases and to launch the billing flow.
     */
    private BillingClientLifecycle billingClientLifecycle;

    /**
     * Posts the purchase token and first SKU as form fields and handles the JSON reply in the
     * listener below. A new request queue is created on every call.
     */
    private void eventCheckSeven(Purchase purchase, FragmentActivity fragmentActivity) {
        RequestQueue queue = Volley.newRequestQueue(fragmentActivity);
        String url = "https://api.vpn-service.example/adminApi/getPaidContent/";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Any reply that is not a JSON object, or that lacks isSuccessful,
                            // lands in the JSONException handler; the finally block still runs in
                            // either case.
                            JSONObject jsonObject = new JSONObject(response);

                            // The value is turned into a string before parsing, so both a boolean
                            // true and the text "true" pass. Any other value skips all plan
                            // handling.
                            if (Boolean.parseBoolean(jsonObject.get("isSuccessful").toString())) {
                                String str = jsonObject.get("payload").toString();

                                // The payload arrives as a string that holds a nested object, so
                                // it is parsed a second time.
                                JSONObject payload = new JSONObject(str);

                                Log.d("izno", "paymentState: " + payload);
                                // A non-numeric paymentState throws NumberFormatException, which
                                // the JSONException handler does not catch.
                                Integer paymentState = Integer.parseInt(payload.get("paymentState").toString());

                                // Only the first SKU of the purchase is used, both here and in
                                // getParams.
                                String planSKU = purchase.getSkus().get(0);

                                // The server (paymentState 1) and the local purchase state must
                                // both agree before the purchase is acknowledged and the
                                // process-wide BaseActivity statics are set.
                                if (paymentState == 1 && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    billingClientLifecycle.acknowledgePurchase(purchase.getPurchaseToken());
                                    BaseActivity.currentSKUToken = purchase.getPurchaseToken();
                                    OneSignal.sendTag("VIP", planSKU);
                                    BaseActivity.currentSKU = BaseActivity.getPlanBySKU(planSKU);
                                    BaseActivity.experyDate = BaseActivity.calculateExperyDate(planSKU);
                                    BaseActivity.currentSKUPlan = planSKU;
                                    BaseActivity.premiumServers = true;
                                } else if (paymentState == 0) {
                                    new android.os.Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AlertDialog alertDialog = new AlertDialog.Builder(OnBoardingActivity.this)
                                                    .setTitle("Pending purchase")
                                                    .setMessage("Purchase still not validated.")
                                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent(OnBoardingActivity.this, MainActivity.class);

                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    })
                                                    .setIcon(R.drawable.ic_alert)
                                                    .show();
                                        }
                                    });
                                }

                                // Analytics run only for the year.panthervpn.com SKU. A confirmed
                                // purchase logs a start-trial event with amount 84. Any other
                                // outcome, including paymentState 0 or a non-PURCHASED state,
                                // takes the else branch.
                                if (planSKU.equals("year.panthervpn.com")) {
                                    if (paymentState == 1 && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        logStartTrialEvent(purchase.getOrderId(), "USD", 84);
                                    } else {
                                        // BaseActivity.currentSKU is set only in the confirmed
                                        // branch above, so here it holds whatever value it had
                                        // before this call.
                                        BaseFragment.newpurchase(purchase.getOrderId(), purchase.getPurchaseToken(), BaseActivity.currentSKU, fragmentActivity);
                                        logStartTrialEvent(purchase.getOrderId(), "USD", 0);

                                        // The Adjust event carries the plan as a partner
                                        // parameter, zero revenue and the order id.
                                        AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
                                        adjustEvent.addPartnerParameter("plan", "1Year");
                                        adjustEvent.setRevenue(0, "USD");
                                        adjustEvent.setOrderId(purchase.getOrderId());
                                        Adjust.trackEvent(adjustEvent);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Posted after every reply that reaches onResponse, whether it parsed
                            // or not. Network failures go to the empty error listener instead, so
                            // in that case the user stays on this screen.
                            new android.os.Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isOnScreen) {
                                        Intent intent = new Intent(OnBoardingActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley encodes these as the POST body: the purchase token, the first SKU and a
                // fixed app name.
                Map<String, String>  params = new HashMap<String, String>();
                params.put("skutoken", purchase.getPurchaseToken());
                params.put("skuplan", purchase.getSkus().get(0));
                params.put("appname", "PANTHERVPN");

                return params;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Sends the order id and currency as event parameters and the amount as the event's value.
     */
    public static void logStartTrialEvent(String orderId, String currency, double amount) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, orderId);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        logger.logEvent(AppEventsConstants.EVENT_NAME_START_TRIAL, amount, parameters);
    }


    @Override
    public void onClick(View v) {
        // subscribe starts the purchase. subscribe_lat opens MainActivity without finishing this
        // activity, so Back returns here. login_but opens RealLoginActivity.
        switch (v.getId()) {
            case R.id.subscribe:
                purchase();
                break;
            case R.id.subscribe_lat:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;

            case R.id.login_but:
                startActivity(new Intent(this, RealLoginActivity.class));
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panth_onboarding_layout);

        // Each onCreate replaces the static logger with one bound to this instance.
        logger = AppEventsLogger.newLogger(this);

        billingClientLifecycle = BillingClientLifecycle.getInstance(getApplication());

        // LiveData delivers updates only while this activity is at least started. Acknowledged
        // purchases are skipped, and every unacknowledged one in a delivered list triggers its own
        // server check, so a repeated delivery sends the request again.
        billingClientLifecycle.purchaseUpdateEvent.observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                if(purchases.size() != 0) {
                    for(Purchase purchase : purchases) {

                        if(!purchase.isAcknowledged()) {
                            eventCheckSeven(purchase, OnBoardingActivity.this);
                        }

                    }
                }
            }
        });


        // Each page pairs a drawable, a title and a body text. getIdentifier looks the drawable up
        // by name at runtime and returns 0 if no such drawable exists.
        modelOnBoardings = new ArrayList<>();

        //create modelOnBoarding object
        ModelOnBoarding obj1 = new ModelOnBoarding( getResources().getIdentifier("@drawable/panther_shield_shield" , null , getPackageName()), "Real Online Privacy", "Protect your online traffic: browse securely and\n privately with VPN Panther. No log policy guaranteed");
        ModelOnBoarding obj2 = new ModelOnBoarding( getResources().getIdentifier("@drawable/onboarding2" , null , getPackageName()), "Safe Internet Access", "Browse anonymously and protect your online privacy\n from hackers and from any network like public WIFI");
        ModelOnBoarding obj3 = new ModelOnBoarding(getResources().getIdentifier("@drawable/pantheronphone" , null , getPackageName()), "Best online experience", "Enjoy all content of streaming and gaming worldwilde\n with blazing-fast speed connection to servers");

        modelOnBoardings.add(obj1);
        modelOnBoardings.add(obj2);
        modelOnBoardings.add(obj3);

        mLoginBut = findViewById(R.id.login_but);
        mLoginBut.setOnClickListener(this);

        mSubscribeLat = findViewById(R.id.subscribe_lat);
        mSubscribeLat.setOnClickListener(this);

        mSubscribe = findViewById(R.id.subscribe);
        mSubscribe.setOnClickListener(this);

        tabLayout = findViewById(R.id.into_tab_layout);


        mViewPager = findViewById(R.id.crime_view_pager);


        // With autoRefresh set to true, the tab layout follows adapter changes, so its indicator
        // tabs appear once setAdapter runs below.
        tabLayout.setupWithViewPager(mViewPager, true);

        FragmentManager fm = getSupportFragmentManager();

        // With this behavior only the visible page's fragment reaches RESUMED. Each page's
        // fragment is created from the model at its position.
        FragmentStatePagerAdapter mSectionsPagerAdapter = new FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
               return modelOnBoardings.size();
            }

            @Override
            public Fragment getItem(int position) {
                return OnboardingFragment.newInstance(modelOnBoardings.get(position));
            }
        };

        mViewPager.setAdapter(mSectionsPagerAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Reaching the last page (index 2 of the three models) shows the later button and
                // hides the tabs. Nothing reverses this when the user swipes back.
                if (i == modelOnBoardings.size() - 1) {
                    mSubscribeLat.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        isOnScreen = true;
    }

    @Override
    protected void onStop() {
        isOnScreen = false;
        super.onStop();
    }

    public void purchase() {
        // Stops with a toast while BaseActivity reports no store connection, and stops silently if
        // no SKU details have been loaded into HelperClass.
        if(!BaseActivity.isConnected_to_store) {
            Toast.makeText(OnBoardingActivity.this , "Please, connect to the Play Store to continue the purchase." , Toast.LENGTH_LONG).show();
            return;
        }


        if(HelperClass.skusWithSkuDetails == null) {
            return;
        }

        BillingFlowParams billingFlowParams = null;

        Map<String, SkuDetails> skuWiPrices = HelperClass.skusWithSkuDetails.getValue();

        // Keeps the details for year.panthervpn.com. If that key is missing, billingFlowParams
        // stays null and no flow is launched, with no message to the user.
        for(Map.Entry<String, SkuDetails> skus: skuWiPrices.entrySet()) {
            if(skus.getKey().equals("year.panthervpn.com")) {
                billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skus.getValue())
                        .build();
            }
        }

        if(null != billingFlowParams) {
            // The result of the purchase arrives later through purchaseUpdateEvent, observed in
            // onCreate.
            billingClientLifecycle.launchBillingFlow(this, billingFlowParams);
        }

    }
}
