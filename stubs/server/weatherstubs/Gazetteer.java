// The stand-in geocoder's place list (stubs/server/gazetteer.csv): finds places by name and the
// place nearest a point, and writes them in the geocode JSON shape the app reads.
package weatherstubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class Gazetteer {
    static class Place {
        String name, region, country;
        double lat, lng;
    }

    final List<Place> places = new ArrayList<>();

    Gazetteer(File csv) throws IOException {
        List<String> lines = Files.readAllLines(csv.toPath());
        for (String line : lines.subList(1, lines.size())) {
            String[] f = line.split(",");
            Place p = new Place();
            p.name = f[0];
            p.region = f[1];
            p.country = f[2];
            p.lat = Double.parseDouble(f[3]);
            p.lng = Double.parseDouble(f[4]);
            places.add(p);
        }
    }

    Place byName(String name) {
        for (Place p : places) if (p.name.equalsIgnoreCase(name)) return p;
        return null;
    }

    List<Place> search(String text) {
        List<Place> found = new ArrayList<>();
        String needle = text.trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) return found;
        for (Place p : places) {
            if ((p.name + ", " + p.country).toLowerCase(Locale.ROOT).contains(needle)) found.add(p);
        }
        return found;
    }

    Place nearest(double lat, double lng) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : places) {
            // The shorter way round: across the 180th meridian a difference over 180 degrees wraps.
            double dLng = Math.abs(p.lng - lng);
            dLng = (dLng > 180 ? 360 - dLng : dLng) * Math.cos(Math.toRadians(lat));
            double dLat = p.lat - lat;
            double d = dLat * dLat + dLng * dLng;
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    /**
     * The layout follows the Google Geocoding JSON, but each component's short_name repeats its
     * long_name, where Google gives abbreviations such as country codes, and formatted_address
     * holds only the name and the country.
     */
    static JsonObject results(List<Place> found) {
        JsonArray results = new JsonArray();
        for (Place p : found) {
            JsonObject result = new JsonObject();
            result.addProperty("formatted_address", p.name + ", " + p.country);
            JsonArray components = new JsonArray();
            components.add(component(p.name, "locality"));
            components.add(component(p.region, "administrative_area_level_1"));
            components.add(component(p.country, "country"));
            result.add("address_components", components);
            JsonObject location = new JsonObject();
            location.addProperty("lat", p.lat);
            location.addProperty("lng", p.lng);
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            result.add("geometry", geometry);
            results.add(result);
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
        return answer;
    }

    private static JsonObject component(String name, String type) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", name);
        c.addProperty("short_name", name);
        JsonArray types = new JsonArray();
        types.add(type);
        types.add("political");
        c.add("types", types);
        return c;
    }
}
