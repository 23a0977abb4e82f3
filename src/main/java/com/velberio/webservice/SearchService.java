/*
 * Runs a paged search by posting limit, offset, a query and a fixed thumbnail size, then parses
 * the reply as a JSON array. The caller sets the listener with onsetbackgroundinfo before execute.
 * onStarting fires on the UI thread, the request runs in doInBackground, and onPostExecute passes
 * the array with code 0. A failed request, an empty body or a reply that is not a JSON array
 * reaches the listener as null.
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

public class SearchService extends AsyncTask<String, Void, JSONArray> {
	/**
	 * Optional listener, checked for null before each callback.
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
		// params must hold at least three strings in the order limit, offset, query; each is sent
		// as form text without any checks.
		String limit = params[0];
		String offset = params[1];
		String q = params[2];
		HttpPost httppost = new HttpPost("https://api.appstore.example/nexapi/search");
		HttpClient httpclient = new DefaultHttpClient();
		List<NameValuePair> namValuePair = new ArrayList<NameValuePair>();
		namValuePair.add(new BasicNameValuePair("limit", limit));
		namValuePair.add(new BasicNameValuePair("offset", offset));
		// Thumbnail width and height are fixed at "90" here, whereas StaffPickService takes them
		// from its params.
		namValuePair.add(new BasicNameValuePair("twidth", "90"));
		namValuePair.add(new BasicNameValuePair("theight", "90"));
		namValuePair.add(new BasicNameValuePair("q", q));
		try {
			httppost.addHeader("Chap-Id", "YOUR_CHAP_ID");
			httppost.addHeader("User-Agent", Basic_Application.CACHE.getString(Basic_Data.USER_AGENT_VALUE, ""));
			httppost.setEntity(new UrlEncodedFormEntity(namValuePair));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity httpentity = response.getEntity();
			if (httpentity != null) {
				InputStream in = httpentity.getContent();
				// Uses the shared helper on Basic_Application rather than the copy in
				// RegisterWebService; the top level of the reply must be a JSON array, and an
				// object raises JSONException.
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
		// Null unless the body parsed, so callers must handle a null array.
		return obj_JsonArray;
	}

	@Override
	protected void onPostExecute(JSONArray result) {
		super.onPostExecute(result);
		if (mlistener != null) {
			// Code 0 tags this result for the shared listener interface.
			mlistener.onCompletion(result, 0);
		}
	}
}
