/*
 * Checks the app details screen reached three ways: from a Home gallery item, from a top-list row,
 * and directly with an unknown app id. The details fill in asynchronously, so each test waits for
 * the app name before checking the company, category, price and reviews.
 */
package com.velberio.navigation;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velberio.StoreTestCase;
import com.velberio.base.Basic_Application;
import com.velberio.ycoins.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppDescriptionTest extends StoreTestCase {

    @Test
    public void aGalleryItemShowsItsAppsDetailsAndReviews() {
        Activity_Home home = startApp();
        // NEWST_DATA is set once the galleries have loaded, so the first featured item is a real
        // app and not a placeholder.
        waitFor("the galleries", () -> Basic_Application.NEWST_DATA != null);
        ((LinearLayout) home.findViewById(R.id.linearlayout_featured)).getChildAt(0)
                .findViewById(R.id.img_galleryitem).performClick();
        Activity_AppDescription details = follow(Activity_AppDescription.class);
        waitFor("the details", () -> text(details, R.id.txt_appname).equals("Block Puzzle"));
        assertEquals("Cube Works", text(details, R.id.txt_appcompany));
        assertEquals("Games / Puzzle", text(details, R.id.txt_appcategory));
        assertEquals(details.getString(R.string.selectedapptextview_freeappprice), text(details, R.id.txt_appprice));
        ListView reviews = details.findViewById(R.id.list_reviews);
        // Block Puzzle has two reviews. getView builds the first row directly, so its date can be
        // read without laying out the list.
        assertEquals(2, reviews.getAdapter().getCount());
        TextView date = reviews.getAdapter().getView(0, null, reviews).findViewById(R.id.txt_reviewerdate);
        assertEquals("2026-02-01", date.getText().toString());
    }

    @Test
    public void aTopListRowShowsItsAppsDetails() {
        // setup runs the screen through resume, which starts its list request.
        Activity_TopPremium premium = Robolectric.buildActivity(Activity_TopPremium.class).setup().get();
        ListView list = premium.findViewById(R.id.lst_allapps);
        waitFor("the list", () -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        Activity_AppDescription details = follow(Activity_AppDescription.class);
        waitFor("the details", () -> text(details, R.id.txt_appname).equals("Photo Fix"));
        // no configuration stored: rate 1, no symbol
        assertEquals("0.99", text(details, R.id.txt_appprice));
        // An app with no reviews still gets an adapter, just with zero rows.
        assertEquals(0, ((ListView) details.findViewById(R.id.list_reviews)).getAdapter().getCount());
    }

    @Test
    public void anUnknownAppSaysNoDataFound() {
        // Only the app id is passed. 999 names no app the server knows, so the screen ends in the
        // no-data toast.
        Robolectric.buildActivity(Activity_AppDescription.class,
                new Intent().putExtra("appId", "999")).setup();
        waitForToast(R.string.toast_errornodatafound);
    }

    /**
     * Reads the current text of a TextView on any screen by view id.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
