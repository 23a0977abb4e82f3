/*
 * Shows ReviewModel entries as rows with the reviewer's name, a date, the review text and a fixed
 * icon. getView reuses a recycled row when given one, otherwise inflates the review item layout,
 * then binds the four widgets from the entry at that position. No click or selection listener is
 * provided.
 */
package com.velberio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberio.model.ReviewModel;
import com.velberio.ycoins.R;

import java.util.ArrayList;

public class ReviewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ReviewModel> data;

	public ReviewAdapter(Context context, ArrayList<ReviewModel> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {

		return this.data.size();
	}

	@Override
	public Object getItem(int position) {

		// getItem yields null and getItemId 0 for every row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View converetView, ViewGroup parent) {
		View view = converetView;

		TextView reviewerName;
		TextView reviewerDate;
		ImageView reviewerImage;
		TextView reviewTitlenReview;

		// Without a recycled row a new one is inflated; both branches find the same four widgets.
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.single_reviewitem, null);

			reviewerName = (TextView) view.findViewById(R.id.txt_reviewername);
			reviewerDate = (TextView) view.findViewById(R.id.txt_reviewerdate);
			reviewerImage = (ImageView) view
					.findViewById(R.id.img_reviewimage);
			reviewTitlenReview = (TextView) view.findViewById(R.id.txt_review);

		} else {

			reviewerName = (TextView) view.findViewById(R.id.txt_reviewername);
			reviewerDate = (TextView) view.findViewById(R.id.txt_reviewerdate);
			reviewerImage = (ImageView) view
					.findViewById(R.id.img_reviewimage);
			reviewTitlenReview = (TextView) view.findViewById(R.id.txt_review);

		}

		reviewerName.setText(this.data.get(position).getName());
		// Keeps only the first ten characters of the date string; a null date, or one shorter than
		// ten characters, makes substring throw.
		reviewerDate.setText(this.data.get(position).getDate().substring(0, 10));
		reviewTitlenReview.setText(this.data.get(position).getReview());
		// Every row gets the same reviewer drawable as its background, whatever the review.
		reviewerImage.setBackgroundResource(R.drawable.review_iconmale);

		return view;
	}

}
