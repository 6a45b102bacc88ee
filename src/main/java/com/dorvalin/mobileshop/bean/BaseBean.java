/*
 * Shared error and message fields inherited by the response beans; in the shown code, "ok" in
 * error marks success.
 */
package com.dorvalin.mobileshop.bean;

public class BaseBean{

	private String error;
	private String message;
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
