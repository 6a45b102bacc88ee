/*
 * Shows a product's contents field as rendered HTML. The product arrives through the fragment
 * arguments, so it is still available when the framework re-creates the fragment.
 */
package com.dorvalin.mobileshop.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.bean.PrdDetailBean;

public class PrdXiangqingFragment extends BaseFragment {

	// 控件

	private TextView tv_xiangqing;

	private View view;
	private PrdDetailBean.PrdDetail prdDetail;

	/**
	 * The framework uses this constructor to re-create the fragment, and it restores the arguments
	 * Bundle along with it.
	 */
	public PrdXiangqingFragment() {
	}

	public PrdXiangqingFragment(PrdDetailBean.PrdDetail prdDetail) {
		this.prdDetail = prdDetail;
		Bundle bundle = new Bundle();
		bundle.putSerializable("prdDetail", prdDetail);
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Reads the product from the arguments rather than the field, because the field is empty
		// after the no-argument constructor. Without arguments, getArguments returns null and this
		// line throws.
		prdDetail = (PrdDetailBean.PrdDetail) getArguments().getSerializable("prdDetail");
		view = inflater.inflate(R.layout.fragment_prd_xiangqing, container, false);
		tv_xiangqing = (TextView) view.findViewById(R.id.tv_xiangqing);
		tv_xiangqing.setText(Html.fromHtml(prdDetail.getContents()));

		return view;
	}

}
