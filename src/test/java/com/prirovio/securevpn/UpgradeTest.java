/*
 * Robolectric tests of the ways to premium: the onboarding pages, the paywall, and purchases
 * reported to the billing client. playReports builds the JSON of a yearly-plan purchase and passes
 * it to BillingClientLifecycle's onPurchasesUpdated, just as a Play report would arrive. The
 * purchase tests first store the token's paymentState in BackendServer.purchases, where the
 * backend's paid-content check reads it. They then wait on BaseActivity's static fields or on
 * BackendServer.accounts to see the result.
 */
package com.prirovio.securevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.prirovio.securevpn.activities.BaseActivity;
import com.prirovio.securevpn.activities.BaseFragment;
import com.prirovio.securevpn.activities.MainActivity;
import com.prirovio.securevpn.activities.MainFragment;
import com.prirovio.securevpn.activities.PolicyFragment;
import com.prirovio.securevpn.activities.RealLoginActivity;
import com.prirovio.securevpn.activities.SevenFragment;
import com.prirovio.securevpn.onboarding.OnBoardingActivity;
import com.prirovio.securevpn.onboarding.OnBoardingContainerFragment;
import com.prirovio.securevpn.onboarding.OnboardingFragment;
import com.prirovio.securevpn.util.iap.BillingClientLifecycle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpgradeTest extends AppTestBase {

    /** Play reports a purchase of the yearly plan to the app's billing client. */
    private static void playReports(String token) throws Exception {
        // purchaseState 0 with acknowledged false describes a fresh, unacknowledged purchase of
        // the yearly product. The token is also used as the order id suffix.
        String json = new JSONObject().put("orderId", "GPA." + token).put("packageName", "com.prirovio.securevpn")
                .put("productId", "year.panthervpn.com").put("purchaseTime", 1).put("purchaseState", 0)
                .put("purchaseToken", token).put("acknowledged", false).toString();
        // Calls the listener directly with an OK result, so no Play connection is needed.
        BillingClientLifecycle.getInstance(RuntimeEnvironment.getApplication()).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase(json, "signature")));
    }

    @Test
    public void onboardingShowsToNewUsersAndLeadsOn() {
        MainActivity main = startMain();
        // 1.5 s of idle time lets the onboarding appear, since this test leaves the user
        // first-time.
        idleFor(1500);
        assertTrue(shown(main) instanceof OnBoardingContainerFragment);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.crime_view_pager)).getAdapter().getCount());
        assertEquals(3, ((TabLayout) main.findViewById(R.id.into_tab_layout)).getTabCount());

        click(main, R.id.subscribe);
        // With no Play Store connection, subscribing only shows this toast.
        assertEquals("Please, connect to the Play Store to continue the purchase.", ShadowToast.getTextOfLatestToast());

        click(main, R.id.terms);
        assertTrue(shown(main) instanceof PolicyFragment);
        click(main, R.id.text_done);
        assertTrue(shown(main) instanceof OnBoardingContainerFragment);

        click(main, R.id.login_but);
        assertEquals(RealLoginActivity.class.getName(), nextStartedClass());

        // The later button returns to the main screen, and the onboarding pages are removed from
        // the fragment manager along with it.
        click(main, R.id.subscribe_lat);
        assertTrue(shown(main) instanceof MainFragment);
        assertTrue("the pages leave with their screen",
                main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof OnboardingFragment));

        // a connect without premium opens the same screen
        click(main, R.id.connect_gif);
        assertTrue(shown(main) instanceof OnBoardingContainerFragment);
    }

    @Test
    public void theOnboardingActivitysLastPageOffersLaterAndHidesTheTabs() {
        OnBoardingActivity onboarding = launch(OnBoardingActivity.class);
        ((ViewPager) onboarding.findViewById(R.id.crime_view_pager)).setCurrentItem(2);
        idle();
        assertFalse(visible(onboarding, R.id.into_tab_layout));
        assertTrue(visible(onboarding, R.id.subscribe_lat));
    }

    @Test
    public void aPurchaseTheBackendConfirmsMakesTheAccountPremium() throws Exception {
        BaseFragment.isFirstTime = false;
        MainActivity main = startMain();
        click(main, R.id.connect_gif);
        assertTrue(shown(main) instanceof OnBoardingContainerFragment);

        // paymentState 1 for this token, which the test treats as confirmed. The report then sets
        // premium, the token, the plan, the SKU and an expiry.
        BackendServer.purchases.put("token-paid", 1);
        playReports("token-paid");
        waitFor("the purchase check", () -> BaseActivity.premiumServers);
        assertEquals("token-paid", BaseActivity.currentSKUToken);
        assertEquals("year.panthervpn.com", BaseActivity.currentSKUPlan);
        assertEquals("1Year", BaseActivity.currentSKU);
        Calendar inAYear = Calendar.getInstance();
        inAYear.add(Calendar.YEAR, 1);
        // The expiry text uses the MMM dd,yyyy pattern for one calendar year from now.
        assertEquals(new SimpleDateFormat("MMM dd,yyyy").format(inAYear.getTime()), BaseActivity.experyDate);
        idle();
        assertTrue(shown(main) instanceof MainFragment);
        assertFalse(visible(main, R.id.linearTitlePremium));
    }

    @Test
    public void aPendingPurchaseIsRegisteredAndThePaywallSaysSo() throws Exception {
        BaseFragment.isFirstTime = false;
        // A Firebase user is created, and a backend account with the same uid and email is added,
        // so the app's token matches that account when it registers the purchase.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("pending@gmail.com", "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        BackendServer.accounts.put("pending@gmail.com", new BackendServer.Account(uid, "pending@gmail.com"));
        MainActivity main = startMain();
        click(main, R.id.linearTitlePremium);
        assertTrue(shown(main) instanceof SevenFragment);

        // paymentState 0 is treated as pending: a dialog says so and premium stays off.
        BackendServer.purchases.put("token-pending", 0);
        playReports("token-pending");
        waitFor("the pending dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pending purchase", shadowOf(dialog).getTitle().toString());
        assertFalse(BaseActivity.premiumServers);
        // The pending purchase is still registered, because new-purchase sets the account's
        // expiry, which this wait polls.
        waitFor("the registration", () -> BackendServer.accounts.get("pending@gmail.com").expiry != null);
    }
}
