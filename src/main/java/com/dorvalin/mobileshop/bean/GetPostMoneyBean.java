/*
 * Wraps a single Data record under result, beside whatever BaseBean carries: score strings, a
 * contact number and two double amounts, payMoneyLess and postMoney.
 */
package com.dorvalin.mobileshop.bean;

public class GetPostMoneyBean extends BaseBean{

	private Data result;

	public Data getResult() {
		return result;
	}

	public void setResult(Data result) {
		this.result = result;
	}

	/**
	 * Data is an inner class, not a static one, so creating it with new needs an enclosing
	 * GetPostMoneyBean instance. Unlike the records in the other beans, it does not implement
	 * Serializable.
	 */
	public class Data{
		private String calDate;
		private String id;
		private String inviteScore;
		private String inviteScoreBuy;
		/**
		 * The two amounts are primitive doubles, so an unset value reads as 0.0 rather than null
		 * and cannot be told apart from a real zero.
		 */
		private double payMoneyLess;
		private double postMoney;
		private String regScore;
		private String regScoreBuy;
		private String tel;
		
		public String getCalDate() {
			return calDate;
		}
		public void setCalDate(String calDate) {
			this.calDate = calDate;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getInviteScore() {
			return inviteScore;
		}
		public void setInviteScore(String inviteScore) {
			this.inviteScore = inviteScore;
		}
		public String getInviteScoreBuy() {
			return inviteScoreBuy;
		}
		public void setInviteScoreBuy(String inviteScoreBuy) {
			this.inviteScoreBuy = inviteScoreBuy;
		}
		public double getPayMoneyLess() {
			return payMoneyLess;
		}
		public void setPayMoneyLess(double payMoneyLess) {
			this.payMoneyLess = payMoneyLess;
		}
		public double getPostMoney() {
			return postMoney;
		}
		public void setPostMoney(double postMoney) {
			this.postMoney = postMoney;
		}
		public String getRegScore() {
			return regScore;
		}
		public void setRegScore(String regScore) {
			this.regScore = regScore;
		}
		public String getRegScoreBuy() {
			return regScoreBuy;
		}
		public void setRegScoreBuy(String regScoreBuy) {
			this.regScoreBuy = regScoreBuy;
		}
		public String getTel() {
			return tel;
		}
		public void setTel(String tel) {
			this.tel = tel;
		}
	}
}
