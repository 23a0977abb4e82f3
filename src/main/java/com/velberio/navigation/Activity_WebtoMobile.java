/*
 * Shows the download queue returned by a web endpoint in a ListView. onCreate runs the parent's
 * shared setup, then setupViews, then LoadWebToMobileListFromServer, which starts an AQuery
 * request behind a progress dialog. onReceivingData gets the raw stream and first tries it as a
 * JSON object to look for a "message" field. Otherwise it parses the stream as a JSON array of
 * AnyAppModel items and shows them through a new AllListAdapter. A missing stream, a "Data Not
 * found" message or a parse failure all end in the same no-data toast.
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
import com.velberio.adapter.AllListAdapter;
import com.velberio.base.Basic_Application;
import com.velberio.base.Basic_Data;
import com.velberio.main.Activity_Parent;
import com.velberio.model.AnyAppModel;
import com.velberio.ycoins.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * a class name Activity_WebtoMobile to load the Web to Mobile data
 */
public class Activity_WebtoMobile extends Activity_Parent implements
		SearchView.OnQueryTextListener, ExpandableListView.OnChildClickListener {

	private ListView list_webtomobile;
	/**
	 * Items from the latest successful response; each new response replaces the list.
	 */
	private ArrayList<AnyAppModel> anyData;
	private Basic_Application ob_BA;
	private AQuery aquery;
/**
 * Rebuilt for each successful response; it also supplies the listener for row clicks.
 */
private AllListAdapter allListAdapter;

	/**
	 * on create call when activity is executed
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.changeApplanguage();
		setContentView(R.layout.activity__webto_mobile);
		super.setupUI();
		super.getCategoryData();
		super.setCommonPanel();
		// setupViews must run before the request, because the request reads ob_BA and aquery,
		// which setupViews assigns.
		setupViews();
		LoadWebToMobileListFromServer();
	}

	/**
	 * pause the state of the activity 
	 */

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * initialize the xml view
	 */
	public void setupViews() {
		ob_BA = (Basic_Application) getApplication();
		aquery = new AQuery(this);
		list_webtomobile = (ListView) findViewById(R.id.list_webtomobile);
	}

	/**
	 * load the list of web to mobile
	 */
	private void LoadWebToMobileListFromServer() {

		String url = "https://api.appstore.example/nexapi/download-queue";

		AjaxCallback<InputStream> ajaxcallback = new AjaxCallback<InputStream>();

		// AQuery finds the handler by the method name onReceivingData, so renaming that method
		// silently stops the callback; the activity is held only weakly while the request is
		// pending.
		ajaxcallback
				.url(url)
				.type(InputStream.class)
				.progress(
						ob_BA.createProgressDialog(this,
								getResources().getString(R.string.activity_loading)))
				.weakHandler(this, "onReceivingData");

		ajaxcallback.header("User-Agent", Basic_Application.CACHE.getString(Basic_Data.USER_AGENT_VALUE, ""));
		ajaxcallback.header("Chap-Id","YOUR_CHAP_ID");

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
	 * a callback method to receive the list of the webtomobile applications from server
	 */
	public void onReceivingData(String url, InputStream in, AjaxStatus status) {

		String data = null;
		String message = null;
		if (in == null) {

			// A null stream means no body arrived; the list keeps whatever adapter it had.
			ob_BA.showToast(R.string.toast_errornodatafound);

		} else {

			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			try {
				// Only the first line of the body is read, so the JSON must arrive on one line.
				data = br.readLine();
			} catch (IOException e) {

				e.printStackTrace();
			}

			try {
				// For an array body this throws, and the catch below leaves message null so the
				// array path runs. An object without a "message" key also throws at getString,
				// with the same result.
				JSONObject object = new JSONObject(data);
				message = object.getString("message");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				// a list response is a JSON array and carries no message
				if (message == null || !message.equalsIgnoreCase("Data Not found")) {

					// An object reply with any message other than "Data Not found" also gets here.
					// The array parse then throws, and the toast below says no data was found.
					JSONArray json = new JSONArray(data);
					anyData = ob_BA.jsonParserForString(json, AnyAppModel.class,
							new ArrayList<AnyAppModel>());
					
					// The new adapter replaces any earlier one and takes over row clicks.
					allListAdapter = new AllListAdapter(this,anyData,0);
					list_webtomobile.setAdapter(allListAdapter);
					list_webtomobile.setOnItemClickListener(allListAdapter.onItemClick);
				} else {

					// Reached when the server answers with a "Data Not found" message, matched
					// without regard to case, so "data not found" counts too.
					ob_BA.showToast(R.string.toast_errornodatafound);
				}

			} catch (JSONException e) {

				e.printStackTrace();
				ob_BA.showToast(R.string.toast_errornodatafound);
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
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
