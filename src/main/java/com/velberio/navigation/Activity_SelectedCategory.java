/*
 * Shows the apps of one category in a list that fetches more pages as the user scrolls. onCreate
 * reads the category id and name from the intent extras and builds the views. It then runs
 * SelectedCategoryService with offset "0", and onStarting and onCompletion handle its
 * OnBackgroundInfo callbacks around that first page. Later pages come from EndlessScrollListener
 * calling LoadData, and the AQuery response reaches onReceivingDataSubCategory by method name.
 * Both paths append to the static Basic_Application.SUB_CATEGORY_APP_DATA list and share
 * isFirstTime, appCount and the adapter.
 */
package com.velberio.navigation;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.velberio.adapter.AllListAdapter;
import com.velberio.base.Basic_Application;
import com.velberio.base.Basic_Data;
import com.velberio.interfaces.OnBackgroundInfo;
import com.velberio.main.Activity_Parent;
import com.velberio.model.AnyAppModel;
import com.velberio.webservice.SelectedCategoryService;
import com.velberio.ycoins.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class Activity_SelectedCategory extends Activity_Parent implements
        SearchView.OnQueryTextListener, ExpandableListView.OnChildClickListener,
        OnBackgroundInfo {

    private Basic_Application ob_BA;
    private ListView listSelectedApps;
    private TextView listHdr;
    private AQuery aquery;
    private ProgressDialog dialog;
    /**
     * Stays 0 until a page arrives empty, and then holds the final list size. The footer is
     * removed whenever the list size equals it, so with the default 0 it is also removed while the
     * list is still empty.
     */
    int appCount;
    private AllListAdapter allListadapter;
    String selectedCatID, subcatName;
    /**
     * Loading row shown below the list. It is added in setupViews before any adapter exists and
     * removed once all apps are loaded.
     */
    private View footerView = null;
    /**
     * True until the first non-null page arrives. That first response creates and attaches the
     * adapter, and later ones only notify it of appended rows.
     */
    private boolean isFirstTime = true;

    /**
     * Function to set VIew and initialize values
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.changeApplanguage();
        setContentView(R.layout.activity__toplist);
        super.setupUI();
        super.getCategoryData();
        super.setCommonPanel();
        // Requires the launching intent to carry extras with CategoryId and SubCategoryName; if
        // getExtras() returns null, this line throws a NullPointerException.
        selectedCatID = getIntent().getExtras().getString("CategoryId");
        subcatName = getIntent().getExtras().getString("SubCategoryName");
        // Must run before the service starts, because it creates the progress dialog that
        // onStarting shows and resets the shared list that onCompletion appends to.
        setupViews();
        SelectedCategoryService ob_SCS = new SelectedCategoryService();
        ob_SCS.onsetbackgroundinfo(this);

        // Offset "0" fetches the first page; later offsets come from EndlessScrollListener through
        // LoadData.
        ob_SCS.execute("0", selectedCatID);
    }

    /**
     * Function to set View for this page
     */

    public void setupViews() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.component__apploadingfooter,
                null, false);

        ob_BA = ((Basic_Application) getApplication());

        listSelectedApps = (ListView) findViewById(R.id.lst_allapps);

        listHdr = (TextView) findViewById(R.id.txt_listhdr);

        aquery = new AQuery(this);
        // A fresh list for each screen instance, so apps from a previously opened category are not
        // carried over. The adapter is later bound to this same object, so appended rows appear
        // after notifyDataSetChanged.
        Basic_Application.SUB_CATEGORY_APP_DATA = new ArrayList<AnyAppModel>();

        // For subcatName "Games" the header is a space, "Games", the selectedcategory_header
        // string, then a trailing space.
        String header = String.format(" %s%s ", subcatName,
                getResources().getString(R.string.selectedcategory_header));

        listHdr.setText(header);

        listSelectedApps.setOnScrollListener(new EndlessScrollListener());
        // Added here, before setAdapter runs in a response handler, because older Android versions
        // accept footers only before an adapter is set.
        listSelectedApps.addFooterView(footerView);
        dialog = new ProgressDialog(this, R.style.progress_bar_style);
    }

    /**
     * Requests one page of apps for selectedCatID starting at offset, asking for 90 by 90
     * thumbnails and sending the User-Agent cached by the splash screen. AQuery finds
     * onReceivingDataSubCategory by name on this activity through a weak reference, so renaming
     * that method stops delivery.
     */
    private void LoadData(int offset) {

        String getURL = "https://api.store.example/api/all-apps";
        AjaxCallback<JSONArray> jsonArrayData = new AjaxCallback<JSONArray>();
        if (isFirstTime) {
            jsonArrayData.url(getURL).type(JSONArray.class)
                    .weakHandler(this, "onReceivingDataSubCategory");
        } else {

            jsonArrayData.url(getURL).type(JSONArray.class)
                    .weakHandler(this, "onReceivingDataSubCategory");
        }

        jsonArrayData.header("Chap-Id", "YOUR_CHAP_ID");
        jsonArrayData.header("User-Agent", Basic_Application.CACHE.getString(Basic_Data.USER_AGENT_VALUE, ""));

        jsonArrayData.param("twidth", "90");
        jsonArrayData.param("theight", "90");
        jsonArrayData.param("offset", offset);
        jsonArrayData.param("category", selectedCatID);
        aquery.ajax(jsonArrayData);
    }

    /**
     * Appends a page loaded by scrolling to the shared list. A null json from a failed request is
     * ignored without any message, and the footer then stays visible.
     */
    public void onReceivingDataSubCategory(String url, JSONArray json,
            AjaxStatus ajax) {

        if (json != null) {
            ArrayList<AnyAppModel> subCategoryData = ob_BA.jsonParserForString(json,
                    AnyAppModel.class, new ArrayList<AnyAppModel>());

            // Indexes the parsed list up to json.length(), so it relies on the parser returning
            // one model per array element.
            for (int i = 0; i < json.length(); i++) {
                Basic_Application.SUB_CATEGORY_APP_DATA.add(subCategoryData
                        .get(i));

            }
            if (isFirstTime) {
                allListadapter = new AllListAdapter(Activity_SelectedCategory.this,
                        Basic_Application.SUB_CATEGORY_APP_DATA, 0);
                listSelectedApps.setAdapter(allListadapter);
                listSelectedApps.setOnItemClickListener(allListadapter.onItemClick);
                isFirstTime = false;
            } else {

                allListadapter.notifyDataSetChanged();
            }
            // A page with no apps marks the end of the category: all its apps are in the list.
            if (json.length() == 0) {
                appCount = Basic_Application.SUB_CATEGORY_APP_DATA.size();
            }
            if (Basic_Application.SUB_CATEGORY_APP_DATA.size() == appCount) {
                listSelectedApps.removeFooterView(footerView);
            }

        }
    }

    /**
     * Clears the category data held on the application class when this screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Basic_Application.CATEGORY_DATA = null;
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Calls LoadData when the last rows come into view. loading starts true, so nothing is
     * requested until the first page has grown the list. Each growth of totalItemCount clears
     * loading and advances the offset by 100.
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {

        private int visibleThreshold = 1;
        private int currentPage = 0;
        private int previousTotal = 0;
        private boolean loading = true;

        public EndlessScrollListener() {
        }

        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            if (loading) {
                // Example: the first page makes totalItemCount 101, so previousTotal becomes 101
                // and currentPage becomes 100. The next request can only fire after the list grows
                // again.
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    currentPage += 100;

                }
            }
            // Near-end test: with 101 items, 10 visible and threshold 1, the condition 91 <=
            // firstVisibleItem + 1 holds once firstVisibleItem reaches 90, and LoadData(100) runs.
            if (!loading
                    && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                LoadData(currentPage);
                // Blocks repeat requests until the list grows. If a page adds no rows, loading
                // stays true and no further pages are requested.
                loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // Returning true marks the child click as handled.
        Toast.makeText(this, "Clicked On Child" + v.getTag(), Toast.LENGTH_SHORT)
                .show();
        return true;
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        super.onQueryTextSubmit(query);
        return true;
    }

    @Override
    public void onHome(View view) {
        super.onHome(view);
    }

    @Override
    public void onAbout(View view) {
        super.onAbout(view);
    }

    @Override
    public void onHelp(View view) {
        super.onHelp(view);
    }

    @Override
    public void onAccount(View view) {
        super.onAccount(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Below Methods are implemented as a part of interface implementation
     */
    @Override
    public void onStarting() {
        // The guard stops a second onStarting from re-showing the dialog. The dialog is not
        // cancelable, so it stays until onCompletion dismisses it.
        if (!dialog.isShowing()) {
            dialog.setMessage(getResources().getString(
                    R.string.activity_loading));
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();

        }

    }

    /**
     * Handles the first page from SelectedCategoryService, like onReceivingDataSubCategory, but
     * also dismisses the dialog and shows a no-apps message on null data. The cast requires the
     * service to pass a JSONArray or null.
     */
    @Override
    public void onCompletion(Object data, int index) {
        JSONArray json = (JSONArray) data;

        if (json != null) {

            ArrayList<AnyAppModel> subCategoryData = ob_BA.jsonParserForString(json,
                    AnyAppModel.class, new ArrayList<AnyAppModel>());

            for (int i = 0; i < json.length(); i++) {
                Basic_Application.SUB_CATEGORY_APP_DATA.add(subCategoryData
                        .get(i));
            }
            if (isFirstTime) {
                allListadapter = new AllListAdapter(Activity_SelectedCategory.this,
                        Basic_Application.SUB_CATEGORY_APP_DATA, 0);
                listSelectedApps.setAdapter(allListadapter);
                listSelectedApps.setOnItemClickListener(allListadapter.onItemClick);
                isFirstTime = false;
            } else {

                allListadapter.notifyDataSetChanged();
            }
            // appCount is still 0 here, so the footer is removed only when the first page leaves
            // the list empty.
            if (Basic_Application.SUB_CATEGORY_APP_DATA.size() == appCount) {
                listSelectedApps.removeFooterView(footerView);
            }
            dialog.dismiss();
        } else {
            dialog.dismiss();
            ob_BA.showToast(R.string.selectedcategory_noappfoundmessage);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
