/*
 * Holds a cart response: each cartInfo ties one SellerGoods, one SellerGoodsSize and one
 * SellerGoodsColor to a quantity. The nested types are separate from the same-named ones in
 * DealDetailBean and PrdListBean, so values cannot be passed between those files without copying.
 * result stays null until setResult is called, so callers check it before iterating.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

public class CartListBean extends BaseBean{

	private List<cartInfo> result;
	public List<cartInfo> getResult() {
		return result;
	}
	public void setResult(List<cartInfo> result) {
		this.result = result;
	}

	public static class cartInfo{
		private String id;
		private SellerGoods sellerGoods;
		/**
		 * An int here, unlike the String counts in CartItem and in DealDetailBean.Children.
		 */
		private int sellerGoodsNums;
		private SellerGoodsSize sellerGoodsSize;
		private SellerGoodsColor sellerGoodsColor;
		/**
		 * Defaults to false on a new instance; only setSelected changes it.
		 */
		private boolean selected;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public SellerGoods getSellerGoods() {
			return sellerGoods;
		}
		public void setSellerGoods(SellerGoods sellerGoods) {
			this.sellerGoods = sellerGoods;
		}
		public int getSellerGoodsNums() {
			return sellerGoodsNums;
		}
		public void setSellerGoodsNums(int sellerGoodsNums) {
			this.sellerGoodsNums = sellerGoodsNums;
		}
		public SellerGoodsSize getSellerGoodsSize() {
			return sellerGoodsSize;
		}
		public void setSellerGoodsSize(SellerGoodsSize sellerGoodsSize) {
			this.sellerGoodsSize = sellerGoodsSize;
		}
		public SellerGoodsColor getSellerGoodsColor() {
			return sellerGoodsColor;
		}
		public void setSellerGoodsColor(SellerGoodsColor sellerGoodsColor) {
			this.sellerGoodsColor = sellerGoodsColor;
		}
		public boolean isSelected() {
			return selected;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	public static class SellerGoods{
		private String id;
		private String imgUrl;
		private String title;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}

	public static class SellerGoodsSize{
		private String id;
		private String title;
		/**
		 * Kept as a String, so any total must parse it first. Unlike PrdListBean's
		 * SellerGoodsSize, this one has no price1.
		 */
		private String price2;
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
		public String getPrice2() {
			return price2;
		}
		public void setPrice2(String price2) {
			this.price2 = price2;
		}
	}

	/**
	 * Has the same id, title and imgUrl as YanseBean.Yanse but is a distinct type, so values must
	 * be copied field by field between them.
	 */
	public static class SellerGoodsColor{
		private String id;
		private String title;
		private String imgUrl;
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
		public String getImgUrl() {
			return imgUrl;
		}
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
	}
}
