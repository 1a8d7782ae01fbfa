package com.erp.model;

/**
 * An account set (master) the user may log in to: ma_user is its code, ma_function its
 * display name.
 */
public class Master {
	private String ma_user;
	private String ma_function;

	public String getMa_user() {
		return ma_user;
	}

	public void setMa_user(String ma_user) {
		this.ma_user = ma_user;
	}

	public String getMa_function() {
		return ma_function;
	}

	public void setMa_function(String ma_function) {
		this.ma_function = ma_function;
	}
}
