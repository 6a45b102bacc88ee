/*
 * Dropdown popup listing strings at a width the caller gives. The adapter is backed by itemList
 * itself, so addItems appends to that list and then tells the adapter to redraw; items only
 * accumulate. The click listener goes straight to the inner ListView, so click positions follow
 * itemList order.
 */
package com.dorvalin.mobileshop.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorvalin.djhyuan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下拉选择菜单
 */
public class PopMenu extends PopupWindow {

	private ListView listView;
	private List<String> itemList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public PopMenu(Context context, int width) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.pop_menu, null);
		listView = (ListView) view.findViewById(R.id.pop_menu_list);
		adapter = new ArrayAdapter<String>(context, R.layout.pop_menu_item, itemList);
		listView.setAdapter(adapter);
		this.setContentView(view);
		this.setWidth(width);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// With a background drawable set, the focusable, outside-touchable popup closes when the
		// user taps outside it.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void addItems(String[] items) {
		Collections.addAll(itemList, items);
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
