/*
 * Robolectric tests of the home screen's weather pager. They cover page layout and wrap-around,
 * forecast display and caching, error cases, the day and hour lists, and the back key. Pages are
 * moved with ViewPager.setCurrentItem, after which the tests poll with waitFor until the toolbar
 * title or the cached data matches. Cached forecasts are shared through the DataCache singleton,
 * keyed by place name. The home activity and its drawer fragment are reachable through
 * MainActivity's static fields.
 */
package cyvolin.isoftweather.forecast;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cyvolin.isoftweather.forecast.activities.Activity_Setting;
import cyvolin.isoftweather.forecast.database.DataCache;
import cyvolin.isoftweather.forecast.fragments.HomeFragment;
import cyvolin.isoftweather.forecast.fragments.WeatherListDayFragment;
import cyvolin.isoftweather.forecast.fragments.WeatherListHourFragment;
import cyvolin.isoftweather.forecast.models.WeatherUpdate;
import cyvolin.isoftweather.forecast.network.TaskType;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import vintageappstudio.ajkamausamkijankari.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestCase {

    /**
     * Saves two places before settings launch so both get pager pages. The temperature toggle is
     * set on the settings screen before home starts, with true selecting Fahrenheit.
     */
    private MainActivity startWithPlaces(boolean fahrenheit) {
        savePlace("Tokyo, Japan", 35.6762, 139.6503);
        savePlace("Oslo, Norway", 59.9139, 10.7522);
        Activity_Setting settings = launchSettings();
        ((ToggleButton) settings.findViewById(R.id.tgTemperature_setting)).setChecked(fahrenheit);
        return startHome(settings);
    }

    private static void show(MainActivity home, int page) {
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(page);
    }

    /** The home indicator's dots as drawn, F for the filled one. */
    private static String dots(MainActivity home) {
        // Draws onto a Canvas subclass that only records drawCircle calls, so the indicator state
        // is read without pixels; letters follow the order the circles are drawn in.
        StringBuilder dots = new StringBuilder();
        home.findViewById(R.id.indicatorHome).draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots.append(paint.getStyle() == Paint.Style.FILL ? 'F' : 'o');
            }
        });
        return dots.toString();
    }

    @Test
    public void pagerShowsCurrentThenSavedPlacesThenTheAdPageAndGoesRound() {
        MainActivity home = startWithPlaces(false);
        ViewPager pager = home.findViewById(R.id.pager);
        // Six pages: a wrap page at 0, the current location at 1, Tokyo at 2, Oslo at 3, the ad
        // page at 4 and a wrap page at 5. That gives four real pages and four dots.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Fooo", dots(home));
        // The current location's temperature is kept so the test can later show that Oslo's page
        // displays different data.
        String hanoi = currentPageText(home, R.id.tvTemperature);

        show(home, 2);
        waitForTitle(home, "Tokyo, Japan");
        show(home, 3);
        waitForTitle(home, "Oslo, Norway");
        assertNotEquals(hanoi, currentPageText(home, R.id.tvTemperature));

        show(home, 4);
        waitFor(() -> "Weather".equals(((TextView) home.findViewById(R.id.tvTitle)).getText().toString()));
        assertEquals(View.VISIBLE, currentPage(home).findViewById(R.id.ll_adsview).getVisibility());

        // Resting on a wrap page moves to the real page it mirrors.
        pager.setCurrentItem(5, false);
        waitFor(() -> pager.getCurrentItem() == 1);
        waitForTitle(home, "Hanoi,Vietnam");
        // Page 0 mirrors page 4, so the last dot is filled as soon as the pager rests there, and
        // it stays filled after the jump.
        pager.setCurrentItem(0, false);
        assertEquals("oooF", dots(home));
        waitFor(() -> pager.getCurrentItem() == 4);
        assertEquals("oooF", dots(home));
    }

    @Test
    public void weatherPageShowsTheFetchedForecastInTheChosenUnitsAndCachesItForHalfAnHour() {
        MainActivity home = startWithPlaces(true);
        // The shown temperature is the cached value rounded, e.g. 71.6 gives 72.
        WeatherUpdate first = DataCache.getInstance().get("Hanoi,Vietnam");
        double temperature = first.getWeatherData().getCurrently().getTemperature();
        assertEquals(String.valueOf(Math.round(temperature)), currentPageText(home, R.id.tvTemperature));
        assertEquals("F", currentPageText(home, R.id.tvTypeTemperature));
        assertEquals("mi/h", currentPageText(home, R.id.tvSpeed));
        // Humidity is cached as a fraction and shown as a rounded percentage: 0.734 gives 73%.
        assertEquals(Math.round(first.getWeatherData().getCurrently().getHumidity() * 100) + "%", currentPageText(home, R.id.tvHumidity));
        assertEquals(8, first.getWeatherData().getDaily().getData().size());

        show(home, 2);
        waitForTitle(home, "Tokyo, Japan");
        // Leaving and returning within half an hour reuses the same cached object instead of
        // fetching.
        show(home, 1);
        waitForTitle(home, "Hanoi,Vietnam");
        assertSame(first, DataCache.getInstance().get("Hanoi,Vietnam"));

        // As if 31 minutes had passed since the fetch.
        first.setTime(first.getTime() - 31 * 60000);
        // The forecast's updated time is moved back as well, so both timestamps read as 1,860,000
        // ms old.
        first.getWeatherData().setUpdatedTime(first.getTime());
        show(home, 2);
        waitForTitle(home, "Tokyo, Japan");
        show(home, 1);
        // Returning to the page now replaces the cache entry with a new object.
        waitFor(() -> DataCache.getInstance().get("Hanoi,Vietnam") != first);
        WeatherUpdate second = DataCache.getInstance().get("Hanoi,Vietnam");

        // Pull to refresh fetches again, but not within five minutes of the last fetch.
        currentHomeFragment(home).onRefresh();
        // Right after a fetch, refreshing ends with the same entry in place. Only after the
        // updated time is moved back 360,000 ms does the next refresh replace it.
        waitFor(() -> !((SwipeRefreshLayout) currentPage(home)).isRefreshing());
        assertSame(second, DataCache.getInstance().get("Hanoi,Vietnam"));
        second.getWeatherData().setUpdatedTime(second.getWeatherData().getUpdatedTime() - 6 * 60000);
        currentHomeFragment(home).onRefresh();
        waitFor(() -> DataCache.getInstance().get("Hanoi,Vietnam") != second);
    }

    @Test
    public void aPlaceTheBackendCannotForecastShowsTheErrorInsteadOfWeather() {
        // A latitude of 95 lies outside the valid range of -90 to 90.
        savePlace("Nowhere", 95, 10);
        startHome(launchSettings());
        // The home activity is read from MainActivity's static instances field instead of from
        // startHome's return value.
        MainActivity home = MainActivity.instances;
        show(home, 2);
        waitFor(() -> "Nowhere".equals(((TextView) home.findViewById(R.id.tvTitle)).getText().toString())
                && "Network Error".equals(ShadowToast.getTextOfLatestToast()));
        // The failed page shows no temperature.
        assertEquals("", currentPageText(home, R.id.tvTemperature));
    }

    @Test
    public void anIpAnswerThatIsNotJsonLeavesTheSavedPlacesAndTheAdPageAlone() {
        MainActivity home = startHome(launchSettings());
        // With no saved current address, a non-JSON reply to the IP location lookup leaves the
        // pager with a single page, titled with the advertisement string.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("KEY_OBJECT_ADDRESS").commit();
        home.onSuccess(TaskType.CURRENT_LOCATION_IP, "<html>Service Unavailable</html>");
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        TextView title = home.findViewById(R.id.tvTitle);
        waitFor(() -> home.getString(R.string.txt_advertisement).equals(title.getText().toString()));
    }

    @Test
    public void moreDaysAndMoreHoursOpenTheListsAndTheToolbarComesBack() {
        MainActivity home = startWithPlaces(false);
        // More days shows a day-list fragment in the container with one row per daily entry, eight
        // here as in the forecast test, and its own title.
        currentPage(home).findViewById(R.id.llMoreDay).performClick();
        idle();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof WeatherListDayFragment);
        assertEquals(8, ((ListView) shown.getView().findViewById(R.id.lvDay)).getAdapter().getCount());
        assertEquals("Daily weather", ((TextView) home.findViewById(R.id.tvTitle)).getText().toString());

        // The navigation click while a list is open removes the fragment and restores the place
        // title.
        home.onNavigationDrawClick();
        idle();
        assertEquals(null, home.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals("Hanoi,Vietnam", ((TextView) home.findViewById(R.id.tvTitle)).getText().toString());

        currentPage(home).findViewById(R.id.llMoreHour).performClick();
        idle();
        shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof WeatherListHourFragment);
        // The hour list for the same forecast is expected to hold 49 rows.
        assertEquals(49, ((ListView) shown.getView().findViewById(R.id.lvHour)).getAdapter().getCount());
    }

    @Test
    public void backFromHomeOpensTheAppPackageScreen() {
        MainActivity home = startHome(launchSettings());
        // Back on home finishes it and starts the MainActivity of the
        // vintageappstudio.ajkamausamkijankari package, whose screen holds a TextView showing
        // app_name.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        android.content.Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(vintageappstudio.ajkamausamkijankari.MainActivity.class.getName(), next.getComponent().getClassName());
        android.app.Activity screen = launch(next);
        TextView shown = (TextView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.app_name), shown.getText().toString());
    }

    /**
     * Returns the HomeFragment whose root view is the page shown now, so callers act on the
     * visible place; fails the test with an AssertionError if none matches.
     */
    static HomeFragment currentHomeFragment(MainActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment && f.getView() == currentPage(home)) return (HomeFragment) f;
        }
        throw new AssertionError("no page shown");
    }
}
