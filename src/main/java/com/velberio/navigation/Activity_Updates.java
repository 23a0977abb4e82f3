/*
 * Shows a list of updates fetched from a web endpoint in a single ListView. onCreate runs the
 * parent's shared screen setup, then setupViews, then LoadUpdateListFromServer, which starts an
 * AQuery request and shows a progress dialog while it runs. AQuery hands the raw response stream
 * to onReceivingUpdateData, which parses it as a JSON array of ListUpdateModel items and installs
 * a fresh UpdateListAdapter. A missing or unparsable body only shows a toast, and the other
 * overrides pass straight through to Activity_Parent or return fixed values.
 */
package com.velberio.navigation;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.velberio.adapter.UpdateListAdapter;
import com.velberio.base.Basic_Application;
import com.velberio.base.Basic_Data;
import com.velberio.main.Activity_Parent;
import com.velberio.model.ListUpdateModel;
import com.velberio.ycoins.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Activity_Updates extends Activity_Parent implements
		SearchView.OnQueryTextListener, ExpandableListView.OnChildClickListener {

	private ListView list_update;
	/**
	 * Holds the items from the most recent successful response; each new response replaces the
	 * list rather than adding to it.
	 */
	private ArrayList<ListUpdateModel> anyData;
    private Basic_Application ob_BA;
	private AQuery aquery;

/**
 * Rebuilt for each successful response; it also supplies the listener for row clicks.
 */
private UpdateListAdapter updateAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.changeApplanguage();
		setContentView(R.layout.activity__updates);
		super.setupUI();
		super.getCategoryData();
		super.setCommonPanel();
	
		// Must run before LoadUpdateListFromServer, because the request uses ob_BA and aquery,
		// which are assigned here.
		setupViews();
		LoadUpdateListFromServer();
	}

	/**
	 * initialize the xml view
	 */
	public void setupViews() {
		ob_BA = (Basic_Application) getApplication();
		aquery = new AQuery(this);
		list_update = (ListView) findViewById(R.id.list_updates);
	}

	/**
	 * request the list of updates from the webserver
	 */
	private void LoadUpdateListFromServer() {

		String url = "https://api.appstore.example/nexapi/list-updates";

		// The body is requested as a raw InputStream so the callback can read and parse it itself.
		AjaxCallback<InputStream> ajaxcallback = new AjaxCallback<InputStream>();

		// AQuery finds the handler by the method name onReceivingUpdateData, so renaming that
		// method silently stops the callback; the activity is held only weakly while the request
		// is pending.
		ajaxcallback
				.url(url)
				.type(InputStream.class)
				.progress(
						ob_BA.createProgressDialog(this,
								getResources().getString(R.string.activity_loading)))
				.weakHandler(this, "onReceivingUpdateData");

		ajaxcallback.header("User-Agent", Basic_Application.CACHE.getString(Basic_Data.USER_AGENT_VALUE, ""));
		ajaxcallback.header("Chap-Id", "YOUR_CHAP_ID");


		// The token comes from the shared preferences cache and is an empty string when none was
		// stored.
		ajaxcallback.param("token", Basic_Application.CACHE.getString("token", ""));
		ajaxcallback.param("twidth", "90");
		ajaxcallback.param("theight", "90");
		// Asks for the first page only: nine items starting at offset 0, with 90 by 90 thumbnails.
		ajaxcallback.param("limit", 9);
		ajaxcallback.param("offset", 0);
		aquery.ajax(ajaxcallback);

	}
	
	
	/**
	 * a custom callback method call after having the response from webserver
	 */
	public void onReceivingUpdateData(String url, InputStream in,
			AjaxStatus status) {

		String data = null;
		if (in == null) {

			// A null stream means no body arrived, so only a toast is shown and the list keeps
			// whatever adapter it had.
			ob_BA.showToast(R.string.update_noappfound);

		} else {

			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			try {
				// Only the first line is read, so the whole JSON array must arrive on one line. On
				// an IOException, data stays null and the else branch shows the toast.
				data = br.readLine();
			} catch (IOException e) {

				e.printStackTrace();
			}

			try {
				if (data != null) {

					// A body that is not a JSON array throws JSONException: the list keeps its old
					// adapter and the toast below says no updates were found.
					JSONArray json = new JSONArray(data);
					anyData = ob_BA.jsonParserForString(json,
							ListUpdateModel.class, new ArrayList<ListUpdateModel>());

          // The new adapter replaces any earlier one, and its click listener is registered so the
          // adapter handles taps on rows.
          updateAdapter = new UpdateListAdapter(this,anyData);
 					list_update.setAdapter(updateAdapter);
          list_update.setOnItemClickListener(updateAdapter.onItemClick);
				} else {

                    ob_BA.showToast(R.string.update_noappfound);

				}

			} catch (JSONException e) {

				e.printStackTrace();
				ob_BA.showToast(R.string.update_noappfound);
			}

		}

	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	// Create options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		// Returning true keeps the menu that the parent built shown.
		return true;
	}

	// Handle option menu item select
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false lets the SearchView apply its default behaviour on each text change.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String text) {

		super.onQueryTextSubmit(text);

		// The parent handles the submit; returning true marks the event as consumed.
		return true;
	}

	@Override
	public void onHome(View v) {
		super.onHome(v);
	}

	@Override
	public void onAbout(View v) {
		super.onAbout(v);
	}

	@Override
	public void onHelp(View v) {
		super.onHelp(v);
	}

	@Override
	public void onAccount(View v) {
		super.onAccount(v);
	}

}
