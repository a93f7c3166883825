/*
 * Base of the app's Robolectric tests. BackendServer starts once per test class; before each test
 * the Facebook provider is set up and the statics of BaseActivity, BaseFragment and HelperClass
 * that the screens read are reset, the VPN is marked not connected and purchases are cleared.
 * Activities opened with launch are recorded and closed in reverse order after the test. Helpers
 * drive views and the main looper, and waitFor polls because network answers arrive on other
 * threads. runTunnel does what Android would do to start LaunchVPN and OpenVPNService and bind the
 * service.
 */
package com.prirovio.securevpn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.internal.FacebookInitProvider;
import com.prirovio.HelperClass;
import com.prirovio.securevpn.activities.BaseActivity;
import com.prirovio.securevpn.activities.BaseFragment;
import com.prirovio.securevpn.activities.MainActivity;
import com.prirovio.securevpn.util.iap.BillingClientLifecycle;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app under Robolectric with the backend stand-in, from a state as after a fresh start,
 * and does the host's part that Robolectric leaves out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Filled in order by launch and runTunnel; closeActivities closes what is here.
     */
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        // Static and run once per class, before any test in it.
        BackendServer.start();
    }

    @Before
    public void freshStart() {
        // Android creates the manifest's providers at process start; Robolectric doesn't.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.prirovio.securevpn.FacebookInitProvider");
        // These statics live for the whole JVM, so without resetting them one test's account,
        // server or connection state would carry into the next.
        BaseActivity.premiumServers = false;
        BaseActivity.email = BaseActivity.uid = null;
        BaseActivity.currentSKU = BaseActivity.currentSKUToken = BaseActivity.currentSKUPlan = BaseActivity.experyDate = null;
        BaseActivity.didTrial = false;
        BaseFragment.country_selected = null;
        BaseFragment.server_changed = BaseFragment.ui_change_main = false;
        BaseFragment.isFirstTime = true;
        BaseFragment.realconnect = BaseFragment.isConnected = false;
        BaseFragment.country_temp = BaseFragment.ip_temp = null;
        BaseFragment.image_temp = null;
        HelperClass.AllServers = null;
        HelperClass.stopTime = null;
        HelperClass.connectedTimeAtStop = 0;
        // VpnStatus is global; this sets the last level to not connected, so
        // MainActivity.isVpnConnected starts false.
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        // The first call creates the billing client; the empty list replaces purchases posted in
        // earlier tests, so observers start with none.
        BillingClientLifecycle.getInstance(RuntimeEnvironment.getApplication()).purchaseUpdateEvent.setValue(Collections.emptyList());
        BackendServer.purchases.clear();
    }

    @After
    public void closeActivities() {
        // Later activities, such as LaunchVPN over the main screen, are closed before the ones
        // beneath them.
        Collections.reverse(launched);
        for (ActivityController<?> controller : launched) {
            controller.close();
        }
    }

    protected <T extends Activity> T launch(Class<T> activity) {
        // setup runs create, start, post-create and resume; the idle then runs work posted to the
        // main looper, such as the first fragment transaction.
        ActivityController<T> controller = Robolectric.buildActivity(activity).setup();
        launched.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Finds the controller of an activity opened here, to drive its lifecycle; activities started
     * any other way throw.
     */
    protected <T extends Activity> ActivityController<T> controller(T activity) {
        for (ActivityController<?> controller : launched) {
            if (controller.get() == activity) {
                @SuppressWarnings("unchecked") ActivityController<T> found = (ActivityController<T>) controller;
                return found;
            }
        }
        throw new AssertionError("not launched: " + activity);
    }

    /** The main screen once it shows the IP lookup and has the server list. */
    protected MainActivity startMain() {
        MainActivity main = launch(MainActivity.class);
        waitForMainScreen(main);
        return main;
    }

    protected static void waitForMainScreen(Activity main) {
        idleFor(100); // MainFragment asks for the IP 100 ms after it is created
        // The IP text is set only when the lookup answers, so both conditions depend on network
        // answers.
        waitFor("the IP lookup and the server list", () -> HelperClass.AllServers != null && text(main, R.id.ip_tv).length() > 0);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        // Moves the paused looper's clock forward, running the delayed posts due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds: network answers arrive on other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // 500 rounds with a 10 ms sleep each give up after about 5 seconds plus the time the idles
        // take.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click handler posted before the caller asserts.
        idle();
    }

    /**
     * Only sets the text; nothing is clicked or focused.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        // Each call removes the intent it returns, so two calls give two successive starts and
        // null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String nextStartedClass() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Android starts the activity and the service the app asked for, and binds the service:
     * here the test does, from the intents the app sent.
     */
    protected void runTunnel() {
        Intent launchVpn = nextStarted();
        // The app must have started LaunchVPN first; otherwise the test fails with whatever intent
        // was found.
        if (launchVpn == null || !launchVpn.getComponent().getClassName().equals(LaunchVPN.class.getName())) {
            throw new AssertionError("LaunchVPN was not started: " + launchVpn);
        }
        // Only created, as the permission step would be; it is recorded so it gets closed after
        // the test.
        launched.add(Robolectric.buildActivity(LaunchVPN.class, launchVpn).create());
        Intent start;
        do {
            // the SDKs start services of their own
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (start != null && (start.getComponent() == null || !start.getComponent().getClassName().equals(OpenVPNService.class.getName())));
        // startCommand passes flags 0 and start id 1 to the service's onStartCommand with the
        // intent the app sent.
        OpenVPNService service = Robolectric.buildService(OpenVPNService.class, start).create().startCommand(0, 1).get();
        // Any bindService the app makes to OpenVPNService now gets the binder this service returns
        // for a START_SERVICE intent.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), OpenVPNService.class),
                service.onBind(new Intent(OpenVPNService.START_SERVICE)));
    }
}
