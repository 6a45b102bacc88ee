/*
 * Shows option entries as text tiles and highlights exactly one, the entry whose index equals
 * selection, with its own background and text colour. setSelection stores a new index and calls
 * notifyDataSetChanged, so the list redraws every row with the new highlight. getSelection lets
 * callers read which entry is chosen.
 */
package com.dorvalin.mobileshop.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.bean.GuigeBean;

import java.util.List;

public class GuigeAdapter extends BaseAdapter {
	Context context;
	private List<GuigeBean.Guige> guigeList;
	/**
	 * Starts at 0, so the first entry is highlighted before any tap; an index outside the list
	 * highlights nothing.
	 */
	private int selection = 0;

	public GuigeAdapter(Context context, List<GuigeBean.Guige> guigeList) {
		this.context = context;
		this.guigeList = guigeList;
	}

	@Override
	public int getCount() {
		return guigeList.size();
	}

	@Override
	public Object getItem(int position) {
		return guigeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_prd_select, null);
		TextView tv_name= (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(guigeList.get(position).getTitle());
		// With selection at 2, only row 2 gets the highlighted background and colour, and every
		// other row gets the plain style.
		if(position == selection)
		{
			tv_name.setBackgroundResource(R.drawable.nsdk_drawable_rg_bg_projection_card_selector );
			tv_name.setTextColor(context.getResources().getColor(R.color.bnav_newer_guide_dialog));
		}
		else
		{
			tv_name.setBackgroundResource(R.drawable.nsdk_drawable_rg_bg_assist_progress);
			tv_name.setTextColor(context.getResources().getColor(R.color.nsdk_color_download_suspend));
		}
		return view;
	}

	public void setSelection(int position) {
		this.selection = position;
		// Needed because getView reads selection only when rows are redrawn, so without this call
		// the old highlight would stay on screen.
		notifyDataSetChanged();
	}

	public int getSelection() {
		return selection;
	}


}
