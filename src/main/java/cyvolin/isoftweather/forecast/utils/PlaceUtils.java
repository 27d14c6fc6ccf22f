package cyvolin.isoftweather.forecast.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import cyvolin.isoftweather.forecast.models.GeoPlace;

/**
 * Remembers the address found for a point, keyed by its rounded latitude and longitude, so the
 * same point is not looked up again.
 */
public class PlaceUtils {
    private static final String PREFS_NAME = "GEO_PLACES";

    public static GeoPlace getPlace(Context context, String latitude, String longitude) {
        // The key must be built exactly as savePlace builds it, latitude and longitude joined by a
        // comma, e.g. "21.03,105.85".
        String json = prefs(context).getString(latitude + "," + longitude, null);
        return json == null ? null : new Gson().fromJson(json, GeoPlace.class);
    }

    public static void savePlace(Context context, GeoPlace place) {
        // commit writes before returning, so a getPlace right after sees the place. A second save
        // for the same point overwrites the first.
        prefs(context).edit().putString(place.latitude + "," + place.longitude, new Gson().toJson(place)).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
