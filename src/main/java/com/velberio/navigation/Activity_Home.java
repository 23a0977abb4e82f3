/*
 * Builds a home screen of three horizontal galleries of app tiles (featured, staff picks, newest)
 * plus four buttons that open ranked listings. onCreate sizes the tiles from the screen. It then
 * either rebuilds the galleries from lists kept in static fields of Basic_Application, or shows
 * placeholder tiles and starts three background services that hand JSON arrays back through
 * onCompletion. Each completion replaces its static list and swaps the placeholders for real
 * tiles; index 3 also closes the loading dialog that onStarting opens. Tapping a tile opens
 * Activity_AppDescription for the product at that tile's position in the current static list.
 */
package com.velberio.navigation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velberio.base.Basic_Application;
import com.velberio.base.Basic_Data;
import com.velberio.interfaces.OnBackgroundInfo;
import com.velberio.main.Activity_Parent;
import com.velberio.model.AnyAppModel;
import com.velberio.model.TempItems;
import com.velberio.webservice.FeaturedAppService;
import com.velberio.webservice.NewstAppService;
import com.velberio.webservice.StaffPickService;
import com.velberio.ycoins.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Acts as the callback target for the three gallery services (OnBackgroundInfo) and as the click
 * listener for the four ranking buttons. The search and expandable-list callbacks are either
 * handed to Activity_Parent or only return fixed values.
 */
public class Activity_Home extends Activity_Parent implements View.OnClickListener,
	OnBackgroundInfo, SearchView.OnQueryTextListener, ExpandableListView.OnChildClickListener {

    	/**
    	 * Each holds only the most recently inflated tile of its gallery; the loops reassign them
    	 * on every item, so they point at no particular tile afterwards.
    	 */
    	private View viewFeatured, viewStaffpicks, viewNewest, viewTemp;
    	private AQuery aquery;
    	/**
    	 * Used only by the placeholder loops. The real tiles use a final local instead, so that
    	 * each click listener captures its own image view and reads that tile's tag.
    	 */
    	private ImageView imageviewAppImage;
    	/**
    	 * Read once in setTempforgallery and recycled there, so it must not be used after that
    	 * method returns.
    	 */
    	private TypedArray tempIcons;
    	private ArrayList<TempItems> tempArr;
    	/**
    	 * The Application object cast to Basic_Application. It is used to parse JSON into model
    	 * lists and to show error toasts.
    	 */
    	private Basic_Application ob_BA;
    	private Button btndown, btnfree, btnprem, btnrated;
    	/**
    	 * Created in setupview and shared by onStarting, the index 3 completion and onDestroy, so
    	 * setupview has to run before any of them.
    	 */
    	private ProgressDialog dialog;
    	/**
    	 * Tile size in pixels shared by every gallery and by the placeholders. Both values are
    	 * static, so they are shared across instances, and setupview recomputes them each time it
    	 * runs.
    	 */
    	private static int sWidth;
    	private static int sHeigth= 0;
    	private LinearLayout layoutFeatured, layoutStaffpicks, layoutNewest;
    	/**
    	 * Like the view fields, these end up pointing at the last tile that was built; each loop
    	 * iteration rebinds them before setting text.
    	 */
    	private TextView textviewAppName,textviewAppPrice;
    	private RatingBar ratingbarAppRating;
    	@Override
    	protected void onCreate(final Bundle savedInstanceState) {
    	    super.onCreate(savedInstanceState);
    	    super.changeApplanguage();
    	    setContentView(R.layout.activity__home);
    	    // The order matters: the content view must be set before setupview looks up the
    	    // layouts and buttons, and setupview must compute the tile size before any tiles are
    	    // built below.
    	    super.setupUI();
    	    super.getCategoryData();
    	    super.setCommonPanel();
    	    setupview();
    	    // placeholder items until the services deliver real data
    	    final boolean fetchAll = Basic_Application.FEATURED_DATA == null
    		    || Basic_Application.STAFF_PIC_DATA == null || Basic_Application.NEWST_DATA == null;
    	    // Placeholders are added before the services start, so the galleries show something
    	    // while loading; each completion clears its own gallery before adding real tiles.
    	    if (fetchAll)
    		setTempforgallery();
    	    // Unless all three lists are kept, all three are fetched again, so the else branch has
    	    // every list to rebuild from. The three services report back through onCompletion
    	    // with indexes 1, 2 and 3.
    	    if (fetchAll) {
    		final FeaturedAppService ob_FA = new FeaturedAppService();
    		ob_FA.onsetbackgroundinfo(this);
    		// The tile width and height are passed to every service as decimal strings, for
    		// example "232" and "376" on a 720×1280 screen with a ratio below 6.
    		ob_FA.execute(String.valueOf(sWidth), String.valueOf(sHeigth));
    		final StaffPickService ob_STFS = new StaffPickService();
    		ob_STFS.onsetbackgroundinfo(this);
    		ob_STFS.execute(String.valueOf(sWidth), String.valueOf(sHeigth));
    		final NewstAppService ob_NWA = new NewstAppService();
    		ob_NWA.onsetbackgroundinfo(this);
    		ob_NWA.execute(String.valueOf(sWidth), String.valueOf(sHeigth));
    	    } else
    		setPreviousData();
    	}

    	/**
    	 * Looks up the views, wires the buttons and derives the tile size. Everything built later
    	 * in this class depends on the fields set here.
    	 */
    	public void setupview() {
    	    dialog = new ProgressDialog(this, R.style.progress_bar_style);
    	    ob_BA = (Basic_Application) getApplication();
    	    aquery = new AQuery(this);
    	    layoutFeatured = (LinearLayout) findViewById(R.id.linearlayout_featured);
    	    layoutStaffpicks = (LinearLayout) findViewById(R.id.linearlayout_staffpicks);
    	    layoutNewest = (LinearLayout) findViewById(R.id.linearlayout_newest);
    	    btndown = (Button) findViewById(R.id.btn_topdownload);
    	    btnfree = (Button) findViewById(R.id.btn_topfree);
    	    btnprem = (Button) findViewById(R.id.btn_toppremium);
    	    btnrated = (Button) findViewById(R.id.btn_toprated);
    	    btndown.setOnClickListener(this);
    	    btnfree.setOnClickListener(this);
    	    btnprem.setOnClickListener(this);
    	    btnrated.setOnClickListener(this);
    	    Display display = getWindowManager().getDefaultDisplay();
    	    Point size = new Point();
    	    display.getSize(size);
    	    // Each ranking button gets half of the screen width after 16 px are taken off. On a
    	    // 720 px wide screen that is (720 − 16) / 2 = 352 px.
    	    btnfree.setWidth((size.x - 16) / 2);
    	    btnprem.setWidth((size.x - 16) / 2);
    	    btndown.setWidth((size.x - 16) / 2);
    	    btnrated.setWidth((size.x - 16) / 2);
    	    // The cached screen ratio must be stored as an integer string, because
    	    // Integer.parseInt throws on anything else. Below 6 the tiles are a bit narrower and
    	    // taller than in the other branch.
    	    if (Integer.parseInt(Basic_Application.CACHE.getString(
    		    Basic_Data.SCREENRATIO, "")) < 6) {
    		// Example for 720×1280: 720 / 3.1 = 232.26 becomes 232, and 1280 / 3.4 = 376.47
    		// becomes 376. The int cast truncates toward zero.
    		sWidth = (int) (getSize().x / 3.1);
    		sHeigth = (int) (getSize().y / 3.4);
    	    } else {
    		// Example for 720×1280: 720 / 3.0 = 240 and 1280 / 3.8 = 336.84, which truncates to
    		// 336.
    		sWidth = (int) (getSize().x / 3.0);
    		sHeigth = (int) (getSize().y / 3.8);
    	    }
    	}

    	@Override
    	protected void onPostCreate(final Bundle savedInstanceState) {
    	    super.onPostCreate(savedInstanceState);
    	}

    	/**
    	 * Returning true lets the menu built by Activity_Parent be displayed.
    	 */
    	@Override
    	public boolean onCreateOptionsMenu(final Menu menu) {
    	    super.onCreateOptionsMenu(menu);
    	    return true;
    	}

    	@Override
    	public boolean onOptionsItemSelected(final MenuItem item) {
    	    return super.onOptionsItemSelected(item);

    	}

    	/**
    	 * Shows the modal loading dialog unless it is already visible, so several calls in a row
    	 * still leave a single dialog on screen. It cannot be cancelled by the user; only
    	 * onCompletion index 3 or onDestroy dismisses it.
    	 */
    	@Override
    	public void onStarting() {
    	    if (!dialog.isShowing()) {
    		dialog.setMessage(getResources().getString(
    			R.string.activity_loading));
    		dialog.setCancelable(false);
    		dialog.getWindow().setGravity(Gravity.CENTER);
    		dialog.show();
    	    }

    	}

    	/**
    	 * Reads the current display size in pixels. setupview calls it twice per branch, so the
    	 * display is queried again on each call.
    	 */
    	public Point getSize() {
	    Display display = getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
    	    return size;
    	}

    	/**
    	 * The index says which gallery the array belongs to: 1 featured, 2 staff picks, 3 newest.
    	 * Any other index is ignored. The cast assumes every service delivers a JSONArray. The
    	 * three cases build the same tiles and differ only in the layout, the static list and
    	 * whether the dialog is dismissed.
    	 */
    	@Override
    	public void onCompletion(Object data, final int index) {
    	    JSONArray json = (JSONArray) data;
    	    switch (index) {
    	    case 1:
    		try {
    		    // Clearing first removes the five placeholders, and any tiles from an earlier
    		    // delivery, so the gallery holds only the new list.
    		    layoutFeatured.removeAllViews();
    		    // The static list is replaced before any tile is built. If a later item throws,
    		    // the list stays replaced while the gallery holds only the tiles added before the
    		    // failure.
    		    Basic_Application.FEATURED_DATA = ob_BA
    			    .jsonParserForString(json, AnyAppModel.class,
    				    new ArrayList<AnyAppModel>());
    		    for (int i = 0; i < Basic_Application.FEATURED_DATA.size(); i++) {
    			viewFeatured = getLayoutInflater().inflate(
    				R.layout.single_galleryitem, null);
    			// Every tile gets the same fixed size computed in setupview, whatever the
    			// thumbnail's own dimensions.
    			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
    				Activity_Home.sWidth, Activity_Home.sHeigth);
    			viewFeatured.setLayoutParams(layoutParams);
    			final ImageView imageviewAppImage = (ImageView) viewFeatured
    				.findViewById(R.id.img_galleryitem);
    			textviewAppName = (TextView) viewFeatured
    				.findViewById(R.id.txt_galleryname);
    			textviewAppPrice = (TextView) viewFeatured
    				.findViewById(R.id.txt_galleryprice);
    			ratingbarAppRating = (RatingBar) viewFeatured
    				.findViewById(R.id.rtb_galleryratingbar);
    			// The listener reads the position from the tag and looks the product up in the
    			// static list when it is clicked. A tap therefore uses whatever list is stored at
    			// that moment, not a copy taken here.
    			imageviewAppImage
    				.setOnClickListener(new View.OnClickListener() {

    				    @Override
    				    public void onClick(View v) {
    					int id = (Integer) imageviewAppImage.getTag();
    					final Intent intent = new Intent(
    						Activity_Home.this,
    						Activity_AppDescription.class);
    					intent.putExtra(
    						"appId",
    						Basic_Application.FEATURED_DATA
    							.get(id)
    							.getProduct_id());
    					intent.putExtra("myAccount",
    						"false");
    					Activity_Home.this
    						.startActivity(intent);
    				    }
    				});
    			// Stores the item's position so the listener above can map the tapped image back
    			// to its entry in FEATURED_DATA.
    			imageviewAppImage.setTag(i);
    			// AQuery loads the thumbnail URL asynchronously with memory and file caching
    			// enabled, no target width, no fallback image and no preset bitmap. It fades the
    			// image in and keeps its aspect ratio.
    			aquery.id(imageviewAppImage)
    				.image(Basic_Application.FEATURED_DATA
    					.get(i).getThumbnail(), true,
    					true, 0, 0, null, AQuery.FADE_IN,
    					AQuery.RATIO_PRESERVE);
    			textviewAppName
    				.setText(Basic_Application.FEATURED_DATA
    				.get(i).getName());
    			// A price is treated as free only when it is exactly the string "0.00". Any other
    			// text, such as "0" or "0.0", goes through Basic_Data.getProductValue.
    			if (Basic_Application.FEATURED_DATA.get(i)
    				.getPrice().equalsIgnoreCase("0.00"))
    			    textviewAppPrice
    				    .setText(R.string.selectedapptextview_freeappprice);
    			else
    			    textviewAppPrice
    				    .setText(Basic_Data
    					    .getProductValue(Basic_Application.FEATURED_DATA
    						    .get(i).getPrice()));
    			// The rating arrives as a string. A value that does not parse as a float throws,
    			// which lands in the catch below and shows the generic error toast.
    			ratingbarAppRating
    				.setRating(Float.parseFloat(Basic_Application.FEATURED_DATA
    					.get(i).getRating()));
    			// The tile is added only after all of its fields are set, so a failure partway
    			// through an item leaves that item out of the gallery.
    			layoutFeatured.addView(viewFeatured);
    		    }
    		} catch (Exception e) {
    		    ob_BA.showToast(R.string.toast_errorcommon);
    		}
    		break;
    	    case 2:
    		try {
    		    layoutStaffpicks.removeAllViews();
    		    // Same flow as the featured case, but it fills STAFF_PIC_DATA and
    		    // layoutStaffpicks. The loading dialog is left open here.
    		    Basic_Application.STAFF_PIC_DATA = ob_BA
    			    .jsonParserForString(json, AnyAppModel.class,
    				    new ArrayList<AnyAppModel>());
    		    for (int i = 0; i < Basic_Application.STAFF_PIC_DATA
    			    .size(); i++) {
    			viewStaffpicks = getLayoutInflater().inflate(
    				R.layout.single_galleryitem, null);
    			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
    				Activity_Home.sWidth, Activity_Home.sHeigth);
    			viewStaffpicks.setLayoutParams(layoutParams);
    			final ImageView imageviewAppImage = (ImageView) viewStaffpicks
    				.findViewById(R.id.img_galleryitem);
    			textviewAppName = (TextView) viewStaffpicks
    				.findViewById(R.id.txt_galleryname);
    			textviewAppPrice = (TextView) viewStaffpicks
    				.findViewById(R.id.txt_galleryprice);
    			ratingbarAppRating = (RatingBar) viewStaffpicks
    				.findViewById(R.id.rtb_galleryratingbar);
    			imageviewAppImage
    				.setOnClickListener(new View.OnClickListener() {

    				    @Override
    				    public void onClick(View v) {
    					int id = (Integer) imageviewAppImage.getTag();
    					final Intent intent = new Intent(
    						Activity_Home.this,
    						Activity_AppDescription.class);
    					intent.putExtra(
    						"appId",
    						Basic_Application.STAFF_PIC_DATA
    							.get(id)
    							.getProduct_id());
    					intent.putExtra("myAccount",
    						"false");
    					Activity_Home.this
    						.startActivity(intent);
    				    }
    				});
    			// The position is looked up in STAFF_PIC_DATA when the tile is tapped.
    			imageviewAppImage.setTag(i);
    			aquery.id(imageviewAppImage)
    				.image(Basic_Application.STAFF_PIC_DATA
    					.get(i).getThumbnail(), true,
    					true, 0, 0, null, AQuery.FADE_IN,
    					AQuery.RATIO_PRESERVE);
    			textviewAppName
    				.setText(Basic_Application.STAFF_PIC_DATA
    				.get(i).getName());
    			if (Basic_Application.STAFF_PIC_DATA.get(i)
    				.getPrice().equalsIgnoreCase("0.00"))
    			    textviewAppPrice
    				    .setText(R.string.selectedapptextview_freeappprice);
    			else
    			    textviewAppPrice
    				    .setText(Basic_Data
    					    .getProductValue(Basic_Application.STAFF_PIC_DATA
    						    .get(i).getPrice()));
    			ratingbarAppRating
    				.setRating(Float.parseFloat(Basic_Application.STAFF_PIC_DATA
    					.get(i).getRating()));
    			layoutStaffpicks.addView(viewStaffpicks);
    		    }
    		} catch (Exception e) {
    		    ob_BA.showToast(R.string.toast_errorcommon);
    		}
    		break;
    	    case 3:
    		try {
    		    layoutNewest.removeAllViews();
    		    // Same flow as the other two cases, into NEWST_DATA and layoutNewest. Only this
    		    // case closes the dialog, so it stays up until the newest list is handled, whether
    		    // or not the other two have arrived.
    		    Basic_Application.NEWST_DATA = ob_BA
    			    .jsonParserForString(json, AnyAppModel.class,
    				    new ArrayList<AnyAppModel>());
    		    for (int i = 0; i < Basic_Application.NEWST_DATA.size(); i++) {
    			viewNewest = getLayoutInflater().inflate(
    				R.layout.single_galleryitem, null);
    			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
    				Activity_Home.sWidth, Activity_Home.sHeigth);
    			viewNewest.setLayoutParams(layoutParams);
    			final ImageView imageviewAppImage = (ImageView) viewNewest
    				.findViewById(R.id.img_galleryitem);
    			textviewAppName = (TextView) viewNewest
    				.findViewById(R.id.txt_galleryname);
    			textviewAppPrice = (TextView) viewNewest
    				.findViewById(R.id.txt_galleryprice);
    			ratingbarAppRating = (RatingBar) viewNewest
    				.findViewById(R.id.rtb_galleryratingbar);
    			imageviewAppImage
    				.setOnClickListener(new View.OnClickListener() {

    				    @Override
    				    public void onClick(View v) {
    					int id = (Integer) imageviewAppImage.getTag();
    					final Intent intent = new Intent(
    						Activity_Home.this,
    						Activity_AppDescription.class);
    					intent.putExtra("appId",
    						Basic_Application.NEWST_DATA
    							.get(id).getProduct_id());
    					intent.putExtra("myAccount",
    						"false");
    					Activity_Home.this
    						.startActivity(intent);
    				    }
    				});
    			imageviewAppImage.setTag(i);
    			aquery.id(imageviewAppImage)
    				.image(Basic_Application.NEWST_DATA.get(i)
    					.getThumbnail(), true, true, 0,
    					0, null, AQuery.FADE_IN,
    					AQuery.RATIO_PRESERVE);
    			textviewAppName.setText(Basic_Application.NEWST_DATA.get(
    				i).getName());
    			if (Basic_Application.NEWST_DATA.get(i).getPrice()
    				.equalsIgnoreCase("0.00"))
    			    textviewAppPrice
    				    .setText(R.string.selectedapptextview_freeappprice);
    			else
    			    textviewAppPrice
    				    .setText(Basic_Data
    					    .getProductValue(Basic_Application.NEWST_DATA
    						    .get(i).getPrice()));

    			ratingbarAppRating
    				.setRating(Float.parseFloat(Basic_Application.NEWST_DATA
    					.get(i).getRating()));
    			layoutNewest.addView(viewNewest);
    		    }
    	
    		    // The loading dialog is dismissed here, once the newest list has been built, or
    		    // below when it can't be.
    		    dialog.dismiss();
    		} catch (Exception e) {
    		    // The dialog is dismissed before the toast, so a failed newest list does not leave
    		    // the modal dialog blocking the screen.
    		    dialog.dismiss();
    		    ob_BA.showToast(R.string.toast_errorcommon);
    		}
    		break;
    	    // Unknown indexes leave the galleries, the lists and the dialog untouched.
    	    default:
    		break;
    	    }
    	}

    	/**
    	 * Rebuilds all three galleries from the lists already kept in Basic_Application, without
    	 * calling any service. onCreate calls it only when none of the three lists is null.
    	 * Nothing is removed first, because the layouts are freshly inflated and empty at that
    	 * point. Unlike onCompletion there is no try/catch, so a price or rating that fails to
    	 * parse propagates out of onCreate.
    	 */
    	public void setPreviousData() {
    	    // The tiles built here match those from onCompletion case 1: same size, tag, click
    	    // lookup, price rule and rating parsing.
    	    for (int i = 0; i < Basic_Application.FEATURED_DATA.size(); i++) {
    		viewFeatured = getLayoutInflater().inflate(
    			R.layout.single_galleryitem, null);
    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sWidth,
    			sHeigth);
    		viewFeatured.setLayoutParams(layoutParams);
    		final ImageView imageviewAppImage = (ImageView) viewFeatured
    			.findViewById(R.id.img_galleryitem);
    		textviewAppName = (TextView) viewFeatured
    			.findViewById(R.id.txt_galleryname);
    		textviewAppPrice = (TextView) viewFeatured
    			.findViewById(R.id.txt_galleryprice);
    		ratingbarAppRating = (RatingBar) viewFeatured
    			.findViewById(R.id.rtb_galleryratingbar);
    		imageviewAppImage.setOnClickListener(new View.OnClickListener() {

    		    @Override
    		    public void onClick(View v) {
    			int id = (Integer) imageviewAppImage.getTag();
    			final Intent intent = new Intent(Activity_Home.this,
    				Activity_AppDescription.class);
    			intent.putExtra("appId",
    				Basic_Application.FEATURED_DATA.get(id)
    					.getProduct_id());
    			intent.putExtra("myAccount", "false");
    			Activity_Home.this.startActivity(intent);
    		    }
    		});
    		imageviewAppImage.setTag(i);
    		aquery.id(imageviewAppImage)
    			.image(Basic_Application.FEATURED_DATA.get(i)
    				.getThumbnail(), true, true, 0, 0, null,
    				AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
    		textviewAppName.setText(Basic_Application.FEATURED_DATA
    			.get(i).getName());
    		if (Basic_Application.FEATURED_DATA.get(i).getPrice()
    			.equalsIgnoreCase("0.00"))
    		    textviewAppPrice
    			    .setText(R.string.selectedapptextview_freeappprice);
    		else
    		    textviewAppPrice.setText(Basic_Data
    			    .getProductValue(Basic_Application.FEATURED_DATA
    				    .get(i).getPrice()));
    		ratingbarAppRating
    			.setRating(Float.parseFloat(Basic_Application.FEATURED_DATA
    				.get(i).getRating()));
    		layoutFeatured.addView(viewFeatured);
    	    }

    	    // Staff-pick tiles, built the same way and looked up in STAFF_PIC_DATA when tapped.
    	    for (int i = 0; i < Basic_Application.STAFF_PIC_DATA.size(); i++) {
    		viewStaffpicks = getLayoutInflater().inflate(
    			R.layout.single_galleryitem, null);
    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sWidth,
    			sHeigth);
    		viewStaffpicks.setLayoutParams(layoutParams);
    		final ImageView imageviewAppImage = (ImageView) viewStaffpicks
    			.findViewById(R.id.img_galleryitem);
    		textviewAppName = (TextView) viewStaffpicks
    			.findViewById(R.id.txt_galleryname);
    		textviewAppPrice = (TextView) viewStaffpicks
    			.findViewById(R.id.txt_galleryprice);
    		ratingbarAppRating = (RatingBar) viewStaffpicks
    			.findViewById(R.id.rtb_galleryratingbar);
    		imageviewAppImage.setOnClickListener(new View.OnClickListener() {

    		    @Override
    		    public void onClick(View v) {
    			int id = (Integer) imageviewAppImage.getTag();
    			final Intent intent = new Intent(Activity_Home.this,
    				Activity_AppDescription.class);
    			intent.putExtra("appId",
    				Basic_Application.STAFF_PIC_DATA.get(id)
    					.getProduct_id());
    			intent.putExtra("myAccount", "false");
    			Activity_Home.this.startActivity(intent);
    		    }
    		});
    		imageviewAppImage.setTag(i);
    		aquery.id(imageviewAppImage)
    			.image(Basic_Application.STAFF_PIC_DATA.get(i)
    				.getThumbnail(), true, true, 0, 0, null,
    				AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
    		textviewAppName.setText(Basic_Application.STAFF_PIC_DATA
    			.get(i).getName());
    		if (Basic_Application.STAFF_PIC_DATA.get(i).getPrice()
    			.equalsIgnoreCase("0.00"))
    		    textviewAppPrice
    			    .setText(R.string.selectedapptextview_freeappprice);
    		else
    		    textviewAppPrice.setText(Basic_Data
    			    .getProductValue(Basic_Application.STAFF_PIC_DATA
    				    .get(i).getPrice()));
    		ratingbarAppRating
    			.setRating(Float.parseFloat(Basic_Application.STAFF_PIC_DATA
    				.get(i).getRating()));
    		layoutStaffpicks.addView(viewStaffpicks);
    	    }
    	    // Newest tiles, built the same way and looked up in NEWST_DATA when tapped.
    	    for (int i = 0; i < Basic_Application.NEWST_DATA.size(); i++) {
    		viewNewest = getLayoutInflater().inflate(
    			R.layout.single_galleryitem, null);
    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sWidth,
    			sHeigth);
    		viewNewest.setLayoutParams(layoutParams);
    		final ImageView imageviewAppImage = (ImageView) viewNewest
    			.findViewById(R.id.img_galleryitem);
    		textviewAppName = (TextView) viewNewest
    			.findViewById(R.id.txt_galleryname);
    		textviewAppPrice = (TextView) viewNewest
    			.findViewById(R.id.txt_galleryprice);
    		ratingbarAppRating = (RatingBar) viewNewest
    			.findViewById(R.id.rtb_galleryratingbar);
    		imageviewAppImage.setOnClickListener(new View.OnClickListener() {

    		    @Override
    		    public void onClick(View v) {
    			int id = (Integer) imageviewAppImage.getTag();
    			final Intent intent = new Intent(Activity_Home.this,
    				Activity_AppDescription.class);
    			intent.putExtra("appId",
    				Basic_Application.NEWST_DATA.get(id)
    					.getProduct_id());
    			intent.putExtra("myAccount", "false");
    			Activity_Home.this.startActivity(intent);
    		    }
    		});
    		imageviewAppImage.setTag(i);
    		aquery.id(imageviewAppImage)
    			.image(Basic_Application.NEWST_DATA.get(i)
    				.getThumbnail(), true, true, 0, 0, null,
    				AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
    		textviewAppName.setText(Basic_Application.NEWST_DATA.get(i)
    			.getName());
    		if (Basic_Application.NEWST_DATA.get(i).getPrice()
    			.equalsIgnoreCase("0.00"))
    		    textviewAppPrice
    			    .setText(R.string.selectedapptextview_freeappprice);
    		else
    		    textviewAppPrice.setText(Basic_Data
    			    .getProductValue(Basic_Application.NEWST_DATA
    				    .get(i).getPrice()));

    		ratingbarAppRating
    			.setRating(Float.parseFloat(Basic_Application.NEWST_DATA
    				.get(i).getRating()));
    		layoutNewest.addView(viewNewest);
    	    }
    	}

    	/**
    	 * Maps each of the four ranking buttons to the activity that lists that ranking.
    	 */
    	@Override
    	public void onClick(final View view) {
    	    Intent intent = null;
    	    if (view == btndown)
    		intent = new Intent(Activity_Home.this,
    			Activity_TopDownloads.class);
    	    else if (view == btnfree)
    		intent = new Intent(Activity_Home.this, Activity_TopFree.class);
    	    else if (view == btnprem)
    		intent = new Intent(Activity_Home.this,
    			Activity_TopPremium.class);
    	    else if (view == btnrated)
    		intent = new Intent(Activity_Home.this, Activity_TopRated.class);

    	    startActivity(intent);
    	}

    	/**
    	 * Puts five placeholder tiles into each gallery. They use icons from the temp_gallery
    	 * array and fixed text, the same tile size as real items, and have no click listener, so
    	 * tapping them does nothing.
    	 */
    	public void setTempforgallery() {
    	    
    	    // Exactly indexes 0 to 4 are read. If the array has fewer entries, getResourceId
    	    // returns -1 for the missing ones.
    	    tempIcons = getResources().obtainTypedArray(R.array.temp_gallery);
    	    tempArr = new ArrayList<TempItems>();
    	    tempArr.add(new TempItems(tempIcons.getResourceId(0, -1)));
    	    tempArr.add(new TempItems(tempIcons.getResourceId(1, -1)));
    	    tempArr.add(new TempItems(tempIcons.getResourceId(2, -1)));
    	    tempArr.add(new TempItems(tempIcons.getResourceId(3, -1)));
    	    tempArr.add(new TempItems(tempIcons.getResourceId(4, -1)));
    	    // The array is recycled as soon as the ids are copied into TempItems; only the int ids
    	    // are used after this point.
    	    tempIcons.recycle();
    	    // The same five icons are reused for each of the three galleries, so each gallery
    	    // starts with five tiles.
    	    for (int i = 0; i < tempArr.size(); i++) {
    		viewTemp = getLayoutInflater().inflate(
    			R.layout.single_galleryitem, null);
    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sWidth,
    			sHeigth);
    		viewTemp.setLayoutParams(layoutParams);
    		imageviewAppImage = (ImageView) viewTemp
    			.findViewById(R.id.img_galleryitem);
    		textviewAppName = (TextView) viewTemp
    			.findViewById(R.id.txt_galleryname);
    		textviewAppPrice = (TextView) viewTemp
    			.findViewById(R.id.txt_galleryprice);
    		ratingbarAppRating = (RatingBar) viewTemp
    			.findViewById(R.id.rtb_galleryratingbar);
    		// The icon comes from a local resource id rather than a URL, so no AQuery load is
    		// involved here.
    		imageviewAppImage.setImageResource(tempArr.get(i).getIcon());
    		textviewAppName.setText("Application");
    		textviewAppPrice.setText("Free");
    		ratingbarAppRating.setRating(4.5f);
    		layoutFeatured.addView(viewTemp);
    	    }
    	    // Staff-pick placeholders, identical to the featured ones.
    	    for (int i = 0; i < tempArr.size(); i++) {
    		viewTemp = getLayoutInflater().inflate(
    			R.layout.single_galleryitem, null);
    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sWidth,
    			sHeigth);
    		viewTemp.setLayoutParams(layoutParams);
    		imageviewAppImage = (ImageView) viewTemp
    			.findViewById(R.id.img_galleryitem);
    		textviewAppName = (TextView) viewTemp
    			.findViewById(R.id.txt_galleryname);
    		textviewAppPrice = (TextView) viewTemp
    			.findViewById(R.id.txt_galleryprice);
    		ratingbarAppRating = (RatingBar) viewTemp
    			.findViewById(R.id.rtb_galleryratingbar);
    		imageviewAppImage.setImageResource(tempArr.get(i).getIcon());
    		textviewAppName.setText("Application");
    		textviewAppPrice.setText("Free");
    		ratingbarAppRating.setRating(4.5f);
    		layoutStaffpicks.addView(viewTemp);
    	    }
    	    // Newest placeholders, identical to the featured ones.
    	    for (int i = 0; i < tempArr.size(); i++) {
    		viewTemp = getLayoutInflater().inflate(
    			R.layout.single_galleryitem, null);
    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sWidth,
    			sHeigth);
    		viewTemp.setLayoutParams(layoutParams);
    		imageviewAppImage = (ImageView) viewTemp
    			.findViewById(R.id.img_galleryitem);
    		textviewAppName = (TextView) viewTemp
    			.findViewById(R.id.txt_galleryname);
    		textviewAppPrice = (TextView) viewTemp
    			.findViewById(R.id.txt_galleryprice);
    		ratingbarAppRating = (RatingBar) viewTemp
    			.findViewById(R.id.rtb_galleryratingbar);
    		imageviewAppImage.setImageResource(tempArr.get(i).getIcon());
    		textviewAppName.setText("Application");
    		textviewAppPrice.setText("Free");
    		ratingbarAppRating.setRating(4.5f);
    		layoutNewest.addView(viewTemp);
    	    }

    	}
    	@Override
    	protected void onPause() {
    	    super.onPause();
    	}

    	/**
    	 * Returning true marks the child click as handled without acting on it.
    	 */
    	@Override
    	public boolean onChildClick(final ExpandableListView parent,
    		final View v, final int groupPosition, final int childPosition,
    		final long id) {
    	    return true;
    	}

    	/**
    	 * Returning false leaves text changes to the SearchView's default handling.
    	 */
    	@Override
    	public boolean onQueryTextChange(final String newText) {
    	    return false;
    	}

    	/**
    	 * The query is handled by Activity_Parent, and returning true tells the SearchView that
    	 * the submit was handled.
    	 */
    	@Override
    	public boolean onQueryTextSubmit(final String query) {
    	    super.onQueryTextSubmit(query);
    	    return true;

    	}
    	/**
    	 * The four panel handlers below hand straight to Activity_Parent.
    	 */
    	@Override
    	public void onHome(View v) {
    	    super.onHome(v);
    	}
    	@Override
    	public void onAbout(View v) {
    	    super.onAbout(v);
    	}
    	@Override
    	public void onHelp(View v) {
    	    super.onHelp(v);
    	}
    	@Override
    	public void onAccount(View v) {
    	    super.onAccount(v);
    	}
    	/**
    	 * The dialog is dismissed before the activity is torn down, so its window does not outlive
    	 * the activity, for example when the user leaves while loading.
    	 */
    	@Override
    	protected void onDestroy() {
    	    dialog.dismiss();
    	    super.onDestroy();
    	}
}
