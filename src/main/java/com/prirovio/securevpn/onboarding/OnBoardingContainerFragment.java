/*
 * Shows a three-page onboarding pager with subscribe, skip, terms and login buttons, and turns
 * purchases reported by the billing lifecycle into shared subscription state. onCreate builds the
 * page models and observes purchaseUpdateEvent. Each unacknowledged purchase goes to
 * eventCheckSeven, which POSTs its token and SKU to a server, acknowledges it, fills static fields
 * on BaseActivity, logs trial events and then swaps this fragment for MainFragment. purchase
 * starts the billing flow for one fixed SKU looked up in HelperClass.skusWithSkuDetails.
 * isOnScreen, true between onStart and onStop, gates the navigating fragment transactions so they
 * run only while this fragment is started.
 */
package com.prirovio.securevpn.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;
import com.prirovio.HelperClass;
import com.prirovio.ModelOnBoarding;
import com.prirovio.securevpn.R;
import com.prirovio.securevpn.activities.BaseActivity;
import com.prirovio.securevpn.activities.BaseFragment;
import com.prirovio.securevpn.activities.MainFragment;
import com.prirovio.securevpn.activities.PolicyFragment;
import com.prirovio.securevpn.activities.RealLoginActivity;
import com.prirovio.securevpn.util.iap.BillingClientLifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnBoardingContainerFragment extends BaseFragment implements View.OnClickListener {
    private Button mSubscribeLat, mSubscribe;
    private TextView mTerms;
    private Button mLoginBut;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    List<ModelOnBoarding> modelOnBoardings;
    /**
     * Captured once in onCreate; the request queue and the runOnUiThread calls use this saved
     * activity rather than calling getActivity again.
     */
    private FragmentActivity onboardContext;
    private FirebaseAnalytics mFirebaseAnalytics;
    private BillingClientLifecycle billingClientLifecycle;
    /**
     * Set in onStart and cleared in onStop; the network callbacks and click handlers check it so
     * that no navigation is committed while the fragment is stopped.
     */
    private boolean isOnScreen = false;

    /**
     * Sends one purchase's token and first SKU to the server as form fields. Only a reply whose
     * isSuccessful is true records the purchase as the current plan. Both that path and a network
     * error acknowledge the purchase and, if still on screen, move on to MainFragment. A reply
     * with isSuccessful false, or one that fails JSON parsing, does neither.
     */
    private void eventCheckSeven(final Purchase purchase, final FragmentActivity onboardContext) {
        RequestQueue queue = Volley.newRequestQueue(onboardContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.vpnservice.example/adminApi/getPaidContent/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            // The value goes through toString and Boolean.valueOf, so anything but
                            // the text "true" (any case) counts as failure; a missing key makes
                            // get throw JSONException, caught below.
                            Boolean aBoolean = Boolean.valueOf(responseObj.get("isSuccessful").toString());
                            if (aBoolean) {
                                // payload is turned back into text and parsed again, which works
                                // whether the server sends it as a nested object or as a JSON
                                // string.
                                String responseSec = responseObj.get("payload").toString();
                                JSONObject responseObj2 = new JSONObject(responseSec);
                                Log.d("izno", "paymentState: " + responseObj2);
                                Integer paymentState = Integer.parseInt(responseObj2.get("paymentState").toString());
                                // Only the first SKU of the purchase is considered, both here and
                                // in the request body.
                                String thisSKU = purchase.getSkus().get(0);

                                // Acknowledgement happens before the shared fields are set; the
                                // error branch below acknowledges too, so a purchase is
                                // acknowledged on every path except failure or a parse error.
                                billingClientLifecycle.acknowledgePurchase(purchase.getPurchaseToken());
                                BaseActivity.currentSKUToken = purchase.getPurchaseToken();
                                OneSignal.sendTag("VIP", thisSKU);
                                // The plan and expiry are derived from the SKU by BaseActivity's
                                // helpers; premiumServers is set to true for any successful reply,
                                // whatever the paymentState.
                                BaseActivity.currentSKU = BaseActivity.getPlanBySKU(thisSKU);
                                BaseActivity.experyDate = BaseActivity.calculateExperyDate(thisSKU);
                                BaseActivity.currentSKUPlan = thisSKU;
                                BaseActivity.premiumServers = true;

                                Bundle params = new Bundle();

                                // Trial events fire only for this SKU and only when paymentState
                                // is 2. Example: paymentState 2 logs the Firebase event, calls
                                // newpurchase, logs a trial at 0.0 USD and sends an Adjust event
                                // with plan "1Year" and zero revenue. paymentState 1 with a
                                // purchase state other than 1 does nothing here.
                                if (thisSKU.equals("year.panthervpn.com")) {
                                    if (paymentState == 1 && purchase.getPurchaseState() != 1) {
                                    } else if (paymentState == 2) {
                                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                                        mFirebaseAnalytics.logEvent("purchasesStartTrialOnBoarding", params);
                                        newpurchase(purchase.getOrderId(), purchase.getPurchaseToken(), BaseActivity.currentSKU, onboardContext);
                                        logStartTrialEvent(purchase.getOrderId(), "USD", 0.0);
                                        AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
                                        adjustEvent.addPartnerParameter("plan", "1Year");
                                        adjustEvent.setRevenue(0.00, "USD");
                                        adjustEvent.setOrderId(purchase.getOrderId());
                                        Adjust.trackEvent(adjustEvent);
                                    }
                                }

                                // The transaction runs through the activity's UI thread, and
                                // isOnScreen is read when the Runnable runs, not when the response
                                // arrives.
                                OnBoardingContainerFragment.this.onboardContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isOnScreen) {
                                            // A null fragment manager means the fragment is
                                            // detached, when getActivity would also be null.
                                            if (getFragmentManager() == null) return;
                                            // replace without addToBackStack, so Back from
                                            // MainFragment does not return to onboarding.
                                            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).replace(R.id.fragment_container, new MainFragment(), "onb_frag").commit();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the purchase is still acknowledged and the user moves on, but
                // none of the BaseActivity subscription fields are set.
                billingClientLifecycle.acknowledgePurchase(purchase.getPurchaseToken());
                OnBoardingContainerFragment.this.onboardContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isOnScreen) {
                            if (getFragmentManager() == null) return;
                            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).replace(R.id.fragment_container, new MainFragment(), "onb_frag").commit();
                        }
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // These become the form-encoded body: purchase token, first SKU and a fixed app
                // name.
                Map<String, String> params = new HashMap<>();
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
            case R.id.subscribe:
                purchase();
                break;
            case R.id.terms:
                if (isOnScreen) {
                    if (getFragmentManager() == null) return;
                    Fragment frag = new PolicyFragment();
                    Bundle extra = new Bundle();
                    extra.putString("fromUpgrade", "yes");
                    frag.setArguments(extra);
                    // add rather than replace, with a back stack entry, so PolicyFragment sits on
                    // top and Back returns to this onboarding screen; the fromUpgrade argument is
                    // set to "yes".
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).add(R.id.fragment_container, frag).addToBackStack(null).commit();
                }
                break;
            case R.id.login_but:
                Intent intent = new Intent(getActivity(), RealLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.subscribe_lat:
                if (isOnScreen) {
                    if (getFragmentManager() == null) return;
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).replace(R.id.fragment_container, new MainFragment(), "onb_frag").commit();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns logger, a field this class uses without declaring it.
        logger = AppEventsLogger.newLogger(getActivity());
        onboardContext = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(onboardContext);
        billingClientLifecycle = BillingClientLifecycle.getInstance(getActivity().getApplication());
        // Bound to this fragment's lifecycle, so updates arrive only while it is started and the
        // observer is removed when it is destroyed. Already acknowledged purchases are skipped, so
        // a repeated emission does not resend them.
        billingClientLifecycle.purchaseUpdateEvent.observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                if (purchases != null && purchases.size() != 0) {
                    for (Purchase purchase : purchases) {
                        if (!purchase.isAcknowledged()) {
                            SkuDetails purchaseSD = null;
                            eventCheckSeven(purchase, onboardContext);
                            // return leaves the whole callback, so any later purchases in the same
                            // list are not reached when the SKU details map is null.
                            if (HelperClass.skusWithSkuDetails == null) {
                                return;
                            }
                            for (Map.Entry<String, SkuDetails> tempSU : HelperClass.skusWithSkuDetails.getValue().entrySet()) {
                                if (tempSU.getKey().equals(purchase.getSkus().get(0))) {
                                    purchaseSD = tempSU.getValue();
                                }
                            }
                        }
                    }
                }
            }
        });

        modelOnBoardings = new ArrayList<>();
        // getIdentifier resolves each drawable by name at run time and yields 0 if no such
        // resource exists; the add order below is the page order in the pager.
        ModelOnBoarding obj1 = new ModelOnBoarding(getResources().getIdentifier("@drawable/panther_shield_shield", null, getActivity().getPackageName()), "Real Online Privacy", "Protect your online traffic: browse securely and\n privately with VPN Panther. No log policy guaranteed");
        ModelOnBoarding obj2 = new ModelOnBoarding(getResources().getIdentifier("@drawable/onboarding2", null, getActivity().getPackageName()), "Safe Internet Access", "Browse anonymously and protect your online privacy\n from hackers and from any network like public WIFI");
        ModelOnBoarding obj3 = new ModelOnBoarding(getResources().getIdentifier("@drawable/pantheronphone", null, getActivity().getPackageName()), "Best online experience", "Enjoy all content of streaming and gaming worldwilde\n with blazing-fast speed connection to servers");
        modelOnBoardings.add(obj1);
        modelOnBoardings.add(obj2);
        modelOnBoardings.add(obj3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.panth_onboarding_layout, container, false);
        // Logged each time the view is created, so returning to this fragment logs it again.
        mFirebaseAnalytics.logEvent("viewFlowAOnBoarding_android", new Bundle());
        mTerms = view.findViewById(R.id.terms);
        mTerms.setOnClickListener(this);

        mLoginBut = view.findViewById(R.id.login_but);
        mLoginBut.setOnClickListener(this);
        // The login button is hidden once an email is known that is neither empty nor "N/A";
        // INVISIBLE keeps its space in the layout.
        if (BaseActivity.email != null && !BaseActivity.email.equals("") && !BaseActivity.email.equals("N/A")) {
            mLoginBut.setVisibility(View.INVISIBLE);
        }

        mSubscribeLat = view.findViewById(R.id.subscribe_lat);
        mSubscribeLat.setOnClickListener(this);

        mSubscribe = view.findViewById(R.id.subscribe);
        mSubscribe.setOnClickListener(this);

        tabLayout = view.findViewById(R.id.into_tab_layout);
        mViewPager = view.findViewById(R.id.crime_view_pager);
        // With autoRefresh true the tabs follow the adapter's page count, one tab per page.
        tabLayout.setupWithViewPager(mViewPager, true);

        // Pages are nested inside this fragment, so they belong to the child fragment manager and
        // are torn down with it.
        FragmentManager fragmentManager = getChildFragmentManager();
        // With this behavior only the visible page is resumed; the state adapter may destroy
        // off-screen pages and rebuild them from saved state.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return modelOnBoardings.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Each page is built fresh from its model; newInstance copies the model into
                // arguments so the page can be recreated without this list.
                return OnboardingFragment.newInstance(modelOnBoardings.get(position));
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        isOnScreen = true;
    }

    @Override
    public void onStop() {
        isOnScreen = false;
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        super.onStop();
    }

    /**
     * Shows a toast and stops when the store is not connected, and stops silently when SKU details
     * are not loaded. Otherwise it scans for the fixed SKU and launches the flow only if it is
     * found. The Firebase event is logged after the connection and details checks pass, even when
     * no matching SKU launched a flow.
     */
    public void purchase() {
        BillingFlowParams flowParams = null;
        if (!BaseActivity.isConnected_to_store) {
            Toast.makeText(getActivity(), "Please, connect to the Play Store to continue the purchase.", Toast.LENGTH_LONG).show();
            return;
        }

        if (HelperClass.skusWithSkuDetails == null) {
            return;
        }
        for (Map.Entry<String, SkuDetails> tempSU : HelperClass.skusWithSkuDetails.getValue().entrySet()) {
            if (tempSU.getKey().equals("year.panthervpn.com")) {
                flowParams = BillingFlowParams.newBuilder().setSkuDetails(tempSU.getValue()).build();
            }
        }

        if (flowParams != null) {
            billingClientLifecycle.launchBillingFlow(onboardContext, flowParams);
        }

        Bundle bndll = new Bundle();
        mFirebaseAnalytics.logEvent("purchaseFlowBOnB_android", bndll);
    }
}
