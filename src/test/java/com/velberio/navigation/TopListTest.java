/*
 * Checks the four top lists: what each shows when opened from Home, and reuse of a list kept in
 * Basic_Application on a second visit. It also checks that failed, empty or malformed replies
 * leave the kept list null, so the next visit asks again. The reply handlers are also called
 * directly, either with null or with an input stream built from a string.
 */
package com.velberio.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RatingBar;

import com.velberio.StoreTestCase;
import com.velberio.base.Basic_Application;
import com.velberio.ycoins.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TopListTest extends StoreTestCase {

    @Test
    public void eachTopListShowsItsAppsFromHome() {
        Activity_Home home = startApp();
        home.findViewById(R.id.btn_toprated).performClick();
        // Top rated and top downloads show ten apps; top free and top premium show five.
        assertFirst(follow(Activity_TopRated.class), "Collage Maker", 10);
        // Row icons are fetched as thumbnails through phpThumb, also over HTTPS.
        waitFor("a thumbnail", () -> serverRequests().stream().anyMatch(line -> line.startsWith("GET /vendors/phpThumb/phpThumb.php")));
        assertAskedOverHttps("/vendors/phpThumb/phpThumb.php");
        home.findViewById(R.id.btn_topfree).performClick();
        assertFirst(follow(Activity_TopFree.class), "Sky Racer", 5);
        home.findViewById(R.id.btn_toppremium).performClick();
        assertFirst(follow(Activity_TopPremium.class), "Photo Fix", 5);
        home.findViewById(R.id.btn_topdownload).performClick();
        assertFirst(follow(Activity_TopDownloads.class), "Sky Racer", 10);
    }

    @Test
    public void aSecondVisitShowsTheKeptListWithNoRequest() {
        // The first visit fills TOP_RATED, so the second visit must not ask for it again.
        waitForList(Robolectric.buildActivity(Activity_TopRated.class).setup().get());
        int before = serverRequests().size();
        Activity_TopRated again = Robolectric.buildActivity(Activity_TopRated.class).setup().get();
        ListView list = again.findViewById(R.id.lst_allapps);
        assertEquals("Collage Maker", names(list).get(0));
        // the top rated list shows the average rating
        RatingBar rating = list.getAdapter().getView(0, null, list).findViewById(R.id.rtb_listitemratingbar);
        // Collage Maker's row bar shows its average rating of 5.
        assertEquals(5f, rating.getRating(), 0.01);
        assertTrue(serverRequests().subList(before, serverRequests().size()).stream()
                .noneMatch(line -> line.contains("top-rated-apps")));
    }

    @Test
    public void aFailedRequestLeavesTheListToBeAskedAgain() {
        // AQuery hands each handler null when the request fails
        Robolectric.buildActivity(Activity_TopRated.class).get().onReceivingTopRatedData("", null, null);
        Robolectric.buildActivity(Activity_TopFree.class).get().onReceivingTopFreeData("", null, null);
        Robolectric.buildActivity(Activity_TopPremium.class).get().onReceivingTopPremiumData("", null, null);
        Robolectric.buildActivity(Activity_TopDownloads.class).get().onReceivingTopDownloadData("", null, null);
        // A null reply leaves every kept list null rather than empty.
        assertNull(Basic_Application.TOP_RATED);
        assertNull(Basic_Application.TOP_FREE);
        assertNull(Basic_Application.TOP_PREMIUM);
        assertNull(Basic_Application.TOP_DOWNLOADS);
        // With nothing kept, a new Top Free screen asks for top-free-apps again.
        waitForList(Robolectric.buildActivity(Activity_TopFree.class).setup().get());
        assertTrue(serverRequests().stream().anyMatch(line -> line.contains("top-free-apps")));
    }

    @Test
    public void anEmptyOrMalformedReplyIsNotKeptAsTheList() {
        Activity_TopRated rated = Robolectric.buildActivity(Activity_TopRated.class).setup().get();
        Activity_TopFree free = Robolectric.buildActivity(Activity_TopFree.class).setup().get();
        Activity_TopPremium premium = Robolectric.buildActivity(Activity_TopPremium.class).setup().get();
        Activity_TopDownloads downloads = Robolectric.buildActivity(Activity_TopDownloads.class).setup().get();
        // All four screens must finish loading before the kept lists are cleared, so a late reply
        // cannot fill them again after the clear.
        List.of(rated, free, premium, downloads).forEach(TopListTest::waitForList);
        Basic_Application.TOP_RATED = Basic_Application.TOP_FREE = null;
        Basic_Application.TOP_PREMIUM = Basic_Application.TOP_DOWNLOADS = null;
        // Four bad replies follow: an empty one, one cut off mid-string, HTML, and JSON spread
        // over several lines. None of them may be kept.
        rated.onReceivingTopRatedData("", reply(""), null);
        free.onReceivingTopFreeData("", reply("[{\"name\": \"Sky"), null);
        premium.onReceivingTopPremiumData("", reply("<html>busy</html>"), null);
        downloads.onReceivingTopDownloadData("", reply("[\n{\"name\": \"Sky Racer\"}\n]"), null);
        assertNull(Basic_Application.TOP_RATED);
        assertNull(Basic_Application.TOP_FREE);
        assertNull(Basic_Application.TOP_PREMIUM);
        assertNull(Basic_Application.TOP_DOWNLOADS);
    }

    /**
     * Wraps a body as a UTF-8 stream, the form the reply handlers read.
     */
    private static InputStream reply(String body) {
        return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Waits until the screen's list has an adapter, then returns its row names in order.
     */
    private static List<String> waitForList(Activity screen) {
        ListView list = screen.findViewById(R.id.lst_allapps);
        waitFor("the list", () -> list.getAdapter() != null);
        return names(list);
    }

    /**
     * Checks the row count and the first name once the list has loaded.
     */
    private static void assertFirst(Activity screen, String first, int count) {
        List<String> names = waitForList(screen);
        assertEquals(count, names.size());
        assertEquals(first, names.get(0));
    }
}
