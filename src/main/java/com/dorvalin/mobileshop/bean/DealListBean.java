/*
 * Holds a list response in which each entry describes one order: its own identifiers, money fields
 * and dates as strings, plus one nested UsersExp and one SellerGoods record. The outer bean
 * extends BaseBean and adds only the result list, so the data forms a three-level tree with the
 * list at the root. The three nested classes are static and implement Serializable, so a DealInfo
 * together with its two children can be written with Java serialization; whether the outer bean
 * can be depends on BaseBean.
 */
package com.dorvalin.mobileshop.bean;

import java.io.Serializable;
import java.util.List;

public class DealListBean extends BaseBean{

	/**
	 * Stays null until set, so callers reading getResult must allow for a missing list as well as
	 * an empty one.
	 */
	private List<DealInfo> result;
	
	public List<DealInfo> getResult() {
		return result;
	}

	public void setResult(List<DealInfo> result) {
		this.result = result;
	}

	/**
	 * Every value, including the money and count fields, is kept as a String, so any sum or
	 * comparison needs a parse first, and a field that is never set reads null rather than zero.
	 */
	public static class DealInfo implements Serializable{
		private UsersExp usersExp;
		private String downPrice;
		private String id;
		private String info;
		private String isPay;
		private String ordersNo;
		private String postMoney;
		private SellerGoods sellerGoods;
		private String sellerGoodsNums;
		private String sendDates;
		private String zmoney;
		public UsersExp getUsersExp() {
			return usersExp;
		}
		public void setUsersExp(UsersExp usersExp) {
			this.usersExp = usersExp;
		}
		public String getDownPrice() {
			return downPrice;
		}
		public void setDownPrice(String downPrice) {
			this.downPrice = downPrice;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getInfo() {
			return info;
		}
		public void setInfo(String info) {
			this.info = info;
		}
		public String getIsPay() {
			return isPay;
		}
		public void setIsPay(String isPay) {
			this.isPay = isPay;
		}
		public String getOrdersNo() {
			return ordersNo;
		}
		public void setOrdersNo(String ordersNo) {
			this.ordersNo = ordersNo;
		}
		public String getPostMoney() {
			return postMoney;
		}
		public void setPostMoney(String postMoney) {
			this.postMoney = postMoney;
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
		public String getSendDates() {
			return sendDates;
		}
		public void setSendDates(String sendDates) {
			this.sendDates = sendDates;
		}
		public String getZmoney() {
			return zmoney;
		}
		public void setZmoney(String zmoney) {
			this.zmoney = zmoney;
		}
	}
	
	/**
	 * Held by reference from a DealInfo, so one instance can be shared by several orders, and a
	 * change through a setter is then seen by all of them.
	 */
	public static class UsersExp implements Serializable{
		private String address;
		private String id;
		private String names;
		private String postCode;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getNames() {
			return names;
		}
		public void setNames(String names) {
			this.names = names;
		}
		public String getPostCode() {
			return postCode;
		}
		public void setPostCode(String postCode) {
			this.postCode = postCode;
		}
	}
	
	/**
	 * Carries the goods record: two separate price strings (price0 and price1), several count
	 * strings and the toAct to toTo3 group. The setters copy all of them in as given, with no
	 * checking or conversion.
	 */
	public static class SellerGoods implements Serializable{
		/**
		 * This id is separate from DealInfo.id and UsersExp.id, and nothing in these classes ties
		 * the three together.
		 */
		private String id;
		private String imgUrl;
		private String kuNums;
		private String orders;
		private String price0;
		private String price1;
		private String replyNums;
		private String saleNums;
		private String stitle;
		private String title;
		private String toAct;
		private String toCu;
		private String toIndex;
		private String toTo1;
		private String toTo2;
		private String toTo3;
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
		public String getKuNums() {
			return kuNums;
		}
		public void setKuNums(String kuNums) {
			this.kuNums = kuNums;
		}
		public String getOrders() {
			return orders;
		}
		public void setOrders(String orders) {
			this.orders = orders;
		}
		public String getPrice0() {
			return price0;
		}
		public void setPrice0(String price0) {
			this.price0 = price0;
		}
		public String getPrice1() {
			return price1;
		}
		public void setPrice1(String price1) {
			this.price1 = price1;
		}
		public String getReplyNums() {
			return replyNums;
		}
		public void setReplyNums(String replyNums) {
			this.replyNums = replyNums;
		}
		public String getSaleNums() {
			return saleNums;
		}
		public void setSaleNums(String saleNums) {
			this.saleNums = saleNums;
		}
		public String getStitle() {
			return stitle;
		}
		public void setStitle(String stitle) {
			this.stitle = stitle;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getToAct() {
			return toAct;
		}
		public void setToAct(String toAct) {
			this.toAct = toAct;
		}
		public String getToCu() {
			return toCu;
		}
		public void setToCu(String toCu) {
			this.toCu = toCu;
		}
		public String getToIndex() {
			return toIndex;
		}
		public void setToIndex(String toIndex) {
			this.toIndex = toIndex;
		}
		public String getToTo1() {
			return toTo1;
		}
		public void setToTo1(String toTo1) {
			this.toTo1 = toTo1;
		}
		public String getToTo2() {
			return toTo2;
		}
		public void setToTo2(String toTo2) {
			this.toTo2 = toTo2;
		}
		public String getToTo3() {
			return toTo3;
		}
		public void setToTo3(String toTo3) {
			this.toTo3 = toTo3;
		}
	}
}
