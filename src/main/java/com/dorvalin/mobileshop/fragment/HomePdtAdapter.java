/*
 * Feeds a list of HomeBeanItem to a list or grid. Each row inflates item_home_pdt, loads the
 * item's first image path through the shared ImageLoader and shows its title. The loader must
 * already be initialised, which BaseActivity.setContentView does. The list is held by reference,
 * so changes to it appear after notifyDataSetChanged.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.bean.HomePdtBean;

import java.util.List;

public class HomePdtAdapter extends BaseAdapter {
	private List<HomePdtBean.HomeBeanItem> list;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public HomePdtAdapter(Context context, List<HomePdtBean.HomeBeanItem> list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		// Built once per adapter. A placeholder shows while an image loads, for an empty URI and
		// on failure, and loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.showStubImage(R.drawable.place_holder)
				.showImageForEmptyUri(R.drawable.place_holder)
				.showImageOnFail(R.drawable.place_holder).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_home_pdt, null);
		ImageView iv_home_pdt = (ImageView) view.findViewById(R.id.iv_home_pdt);
		TextView tv_home_pdt = (TextView) view.findViewById(R.id.tv_home_pdt);
		// imgUrl may list several paths separated by ';', and only the first is appended to the
		// server base; for example, "a.jpg;b.jpg" loads "a.jpg". A null imgUrl throws here.
		imageLoader.displayImage("http://203.0.113.10:8080/ShopLevel/"
				+ list.get(position).getImgUrl().split(";")[0], iv_home_pdt, options);
		tv_home_pdt.setText(list.get(position).getTitle());
		return view;
	}
}
