/*
 * Lists the top rated apps, fetched from the store API once and then kept in the static
 * Basic_Application.TOP_RATED list. onCreate builds the parent UI, then setupviews must run before
 * load_topRateddata, since loading uses the AQuery helper, the list view and the application
 * object it sets. A cached list is bound directly. Otherwise a request with a progress dialog goes
 * out, and onReceivingTopRatedData parses the reply, caches it and binds the adapter. Unlike the
 * other top-list screens, both binding points here pass 1 as the adapter's third argument instead
 * of 0.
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
import android.widget.TextView;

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

/**
 *     Shows the list of top rated apps
 */
public class Activity_TopRated extends Activity_Parent implements SearchView.OnQueryTextListener ,ExpandableListView.OnChildClickListener{
	private ListView listToprated;
	private AllListAdapter allListadapter;
	private AQuery aquery;
	private Basic_Application ob_BA;
	private  TextView listHdr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changeApplanguage();
		setContentView(R.layout.activity__toplist);
		super.setupUI();
		super.getCategoryData();
		super.setCommonPanel();
		setupviews();
		load_topRateddata();
		
	}
	public void setupviews(){
		aquery = new AQuery(this);
		listToprated = (ListView)findViewById(R.id.lst_allapps);	
		listHdr = (TextView)findViewById(R.id.txt_listhdr);	
		// The top-list screens share one layout, so this header string is what marks the list as
		// top rated.
		listHdr.setText(R.string.window_toprated);
		// Set before load_topRateddata is called, which relies on it for the progress dialog and
		// for parsing.
		ob_BA = (Basic_Application) getApplication();
	

	}

	@Override
	protected void onPause() {
		super.onPause();

	}
	public void load_topRateddata(){
		// TOP_RATED is static and shared by every instance, so a filled list skips the request
		// until other code sets it back to null.
		if (Basic_Application.TOP_RATED==null) {


			/**
			 * Calling the Top Rated Api to load the data of top rated apps
			 */
			String url="https://api.appstore.example/storeapi/top-rated-apps";
			AjaxCallback<InputStream> jsonData = new AjaxCallback<InputStream>();
			// The handler is given as a string and held weakly, so onReceivingTopRatedData must
			// stay public with this parameter list, and no reply reaches a screen that is already
			// gone.
			jsonData.url(url).type(InputStream.class)
			.progress(ob_BA.createProgressDialog(this, getResources().getString(R.string.activity_loading)))
			.weakHandler(this, "onReceivingTopRatedData");
			jsonData.header("Chap-Id", "YOUR_CHAP_ID");
			jsonData.header("User-Agent", Basic_Application.CACHE.getString(Basic_Data.USER_AGENT_VALUE, ""));
			// twidth and theight go as strings, limit and offset as integers. Only 80 from offset
			// 0 is ever asked for here.
			jsonData.param("twidth", "90");
			jsonData.param("theight", "90");
			jsonData.param("limit", 80);
			jsonData.param("offset", 0);
			aquery.ajax(jsonData);
		} else {
			// Uses 1 as the third argument; keep it matching the binding in
			// onReceivingTopRatedData so cached and fresh lists display alike.
			allListadapter = new AllListAdapter(this, Basic_Application.TOP_RATED, 1);
			listToprated.setAdapter(allListadapter);
			listToprated.setOnItemClickListener(allListadapter.onItemClick);
		}

	}
	
	public void onReceivingTopRatedData(String url, InputStream json,
			AjaxStatus ajax) {
		// Nothing to show when the request failed
		if (json == null) {
			return;
		}
		
		//Converting the response to an Array list
		BufferedReader br = new BufferedReader(new InputStreamReader(json));
		String data = null;
		try {
			// readLine reads only to the first line break, so the whole array must come on the
			// reply's first line.
			data = br.readLine();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		JSONArray jsonarr = null;
		try {
			// A read or parse failure leaves TOP_RATED null, so the next visit retries the request.
			jsonarr = new JSONArray(data);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		 // Builds a new AnyAppModel list from the array, which then replaces any earlier cached
		 // list.
		 ArrayList<AnyAppModel> jsonResObjs = ob_BA.jsonParserForString(jsonarr, AnyAppModel.class, new ArrayList<AnyAppModel>());
		
		//Assigning to Local Data
		 Basic_Application.TOP_RATED = jsonResObjs;
		
		
			// Setting the Loaded Top Rated apps data to ListView 
			allListadapter = new AllListAdapter(this, Basic_Application.TOP_RATED, 1);
			listToprated.setAdapter(allListadapter);
			listToprated.setOnItemClickListener(allListadapter.onItemClick);
		
		
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Returning true shows the menu whatever the parent call returned.
		return true;
	}


	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// False marks the child click as not handled here.
		return false;
	}
	@Override
	public boolean onQueryTextChange(String newText) 
	{
		// False lets the SearchView handle typed text its default way.
		return false;
	}


	/**
	 * Passes the search keyword on to the parent
	 */
	public boolean onQueryTextSubmit(String query) {
		super.onQueryTextSubmit(query);
		// True tells the SearchView the submit was handled, after the parent has the query.
		return true;
	}
	@Override
	public void onHome(View view){
		super.onHome(view);
	}

	@Override
	public void onAbout(View view){
		super.onAbout(view);
	}

	@Override
	public void onHelp(View view){
		super.onHelp(view);
	}

	@Override
	public void onAccount(View view){
		super.onAccount(view);
	}

	/**
	 * Key presses are handled by the parent
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {


		return super.onKeyDown(keyCode, event);
	}

	

	
   
}
