/*
 * Receives broadcasts and ignores them; its onReceive body is empty.
 */
package cyvolin.isoftweather.forecast.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverLocationChanged extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
