/*
 * Throttles and sends weather requests for one point. Both public methods reject calls that come
 * too soon after the last update; otherwise getData issues one GET with the stored RequestCallback
 * and TaskType. Rejected calls, and calls made while requesting is true, reach onError with code
 * -101 and an empty message, and only setRequesting clears that flag.
 */
package cyvolin.isoftweather.forecast.network;

import android.util.Log;

import cyvolin.isoftweather.forecast.utils.Utils;

public class GetWeatherDataHelper {
    private static final String REQUEST_TAG = "GET_WEATHER_DATA";

    private RequestCallback requestCallback;
    private boolean requesting = false;
    private TaskType taskType = TaskType.WEATHER_REQUEST;

    public GetWeatherDataHelper(RequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    public GetWeatherDataHelper(TaskType taskType, RequestCallback requestCallback) {
        this.requestCallback = requestCallback;
        this.taskType = taskType;
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    public void getWeatherData(double lat, double lng, long lastTimeUpdated) {
        // A lastTimeUpdated of 0 or less skips the check; otherwise 5 * 60 * 1000 = 300000 ms must
        // have passed, so an update 2 minutes ago (120000 ms) is rejected.
        if (lastTimeUpdated > 0 && (System.currentTimeMillis() - lastTimeUpdated) < (5 * 60 * 1000)) {
            Log.e(getClass().getSimpleName(), "\nRETURN WHEN request lower 5 minutes:: \nCurrent Time: " + Utils.getDateTime(System.currentTimeMillis(), "HH:mm:ss") +
                    "\nUpdated Time: " + Utils.getDateTime(lastTimeUpdated, "HH:mm:ss"));
            //Return when request lower 5 minutes
            if (requestCallback != null)
                requestCallback.onError(taskType, -101, "");
            return;
        }

        getData(lat, lng);
    }

    public void getWeatherDataOutsideApplication(double lat, double lng, long lastTimeUpdated) {
        // Same check with a 30-minute window (1800000 ms), so an update 10 minutes ago passes
        // getWeatherData but is rejected here.
        if (lastTimeUpdated > 0 && (System.currentTimeMillis() - lastTimeUpdated) < (30 * 60 * 1000)) {
            Log.e(getClass().getSimpleName(), "\nRETURN WHEN request lower 30 minutes:: \nCurrent Time: " + Utils.getDateTime(System.currentTimeMillis(), "HH:mm:ss") +
                    "\nUpdated Time: " + Utils.getDateTime(lastTimeUpdated, "HH:mm:ss"));
            //Return when request lower 30 minutes
            if (requestCallback != null)
                requestCallback.onError(taskType, -101, "");
            return;
        }

        getData(lat, lng);
    }

    private void getData(double lat, double lng) {
        if (!requesting) {
            requesting = true;
            // The tag includes the task type, so with clearQueue true a new request cancels only a
            // pending one of the same TaskType.
            new VolleyNetworkService().getResponseFromRequestGet(NetworkServices.getWeatherData(lat, lng), REQUEST_TAG + taskType.toString(), true, requestCallback, taskType);
        } else {
            if (requestCallback != null)
                requestCallback.onError(taskType, -101, "");
        }
    }
}
