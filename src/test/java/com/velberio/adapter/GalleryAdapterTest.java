/*
 * Checks two gallery adapters outside any store screen. AllGalleryAdapter must bind parsed apps to
 * cells and open Activity_AppDescription with the clicked app's product_id. Both it and
 * TempAdapter must move a selection at either end back inside the list.
 */
package com.velberio.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.velberio.StoreTestCase;
import com.velberio.base.Basic_Application;
import com.velberio.model.AnyAppModel;
import com.velberio.model.TempItems;
import com.velberio.navigation.Activity_AppDescription;
import com.velberio.ycoins.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GalleryAdapterTest extends StoreTestCase {

    @Test
    public void allGalleryAdapterBindsAppsOpensDetailsAndWrapsTheSelection() throws Exception {
        // A plain Activity suffices because the adapters need only a context and the gallery.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONArray json = new JSONArray();
        for (int i = 0; i < 6; i++) {
            // App 0 is free at exactly "0.00"; the rest cost "1.25", which their cells are
            // expected to show unchanged.
            json.put(new JSONObject().put("product_id", "p" + i).put("name", "App " + i)
                    .put("price", i == 0 ? "0.00" : "1.25").put("rating", "3.5").put("thumbnail", ""));
        }
        ArrayList<AnyAppModel> apps = ((Basic_Application) activity.getApplication())
                .jsonParserForString(json, AnyAppModel.class, new ArrayList<AnyAppModel>());
        Gallery gallery = new Gallery(activity);
        AllGalleryAdapter adapter = new AllGalleryAdapter(activity, apps, gallery);
        gallery.setAdapter(adapter);
        View free = adapter.getView(0, null, gallery);
        assertEquals("App 0", text(free, R.id.txt_galleryname));
        // A free app's cell shows the free-price string rather than a number.
        assertEquals(activity.getString(R.string.singleitemtextview_tempappprice), text(free, R.id.txt_galleryprice));
        assertEquals("1.25", text(adapter.getView(1, null, gallery), R.id.txt_galleryprice));

        // Clicking position 2 must start the details screen with "p2" under the appId extra, the
        // key Activity_AppDescription reads.
        adapter.onItemClick.onItemClick(gallery, null, 2, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_AppDescription.class.getName(), details.getComponent().getClassName());
        assertEquals("p2", details.getStringExtra("appId"));

        // With six apps, selecting the first must move to 4 and selecting the last, 5, must move
        // to 1: first goes to count minus two, last goes to one.
        adapter.onItemSelected.onItemSelected(gallery, null, 0, 0);
        assertEquals(4, gallery.getSelectedItemPosition());
        adapter.onItemSelected.onItemSelected(gallery, null, 5, 0);
        assertEquals(1, gallery.getSelectedItemPosition());
    }

    @Test
    public void tempAdapterShowsPlaceholdersAndWrapsTheSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<TempItems> items = new ArrayList<TempItems>();
        for (int i = 0; i < 5; i++) {
            items.add(new TempItems(R.drawable.placeholder));
        }
        Gallery gallery = new Gallery(activity);
        TempAdapter adapter = new TempAdapter(activity, items, gallery);
        gallery.setAdapter(adapter);
        // Placeholder cells carry the name Application, which StartApp relies on to tell them from
        // loaded data.
        assertEquals("Application", text(adapter.getView(3, null, gallery), R.id.txt_galleryname));
        // With five items the same rule gives 3 for the first and 1 for the last.
        adapter.onItemSelected.onItemSelected(gallery, null, 0, 0);
        assertEquals(3, gallery.getSelectedItemPosition());
        adapter.onItemSelected.onItemSelected(gallery, null, 4, 0);
        assertEquals(1, gallery.getSelectedItemPosition());
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }
}
