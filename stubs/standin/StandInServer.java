/*
 * Stand-in for the servers that the project names and that can't be had here: the ad
 * aggregator's config server and analytics endpoint, the IP look-up service and the game's pay
 * server. One JDK HttpServer on a free port of this machine; the project's fixed hosts reach it
 * through the JVM's http.proxyHost/http.proxyPort, so it receives absolute URIs and answers by
 * path, from the request and its own data files in stubs/data.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
    /**
     * Resolved against the JVM's working directory, so a run must start in the folder that holds
     * stubs/data.
     */
    private static final Path DATA = Paths.get("stubs", "data");
    /**
     * The position of each type gives its bit in the p mask: index i is bit 1 << i, so Banner is
     * 1, Interstitial 2, Video 4, Splash 8 and Native 16; p=12 serves only Video and Splash zones.
     */
    private static final List<String> ZONE_TYPES = Arrays.asList("ZYAGAdZoneTypeBanner",
            "ZYAGAdZoneTypeInterstitial", "ZYAGAdZoneTypeVideo", "ZYAGAdZoneTypeSplash", "ZYAGAdZoneTypeNative");

    /**
     * Requests run on the server's own thread, which is why the two public lists that a run reads
     * are synchronized.
     */
    private final HttpServer server;
    /** Query strings of the analytics events received, in order. */
    public final List<String> analyticsEvents = Collections.synchronizedList(new ArrayList<>());
    /** Pay orders received, each as its JSON body. */
    public final List<JSONObject> payOrders = Collections.synchronizedList(new ArrayList<>());

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context for "/" receives every path, and handle dispatches on the path itself.
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] answer;
        try {
            // endsWith accepts any leading path segments before the aggregator's paths.
            if (path.endsWith("/ZYConvergeServer/app/v1/gp/GetPolymerizationInfo")) {
                // A missing z makes zyKey null and a missing or non-numeric p fails parseInt; both
                // throw and end as 400.
                answer = adConfig(query.get("z"), Integer.parseInt(query.get("p")));
            } else if (path.endsWith("/ZYConvergeServer/app/v1/gs/collectStatisticsInfo")) {
                // Kept raw, still percent-encoded, exactly as the client sent it.
                analyticsEvents.add(exchange.getRequestURI().getRawQuery());
                answer = utf8(new JSONObject().put("code", 0));
            } else if (path.equals("/ipJson.jsp")) {
                // Since only loopback clients can connect, this is a loopback address; an address
                // not listed in ip-cities.properties gets an empty city.
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                answer = utf8(new JSONObject().put("ip", ip).put("city", load("ip-cities.properties").getProperty(ip, "")));
            } else if (path.endsWith("/pay/wechat/order")) {
                // A body that is not a JSON object throws and ends as 400.
                answer = utf8(payOrder(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
            } else {
                // A length of -1 sends the status with no body.
                exchange.sendResponseHeaders(404, -1);
                return;
            }
        } catch (Exception e) {
            // Every failure, including unreadable data files, becomes a bodiless 400 and the
            // exception is dropped.
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        // Headers must be set before sendResponseHeaders, which sends them.
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // Closing the body stream after writing completes the exchange.
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * The config kept for the key, with only the zones whose type is in the bit mask, encrypted
     * with the key as ZYAdAggregate reads it; an unknown key gets an error code and message.
     */
    private byte[] adConfig(String zyKey, int zoneTypeBits) throws Exception {
        Path file = DATA.resolve("configs").resolve(zyKey + ".json");
        JSONObject answer;
        if (zyKey.isEmpty() || !Files.isRegularFile(file)) {
            answer = new JSONObject().put("code", 1001).put("message", "unknown ZYKey: " + zyKey);
        } else {
            answer = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            // A config file without a zones array throws here and ends as 400.
            JSONArray zones = answer.getJSONArray("zones");
            JSONArray served = new JSONArray();
            for (int i = 0; i < zones.length(); i++) {
                // An unknown zoneType gives indexOf -1, and 1 << -1 is 1 << 31, so such a zone is
                // served only when p is negative.
                int bit = 1 << ZONE_TYPES.indexOf(zones.getJSONObject(i).getString("zoneType"));
                if ((zoneTypeBits & bit) != 0) served.put(zones.getJSONObject(i));
            }
            // code 0 overwrites any code kept in the file.
            answer.put("zones", served).put("code", 0);
        }
        // A fresh random 12-byte IV per request makes the same config encrypt differently every
        // time.
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        // AES-128: the first 16 bytes of the SHA-256 of the key's UTF-8 bytes.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(zyKey.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        // GCM output is the ciphertext followed by the 16-byte tag.
        byte[] sealed = cipher.doFinal(utf8(answer));
        // The layout is IV, then ciphertext, then tag; a 100-byte JSON gives 12 + 100 + 16 = 128
        // bytes.
        byte[] result = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, result, iv.length, sealed.length);
        return result;
    }

    /**
     * The game's pay server: orders the product at its amount in yuan and answers WeChat's
     * prepay fields, signed with the merchant key of its data.
     */
    private JSONObject payOrder(JSONObject order) throws Exception {
        // Recorded before validation, so rejected orders appear too.
        payOrders.add(order);
        // A missing amount defaults to 0 and is rejected; a non-numeric one throws and ends as
        // 400. The amount is only checked, never put in the answer.
        if (order.optString("goodsID").isEmpty() || new BigDecimal(order.optString("amount", "0")).signum() <= 0) {
            return new JSONObject().put("code", 2001).put("message", "bad order: " + order);
        }
        Properties merchant = load("pay.properties");
        // TreeMap keeps the names sorted, so they are signed in the order appid, noncestr,
        // package, partnerid, prepayid, timestamp.
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("appid", merchant.getProperty("appid"));
        fields.put("partnerid", merchant.getProperty("partnerid"));
        fields.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        // Unix time in seconds.
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        fields.put("package", "Sign=WXPay");
        StringBuilder signed = new StringBuilder();
        fields.forEach((name, value) -> signed.append(name).append('=').append(value).append('&'));
        // The text reads "appid=…&noncestr=…&…&timestamp=…&key=" plus the merchant key.
        signed.append("key=").append(merchant.getProperty("key"));
        // sign is added only after the text is built, so it never signs itself; the merchant key
        // also keys the HMAC.
        fields.put("sign", hmacSha256(merchant.getProperty("key"), signed.toString()));
        return new JSONObject(fields).put("code", 0);
    }

    private static String hmacSha256(String key, String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        // Two uppercase hex digits per byte, so a 32-byte MAC gives 64 characters.
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    private static Properties load(String name) throws IOException {
        Properties properties = new Properties();
        // Read as UTF-8 so non-Latin values load as written.
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(DATA.resolve(name).toFile()), StandardCharsets.UTF_8)) {
            properties.load(in);
        }
        return properties;
    }

    /**
     * A key without "=" maps to an empty string, and a repeated key keeps its last value.
     */
    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static byte[] utf8(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
