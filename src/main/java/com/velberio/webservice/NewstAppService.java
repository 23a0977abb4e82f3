/*
 * Fetches the newest-app list from a web endpoint on a background thread, posting the thumbnail
 * width and height as form fields. It reports to an OnBackgroundInfo listener: onStarting on the
 * UI thread before the request, then onCompletion with the JSON array and the tag 3. The result is
 * null when the request, the read or the parse fails, or when the response has no entity.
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

/**
 * a class name NewstAppService to get the data background from the server connection
 */
public class NewstAppService extends AsyncTask<String, Void, JSONArray> {

    private OnBackgroundInfo mlistener;

    /**
     * set the listener notified of the task progress
     */
    public void onsetbackgroundinfo(OnBackgroundInfo listener) {
        // Must be set before execute; both onPreExecute and onPostExecute read it and skip the
        // call when it is null.
        mlistener = listener;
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

        JSONArray jsonArray = null;
        // The first two arguments are width then height; fewer than two throws
        // ArrayIndexOutOfBoundsException on the background thread.
        String width = params[0].toString();
        String heigth = params[1].toString();
        HttpPost httppost = new HttpPost("https://api.appstore.example/nexapi/newest-apps");
        HttpClient httpclient = new DefaultHttpClient();
        List<NameValuePair> namValuePair = new ArrayList<NameValuePair>();

        namValuePair.add(new BasicNameValuePair("twidth", width));
        namValuePair.add(new BasicNameValuePair("theight", heigth));

        HttpResponse response = null;
        HttpEntity httpentity = null;

        try {

            httppost.addHeader("Chap-Id", "YOUR_CHAP_ID");
            httppost.addHeader("User-Agent", Basic_Application.CACHE.getString(Basic_Data.USER_AGENT_VALUE, ""));


            // The values go out as a URL-encoded form body, for example twidth=90&theight=90 when
            // the task is run with "90", "90".
            httppost.setEntity(new UrlEncodedFormEntity(namValuePair));
            response = httpclient.execute(httppost);
            httpentity = response.getEntity();

            if (httpentity != null) {
                InputStream in = httpentity.getContent();
                String result = Basic_Application.convertStreamToString(in);
                // A body that is not a JSON array, including an empty one, throws JSONException
                // and leaves jsonArray null.
                jsonArray = new JSONArray(result);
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

        return jsonArray;

    }

    @Override
    protected void onPostExecute(JSONArray result) {
        super.onPostExecute(result);
        if (mlistener != null) {
            // The listener has to check for null, since every failure path above returns it.
            mlistener.onCompletion(result, 3);
        }
    }

}
