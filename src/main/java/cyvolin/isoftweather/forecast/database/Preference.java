/*
 * Keeps the saved list of Address objects as one Gson JSON array under WEATHER_LIST in a private
 * preference file. Adding or removing reads the whole list with getAndress, changes it, and writes
 * all of it back through saveDataBase.
 */
package cyvolin.isoftweather.forecast.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import cyvolin.isoftweather.forecast.models.Location.Address;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Preference {

    public static final String WEATHER_LIST = "WEATHER_LIST";
    public static final String PREFS_NAME = "com.droidteam.weather.WEATHER_APP";

    public Preference() {
        super();
    }

    public static void saveDataBase(Context context, List<Address> dataResults) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String jsonData = gson.toJson(dataResults);
        editor.putString(WEATHER_LIST, jsonData);
        // commit writes synchronously, so the list is on disk before the method returns.
        editor.commit();
    }
    public static void addDataBase(Context context, Address dataResult) {

        // A null result means no list was ever saved, so the first add starts a new one-element
        // list.
        List<Address> ads = getAndress(context);
        if (ads == null)
            ads = new ArrayList<Address>();
        ads.add(dataResult);

        saveDataBase(context, ads);
    }
    public static void removeDataBase(Context context,int index) {
        List<Address> ads = getAndress(context);

        if (ads != null) {
            // An index out of range throws IndexOutOfBoundsException, and
            // nothing is saved when no list exists.
            ads.remove(index);

            saveDataBase(context, ads);
        }
    }
    /**
     * Returns null when the key was never written. Otherwise it returns a new mutable ArrayList
     * built from the decoded array, so callers may add to it or remove from it.
     */
    public static ArrayList<Address> getAndress(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        ArrayList<Address> address = null;
        if (sharedPreferences.contains(WEATHER_LIST)) {
            String jsonData = sharedPreferences.getString(WEATHER_LIST, null);
            Gson gson = new Gson();
            Address[] favoriteItems = gson.fromJson(jsonData,
                    Address[].class);
            address = new ArrayList<Address>(
                    Arrays.asList(favoriteItems));
        } else
            return null;
        return address;
    }

}
