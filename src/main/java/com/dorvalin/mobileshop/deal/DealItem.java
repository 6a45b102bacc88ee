/*
 * A flat record for one order row: id, order number, title, image, total, goods count and a name,
 * all strings, plus a selected flag.
 */
package com.dorvalin.mobileshop.deal;

public class DealItem{

	private String id;
	private String ordersNo;
	private String title;
	private String imgUrl;
	/**
	 * A String here, while DealDetailBean.DealDetail keeps zmoney as a double.
	 */
	private String zmoney;
	private String goodsNums;
	private String shrenName;
	/**
	 * False on a new instance until setSelected changes it.
	 */
	private boolean selected;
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
	public String getZmoney() {
		return zmoney;
	}
	public void setZmoney(String zmoney) {
		this.zmoney = zmoney;
	}
	public String getGoodsNums() {
		return goodsNums;
	}
	public void setGoodsNums(String goodsNums) {
		this.goodsNums = goodsNums;
	}
	public String getShrenName() {
		return shrenName;
	}
	public void setShrenName(String shrenName) {
		this.shrenName = shrenName;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
