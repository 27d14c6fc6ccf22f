/*
 * Tests the home-screen widget by sending WidgetsProvider broadcasts addressed to it: the standard
 * update, and the provider's refresh, next, previous and update actions. The test learns which
 * place the widget is on from the shared static Const.weatherEntity. It renders a page as the
 * launcher would, by building WidgetService's view factory and inflating that factory's first
 * view. Changes arrive asynchronously, so each step waits for the entity to reach the expected
 * place.
 */
package cyvolin.isoftweather.forecast;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cyvolin.isoftweather.forecast.activities.Activity_Setting;
import cyvolin.isoftweather.forecast.models.Weather.WeatherEntity;
import cyvolin.isoftweather.forecast.utils.Utils;
import cyvolin.isoftweather.forecast.weather.Const;
import cyvolin.isoftweather.forecast.widgets.WidgetService;
import cyvolin.isoftweather.forecast.widgets.WidgetsProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

import vintageappstudio.ajkamausamkijankari.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WidgetTest extends AppTestCase {

    private void toWidget(String action) {
        Intent intent = new Intent(action).setComponent(new ComponentName(app, WidgetsProvider.class));
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            // The standard update carries the ids of the widgets bound to this provider, as a
            // system update does.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(app).getAppWidgetIds(intent.getComponent()));
        }
        app.sendBroadcast(intent);
        idle();
    }

    private void waitForPlace(String name) {
        // Both the address and the current conditions must be present, so a page read after this
        // has weather to show.
        waitFor(() -> Const.weatherEntity != null && name.equals(Const.weatherEntity.getAddressFormatted())
                && Const.weatherEntity.getCurrently() != null);
    }

    /** The widget's page as its RemoteViewsService builds and the launcher shows it. */
    private View shownPage() {
        RemoteViewsService service = Robolectric.buildService(WidgetService.class).create().get();
        Intent intent = new Intent(app, WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(intent);
        // The factory gets onCreate before getViewAt, the order in which the launcher calls them.
        factory.onCreate();
        return factory.getViewAt(0).apply(app, new FrameLayout(app));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetShowsThePlacesWeatherStepsThroughPlacesAndRefreshes() {
        // Added before there is any place, the widget says so.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetsProvider.class, R.layout.widget_viewpager);
        toWidget("tohsoft.com.widgetsexample.intent.action.ACTION_REFRESH");
        savePlace("Tokyo, Japan", 35.6762, 139.6503);
        startHome(launchSettings());
        // The unit changes while the widget's page has no weather yet, and back.
        shownPage();
        assertNull(Const.weatherEntity);
        View unit = MainActivity.mNavigationDrawerFragment.getView().findViewById(R.id.tgTemperature);
        unit.performClick();
        // Two clicks leave the unit as it was, which the Celsius label checked below confirms.
        unit.performClick();
        toWidget(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        waitForPlace("Hanoi,Vietnam");
        View page = shownPage();
        assertEquals("Hanoi,Vietnam", text(page, R.id.tv_address_widgets_2));
        // The page shows the entity's temperature converted with convertFtoC and rounded, e.g.
        // 86.0 gives 30.
        long celsius = Math.round(Utils.convertFtoC(Const.weatherEntity.getCurrently().getTemperature()));
        assertEquals(String.valueOf(celsius), text(page, R.id.tv_temperature));
        assertEquals("O C", text(page, R.id.tv_type_temperature_widget));

        toWidget("tohsoft.com.widgetsexample.intent.action.ACTION_NEXT");
        waitForPlace("Tokyo, Japan");
        // With two places, next from the second lands on the first again.
        toWidget("tohsoft.com.widgetsexample.intent.action.ACTION_NEXT");
        waitForPlace("Hanoi,Vietnam");
        toWidget("tohsoft.com.widgetsexample.intent.action.ACTION_PREVIEW");
        waitForPlace("Tokyo, Japan");

        WeatherEntity before = Const.weatherEntity;
        long updated = before.getUpdatedTime();
        toWidget("tohsoft.com.widgetsexample.intent.action.ACTION_REFRESH");
        // Refresh keeps the place and replaces its weather, seen as a changed update time.
        waitFor(() -> Const.weatherEntity.getUpdatedTime() != updated);
        assertEquals("Tokyo, Japan", Const.weatherEntity.getAddressFormatted());

        toWidget(WidgetsProvider.ACTION_UPDATE);
        // ACTION_UPDATE returns the widget to the place it showed first.
        waitForPlace("Hanoi,Vietnam");
    }

    @Test
    public void tappingTheWidgetOpensTheAppOnItsPlace() {
        savePlace("Tokyo, Japan", 35.6762, 139.6503);
        startHome(launchSettings());
        // The widget's click template (Activity_Setting) filled in with the shown place.
        Intent tap = new Intent(app, Activity_Setting.class).putExtra("KEY_LOCATION_WIDGET", "Tokyo, Japan").putExtra("KEY_HAS_WIDGET", true);
        Activity_Setting start = launch(tap);
        // Activity_Setting passes straight on to MainActivity, which opens on the widget's place
        // with the pager on item 2.
        MainActivity home = launch(shadowOf(start).getNextStartedActivity());
        waitForTitle(home, "Tokyo, Japan");
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
    }
}
