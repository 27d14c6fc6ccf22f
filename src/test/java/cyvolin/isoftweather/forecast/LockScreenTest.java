/*
 * Tests the weather overlay shown over the lock screen. The first-run settings turn it on and
 * start ServiceLockScreen, and a screen-on broadcast then makes the app ask for LockScreen.
 * Robolectric only queues started services, so the test runs each one itself and finds the overlay
 * among the window manager's views by its view pager. The helpers read the application shadow's
 * queues of started and stopped service intents, and reading removes entries, so a later check
 * sees only what was queued after the previous one. Each test calls startWithLockScreen before
 * screenOn.
 */
package cyvolin.isoftweather.forecast;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import cyvolin.isoftweather.forecast.activities.Activity_Setting;
import cyvolin.isoftweather.forecast.database.PreferenceHelper;
import cyvolin.isoftweather.forecast.service.LockScreen;
import cyvolin.isoftweather.forecast.service.ServiceLockScreen;
import cyvolin.isoftweather.forecast.weather.UnlockBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

import vintageappstudio.ajkamausamkijankari.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockScreenTest extends AppTestCase {

    /** First run with the lock screen on, home loaded, and the service home starts running. */
    private MainActivity startWithLockScreen() {
        Activity_Setting settings = launchSettings();
        ((ToggleButton) settings.findViewById(R.id.tgLock_settings)).setChecked(true);
        MainActivity home = startHome(settings);
        runStarted(ServiceLockScreen.class);
        return home;
    }

    /** Runs the last service the app asked to start of this kind, as the system would. */
    private <T extends android.app.Service> T runStarted(Class<T> type) {
        Intent found = null;
        // Drains the whole queue and keeps the last matching intent, so starts queued earlier for
        // other services are read and lost.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) found = intent;
        }
        if (found == null) return null;
        // Flags 0 and start id 1, as for a first start; the instance comes back created and
        // started, or null when no start of that class was queued.
        return Robolectric.buildService(type, found).create().startCommand(0, 1).get();
    }

    private boolean stopped(Class<?> type) {
        // Unlike runStarted, this returns at the first match and leaves later stops queued; false
        // means the queue was emptied without one.
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) return true;
        }
        return false;
    }

    private View lockView(LockScreen lock) {
        // The shadow lists the views added to the service's window manager; once the overlay is
        // removed, none holds the view pager and this gives null, which is how the tests see an
        // unlock.
        ShadowWindowManagerImpl windows = Shadow.extract(lock.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.viewpager_lock_screen) != null) return view;
        }
        return null;
    }

    private LockScreen screenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        LockScreen lock = runStarted(LockScreen.class);
        if (lock != null) {
            View view = lockView(lock);
            // A phone's full screen, as the overlay's window has.
            view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
            // Without measure and layout the bar's width and location stay zero, so every touch
            // would land at the overlay's corner.
            view.layout(0, 0, 360, 640);
        }
        return lock;
    }

    /** A touch at x along the unlock bar, delivered through the overlay as the window does. */
    private static void touch(View overlay, UnlockBar bar, int action, int x) {
        int[] at = new int[2];
        int[] origin = new int[2];
        bar.getLocationInWindow(at);
        overlay.getLocationInWindow(origin);
        long now = SystemClock.uptimeMillis();
        // Bar position minus overlay position is the bar's offset inside the overlay; e.g. bar at
        // (20, 500), overlay at (0, 0), x = 5 and height 40 give a touch at (25, 520), dispatched
        // at the root so the view hierarchy routes it.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] - origin[0] + x, at[1] - origin[1] + bar.getHeight() / 2f, 0));
    }

    @Test
    public void screenOnShowsTheWeatherOverlayAndTheUnlockBarClosesIt() {
        startWithLockScreen();
        LockScreen lock = screenOn();
        View view = lockView(lock);
        ViewPager pages = view.findViewById(R.id.viewpager_lock_screen);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("Hanoi,Vietnam", ((TextView) view.findViewById(R.id.tv_address_lock)).getText().toString());
        assertEquals("Hanoi,Vietnam", ((TextView) view.findViewById(R.id.tv_name_lock)).getText().toString());
        assertFalse(((TextView) view.findViewById(R.id.tv_temperature_lock)).getText().toString().isEmpty());
        assertFalse(((TextView) view.findViewById(R.id.tv_time_hour_lock)).getText().toString().isEmpty());

        UnlockBar bar = view.findViewById(R.id.iv_unlock);
        // A tap at the far end, off the thumb, does not unlock.
        touch(view, bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 1);
        touch(view, bar, MotionEvent.ACTION_UP, bar.getWidth() - 1);
        assertNotNull(lockView(lock));
        // Pressing at the left padding edge, moving to the last pixel and lifting there is the
        // drag that takes the overlay's window away.
        touch(view, bar, MotionEvent.ACTION_DOWN, bar.getPaddingLeft());
        touch(view, bar, MotionEvent.ACTION_MOVE, bar.getWidth() - 1);
        touch(view, bar, MotionEvent.ACTION_UP, bar.getWidth() - 1);
        assertNull(lockView(lock));
    }

    @Test
    public void itsSettingsDialogTurnsTheLockScreenOffAndTheDrawerFollows() {
        evening();
        MainActivity home = startWithLockScreen();
        LockScreen lock = screenOn();
        lockView(lock).findViewById(R.id.iv_setting_lock).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ToggleButton lockToggle = dialog.findViewById(R.id.tg_lock_screen_menu);
        assertTrue(lockToggle.isChecked());
        dialog.findViewById(R.id.tg_notifi_screen_menu).performClick();
        assertDailyAlarmsAhead();
        lockToggle.performClick();
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", app));
        assertTrue(stopped(ServiceLockScreen.class));
        dialog.findViewById(R.id.tvDoneLock).performClick();
        idle();
        assertFalse(((ToggleButton) MainActivity.mNavigationDrawerFragment.getView().findViewById(R.id.tg_lock_screen)).isChecked());
    }

    @Test
    public void aRingingCallMakesItGiveWay() {
        MainActivity home = startWithLockScreen();
        LockScreen lock = screenOn();
        assertNotNull(lockView(lock));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LockScreen.class);
        // Robolectric does not list running services by itself; the device tells that the lock screen runs.
        shadowOf(home.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        stopped(LockScreen.class); // the stop before each start of the overlay
        // Because stopped returns at its first match, the call above consumes that earlier stop,
        // so the assertion below needs a stop queued after this ringing broadcast.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle();
        assertTrue(stopped(LockScreen.class));
    }

    @Test
    public void withTheSettingOffScreenOnShowsNothing() {
        startWithLockScreen();
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, app);
        // With the setting saved false while ServiceLockScreen runs, the screen-on broadcast leads
        // to no LockScreen start, so screenOn gives null.
        assertNull(screenOn());
    }
}
