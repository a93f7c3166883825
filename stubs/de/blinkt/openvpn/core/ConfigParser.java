/*
 * Stand-in for the OpenVPN library's config parser (a device's VPN tunnel can't be had here): reads
 * an OpenVPN config, one directive and its arguments a line, and makes a profile of the server its
 * first "remote" names.
 */
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ConfigParser {

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String reason) {
            super(reason);
        }
    }

    private static final int DEFAULT_PORT = 1194;

    private final Map<String, List<List<String>>> options = new HashMap<>();

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        if (reader == null) {
            throw new ConfigParseError("No config to read");
        }
        BufferedReader lines = new BufferedReader(reader);
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            // This stub splits arguments on whitespace alone, whereas the library's parser also
            // honours quoted arguments and inline blocks such as <ca>, which are read here as
            // ordinary lines.
            List<String> args = Arrays.asList(line.split("\\s+"));
            if (!options.containsKey(args.get(0))) {
                options.put(args.get(0), new ArrayList<List<String>>());
            }
            options.get(args.get(0)).add(args);
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        List<List<String>> remotes = options.get("remote");
        if (remotes == null) {
            throw new ConfigParseError("The config names no remote server");
        }
        // remote HOST [PORT [PROTO]]
        List<String> remote = remotes.get(0);
        // Only the first remote line is used, whereas the library makes a connection entry for
        // each remote.
        if (remote.size() < 2 || remote.size() > 4) {
            throw new ConfigParseError("Wrong arguments to remote: " + remote);
        }
        VpnProfile profile = new VpnProfile("converted Profile", UUID.randomUUID());
        profile.mServerName = remote.get(1);
        profile.mServerPort = DEFAULT_PORT;
        if (remote.size() > 2) {
            try {
                profile.mServerPort = Integer.parseInt(remote.get(2));
            } catch (NumberFormatException e) {
                throw new ConfigParseError("Not a port: " + remote.get(2));
            }
            if (profile.mServerPort < 1 || profile.mServerPort > 65535) {
                throw new ConfigParseError("Not a port: " + remote.get(2));
            }
        }
        return profile;
    }
}
