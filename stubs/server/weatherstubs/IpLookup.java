// Stand-in for the IP lookup service (NetworkServices.IP_FIND + key). For a key the forecast
// backend issued, it answers the place of the caller's address from stubs/server/iptable.csv
// (loopback is one of the gazetteer's places) as the plain JSON LocationNetwork reads; an unknown
// key gets 401 and an unknown address 404.
package weatherstubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class IpLookup implements HttpHandler {
    private final Gazetteer gazetteer;
    private final ForecastBackend backend;
    private final Map<String, String> placeByAddress = new HashMap<>();

    IpLookup(Gazetteer gazetteer, ForecastBackend backend, File table) throws IOException {
        this.gazetteer = gazetteer;
        this.backend = backend;
        List<String> lines = Files.readAllLines(table.toPath());
        for (String line : lines.subList(1, lines.size())) {
            String[] f = line.split(",");
            placeByAddress.put(f[0], f[1]);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String key = query != null && query.startsWith("auth=") ? query.substring(5) : "";
        JsonObject answer = new JsonObject();
        int status = 200;
        String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
        Gazetteer.Place place = placeByAddress.containsKey(caller) ? gazetteer.byName(placeByAddress.get(caller)) : null;
        if (!backend.issuedKeys.contains(key)) {
            status = 401;
            answer.addProperty("error", "invalid auth key");
        } else if (place == null) {
            status = 404;
            answer.addProperty("error", "no place known for " + caller);
        } else {
            answer.addProperty("ip_address", caller);
            answer.addProperty("city", place.name);
            answer.addProperty("country", place.country);
            answer.addProperty("latitude", place.lat);
            answer.addProperty("longitude", place.lng);
        }
        ForecastBackend.send(exchange, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
