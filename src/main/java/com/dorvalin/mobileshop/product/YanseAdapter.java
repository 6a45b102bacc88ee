/*
 * Feeds the colour grid, drawing each colour's title in its own cell and styling the cell at the
 * stored selection differently from the rest. The list is the caller's own object, so its contents
 * appear after the caller notifies, and the caller reads getSelection to find the chosen colour.
 */
package com.dorvalin.mobileshop.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.bean.YanseBean;

import java.util.List;

/**
 * 产品规格颜色列表adapter
 */
public class YanseAdapter extends BaseAdapter{

	private List<YanseBean.Yanse> yanseList ;
	Context context;
	/**
	 * Starts at 0, so the first colour is highlighted and used on confirm even if never clicked;
	 * it is not reset when the list is refilled.
	 */
	private int selection=0;//指定位置的背景被更改;
	
	public YanseAdapter(Context mContext,List<YanseBean.Yanse> yanseList){
		this.context = mContext;
		this.yanseList = yanseList;
	}
	
	@Override
	public int getCount() {
		return yanseList.size();
	}

	@Override
	public Object getItem(int position) {
		return yanseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is built on every call, so both branches below set the background and text
		// colour.
		View view = LayoutInflater.from(context).inflate(R.layout.item_prd_select, null);
		TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
		if(position == selection){
			//用于表示此项被选中,并更改背景;
			tv_name.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_projection_card_selector);
			tv_name.setTextColor(context.getResources().getColor(com.baidu.navisdk.R.color.bnav_newer_guide_dialog));
		}else{
			tv_name.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_assist_progress);
			tv_name.setTextColor(context.getResources().getColor(com.baidu.navisdk.R.color.nsdk_color_download_suspend));
		}
		tv_name.setText(yanseList.get(position).getTitle());
		return view;
	}

	
	//设置选中
	public void setSelection(int position){
        // Redrawing the grid restyles every cell, so the previous highlight is cleared in the same
        // pass.
        selection = position;  
        this.notifyDataSetChanged();   
    }
	
	//获取选中的位置
	public int getSelection(){
		return selection; 
	}
}
