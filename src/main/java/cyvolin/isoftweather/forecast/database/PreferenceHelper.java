/*
 * Static helpers that store values in SharedPreferences and commit synchronously. Each boolean
 * goes to its own preference file named after its key. Strings, ints, Gson-encoded objects and the
 * API_KEY entry all share the default preferences file, so their keys live in one namespace.
 */
package cyvolin.isoftweather.forecast.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class PreferenceHelper {

    private static final String PREFERENCE_NAME = "preference";
    private static Context context;
    private static String TAG = "PreferenceHelper";

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private PreferenceHelper() {
    }

    private static SharedPreferences getPreference() {
        return context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    // Each boolean is stored in its own preference file named after the key.
    public static void saveBooleanSPR(String key, boolean value, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBooleanSPR(String key, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        // A key that was never saved reads as false. A string saved under the same key with
        // saveStringSPR is separate, because it lives in the default file.
        return sharedPreferences.getBoolean(key, false);
    }


    public static void saveStringSPR(String key, String value, Context context) {

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void saveObjectSPR(Object object, String key, Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String hashMapString = gson.toJson(object);
        editor.putString(key, hashMapString);
        editor.commit();
    }

    /**
     * The type argument drives Gson's decoding, so a generic type such as a map needs a Type
     * token. A missing key reads the empty default, which Gson decodes to null.
     */
    public static Object getObjectSPR(String key, Type type, Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String storedHashMapString = preferences.getString(key, "");
        return gson.fromJson(storedHashMapString, type);
    }

    public static String getStringKey(String key, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key returns "fail" rather than null. A key that holds a non-string value
        // throws ClassCastException.
        return preferences.getString(key, "fail");
    }

    public static void saveIntSPR(String key, int value, Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntSPR(String key, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0.
        return preferences.getInt(key, 0);
    }

    public static void saveApiKeyFindLocation(Context context, String apiKey) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString("API_KEY", apiKey);
        editor.commit();
    }

    public static String getApiKeyFindLocation(Context context) {
        // Returns the empty string when no key has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("API_KEY", "");
    }

}
