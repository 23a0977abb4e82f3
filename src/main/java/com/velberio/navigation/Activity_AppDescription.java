/*
 * Shows one app's details and reviews. onCreate builds the shared frame, then asks the server for
 * the app named by the appId extra. AQuery hands the JSON object to onReceivingAppData, which
 * fills the views and the review list.
 */
package com.velberio.navigation;

import android.os.Bundle;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.velberio.adapter.ReviewAdapter;
import com.velberio.base.Basic_Application;
import com.velberio.base.Basic_Data;
import com.velberio.main.Activity_Parent;
import com.velberio.model.AnyAppModel;
import com.velberio.model.ReviewModel;
import com.velberio.ycoins.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one app's details and reviews, asked from the store by the appId extra.
 */
public class Activity_AppDescription extends Activity_Parent {
	private Basic_Application ob_BA;
	private AQuery aquery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView so the layout loads in the stored language.
		changeApplanguage();
		setContentView(R.layout.activity__app_description);
		super.setupUI();
		super.getCategoryData();
		super.setCommonPanel();
		ob_BA = (Basic_Application) getApplication();
		aquery = new AQuery(this);
		LoadDataFromServer(getIntent().getStringExtra("appId"));
	}

	private void LoadDataFromServer(String appId) {
		String url = "https://api.appstore.example/storeapi/app-details";
		AjaxCallback<JSONObject> jsonData = new AjaxCallback<JSONObject>();
		jsonData.url(url).type(JSONObject.class)
				.progress(ob_BA.createProgressDialog(this, getResources().getString(R.string.activity_loading)))
				.weakHandler(this, "onReceivingAppData");
		jsonData.header("Chap-Id", "YOUR_CHAP_ID");
		jsonData.header("User-Agent", Basic_Application.CACHE.getString(Basic_Data.USER_AGENT_VALUE, ""));
		jsonData.param("product_id", appId);
		aquery.ajax(jsonData);
	}

	public void onReceivingAppData(String url, JSONObject json, AjaxStatus ajax) {
		// A null object means the request failed; the toast is the only result and the views keep
		// their layout defaults.
		if (json == null) {
			ob_BA.showToast(R.string.toast_errornodatafound);
			return;
		}
		// The single object is wrapped in an array to reuse the list parser, and the first element
		// is taken.
		AnyAppModel app = ob_BA.jsonParserForString(new JSONArray().put(json), AnyAppModel.class,
				new ArrayList<AnyAppModel>()).get(0);
		aquery.id(R.id.img_appimage).image(app.getThumbnail());
		aquery.id(R.id.txt_appname).text(app.getName());
		aquery.id(R.id.txt_appcompany).text(app.getVendor());
		aquery.id(R.id.txt_appcategory).text(app.getCategory());
		aquery.id(R.id.rtb_apprating).rating(Float.parseFloat(app.getRating()));
		// Only the exact string "0.00" counts as free; any other price, such as "0.0", is
		// converted with the stored rate and symbol.
		if (app.getPrice().equalsIgnoreCase("0.00"))
			aquery.id(R.id.txt_appprice).text(R.string.selectedapptextview_freeappprice);
		else
			aquery.id(R.id.txt_appprice).text(Basic_Data.getProductValue(app.getPrice()));
		aquery.id(R.id.txt_appdescription).text(app.getDescription());
		// An answer without a reviews array gives null here, which the parser turns into an empty
		// list and so an empty review list.
		ArrayList<ReviewModel> reviews = ob_BA.jsonParserForString(json.optJSONArray("reviews"),
				ReviewModel.class, new ArrayList<ReviewModel>());
		((ListView) findViewById(R.id.list_reviews)).setAdapter(new ReviewAdapter(this, reviews));
	}
}
