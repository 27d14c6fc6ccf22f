/*
 * Keeps a static reference to itself from onCreate, so code without a Context can reach it through
 * getInstance. The Volley queue is built on first use and each added request gets a tag. A static
 * flag records that some screen called activityResumed; no method of this class sets it back to
 * false.
 */
package cyvolin.isoftweather.forecast.network;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue every request goes through, and whether a screen of
 * the app has been resumed.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private static boolean activityVisible;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized BaseApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built from the application context, so it does not hold on to any one
            // activity. The null check is not synchronized.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag lets a caller later cancel every request of one kind through the queue's
        // cancelAll(tag).
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }
}
