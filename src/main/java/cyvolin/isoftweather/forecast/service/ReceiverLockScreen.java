/*
 * On each broadcast, it records the phone's call state in two flags. It then restarts the
 * LockScreen service on screen-on or boot when the network is up, no call is active and the
 * lock-screen setting is on. In every other case it stops that service.
 */
package cyvolin.isoftweather.forecast.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cyvolin.isoftweather.forecast.database.PreferenceHelper;
import cyvolin.isoftweather.forecast.utility.DebugLog;
import cyvolin.isoftweather.forecast.utils.Utils;

public class ReceiverLockScreen extends BroadcastReceiver {
	/**
	 * Set from the current call state at the start of each receive and read in the same call.
	 */
	public volatile boolean wasRinging = false;
	public volatile boolean wasDialing = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		switch (manager.getCallState()) {
			case TelephonyManager.CALL_STATE_IDLE:
				DebugLog.loge("CALL_STATE_IDLE");
				wasRinging = false;
				wasDialing = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				DebugLog.loge("CALL_STATE_OFFHOOK");
				wasDialing = true;
				wasRinging = false;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				DebugLog.loge("CALL_STATE_RINGING");
				// Ringing leaves wasDialing unchanged.
				wasRinging = true;
				break;
		}
		boolean markerLockScreen = PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context);
		if (Utils.isNetworkConnected(context) && (action.equals(Intent.ACTION_SCREEN_ON) || action.equals(Intent.ACTION_BOOT_COMPLETED)) && !wasDialing && !wasRinging && markerLockScreen) {
			try {
				Intent lockScreenIntent = new Intent(context, LockScreen.class);
				// Stopping first makes LockScreen's onCreate run again, which re-adds the overlay
				// and fetches fresh weather.
				context.stopService(lockScreenIntent);
				lockScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startService(lockScreenIntent);
			} catch (Exception e) {
				DebugLog.loge(e);
			}
		} else {
			// Any other broadcast, or the same one offline, during a call or with the setting off,
			// stops the lock screen.
			Utils.stopLockScreenService(context);
		}
	}
}
