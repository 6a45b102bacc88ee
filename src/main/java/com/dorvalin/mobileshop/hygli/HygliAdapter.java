/*
 * Adapts a list of DjhyuanInfo records for a list view, one row per record, showing only its
 * username.
 */
package com.dorvalin.mobileshop.hygli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.bean.DjhyuanListBean;

import java.util.List;

public class HygliAdapter extends BaseAdapter {
	private Context context;
	private List<DjhyuanListBean.DjhyuanInfo> userList;

	public HygliAdapter(Context context, List<DjhyuanListBean.DjhyuanInfo> userList) {
		super();
		this.context = context;
		this.userList = userList;
	}

	@Override
	public int getCount() {
		// Reads the live list size, so the list passed in must not be null, and later changes
		// appear once the adapter is notified.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new item_hygli row is inflated on every call; convertView is never reused.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_hygli, null);
		TextView tv_username = (TextView) convertView.findViewById(R.id.tv_dji);
		tv_username.setText(userList.get(position).getUsername());
		
		return convertView;
	}

}
