/*
 * ListView with a pull-to-refresh header and a load-more footer. The header text's height is the
 * visible pull distance, and drags at the top change it by deltaY / 1.8. Releasing past
 * mHeaderHeight calls onRefresh and holds the header open until stopRefresh. Upward drags at the
 * last row add up in mPullUp, and releasing after more than mHeaderHeight, or tapping the footer,
 * calls onLoadMore once until stopLoadMore.
 */
package com.dorvalin.mobileshop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalin.djhyuan.R;

/**
 * 下拉刷新、上拉加载更多的ListView，第0行是刷新头
 */
public class XListView extends ListView {

	private TextView mHeaderText;
	private TextView mFooterText;
	private IXListViewListener mListener;
	/**
	 * The mEnable flags are switches the owner sets. mPullRefreshing and mPullLoading stop a
	 * second refresh or load from starting before the matching stop call.
	 */
	private boolean mEnablePullRefresh = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	/**
	 * -1 means no gesture is being tracked; onTouchEvent reseeds it from the first event it gets.
	 */
	private float mLastY = -1;
	/**
	 * Upward finger distance in pixels, summed over one gesture while the last row is visible.
	 */
	private float mPullUp = 0;
	private int mHeaderHeight;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, for example 180 px at density 3; it is both the release threshold and
		// the height the header holds while refreshing.
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderText = (TextView) header.findViewById(R.id.xlistview_header_text);
		setVisibleHeight(0);
		// Added as a non-selectable header, so adapter position 0 is always this header.
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterText = (TextView) footer.findViewById(R.id.xlistview_footer_text);
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears any pending load and resets the footer to its idle label.
			mPullLoading = false;
			mFooterText.setText("查看更多");
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			mFooterText.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterText.setText("查看更多");
		}
	}

	private int getVisibleHeight() {
		// Relies on the header layout giving mHeaderText LinearLayout params with an explicit
		// height.
		return mHeaderText.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		// Clamped at zero so that upward drags never give a negative height.
		lp.height = height < 0 ? 0 : height;
		mHeaderText.setLayoutParams(lp);
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterText.setText("正在加载...");
			// mListener must be set before the footer is tapped or a pull-up is released.
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down; a 90 px downward move adds 50 px to the header.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header grows on downward moves, or shrinks while already open, only when the
			// header row is the first visible position.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / 1.8f));
				if (!mPullRefreshing) {
					mHeaderText.setText(getVisibleHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
				}
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				mPullUp -= deltaY;
			}
			break;
		// Any other action, such as up or cancel, ends the gesture.
		default:
			mLastY = -1;
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0) {
				// Example with mHeaderHeight 180: releasing at 200 starts a refresh and the header
				// settles at 180, while releasing at 150 collapses it to 0.
				if (!mPullRefreshing && getVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderText.setText("正在刷新...");
					mListener.onRefresh();
				}
				setVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			if (mPullUp > mHeaderHeight) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		// The event always reaches ListView as well, so normal scrolling still works during pulls.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
