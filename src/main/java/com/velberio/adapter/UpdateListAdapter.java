/*
 * Fills list rows for ListUpdateModel entries with a name, a price, a brief description, a network
 * thumbnail and a rating, and offers a click listener that opens the description screen for the
 * tapped row. getView reuses a recycled row when given one, otherwise inflates the same list item
 * layout used for app lists, then binds all five widgets from the entry at that position. The
 * constructor's context serves for inflation, for the shared AQuery image loader and for starting
 * the description activity.
 */
package com.velberio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velberio.base.Basic_Data;
import com.velberio.model.ListUpdateModel;
import com.velberio.navigation.Activity_AppDescription;
import com.velberio.ycoins.R;

import java.util.ArrayList;

public class UpdateListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ListUpdateModel> mData;
	/**
	 * One loader per adapter, reused for every row's thumbnail.
	 */
	private AQuery mAquery;

	public UpdateListAdapter(Context context,
			ArrayList<ListUpdateModel> data) {
		mContext = context;
		mData = data;
		mAquery = new AQuery(context);
	}

	@Override
	public int getCount() {
		return this.mData.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem yields null and getItemId 0 for every row, so rows are identified only by their
		// position in mData.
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
		TextView apppDescrip;
		TextView appPrice;
		RatingBar appRating;

		// A null convertView means no recycled row is available, so a new one is inflated; both
		// branches find the same five widgets.
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = layoutInflater.inflate(R.layout.single_listtitem, null);

			appName = (TextView) view.findViewById(R.id.txt_listitemappname);
			appImage = (ImageView) view.findViewById(R.id.img_listitemimage);
			apppDescrip = (TextView) view
					.findViewById(R.id.txt_listitemappdetails);
			appPrice = (TextView) view.findViewById(R.id.txt_listitemappstatus);
			appRating = (RatingBar) view
					.findViewById(R.id.rtb_listitemratingbar);

		} else {

			appName = (TextView) view.findViewById(R.id.txt_listitemappname);
			appImage = (ImageView) view.findViewById(R.id.img_listitemimage);
			apppDescrip = (TextView) view
					.findViewById(R.id.txt_listitemappdetails);
			appPrice = (TextView) view.findViewById(R.id.txt_listitemappstatus);
			appRating = (RatingBar) view
					.findViewById(R.id.rtb_listitemratingbar);
		}

		appName.setText(this.mData.get(position).getName());
		// A price of exactly 0.00 shows the fixed string resource; a price such as 2.50 is
		// formatted by Basic_Data.getProductValue.
		if (this.mData.get(position).getPrice().equalsIgnoreCase("0.00")) {
			appPrice.setText(R.string.singleitemtextview_tempappprice);
		} else {
			appPrice.setText(Basic_Data.getProductValue(this.mData
					.get(position).getPrice()));
		}
		apppDescrip.setText(this.mData.get(position).getBrief_description());
		// Thumbnail loads use memory and file caching, no resize target and no fallback, and fade
		// in when fetched from the network.
		mAquery.id(appImage).image(
				this.mData.get(position).getThumbnail(),
				true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, 1f);
		// The rating string is parsed, so "4.0" gives four stars; a null or non-numeric value
		// makes Float.parseFloat throw.
		appRating.setRating(Float.parseFloat(this.mData.get(position)
				.getRating()));

		return view;

	}

	// CREATE A BASIC ON-ITEM-CLICK-LISTENER
	public AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v,
				int position, long id) {
			Intent intent = new Intent(mContext,
					Activity_AppDescription.class);
			// The tapped position indexes mData, and that entry's product id is passed under the
			// "appId" extra.
			intent.putExtra("appId", mData.get(position).getProduct_id());
			mContext.startActivity(intent);
		}

	};

}
