/*
 * Checks the screens reached from the navigation panel's menu. These are the updates and queue
 * lists for a signed-in user, the empty and signed-out results, the terms page, and the language
 * switcher. The token stored in CACHE before start decides which user the server answers for.
 */
package com.velberio.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velberio.StoreTestCase;
import com.velberio.base.Basic_Application;
import com.velberio.base.Basic_Data;
import com.velberio.popup.Activity_LanguageSwitcher;
import com.velberio.ycoins.R;

import java.util.List;

import org.junit.Test;

/** The screens of the navigation panel's menu. */
public class PanelScreensTest extends StoreTestCase {

    /**
     * Row positions in the panel menu's adapter. Rows 0 and 3 are not used by these tests.
     */
    private static final int UPDATES = 1, WEB_TO_MOBILE = 2, TERMS = 4, LANGUAGE = 5;

    @Test
    public void signedInUpdatesAndTheQueueListTheUsersApps() {
        // The token must be stored before the app starts for the lists to belong to that user.
        Basic_Application.CACHE.edit().putString("token", "token-alice").commit();
        Activity_Home home = startApp();
        open(home, UPDATES);
        ListView updates = follow(Activity_Updates.class).findViewById(R.id.list_updates);
        waitFor("the updates", () -> updates.getAdapter() != null);
        assertEquals(List.of("Word Grid", "Quick Notes"), names(updates));
        open(home, WEB_TO_MOBILE);
        ListView queue = follow(Activity_WebtoMobile.class).findViewById(R.id.list_webtomobile);
        waitFor("the queue", () -> queue.getAdapter() != null);
        assertEquals(List.of("Sky Racer", "Photo Fix"), names(queue));
    }

    @Test
    public void anEmptyQueueSaysNoDataFound() {
        // The queue for this token is empty, which ends in the no-data toast.
        Basic_Application.CACHE.edit().putString("token", "token-bob").commit();
        open(startApp(), WEB_TO_MOBILE);
        follow(Activity_WebtoMobile.class);
        waitForToast(R.string.toast_errornodatafound);
    }

    @Test
    public void signedOutUpdatesSaysNoUpdateFound() {
        // With no token stored, the updates screen reports that no update was found.
        open(startApp(), UPDATES);
        follow(Activity_Updates.class);
        waitForToast(R.string.update_noappfound);
    }

    @Test
    public void termsShowTheTermsPageAndOkCloses() {
        open(startApp(), TERMS);
        Activity_Terms terms = follow(Activity_Terms.class);
        TextView text = terms.findViewById(R.id.txt_terms);
        waitFor("the terms", () -> text.getText().toString().contains("Apps are licensed to you"));
        // onOk is called with null in place of a view and still closes the screen.
        terms.onOk(null);
        assertTrue(terms.isFinishing());
    }

    @Test
    public void choosingALanguageRestartsHomeInIt() {
        Activity_Home home = startApp();
        waitFor("the galleries", () -> Basic_Application.NEWST_DATA != null);
        // Without a stored language choice, the labels are Japanese.
        assertEquals("無料ランキング", ((Button) home.findViewById(R.id.btn_topfree)).getText().toString());
        home = choose(home, R.id.radioenglish);
        // The choice is stored under LANGUAGE_CODE_VALUE as a two-letter code, and Home is
        // restarted in that language.
        assertEquals("en", Basic_Application.CACHE.getString(Basic_Data.LANGUAGE_CODE_VALUE, ""));
        assertEquals("Top Free", ((Button) home.findViewById(R.id.btn_topfree)).getText().toString());
        home = choose(home, R.id.radiojapanese);
        assertEquals("ja", Basic_Application.CACHE.getString(Basic_Data.LANGUAGE_CODE_VALUE, ""));
        assertEquals("無料ランキング", ((Button) home.findViewById(R.id.btn_topfree)).getText().toString());
    }

    /**
     * Opens the switcher from the given Home, clicks the radio button, and returns the new Home
     * that the click starts. The switcher must close itself.
     */
    private static Activity_Home choose(Activity_Home home, int language) {
        open(home, LANGUAGE);
        Activity_LanguageSwitcher switcher = follow(Activity_LanguageSwitcher.class);
        ((RadioButton) switcher.findViewById(language)).performClick();
        assertTrue(switcher.isFinishing());
        return follow(Activity_Home.class);
    }

    /**
     * Works on any screen that holds the panel's menu list; menuRow is the adapter position.
     */
    private static void open(Activity screen, int menuRow) {
        ((ListView) screen.findViewById(R.id.drawer_menu)).performItemClick(null, menuRow, 0);
    }
}
