/*
 * Backs a list of saved addresses, inflating one row per entry with the addressee, phone number
 * and address. The constructor casts its context to both Activity and OnClickEdit, so the host
 * screen must be an Activity that implements OnClickEdit. Tapping a row's edit area reports the
 * row position to that host. When setIsNeedResult(true) has been called, tapping a row puts the
 * chosen AddressInfo into a result and closes the host screen. Call both setters before rows can
 * be tapped.
 */
package com.dorvalin.mobileshop.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalin.djhyuan.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	private Context context;
	private List<AddressListBean.AddressInfo> addressList;
	private String intent_act_type;
	/**
	 * Defaults to false, so tapping a row returns nothing to the caller until
	 * setIsNeedResult(true) is called.
	 */
	private boolean isNeedResult = false;
	private Activity act;
	private OnClickEdit editClickBack;

	public AddressAdapter(Context context, List<AddressListBean.AddressInfo> addressList) {
		this.addressList = addressList;
		this.context = context;
		// Either cast throws ClassCastException if the context is not an Activity that also
		// implements OnClickEdit.
		act = (Activity) this.context;
		this.editClickBack = (OnClickEdit) context;
	}

	public void setIntentActType(String act_type) {
		this.intent_act_type = act_type;
	}

	public void setIsNeedResult(boolean isNeedResult) {
		this.isNeedResult = isNeedResult;
	}
	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int nowPosition = position;
		// A new row is inflated on every call and convertView is not reused, so every row the list
		// redraws is built from scratch.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_addresslist, null);
		TextView addressee = (TextView) convertView
				.findViewById(R.id.addresslist_addressee);
		TextView number = (TextView) convertView
				.findViewById(R.id.addresslist_telnumber);
		TextView address = (TextView) convertView
				.findViewById(R.id.addresslist_address);
		LinearLayout edit_ll = (LinearLayout) convertView
				.findViewById(R.id.addresslist_edit_ll);
		addressee.setText(addressList.get(position).getNames());
		number.setText(addressList.get(position).getTel());
		address.setText(addressList.get(position).getAddress());

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("---------------++++++++","sjiosjoisjwiosjwio");
				if(isNeedResult){
					Intent intent = null;
					// Only the value "PrdOrderActivity" gives an intent that targets that screen.
					if (intent_act_type.equals("PrdOrderActivity")) {
						intent = new Intent(act, PrdOrderActivity.class);
					}

						Bundle bundle = new Bundle();
						// AddressInfo is Serializable; the caller reads it
						// under the key "addressInfo".
						bundle.putSerializable("addressInfo", addressList.get(nowPosition));
						intent.putExtras(bundle);
					// The caller receives result code 1 together with the selected address, and
					// then this screen closes.
					act.setResult(1, intent);
					act.finish();
				}

			}
		});
		edit_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host Activity decides how to edit the entry at this index of addressList.
				editClickBack.editClick(nowPosition);
			}
		});

		return convertView;
	}
	public interface OnClickEdit {
		public void editClick(int position);
	}

}
