/*
 * Holds one order record. DealDetail carries the order-level fields, a single UsersExp with name,
 * phone and address strings, and a list of Children lines, each pointing at a SellerGoods. The
 * nested SellerGoods adds stitle and is a separate type from CartListBean.SellerGoods despite the
 * shared name. Order-level amounts are doubles while per-line values are strings, so combining
 * them needs parsing.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

public class DealDetailBean extends BaseBean{

	private DealDetail result;
	public DealDetail getResult() {
		return result;
	}
	public void setResult(DealDetail result) {
		this.result = result;
	}

	public static class DealDetail{
		private String id;
		private String ordersNo;
		private String dates;
		private String info;
		/**
		 * downPrice and zmoney are primitive doubles, so a missing value reads as 0.0, not null.
		 */
		private double downPrice;
		private double zmoney;
		private UsersExp usersExp;
		/**
		 * Null until set, so check it before iterating; an empty list means the order has no
		 * lines.
		 */
		private List<Children> children;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getOrdersNo() {
			return ordersNo;
		}
		public void setOrdersNo(String ordersNo) {
			this.ordersNo = ordersNo;
		}
		public String getDates() {
			return dates;
		}
		public void setDates(String dates) {
			this.dates = dates;
		}
		public String getInfo() {
			return info;
		}
		public void setInfo(String info) {
			this.info = info;
		}
		public double getDownPrice() {
			return downPrice;
		}
		public void setDownPrice(double downPrice) {
			this.downPrice = downPrice;
		}
		public double getZmoney() {
			return zmoney;
		}
		public void setZmoney(double zmoney) {
			this.zmoney = zmoney;
		}
		public UsersExp getUsersExp() {
			return usersExp;
		}
		public void setUsersExp(UsersExp usersExp) {
			this.usersExp = usersExp;
		}
		public List<Children> getChildren() {
			return children;
		}
		public void setChildren(List<Children> children) {
			this.children = children;
		}
	}

	public static class UsersExp{
		private String names;
		private String tel;
		private String address;
		public String getNames() {
			return names;
		}
		public void setNames(String names) {
			this.names = names;
		}
		public String getTel() {
			return tel;
		}
		public void setTel(String tel) {
			this.tel = tel;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
	}

	public static class Children{
		private String id;
		private SellerGoods sellerGoods;
		/**
		 * The count and vipprice are strings here, while CartListBean keeps its count as an int.
		 * For example, a line total from "3" and "9.90" needs both parsed before multiplying to
		 * get 29.7.
		 */
		private String sellerGoodsNums;
		private String vipprice;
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
		public String getSellerGoodsNums() {
			return sellerGoodsNums;
		}
		public void setSellerGoodsNums(String sellerGoodsNums) {
			this.sellerGoodsNums = sellerGoodsNums;
		}
		public String getVipprice() {
			return vipprice;
		}
		public void setVipprice(String vipprice) {
			this.vipprice = vipprice;
		}
	}

	/**
	 * Declared separately from CartListBean.SellerGoods; it has the same fields plus stitle and
	 * cannot be used in its place.
	 */
	public static class SellerGoods{
		private String id;
		private String imgUrl;
		private String title;
		private String stitle;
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
		public String getStitle() {
			return stitle;
		}
		public void setStitle(String stitle) {
			this.stitle = stitle;
		}
	}
}
