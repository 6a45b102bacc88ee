/*
 * Holds a response whose result is a list of entries with star, dates and content.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

public class CommentBean extends BaseBean{

	private List<CommentInfo> result;
	public List<CommentInfo> getResult() {
		return result;
	}
	public void setResult(List<CommentInfo> result) {
		this.result = result;
	}

	public static class CommentInfo{
		/**
		 * star and dates are strings, so a numeric rating or date ordering requires the caller to
		 * parse them.
		 */
		private String star;
		private String dates;
		private String content;
		public String getStar() {
			return star;
		}
		public void setStar(String star) {
			this.star = star;
		}
		public String getDates() {
			return dates;
		}
		public void setDates(String dates) {
			this.dates = dates;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
}
