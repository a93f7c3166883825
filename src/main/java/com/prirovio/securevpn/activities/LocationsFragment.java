/*
 * Shows the server list as a screen of selectable locations, with an auto-location row and a
 * recent-location row above the list. onCreate turns the HelperClass.AllServers JSON feed into
 * Country objects once per fragment instance. onCreateView then wires the views, fills the recent
 * row from the country code saved in shared preferences, and attaches the adapter. A tap on a list
 * row, the auto row or the recent row moves the single check mark and records the choice in
 * country_selected. With premium servers the connect button saves that code and pops back; without
 * them, row, auto and connect taps open the onboarding screen instead.
 */
package com.prirovio.securevpn.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.prirovio.Country;
import com.prirovio.HelperClass;
import com.prirovio.securevpn.R;
import com.prirovio.securevpn.onboarding.OnBoardingContainerFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class LocationsFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private LocationAdapter locationAdapter;
    /**
     * Feed length read in onCreate; it only sizes the array before setListView trims it to the
     * entries actually built.
     */
    private int size;
    /**
     * Parsed servers. Once the first LocationAdapter exists, this array is in reverse feed order,
     * and bind takes index 0 as the auto location.
     */
    private Country[] countries;
    private Button back;
    public TextView country_auto_location, states_auto_location, country_recent_location, states_recent_location, desRecentLocation;
    public ImageView flag_auto_location, flag_recent_location;
    public LinearLayout linearLayout, viCheckRecentLoc, viCheckAutoLoc;
    private LinearLayout auto_location, recent_Location_layout;
    private Button seven_day_buttn;
    private TextView tooltext;
    /**
     * autoLocation stays null until a list row is bound; recentLocation stays null until
     * setRecentLocation finds the saved code.
     */
    private Country autoLocation, recentLocation;

    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Key under which the connect button stores the chosen country short code; setRecentLocation
     * reads it back.
     */
    public static final String COUNTRY_CODE = "Country code";
    private SharedPreferences settings, settingsLoaction;
    private OnBoardingContainerFragment onBoardingAndUpgrade;
    private FragmentTransaction ft;


    public static final String PREFS_NAME = "MyPrefsFile";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        size = HelperClass.AllServers.length();
        // Runs once per fragment instance, not once per view, so the parsed list and its single
        // reversal survive the view being rebuilt when the fragment returns from the back stack.
        setListView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        settingsLoaction = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        View v = inflater.inflate(R.layout.panth_recycl_view, container, false);
        ui_change_main = true;

        desRecentLocation = v.findViewById(R.id.notConnectedDescription);
        country_recent_location = v.findViewById(R.id.countryRecentLocation);
        flag_recent_location = v.findViewById(R.id.flagRecentLocation);
        states_recent_location = v.findViewById(R.id.statesRecentLocation);
        viCheckAutoLoc = v.findViewById(R.id.viCheckAutoLocation);
        viCheckRecentLoc = v.findViewById(R.id.viCheckRecentLocation);


        // Marks the first item of the activity's navigation drawer as checked while this screen is
        // shown.
        NavigationView view = getActivity().findViewById(R.id.nav_view);
        Menu menu = view.getMenu();
        MenuItem item = menu.getItem(0);
        item.setChecked(true);

        flag_auto_location = v.findViewById(R.id.flagAutoLoacation);
        country_auto_location = v.findViewById(R.id.countryAutoLocation);
        states_auto_location = v.findViewById(R.id.statesAutoLocation);

        auto_location = v.findViewById(R.id.autoLocationTextInfo);
        auto_location.setOnClickListener(this::onClick);

        recent_Location_layout = v.findViewById(R.id.relativeLayoutRecentLocation);
        recent_Location_layout.setOnClickListener(this::onClick);

        tooltext = getActivity().findViewById(R.id.toolbar_title);

        seven_day_buttn = v.findViewById(R.id.seven_dayBut);
        seven_day_buttn.setOnClickListener(this);

        // Needs settings and the recent-row views assigned above; with no saved code, or no
        // matching country, desRecentLocation stays visible.
        if (BaseActivity.premiumServers)
            setRecentLocation(settings.getString(COUNTRY_CODE, null));

        back = v.findViewById(R.id.arrow_back);
        back.setOnClickListener(this::onClick);

        recyclerView = (RecyclerView) v.findViewById(R.id.crime_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (BaseActivity.premiumServers) {
            // Premium users start with a plain label; a later selection replaces it with "Connect
            // to" plus the country name.
            seven_day_buttn.setText("Connect");
        }


        // Sets the adapter on every view creation; the country order is reversed once, with the
        // first adapter.
        updateview();

        return v;
    }

    /**
     * Hides the activity's action bar while this screen is started; onStop shows it again, so the
     * two must stay paired.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();


    }

    @Override
    public void onStop() {
        super.onStop();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();


    }

    /**
     * Builds one Country per entry of HelperClass.AllServers, in feed order. An entry that lacks a
     * field it reads is left out.
     */
    public void setListView() {
        countries = new Country[size];
        int built = 0;
        for (int i = 0; i < HelperClass.AllServers.length(); i++) {
            try {

                // Only USA entries carry a state, taken from LogType; for every other country the
                // state line is blank.
                String state;
                if (HelperClass.AllServers.getJSONObject(i).get("CountryLong").toString().equals("USA")) {
                    state = HelperClass.AllServers.getJSONObject(i).get("LogType").toString();
                } else {
                    state = "";
                }

                // Operator and Message keep only their lowercased first word, which is used as a
                // drawable name; for example "Fast Link" gives "fast".
                String Operator;
                if (HelperClass.AllServers.getJSONObject(i).get("Operator").toString().toLowerCase().contains(" ")) {
                    String s = HelperClass.AllServers.getJSONObject(i).get("Operator").toString().toLowerCase();
                    Operator = s.substring(0, s.indexOf(' '));
                } else {
                    Operator = HelperClass.AllServers.getJSONObject(i).get("Operator").toString().toLowerCase();
                }

                String Message;
                if (HelperClass.AllServers.getJSONObject(i).get("Message").toString().toLowerCase().contains(" ")) {
                    String s = HelperClass.AllServers.getJSONObject(i).get("Message").toString().toLowerCase();
                    Message = s.substring(0, s.indexOf(' '));
                } else {
                    Message = HelperClass.AllServers.getJSONObject(i).get("Message").toString().toLowerCase();
                }


                int id = getResources().getIdentifier("@drawable/" + Message, null, getActivity().getPackageName());
                // getIdentifier returns 0 when no drawable has that name. The code then uses the
                // last word with an underscore prefix: "New York City" first tries "new", then
                // "_city". A one-word Message "Paris" becomes "_paris", because lastIndexOf
                // returns -1 and the substring starts at 0.
                if (id == 0) {
                    Log.d("izno", "setListView: " + id);
                    String k = HelperClass.AllServers.getJSONObject(i).get("Message").toString().toLowerCase();
                    int lastWordStart = k.lastIndexOf(' ') + 1;
                    Message = "_" + k.substring(lastWordStart);
                }

                // The flag drawable name comes from the lowercased img field.
                String flag = "@drawable/" + HelperClass.AllServers.getJSONObject(i).get("img").toString().toLowerCase();
                int drawableFlagCountry = getResources().getIdentifier(flag, null, getActivity().getPackageName());

                // A zero id from either lookup is passed to Country unchanged; only the flag gets
                // a fallback drawable.
                int drawableOperator = getResources().getIdentifier("@drawable/" + Operator, null, getActivity().getPackageName());
                int drawableMessage = getResources().getIdentifier("@drawable/" + Message, null, getActivity().getPackageName());

                // Fall back to the default flag when the country flag drawable is missing
                if (drawableFlagCountry == 0) {
                    int drawableFlagCountry2 = getResources().getIdentifier("@drawable/panther_flag", null, getActivity().getPackageName());
                    // Country receives the Message and Operator text as given, not lowercased;
                    // only img is lowercased.
                    countries[built] = new Country(HelperClass.AllServers.getJSONObject(i).get("_id").toString(),
                            HelperClass.AllServers.getJSONObject(i).get("Hostname").toString(),
                            HelperClass.AllServers.getJSONObject(i).get("CountryLong").toString(),
                            HelperClass.AllServers.getJSONObject(i).get("CountryShort").toString(),
                            HelperClass.AllServers.getJSONObject(i).get("img").toString().toLowerCase(),
                            HelperClass.AllServers.getJSONObject(i).get("Message").toString(),
                            HelperClass.AllServers.getJSONObject(i).get("Operator").toString(), state, drawableFlagCountry2,
                            drawableOperator, drawableMessage);

                } else {
                    countries[built] = new Country(HelperClass.AllServers.getJSONObject(i).get("_id").toString(),
                            HelperClass.AllServers.getJSONObject(i).get("Hostname").toString(),
                            HelperClass.AllServers.getJSONObject(i).get("CountryLong").toString(),
                            HelperClass.AllServers.getJSONObject(i).get("CountryShort").toString(),
                            HelperClass.AllServers.getJSONObject(i).get("img").toString().toLowerCase(),
                            HelperClass.AllServers.getJSONObject(i).get("Message").toString(),
                            HelperClass.AllServers.getJSONObject(i).get("Operator").toString(), state, drawableFlagCountry,
                            drawableOperator, drawableMessage);
                }
                // Counts only entries whose reads all succeeded, so countries stays packed with no
                // null gaps between built entries.
                built++;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Trims the unused tail; for example, 10 entries with 2 failing leave an array of 8.
        countries = Arrays.copyOf(countries, built);


    }

    /**
     * One list row. A click anywhere on the row goes to its onClick, which acts on the country
     * from the last bind.
     */
    private class LocationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView flag_iv;
        public TextView country_tv, states_tv;
        private LinearLayout linearLayout;
        private Country mCountryCurrent;


        public LocationHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.panth_list_view_items, parent, false));
            itemView.setOnClickListener(this);

            flag_iv = itemView.findViewById(R.id.flag);
            country_tv = itemView.findViewById(R.id.country);
            states_tv = itemView.findViewById(R.id.states);

            // This row's check view, which bind toggles.
            linearLayout = itemView.findViewById(R.id.viCheck);

        }

        public void bind(Country country) {
            mCountryCurrent = country;
            country_tv.setText(country.getCountryLong());
            Log.d("country long :", country.getCountryLong());
            Log.d("country state :", country.getLog_type());
            states_tv.setText(country.getLog_type());
            flag_iv.setImageResource(country.getFlag_int());
            flag_iv.setClipToOutline(true);

            // Each bind rewrites the auto-location row from countries[0], which is the last feed
            // entry after the adapter's reversal. Until the first list row binds, that row stays
            // unfilled and autoLocation stays null.
            autoLocation = countries[0];
            country_auto_location.setText(autoLocation.getCountryLong());
            states_auto_location.setText(autoLocation.getLog_type());
            flag_auto_location.setImageResource(autoLocation.getFlag_int());

            // The row matching country_selected shows its check and clears the auto and recent
            // checks, so only one place appears selected.
            if (mCountryCurrent.getCountryShort() == country_selected) {
                linearLayout.setVisibility(View.VISIBLE);
                viCheckAutoLoc.setVisibility(View.INVISIBLE);
                viCheckRecentLoc.setVisibility(View.INVISIBLE);
            } else {
                linearLayout.setVisibility(View.INVISIBLE);
            }


        }

        @Override
        public void onClick(View v) {
            Log.d("ringRecycl", "onClick: " + mCountryCurrent.getCountryLong());
            // Set before the premium branch, so a non-premium tap still changes the selection that
            // a later save would store.
            country_selected = mCountryCurrent.getCountryShort();
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            if (BaseActivity.premiumServers) {
                holder.itemView.findViewById(R.id.viCheck).setVisibility(View.VISIBLE);
                // Rebinding every row lets onBindViewHolder hide the check on the previously
                // selected row.
                locationAdapter.notifyDataSetChanged();
                seven_day_buttn.setText("Connect to " + mCountryCurrent.getCountryLong());
            } else {
                // Without premium servers the tap opens the onboarding screen in
                // fragment_container; addToBackStack lets Back return to this list.
                Bundle bundle = new Bundle();
                bundle.putString("message", "from location frag");
                onBoardingAndUpgrade = new OnBoardingContainerFragment();
                onBoardingAndUpgrade.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                        .replace(R.id.fragment_container, onBoardingAndUpgrade)
                        .addToBackStack(null)
                        .commit();
            }


        }
    }

    private class LocationAdapter extends RecyclerView.Adapter<LocationHolder> {
        private List<Country> mCountry;


        public LocationAdapter(List<Country> countries) {
            // Reverses the given list in place: with feed order A, B, C, the rows read C, B, A.
            Collections.reverse(countries);
            mCountry = countries;

        }

        @Override
        public LocationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            return new LocationHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(LocationHolder holder, int position) {
            Country country = mCountry.get(position);
            // Sets the check state on recycled rows too; bind then applies the same rule to the
            // same view.
            if (country.getCountryShort() == country_selected) {
                holder.itemView.findViewById(R.id.viCheck).setVisibility(View.VISIBLE);
            } else {
                holder.itemView.findViewById(R.id.viCheck).setVisibility(View.INVISIBLE);
            }

            holder.bind(country);
        }

        @Override
        public int getItemCount() {
            return mCountry.size();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayoutRecentLocation:
                // Only rows currently attached to the RecyclerView are cleared; rows bound later
                // take their check state from country_selected.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    recyclerView.getChildAt(i).findViewById(R.id.viCheck).setVisibility(View.INVISIBLE);
                }
                viCheckRecentLoc.setVisibility(View.VISIBLE);
                viCheckAutoLoc.setVisibility(View.INVISIBLE);
                // desRecentLocation is GONE only after setRecentLocation has found a saved
                // country, so recentLocation is non-null in this branch. Otherwise only the check
                // marks move, and the selection and button text stay as they were.
                if (desRecentLocation.getVisibility() == View.GONE) {
                    Log.d("value button", String.valueOf(recent_Location_layout.isClickable()));
                    seven_day_buttn.setText("Connect to " + recentLocation.getCountryLong());
                    country_selected = recentLocation.getCountryShort();
                }
                break;

            case R.id.autoLocationTextInfo:

                if (BaseActivity.premiumServers) {
                    Log.d("premium", "true");
                    // With no row bound yet there is no auto location to choose.
                    if (autoLocation == null) break;
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        recyclerView.getChildAt(i).findViewById(R.id.viCheck).setVisibility(View.INVISIBLE);
                    }
                    viCheckRecentLoc.setVisibility(View.INVISIBLE);
                    viCheckAutoLoc.setVisibility(View.VISIBLE);
                    seven_day_buttn.setText("Connect to " + autoLocation.getCountryLong());
                    country_selected = autoLocation.getCountryShort();
                } else {
                    // Non-premium taps still clear the row checks before the onboarding screen
                    // opens.
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        recyclerView.getChildAt(i).findViewById(R.id.viCheck).setVisibility(View.INVISIBLE);
                    }
                    Log.d("premium", "false");
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "from location");
                    onBoardingAndUpgrade = new OnBoardingContainerFragment();
                    onBoardingAndUpgrade.setArguments(bundle);

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                            .replace(R.id.fragment_container, onBoardingAndUpgrade)
                            .addToBackStack(null)
                            .commit();
                }
                break;

            case R.id.seven_dayBut:
                if (BaseActivity.premiumServers) {
                    // popBackStack only enqueues the pop, so the preference write and the
                    // setRecentLocation call below still run against this fragment's views.
                    server_changed = true;
                    getFragmentManager().popBackStack();//location Frag
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(COUNTRY_CODE, String.valueOf(country_selected));
                    // commit writes synchronously, so setRecentLocation below reads back the code
                    // just stored.
                    editor.commit();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "from location frag");
                    onBoardingAndUpgrade = new OnBoardingContainerFragment();
                    onBoardingAndUpgrade.setArguments(bundle);

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                            .replace(R.id.fragment_container, onBoardingAndUpgrade)
                            .addToBackStack(null)
                            .commit();
                }
                if (BaseActivity.premiumServers) {
                    setRecentLocation(settings.getString(COUNTRY_CODE, null));
                }
                break;
            case R.id.arrow_back:
                // Leaves the screen without saving any selection.
                FragmentManager fm = getFragmentManager();
                fm.popBackStackImmediate();


                break;
        }

    }

    /**
     * Fills the recent row from the first country whose short code equals the one saved under
     * COUNTRY_CODE. With no saved code or no match, nothing changes and desRecentLocation stays
     * visible, which onClick reads as having no recent location.
     */
    private void setRecentLocation(String CountryShort) {

        String countryShort = settings.getString(COUNTRY_CODE, null);

        for (int i = 0; i < countries.length; i++) {
            if (countries[i].getCountryShort().equals(countryShort)) {
                recentLocation = countries[i];
                desRecentLocation.setVisibility(View.GONE);
                recent_Location_layout.setVisibility(View.VISIBLE);
                country_recent_location.setVisibility(View.VISIBLE);
                states_recent_location.setVisibility(View.VISIBLE);
                country_recent_location.setText(countries[i].getCountryLong());
                // The state line is set only for USA; other countries leave whatever text it
                // already had.
                if (recentLocation.getCountryLong().equals("USA")) {
                    states_recent_location.setText(countries[i].getLog_type());
                }
                flag_recent_location.setImageResource(countries[i].getFlag_int());

                break;
            }


        }
    }

    private void updateview() {
        // Arrays.asList is backed by the countries array, so the reverse in LocationAdapter
        // reorders countries itself. It is made once per fragment, as countries is.
        List<Country> countryList = Arrays.asList(countries);

        if (locationAdapter == null) locationAdapter = new LocationAdapter(countryList);
        // Each onCreateView inflates a new RecyclerView, so the retained adapter has to be
        // attached again here.
        recyclerView.setAdapter(locationAdapter);

    }
}
