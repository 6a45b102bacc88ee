/*
 * A flat record of one cart line, with every value as a plain string. It holds the ids of the cart
 * row, goods, size and color, plus the title, image, price and count shown for the line and the
 * guige and yanse texts.
 */
package com.dorvalin.mobileshop.cart;

import java.io.Serializable;

/**
 * Serializable, so it can be placed in an Intent or Bundle; all fields are Strings or a boolean.
 */
public class CartItem implements Serializable{

	private String cartId;
	private String goodsId;
	private String title;
	private String imageUrl;
	/**
	 * price and count are both strings. For example, a line total from "12.50" and "2" needs both
	 * parsed to give 25.0.
	 */
	private String price;
	private String count;
	private String guige;
	private String yanse;
	private String sizeId;
	private String colorId;
	private boolean selected;
	public String getCartId() {
		return cartId;
	}
	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getGuige() {
		return guige;
	}
	public void setGuige(String guige) {
		this.guige = guige;
	}
	public String getYanse() {
		return yanse;
	}
	public void setYanse(String yanse) {
		this.yanse = yanse;
	}
	public String getSizeId() {
		return sizeId;
	}
	public void setSizeId(String sizeId) {
		this.sizeId = sizeId;
	}
	public String getColorId() {
		return colorId;
	}
	public void setColorId(String colorId) {
		this.colorId = colorId;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
