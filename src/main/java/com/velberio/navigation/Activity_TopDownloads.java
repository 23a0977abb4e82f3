/*
 * Lists the top downloaded apps, fetched from the store API once and then kept in the static
 * Basic_Application.TOP_DOWNLOADS list. onCreate builds the parent UI, then calls setupviews. That
 * call must come before load_topdownloaddata, because the loader uses the AQuery helper, the
 * application object and the list view that setupviews prepares. When the list is already cached,
 * the adapter is built at once. Otherwise a request with a progress dialog is sent, and
 * onReceivingTopDownloadData parses the reply, stores it in the shared list and binds the same
 * kind of adapter.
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

public class Activity_TopDownloads extends Activity_Parent implements SearchView.OnQueryTextListener, ExpandableListView.OnChildClickListener {
	private ListView listTopdownload;
	private AllListAdapter allListadapter;
	private AQuery aquery;
	private Basic_Application ob_BA;
	private TextView listHdr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changeApplanguage();
		setContentView(R.layout.activity__toplist);
		super.setupUI();
		super.getCategoryData();
		super.setCommonPanel();
		setupviews();
		load_topdownloaddata();
	}
	/**
	 * The static list is shared by every instance of this screen, so after one successful load,
	 * later visits skip the network unless other code sets it back to null.
	 */
	public void load_topdownloaddata(){
		
		if (Basic_Application.TOP_DOWNLOADS==null) {


			/**
			 * Calling the Top Download Api to get load the data of top downloaded apps
			 */
			String url="https://api.appstore.example/storeapi/top-apps";
			AjaxCallback<InputStream> jsonData = new AjaxCallback<InputStream>();
			// A progress dialog is attached while the request runs. The handler is named as a
			// string and held weakly, so onReceivingTopDownloadData must stay public with this
			// parameter list, and a screen that is already gone gets no reply.
			jsonData.url(url).type(InputStream.class)
			.progress(ob_BA.createProgressDialog(this, getResources().getString(R.string.activity_loading)))
			.weakHandler(this, "onReceivingTopDownloadData");
			jsonData.header("Chap-Id", "YOUR_CHAP_ID");
			jsonData.header("User-Agent", Basic_Application.CACHE.getString(Basic_Data.USER_AGENT_VALUE, ""));
			// twidth and theight are sent as strings, while limit and offset go as integers. This
			// screen only ever asks for 80 from offset 0 and never requests later offsets.
			jsonData.param("twidth", "90");
			jsonData.param("theight", "90");
			jsonData.param("limit", 80);
			jsonData.param("offset", 0);
			aquery.ajax(jsonData);
		} else {
			// Setting the already loaded Top Download apps data
			allListadapter = new AllListAdapter(this, Basic_Application.TOP_DOWNLOADS,0);
			
			listTopdownload.setAdapter(allListadapter);
			// The click listener comes from the adapter, so taps on list items are handled by
			// AllListAdapter rather than by this screen.
			listTopdownload.setOnItemClickListener(allListadapter.onItemClick);
		}
	}
	
	
	/**
	 * On recieving the callback for top download App list
	 */
	public void onReceivingTopDownloadData(String url, InputStream json,
			AjaxStatus ajax) {
		// Nothing to show when the request failed
		if (json == null) {
			return;
		}
		
		//Converting the response to an Array list
		BufferedReader br = new BufferedReader(new InputStreamReader(json));
		String data = null;
		try {
			// readLine returns text only up to the first line break, so the whole JSON array is
			// expected on the first line of the reply.
			data = br.readLine();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		JSONArray jsonarr = null;
		try {
			// A read or parse failure leaves TOP_DOWNLOADS null, so the next visit retries the request.
			jsonarr = new JSONArray(data);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		 // Builds a fresh list of AnyAppModel objects from the array; it replaces any list cached
		 // earlier.
		 ArrayList<AnyAppModel> jsonResObjs = ob_BA.jsonParserForString(jsonarr, AnyAppModel.class, new ArrayList<AnyAppModel>());
		
		//Assigning to Local Data
		 Basic_Application.TOP_DOWNLOADS = jsonResObjs;
		
		
			// Setting the Loaded Top Download  apps data to ListView 
			allListadapter = new AllListAdapter(this, Basic_Application.TOP_DOWNLOADS,0);
			listTopdownload.setAdapter(allListadapter);
			listTopdownload.setOnItemClickListener(allListadapter.onItemClick);
		
		
	}

	public void setupviews(){
		ob_BA = (Basic_Application) getApplication();
		aquery = new AQuery(this);
		listTopdownload = (ListView)findViewById(R.id.lst_allapps);	
		listHdr = (TextView)findViewById(R.id.txt_listhdr);	
		// The top-list screens share one layout, so this header string is what labels the list as
		// top downloads.
		listHdr.setText(R.string.window_topdownloads);
		ob_BA = (Basic_Application) getApplication();
	

	}

	@Override
	protected void onPause() {
		super.onPause();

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
		
		// False leaves the child click unhandled here.
		return false;
	}
	@Override
	public boolean onQueryTextChange(String newText) 
	{
		// False lets the SearchView do its default handling as text is typed.
		return false;
	}


	/**
	 * Passes the search keyword on to the parent
	 */
	public boolean onQueryTextSubmit(String query) {
		super.onQueryTextSubmit(query);
		// True marks the submit as handled once the parent has the query.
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

	/* called when the help button is pressed
	 */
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
