package com.prirovio;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.SkuDetails;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;

/**
 * State shared across screens: the server list, the store's SKU details, the connected time
 * kept while the main screen is stopped and the one request queue.
 */
public class HelperClass {

    /** The server list from the backend; null until it has been loaded. */
    public static JSONArray AllServers;
    /** SKU details by SKU; null until the store has answered. */
    public static MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails;
    /** When the main screen stopped while connected. */
    public static Date stopTime;
    /** The connected time, in ms, when the main screen stopped. */
    public static long connectedTimeAtStop;

    private static RequestQueue requestQueue;

    /** The app's one request queue, so each request doesn't start dispatcher threads of its own. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * The connected time to resume the session clock from: the time kept at the stop plus the
     * time since then.
     */
    public static long getDifferenceDate() {
        if (stopTime == null) {
            return connectedTimeAtStop;
        }
        return connectedTimeAtStop + Calendar.getInstance().getTimeInMillis() - stopTime.getTime();
    }
}
