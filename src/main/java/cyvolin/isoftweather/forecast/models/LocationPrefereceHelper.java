/*
 * Saves and reads a single int under the preference key POSITION through PreferenceHelper, takes a
 * Context on each call and keeps no state.
 */
package cyvolin.isoftweather.forecast.models;

import android.content.Context;

import cyvolin.isoftweather.forecast.database.PreferenceHelper;

public class LocationPrefereceHelper {
    public void setLocationPosition(int pos, Context context) {
        PreferenceHelper.saveIntSPR("POSITION", pos, context);
    }

    public int getLocationPosition(Context context) {
        return PreferenceHelper.getIntSPR("POSITION", context);
    }
}
