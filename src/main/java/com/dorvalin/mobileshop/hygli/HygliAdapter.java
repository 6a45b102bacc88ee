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
	private List<DjhyuanListBean.DjhyuanInfo> List;

	public HygliAdapter(Context context, List<DjhyuanListBean.DjhyuanInfo> dealList) {
		super();
		this.context = context;
		this.List = dealList;
	}

	@Override
	public int getCount() {
		return List.size();
	}

	@Override
	public Object getItem(int position) {
		return List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.item_hygli, null);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_dji);
		tv_title.setText(List.get(position).getUsername());
		
		return convertView;
	}

}
