/*
 * Checks Home's galleries in several situations: placeholders first, real items once the services
 * reply, reuse of the lists kept in Basic_Application by a later Home, a refetch when some lists
 * are missing, error handling on a bad reply, and the four top-list buttons. The kept lists are
 * static fields, so the next Home sees one Home's results. NEWST_DATA being set is taken as the
 * sign that loading is done.
 */
package com.velberio.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velberio.StoreTestCase;
import com.velberio.base.Basic_Application;
import com.velberio.ycoins.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class HomeTest extends StoreTestCase {

    @Test
    public void galleriesFillFromTheServicesAfterPlaceholders() {
        List<Runnable> services = new ArrayList<>();
        // Collecting the tasks instead of running them holds Home at its placeholders until the
        // test releases them.
        ShadowPausedAsyncTask.overrideExecutor(services::add);
        Activity_Home home = startApp();
        LinearLayout featured = home.findViewById(R.id.linearlayout_featured);
        // Before any reply, the featured row holds five placeholders named Application.
        assertEquals(5, featured.getChildCount());
        assertEquals("Application", text(featured.getChildAt(0), R.id.txt_galleryname));
        // The paused executor no longer runs the held tasks, so each one runs on its own thread.
        services.forEach(service -> new Thread(service).start());
        waitFor("the galleries", () -> Basic_Application.NEWST_DATA != null);
        // featured: Block Puzzle (free), Word Grid (1.99 at the stored rate 1.50)
        assertEquals(4, featured.getChildCount());
        assertEquals("Block Puzzle", text(featured.getChildAt(0), R.id.txt_galleryname));
        assertEquals(home.getString(R.string.selectedapptextview_freeappprice), text(featured.getChildAt(0), R.id.txt_galleryprice));
        assertEquals("$2.99", text(featured.getChildAt(1), R.id.txt_galleryprice));
        assertEquals(4.5f, ((RatingBar) featured.getChildAt(0).findViewById(R.id.rtb_galleryratingbar)).getRating(), 0.01);
        assertEquals(4, ((LinearLayout) home.findViewById(R.id.linearlayout_staffpicks)).getChildCount());
        LinearLayout newest = home.findViewById(R.id.linearlayout_newest);
        // Newest shows ten items, while featured and staff picks show four each.
        assertEquals(10, newest.getChildCount());
        assertEquals("Marble Drop", text(newest.getChildAt(0), R.id.txt_galleryname));
        assertAskedOverHttps("/nexapi/promoted-apps");
    }

    @Test
    public void aLaterHomeRebuildsFromTheKeptListsAndItemsOpenTheirDetails() {
        startApp();
        waitFor("the galleries", () -> Basic_Application.NEWST_DATA != null);
        // Requests are counted before the second Home is built, so only that Home's requests are
        // checked.
        int before = serverRequests().size();
        Activity_Home again = Robolectric.buildActivity(Activity_Home.class).setup().get();
        LinearLayout staffPicks = again.findViewById(R.id.linearlayout_staffpicks);
        assertEquals("Word Grid", text(staffPicks.getChildAt(0), R.id.txt_galleryname));
        // No path containing -apps was asked for, so the second Home built its galleries from the
        // kept lists alone.
        assertTrue(serverRequests().subList(before, serverRequests().size()).stream()
                .noneMatch(line -> line.contains("-apps")));
        staffPicks.getChildAt(1).findViewById(R.id.img_galleryitem).performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_AppDescription.class.getName(), details.getComponent().getClassName());
        // The app id travels as a string extra, and the second staff pick is app 3.
        assertEquals("3", details.getStringExtra("appId"));
    }

    @Test
    public void aHomeWithOnlyPartOfTheListsKeptFetchesThemAgain() {
        startApp();
        waitFor("the galleries", () -> Basic_Application.NEWST_DATA != null);
        // Clearing only two of the kept lists, while the others stay, is enough to make the next
        // Home ask again.
        Basic_Application.STAFF_PIC_DATA = Basic_Application.NEWST_DATA = null;
        Activity_Home again = Robolectric.buildActivity(Activity_Home.class).setup().get();
        LinearLayout staffPicks = again.findViewById(R.id.linearlayout_staffpicks);
        waitFor("the staff picks", () -> "Word Grid".equals(text(staffPicks.getChildAt(0), R.id.txt_galleryname)));
    }

    @Test
    public void aNewestListThatCannotBeShownStillClosesTheLoadingDialog() throws Exception {
        // Dropping every task means no reply ever arrives, so the loading dialog stays open until
        // the test hands one in.
        ShadowPausedAsyncTask.overrideExecutor(service -> { });
        Activity_Home home = startApp();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // This reply's rating is not a number. Home must still close the dialog and show the
        // common error toast.
        home.onCompletion(new JSONArray("[{\"name\": \"Odd\", \"price\": \"0.00\", \"rating\": \"high\"}]"), 3);
        assertFalse(loading.isShowing());
        assertToast(R.string.toast_errorcommon);
    }

    @Test
    public void theFourButtonsOpenTheFourTopLists() {
        Activity_Home home = startApp();
        int[] buttons = { R.id.btn_topfree, R.id.btn_toppremium, R.id.btn_toprated, R.id.btn_topdownload };
        Class<?>[] screens = { Activity_TopFree.class, Activity_TopPremium.class, Activity_TopRated.class,
                Activity_TopDownloads.class };
        // buttons[i] must start screens[i], so the two arrays keep the same order.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
