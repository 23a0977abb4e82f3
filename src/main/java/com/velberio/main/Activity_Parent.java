/*
 * Gives each store screen the shared frame. A subclass calls changeApplanguage before
 * setContentView, then setupUI, getCategoryData and setCommonPanel, which look up views in that
 * layout and so must come after it. The category list comes from Basic_Application.CATEGORY_DATA,
 * fetched once per process and reused by every later screen. The action bar's search view sends
 * submitted queries to Activity_Search, and the panel button hides or shows the drawer layout.
 * Signed-in state is only the presence of a stored token, which onAccount reads and clears.
 */
package com.velberio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleExpandableListAdapter;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.velberio.base.Basic_Application;
import com.velberio.base.Basic_Data;
import com.velberio.navigation.Activity_Home;
import com.velberio.navigation.Activity_Search;
import com.velberio.navigation.Activity_SelectedCategory;
import com.velberio.navigation.Activity_SignIn;
import com.velberio.navigation.Activity_Terms;
import com.velberio.navigation.Activity_Updates;
import com.velberio.navigation.Activity_WebtoMobile;
import com.velberio.popup.Activity_LanguageSwitcher;
import com.velberio.ycoins.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The frame every screen shares: its language, the navigation panel with the store's categories,
 * the function bar, and the action bar's search view and panel button.
 */
public class Activity_Parent extends Activity implements SearchView.OnQueryTextListener {

	/**
	 * Applies the stored language code to the default locale and to this activity's resources,
	 * so the layout set next shows that language. Nothing changes while no code is stored.
	 */
	public void changeApplanguage() {
		String code = Basic_Application.CACHE.getString(Basic_Data.LANGUAGE_CODE_VALUE, "");
		if (code.length() == 0) {
			return;
		}
		Locale locale = new Locale(code);
		// Setting the default too makes locale-dependent formatting elsewhere follow the chosen
		// language, which is why getProductValue pins Locale.US.
		Locale.setDefault(locale);
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		config.setLocale(locale);
		// Only resources loaded after this call use the new locale, so a layout already set stays
		// in the old language.
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/**
	 * The navigation panel's menu: each row opens its screen.
	 */
	public void setupUI() {
		// A row's position indexes this array, so the entries of nav_drawer_items must keep this
		// order and number at most six; otherwise a click opens the wrong screen or throws.
		final Class<?>[] screens = { Activity_Home.class, Activity_Updates.class,
				Activity_WebtoMobile.class, Activity_SignIn.class, Activity_Terms.class,
				Activity_LanguageSwitcher.class };
		ListView menu = (ListView) findViewById(R.id.drawer_menu);
		menu.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item, R.id.title,
				getResources().getStringArray(R.array.nav_drawer_items)));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(Activity_Parent.this, screens[position]));
			}
		});
	}

	/**
	 * Fills the panel's category list, asking the store for it while none is kept.
	 */
	public void getCategoryData() {
		if (Basic_Application.CATEGORY_DATA == null) {
			// On success the callback stores the array and calls this method again, which now
			// finds it and builds the list. On failure nothing is stored, so the panel stays empty
			// and the next screen asks again.
			AjaxCallback<JSONArray> categories = new AjaxCallback<JSONArray>() {
				@Override
				public void callback(String url, JSONArray json, AjaxStatus status) {
					if (json != null) {
						Basic_Application.CATEGORY_DATA = json;
						getCategoryData();
					}
				}
			};
			categories.url("https://api.appstore.example/storeapi/categories").type(JSONArray.class);
			categories.header("Chap-Id", "YOUR_CHAP_ID");
			// An empty user agent is sent when none has been stored.
			categories.header("User-Agent", Basic_Application.CACHE.getString(Basic_Data.USER_AGENT_VALUE, ""));
			new AQuery(this).ajax(categories);
			// The list is built only from the callback, because the answer arrives later on the
			// main thread.
			return;
		}
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
		// If any category or subcategory lacks name, id or subcategories, the whole build ends and
		// the panel gets no category list at all.
		try {
			for (int i = 0; i < Basic_Application.CATEGORY_DATA.length(); i++) {
				JSONObject category = Basic_Application.CATEGORY_DATA.getJSONObject(i);
				Map<String, String> group = new HashMap<String, String>();
				group.put("name", category.getString("name"));
				groups.add(group);
				List<Map<String, String>> subcategories = new ArrayList<Map<String, String>>();
				JSONArray subs = category.getJSONArray("subcategories");
				for (int j = 0; j < subs.length(); j++) {
					Map<String, String> sub = new HashMap<String, String>();
					// The id is kept in the child map although only name is shown, so the click
					// handler can read it back.
					sub.put("id", subs.getJSONObject(j).getString("id"));
					sub.put("name", subs.getJSONObject(j).getString("name"));
					subcategories.add(sub);
				}
				children.add(subcategories);
			}
		} catch (JSONException e) {
			return;
		}
		ExpandableListView list = (ExpandableListView) findViewById(R.id.drawer_category);
		list.setAdapter(new SimpleExpandableListAdapter(this, groups, R.layout.drawer_categoryitem,
				new String[] { "name" }, new int[] { R.id.categoryTitle }, children,
				R.layout.drawer_subcategoryitem, new String[] { "name" },
				new int[] { R.id.categorysubTitle }));
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// SimpleExpandableListAdapter hands back the very map built above, hence the cast.
				@SuppressWarnings("unchecked")
				Map<String, String> sub = (Map<String, String>) parent.getExpandableListAdapter()
						.getChild(groupPosition, childPosition);
				Intent intent = new Intent(Activity_Parent.this, Activity_SelectedCategory.class);
				intent.putExtra("CategoryId", sub.get("id"));
				intent.putExtra("SubCategoryName", sub.get("name"));
				startActivity(intent);
				// Returning true marks the click as handled.
				return true;
			}
		});
	}

	/**
	 * Binds the function bar's buttons to onHome, onAbout, onHelp and onAccount.
	 */
	public void setCommonPanel() {
		// One listener serves all four buttons; any id other than home, about and help, in
		// practice btnaccount, falls to onAccount.
		View.OnClickListener functionBar = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnhome:
					onHome(v);
					break;
				case R.id.btnabout:
					onAbout(v);
					break;
				case R.id.btnhelp:
					onHelp(v);
					break;
				default:
					onAccount(v);
				}
			}
		};
		findViewById(R.id.btnhome).setOnClickListener(functionBar);
		findViewById(R.id.btnabout).setOnClickListener(functionBar);
		findViewById(R.id.btnhelp).setOnClickListener(functionBar);
		findViewById(R.id.btnaccount).setOnClickListener(functionBar);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actions, menu);
		SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
		search.setQueryHint(getResources().getString(R.string.searchResult_hint));
		// Submitted text reaches onQueryTextSubmit below.
		search.setOnQueryTextListener(this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_common) {
			View panel = findViewById(R.id.layout_drawer);
			// Each tap flips the drawer between VISIBLE and GONE.
			panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		Intent intent = new Intent(this, Activity_Search.class);
		// Activity_Search reads the query back under this same key.
		intent.putExtra(SearchManager.QUERY, query);
		startActivity(intent);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves typing to the search view's default handling.
		return false;
	}

	public void onHome(View v) {
		Intent intent = new Intent(this, Activity_Home.class);
		// With CLEAR_TOP an existing Home in the task is brought forward and the screens above it
		// are closed, rather than a second Home being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void onAbout(View v) {
		// Stays empty if the package lookup fails, so the dialog then shows just the app name and
		// a space.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		new AlertDialog.Builder(this).setTitle(R.string.window_about)
				.setMessage(getResources().getString(R.string.app_name) + " " + version)
				.setPositiveButton(R.string.activity_buttonok, null).show();
	}

	public void onHelp(View v) {
		new AlertDialog.Builder(this).setTitle(R.string.header_help)
				.setMessage(R.string.helptextview_helptext)
				.setPositiveButton(R.string.helpbutton_ok, null).show();
	}

	/**
	 * Signed out, opens the sign-in screen; signed in, offers to sign out.
	 */
	public void onAccount(View v) {
		// An empty or absent token means signed out.
		if (Basic_Application.CACHE.getString("token", "").length() == 0) {
			startActivity(new Intent(this, Activity_SignIn.class));
			return;
		}
		new AlertDialog.Builder(this).setTitle(R.string.header_account)
				.setMessage(Basic_Application.CACHE.getString("user_id", ""))
				.setPositiveButton(R.string.accountbutton_logout,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// commit writes synchronously, so the token is gone before the
								// toast shows and before any screen checks it again.
								Basic_Application.CACHE.edit().remove("token").remove("user_id")
										.commit();
								((Basic_Application) getApplication())
										.showToast(R.string.toast_infologoutsuccess);
							}
						}).show();
	}
}
