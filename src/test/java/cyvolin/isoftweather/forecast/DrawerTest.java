/*
 * Robolectric tests that drive the home screen's navigation drawer. Each test starts home through
 * the base class helpers, clicks a drawer view found by id, and then checks several things: the
 * text on the shown weather page, the stored preferences, the services started and the alarms
 * scheduled. Alarm counts come from alarmsFor, which reads the shadow AlarmManager. Each count
 * therefore covers every alarm still scheduled at that point, not only those set by the last
 * click.
 */
package cyvolin.isoftweather.forecast;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import cyvolin.isoftweather.forecast.activities.MyLocationActivity;
import cyvolin.isoftweather.forecast.activities.NewsActivity;
import cyvolin.isoftweather.forecast.database.PreferenceHelper;
import cyvolin.isoftweather.forecast.service.AlarmService;
import cyvolin.isoftweather.forecast.service.NotificationService;
import cyvolin.isoftweather.forecast.service.ServiceLockScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import vintageappstudio.ajkamausamkijankari.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTestCase {

    /**
     * Looks the view up inside the navigation drawer fragment's view, reached through
     * MainActivity's static field; the home argument plays no part in the lookup.
     */
    private static View drawer(MainActivity home, int id) {
        return MainActivity.mNavigationDrawerFragment.getView().findViewById(id);
    }

    /**
     * Counts the scheduled alarms whose PendingIntent wraps an intent aimed at the given service,
     * comparing component class names.
     */
    private int alarmsFor(Class<?> service) {
        int count = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(service.getName())) count++;
        }
        return count;
    }

    @Test
    public void unitTogglesChangeTheShownPageAtOnce() {
        MainActivity home = startHome(launchSettings());
        assertEquals("C", currentPageText(home, R.id.tvTypeTemperature));
        String celsius = currentPageText(home, R.id.tvTemperature);
        drawer(home, R.id.tgTemperature).performClick();
        assertEquals("F", currentPageText(home, R.id.tvTypeTemperature));
        // The expected Fahrenheit value is derived from the Celsius text shown before the toggle,
        // with a tolerance of one degree. A shown 20 gives 20 × 1.8 + 32 = 68, so any shown value
        // from 67 to 69 passes.
        assertEquals(Math.round(Integer.parseInt(celsius) * 1.8 + 32), Integer.parseInt(currentPageText(home, R.id.tvTemperature)), 1.0);

        // Distance starts in miles, so the toggle switches wind speed to km/h, and precipitation
        // is then expected in millimetres.
        assertEquals("mi/h", currentPageText(home, R.id.tvSpeed));
        drawer(home, R.id.tgDistance).performClick();
        assertEquals("km/h", currentPageText(home, R.id.tvSpeed));
        assertTrue(currentPageText(home, R.id.tvPrecipitation).endsWith(" mm"));

        // A sunrise time without an AM or PM suffix means the 24-hour format is active before the
        // click; the new choice is stored as the string "true", not as a boolean.
        assertFalse(currentPageText(home, R.id.tvSunrise).endsWith("M"));
        drawer(home, R.id.tg_time_format_menu).performClick();
        assertTrue(currentPageText(home, R.id.tvSunrise).endsWith("AM"));
        assertEquals("true", PreferenceHelper.getStringKey("KEY_TIME_FORMAT", app));
    }

    @Test
    public void lockAndNotificationTogglesStartAndStopWhatTheyName() {
        evening();
        MainActivity home = startHome(launchSettings());
        // Services started during launch are cleared, so the next started service read below is
        // the one the lock toggle started.
        shadowOf(app).clearStartedServices();
        ToggleButton lock = (ToggleButton) drawer(home, R.id.tg_lock_screen);
        // A touch-down reaches the toggle before the click, as a real tap would, and only then are
        // the lock preference and the service start expected.
        lock.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        lock.performClick();
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", app));
        assertEquals(ServiceLockScreen.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        drawer(home, R.id.tg_alarm).performClick();
        // Turning the alarm toggle on schedules three AlarmService alarms. A second click cancels
        // all three and stores the notification key as the string "false".
        assertEquals(3, alarmsFor(AlarmService.class));
        assertDailyAlarmsAhead();
        drawer(home, R.id.tg_alarm).performClick();
        assertEquals(0, alarmsFor(AlarmService.class));
        assertEquals("false", PreferenceHelper.getStringKey("KEY_NOTIFICATION", app));

        // The second notification toggle keeps a boolean preference, unlike the string keys above.
        // Turning it on both schedules one NotificationService alarm and starts that service at
        // once.
        drawer(home, R.id.tg_notifi_second).performClick();
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", app));
        assertEquals(1, alarmsFor(NotificationService.class));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void notificationTogglesOnlyExplainWhenTheSystemBlocksNotifications() {
        MainActivity home = startHome(launchSettings());
        // With notifications blocked at system level, the toggle only shows the explaining toast:
        // the preference stays false and no alarm is scheduled.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        drawer(home, R.id.tg_notifi_second).performClick();
        assertEquals(home.getString(R.string.txt_enable_notification), ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", app));
        assertEquals(0, alarmsFor(NotificationService.class));
    }

    @Test
    public void menuRowsOpenWhatTheyName() {
        MainActivity home = startHome(launchSettings());
        ViewPager pager = home.findViewById(R.id.pager);
        // Home is expected to land on index 1, not 0, because the pager's first real page sits at
        // index 1.
        pager.setCurrentItem(2, false);
        drawer(home, R.id.llHome).performClick();
        assertEquals(1, pager.getCurrentItem());

        drawer(home, R.id.llLocation).performClick();
        // My locations is started for a result and News as a plain activity, so each is read from
        // its own shadow queue.
        assertEquals(MyLocationActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        drawer(home, R.id.llNews).performClick();
        assertEquals(NewsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Two apps are registered for plain-text ACTION_SEND, giving the share row a list to build
        // its chooser from.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"),
                Arrays.asList(shareTarget("com.twitter.android"), shareTarget("com.example.mail")));
        drawer(home, R.id.llShare).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Twitter is named, so it gets its own entry; the unnamed mail app stands in for the others.
        assertEquals("com.example.mail", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        assertEquals("com.twitter.android", ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getPackage());
    }

    /**
     * Builds a resolver entry for a share target whose activity name is the package plus ".Share",
     * e.g. com.example.mail.Share.
     */
    private static ResolveInfo shareTarget(String packageName) {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = packageName;
        target.activityInfo.name = packageName + ".Share";
        return target;
    }
}
