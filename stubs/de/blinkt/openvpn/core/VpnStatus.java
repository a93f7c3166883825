/*
 * Stand-in for the OpenVPN library's status hub (a device's VPN tunnel can't be had here): passes
 * the tunnel's states to the listeners, on the thread that reports them, and keeps the last level.
 */
package de.blinkt.openvpn.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);

        void setConnectedVPN(String uuid);
    }

    private static final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    public static void addStateListener(StateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    public static ConnectionStatus getLastLevel() {
        return lastLevel;
    }

    public static void updateStateString(String state, String message, int resId, ConnectionStatus level) {
        lastLevel = level;
        for (StateListener listener : listeners) {
            listener.updateState(state, message, resId, level);
        }
    }

    public static void setConnectedVPN(String uuid) {
        for (StateListener listener : listeners) {
            listener.setConnectedVPN(uuid);
        }
    }

    public static void logException(Exception e) {
        Log.e("OpenVPN", "exception", e);
    }
}
