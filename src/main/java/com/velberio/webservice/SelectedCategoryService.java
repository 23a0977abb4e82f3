/*
 * Fetches one page of apps in a chosen category by posting an offset, a category id and a fixed
 * thumbnail size, then parses the reply as a JSON array. The caller sets the listener with
 * onsetbackgroundinfo before execute. onStarting fires on the UI thread, doInBackground performs
 * the blocking request, and onPostExecute hands the array over with code 0. Any network or parse
 * failure, or a missing body, delivers null.
 */
package com.velberio.webservice;

import android.os.AsyncTask;

import com.velberio.base.Basic_Application;
import com.velberio.base.Basic_Data;
import com.velberio.interfaces.OnBackgroundInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class SelectedCategoryService extends AsyncTask<String, Void, JSONArray> {
	/**
	 * Optional listener; without it the task runs and its result is discarded.
	 */
	private OnBackgroundInfo mlistener;

	public void onsetbackgroundinfo(OnBackgroundInfo myInfoListener) {
		this.mlistener = myInfoListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mlistener != null) {
			mlistener.onStarting();
		}
	}

	@Override
	protected JSONArray doInBackground(String... params) {
		JSONArray obj_JsonArray = null;
		// params must hold at least two strings, in the order offset, category id; unlike
		// SearchService no limit field is sent.
		String offset = params[0];
		String selectedCatID = params[1];
		HttpPost httppost = new HttpPost("https://api.appstore.example/nexapi/all-apps");
		HttpClient httpclient = new DefaultHttpClient();
		List<NameValuePair> namValuePair = new ArrayList<NameValuePair>();
		namValuePair.add(new BasicNameValuePair("offset", offset));
		namValuePair.add(new BasicNameValuePair("category", selectedCatID));
		// Thumbnail size is fixed at "90" by "90", matching SearchService.
		namValuePair.add(new BasicNameValuePair("twidth", "90"));
		namValuePair.add(new BasicNameValuePair("theight", "90"));

		try {
			httppost.addHeader("Chap-Id", "YOUR_CHAP_ID");
			httppost.addHeader("User-Agent", Basic_Application.CACHE.getString(Basic_Data.USER_AGENT_VALUE, ""));
			httppost.setEntity(new UrlEncodedFormEntity(namValuePair));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity httpentity = response.getEntity();
			if (httpentity != null) {
				InputStream in = httpentity.getContent();
				// The body is read fully through the shared helper and must be a top-level JSON
				// array; otherwise JSONException leaves the result null.
				String result = Basic_Application.convertStreamToString(in);
				obj_JsonArray = new JSONArray(result);
				in.close();
			}
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null on every failure path, including a response with no entity.
		return obj_JsonArray;
	}

	@Override
	protected void onPostExecute(JSONArray result) {
		super.onPostExecute(result);
		if (mlistener != null) {
			// Passes code 0, the same value as SearchService, so this code alone does not separate
			// the two results in a listener that handles both.
			mlistener.onCompletion(result, 0);
		}
	}
}
