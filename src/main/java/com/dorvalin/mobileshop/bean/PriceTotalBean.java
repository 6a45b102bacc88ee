/*
 * Wraps a list of PriceTotalInfo records under result, each with a date string, a state string, a
 * money amount and five numbered totalPay amounts.
 */
package com.dorvalin.mobileshop.bean;

import java.io.Serializable;
import java.util.List;

public class PriceTotalBean extends BaseBean{

	private List<PriceTotalInfo> result;
	
	public List<PriceTotalInfo> getResult() {
		return result;
	}

	public void setResult(List<PriceTotalInfo> result) {
		this.result = result;
	}

	/**
	 * This nested type is distinct from PriceTotalBean2.PriceTotalInfo even though the fields
	 * match, so a record from one bean cannot be stored in the other without copying it field by
	 * field.
	 */
	public static class PriceTotalInfo implements Serializable{
		private String dates;
		private String id;
		/**
		 * money and the totalPay fields are primitive doubles that read 0.0 when never set, while
		 * the String fields read null.
		 */
		private double money;
		private String state;
		private double totalPay1;
		private double totalPay2;
		private double totalPay3;
		private double totalPay4;
		private double totalPay5;
		
		public String getDates() {
			return dates;
		}
		public void setDates(String dates) {
			this.dates = dates;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public double getMoney() {
			return money;
		}
		public void setMoney(double money) {
			this.money = money;
		}
		public String getState() {
			return state;
		}
		public void setState(String state) {
			this.state = state;
		}
		public double getTotalPay1() {
			return totalPay1;
		}
		public void setTotalPay1(double totalPay1) {
			this.totalPay1 = totalPay1;
		}
		public double getTotalPay2() {
			return totalPay2;
		}
		public void setTotalPay2(double totalPay2) {
			this.totalPay2 = totalPay2;
		}
		public double getTotalPay3() {
			return totalPay3;
		}
		public void setTotalPay3(double totalPay3) {
			this.totalPay3 = totalPay3;
		}
		public double getTotalPay4() {
			return totalPay4;
		}
		public void setTotalPay4(double totalPay4) {
			this.totalPay4 = totalPay4;
		}
		public double getTotalPay5() {
			return totalPay5;
		}
		public void setTotalPay5(double totalPay5) {
			this.totalPay5 = totalPay5;
		}
	}
}
