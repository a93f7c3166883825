/*
 * Stand-in for the OpenVPN library's application state that the app reads and writes.
 */
package de.blinkt.openvpn.core;

public class App {

    public static String device_id;
    public static boolean isStart;
}
