/*
 * Registers a user by posting a user id, mobile number and password as a URL-encoded form and
 * handing the parsed JSON object reply to a listener. The caller sets the listener with
 * onsetbackgroundinfo before execute. onPreExecute then signals onStarting on the UI thread,
 * doInBackground runs the blocking request on a worker thread, and onPostExecute delivers the
 * result with code 0. The listener receives null when the request fails, the reply has no body or
 * the body is not a JSON object.
 */
package com.velberio.webservice;

import android.os.AsyncTask;

import com.velberio.base.Basic_Application;
import com.velberio.base.Basic_Data;
import com.velberio.interfaces.OnBackgroundInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterWebService extends AsyncTask<String, Void, JSONObject> {
	/**
	 * Optional listener; each callback checks it for null, so the task still runs without one and
	 * its result is simply dropped.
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
	protected JSONObject doInBackground(String... params) {
		// params must hold at least three strings, in the order user id, mobile number, password;
		// fewer throws ArrayIndexOutOfBoundsException on the worker thread.
		String user = params[0];
		String phone = params[1];
		String password = params[2];
		// Stays null unless a body arrives and parses as a JSON object, so every failure path
		// below returns null.
		JSONObject jobj = null;

		HttpPost httppost = new HttpPost("https://api.appstore.example/nexapi/register-airtel");
		HttpClient httpclient = new DefaultHttpClient();
		List<NameValuePair> namValuePair = new ArrayList<NameValuePair>();
		namValuePair.add(new BasicNameValuePair("userId", user));
		namValuePair.add(new BasicNameValuePair("mobileNumber", phone));
		namValuePair.add(new BasicNameValuePair("password", password));
		try {
			httppost.addHeader("Chap-Id", "YOUR_CHAP_ID");
			// The User-Agent value is read from the cached preferences on each call and becomes an
			// empty string when nothing is stored under the key.
			httppost.addHeader("User-Agent", Basic_Application.CACHE.getString(Basic_Data.USER_AGENT_VALUE, ""));
			httppost.setEntity(new UrlEncodedFormEntity(namValuePair));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity httpentity = response.getEntity();
			if (httpentity != null) {
				InputStream in = httpentity.getContent();
				// The whole body is read into text before parsing; a JSON array or non-JSON text
				// raises JSONException, leaving jobj null.
				String result = convertStreamToString(in);
				jobj = new JSONObject(result);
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
		return jobj;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mlistener != null) {
			// The 0 is passed through unchanged so the listener can tell callers apart;
			// StaffPickService passes 2 on the same callback.
			mlistener.onCompletion(result, 0);
		}
	}

	/**
	 * Reads line by line and appends a newline after each line, so a body of "a\r\nb" becomes
	 * "a\nb\n". A read error stops the loop and returns whatever was collected so far. The stream
	 * is closed in finally on both paths.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
