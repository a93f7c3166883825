package com.prirovio;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.SkuDetails;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;

/**
 * State shared across screens: the server list, the store's SKU details and the connected time
 * kept while the main screen is stopped.
 */
public class HelperClass {

    /** The server list from the backend; null until it has been loaded. */
    public static JSONArray AllServers;
    /** SKU details by SKU; null until the store has answered. */
    public static MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails;
    /** When the main screen stopped while connected. */
    public static Date mydate;
    /** The connected time, in ms, when the main screen stopped. */
    public static long mydate2;

    /**
     * The connected time to resume the session clock from: the time kept at the stop plus the
     * time since then.
     */
    public static long getDifferenceDate() {
        if (mydate == null) {
            return mydate2;
        }
        return mydate2 + Calendar.getInstance().getTimeInMillis() - mydate.getTime();
    }
}
