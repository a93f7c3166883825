/*
 * Robolectric tests of the main screen and the locations list. Each test drives a MainActivity
 * through the AppTestBase helpers and checks texts, visibility and which fragment is shown. Static
 * flags such as BaseActivity.premiumServers, BaseFragment.isFirstTime and
 * BaseFragment.country_selected are set before the activity starts. Tests that replace
 * BackendServer.servers save the array first and put it back in a finally block, because that
 * static list is shared with the tests that follow. The helpers rows, country and server build and
 * read the location rows, and connect carries a tap through to the connected state.
 */
package com.prirovio.securevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovio.HelperClass;
import com.prirovio.securevpn.activities.BaseActivity;
import com.prirovio.securevpn.activities.BaseFragment;
import com.prirovio.securevpn.activities.LocationsFragment;
import com.prirovio.securevpn.activities.MainActivity;
import com.prirovio.securevpn.activities.MainFragment;
import com.prirovio.securevpn.activities.SevenFragment;
import com.prirovio.securevpn.activities.WhatsNextFragment;
import com.prirovio.securevpn.onboarding.OnBoardingContainerFragment;

import backend.BackendServer;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

    private MainActivity startPremium() {
        // The flag is set before startMain so the screen comes up already premium. The premium
        // banner then starts hidden, as the connect test checks first.
        BaseActivity.premiumServers = true;
        return startMain();
    }

    /** The locations list, laid out as a screen would. */
    private static RecyclerView rows(MainActivity main) {
        RecyclerView rows = main.findViewById(R.id.crime_recycler_view);
        // Measuring and laying out with fixed bounds makes the RecyclerView create its child rows.
        // A 1000 by 2000 box holds the three rows the tests count.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    private static String country(RecyclerView rows, int row) {
        // The row argument is a child index among the laid-out views, not an adapter position, so
        // after a scroll index 0 is the first visible row.
        return ((TextView) rows.getChildAt(row).findViewById(R.id.country)).getText().toString();
    }

    private static JSONObject server(String code, String country) throws Exception {
        // The code string is reused as _id, as CountryShort and, in lower case, as img; for
        // example server("IT", "Italy") gets img "it".
        return new JSONObject().put("_id", code).put("Hostname", code + " host").put("CountryShort", code)
                .put("CountryLong", country).put("img", code.toLowerCase()).put("Message", "none").put("Operator", "none").put("LogType", "");
    }

    /** The backend's server list for one test: the given rows, then the usual ones. */
    private static void serversFirst(JSONObject... rows) throws Exception {
        // The given rows go first, ahead of the usual servers.
        JSONArray servers = new JSONArray();
        for (JSONObject row : rows) {
            servers.put(row);
        }
        // Copying through toString builds a new array, so the JSONArray a test saved before this
        // call stays unchanged and can be restored.
        JSONArray usual = new JSONArray(BackendServer.servers.toString());
        for (int i = 0; i < usual.length(); i++) {
            servers.put(usual.get(i));
        }
        BackendServer.servers = servers;
    }

    /** Live Volley dispatcher threads. */
    private static long requestThreads() {
        // Counting NetworkDispatcher threads lets a test compare the count before and after a
        // whole connect and disconnect cycle.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof com.android.volley.NetworkDispatcher).count();
    }

    private void connect(MainActivity main) {
        click(main, R.id.connect_gif);
        // The tunnel is run only once Connecting shows, so the certificate step is done first. The
        // second wait then sees the connected text.
        waitFor("the certificate", () -> text(main, R.id.tapconnect).equals("Connecting"));
        runTunnel();
        waitFor("the connected state", () -> text(main, R.id.tapconnect).equals("Tap to Disconnect"));
    }

    @Test
    public void mainScreenShowsTheLookupAndThePremiumBannerOpensThePaywall() {
        // Cleared before start so that the checks see the main screen and not the onboarding.
        BaseFragment.isFirstTime = false;
        MainActivity main = startMain();
        assertEquals("France", text(main, R.id.location_tv));
        assertEquals("Your IP: 127.0.0.1", text(main, R.id.ip_tv));
        assertEquals("Tap to Connect", text(main, R.id.tapconnect));
        assertTrue(visible(main, R.id.linearTitlePremium));
        assertFalse(visible(main, R.id.toolbar_title));

        // Without premium the banner opens SevenFragment. Closing it returns to MainFragment with
        // the banner still shown.
        click(main, R.id.linearTitlePremium);
        assertTrue(shown(main) instanceof SevenFragment);
        click(main, R.id.close_btn);
        assertTrue(shown(main) instanceof MainFragment);
        assertTrue(visible(main, R.id.linearTitlePremium));
    }

    @Test
    public void connectsToTheChosenCountryAndDisconnects() throws Exception {
        MainActivity main = startPremium();
        // Counted before connecting so that the last assertion can show that the cycle leaves no
        // extra Volley threads behind.
        long threads = requestThreads();
        assertFalse(visible(main, R.id.linearTitlePremium));
        connect(main);
        // No country was set by this test, so FR is the one the app picked.
        assertEquals("FR", BaseFragment.country_selected);
        assertTrue(MainActivity.isVpnConnected());
        assertEquals("Your connection is protected", text(main, R.id.tv_unprotected));

        main.findViewById(R.id.connect_gif).performClick();
        Thread.sleep(500); // the service's binder arrives late: the stopping thread waits for it
        waitFor("the disconnected state", () -> text(main, R.id.tapconnect).equals("Tap to Connect"));
        assertFalse(MainActivity.isVpnConnected());
        // The connect button turning clickable again marks the end of the disconnect.
        assertTrue(main.findViewById(R.id.connect_gif).isClickable());
        assertEquals("the lookups and the certificate request start no threads", threads, requestThreads());
    }

    @Test
    public void aServerTheBackendDoesNotKnowIsUnavailable() {
        // ZZ matches no CountryShort in the server list, so get-cert-client finds no config and
        // answers 404, which leads to the unavailable toast.
        BaseFragment.country_selected = "ZZ";
        MainActivity main = startPremium();
        click(main, R.id.connect_gif);
        // The button becoming clickable again marks that the failed attempt has finished.
        waitFor("the error", () -> main.findViewById(R.id.connect_gif).isClickable());
        assertEquals("Oops, It seems like this server is unavailable at the moment.", ShadowToast.getTextOfLatestToast());
        assertEquals("Tap to Connect", text(main, R.id.tapconnect));
        assertNull(nextStarted());
    }

    @Test
    public void aCertificateThatDoesNotParseLeavesTheButtonDisconnected() throws Exception {
        BackendServer.servers.put(new JSONObject().put("_id", "bad").put("Hostname", "bad host").put("CountryShort", "XX")
                .put("CountryLong", "Nowhere").put("img", "xx").put("Message", "none").put("Operator", "none").put("LogType", ""));
        try {
            BaseFragment.country_selected = "XX";
            MainActivity main = startPremium();
            click(main, R.id.connect_gif);
            waitFor("the parse error", () -> main.findViewById(R.id.connect_gif).isClickable());
            assertEquals("Tap to Connect", text(main, R.id.tapconnect));
            assertNull(nextStarted());
        } finally {
            // Removes the row appended above by its index, length minus one, so later tests see
            // the usual list. Nothing else may be appended in between.
            BackendServer.servers.remove(BackendServer.servers.length() - 1);
        }
    }

    @Test
    public void theSessionClockResumesAfterAStopWhileConnected() {
        MainActivity main = startPremium();
        connect(main);
        // A minute of idle time while connected, so at least 60 000 ms should be kept at stop.
        idleFor(60_000);
        controller(main).pause().stop();
        long kept = HelperClass.connectedTimeAtStop;
        assertTrue("kept " + kept, kept >= 60_000);
        // The stop was 30 s ago by the wall clock, which Robolectric doesn't move.
        HelperClass.stopTime = new Date(HelperClass.stopTime.getTime() - 30_000);
        controller(main).start().resume();
        idle();
        // A Chronometer displays elapsedRealtime minus its base, so this is the time the clock
        // shows.
        long shown = SystemClock.elapsedRealtime() - ((Chronometer) main.findViewById(R.id.simpleChronometer)).getBase();
        // The expected value is kept plus the 30 s moved back. For example, kept 60 000 gives a
        // shown time from 90 000 up to 91 999; the 2 s margin covers the idling after resume.
        assertTrue("resumed from " + shown + ", kept " + kept, shown >= kept + 30_000 && shown < kept + 32_000);
    }

    @Test
    public void locationsListTheServersAndAPremiumChoiceReconnects() {
        MainActivity main = startPremium();
        click(main, R.id.startpurchase);
        assertTrue(shown(main) instanceof LocationsFragment);
        RecyclerView rows = rows(main);
        // Three rows, with USA first and France third, so the middle row tapped below is Germany.
        assertEquals(3, rows.getChildCount());
        assertEquals("USA", country(rows, 0));
        assertEquals("France", country(rows, 2));

        // As premium, a tap on a row only selects it and relabels the button. The reconnect starts
        // when that button is pressed.
        rows.getChildAt(1).performClick();
        assertEquals("Connect to Germany", text(main, R.id.seven_dayBut));
        click(main, R.id.seven_dayBut);
        assertTrue(shown(main) instanceof MainFragment);
        // The choice is stored as its country code in the LocationsFragment preferences.
        assertEquals("DE", main.getSharedPreferences(LocationsFragment.MyPREFERENCES, Context.MODE_PRIVATE)
                .getString(LocationsFragment.COUNTRY_CODE, null));
        // Connecting appears without a tap on the connect button, because pressing the choice
        // starts the connection.
        waitFor("the reconnect", () -> text(main, R.id.tapconnect).equals("Connecting"));
        runTunnel();
        waitFor("the connected state", () -> text(main, R.id.tapconnect).equals("Tap to Disconnect"));

        click(main, R.id.startpurchase);
        // Back on the list, the recent location shows the connected country and the not-connected
        // description is hidden.
        assertEquals("Germany", text(main, R.id.countryRecentLocation));
        assertFalse(visible(main, R.id.notConnectedDescription));
    }

    @Test
    public void aNonPremiumLocationTapOpensTheUpgradeScreen() {
        BaseFragment.isFirstTime = false;
        MainActivity main = startMain();
        click(main, R.id.startpurchase);
        // Without premium, tapping the first row (USA) opens the upgrade screen instead of
        // selecting the row.
        rows(main).getChildAt(0).performClick();
        idle();
        assertTrue(shown(main) instanceof OnBoardingContainerFragment);

        main.onBackPressed();
        idle();
        assertEquals("the list keeps its order on return", "USA", country(rows(main), 0));
    }

    @Test
    public void aServerRowMissingAFieldIsLeftOut() throws Exception {
        // A row without img. The list still holds only the three usual rows, in their order, so
        // the row is left out and not shown.
        JSONObject noFlag = server("IT", "Italy");
        noFlag.remove("img");
        JSONArray usual = BackendServer.servers;
        serversFirst(noFlag);
        try {
            MainActivity main = startPremium();
            click(main, R.id.startpurchase);
            RecyclerView rows = rows(main);
            assertEquals(3, rows.getChildCount());
            assertEquals("USA", country(rows, 0));
            assertEquals("France", country(rows, 2));
        } finally {
            BackendServer.servers = usual;
        }
    }

    @Test
    public void theAutoLocationWithNoServersDoesNothing() {
        MainActivity main = startPremium();
        // Emptied after start, so the auto location has nothing to pick from.
        HelperClass.AllServers = new JSONArray();
        click(main, R.id.startpurchase);
        click(main, R.id.autoLocationTextInfo);
        assertEquals("Connect", text(main, R.id.seven_dayBut));
        assertNull(BaseFragment.country_selected);
    }

    @Test
    public void theCheckMarkStaysOnTheChosenRowWhileScrolling() throws Exception {
        JSONArray usual = BackendServer.servers;
        // Italy goes first, so the list is longer than the two rows shown at a time and must
        // scroll.
        serversFirst(server("IT", "Italy"));
        try {
            MainActivity main = startPremium();
            main.findViewById(R.id.startpurchase).performClick();
            // Runs the pending transaction so the locations fragment's views exist before the list
            // is looked up.
            main.getSupportFragmentManager().executePendingTransactions();
            RecyclerView rows = main.findViewById(R.id.crime_recycler_view);
            // One row is inflated and measured at a 1000 px width to learn its height, which sets
            // the list size and the scroll steps.
            View item = main.getLayoutInflater().inflate(R.layout.panth_list_view_items, rows, false);
            item.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            int row = item.getMeasuredHeight();
            rows.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2 * row)); // two rows show at a time
            idle();
            rows.scrollBy(0, row);
            idle();
            // Clicks by adapter position, because the view at a given child index changes as the
            // list scrolls.
            rows.findViewHolderForAdapterPosition(2).itemView.performClick();
            idle();
            rows.scrollBy(0, row);
            idle();
            assertEquals("France", country(rows, 0));
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Only the first child, France, may show the check mark, so a recycled row must
                // not keep a mark from an earlier binding.
                assertEquals(country(rows, i), i == 0, rows.getChildAt(i).findViewById(R.id.viCheck).getVisibility() == View.VISIBLE);
            }
        } finally {
            BackendServer.servers = usual;
        }
    }

    @Test
    public void whatsNextOpensFromTheMainScreen() {
        MainActivity main = startPremium();
        // For a premium user What's Next is shown and opens its fragment, and Done returns to the
        // main screen.
        assertTrue(visible(main, R.id.whats_next));
        click(main, R.id.whats_next);
        assertTrue(shown(main) instanceof WhatsNextFragment);
        click(main, R.id.text_done);
        assertTrue(shown(main) instanceof MainFragment);
    }
}
