/*
 * Shows a product's specification values, one TextView per field, from a PrdDetail object. The
 * argument constructor also stores that object in the arguments bundle. onCreateView always reads
 * the object back from the arguments, so the screen is rebuilt from the bundle even when the
 * fragment is recreated with the empty constructor.
 */
package com.dorvalin.mobileshop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.bean.PrdDetailBean;

public class PrdCanshuFragment extends BaseFragment {

	// 控件

	private TextView tv_wangluozhishi;
	private TextView tv_pingmuchicun;
	private TextView tv_cpu;
	private TextView tv_shexiangtou;
	private TextView tv_caozuoxitong;
	private TextView tv_fenbianlv;
	private TextView tv_neicun;
	private TextView tv_kamoleixing;

	private View view;
	/**
	 * Set by the constructor but overwritten from the arguments in onCreateView, which is the copy
	 * actually displayed.
	 */
	private PrdDetailBean.PrdDetail prdDetail;

	public PrdCanshuFragment() {
	}

	/**
	 * PrdDetail must be Serializable for putSerializable; the bundle is what survives recreation.
	 */
	public PrdCanshuFragment(PrdDetailBean.PrdDetail prdDetail) {
		this.prdDetail = prdDetail;
		Bundle bundle = new Bundle();
		bundle.putSerializable("prdDetail", prdDetail);
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Precondition: arguments holding "prdDetail" must exist, or getArguments() returns null
		// and this line throws.
		prdDetail = (PrdDetailBean.PrdDetail) getArguments().getSerializable("prdDetail");
		view = inflater.inflate(R.layout.fragment_prd_canhu, container, false);
		tv_wangluozhishi = (TextView) view.findViewById(R.id.tv_wangluozhishi);
		tv_wangluozhishi.setText(prdDetail.getNetwork());
		tv_pingmuchicun = (TextView) view.findViewById(R.id.tv_pingmuchicun);
		tv_pingmuchicun.setText(prdDetail.getScreenSize());
		tv_cpu = (TextView) view.findViewById(R.id.tv_cpu);
		tv_cpu.setText(prdDetail.getGoodsCode());
		tv_shexiangtou = (TextView) view.findViewById(R.id.tv_shexiangtou);
		tv_shexiangtou.setText(prdDetail.getGoodsCode());
		tv_caozuoxitong = (TextView) view.findViewById(R.id.tv_caozuoxitong);
		tv_caozuoxitong.setText(prdDetail.getSystem());
		tv_fenbianlv = (TextView) view.findViewById(R.id.tv_fenbianlv);
		tv_fenbianlv.setText(prdDetail.getRatio());
		tv_neicun = (TextView) view.findViewById(R.id.tv_neicun);
		tv_neicun.setText(prdDetail.getRam());
		tv_kamoleixing = (TextView) view.findViewById(R.id.tv_kamoleixing);
		tv_kamoleixing.setText(prdDetail.getStitle());

		return view;
	}

}
