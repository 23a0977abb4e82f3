/*
 * Fills list rows for AnyAppModel entries with a name, a price, a brief description, a thumbnail
 * and a rating, and offers a click listener that opens the description screen for a row. The
 * constructor's flag picks between two data layouts. With 0, the thumbnail is used as a full URL
 * and the rating comes from getRating. With any other value, the thumbnail is appended to a fixed
 * thumbnail-service address and the rating comes from getAvg_rating. getView reuses a recycled row
 * when given one, otherwise inflates the list item layout, then binds the widgets from the entry
 * at that position.
 */
package com.velberio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.velberio.model.AnyAppModel;
import com.velberio.navigation.Activity_AppDescription;
import com.velberio.ycoins.R;

import java.util.ArrayList;

public class AllListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AnyAppModel> data;
	private AQuery aquery;
	public Integer num = 20;
	public Bundle bundle;
	/**
	 * Set once in the constructor; 0 selects the direct-thumbnail path in getView, and anything
	 * else selects the prefixed-URL path.
	 */
	private int flag =0;

	public AllListAdapter(Context context, ArrayList<AnyAppModel> data, int flag) {
		this.context = context;
		this.data = data;
		this.aquery = new AQuery(context);
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem yields null and getItemId 0 for every row, so a row is identified only by its
		// position in data.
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

		// Without a recycled row a new one is inflated; both branches look up the same five widget
		// ids.
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this.context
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

		appName.setText(this.data.get(position).getName());
		// Only a price string equal to 0.00 shows the fixed string resource; a value such as 2.50
		// is formatted through Basic_Data.getProductValue.
		if (this.data.get(position).getPrice().equalsIgnoreCase("0.00"))
			appPrice.setText(R.string.singleitemtextview_tempappprice);
		else
			appPrice.setText(Basic_Data.getProductValue(this.data
					.get(position).getPrice()));
		apppDescrip.setText(this.data.get(position).getBrief_description());
		// Both branches load the image with memory and file caching and a network fade-in; they
		// differ only in the image URL and in which rating field is parsed.
		if(flag == 0){
		aquery.id(appImage).image(
				this.data.get(position).getThumbnail(), true, true,
				0, 0, null, AQuery.FADE_IN_NETWORK, 1f);
		appRating.setRating(Float.parseFloat(this.data.get(position)
				.getRating()));
		}
		else{
			// The stored thumbnail value is appended to the fixed address as its src query
			// parameter.
			aquery.id(appImage).image(
					"https://appstore.example/vendors/phpThumb/phpThumb.php?src="+this.data.get(position).getThumbnail(), true, true,
					0, 0, null, AQuery.FADE_IN_NETWORK, 1f);
			// getAvg_rating must hold a numeric string, so "4.2" sets 4.2 stars; Float.parseFloat
			// throws on anything else.
			appRating.setRating(Float.parseFloat(this.data.get(position)
					.getAvg_rating()));
		}

		return view;
	}

	// CREATE A BASIC ON-ITEM-CLICK-LISTENER
	public AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			// GO TO THE DESCRIPTION ACTIVITY
			Intent intent = new Intent(context, Activity_AppDescription.class);
			// The tapped position indexes data, and that entry's product id is passed under the
			// "appId" extra, the same key the other adapters use.
			intent.putExtra("appId", data.get(position).getProduct_id());
			context.startActivity(intent);

		}

	};

}
