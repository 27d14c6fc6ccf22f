/*
 * Tests the news screen opened from the home drawer. Its list fills from the address in the
 * weather.news system property, a row's image loads, and a tapped row opens its article in a web
 * view. A pending fetch's waiting dialog is dismissed when the screen is destroyed, and an address
 * that fails leaves an empty list.
 */
package cyvolin.isoftweather.forecast;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cyvolin.isoftweather.forecast.activities.Activity_NewsPage;
import cyvolin.isoftweather.forecast.activities.NewsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import vintageappstudio.ajkamausamkijankari.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTestCase {

    private NewsActivity openNews() {
        MainActivity home = startHome(launchSettings());
        MainActivity.mNavigationDrawerFragment.getView().findViewById(R.id.llNews).performClick();
        return launch(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void newsListsTheArticlesWithImagesAndATapOpensTheArticle() {
        NewsActivity news = openNews();
        ListView list = news.findViewById(R.id.lv);
        // The fetch is asynchronous, so the test waits for all three rows before reading them.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // A ListView creates no row views until laid out; populateItems builds them so getChildAt
        // finds rows.
        shadowOf(list).populateItems();
        assertEquals("Monsoon rains reach the north", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        ImageView image = list.getChildAt(1).findViewById(R.id.img_news);
        waitFor(() -> image.getDrawable() != null);

        list.getChildAt(1).performClick();
        Activity_NewsPage page = launch(shadowOf(news).getNextStartedActivity());
        WebView web = page.findViewById(R.id.newswebview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/news/article/1"));
    }

    @Test
    public void leavingWhileTheFetchRunsTakesItsDialogAlong() {
        MainActivity home = startHome(launchSettings());
        MainActivity.mNavigationDrawerFragment.getView().findViewById(R.id.llNews).performClick();
        // setup creates, starts and resumes the activity, so its fetch is under way when the
        // latest dialog is read.
        ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        news.pause().stop().destroy();
        assertFalse(waiting.isShowing());
    }

    @Test
    public void aFailedFetchLeavesAnEmptyList() {
        String news = System.getProperty("weather.news");
        // A path that the server does not serve makes the fetch fail; the finally puts back the
        // process-wide property for later tests.
        System.setProperty("weather.news", news.replace("/v1/articles", "/v1/missing"));
        try {
            NewsActivity screen = openNews();
            ListView list = screen.findViewById(R.id.lv);
            waitFor(() -> list.getAdapter() != null);
            // The adapter is still set after the failure, only with no rows.
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            System.setProperty("weather.news", news);
        }
    }
}
