/*
 * Robolectric tests of the first-run settings screen. In the first test, toggles are set directly
 * and Done is clicked; the test then checks the stored preferences, the scheduled alarms and the
 * next started activity, and expects a later launch to skip straight to home. The second test
 * checks that the lock-screen toggle asks for the overlay permission and is turned back off when
 * that request is cancelled.
 */
package cyvolin.isoftweather.forecast;

import android.app.AlarmManager;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ToggleButton;

import cyvolin.isoftweather.forecast.activities.Activity_Setting;
import cyvolin.isoftweather.forecast.database.PreferenceHelper;
import cyvolin.isoftweather.forecast.service.AlarmService;
import cyvolin.isoftweather.forecast.service.NotificationService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import vintageappstudio.ajkamausamkijankari.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirstRunTest extends AppTestCase {

    @Test
    public void doneSavesTheChoicesSchedulesAlarmsAndALaterStartGoesHome() {
        evening();
        Activity_Setting settings = launchSettings();
        ((ToggleButton) settings.findViewById(R.id.tgTemperature_setting)).setChecked(true);
        ((ToggleButton) settings.findViewById(R.id.tg_format_time_setting)).setChecked(true);
        ((ToggleButton) settings.findViewById(R.id.tgNotifi_settings)).setChecked(true);
        ((ToggleButton) settings.findViewById(R.id.tg_notifi_second_settings)).setChecked(true);
        settings.findViewById(R.id.tvDone).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("true", PreferenceHelper.getStringKey("KEY_TEMPERATURE", app));
        // The distance toggle is left as it was, so KEY_DISTANCE is expected to read "false".
        assertEquals("false", PreferenceHelper.getStringKey("KEY_DISTANCE", app));
        assertEquals("true", PreferenceHelper.getStringKey("KEY_TIME_FORMAT", app));
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", app));
        // Current location is on after Done even though no toggle for it was touched.
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", app));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        // Alarms are sorted by target service and repeat interval: AlarmService repeating daily,
        // and NotificationService repeating every 1,800,000 ms, which is 30 minutes.
        int daily = 0, ongoing = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            String service = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            if (service.equals(AlarmService.class.getName()) && alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY) daily++;
            if (service.equals(NotificationService.class.getName()) && alarm.getIntervalMs() == 1800000) ongoing++;
        }
        assertEquals(3, daily);
        assertDailyAlarmsAhead();
        assertEquals(1, ongoing);
        // The settings screen finishes itself after handing over to MainActivity.
        assertTrue(settings.isFinishing());

        // After Done, a fresh launch forwards to MainActivity at once and finishes, so the
        // settings screen is only shown until the first Done.
        Activity_Setting again = launchSettings();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void lockScreenToggleIsTurnedBackWhenOverlayPermissionIsRefused() {
        // Overlay drawing is reported as not allowed, so checking the lock toggle must open the
        // permission screen instead of simply turning on.
        ShadowSettings.setCanDrawOverlays(false);
        Activity_Setting settings = launchSettings();
        ToggleButton lock = settings.findViewById(R.id.tgLock_settings);
        lock.setChecked(true);
        Intent ask = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        // The permission screen's cancelled result is fed back by hand; the toggle is then
        // expected to be unchecked again.
        shadowOf(settings).receiveResult(ask, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(lock.isChecked());
    }
}
