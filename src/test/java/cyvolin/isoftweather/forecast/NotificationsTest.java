/*
 * Tests the two notifications: a daily one posted by AlarmService and an ongoing one posted by
 * NotificationService, each turned on by a first-run toggle. Alarms never fire by themselves here,
 * so fire finds the alarm the app scheduled for a service and runs that IntentService
 * synchronously on the saved intent. With KEY_CURRENT_LOCATION saved false the posts name the
 * saved place. The tests read the posts from the notification manager's shadow and wait for them,
 * since the weather arrives asynchronously.
 */
package cyvolin.isoftweather.forecast;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cyvolin.isoftweather.forecast.activities.Activity_Setting;
import cyvolin.isoftweather.forecast.database.PreferenceHelper;
import cyvolin.isoftweather.forecast.service.AlarmService;
import cyvolin.isoftweather.forecast.service.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import vintageappstudio.ajkamausamkijankari.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends AppTestCase {

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    /** The service an alarm of the app would start, run as the system runs it. */
    private void fire(Class<? extends android.app.IntentService> service) {
        // Only the first alarm whose intent targets the service is run; with no such alarm the
        // test fails, which also shows that the toggle scheduled nothing.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(service.getName())) {
                Robolectric.buildIntentService(service, intent).create().handleIntent();
                return;
            }
        }
        throw new AssertionError("no alarm for " + service.getSimpleName());
    }

    /** First run with one toggle turned on, then Done. */
    private void firstRun(int toggle) {
        Activity_Setting settings = launchSettings();
        ((ToggleButton) settings.findViewById(toggle)).setChecked(true);
        settings.findViewById(R.id.tvDone).performClick();
    }

    @Test
    public void dailyAlarmPostsTheSavedPlacesWeather() {
        savePlace("Tokyo, Japan", 35.6762, 139.6503);
        firstRun(R.id.tgNotifi_settings);
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", false, app);
        fire(AlarmService.class);
        waitFor(() -> shadowOf(notifications()).getNotification(AlarmService.NOTIFICATION_ID_ALARM) != null);
        Notification posted = shadowOf(notifications()).getNotification(AlarmService.NOTIFICATION_ID_ALARM);
        assertEquals("Tokyo, Japan", shadowOf(posted).getContentTitle().toString());
        // Matches text such as 23°C (Clear) or -4°C (Snow): a signed whole number of degrees, then
        // a description in parentheses.
        assertTrue(shadowOf(posted).getContentText().toString().matches("-?\\d+°C \\(.+\\)"));
    }

    @Test
    public void dailyAlarmWithNoPlacePostsNothing() {
        firstRun(R.id.tgNotifi_settings);
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", false, app);
        fire(AlarmService.class);
        // Idle rather than waitFor, because the check is for an absence: without a saved place
        // nothing is posted.
        idle();
        assertNull(shadowOf(notifications()).getNotification(AlarmService.NOTIFICATION_ID_ALARM));
    }

    @Test
    public void ongoingNotificationShowsTheTemperatureWithItsLevelIcon() {
        for (String[] place : new String[][]{{"Singapore, Singapore", "1.3521", "103.8198"}, {"Reykjavik, Iceland", "64.1466", "-21.9426"}}) {
            setUpPlace(place[0], Double.parseDouble(place[1]), Double.parseDouble(place[2]));
            fire(NotificationService.class);
            waitFor(() -> shadowOf(notifications()).getNotification(NotificationService.NOTIFICATION_ID) != null);
            Notification posted = shadowOf(notifications()).getNotification(NotificationService.NOTIFICATION_ID);
            // The notification's RemoteViews are inflated into real views so their texts can be
            // read.
            View content = posted.contentView.apply(app, new FrameLayout(app));
            String text = ((TextView) content.findViewById(R.id.tv_temperature_second)).getText().toString();
            assertEquals(place[0], ((TextView) content.findViewById(R.id.tv_address_second)).getText().toString());
            int celsius = Integer.parseInt(text.substring(0, text.indexOf('°')));
            // At zero and above, the level is the temperature itself; below zero it is 60 minus
            // it, so -5 gives 65 and 12 gives 12.
            assertEquals(celsius < 0 ? 60 - celsius : celsius, posted.iconLevel);
            assertEquals(R.drawable.temp_image_c, posted.getSmallIcon().getResId());
            assertTrue((posted.flags & Notification.FLAG_NO_CLEAR) != 0);
            // Cleared so that the next place's waitFor sees a new post, not this one.
            notifications().cancelAll();
        }
    }

    private void setUpPlace(String name, double lat, double lng) {
        app.getSharedPreferences("com.droidteam.weather.WEATHER_APP", 0).edit().clear().commit();
        savePlace(name, lat, lng);
        // The settings screen is run only while the toggle's preference reads false, so a later
        // pass does not repeat the first run.
        if (!PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", app)) firstRun(R.id.tg_notifi_second_settings);
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", false, app);
    }

    @Test
    public void ongoingNotificationTurnedOffIsTakenAway() {
        savePlace("Tokyo, Japan", 35.6762, 139.6503);
        firstRun(R.id.tg_notifi_second_settings);
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", false, app);
        fire(NotificationService.class);
        waitFor(() -> shadowOf(notifications()).getNotification(NotificationService.NOTIFICATION_ID) != null);
        PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", false, app);
        fire(NotificationService.class);
        // With the preference off, the same service run takes the ongoing notification away
        // instead of posting it.
        waitFor(() -> shadowOf(notifications()).getNotification(NotificationService.NOTIFICATION_ID) == null);
    }
}
