package cyvolin.isoftweather.forecast;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cyvolin.isoftweather.forecast.activities.Activity_Setting;
import cyvolin.isoftweather.forecast.database.DataCache;
import cyvolin.isoftweather.forecast.database.Preference;
import cyvolin.isoftweather.forecast.models.Location.Address;
import cyvolin.isoftweather.forecast.models.Location.Geometry;
import cyvolin.isoftweather.forecast.models.Location.Location;
import cyvolin.isoftweather.forecast.service.AlarmService;
import cyvolin.isoftweather.forecast.weather.Const;
import cyvolin.isoftweather.forecast.weather.observer.distance.PublisherDistance;
import cyvolin.isoftweather.forecast.weather.observer.formattime.PublisherTime;
import cyvolin.isoftweather.forecast.weather.observer.temp.PublisherTemPerature;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import vintageappstudio.ajkamausamkijankari.R;
import weatherstubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host does, against the stand-in servers: screens are launched from the
 * intents the app itself starts, and the main looper is run until the app's answer shows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestCase {
    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Saved before any test changes it, so tearDownApp can put the zone back after evening().
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUpApp() throws Exception {
        StubServers.start();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so that no permission request stops the flow.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        // The system creates the manifest's providers; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The app keeps state in statics, which outlive one test's application.
        Const.publisherTemPerature = new PublisherTemPerature();
        Const.publisherDistance = new PublisherDistance();
        Const.publisherTimeFormat = new PublisherTime();
        Const.weatherEntity = null;
        Const.positionLocation = 0;
        Const.countAds = 0;
        // MainActivity.instances is a static too, and is reset the same way.
        MainActivity.instances = null;
        // The DataCache field is private, so it is cleared by reflection. Renaming that field
        // breaks every test.
        Field cache = DataCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    @After
    public void tearDownApp() {
        // Restored first, so a failed shutdown below cannot leave the next test in the evening
        // zone.
        TimeZone.setDefault(zone);
        // shown is static; if it were not cleared, idle would draw the destroyed activities of
        // earlier tests.
        shown.clear();
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
    }

    /** Launches the activity an intent names, as the system would. */
    protected <T extends Activity> T launch(Intent intent) {
        try {
            // An intent without a component fails here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            // Added to shown so that idle draws it and its animations move on.
            shown.add(controller.get());
            idle();
            // The cast is unchecked: a wrong T fails only where the caller uses the result.
            @SuppressWarnings("unchecked") T activity = (T) controller.get();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen comes back to the front, as when the screen it opened closes. */
    protected void resume(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            // Pausing and then resuming runs onResume again, as when the screen it opened closes.
            if (controller.get() == activity) controller.pause().resume();
        }
        idle();
    }

    /** The launcher's first screen. */
    protected Activity_Setting launchSettings() {
        // Launches whatever the manifest marks as launcher; the return type fails if that stops
        // being Activity_Setting.
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** First run: Done on the settings screen, then the home screen it opens, its first page loaded. */
    protected MainActivity startHome(Activity_Setting settings) {
        settings.findViewById(R.id.tvDone).performClick();
        // The intent that Done started decides which screen opens, as it would on a device.
        MainActivity home = launch(shadowOf(settings).getNextStartedActivity());
        waitForTitle(home, "Hanoi,Vietnam");
        return home;
    }

    protected void waitForTitle(MainActivity home, String title) {
        TextView tvTitle = home.findViewById(R.id.tvTitle);
        // The title alone is not enough: the shown page's temperature must have been filled too.
        waitFor(() -> title.equals(tvTitle.getText().toString()) && !currentPageText(home, R.id.tvTemperature).isEmpty());
    }

    /** The home pager's shown page: the one its scroll rests on. */
    protected static View currentPage(MainActivity home) {
        ViewPager pager = home.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll is the one at rest. Mid-scroll
            // there is none, and null is returned.
            if (page.getLeft() == pager.getScrollX()) return page;
        }
        return null;
    }

    /** Text of a view on the home pager's shown page. */
    protected static String currentPageText(MainActivity home, int id) {
        View page = currentPage(home);
        // Gives empty text when no page rests, so waitFor keeps waiting instead of throwing.
        return page == null ? "" : ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Moves the device into a zone where it is now 20:00-21:00, after each of the day's alarm hours. */
    protected static void evening() {
        // E.g. at 14:xx UTC the offset is +6 h, making local time 20:xx; at 22:xx UTC it is -2 h.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((20 - hour) * 3_600_000, "Evening"));
    }

    /** The three daily weather alarms each first go off within the coming day, none at once. */
    protected void assertDailyAlarmsAhead() {
        long now = Calendar.getInstance().getTimeInMillis();
        int daily = 0;
        // Only alarms whose PendingIntent targets AlarmService count; any others the app schedules
        // are ignored.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(AlarmService.class.getName())) {
                // Strictly after now: an alarm set for the current moment would go off at once.
                assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
                daily++;
            }
        }
        assertEquals(3, daily);
    }

    /** Saves a place of the gazetteer as the search screen does. */
    protected void savePlace(String name, double lat, double lng) {
        Address address = new Address();
        address.setFormatted_address(name);
        address.setGeometry(new Geometry(new Location(lat, lng)));
        Preference.addDataBase(app, address);
    }

    /**
     * Static so that the static idle can reach it; it is cleared in tearDownApp.
     */
    private static final List<Activity> shown = new ArrayList<>();

    /** Runs the main looper for 50 ms and draws the shown screens, which moves their animations on. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (Activity activity : shown) {
            View root = activity.getWindow().getDecorView();
            // Finished screens and screens not yet laid out are skipped, since createBitmap
            // rejects a zero size.
            if (!activity.isFinishing() && root.getWidth() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // This is real time, not looper time: 20 s by the wall clock, while each loop moves the
        // looper 50 ms.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
