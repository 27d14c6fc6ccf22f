// Stand-in for the app's forecast backend (NetworkServices.ENDPOINT). It reads the query the app's
// Utils.encodeBase64 writes (5 random characters, the first 10 Base64 characters, 5 random, the
// rest, 5 random; Base64 of gzip), answers in the layout Utils.decodeBase64 reads, and does the
// work of each request type: 1 issues a key for the IP lookup, 2 computes a forecast for the
// point (Forecast), 4 geocodes over the gazetteer. What it cannot decode or place gets HTTP 400.
package weatherstubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

class ForecastBackend implements HttpHandler {
    private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private final SecureRandom random = new SecureRandom();
    private final Gazetteer gazetteer;
    final Set<String> issuedKeys = Collections.synchronizedSet(new HashSet<>());

    ForecastBackend(Gazetteer gazetteer) {
        this.gazetteer = gazetteer;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String query = exchange.getRequestURI().getRawQuery();
            if (query == null || !query.startsWith("param=")) throw new IllegalArgumentException("no param");
            answer = answer(decode(URLDecoder.decode(query.substring(6), "UTF-8")));
        } catch (Exception e) {
            send(exchange, 400, "text/plain", ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "text/plain", encode(answer).getBytes(StandardCharsets.UTF_8));
    }

    private String answer(String request) {
        int split = request.indexOf("&request=");
        if (!request.startsWith("version=1&") || split < 0) throw new IllegalArgumentException("not a request");
        String type = param(request.substring(0, split), "type");
        String inner = request.substring(split + "&request=".length());
        if ("1".equals(type)) {
            // A key is a fresh 16 characters from ALPHABET and stays in issuedKeys for the life of
            // the JVM; nothing here expires or removes it, so IpLookup accepts every key issued so
            // far.
            String key = randomText(16);
            issuedKeys.add(key);
            return key;
        }
        if ("2".equals(type)) {
            // Only the text after the last slash is read, as "lat,lng", and the forecast is always
            // for the server's current second, whatever else the request carries.
            String[] point = inner.substring(inner.lastIndexOf('/') + 1).split(",");
            double lat = Double.parseDouble(point[0]), lng = Double.parseDouble(point[1]);
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180) throw new IllegalArgumentException("no such place");
            return Forecast.compute(lat, lng, System.currentTimeMillis() / 1000).toString();
        }
        if ("4".equals(type)) {
            String address = param(inner.substring(inner.indexOf('?') + 1), "address");
            if (address != null) {
                return Gazetteer.results(gazetteer.search(URLDecoder.decode(address, StandardCharsets.UTF_8))).toString();
            }
            String[] point = param(inner.substring(inner.indexOf('?') + 1), "latlng").split(",");
            Gazetteer.Place nearest = gazetteer.nearest(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
            return Gazetteer.results(Collections.singletonList(nearest)).toString();
        }
        throw new IllegalArgumentException("unknown type " + type);
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return null;
    }

    static String decode(String text) throws IOException {
        String body = text.substring(5, text.length() - 5);
        byte[] zipped = Base64.getDecoder().decode(body.substring(0, 10) + body.substring(15));
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The app URL-decodes what it unzips, so the text is URL-encoded before gzip. */
    String encode(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(URLEncoder.encode(text, "UTF-8").getBytes(StandardCharsets.UTF_8));
        }
        String base64 = Base64.getEncoder().encodeToString(bytes.toByteArray());
        return randomText(5) + base64.substring(0, 10) + randomText(5) + base64.substring(10) + randomText(5);
    }

    private String randomText(int size) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < size; i++) text.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        return text.toString();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
