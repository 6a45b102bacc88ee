/*
 * Holds a response whose result is a list of Yanse entries with id, title and imgUrl strings;
 * these are the same fields as CartListBean.SellerGoodsColor, but in a separate type.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

public class YanseBean extends BaseBean{

	private List<Yanse> result;
	public List<Yanse> getResult() {
		return result;
	}
	public void setResult(List<Yanse> result) {
		this.result = result;
	}

	public static class Yanse{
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
