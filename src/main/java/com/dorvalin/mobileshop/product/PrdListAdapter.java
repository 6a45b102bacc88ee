/*
 * Fills one list row per shared PrdListBean.PrdList item with its first image, title, subtitle,
 * current price and struck-through original price. The list is the same object the activity clears
 * and extends, so getCount and getView reflect its contents whenever the list view asks. Images
 * load through the shared ImageLoader instance with placeholder and cache options built once in
 * the constructor.
 */
package com.dorvalin.mobileshop.product;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.bean.PrdListBean;

import java.util.List;

public class PrdListAdapter extends BaseAdapter{
	private Context context;
	private List<PrdListBean.PrdList> prdList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public PrdListAdapter(Context context, List<PrdListBean.PrdList> prdList) {
		super();
		this.context = context;
		this.prdList = prdList;
		imageLoader = ImageLoader.getInstance();

		// The placeholder shows while an image loads, for an empty URI and on failure; loaded
		// images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.showStubImage(R.drawable.place_holder)
				.showImageForEmptyUri(R.drawable.place_holder)
				.showImageOnFail(R.drawable.place_holder).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return prdList.size();
	}

	@Override
	public Object getItem(int position) {
		return prdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, not a product id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.prd_list_item, null);
		// imgUrl holds paths separated by semicolons; only the first is shown, prefixed with the
		// server's base path.
		String strs[] = prdList.get(position).getImgUrl().split(";");
		if(strs.length >= 1) {
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			imageLoader.displayImage("http://203.0.113.10:8080/ShopLevel/" +strs[0],image ,options);
		}
		TextView briefName = (TextView) convertView.findViewById(R.id.briefName);
		briefName.setText(prdList.get(position).getTitle());
		TextView stitle = (TextView) convertView.findViewById(R.id.stitle);
		stitle.setText(prdList.get(position).getStitle());
		TextView pricetxt = (TextView) convertView.findViewById(R.id.pricetxt);
		// price2 is shown as the selling price and price1 as the original price, the same pair the
		// activity passes to the detail screen.
		pricetxt.setText("￥" + prdList.get(position).getSellerGoodsSize().getPrice2());
		TextView origPrice = (TextView) convertView.findViewById(R.id.origPrice);
		origPrice.setText("￥" + prdList.get(position).getSellerGoodsSize().getPrice1());
		// Strike-through marks price1 as the former price.
		origPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		return convertView;
	}
	

}
