/*
 * Fills gallery cells from TempItems and takes only each item's icon resource from it; the name,
 * price and rating are fixed values shared by all cells. getView reuses a recycled cell when given
 * one, otherwise inflates the same gallery item layout as the app gallery adapter, then binds the
 * widgets. A public selection listener, which the caller attaches, moves the Gallery passed to the
 * constructor away from either end item.
 */
package com.velberio.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velberio.model.TempItems;
import com.velberio.ycoins.R;

import java.util.ArrayList;

public class TempAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TempItems> data;
	private Gallery gallery;
	public Integer num = 20;
	public Bundle bundle;

	public TempAdapter(Context context, ArrayList<TempItems> data,
			Gallery gallery) {
		this.context = context;
		this.data = data;
		this.gallery = gallery;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem yields null and getItemId 0 for every position.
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

		// Without a recycled cell a new one is inflated; both branches look up the same four
		// widget ids.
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

		appName.setText("Application");
		// getIcon supplies a drawable resource id, so the image is set locally with no network
		// load.
		appImage.setImageResource(this.data.get(position).getIcon());
		appPrice.setText("FREE");
		// Every cell shows the same 4.5 stars.
		appRating.setRating(4.5f);

		return view;
	}

	// CREATE A BASIC ON SELECTED ITEM LISTENER
	public AdapterView.OnItemSelectedListener onItemSelected = new AdapterView.OnItemSelectedListener() {

		// With 5 items, selecting 0 jumps to 3 and selecting 4 jumps to 1; with 2 items each end
		// maps onto itself, so at least three items are needed for a jump to move anything.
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
