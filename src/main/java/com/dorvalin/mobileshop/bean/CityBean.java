/*
 * Holds a response whose result is a list of id and name pairs, both strings; result stays null
 * until setResult is called.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

public class CityBean extends BaseBean{

	private List<CityInfo> result;
	public List<CityInfo> getResult() {
		return result;
	}
	public void setResult(List<CityInfo> result) {
		this.result = result;
	}

	public static class CityInfo{
		private String id;
		private String name;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
}
