/*
 * Holds a response whose result is a list of Guige entries, each with a double price2 and a nested
 * GoodsSize that holds only kuNums.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

public class GuigeBean extends BaseBean{

	private List<Guige> result;
	public List<Guige> getResult() {
		return result;
	}
	public void setResult(List<Guige> result) {
		this.result = result;
	}

	public static class Guige{
		private String id;
		private String title;
		/**
		 * A double here, where CartListBean and PrdListBean keep price2 as a String; a missing
		 * value reads as 0.0.
		 */
		private double price2;
		private GoodsSize goodsSize;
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
		public double getPrice2() {
			return price2;
		}
		public void setPrice2(double price2) {
			this.price2 = price2;
		}
		public GoodsSize getGoodsSize() {
			return goodsSize;
		}
		public void setGoodsSize(GoodsSize goodsSize) {
			this.goodsSize = goodsSize;
		}
	}

	public static class GoodsSize{
		/**
		 * A String, so comparing it with a requested quantity means parsing it first.
		 */
		private String kuNums;
		public String getKuNums() {
			return kuNums;
		}
		public void setKuNums(String kuNums) {
			this.kuNums = kuNums;
		}
	}
}
