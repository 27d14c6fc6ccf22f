/*
 * Stops the lock-screen service when the phone-state extra is ringing or off-hook; the idle state
 * and a missing extra are ignored.
 */
package cyvolin.isoftweather.forecast.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cyvolin.isoftweather.forecast.utils.Utils;

/**
 * A ringing or answered call makes the lock screen give way.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // The constants come first in equals, so a broadcast whose extra is null does not throw.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            Utils.stopLockScreenService(context);
        }
    }
}
