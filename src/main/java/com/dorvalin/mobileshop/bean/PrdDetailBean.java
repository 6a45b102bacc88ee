/*
 * Holds a response whose result is one PrdDetail, a set of string fields describing a single
 * product. PrdXiangqingFragment receives it through its arguments and renders contents as HTML.
 */
package com.dorvalin.mobileshop.bean;

import java.io.Serializable;

public class PrdDetailBean extends BaseBean{

	private PrdDetail result;
	public PrdDetail getResult() {
		return result;
	}
	public void setResult(PrdDetail result) {
		this.result = result;
	}

	/**
	 * Serializable so PrdXiangqingFragment can put it in its arguments Bundle and read it back in
	 * onCreateView. Any field added here must be serializable too; all current fields are Strings.
	 */
	public static class PrdDetail implements Serializable{
		private String id;
		private String title;
		private String stitle;
		private String imgUrl;
		/**
		 * Passed to Html.fromHtml by PrdXiangqingFragment, so markup in this value is rendered
		 * rather than shown as text.
		 */
		private String contents;
		private String network;
		private String screenSize;
		private String goodsCode;
		private String system;
		private String ratio;
		private String ram;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getStitle() {
			return stitle;
		}
		public void setStitle(String stitle) {
			this.stitle = stitle;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
		public String getContents() {
			return contents;
		}
		public void setContents(String contents) {
			this.contents = contents;
		}
		public String getNetwork() {
			return network;
		}
		public void setNetwork(String network) {
			this.network = network;
		}
		public String getScreenSize() {
			return screenSize;
		}
		public void setScreenSize(String screenSize) {
			this.screenSize = screenSize;
		}
		public String getGoodsCode() {
			return goodsCode;
		}
		public void setGoodsCode(String goodsCode) {
			this.goodsCode = goodsCode;
		}
		public String getSystem() {
			return system;
		}
		public void setSystem(String system) {
			this.system = system;
		}
		public String getRatio() {
			return ratio;
		}
		public void setRatio(String ratio) {
			this.ratio = ratio;
		}
		public String getRam() {
			return ram;
		}
		public void setRam(String ram) {
			this.ram = ram;
		}
	}
}
