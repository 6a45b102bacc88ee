/*
 * Shows product comments as rows, each with a star rating, a date and the comment text taken from
 * CommentBean.CommentInfo. Each row is reused when the list offers one, so each call only rewrites
 * these three fields.
 */
package com.dorvalin.mobileshop.product;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.bean.CommentBean;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private List<CommentBean.CommentInfo> commentList;
	private Context context;

	public CommentAdapter(Context context, List<CommentBean.CommentInfo> ctList) {
		this.commentList = ctList;
		this.context = context;
	}

	@Override
	public int getCount() {
		Log.v("-0---------","aaaadddddddddddddddddddddddddddddddd"+commentList.size());
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {

		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids change if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v("-0---------","3333333333333333333333333333ddddddd");
		// Inflates only when no recycled row is offered; a reused row keeps its views and gets the
		// new values below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_coment_list, null);
		}

		RatingBar ratebar = (RatingBar) convertView
				.findViewById(R.id.app_ratingbar);
		TextView tvdata = (TextView) convertView
				.findViewById(R.id.tv_commentdata);
		TextView tvcomment = (TextView) convertView
				.findViewById(R.id.tv_comment);
		// The star value arrives as a string and is parsed to a float, for example "4.5" gives
		// four and a half stars; a string that is not a number throws NumberFormatException.
		ratebar.setRating(Float.parseFloat(commentList.get(position).getStar()));
		tvdata.setText(commentList.get(position).getDates());
		tvcomment.setText(commentList.get(position).getContent());

		return convertView;
	}

}
