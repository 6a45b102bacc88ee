/*
 * Bottom popup with edit and delete actions for an address, plus a cancel button. The constructor
 * inflates the layout and sends edit and delete clicks to the caller's listener, while cancel only
 * dismisses. It then sets the size, focus, animation and a translucent background. A touch
 * listener on the root view closes the popup when a finger lifts above the top of the pop_layout
 * panel, so taps on the dimmed area around the buttons dismiss it.
 */
package com.dorvalin.mobileshop.person;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dorvalin.djhyuan.R;

/**
 * 地址编辑、删除popuwindow
 */
public class SelectPicPopupWindow extends PopupWindow {

	private Button btn_edit_adds,btn_delete_adds,btn_cancel;

	private View mMenuView;

	public SelectPicPopupWindow(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_pic_popup, null);
		btn_edit_adds = (Button)mMenuView.findViewById(R.id.btn_edit_adds);
		btn_delete_adds = (Button)mMenuView.findViewById(R.id.btn_delete_adds);
		btn_cancel = (Button)mMenuView.findViewById(R.id.btn_cancel);
		//取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//销毁弹出框
				dismiss();
			}
		});
		//设置按钮监听
		btn_edit_adds.setOnClickListener(itemsOnClick);
		// Edit and delete share one caller listener, which must tell them apart by view id;
		// nothing here dismisses the popup after either click.
		btn_delete_adds.setOnClickListener(itemsOnClick);
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// getTop is measured from the top of mMenuView, the same origin as event.getY for
				// a touch on mMenuView. Example: with the panel top at 800 px, lifting at y=300
				// dismisses, and lifting at y=900 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Returning true consumes every touch that reaches the root view, including
				// touches inside the panel that no button handles.
				return true;
			}
		});
	}

}
