/*
 * Builds request URLs. Except for getAddressFromNetwork, each method writes a query of version,
 * type, app_id and the target request URL, passes it through Utils.encodeBase64 and appends the
 * result to ENDPOINT. The type value differs by request: 1 for the key fetch, 2 for weather, and 4
 * for both geocoding lookups.
 */
package cyvolin.isoftweather.forecast.network;

import cyvolin.isoftweather.forecast.utility.DebugLog;
import cyvolin.isoftweather.forecast.utils.Utils;

public class NetworkServices {
    /**
     * Both base URLs can be overridden with the system properties weather.endpoint and
     * weather.ipfind; the literal is used when the property is unset.
     */
    private static final String ENDPOINT = System.getProperty("weather.endpoint", "http://api.forecastbackend.example/api.php?param=");
    private static final String IP_FIND = System.getProperty("weather.ipfind", "https://ipfind.co/me?auth=");

    private static final String API_VERSION = "version=1&";

    /**
     * This URL bypasses ENDPOINT, and LocationHelper fetches it with
     * getResponseNoDecodeFromRequestGet, which skips the Utils.decodeBase64 step that the wrapped
     * requests go through.
     */
    public static String getAddressFromNetwork(String apiKey) {
        return IP_FIND + apiKey;
    }

    public static String getApiKey() {
        StringBuilder builder = new StringBuilder();
        builder.append(API_VERSION);
        builder.append("type=1");
        builder.append("&app_id=").append("YOUR_APP_ID");
        builder.append("&request=");
        builder.append(IP_FIND + "TOH_KEY");
        String base64 = Utils.encodeBase64(builder.toString());
        // Logs the query before it is encoded, so the log shows the readable request.
        DebugLog.loge("URL: " + builder.toString());
        return (ENDPOINT + base64).trim();
    }

    public static String getAddressFromLocation(double latitude, double longitude) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_VERSION);
        builder.append("type=4");
        builder.append("&app_id=").append("YOUR_APP_ID");
        builder.append("&request=");
        builder.append("https://maps.googleapis.com/maps/api/geocode/json?");
        builder.append("latlng=").append(latitude).append(",").append(longitude);
        builder.append("&key=").append("TOH_KEY");
        String base64 = Utils.encodeBase64(builder.toString());
        DebugLog.loge("URL: " + builder.toString());
        return (ENDPOINT + base64).trim();
    }

    public static String searchAddress(String address) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_VERSION);
        builder.append("type=4");
        builder.append("&app_id=").append("YOUR_APP_ID");
        builder.append("&request=");
        builder.append("https://maps.googleapis.com/maps/api/geocode/json?");
        // The address passes through Utils.urlEncodeString; if it were appended raw, an & inside
        // it would start a new parameter of the outer query.
        builder.append("address=").append(Utils.urlEncodeString(address));
        builder.append("&key=").append("TOH_KEY");
        String base64 = Utils.encodeBase64(builder.toString());
        DebugLog.loge("URL: " + builder.toString());
        return (ENDPOINT + base64).trim();
    }

    public static String getWeatherData(double latitude, double longitude) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_VERSION);
        builder.append("type=2");
        builder.append("&app_id=").append("YOUR_APP_ID");
        builder.append("&request=");
        builder.append("https://api.forecast.io/forecast/" + "TOH_KEY" + "/");
        // For latitude 10.5 and longitude 106.7, the request part ends with /10.5,106.7, written
        // in Java's default double format.
        builder.append(latitude).append(",").append(longitude);
        String base64 = Utils.encodeBase64(builder.toString());
        DebugLog.loge("URL: " + builder.toString());
        return (ENDPOINT + base64).trim();
    }
}
