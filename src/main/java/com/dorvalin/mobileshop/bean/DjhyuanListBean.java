/*
 * Holds a response whose result is a list of DjhyuanInfo entries with id, username, userType,
 * changePrice and sortName as strings.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

public class DjhyuanListBean extends BaseBean{

	private List<DjhyuanInfo> result;
	public List<DjhyuanInfo> getResult() {
		return result;
	}
	public void setResult(List<DjhyuanInfo> result) {
		this.result = result;
	}

	public static class DjhyuanInfo{
		private String id;
		private String username;
		/**
		 * A String here, while LoginActivity reads userType as an int and stores it that way.
		 */
		private String userType;
		private String changePrice;
		private String sortName;
		/**
		 * A boolean that defaults to false. Nothing in this class derives it from the other
		 * fields, so only setHeaditem changes it.
		 */
		private boolean headitem;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getUserType() {
			return userType;
		}
		public void setUserType(String userType) {
			this.userType = userType;
		}
		public String getChangePrice() {
			return changePrice;
		}
		public void setChangePrice(String changePrice) {
			this.changePrice = changePrice;
		}
		public String getSortName() {
			return sortName;
		}
		public void setSortName(String sortName) {
			this.sortName = sortName;
		}
		public boolean isHeaditem() {
			return headitem;
		}
		public void setHeaditem(boolean headitem) {
			this.headitem = headitem;
		}
	}
}
