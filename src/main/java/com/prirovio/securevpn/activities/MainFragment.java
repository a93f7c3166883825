/*
 * Runs the main VPN screen. It shows the current country, flag and public IP, and a tap target
 * whose animation, progress ring and chronometer show disconnected, connecting or connected. A tap
 * on the connect image runs connect(). That call either stops the tunnel or, after a network
 * check, posts a country code to a certificate endpoint, decodes the returned config into a
 * VpnProfile and launches it through LaunchVPN. VPN state comes back through updateState, which
 * flips realconnect and redraws through showGif on the UI thread. After connects, disconnects and
 * server changes, get_location_ipHelper refetches the IP and country and caches them in the *_temp
 * fields so a recreated view can show them at once. Users without premium access are sent to the
 * onboarding/upgrade container instead of connecting.
 */
package com.prirovio.securevpn.activities;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.prirovio.HelperClass;
import com.prirovio.securevpn.R;
import com.prirovio.securevpn.onboarding.OnBoardingContainerFragment;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.App;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * updateState only reaches this instance between onResume and onPause, because those two methods
 * add and remove it as a VpnStatus state listener.
 */
public class MainFragment extends BaseFragment implements de.blinkt.openvpn.core.VpnStatus.StateListener, View.OnClickListener     {


    private TextView c_tv, ip_tv,tapconnect;
    private ProgressBar progressBar;
    private TextView whatsNext;
    private ImageView gif;
    private ImageView c_img, signal_tv;
    /**
     * Static, so every onCreateView reassigns it to the button of the newest inflated view.
     */
    public static Button locationButton;
    private ProfileManager pm;
    private VpnProfile vp;
    /**
     * Set true in onDestroyView and false in onResume. The IP lookup response checks it before
     * touching views or updating the cached country and IP.
     */
    private Boolean destr = false;
    /**
     * Holds the state code showGif last drew. Callers compare against it to avoid redrawing the
     * same state; for example, updateState skips showGif(3) when it is already 3.
     */
    public Integer which_state = 0 ;
    /**
     * Volatile because the worker thread in disconnect polls it while the service connection
     * callback on the main thread writes it.
     */
    private volatile IOpenVPNServiceInternal mService;
    /**
     * One connection object serves every bindService call in disconnect and the single
     * unbindService in onDestroy. It only stores or clears the binder.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            mService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }

    };


    /**
     * Static across instances: onStart adds one, checks it and resets it to 1, and onDestroyView
     * subtracts one. A restart without view destruction goes 1 to 2 and runs the
     * outside-disconnect check. A fresh view after onDestroyView goes 0 to 1 and skips it.
     */
    private static Integer disconnectedFromOutside = 0;

    private GradientDrawable drawableLocation;
    private RelativeLayout relativLoc;

    private TextView cur_loc;
    private TextView country_tv;
    /**
     * Filled from the IP lookup response and copied into the cached *_temp fields used by
     * onCreateView.
     */
    private String ip_on_connection,country_long_on_connection,country_short_on_connection;

    private DrawerLayout drawerLayout;
    private Handler handler_check_connection;
    private LocationsFragment locFragmnt;

    private OnBoardingContainerFragment onBoardingContainerFragment;
    private SevenFragment upgradeFragment;
    private FragmentTransaction ft;

    public static final String PREFS_NAME = "MyPrefsFile";
    public static final String INSERT_FIRST_TIME = "FirstTime";
    public SharedPreferences settings;
    private ByteArrayInputStream inputStream;
    private BufferedReader bufferedReader;
    private ConfigParser cp;

    private TextView titleTextv;
    private TextView unprotected;

    private LinearLayout parentPremiumLinlay;

    /**
     * Set just before start_vpn and cleared on WAIT or VPN_GENERATE_CONFIG. While it is set, a
     * NOPROCESS state does not redraw the screen as disconnected.
     */
    Boolean tryToConnect = false;


    private OnBoardingContainerFragment onBoardingAndUpgrade;

    private static final String TAG = "izno";


    @Override
    public void onClick(View v) {
        Log.d("id", String.valueOf(v.getId()));

        int id = v.getId();
        // The location picker opens only once the server list is loaded; before that the tap is
        // ignored.
        if (id == R.id.startpurchase) {
            if (HelperClass.AllServers != null) {
                locFragmnt = new LocationsFragment();
                ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_up);
                ft.replace(R.id.fragment_container,locFragmnt, "loc_frag").addToBackStack(null).commit();
            }
        } else if (id == R.id.connect_gif) {

            // Clickability guards against double taps. It is cleared here and restored by
            // whichever path ends the attempt: an error, the lookup response or a state update.
            // onTransition also blocks taps while change_server sits between its disconnect and
            // reconnect.
            if (gif.isClickable() && !onTransition) {
                gif.setClickable(false);
                Log.d(TAG, "onClick: is not clickable");
                connect();
            } else {
                return;
            }
        } else if (id == R.id.whats_next) {
            Log.d("whatsnext","click");
            ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_up);
            ft.replace(R.id.fragment_container,new WhatsNextFragment(), "whatsnext_frag").addToBackStack(null).commit();
        }
        Log.d("ringo", "onClick: salut");
    }

    /**
     * Same transaction as setSevenFrag. Only the bundle differs, carrying fromOnBoarding=true and
     * a different message.
     */
    public void setOnbFrag(){
        Bundle bundle = new Bundle();
        bundle.putString("message", "from onb");
        bundle.putBoolean("fromOnBoarding", true);

        onBoardingAndUpgrade = new OnBoardingContainerFragment();
        onBoardingAndUpgrade.setArguments(bundle);

        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                .replace(R.id.fragment_container, onBoardingAndUpgrade).addToBackStack(null).commit();
    }
    /**
     * Reached through show_alert_vip when a non-premium user tries to connect.
     */
    public void setSevenFrag(){
        Bundle bundle = new Bundle();
        bundle.putString("message", "from about frag");

        onBoardingAndUpgrade = new OnBoardingContainerFragment();
        onBoardingAndUpgrade.setArguments(bundle);

        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                .replace(R.id.fragment_container, onBoardingAndUpgrade).addToBackStack(null).commit();
    }

    /**
     * True only between onStart and onStop. Network callbacks check it before drawing or toasting,
     * and because it is static the check covers all instances.
     */
    static Boolean active = false;

    public int randomNumber;
    private Runnable my_runnable;
    private Handler mHandler;

    private static CountDownTimer countDownTimer;

    private  void timer_set(){
        // onFinish fires about 1.5 s after start. The 3 s interval is longer than the total, so
        // the empty onTick has nothing to do.
        countDownTimer = new CountDownTimer(1500, 3000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                Log.d(TAG, "onFinish: did count");
                // The prompt is shown only if the user is not premium and the fragment is still
                // started and attached; otherwise it is dropped.
                if (!BaseActivity.premiumServers && active == true && getActivity()!=null) {
                    setOnbFrag();
                }

            }

        }.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = AppEventsLogger.newLogger(getActivity());
        settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        contextCre = getActivity();

        // The flag is cleared right after, so later onCreate calls that read it skip the timer.
        if(isFirstTime){
            timer_set();
            isFirstTime =false;
        }

        // Only a fresh creation, not a restore from saved state, starts the location lookup. It is
        // posted 100 ms later on the main looper.
        if (savedInstanceState == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    get_location_ipHelper();

                }
            }, 100);
        }
        // ui_change_main tells showGif(3) to jump the ring to full rather than animate from 400,
        // because the tunnel was already up when the fragment was made.
        if(MainActivity.isVpnConnected()) ui_change_main = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.panth_main_frag, container, false);

        c_tv = view.findViewById(R.id.location_tv);
        ip_tv = view.findViewById(R.id.ip_tv);
        c_img = view.findViewById(R.id.imageView2);
        whatsNext = view.findViewById(R.id.whats_next);
        whatsNext.setOnClickListener(this);

        relativLoc = view.findViewById(R.id.loc_ly);

        simpleChronometer = view.findViewById(R.id.simpleChronometer);

        cur_loc = view.findViewById(R.id.current_loc);

        /*
         * 0 : undefined first state
         * 1 : disconnected
         * 2 : connecting
         * 3 : connected
         */
        which_state = 0;

        Log.d(TAG, "onCreateView: " +which_state);

        tapconnect = view.findViewById(R.id.tapconnect);


        progressBar = view.findViewById(R.id.progress_bar);

        locationButton = view.findViewById(R.id.startpurchase);
        locationButton.setOnClickListener(this);
        gif = view.findViewById(R.id.connect_gif);

        // The cast requires the location box background to be a GradientDrawable. showGif changes
        // its stroke width and colour as a state cue.
        drawableLocation = ((GradientDrawable) relativLoc.getBackground());

        // These toolbar views belong to the activity, not this layout. changeTitleActivity and
        // onPause toggle them.
        titleTextv = getActivity().findViewById(R.id.toolbar_title);
        parentPremiumLinlay = getActivity().findViewById(R.id.linearTitlePremium);

        unprotected = view.findViewById(R.id.tv_unprotected);

        // Shows the last country, IP and flag cached by earlier lookups, so a recreated view is
        // filled before the next response arrives.
        c_tv.setText(country_temp);
        ip_tv.setText(ip_temp);

        gif.setOnClickListener(this);


        contextCre = getActivity();
        // Seeds realconnect from the activity's view of the tunnel, so the first drawing matches
        // the real state.
        realconnect = MainActivity.isVpnConnected();


        if (realconnect){
            showGif(3);
        }
        else{

            showGif(1);
        }


        // Only premium users get the chronometer and the what's-next link made visible here.
        // showGif changes the chronometer's visibility later.
        if (BaseActivity.premiumServers){
            simpleChronometer.setVisibility(View.VISIBLE);
            whatsNext.setVisibility(View.VISIBLE);
        }

        changeTitleActivity();

        if(image_temp!= null){
            c_img.setImageResource(image_temp);
        }


        return view;
    }

    /**
     * Premium users see the plain title. Other users see the premium banner, which is made
     * clickable. onPause forces the plain-title look, and onResume calls this again.
     */
    public void changeTitleActivity(){
        if(BaseActivity.premiumServers){
            titleTextv.setVisibility(View.VISIBLE);
            parentPremiumLinlay.setClickable(false);
            parentPremiumLinlay.setVisibility(View.INVISIBLE);
        }
        else{
            titleTextv.setVisibility(View.INVISIBLE);
            parentPremiumLinlay.setClickable(true);
            parentPremiumLinlay.setVisibility(View.VISIBLE);
        }
    }

    private Boolean onTransition = false;

    /**
     * Order matters here. isConnected is cleared first so the EXITING caused by this disconnect
     * shows no failure toast. onTransition then blocks taps until the next certificate response or
     * error. The IP refresh runs after 100 ms and the reconnect after 400 ms.
     */
    public void  change_server(){
        isConnected =false;
        disconnect();
        onTransition = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                get_location_ipHelper();
            }
        }, 100);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        },  400);

    }

    /**
     * Toggles the tunnel: disconnects when realconnect is true, otherwise starts a new connection.
     * Non-premium users go to the upgrade screen first.
     */
    public void connect(){
        if(!BaseActivity.premiumServers){
            show_alert_vip();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("state_vpn", "START");

        if(getActivity() != null) FirebaseAnalytics.getInstance(getActivity()).logEvent("vpn_connection_flow", bundle);

        // isConnected is cleared before disconnect so the EXITING handler treats the stop as
        // requested and shows no failure toast.
        if (realconnect){

            isConnected = false;
            disconnect();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    get_location_ipHelper();

                }
            }, 100);

        }
        else {
            // Stops here when there is no network; enableNetwork has already shown a dialog and
            // re-enabled the tap.
            if(enableNetwork()) return;
            // The ring fills in three stages: 0 to 200 here, 200 to 400 in showGif(2) and 400 to
            // 1000 in showGif(3).
            progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 200);
            progressAnimator.setDuration(1000);
            progressAnimator.setInterpolator(new DecelerateInterpolator());
            progressAnimator.start();
            get_cert();
        }
    }

    /**
     * Returns true when no connected active network exists, after showing a dialog whose positive
     * button opens the system Wi-Fi picker. It returns false otherwise.
     */
    public boolean enableNetwork(){
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            Log.d("Yona", "check");
            new AlertDialog.Builder(getContext())
                    .setTitle("Enable Network")
                    .setMessage("Please enable the network connection to connect to this server.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));

                        }
                    })
                    .setIcon(R.drawable.ic_alert)
                    .show();

            gif.setClickable(true);

            return true;
        }
        return false;
    }

    private void get_cert() {

        // The country is chosen only when none is set: the first server entry's CountryShort, or
        // "FR" when there is no server list or the JSON read fails. A chosen country is kept for
        // later calls.
        if(country_selected == null) {
            try {
                if (HelperClass.AllServers != null)
                    country_selected = HelperClass.AllServers.getJSONObject(0).get("CountryShort").toString();
                else
                    country_selected = "FR";
            }
            catch (JSONException js_excep) {
                country_selected = "FR";
            }
        }
        // Without a context no request queue can be built, so the attempt ends and the tap is
        // re-enabled.
        if(contextCre == null) {
            Log.d(TAG, "get_cert: cre nul");
            gif.setClickable(true);
            return;
        }

        RequestQueue queue = HelperClass.getRequestQueue(contextCre);
        String url = "https://api.service.example/serverApi/get-cert-client";

        // Posts CountryShort as a form parameter. The response body is treated as a Base64 VPN
        // config and handed to vpn_connect.
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // A response ends a server-change transition. The tap stays disabled
                        // because the connection attempt is now under way.
                        if(onTransition){onTransition = false;
                            gif.setClickable(false);
                        }
                        // The connecting animation is drawn only while the fragment is started,
                        // but the connection proceeds either way.
                        if(active == true){showGif(2);}
                        vpn_connect(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the transition is cleared and the tap re-enabled, and the
                        // unavailable-server toast is shown only while started.
                        onTransition = false;

                        Log.d(TAG, "onErrorResponse: get cert error");
                        if(gif != null)gif.setClickable(true);
                        if(active == true) Toast.makeText(getActivity(), "Oops, It seems like this server is unavailable at the moment.", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();

                params.put("CountryShort", country_selected);

                return params;
            }
        };

        queue.add(postRequest);

    }

    /**
     * Decodes the Base64 text with DEFAULT flags, parses it with ConfigParser and converts it to a
     * VpnProfile. Any failure in those steps redraws the disconnected state and re-enables the
     * tap.
     */
    private void vpn_connect(String certif){
        InputStream inputStream = null;
        ConfigParser cp = new ConfigParser();
        VpnProfile vp = null;
        try {
            byte[] data = Base64.decode(certif, Base64.DEFAULT);
            inputStream = new ByteArrayInputStream(data);
            Reader isr = new InputStreamReader(inputStream);
            cp.parseConfig(isr);
            vp = cp.convertProfile();
        } catch (Exception e) {
            if(active==true) showGif(1);
            if(gif!= null) gif.setClickable(true);
            return;
        }
        try {
            // Both flags are set before launch. A later EXITING then toasts a failure, and
            // NOPROCESS is ignored until WAIT or VPN_GENERATE_CONFIG arrives.
            isConnected =true;
            tryToConnect= true;
            start_vpn(vp);
        } catch (Exception e) {
            // If the launch throws, the screen is redrawn only when it is not already in the
            // disconnected state.
            if(which_state != 1) {
                if(active == true)showGif(1);
                if (gif != null) gif.setClickable(true);
            }
        }
    }

    /**
     * Names the profile after the device model and registers and saves it with ProfileManager. It
     * then starts LaunchVPN with the profile's UUID. Exceptions from the ProfileManager and launch
     * block are rethrown up to vpn_connect.
     */
    private void start_vpn(VpnProfile profile) {
        Bundle bundleGif = new Bundle();
        bundleGif.putString("device_id", App.device_id);
        bundleGif.putString("city","Paris");


        try {
            this.inputStream = null;

            this.bufferedReader = null;

            cp = new ConfigParser();
            try {
                cp.parseConfig(this.bufferedReader);

            } catch (Exception e) {
                Bundle bunndleGif1 = new Bundle();
                bunndleGif1.putString("device_id", App.device_id);
                bunndleGif1.putString("exception", "MA13"+e.toString());
            }

            this.vp = profile;
            // With this set, the profile's app list is treated as apps left out of the tunnel
            // rather than the only apps routed through it.
            this.vp.mAllowedAppsVpnAreDisallowed = true;

            // Add selected profile to ProfileManager
            try{
                this.vp.mName = Build.MODEL;
            } catch (Exception e) {
                Bundle bunndleGif1 = new Bundle();
                bunndleGif1.putString("device_id", App.device_id);
                bunndleGif1.putString("exception", "MA15"+e.toString());
            }
            try{
                this.pm = ProfileManager.getInstance(getActivity());
                // The launch intent carries only the UUID, so the profile must be added and saved
                // before LaunchVPN starts.
                this.pm.addProfile(vp);
                this.pm.saveProfileList(getActivity());
                this.pm.saveProfile(getActivity(), vp);
                Intent intent = new Intent(getContext(), LaunchVPN.class);
                intent.putExtra(LaunchVPN.EXTRA_KEY, this.vp.getUUID().toString());
                intent.setAction(Intent.ACTION_MAIN);
                startActivity(intent);
                App.isStart = false;
            } catch (Exception e) {
                Bundle bunndleGif1 = new Bundle();
                bunndleGif1.putString("device_id", App.device_id);
                bunndleGif1.putString("exception", "MA16"+e.toString());
                throw e;
            }
        } catch (Exception e) {
            Bundle bunndleGif1 = new Bundle();
            bunndleGif1.putString("device_id", App.device_id);
            bunndleGif1.putString("exception", "MA17"+e.toString());
            throw e;
        }

    }

    /**
     * Requests a JSON record of the public IP ("query"), country name and country code, then
     * updates the flag, country and IP views and the cached copies. Whatever the parse result, it
     * resyncs the tap image with realconnect and re-enables the tap.
     */
    public void get_location_ipHelper() {

        // Instantiate the RequestQueue.
        if(getActivity()==null) return;
        RequestQueue queue = HelperClass.getRequestQueue(getActivity());

        String url = "http://ip-api.com/json?fields=status,countryCode,query,country";

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // If the view was destroyed, the response is dropped, including the
                        // finally block, so the caches keep their old values.
                        if(destr == false){
                            try {
                                JSONObject response_main = new JSONObject(response);
                                ip_on_connection = response_main.get("query").toString();
                                country_long_on_connection = response_main.get("country").toString() ;
                                country_short_on_connection = response_main.get("countryCode").toString() ;

                                final Integer imageResource ;

                                // The flag is looked up as a drawable named after the lower-cased
                                // country code, e.g. "DE" becomes "@drawable/de". A country name
                                // of "USA" maps to "us". getIdentifier returns 0 when nothing
                                // matches.
                                if (country_long_on_connection.equals("USA"))  {
                                    imageResource = getResources().getIdentifier("@drawable/" + "us",null, "com.prirovio.securevpn"); }
                                else  {
                                    imageResource = getResources().getIdentifier("@drawable/" + country_short_on_connection.toLowerCase(),null, "com.prirovio.securevpn");}

                                // Checked again because the view or activity can go away between
                                // the request and this point.
                                if(destr == false && getActivity()!=null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (c_img != null) {
                                                c_img.setImageResource(imageResource);
                                            }

                                            if (c_tv != null && ip_tv != null) {
                                                c_tv.setText(country_long_on_connection);
                                                ip_tv.setText("Your IP: " + ip_on_connection);
                                            }
                                        }
                                    });
                                }

                                Log.d(TAG, "onResponse: pass over");
                                // Cached for the next onCreateView, which shows them before its
                                // own lookup completes.
                                country_temp = country_long_on_connection;
                                ip_temp = "Your IP: " +  ip_on_connection;
                                image_temp = imageResource;
                            } catch (JSONException error) {
                                Log.d(TAG, "onResponse: catch");
                                error.printStackTrace();
                            }
                            finally {

                                // While started, this draws the state realconnect implies unless
                                // it is already shown. For example, realconnect true with
                                // which_state 2 draws state 3.
                                if(active == true ){
                                    if(realconnect && which_state!=3) {
                                            showGif(3);

                                    }
                                    else if (!realconnect && which_state!=1) showGif(1);}
                                if (gif != null) gif.setClickable(true);

                            }
                        }

                    }

                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Error path: the cached values are left alone, but the same state resync and tap
                // re-enable run.
                if(active == true){
                    if(realconnect && which_state!=3) showGif(3);
                    else  if (!realconnect && which_state!=1) showGif(1);
                }

                if(gif!=null)gif.setClickable(true);

                Log.d("Yona", "onErrorResponse: " + error);
            }
        });
        queue.add(stringRequest);

    }
    /**
     * Receives state names from VpnStatus and redraws through runOnUiThread. CONNECTED acts only
     * on the change from false to true: it draws the connected state, refreshes the IP and logs
     * the SUCCESS analytics event.
     */
    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level) {
        Log.d(TAG, "updateState: " +state);
        if (state.equals("CONNECTED")){
            if (realconnect==false){
                realconnect = true;
                Log.d(TAG, "updateState: " +state);
                if (which_state!=3 && getActivity()!=null)

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showGif(3);
                            gif.setClickable(true);                                }
                    });

                // Waits 100 ms on the calling thread, then starts the IP lookup.
                get_time();

                Bundle bundleGif = new Bundle();
                bundleGif.putString("state_vpn", "SUCCESS");
                FirebaseAnalytics.getInstance(contextCre).logEvent("vpn_connection_flow", bundleGif);
            }

        }

        else if(state.equals("AUTH_FAILED")){
                // An authentication failure always draws the disconnected state with a failure
                // toast, unless that state is already shown or the fragment is detached.
                realconnect = false;
            if(which_state != 1&& getActivity()!=null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showGif(1);
                        gif.setClickable(true);
                        Toast.makeText(getContext(), "Oops connection failed, please try again.", Toast.LENGTH_LONG).show();

                    }
                });
            }
        }

        else if(state.equals("EXITING")){
            // The failure toast appears only if isConnected is still set, meaning the stop did not
            // come through connect or change_server.
            realconnect = false;
            if(which_state != 1&& getActivity()!=null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showGif(1);
                        gif.setClickable(true);
                        // isConnected is false when the user asked for the stop.
                        if (isConnected) Toast.makeText(getContext(), "Oops connection failed, please try again.", Toast.LENGTH_LONG).show();

                    }
                });
            }

        }
        else if(state.equals("NOPROCESS")){

                // realconnect is cleared in every case, but the redraw is skipped while
                // tryToConnect is set.
                realconnect = false;
            if(which_state != 1&& getActivity()!=null && tryToConnect==false) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showGif(1);
                        gif.setClickable(true);

                    }
                });
            }

        }else if  (state.equals("WAIT")||state.equals("VPN_GENERATE_CONFIG")){
          // After either of these states, a later NOPROCESS again redraws the disconnected state.
          tryToConnect= false;
        }

    }


    public void get_time(){
        try {
            Thread.sleep(100);
            get_location_ipHelper();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
    /**
     * Re-registers for VPN state and restores the title. A pending server change runs
     * change_server when connected, or connect with the tap disabled otherwise. The flag is
     * cleared in both cases.
     */
    @Override
    public void onResume() {
        super.onResume();
        changeTitleActivity();

        destr= false;

        if (contextCre==null){
            Log.d(TAG, "onResume: null contextcre");
            contextCre = getActivity(); }

        VpnStatus.addStateListener(this);
        Log.d(TAG, "onResume: ");
        if (server_changed && realconnect) {
            change_server();
        }
        else if (server_changed){
            gif.setClickable(false);
            connect();
        }
            server_changed = false;

    }

    @Override
    public void onPause() {
        super.onPause();

        // Forces the plain-title look while paused; onResume restores the premium-based look
        // through changeTitleActivity.
        parentPremiumLinlay.setVisibility(View.INVISIBLE);
        parentPremiumLinlay.setClickable(false);
        titleTextv.setVisibility(View.VISIBLE);

        VpnStatus.removeStateListener(this);
        Log.d(TAG, "onPause: ");

    }



    /**
     * One thread binds OpenVPNService with the START_SERVICE action. A second thread waits for the
     * binder, marks the connected profile as disconnected and calls stopVPN(false). Both threads
     * use the context captured when the call was made.
     */
    private void disconnect() {
        Context ctx = this.getContext();

        Thread t = new Thread(new Runnable() {



            @Override
            public void run() {
                Intent intent = new Intent(ctx, OpenVPNService.class);
                intent.setAction(OpenVPNService.START_SERVICE);
                getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            }
        });
        t.start();


        Thread t_p = new Thread(new Runnable() {

            @Override
            public void run() {
                // wait until the service connection delivers the binder
                while (mService==null){}

                ProfileManager.setConntectedVpnProfileDisconnected(ctx);
                if (mService != null) {
                    try {
                        mService.stopVPN(false);
                    } catch (RemoteException e) {
                        VpnStatus.logException(e);
                    }
                }
            }

        });
        t_p.start();

    }

    @Override
    public void setConnectedVPN(String message) {

    }

    ObjectAnimator progressAnimator;


    /**
     * Draws state 1 (disconnected), 2 (connecting) or 3 (connected) and records it in which_state;
     * other values draw nothing. Glide uses contextCre, so it must be set before any call.
     */
    public void showGif(int state){


        switch (state) {
            case 1:
                if(isCount) {
                    simpleChronometer.stop();
                    simpleChronometer.setBase(SystemClock.elapsedRealtime());
                    isCount = false;
                }
                // which_state still holds the previous state here, so coming out of the connected
                // state leaves the chronometer visible.
                if (which_state!=3)simpleChronometer.setVisibility(View.INVISIBLE);
                unprotected.setText(R.string.unprotected_connexion);
                drawableLocation.setStroke(5, Color.parseColor("#3b223c"));
                which_state = 1;
                tapconnect.setText("Tap to Connect");
                progressBar.getProgressDrawable().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                progressBar.setProgress(1000);
                Glide.with(contextCre).load(R.drawable.psleep).into(gif);
                break;
            case 2:
                which_state = 2;
                tapconnect.setText("Connecting");
                // The chronometer is shown and reset but not started; showGif(3) starts it when it
                // follows this state.
                simpleChronometer.setVisibility(View.VISIBLE);
                simpleChronometer.setBase(SystemClock.elapsedRealtime());
                progressBar.getProgressDrawable().setColorFilter(Color.parseColor("#ffc10d"), PorterDuff.Mode.MULTIPLY);
                progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 200, 400);
                progressAnimator.setDuration(1000);
                progressAnimator.setInterpolator(new DecelerateInterpolator());
                progressAnimator.start();


                Glide.with(contextCre).asGif().load(R.drawable.pwakeup).listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The wake-up animation plays once instead of looping. Returning false in
                        // both callbacks lets Glide place the result into the view as usual.
                        resource.setLoopCount(1);
                        Animatable2Compat.AnimationCallback callback = new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationEnd(Drawable drawable) {

                            }
                        };
                        resource.registerAnimationCallback(callback);
                        return false;
                    }
                }).into(gif);

                break;
            case 3:
                isCount = true;
                // The timer is restarted from zero only when coming from the connecting state.
                // Otherwise it keeps the base onStart set from the saved connection time.
                if (which_state==2)simpleChronometer.setBase(SystemClock.elapsedRealtime());
                if (which_state==2)simpleChronometer.start();
                unprotected.setText(R.string.protected_connexion);


                cur_loc.setText("Connected to:");
                drawableLocation.setStroke(8, Color.parseColor("#ffc10d"));
                progressBar.getProgressDrawable().setColorFilter(Color.parseColor("#ffc10d"), PorterDuff.Mode.MULTIPLY);


                // When the tunnel was already up as the fragment was created, the ring jumps
                // straight to full and the flag is cleared. Otherwise it animates from 400 to 1000
                // over 2 s.
                if (ui_change_main && which_state != 2){
                    progressBar.setProgress(1000);
                    ui_change_main=false;
                }
                else {
                    which_state = 3;
                    progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 400, 1000);
                    progressAnimator.setDuration(2000);
                    progressAnimator.setInterpolator(new DecelerateInterpolator());
                    progressAnimator.start();
                }
                which_state = 3;
                tapconnect.setText("Tap to Disconnect");
                Glide.with(contextCre).load(R.drawable.prun).into(gif);
                break;
        }
    }
    /**
     * Opens the upgrade container and re-enables the tap, since the tap disabled it before calling
     * connect.
     */
    public void show_alert_vip(){
        Log.d("start 7 days free", "by click on button");
        setSevenFrag();
        gif.setClickable(true);
    }


    @Override
    public void onStart() {
        super.onStart();
        if (realconnect){
            Log.d(TAG, "onStart: " + HelperClass.getDifferenceDate());
            // Moves the base back by the stored difference in milliseconds, so the timer
            // continues. For example, a value of 60000 makes it show 01:00 and count on.
            simpleChronometer.setBase(SystemClock.elapsedRealtime() - HelperClass.getDifferenceDate());
            simpleChronometer.start();
        }
        AppCompatActivity appCompatActivity = (AppCompatActivity)getActivity();
        appCompatActivity.getSupportActionBar().show();
        // Marks the fragment as started so network callbacks may draw and toast.
        active = true;

        disconnectedFromOutside +=1;

        Log.d(TAG, "onStart: real "+ disconnectedFromOutside + "  " + realconnect.toString()+"  "  +  isConnected.toString());

        // Detects a tunnel that stopped while the fragment was stopped: realconnect still says
        // connected but the activity reports no VPN. The IP is refreshed and isConnected is
        // cleared.
        if(disconnectedFromOutside> 1 && realconnect && !MainActivity.isVpnConnected())
        {
            get_location_ipHelper();
            isConnected =false;
        }

        disconnectedFromOutside = 1;

    }

    @Override
    public void onStop() {
        // While connected, stores the wall-clock stop time and the chronometer's elapsed
        // milliseconds in HelperClass.
        if (realconnect){
            HelperClass.stopTime = Calendar.getInstance().getTime();
            HelperClass.connectedTimeAtStop = SystemClock.elapsedRealtime()-simpleChronometer.getBase() ;
            Log.d(TAG, "onStop: " + HelperClass.connectedTimeAtStop);
        }
        active = false;

        Log.d(TAG, "onStop: ");
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        // Blocks pending lookup responses from touching views and balances the counter that
        // onStart increments.
        destr = true;
        disconnectedFromOutside = disconnectedFromOutside - 1;
        Log.d(TAG, "onDestro: ");
        super.onDestroyView();


    }

    @Override
    public void onDestroy() {
        // disconnect binds the service with the same connection each time; one unbind releases it.
        if (mService != null) getActivity().unbindService(mConnection);
        super.onDestroy();
    }

    /**
     * Returns the activity, so the dialog, launch intents and disconnect all use the activity
     * context. It is null when the fragment is not attached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Launches a profile by UUID without registering it, so the caller must already have added it
     * to ProfileManager.
     */
    public void startVPN(VpnProfile profile) {
        Intent intent = new Intent(getActivity(), LaunchVPN.class);

        intent.putExtra(LaunchVPN.EXTRA_KEY, profile.getUUID().toString());
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
    }

}
