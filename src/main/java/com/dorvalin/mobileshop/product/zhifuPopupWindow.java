/*
 * Builds a bottom popup offering six payment options whose clicks all go to one listener supplied
 * by the caller, while the cancel button simply closes the popup. The constructor inflates the
 * layout, attaches the listeners, then sets full width, content height, focus, an animation style
 * and a translucent dark background. A touch listener on the root view closes the popup when a tap
 * is released above the options panel.
 */
package com.dorvalin.mobileshop.product;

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
 * 支付方式popuwindow
 */
public class zhifuPopupWindow extends PopupWindow {
	
	/**
	 * Kept only to attach listeners in the constructor.
	 */
	private Button btn_zhifubao,btn_yinlian,btn_weixin,btn_dianziquan,btn_wuka,btn_gaoxiao,btn_cancel;
	
	/**
	 * Root of the inflated layout; the touch check below measures positions within it.
	 */
	private View mMenuView;
	
	public zhifuPopupWindow(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.zhifuwindow_item, null);
		btn_zhifubao = (Button)mMenuView.findViewById(R.id.btn_zhifubao);
		btn_yinlian = (Button)mMenuView.findViewById(R.id.btn_yinlian);
		btn_weixin = (Button)mMenuView.findViewById(R.id.btn_weixin);
		btn_dianziquan = (Button)mMenuView.findViewById(R.id.btn_dianziquan);
		btn_wuka = (Button)mMenuView.findViewById(R.id.btn_wuka);
		btn_gaoxiao = (Button)mMenuView.findViewById(R.id.btn_gaoxiao);
		btn_cancel = (Button)mMenuView.findViewById(R.id.btn_cancel);
		//取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			// Cancel is handled here and never reaches the caller's listener.
			public void onClick(View v) {
				//销毁弹出框
				dismiss();
			}
		});
		//设置按钮监听
		btn_zhifubao.setOnClickListener(itemsOnClick);
		// One listener serves all six buttons, so the caller tells them apart by view id.
		btn_yinlian.setOnClickListener(itemsOnClick);
		btn_weixin.setOnClickListener(itemsOnClick);
	    btn_dianziquan.setOnClickListener(itemsOnClick);
		btn_wuka.setOnClickListener(itemsOnClick);
		btn_gaoxiao.setOnClickListener(itemsOnClick);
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
			// Returning true consumes every touch on the root view, not only taps that dismiss.
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top is measured inside mMenuView, the same frame as event.getY, so
				// with a top of 600 a tap released at y 200 dismisses the popup and one at y 700
				// does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				return true;
			}
		});
	}

}
