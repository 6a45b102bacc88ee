/*
 * Holds a response whose result is a list of entries, each carrying only an image URL string.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

public class BannerBean extends BaseBean{

	private List<Banner> result;
	public List<Banner> getResult() {
		return result;
	}
	public void setResult(List<Banner> result) {
		this.result = result;
	}

	public static class Banner{
		private String imgUrl;
		public String getImgUrl() {
			return imgUrl;
		}
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
	}
}
