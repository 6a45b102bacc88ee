/*
 * Lists shopping-cart entries as rows with a checkbox, image, title, size, colour, unit price and
 * quantity, and keeps a running total of the selected entries. Checkbox changes update each
 * entry's selected flag, recompute the totals over the whole list and report them through the
 * OnPriceChange callback. selectAll sets every flag and refreshes the list, and the rebinding in
 * getView reports the new totals.
 */
package com.dorvalin.mobileshop.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.mobileshop.bean.CartListBean;

import java.util.List;

public class CartAdapter extends BaseAdapter {
	private List<CartListBean.cartInfo> cartList;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private OnPriceChange onPriceChange;
	/**
	 * Sum of unit price times quantity over selected entries only; totalPrice holds the same sum
	 * over every entry.
	 */
	private double allPrice = 0.00;
	private double totalPrice = 0.00;

	public CartAdapter(Context context, List<CartListBean.cartInfo> cartList,
			OnPriceChange onPriceChange) {
		this.context = context;
		this.cartList = cartList;
		this.onPriceChange = onPriceChange;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.showStubImage(R.drawable.nsdk_drawable_rg_ic_voice)
				.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_voice)
				.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_voice)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return cartList.size();
	}

	@Override
	public Object getItem(int position) {
		return cartList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each bound
		// checkbox starts unchecked.
		View view = LayoutInflater.from(context).inflate(
				com.dorvalin.djhyuan.R.layout.item_cart, null);
		CheckBox cb_cart = (CheckBox) view.findViewById(com.dorvalin.djhyuan.R.id.cb_cart);
		ImageView iv_cart = (ImageView) view.findViewById(com.dorvalin.djhyuan.R.id.iv_cart);
		TextView tv_title = (TextView) view.findViewById(com.dorvalin.djhyuan.R.id.tv_title);
		TextView tv_size = (TextView) view.findViewById(com.dorvalin.djhyuan.R.id.tv_size);
		TextView tv_color = (TextView) view.findViewById(com.dorvalin.djhyuan.R.id.tv_color);
		TextView tv_privce = (TextView) view.findViewById(com.dorvalin.djhyuan.R.id.tv_privce);
		TextView tv_number = (TextView) view.findViewById(com.dorvalin.djhyuan.R.id.tv_number);
		cb_cart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Line total for this row, e.g. a unit price of 12.5 and a quantity of 2 give
				// 25.0.
				double price = Double.valueOf(cartList.get(position)
						.getSellerGoodsSize().getPrice2())
						* cartList.get(position).getSellerGoodsNums();
				if (isChecked) {
					cartList.get(position).setSelected(true);
				} else {
					cartList.get(position).setSelected(false);
				}
				// Both totals are recomputed from scratch over the whole list rather than adjusted
				// by this row alone. With rows of 10×1 and 5×2, totalPrice is 20; if only the
				// first is selected, allPrice is 10.
				allPrice = 0;
				totalPrice = 0;
				for (int i = 0; i < cartList.size(); i++) {
					totalPrice += Double.valueOf(cartList.get(i)
							.getSellerGoodsSize().getPrice2())
							* cartList.get(i).getSellerGoodsNums();
					if (cartList.get(i).isSelected()) {
						allPrice += Double.valueOf(cartList.get(i)
								.getSellerGoodsSize().getPrice2())
								* cartList.get(i).getSellerGoodsNums();
					}
				}
				// Exact equality of the two sums decides the select-all state: in the example, 10
				// against 20 reports false, and selecting both rows reports true.
				if (allPrice==totalPrice) {
					onPriceChange.allpriceSeletChange(true);
				}else {
					onPriceChange.allpriceSeletChange(false);
				}
				onPriceChange.priceChange(allPrice);
			}
		});
		// The listener is attached before this, so setChecked(true) on a fresh checkbox fires it
		// and reports the totals during binding.
		if (cartList.get(position).isSelected()) {
			cb_cart.setChecked(true);
		} else {
			cb_cart.setChecked(false);
		}
		// Only the first entry of the semicolon-separated image list is shown, appended to the
		// server base path.
		String[] strs = cartList.get(position).getSellerGoods().getImgUrl()
				.split(";");
		if (strs.length >= 1) {
			imageLoader.displayImage("http://203.0.113.10:8080/ShopLevel/" + strs[0], iv_cart,
					options);
		}
		tv_title.setText(cartList.get(position).getSellerGoods().getTitle());
		tv_size.setText(cartList.get(position).getSellerGoodsSize().getTitle());
		// Without a colour the colour view keeps the text from its layout.
		if (cartList.get(position).getSellerGoodsColor() != null) {
			tv_color.setText("颜色分类："
					+ cartList.get(position).getSellerGoodsColor().getTitle());
		}
		// The unit price alone is shown here; the quantity appears separately as "x" plus the
		// count.
		tv_privce.setText("¥"
				+ Double.valueOf(cartList.get(position).getSellerGoodsSize()
						.getPrice2()));
		tv_number.setText("x" + cartList.get(position).getSellerGoodsNums());
		return view;
	}

	/**
	 * priceChange receives the selected total, and allpriceSeletChange receives whether that total
	 * equals the total of all entries.
	 */
	public interface OnPriceChange {
		public void priceChange(double allPrice);

		public void allpriceSeletChange(boolean allselect);
	}

	/**
	 * 全选
	 */
	public void selectAll(boolean b) {
		for (int i = 0; i < cartList.size(); i++) {
			cartList.get(i).setSelected(b);
		}
		// Rebound rows that turn checked report the totals through their checkbox listeners; fresh
		// unchecked boxes fire none, so a cleared selection is reported here.
		if (!b) {
			onPriceChange.priceChange(0.00);
		}
		// Refreshing rebinds every row, which applies the new flags to the checkboxes.
		notifyDataSetChanged();
	}
}
