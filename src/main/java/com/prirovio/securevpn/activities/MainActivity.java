package com.prirovio.securevpn.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirovio.HelperClass;
import com.prirovio.securevpn.R;
import com.prirovio.securevpn.util.iap.BillingClientLifecycle;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Hosts the main screen: the toolbar with the premium banner, the drawer and the fragment
 * container, which starts on MainFragment. Loads the server list the locations screen shows.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /** Whether the VPN reports a connected tunnel. */
    public static boolean isVpnConnected() {
        return VpnStatus.getLastLevel() == ConnectionStatus.LEVEL_CONNECTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panth_main_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The toolbar shows its own title view, or the premium banner in its place.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        findViewById(R.id.linearTitlePremium).setOnClickListener(this);

        BillingClientLifecycle.getInstance(getApplication());
        loadServers();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new MainFragment()).commit();
        }
    }

    /** The premium banner opens the yearly-plan paywall over the main screen. */
    @Override
    public void onClick(View v) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                .replace(R.id.fragment_container, new SevenFragment())
                .addToBackStack(null)
                .commit();
    }

    private void loadServers() {
        StringRequest request = new StringRequest(Request.Method.GET, "https://api.service.example/serverApi/get-servers",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            HelperClass.AllServers = new JSONArray(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("servers", "onErrorResponse: " + error);
                    }
                });
        HelperClass.getRequestQueue(this).add(request);
    }
}
