/*
 * Shows the terms and conditions screen by fetching every text page from the store API and
 * displaying the one titled "Terms & Conditions" as HTML. onCreate builds the shared parent UI
 * first. setupViews then prepares the request helper, the application object and the text view,
 * and only after that does LoadDataFromServer start the request. The reply arrives later in
 * onReceivingAboutData, which AQuery finds by its name, so that method must stay public and keep
 * its parameter list.
 */
package com.velberio.navigation;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.velberio.base.Basic_Application;
import com.velberio.base.Basic_Data;
import com.velberio.main.Activity_Parent;
import com.velberio.model.TextModel;
import com.velberio.ycoins.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class Activity_Terms extends Activity_Parent implements	SearchView.OnQueryTextListener, ExpandableListView.OnChildClickListener {
	private Basic_Application ob_BA;
	private AQuery aquery;
	/**
	 * Holds the text pages parsed from the last reply; it is replaced on each reply.
	 */
	private ArrayList<TextModel> data;private TextView txt_term;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changeApplanguage();
		setContentView(R.layout.activity__terms);

		super.setupUI();
		super.getCategoryData();
		super.setCommonPanel();
		setupViews();
		LoadDataFromServer();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	public void setupViews(){
		ob_BA = (Basic_Application) getApplication();
		aquery = new AQuery(this);
		txt_term=(TextView)findViewById(R.id.txt_terms);
		// Lets the text view scroll its own content, so long terms text can be moved through
		// inside the view itself.
		txt_term.setMovementMethod(new ScrollingMovementMethod());

	}
	private void LoadDataFromServer(){

		String url="https://api.appstore.example/storeapi/text-pages";

		AjaxCallback<JSONArray> jsonData = new AjaxCallback<JSONArray>();
		// The handler is given as a string and held weakly, so renaming onReceivingAboutData stops
		// delivery without a compile error, and a screen that is already gone receives no reply.
		jsonData.url(url).type(JSONArray.class)
		.weakHandler(this, "onReceivingAboutData");
		jsonData.header("Chap-Id", "YOUR_CHAP_ID");
		// Sends the stored user agent, or an empty header value when none has been saved yet.
		jsonData.header("User-Agent", Basic_Application.CACHE.getString(Basic_Data.USER_AGENT_VALUE, ""));

		aquery.ajax(jsonData);
	}
	public void onReceivingAboutData(String url, JSONArray json,
			AjaxStatus ajax) {
		data= ob_BA.jsonParserForString(json, TextModel.class, new ArrayList<TextModel>());

		// Every page is checked. If several titles match (ignoring case), the last match is what
		// stays shown; with no match the view keeps its layout text.
		for(int i=0;i<data.size();i++){
			if(data.get(i).getTitle().equalsIgnoreCase("Terms & Conditions"))
			{
				txt_term.setText(Html.fromHtml(data.get(i).getPage_text()));	
			}

		}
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
		// Returning false marks the click as not handled here.
		return false;
	}
	/**
	 *     Closes the screen.
	 * @param v
	 */
	public void onOk(View v) {

		finish();

	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// False lets the SearchView apply its default handling while text is typed.
		return false;
	}


	/**
	 * Passes the search keyword on to the parent
	 */
	public boolean onQueryTextSubmit(String query) {
		super.onQueryTextSubmit(query);
		// True tells the SearchView the submit was handled, after the parent has received the
		// query.
		return true;
	}
	/*Called when home button is pressed
	 */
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
