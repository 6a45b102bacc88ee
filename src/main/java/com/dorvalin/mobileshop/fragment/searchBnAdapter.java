/*
 * Turns a list of SearchType items into buttons for an AdapterView, one button per item showing
 * the item's title. Items whose strId is -1 get a different style: their compound drawables are
 * removed and the searbnback background is set. Each item's id is simply its position.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.SearchType;

import java.util.List;

public class searchBnAdapter extends BaseAdapter {
	private List<SearchType> typeList;
	private Context context;

	public searchBnAdapter(Context context, List<SearchType> typeList) {
		this.context = context;
		this.typeList = typeList;
	}

	public int getCount() {
		// The item count follows the list passed in, which is shared with the caller rather than
		// copied here.
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so every row is built
		// from scratch.
		View view = LayoutInflater.from(context)
				.inflate(R.layout.searchflbn, null);
		Button btn = (Button) view.findViewById(R.id.bnsearch1);
		btn.setText(typeList.get(position).getTitle());

		// A strId of -1 selects the plain style: no compound drawables and the searbnback
		// background. Every other item keeps the layout's default look.
		if(typeList.get(position).getStrId() ==-1){
			btn.setCompoundDrawables(null, null, null, null);
			btn.setBackgroundResource(R.drawable.searbnback);
			Log.e("----", typeList.get(position).getStrId()+"--"+typeList.get(position).getTitle());
		}
		return view;
	}

}
