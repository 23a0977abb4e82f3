/*
 * Sends a user id and activation code to a verification endpoint on a background thread and hands
 * the JSON object reply to an OnBackgroundInfo listener. The listener must be set through
 * onsetbackgroundinfo before execute so that onPreExecute can call onStarting on the UI thread.
 * doInBackground then posts the form. onPostExecute passes the result to onCompletion with the tag
 * 0, and that result is null on any failure.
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

/**
 * a class name ConfirmationWebService to send the user id and activation code for the confirmation
 */
public class ConfirmationWebService extends AsyncTask<String, Void, JSONObject>{
	
	private OnBackgroundInfo mlistener;
	
	/**
	 * set the listener notified of the task progress
	 */
	public void onsetbackgroundinfo(OnBackgroundInfo listener)
	{
		mlistener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(mlistener != null)
		{
			mlistener.onStarting();
		}
	}



	@Override
	protected JSONObject doInBackground(String... params) {
		
		JSONObject jobj = null;
		
		// The task needs at least two arguments, user id first and activation code second; fewer
		// throws ArrayIndexOutOfBoundsException on the background thread.
		String userID = params[0];
		String confirmationCode = params[1];
		
		HttpPost httppost = new HttpPost("https://api.appstore.example/nexapi/verify-user");
		HttpClient httpclient = new DefaultHttpClient();
		
		List<NameValuePair> namValuePair = new ArrayList<NameValuePair>();
		
		namValuePair.add(new BasicNameValuePair("userId",userID));
		namValuePair.add(new BasicNameValuePair("activationCode",confirmationCode));
		
		HttpResponse response = null;
		HttpEntity httpentity = null;
		
		try {
			
			httppost.addHeader("Chap-Id", "YOUR_CHAP_ID");
            httppost.addHeader("User-Agent", Basic_Application.CACHE.getString(Basic_Data.USER_AGENT_VALUE, ""));
			
			// The pairs go out as a URL-encoded form body, for example
			// userId=42&activationCode=ab12.
			httppost.setEntity(new UrlEncodedFormEntity(namValuePair));
			
			response = httpclient.execute(httppost);
			httpentity = response.getEntity();
			
			if(httpentity != null)
			{
				InputStream in = httpentity.getContent();
				String result = convertStreamToString(in);
				
				// A body that is not a JSON object, including an empty one, throws JSONException
				// and leaves jobj null.
				jobj = new JSONObject(result);
				
				in.close();
			}
			
		} catch (UnsupportedEncodingException e) {
			
		}catch(ClientProtocolException e)
		{
			e.printStackTrace();
		}catch(IOException e)
		{
			e.printStackTrace();
		}catch(JSONException e)
		{
			e.printStackTrace();
		}

		// A null return means the request or the parse failed, or the response carried no entity.
		return jobj;
		
	}
	

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(mlistener != null)
		{
			mlistener.onCompletion(result,0);
		}
	}


	public static String convertStreamToString(InputStream is)
	{
		// Reads every line and adds a newline after each, so the one-line body {"ok":1} comes back
		// with a trailing newline, which JSONObject accepts as whitespace. The stream is closed in
		// the finally block whether or not reading fails.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		
		String line = null;
		try
		{
			while((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				is.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	

}
