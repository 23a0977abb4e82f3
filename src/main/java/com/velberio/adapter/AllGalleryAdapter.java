/*
 * Binds a list of AnyAppModel entries to gallery cells that show a name, a network thumbnail, a
 * price and a star rating, and supplies two listeners that the caller attaches to the gallery.
 * getView reuses a recycled cell when one is given, otherwise inflates the gallery item layout,
 * then fills the same four widgets from the entry at that position. The click listener opens the
 * description screen for the tapped entry. The selection listener moves the Gallery passed to the
 * constructor whenever either end entry is selected. Both listeners read entries from the same
 * list by position, the list whose size getCount reports.
 */
package com.velberio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velberio.base.Basic_Data;
import com.velberio.model.AnyAppModel;
import com.velberio.navigation.Activity_AppDescription;
import com.velberio.ycoins.R;

import java.util.ArrayList;

public class AllGalleryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AnyAppModel> data;
	private Gallery gallery;
	private AQuery aquery;

	public AllGalleryAdapter(Context context, ArrayList<AnyAppModel> data,
			Gallery gallery) {
		this.context = context;
		this.data = data;
		// One AQuery bound to the context is reused for every cell's image load.
		this.aquery = new AQuery(context);
		this.gallery = gallery;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	/**
	 * getItem yields null and getItemId 0 for every position, so the listeners read entries from
	 * data by position instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View converetView, ViewGroup parent) {

		View view = converetView;
		TextView appName;
		ImageView appImage;
		TextView appPrice;
		RatingBar appRating;

		// A null convertView means no recycled cell is available, so a new one is inflated; both
		// branches then look up the same four widget ids.
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = layoutInflater.inflate(R.layout.single_galleryitem, null);

			appName = (TextView) view.findViewById(R.id.txt_galleryname);
			appImage = (ImageView) view.findViewById(R.id.img_galleryitem);
			appPrice = (TextView) view.findViewById(R.id.txt_galleryprice);
			appRating = (RatingBar) view
					.findViewById(R.id.rtb_galleryratingbar);
		} else {

			appName = (TextView) view.findViewById(R.id.txt_galleryname);
			appImage = (ImageView) view.findViewById(R.id.img_galleryitem);
			appPrice = (TextView) view.findViewById(R.id.txt_galleryprice);
			appRating = (RatingBar) view
					.findViewById(R.id.rtb_galleryratingbar);

		}

		appName.setText(this.data.get(position).getName());

		// Loads the thumbnail URL with memory and file caching on, no target width and no fallback
		// image, and fades it in when it arrives from the network.
		aquery.id(appImage).image(
				this.data.get(position).getThumbnail(),
				true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, 1f);

		// A price string of exactly 0.00 shows the fixed string resource; any other value, such as
		// 1.99, is passed to Basic_Data.getProductValue for display.
		if (this.data.get(position).getPrice().equalsIgnoreCase("0.00"))
			appPrice.setText(R.string.singleitemtextview_tempappprice);
		else
			appPrice.setText(Basic_Data.getProductValue(this.data
					.get(position).getPrice()));
		// The rating is held as a string, so "3.5" gives 3.5 stars; Float.parseFloat throws if the
		// string is null or not numeric.
		appRating.setRating(Float.parseFloat(this.data.get(position)
				.getRating()));

		return view;
	}

	// CREATE A BASIC ON-ITEM-CLICK-LISTENER
	public AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			// GO TO THE DESCRIPTION ACTIVITY
			Intent intent = new Intent(context, Activity_AppDescription.class);
			// The tapped position indexes data directly, and that entry's product id travels under
			// the "appId" extra.
			intent.putExtra("appId", data.get(position).getProduct_id());
			context.startActivity(intent);

		}
	};

	// CREATE A BASIC ON-SELECTED-ITEM-LISTENER
	public AdapterView.OnItemSelectedListener onItemSelected = new AdapterView.OnItemSelectedListener() {

		// With 6 entries, selecting position 0 jumps to 4 and selecting position 5 jumps to 1, so
		// neither end stays selected; the new position 4 or 1 is not an end and triggers no
		// further jump.
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// wrap the selection around at both ends of the gallery
			if (position == 0)
				gallery.setSelection(data.size() - 2);
			else if (position == data.size() - 1)
				gallery.setSelection(1);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};

}
