/*
 * Binds a list of deal orders to list rows, showing each order's image, number, title, price,
 * quantity and recipient, and keeping a running total of checked orders. The hosting context must
 * implement OnDealPriceChange, which receives both row clicks and every total change. Each order's
 * selected flag, not the check box, holds selection, so rows can be rebuilt without losing it.
 */
package com.dorvalin.mobileshop.deal;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DealAdapter extends BaseAdapter {
	private Context context;
	private List<DealItem> dealList;
	private OnDealPriceChange onPriceChange;
	private double allPrice = 0.00;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public DealAdapter(Context context, List<DealItem> dealList) {
		this.context = context;
		// The context must implement OnDealPriceChange, or this cast throws ClassCastException at
		// construction.
		this.onPriceChange = (OnDealPriceChange) context;
		this.dealList = dealList;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.showStubImage(R.drawable.nsdk_drawable_rg_ic_voice)
				.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_voice)
				.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_voice)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return dealList.size();
	}

	@Override
	public Object getItem(int position) {
		return dealList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are stable only while the list is not reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View resultView = LayoutInflater.from(context).inflate(
				com.dorvalin.djhyuan.R.layout.item_deal, null);
		ImageView iv_deal = (ImageView) resultView.findViewById(com.dorvalin.djhyuan.R.id.iv_deal);
		TextView tv_dingdanbianhao = (TextView) resultView.findViewById(com.dorvalin.djhyuan.R.id.tv_dingdanbianhao);
		TextView tv_shren = (TextView) resultView.findViewById(com.dorvalin.djhyuan.R.id.tv_shren);
		TextView tv_title = (TextView) resultView.findViewById(com.dorvalin.djhyuan.R.id.tv_title);
		TextView tv_privce = (TextView) resultView.findViewById(com.dorvalin.djhyuan.R.id.tv_privce);
		TextView tv_number = (TextView) resultView.findViewById(com.dorvalin.djhyuan.R.id.tv_number);
		CheckBox cb_deal = (CheckBox) resultView.findViewById(com.dorvalin.djhyuan.R.id.cb_deal);

		// only the first of the ';'-separated image paths is shown
		String[] strs=dealList.get(position).getImgUrl().split(";");
		// A path made only of separators splits to an empty array, so the length check skips
		// loading then.
		if(strs.length>=1)
		imageLoader.displayImage("http://203.0.113.10:8080/ShopLevel/" + strs[0],
				iv_deal, options);
		Log.e("saijisa--------------------", dealList.get(position).getImgUrl());
		tv_dingdanbianhao.setText("订单编号："+dealList.get(position).getOrdersNo());
		tv_title.setText(dealList.get(position).getTitle());
		tv_privce.setText("¥"+dealList.get(position).getZmoney());
		tv_number.setText("x"+dealList.get(position).getGoodsNums());
		tv_shren.setText("收货人："+dealList.get(position).getShrenName());
		resultView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			onPriceChange.linOderClick(position);
				
			}
		});
  		// The listener is attached before the saved state is restored below, so restoring a
  		// checked row fires it and re-reports the total.
  		cb_deal.setOnCheckedChangeListener(new OnCheckedChangeListener() {
 			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				double itemPrice = Double.valueOf(dealList.get(position).getZmoney());
				if (isChecked) {
					dealList.get(position).setSelected(true);
				} else {
					dealList.get(position).setSelected(false);
				}
				// The total is rebuilt from every selected order rather than adjusted by one item;
				// with orders priced 10.5 and 4 both selected, it reports 14.5. Any price that is
				// not numeric makes Double.valueOf throw.
				allPrice = 0.00;

				for (int i = 0; i < dealList.size(); i++) {
					if (dealList.get(i).isSelected())
						allPrice += Double
								.valueOf((dealList.get(i).getZmoney()));
				}
				onPriceChange.priceChange(allPrice);
			}
		});
		// A freshly inflated box starts unchecked, so only the checked branch changes state and
		// fires the listener.
		if (dealList.get(position).isSelected()) {
			cb_deal.setChecked(true);
		} else {
			cb_deal.setChecked(false);
		}
		return resultView;
	}

	public interface OnDealPriceChange {
		public void priceChange(double d);

		public void linOderClick(int position);
	}

	/**
	 * Sets the flags and redraws. Redrawn rows that turn checked report the total through their
	 * listeners; fresh unchecked boxes fire none, so a cleared selection is reported here.
	 */
	public void selectAll(boolean b) {
		// Only the flags change here; the redraw triggered below is what turns them into checked
		// boxes and a reported total.
		for (int i = 0; i < dealList.size(); i++) {
			dealList.get(i).setSelected(b);

		}
		if (!b) {
			onPriceChange.priceChange(0.00);
		}
		notifyDataSetChanged();
	}
}
