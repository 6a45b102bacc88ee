/*
 * Holds the list behind HomePdtAdapter, which shows each item's title and the first ';'-separated
 * part of imgUrl.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

public class HomePdtBean extends BaseBean{

	private List<HomeBeanItem> result;
	public List<HomeBeanItem> getResult() {
		return result;
	}
	public void setResult(List<HomeBeanItem> result) {
		this.result = result;
	}

	public static class HomeBeanItem{
		private String title;
		private int level;
		private String str;
		/**
		 * May hold several paths joined by ';'; HomePdtAdapter splits on ';' and uses index 0.
		 */
		private String imgUrl;
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public int getLevel() {
			return level;
		}
		public void setLevel(int level) {
			this.level = level;
		}
		public String getStr() {
			return str;
		}
		public void setStr(String str) {
			this.str = str;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
	}
}
