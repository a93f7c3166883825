package com.prirovio.securevpn.activities;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Base of the login, sign-up and main screens: the account and subscription state they share.
 */
public class BaseActivity extends AppCompatActivity {

    /** The one plan on sale: the yearly subscription. */
    public static final String YEARLY_SKU = "year.panthervpn.com";

    /** False until the backend or a verified purchase says the account is premium. */
    public static boolean premiumServers = false;
    public static String email;
    public static String uid;
    /** The plan name of the subscription, as the backend or getPlanBySKU gives it. */
    public static String currentSKU;
    public static String currentSKUToken;
    /** The store SKU of the subscription. */
    public static String currentSKUPlan;
    /** Written "MMM dd,yyyy". */
    public static String experyDate;
    public static boolean didTrial = false;
    /** Set when Play Billing answers the connection request. */
    public static boolean isConnected_to_store = false;

    /**
     * The plan name of a SKU, or null for a SKU that is not on sale.
     */
    public static String getPlanBySKU(String sku) {
        return YEARLY_SKU.equals(sku) ? "1Year" : null;
    }

    /**
     * Today plus the period of the SKU's plan, written as the login screen writes expiry dates, or
     * null for a SKU that is not on sale.
     */
    public static String calculateExperyDate(String sku) {
        if (!YEARLY_SKU.equals(sku)) {
            return null;
        }
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.YEAR, 1);
        return new SimpleDateFormat("MMM dd,yyyy").format(expiry.getTime());
    }
}
