/*
 * Holds a response whose result is a list of PrdList entries, each with id, title, stitle, imgUrl
 * and a nested SellerGoodsSize carrying two prices.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

public class PrdListBean extends BaseBean{

	private List<PrdList> result;
	public List<PrdList> getResult() {
		return result;
	}
	public void setResult(List<PrdList> result) {
		this.result = result;
	}

	public static class PrdList{
		private String id;
		private String title;
		private String stitle;
		private String imgUrl;
		/**
		 * Null when not set, so check it before reading prices.
		 */
		private SellerGoodsSize sellerGoodsSize;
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
		public SellerGoodsSize getSellerGoodsSize() {
			return sellerGoodsSize;
		}
		public void setSellerGoodsSize(SellerGoodsSize sellerGoodsSize) {
			this.sellerGoodsSize = sellerGoodsSize;
		}
	}

	/**
	 * Not the same type as CartListBean.SellerGoodsSize: this one has price1 and price2 but no id
	 * or title, and both prices are strings.
	 */
	public static class SellerGoodsSize{
		private String price1;
		private String price2;
		public String getPrice1() {
			return price1;
		}
		public void setPrice1(String price1) {
			this.price1 = price1;
		}
		public String getPrice2() {
			return price2;
		}
		public void setPrice2(String price2) {
			this.price2 = price2;
		}
	}
}
