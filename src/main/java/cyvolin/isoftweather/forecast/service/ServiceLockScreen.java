package cyvolin.isoftweather.forecast.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while the lock-screen setting is on. Screen-on broadcasts reach only receivers registered at
 * run time, so this service keeps ReceiverLockScreen registered for them.
 */
public class ServiceLockScreen extends Service {
    private ReceiverLockScreen receiverLockScreen;

    @Override
    public void onCreate() {
        super.onCreate();
        receiverLockScreen = new ReceiverLockScreen();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered once per service instance. onDestroy must unregister this same receiver, or
        // the system reports it as leaked.
        registerReceiver(receiverLockScreen, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky: if the system kills the service it is recreated, and onCreate registers the
        // receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiverLockScreen);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
