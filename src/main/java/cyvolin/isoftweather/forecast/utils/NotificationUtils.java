package cyvolin.isoftweather.forecast.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Tells whether the system lets this app post notifications.
 */
public class NotificationUtils {
    private Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    public boolean isNotificationEnabled() {
        // Reads the user's app-wide notification switch at the moment of the call; nothing is
        // cached.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
