/*
 * Stand-in for the app's backend servers (none can be reached here), the mail check and the IP
 * lookup: one in-JVM server on 127.0.0.1, HTTPS on 443 for the backend hosts and HTTP on 80 for
 * ip-api.com. The hosts file beside it points the names at this machine; truststore.p12 trusts
 * its certificate (server.p12). Its data lies beside it: servers.json, mail-domains.txt and
 * ip-ranges.txt. Accounts and purchases are kept in memory; only a test marks an account paid or
 * puts a purchase in the store.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer {

    private static final String DATA = "stubs/backend/";
    private static final long TRIAL_MS = 7L * 24 * 60 * 60 * 1000;

    /** An account of the backend: the subscription is set once a purchase was registered. */
    public static final class Account {
        public final String uid;
        public final String email;
        public boolean premium;
        public String plan;
        public Date expiry;

        public Account(String uid, String email) {
            this.uid = uid;
            this.email = email;
        }
    }

    /** Accounts by email. */
    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The purchases the store knows: the Play paymentState by purchase token. */
    public static final Map<String, Integer> purchases = new ConcurrentHashMap<>();
    /** The server list, as servers.json has it; a test may add to it. */
    public static JSONArray servers;
    private static List<String> mailDomains;
    private static List<String> ipRanges;

    private static HttpsServer https;
    private static HttpServer http;

    private BackendServer() {
    }

    public static synchronized void start() throws Exception {
        if (https != null) {
            return;
        }
        servers = new JSONArray(read("servers.json"));
        mailDomains = Files.readAllLines(Paths.get(DATA + "mail-domains.txt"));
        ipRanges = Files.readAllLines(Paths.get(DATA + "ip-ranges.txt"));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(DATA + "server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS sets itself up on its first engine, with the first provider of EC
        // parameters: start before Robolectric puts Conscrypt first, which it can't use.
        ssl.createSSLEngine();

        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", BackendServer::handle);
        https.start();
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/", BackendServer::handle);
        http.start();
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(DATA + name)), StandardCharsets.UTF_8);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            body = answer(exchange);
            if (body == null) {
                status = 404;
                body = "{\"error\":\"not found\"}";
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") || body.startsWith("[") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer to a request, or null for what this server doesn't know. */
    private static String answer(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        String post = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean get = exchange.getRequestMethod().equals("GET");

        if (get && path.equals("/json")) {
            return ipLookup(exchange.getRemoteAddress().getAddress().getHostAddress());
        } else if (get && path.startsWith("/userApi/get-user-details/") && parts.length == 5) {
            Account account = account(parts[3]);
            return account == null ? null : details(account).toString();
        } else if (!get && path.equals("/userApi/create-user")) {
            JSONObject request = new JSONObject(post);
            String[] claims = claims(request.getString("token"));
            if (claims == null || !claims[1].equals(request.getString("email")) || accounts.containsKey(claims[1])) {
                return null;
            }
            accounts.put(claims[1], new Account(claims[0], claims[1]));
            return new JSONObject().put("email", claims[1]).toString();
        } else if (!get && path.equals("/userApi/new-purchase")) {
            JSONObject request = new JSONObject(post);
            Account account = account(request.getString("token"));
            if (account == null) {
                return null;
            }
            account.plan = request.optString("plan", null);
            account.expiry = new Date(System.currentTimeMillis() + TRIAL_MS);
            return details(account).toString();
        } else if (!get && path.equals("/adminApi/getPaidContent/")) {
            Integer paymentState = purchases.get(String.valueOf(form(post).get("skutoken")));
            JSONObject result = new JSONObject().put("isSuccessful", paymentState != null);
            if (paymentState != null) {
                result.put("payload", new JSONObject().put("paymentState", paymentState));
            }
            return result.toString();
        } else if (get && path.equals("/serverApi/get-servers")) {
            return servers.toString();
        } else if (!get && path.equals("/serverApi/get-cert-client")) {
            return config(form(post).get("CountryShort"));
        } else if (get && path.startsWith("/api/verifyEmail/") && parts.length == 4) {
            return new JSONObject().put("mx_found", hasMx(URLDecoder.decode(parts[3], "UTF-8"))).toString();
        }
        return null;
    }

    /** The uid and email an ID token of the sign-in stand-in carries, or null. */
    private static String[] claims(String token) {
        try {
            String[] claims = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8).split(":", 2);
            return claims.length == 2 ? claims : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Account account(String token) {
        String[] claims = claims(token);
        Account account = claims == null ? null : accounts.get(claims[1]);
        return account != null && account.uid.equals(claims[0]) ? account : null;
    }

    private static JSONObject details(Account account) throws JSONException {
        JSONObject details = new JSONObject().put("email", account.email).put("premium", account.premium);
        if (account.expiry != null) {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
            details.put("subscription_details", new JSONObject().put("plan", account.plan).put("expiryDate", iso.format(account.expiry)));
        }
        return details;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                fields.put(URLDecoder.decode(field[0], "UTF-8"), URLDecoder.decode(field[1], "UTF-8"));
            }
        }
        return fields;
    }

    /** The Base64 of an OpenVPN client config for the first server of the country, or null. */
    private static String config(String countryShort) throws JSONException {
        for (int i = 0; i < servers.length(); i++) {
            JSONObject server = servers.getJSONObject(i);
            if (server.getString("CountryShort").equals(countryShort)) {
                String config = "client\ndev tun\nproto udp\nremote " + server.getString("Hostname") + " 1194\n"
                        + "resolv-retry infinite\nnobind\npersist-key\npersist-tun\nremote-cert-tls server\n"
                        + "cipher AES-256-GCM\nverb 3\n";
                return Base64.getEncoder().encodeToString(config.getBytes(StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    /** A well-formed address whose domain is one of the mail domains of mail-domains.txt. */
    private static boolean hasMx(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return false;
        }
        String domain = email.substring(email.indexOf('@') + 1).toLowerCase();
        return mailDomains.contains(domain);
    }

    /** The caller's address and its country, from the ranges of ip-ranges.txt. */
    private static String ipLookup(String address) throws JSONException {
        JSONObject result = new JSONObject().put("query", address).put("status", "fail");
        long ip = ipv4(address);
        for (String line : ipRanges) {
            // CIDR TAB country code TAB country name
            String[] range = line.split("\t");
            if (line.startsWith("#") || range.length != 3 || ip < 0) {
                continue;
            }
            String[] cidr = range[0].split("/");
            int bits = Integer.parseInt(cidr[1]);
            long mask = bits == 0 ? 0 : (0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL;
            if ((ip & mask) == (ipv4(cidr[0]) & mask)) {
                return result.put("status", "success").put("countryCode", range[1]).put("country", range[2]).toString();
            }
        }
        return result.toString();
    }

    /** An IPv4 address as a number, or -1 for another kind of address. */
    private static long ipv4(String address) {
        String[] octets = address.split("\\.");
        if (octets.length != 4) {
            return -1;
        }
        long ip = 0;
        for (String octet : octets) {
            ip = ip << 8 | Integer.parseInt(octet);
        }
        return ip;
    }
}
