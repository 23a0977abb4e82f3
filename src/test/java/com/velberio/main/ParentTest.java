/*
 * Drives the parts shared by every screen, starting from Home: the navigation panel's menu list
 * and category tree, the action bar's search view, and the bar of function buttons. Each test
 * starts the app, acts on a view, then checks the screen that gets started, a dialog, or the
 * requests the server saw. Loading is asynchronous, so results are polled with waitFor before they
 * are asserted.
 */
package com.velberio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.velberio.StoreTestCase;
import com.velberio.navigation.Activity_Home;
import com.velberio.navigation.Activity_Search;
import com.velberio.navigation.Activity_SelectedCategory;
import com.velberio.navigation.Activity_SignIn;
import com.velberio.navigation.Activity_Terms;
import com.velberio.navigation.Activity_Updates;
import com.velberio.navigation.Activity_WebtoMobile;
import com.velberio.popup.Activity_LanguageSwitcher;
import com.velberio.ycoins.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ParentTest extends StoreTestCase {

    @Test
    public void eachRowOfThePanelMenuOpensItsScreen() {
        Activity_Home home = startApp();
        // Row order of the panel menu: entry i must be the screen that row i starts.
        Class<?>[] screens = { Activity_Home.class, Activity_Updates.class, Activity_WebtoMobile.class,
                Activity_SignIn.class, Activity_Terms.class, Activity_LanguageSwitcher.class };
        ListView menu = home.findViewById(R.id.drawer_menu);
        // The adapter holds exactly one row per listed screen, so adding a menu row means adding
        // an entry here.
        assertEquals(screens.length, menu.getAdapter().getCount());
        for (int row = 0; row < screens.length; row++) {
            menu.performItemClick(null, row, 0);
            // Each click starts one screen, read off the started-activity queue in click order.
            assertEquals(screens[row].getName(), shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aSubcategoryOfThePanelOpensItsAppsAndTheEndOfTheListAsksForTheNextPage() {
        Activity_Home home = startApp();
        // The common action toggles the panel: the first click shows it and the second click, at
        // the end of this test, hides it again.
        shadowOf(home).clickMenuItem(R.id.action_common);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_drawer).getVisibility());
        ExpandableListView categories = home.findViewById(R.id.drawer_category);
        waitFor("the categories", () -> categories.getExpandableListAdapter() != null);
        assertEquals(2, categories.getExpandableListAdapter().getGroupCount());
        // Expanding group 0 makes flat position 1 its first child, because position 0 is the
        // group's own header row.
        categories.expandGroup(0);
        categories.performItemClick(null, 1, 0); // Games / Puzzle
        Activity_SelectedCategory puzzle = follow(Activity_SelectedCategory.class);
        // The category id reaches the screen as a string extra, not a number.
        assertEquals("11", puzzle.getIntent().getStringExtra("CategoryId"));
        ListView list = puzzle.findViewById(R.id.lst_allapps);
        waitFor("the apps", () -> names(list).size() == 3);
        assertEquals(List.of("Block Puzzle", "Word Grid", "Marble Drop"), names(list));
        // Reaching the end of the list posts for the next page with offset=100 for the same
        // category 11.
        waitFor("the next page", () -> serverRequests().stream()
                .anyMatch(line -> line.startsWith("POST /api/all-apps") && line.contains("offset=100")
                        && line.contains("category=11")));
        // the empty next page ends the list and its loading footer
        waitFor("the end of the list", () -> list.getFooterViewsCount() == 0);
        // The first page and the next page use different paths, and both must go over HTTPS.
        assertAskedOverHttps("/nexapi/all-apps");
        assertAskedOverHttps("/api/all-apps");
        shadowOf(home).clickMenuItem(R.id.action_common);
        assertEquals(View.GONE, home.findViewById(R.id.layout_drawer).getVisibility());
    }

    @Test
    public void theSearchViewListsTheMatchingAppsOrSaysNoneMatch() {
        Activity_Home home = startApp();
        SearchView search = searchView(home.getWindow().getDecorView());
        // Submitting the query (second argument true) opens the results screen, whose header
        // repeats the query as typed, upper case included.
        search.setQuery("PHOTO", true);
        Activity_Search results = follow(Activity_Search.class);
        assertEquals(results.getString(R.string.searchResult_header, "PHOTO"),
                ((TextView) results.findViewById(R.id.txt_listhdr)).getText().toString());
        ListView list = results.findViewById(R.id.lst_allapps);
        waitFor("the results", () -> list.getAdapter() != null);
        assertEquals(List.of("Photo Fix", "Collage Maker"), names(list));
        assertAskedOverHttps("/nexapi/search");
        list.performItemClick(null, 1, 0);
        // The second result's row starts the details screen with that app's id as a string extra.
        assertEquals("8", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("appId"));
        // A query that matches nothing still opens the results screen, which then shows the
        // no-app-found toast.
        search.setQuery("no such app", true);
        follow(Activity_Search.class);
        waitForToast(R.string.searchResult_noappfoundmessage);
    }

    /** The search view the action bar shows. */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        // Searches depth-first in child order and returns the first match. The loop condition ends
        // at once for a view that is not a group, so only groups are descended, and null means no
        // search view anywhere below.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theFunctionBarOpensHomeAboutHelpAndSignIn() {
        Activity_Home home = startApp();
        home.findViewById(R.id.btnhome).performClick();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_Home.class.getName(), again.getComponent().getClassName());
        // CLEAR_TOP makes the Home button return to the existing Home instead of stacking another
        // one.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        home.findViewById(R.id.btnabout).performClick();
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.window_about), shadowOf(about).getTitle().toString());
        // Only the ending of the about message is checked, so the text before it may change.
        assertTrue(shadowOf(about).getMessage().toString().endsWith(" 1.5"));
        home.findViewById(R.id.btnhelp).performClick();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.helptextview_helptext), shadowOf(help).getMessage().toString());
        // With no token stored, the account button opens sign-in rather than the account dialog.
        home.findViewById(R.id.btnaccount).performClick();
        follow(Activity_SignIn.class);
    }
}
