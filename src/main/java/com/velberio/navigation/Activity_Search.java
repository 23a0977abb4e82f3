/*
 * Lists the apps that match a submitted query. onCreate reads the query that
 * Activity_Parent.onQueryTextSubmit put in the intent and starts SearchService with this screen as
 * listener. The service shows a dialog through onStarting; onCompletion then dismisses it and
 * fills the list.
 */
package com.velberio.navigation;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.velberio.adapter.AllListAdapter;
import com.velberio.base.Basic_Application;
import com.velberio.interfaces.OnBackgroundInfo;
import com.velberio.main.Activity_Parent;
import com.velberio.model.AnyAppModel;
import com.velberio.webservice.SearchService;
import com.velberio.ycoins.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Lists the apps that match the query submitted in the action bar's search view.
 */
public class Activity_Search extends Activity_Parent implements OnBackgroundInfo {

	private Basic_Application ob_BA;
	private ListView listSearchApps;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.changeApplanguage();
		setContentView(R.layout.activity__toplist);
		super.setupUI();
		super.getCategoryData();
		super.setCommonPanel();
		String query = getIntent().getStringExtra(SearchManager.QUERY);
		ob_BA = (Basic_Application) getApplication();
		listSearchApps = (ListView) findViewById(R.id.lst_allapps);
		((TextView) findViewById(R.id.txt_listhdr)).setText(getResources().getString(
				R.string.searchResult_header, query));
		SearchService ob_SRH = new SearchService();
		ob_SRH.onsetbackgroundinfo(this);
		// onStarting must come before onCompletion, since onCompletion dismisses the dialog that
		// onStarting made.
		ob_SRH.execute("80", "0", query);
	}

	@Override
	public void onStarting() {
		dialog = ob_BA.createProgressDialog(this, getResources().getString(R.string.activity_loading));
		dialog.show();
	}

	@Override
	public void onCompletion(Object data, int index) {
		dialog.dismiss();
		// A null result parses to an empty list, so a failed request shows the same no-apps toast
		// as a search that matched nothing.
		ArrayList<AnyAppModel> apps = ob_BA.jsonParserForString((JSONArray) data,
				AnyAppModel.class, new ArrayList<AnyAppModel>());
		if (apps.isEmpty()) {
			ob_BA.showToast(R.string.searchResult_noappfoundmessage);
			return;
		}
		AllListAdapter allListadapter = new AllListAdapter(this, apps, 0);
		listSearchApps.setAdapter(allListadapter);
		// The adapter supplies the row-click handler as well as the rows.
		listSearchApps.setOnItemClickListener(allListadapter.onItemClick);
	}
}
