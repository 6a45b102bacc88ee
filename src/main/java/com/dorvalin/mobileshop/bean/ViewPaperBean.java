/*
 * A plain holder for one pager's state: its page views, the ViewPagerAdapter built over them, the
 * indicator images, a count and the current index. Nothing here keeps these in step, so code that
 * changes views must also update the adapter and points itself.
 */
package com.dorvalin.mobileshop.bean;

import android.view.View;
import android.widget.ImageView;
import com.dorvalin.mobileshop.fragment.ViewPagerAdapter;
import java.util.List;

public class ViewPaperBean{

	private int topImageCount;
	private List<View> views;
	private ViewPagerAdapter vpAdapter;
	private ImageView[] points;
	/**
	 * Starts at 0 and is not checked against the length of points or views.
	 */
	private int currentIndex;
	public int getTopImageCount() {
		return topImageCount;
	}
	public void setTopImageCount(int topImageCount) {
		this.topImageCount = topImageCount;
	}
	public List<View> getViews() {
		return views;
	}
	public void setViews(List<View> views) {
		this.views = views;
	}
	public ViewPagerAdapter getVpAdapter() {
		return vpAdapter;
	}
	public void setVpAdapter(ViewPagerAdapter vpAdapter) {
		this.vpAdapter = vpAdapter;
	}
	public ImageView[] getPoints() {
		return points;
	}
	public void setPoints(ImageView[] points) {
		this.points = points;
	}
	public int getCurrentIndex() {
		return currentIndex;
	}
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
}
