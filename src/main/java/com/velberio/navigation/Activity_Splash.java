/*
 * Startup screen that gathers device details, loads the remote configuration and decides whether
 * to update the app before opening the home screen. onCreate caches the WebView user agent and a
 * screen-size value, then getConfiguration requests settings, which onReceivingConfiguration
 * handles. When the server reports a higher version code, that handler offers a download through
 * downloadNewVersioin; otherwise proceed() runs splashScreenComplete on a new thread. The download
 * task writes the APK to external storage and hands it to the installer only if isSignedAsThisApp
 * accepts it.
 */
package com.velberio.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.velberio.base.Basic_Application;
import com.velberio.base.Basic_Data;
import com.velberio.ycoins.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Splash extends Activity {
    Basic_Application ob_BA;

    private AQuery aquery;
    private ProgressBar mProgressBar;
    private String userAgent;
    private TextView txtDownloading, txtDownloadingProgress;
    /**
     * Installed versionCode. It stays 0 if onCreate throws before reading it, and then any
     * positive server version looks newer.
     */
    private int currentversion;
    /**
     * Runs on the thread started by proceed(). It waits 2000 ms, then opens Activity_Home and
     * finishes this screen, and the finally block makes the switch happen even if the sleep is
     * interrupted.
     */
    Runnable splashScreenComplete = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {

                Intent intent = new Intent(Activity_Splash.this,
                        Activity_Home.class);

                startActivity(intent);
                finish();
            }

        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
      
        setContentView(R.layout.activity__splash);
        aquery = new AQuery(Activity_Splash.this);
        ob_BA = (Basic_Application) getApplication();
        try {
            // A throwaway WebView supplies the default user-agent string, which later requests
            // send as their User-Agent header. An exception here skips both the cache write and
            // the version read below.
            userAgent = (new WebView(this)).getSettings().getUserAgentString();
            currentversion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (!userAgent.equalsIgnoreCase("")) {
                Basic_Application.CACHE.edit()
                        .putString(Basic_Data.USER_AGENT_VALUE, userAgent).commit();
            }
        } catch (Exception e) {
            ob_BA.showToast(R.string.toast_errorcommon);

        }

        // Both run even if the block above failed; getConfiguration then sends whatever User-Agent
        // is already cached, or an empty one.
        getDisplaysize();
        getConfiguration();
    }

    public void changeHeader() {
        // Looks up the framework's action bar title id by name, and the cast and styling need that
        // view to exist in this window.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title",
                "id", "android");
        TextView textView = (TextView) this.findViewById(titleId);
        textView.setTextSize(18);
        textView.setTextColor(getResources().getColor(R.color.RED));
    }

    public String getDevicelanguage() {
        String language = Locale.getDefault().getLanguage();
        return language;
    }
    
    /**
     * Diagonal in inches from pixel size over density. Example: 1080 x 1920 at 480 dpi gives 2.25
     * and 4, sqrt(21.0625) is about 4.59, and the int cast stores "4" under SCREENRATIO. Failures
     * are only logged, so the key may stay unset.
     */
    public void getDisplaysize(){
        try{
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            int width = dm.widthPixels;
            int height = dm.heightPixels;
            int dens = dm.densityDpi;
            double wi = (double) width / (double) dens;
            double hi = (double) height / (double) dens;
            double x = Math.pow(wi, 2);
            double y = Math.pow(hi, 2);
            double screenInches = Math.sqrt(x + y); // inches
            Basic_Application.CACHE.edit()
            .putString(Basic_Data.SCREENRATIO, String.valueOf((int)screenInches)).commit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /*
     * get configuration details
     */

    private void getConfiguration() {
        // Without a connection only a toast appears; proceed() is not reached, so this screen does
        // not move on to the home screen.
        if (ob_BA.haveNetworkConnection()) {
            String getURL = "https://api.store.example/api/app-configurations";
            AjaxCallback<JSONObject> jsonData = new AjaxCallback<JSONObject>();

            jsonData.url(getURL).type(JSONObject.class)
                    .weakHandler(this, "onReceivingConfiguration");

            jsonData.header("Chap-Id", "YOUR_CHAP_ID");
            jsonData.header("User-Agent", Basic_Application.CACHE.getString(Basic_Data.USER_AGENT_VALUE, ""));

            aquery.ajax(jsonData);
        } else {
            ob_BA.showToast(R.string.toast_errorinternet);
        }
    }

    /**
     * A missing key throws JSONException, which shows a toast without proceeding. Values committed
     * before the missing key stay saved.
     */
    public void onReceivingConfiguration(String url, JSONObject json,
            AjaxStatus ajax) {
        try {
            if (json != null) {
                Basic_Application.CACHE.edit()
                        .putString("code", json.getString("code")).commit();
                Basic_Application.CACHE.edit()
                        .putString("rate", json.getString("rate")).commit();
                Basic_Application.CACHE.edit()
                        .putString("symbol", json.getString("symbol")).commit();
                Basic_Application.CACHE.edit()
                        .putString("add_interval", json.getString("add_interval")).commit();
                Basic_Application.CACHE.edit()
                        .putString("keywords", json.getString("keywords")).commit();
                
                // Both language values are set to "ja" whatever the response contains.
                Basic_Application.CACHE.edit().putString(Basic_Data.LANGUAGE_CODE_VALUE,
                        "ja").commit();
                Basic_Application.CACHE.edit().putString(
                        Basic_Data.CURRENT_LANGUAGE_VALUE, "ja").commit();
                if (json.has("appstore_latest_version")) {
                    String appVersion = json.getString("appstore_latest_version");
                    // Compares version codes as integers: with an installed 12, a server "13"
                    // shows the update dialog, while "12" or lower proceeds.
                    if (currentversion < Integer.parseInt(appVersion)) {
                        final String downloadUrl = 
                               json.getString("latest_build_url");

                        AlertDialog.Builder build = new AlertDialog.Builder(Activity_Splash.this);
                        build.setTitle(R.string.version_updatetitle);
                        build.setMessage(R.string.version_updatemessage);
                        build.setPositiveButton(R.string.version_updateupdate, new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing update starts the download; proceed() is called on this
                                // path only if the downloaded file is rejected.
                                new downloadNewVersioin().execute(downloadUrl);
                            }
                        });
                        build.setNegativeButton(R.string.version_updatecancel, new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                               dialog.dismiss();
                               proceed();
                            }
                        });
                        build.show();
                    } else {
                        proceed();
                    }
                }else{
                    proceed();
                }
            } else {
                ob_BA.showToast(R.string.toast_errorcommon);
            }
        } catch (JSONException e) {
            ob_BA.showToast(R.string.toast_errorcommon);
        }
    }
    /**
     * Runs the delayed switch on a new thread so the 2000 ms sleep does not block the UI thread.
     */
    private void proceed(){
        Thread t = new Thread(splashScreenComplete);
        t.start();
    }

    /**
     * Accepts the file only if it parses as a package with this app's package name, carries
     * signatures, and its signature array equals the installed app's element by element in order.
     * Any exception, including an unreadable file, yields false.
     */
    private boolean isSignedAsThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * onPreExecute prepares the target file and shows the progress views on the UI thread.
     * doInBackground copies the remote file into the target, and onPostExecute verifies the result
     * and installs it.
     */
    class downloadNewVersioin extends AsyncTask<String, Integer, Void> {

        File velberioFolder;
        File target;

        @Override
        protected void onPreExecute() {

            velberioFolder = new File(Environment.getExternalStorageDirectory(),
                    "appstore/");
            if (!velberioFolder.exists()) {

                velberioFolder.mkdirs();
            }

            // The fixed name means each download overwrites the previous file in the appstore
            // folder.
            target = new File(velberioFolder, "Store - App.apk");
            RelativeLayout downloadLayout=(RelativeLayout)findViewById(R.id.downloadProgressBarLayout);
            downloadLayout.setVisibility(View.VISIBLE);
            mProgressBar = (ProgressBar) findViewById(R.id.downloadProgressBar);
            txtDownloading = (TextView) findViewById(R.id.txtDownloading);
            txtDownloadingProgress = (TextView) findViewById(R.id.txtDownloadProgress);
            mProgressBar.setVisibility(View.VISIBLE);
            txtDownloadingProgress.setVisibility(View.VISIBLE);
            txtDownloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... link) {
            try {
                URL url = new URL(link[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server sends no length, and progress is
                // then never published.
                int lenghtOfZipFile = connection.getContentLength();
                // A second connection, opened by openStream, carries the file body; the first
                // connection only supplied the length.
                try (InputStream input = new BufferedInputStream(url.openStream());
                        FileOutputStream apkStream = new FileOutputStream(target)) {
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total = total + count;
                        // publishing the progress, when the server gives the length
                        if (lenghtOfZipFile > 0) {
                            // total is a long, so total * 100 does not overflow on large files;
                            // 512000 of 1024000 bytes publishes 50.
                            publishProgress((int) (total * 100 / lenghtOfZipFile));
                        }
                        apkStream.write(data, 0, count);
                    }
                }
            } catch (Exception e) {
                // Errors are only logged. onPostExecute still runs, and the signature check then
                // decides about whatever file exists.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mProgressBar.setProgress(values[0]);
            txtDownloadingProgress.setText(values[0] + " %");
        }

        @Override
        protected void onPostExecute(Void result) {
            mProgressBar.setVisibility(View.GONE);
            txtDownloadingProgress.setVisibility(View.GONE);
            txtDownloading.setVisibility(View.GONE);

            // A rejected file is deleted, and the normal start continues.
            if (!isSignedAsThisApp(target)) {
                target.delete();
                ob_BA.showToast(R.string.toast_errorcommon);
                proceed();
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(target.getAbsoluteFile()),
                    "application/vnd.android.package-archive");
            // Hands the APK to the package installer by its MIME type. On this path the screen
            // stays open instead of proceeding.
            startActivityForResult(intent, 5768754);
        }
    }
}
