/*
 * Finds the current location by IP. getAddressFromNetwork sends the stored API key in an undecoded
 * GET, and when no key is stored it first fetches one through getNewApiKey. A fetched key is saved
 * through PreferenceHelper, and getAddressFromNetwork runs again, this time finding the key.
 */
package cyvolin.isoftweather.forecast.network;

import android.content.Context;
import android.os.AsyncTask;

import cyvolin.isoftweather.forecast.database.PreferenceHelper;

public class LocationHelper {
    private static final String REQUEST_TAG = "GET_ADDRESS_FROM_NETWORK";

    private TaskType taskType = TaskType.CURRENT_LOCATION_IP;
    private RequestCallback requestCallback;
    /**
     * Set by the first key fetch and never cleared, so a later call with an empty key goes
     * straight to the address request instead of fetching a key again.
     */
    private boolean getNewApiKey = false;

    public LocationHelper(RequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    public void getAddressFromNetwork(final Context context) {
        String apiKey = PreferenceHelper.getApiKeyFindLocation(context);
        if (apiKey.isEmpty() && !getNewApiKey) {
            getNewApiKey(context);
        } else {
            new VolleyNetworkService().getResponseNoDecodeFromRequestGet(NetworkServices.getAddressFromNetwork(apiKey), REQUEST_TAG, true, requestCallback, taskType);
        }
    }

    private void getNewApiKey(final Context context) {
        getNewApiKey = true;

        new VolleyNetworkService().getResponseFromRequestGet(NetworkServices.getApiKey(), REQUEST_TAG, true, new AsyncTask<Object, Object, Object[]>() {
            @Override
            protected Object[] doInBackground(Object... params) {
                try {
                    String apiKey = String.valueOf(params[0]);

                    // An empty key, or one equal to the stored key, ends the attempt with onError
                    // code -101. This runs on an AsyncTask pool thread, as does the repeated
                    // address request.
                    if (apiKey.isEmpty() || apiKey.equals(PreferenceHelper.getApiKeyFindLocation(context))) {
                        if (requestCallback != null)
                            requestCallback.onError(taskType, -101, "Detect current location failed.");
                    } else {
                        PreferenceHelper.saveApiKeyFindLocation(context, apiKey);
                        getAddressFromNetwork(context);
                    }
                    return new Object[]{};
                } catch (Exception ex) {
                    return new Object[]{};
                }
            }
        });
    }
}
