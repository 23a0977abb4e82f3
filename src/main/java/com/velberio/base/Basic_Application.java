/*
 * Holds the app-wide state that the screens share: CACHE, the preferences opened once in onCreate,
 * plus static lists of apps and the category JSON that outlive any one screen. Screens reach the
 * helpers by casting getApplication(). They parse server JSON into models through
 * jsonParserForString, which adds either every element or none.
 */
package com.velberio.base;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velberio.model.AnyAppModel;
import com.velberio.webservice.RegisterWebService;
import com.velberio.ycoins.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The application class: the preferences every screen reads (CACHE) and the lists the screens
 * keep between visits, with the helpers they share.
 */
public class Basic_Application extends Application {

	/**
	 * Null until onCreate runs; every read of the stored language, user agent, rate or token goes
	 * through it.
	 */
	public static SharedPreferences CACHE;

	/**
	 * Null until a screen fills them, and then kept for the life of the process, so a later screen
	 * can reuse a list instead of asking the server again.
	 */
	public static ArrayList<AnyAppModel> FEATURED_DATA, STAFF_PIC_DATA, NEWST_DATA;
	public static ArrayList<AnyAppModel> TOP_RATED, TOP_FREE, TOP_PREMIUM, TOP_DOWNLOADS;
	public static ArrayList<AnyAppModel> SUB_CATEGORY_APP_DATA;
	/**
	 * The store's categories as the server sends them, each with its subcategories.
	 */
	public static JSONArray CATEGORY_DATA;

	private final Gson gson = new Gson();

	@Override
	public void onCreate() {
		super.onCreate();
		CACHE = getSharedPreferences("ycoins", Context.MODE_PRIVATE);
	}

	public void showToast(int message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public boolean haveNetworkConnection() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * A dialog with the given message; AQuery's progress(...) shows it and dismisses it.
	 */
	public ProgressDialog createProgressDialog(Activity activity, String message) {
		ProgressDialog dialog = new ProgressDialog(activity, R.style.progress_bar_style);
		dialog.setMessage(message);
		// Not cancelable, so the back key cannot close it while a request runs.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Reads each element of the array into a T and adds it to the list, which is returned. A null
	 * or unreadable array leaves the list as it was.
	 */
	public <T> ArrayList<T> jsonParserForString(JSONArray array, Class<T> type, ArrayList<T> list) {
		if (array == null) {
			return list;
		}
		// Elements collect in a separate list first: if, say, the third of five elements fails to
		// parse, the caller's list receives none of the first two.
		ArrayList<T> read = new ArrayList<T>();
		try {
			for (int i = 0; i < array.length(); i++) {
				read.add(gson.fromJson(array.get(i).toString(), type));
			}
		} catch (Exception e) {
			return list;
		}
		list.addAll(read);
		return list;
	}

	public static String convertStreamToString(InputStream is) {
		return RegisterWebService.convertStreamToString(is);
	}
}
