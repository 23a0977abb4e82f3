/*
 * Fetches the promoted app list by posting a caller-chosen thumbnail width and height, then parses
 * the reply as a JSON array. The caller sets the listener with onsetbackgroundinfo before execute.
 * onPreExecute signals onStarting, doInBackground runs the request off the UI thread, and
 * onPostExecute delivers the array with code 2. A null array reaches the listener when the request
 * or parsing fails or no body comes back.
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

public class StaffPickService extends AsyncTask<String, Void, JSONArray> {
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
		// params holds width then height; toString on a String returns the same text, and a null
		// element throws NullPointerException here.
		String width = params[0].toString();
		String heigth = params[1].toString();
		HttpPost httppost = new HttpPost("https://api.appstore.example/nexapi/promoted-apps");
		HttpClient httpclient = new DefaultHttpClient();
		List<NameValuePair> namValuePair = new ArrayList<NameValuePair>();
		// The two values are sent as twidth and theight, the same fields the other services fill
		// with a fixed "90".
		namValuePair.add(new BasicNameValuePair("twidth", width));
		namValuePair.add(new BasicNameValuePair("theight", heigth));
		try {
			httppost.addHeader("Chap-Id", "YOUR_CHAP_ID");
			httppost.addHeader("User-Agent", Basic_Application.CACHE.getString(Basic_Data.USER_AGENT_VALUE, ""));
			httppost.setEntity(new UrlEncodedFormEntity(namValuePair));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity httpentity = response.getEntity();
			if (httpentity != null) {
				InputStream in = httpentity.getContent();
				// The reply must be a top-level JSON array, or JSONException leaves the result
				// null.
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
		return obj_JsonArray;
	}

	@Override
	protected void onPostExecute(JSONArray result) {
		super.onPostExecute(result);
		if (mlistener != null) {
			// Code 2 lets a listener shared with the other services tell this result apart from
			// the ones tagged 0.
			mlistener.onCompletion(result, 2);
		}
	}

}
