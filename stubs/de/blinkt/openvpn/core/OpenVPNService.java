/*
 * Stand-in for the OpenVPN library's tunnel service (a device's VPN tunnel can't be had here): it
 * opens no tunnel, and reports the states the real one reports on a connect, WAIT and then
 * CONNECTED, and NOPROCESS when stopped.
 */
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;

public class OpenVPNService extends Service {

    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            VpnStatus.updateStateString("NOPROCESS", "No process running.", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return START_SERVICE.equals(intent.getAction()) ? binder : null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final VpnProfile profile = ProfileManager.get(this, intent.getStringExtra(LaunchVPN.EXTRA_KEY));
        if (profile == null) {
            VpnStatus.updateStateString("NOPROCESS", "No profile to start.", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf();
            return START_NOT_STICKY;
        }
        VpnStatus.updateStateString("WAIT", "Waiting for server reply: " + profile.mServerName, 0,
                ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        // This stub posts CONNECTED to the main thread straight after WAIT, whether or not the
        // server can be reached, whereas the library reports CONNECTED only once the server has
        // answered.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ProfileManager.setConnectedVpnProfile(OpenVPNService.this, profile);
                VpnStatus.setConnectedVPN(profile.getUUID().toString());
                VpnStatus.updateStateString("CONNECTED", "Connected to " + profile.mServerName + ":" + profile.mServerPort,
                        0, ConnectionStatus.LEVEL_CONNECTED);
            }
        });
        return START_NOT_STICKY;
    }
}
