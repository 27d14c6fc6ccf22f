/*
 * Hands out one lazily made instance that checks whether READ_PHONE_STATE is granted and asks for
 * it under a fixed request code. The request is shown only when the Context is an Activity; for
 * any other Context the call does nothing. The user's answer arrives in that activity's permission
 * callback.
 */
package cyvolin.isoftweather.forecast.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and asks for the phone-state permission that lets the lock screen give way to calls.
 */
public class CheckPermissions {
    /** MainActivity.onRequestPermissionsResult reads this code back. */
    public static final int REQUEST_PHONE_STATE = 1010;
    private static CheckPermissions instant;

    public static CheckPermissions getInstant() {
        // The lazy creation is not synchronized. The object holds no state, so a second instance
        // made by a race behaves the same as the first.
        if (instant == null) {
            instant = new CheckPermissions();
        }
        return instant;
    }

    public boolean checkAccessPhoneStatePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPhoneStatePermission(Context context) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
        }
    }
}
