/*
 * Robolectric tests of saved places, covering four areas: the My locations list, deleting with
 * confirmation, the search screen, and turning a device location fix into the current address.
 * Each activity is built on its own, so results are passed back by hand with receiveResult and the
 * receiving activity is then resumed. Saved places are read back through Preference.getAndress,
 * and the current address from the KEY_OBJECT_ADDRESS preference. Changes that should reach
 * widgets are checked through the broadcasts sent on the application.
 */
package cyvolin.isoftweather.forecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;

import cyvolin.isoftweather.forecast.activities.Activity_SearchLocation;
import cyvolin.isoftweather.forecast.activities.MyLocationActivity;
import cyvolin.isoftweather.forecast.database.Preference;
import cyvolin.isoftweather.forecast.database.PreferenceHelper;
import cyvolin.isoftweather.forecast.models.Location.Address;
import cyvolin.isoftweather.forecast.network.TaskType;
import cyvolin.isoftweather.forecast.service.FetchAddressIntentService;
import cyvolin.isoftweather.forecast.service.LocationService;
import cyvolin.isoftweather.forecast.widgets.WidgetsProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vintageappstudio.ajkamausamkijankari.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationsTest extends AppTestCase {

    /**
     * Opens My locations through the drawer row, then launches and returns the activity that home
     * started for a result.
     */
    private MyLocationActivity openMyLocations(MainActivity home) {
        MainActivity.mNavigationDrawerFragment.getView().findViewById(R.id.llLocation).performClick();
        return launch(shadowOf(home).getNextStartedActivityForResult().intent);
    }

    /** The toolbar's back arrow. */
    private static void back(MyLocationActivity places) {
        // Clicks each ImageButton child of the toolbar, which reaches the navigation arrow without
        // knowing its id.
        Toolbar toolbar = places.findViewById(R.id.toolbar_edit);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /** Leaves My locations by the system back key and hands the result to home. */
    private void backHome(MyLocationActivity places, MainActivity home) {
        // The result code and intent set by My locations are delivered to home by hand, then home
        // is resumed so it reacts as it would after a real return.
        places.onBackPressed();
        shadowOf(home).receiveResult(new Intent(home, MyLocationActivity.class), shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        resume(home);
    }

    private static void confirmDelete(RecyclerView list, int position) {
        // Clicks the row's delete icon, then the confirmation dialog's positive button; idle lets
        // the list settle before its count is read.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static boolean sentWidgetUpdate(android.app.Application app) {
        // True when any broadcast sent so far carries the widget provider's update action.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (WidgetsProvider.ACTION_UPDATE.equals(sent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void myLocationsListsPlacesTurnsCurrentLocationOffAndDeletesAfterConfirming() {
        savePlace("Tokyo, Japan", 35.6762, 139.6503);
        savePlace("Oslo, Norway", 59.9139, 10.7522);
        MainActivity home = startHome(launchSettings());
        MyLocationActivity places = openMyLocations(home);
        RecyclerView list = places.findViewById(R.id.rv_my_location);
        assertEquals(2, list.getAdapter().getItemCount());

        ((ToggleButton) places.findViewById(R.id.tg_current_location)).setChecked(false);
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", app));
        // The edit icon is tapped before any row is deleted.
        places.findViewById(R.id.iv_edit_location).performClick();
        idle();
        confirmDelete(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // Deleting the first row removes Tokyo from storage, leaves Oslo first and sends a widget
        // update.
        assertEquals("Oslo, Norway", Preference.getAndress(app).get(0).getFormatted_address());
        assertTrue(sentWidgetUpdate(app));

        backHome(places, home);
        ViewPager pager = home.findViewById(R.id.pager);
        // Four pages: Oslo and the ad page, because current location is off, plus the two wrap
        // pages. Home started with current location and two places has six.
        assertEquals(4, pager.getAdapter().getCount());
        waitForTitle(home, "Oslo, Norway");
    }

    @Test
    public void leavingWithNoPlaceAndNoCurrentLocationIsRefused() {
        savePlace("Tokyo, Japan", 35.6762, 139.6503);
        MainActivity home = startHome(launchSettings());
        MyLocationActivity places = openMyLocations(home);
        ((ToggleButton) places.findViewById(R.id.tg_current_location)).setChecked(false);
        places.findViewById(R.id.iv_edit_location).performClick();
        idle();
        RecyclerView list = places.findViewById(R.id.rv_my_location);
        confirmDelete(list, 0);
        // With the only place deleted and current location off, neither the toolbar arrow nor the
        // back key may leave; the arrow shows the explaining toast.
        back(places);
        assertFalse(places.isFinishing());
        assertEquals(places.getString(R.string.txt_detele_back), ShadowToast.getTextOfLatestToast());
        places.onBackPressed();
        assertFalse(places.isFinishing());
    }

    @Test
    public void searchListsMatchesAndThePickedPlaceIsSavedOnceAndGetsItsPage() {
        MainActivity home = startHome(launchSettings());
        MyLocationActivity places = openMyLocations(home);
        places.findViewById(R.id.ll_add_location).performClick();
        Activity_SearchLocation search = launch(shadowOf(places).getNextStartedActivityForResult().intent);
        EditText field = search.findViewById(R.id.et_search_location);
        ListView results = search.findViewById(R.id.lv_search_location);

        // A single letter lists more than three matches. Clearing the field keeps the last
        // results, "zzz" lists none, and "tokyo" matches exactly one place despite the different
        // case.
        field.setText("o");
        waitFor(() -> results.getAdapter().getCount() > 3);
        field.setText("");
        idle();
        assertTrue(results.getAdapter().getCount() > 3);
        field.setText("zzz");
        waitFor(() -> results.getAdapter().getCount() == 0);
        field.setText("tokyo");
        waitFor(() -> results.getAdapter().getCount() == 1);
        // populateItems lays out the list's rows so getChildAt can reach the first one.
        shadowOf(results).populateItems();
        assertEquals("Tokyo, Japan", ((TextView) results.getChildAt(0).findViewById(R.id.tv_info_location_search)).getText().toString());
        results.getChildAt(0).findViewById(R.id.ll_item_search).performClick();
        assertTrue(search.isFinishing());
        // Picking a result finishes search with RESULT_OK; its result intent is handed to My
        // locations, which then lists one place.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        shadowOf(places).receiveResult(new Intent(places, Activity_SearchLocation.class), Activity.RESULT_OK, shadowOf(search).getResultIntent());
        resume(places);
        assertEquals(1, ((RecyclerView) places.findViewById(R.id.rv_my_location)).getAdapter().getItemCount());

        // The same place picked again is not saved twice.
        places.findViewById(R.id.ll_add_location).performClick();
        Activity_SearchLocation again = launch(shadowOf(places).getNextStartedActivityForResult().intent);
        ((EditText) again.findViewById(R.id.et_search_location)).setText("tokyo");
        ListView againResults = again.findViewById(R.id.lv_search_location);
        waitFor(() -> againResults.getAdapter().getCount() == 1);
        shadowOf(againResults).populateItems();
        againResults.getChildAt(0).findViewById(R.id.ll_item_search).performClick();
        // Picking the same place a second time leaves storage with one place.
        assertEquals(1, Preference.getAndress(app).size());
        resume(places);

        // A tap on the saved place leaves My locations, and home turns to that place's page.
        ((RecyclerView) places.findViewById(R.id.rv_my_location)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_my_location).performClick();
        assertTrue(places.isFinishing());
        shadowOf(home).receiveResult(new Intent(home, MyLocationActivity.class), shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        resume(home);
        waitForTitle(home, "Tokyo, Japan");
        // Page 2 is the first saved place, right after the current location at 1.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void aLocationOnTheDeviceBecomesTheCurrentAddressOnHome() {
        MainActivity home = startHome(launchSettings());
        // A GPS fix near Tokyo becomes the last known location, and the LocationService start that
        // home requested is then picked from the queued starts and run by hand.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.60);
        fix.setLongitude(139.70);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Intent started = null;
        // The loop drains the queue and keeps the last LocationService intent, so later
        // getNextStartedService calls only see starts made afterwards.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(LocationService.class.getName())) started = intent;
        }
        LocationService service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1).get();
        idle();
        Intent fetch = shadowOf(app).getNextStartedService();
        assertEquals(FetchAddressIntentService.class.getName(), fetch.getComponent().getClassName());
        // One fix, one lookup.
        for (Intent more; (more = shadowOf(app).getNextStartedService()) != null; ) {
            assertNotEquals(FetchAddressIntentService.class.getName(), more.getComponent().getClassName());
        }
        // The address lookup service is run with the intent it was started with; the stored
        // current address then becomes Tokyo.
        Robolectric.buildIntentService(FetchAddressIntentService.class, fetch).create().handleIntent();
        waitFor(() -> {
            Address current = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", new TypeToken<Address>() {
            }.getType(), app);
            return "Tokyo, Japan".equals(current.getFormatted_address());
        });
        waitForTitle(home, "Tokyo, Japan");
        // The new current address also sends a widget update.
        assertTrue(sentWidgetUpdate(app));

        // An address answer that is not JSON is a failed lookup: the fix is kept under the fallback name.
        service.onSuccess(TaskType.ADDRESS_DETAILS, "<html>Service Unavailable</html>");
        waitForTitle(home, app.getString(R.string.txt_advertisement));
    }
}
