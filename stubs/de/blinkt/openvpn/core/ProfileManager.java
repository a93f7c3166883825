/*
 * Stand-in for the OpenVPN library's profile store (a device's VPN tunnel can't be had here):
 * profiles by UUID, saved to the app's preferences so that a saved one is found again, and the
 * profile last connected.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;

import de.blinkt.openvpn.VpnProfile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

public class ProfileManager {

    private static final String PREFS = "VPNList";
    private static final String PROFILE_LIST = "vpnlist";
    private static final String LAST_CONNECTED = "lastConnectedProfile";

    private static ProfileManager instance;

    private final Map<String, VpnProfile> profiles = new HashMap<>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUID().toString(), profile);
    }

    public synchronized void saveProfileList(Context context) {
        prefs(context).edit().putStringSet(PROFILE_LIST, new HashSet<>(profiles.keySet())).apply();
    }

    /** Saves the profile's name, server and port under its UUID. */
    public void saveProfile(Context context, VpnProfile profile) {
        prefs(context).edit().putString(profile.getUUID().toString(),
                profile.mName + "\n" + profile.mServerName + "\n" + profile.mServerPort).apply();
    }

    /** The profile with this UUID, from memory or else from the saved ones; null if there is none. */
    public static VpnProfile get(Context context, String uuid) {
        ProfileManager manager = getInstance(context);
        synchronized (manager) {
            if (uuid == null || manager.profiles.containsKey(uuid)) {
                return manager.profiles.get(uuid);
            }
            String saved = prefs(context).getString(uuid, null);
            if (saved == null) {
                return null;
            }
            String[] fields = saved.split("\n");
            VpnProfile profile = new VpnProfile(fields[0], UUID.fromString(uuid));
            profile.mServerName = fields[1];
            profile.mServerPort = Integer.parseInt(fields[2]);
            manager.profiles.put(uuid, profile);
            return profile;
        }
    }

    public static void setConnectedVpnProfile(Context context, VpnProfile profile) {
        prefs(context).edit().putString(LAST_CONNECTED, profile.getUUID().toString()).apply();
    }

    public static void setConntectedVpnProfileDisconnected(Context context) {
        prefs(context).edit().remove(LAST_CONNECTED).apply();
    }
}
