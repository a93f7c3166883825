/*
 * Stand-in for the OpenVPN library's profile (a device's VPN tunnel can't be had here): a name, the
 * server the config names, and an id.
 */
package de.blinkt.openvpn;

import java.util.UUID;

public class VpnProfile {

    public String mName;
    /** The profile's app list names apps to keep out of the tunnel. */
    public boolean mAllowedAppsVpnAreDisallowed;
    public String mServerName;
    public int mServerPort;

    private final UUID mUuid;

    public VpnProfile(String name, UUID uuid) {
        mName = name;
        mUuid = uuid;
    }

    public UUID getUUID() {
        return mUuid;
    }
}
