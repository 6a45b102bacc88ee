/*
 * Binds a list of DjhyuanListBean.DjhyuanInfo entries to rows of item_deal0, one row per entry.
 * Each row shows the entry's sort name in a title bar and its username below it, and the title bar
 * appears only on entries flagged as head items.
 */
package com.dorvalin.mobileshop.deal;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.bean.DjhyuanListBean;

import java.util.List;

public class deal0Adapter extends BaseAdapter {
	private Context context;
	private Activity activity;
	private List<DjhyuanListBean.DjhyuanInfo> userList;

	public deal0Adapter(Context c, List<DjhyuanListBean.DjhyuanInfo> userList) {
		this.context = c;
		// The context is cast to Activity, so passing any other kind of Context fails here with a
		// ClassCastException.
		this.activity = (Activity) c;
		this.userList = userList;
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the ListView has none to recycle, and a reused row keeps its
		// old texts and visibility until they are overwritten below.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_deal0, null);
		LinearLayout lt_title = (LinearLayout) convertView
				.findViewById(R.id.lt_title);

		// Recycled views may carry a hidden title, so visibility is set both ways
		if (userList.get(position).isHeaditem()) {
			lt_title.setVisibility(View.VISIBLE);
		} else {
			lt_title.setVisibility(View.GONE);
		}
		TextView tv_sortName = (TextView) convertView
				.findViewById(R.id.tv_title);
		tv_sortName.setText(userList.get(position).getSortName());
		TextView tv_username = (TextView) convertView.findViewById(R.id.tv_dji);
		tv_username.setText(userList.get(position).getUsername());
		return convertView;
	}

}
