/*
 * Holds one purchase record as plain fields: id, total, code, date, remark, currency, rate,
 * payment terms, address and two names. Every field has a getter and setter that read or assign it
 * directly, with no checks.
 */
package com.b2b.model;

import java.util.Date;

public class Purchase {
	
	private long pu_id;
	/**
	 * pu_id and pu_total are primitives, so an unset record reads 0 for both.
	 */
	private int pu_total;
	private String pu_code;
	/**
	 * The setter stores the caller's Date reference as is, so later changes to that object show
	 * through getPu_date.
	 */
	private Date pu_date;
	private String pu_remark;
	private String pu_currency;
	/**
	 * Boxed Float, so the rate can be null and unboxing an unset value throws
	 * NullPointerException.
	 */
	private Float pu_rate;
	private String pu_payments;
	private String pu_address;
	private String en_name;
	private String vendName;
	public long getPu_id() {
		return pu_id;
	}
	
	public int getPu_total() {
		return pu_total;
	}
	public void setPu_total(int pu_total) {
		this.pu_total = pu_total;
	}
	public void setPu_id(long pu_id) {
		this.pu_id = pu_id;
	}
	public String getPu_code() {
		return pu_code;
	}
	public void setPu_code(String pu_code) {
		this.pu_code = pu_code;
	}
	public Date getPu_date() {
		return pu_date;
	}
	public void setPu_date(Date pu_date) {
		this.pu_date = pu_date;
	}
	public String getPu_remark() {
		return pu_remark;
	}
	public void setPu_remark(String pu_remark) {
		this.pu_remark = pu_remark;
	}
	public String getPu_currency() {
		return pu_currency;
	}
	public void setPu_currency(String pu_currency) {
		this.pu_currency = pu_currency;
	}
	
	public Float getPu_rate() {
		return pu_rate;
	}
	public void setPu_rate(Float pu_rate) {
		this.pu_rate = pu_rate;
	}
	public String getPu_payments() {
		return pu_payments;
	}
	public void setPu_payments(String pu_payments) {
		this.pu_payments = pu_payments;
	}
	public String getPu_address() {
		return pu_address;
	}
	public void setPu_address(String pu_address) {
		this.pu_address = pu_address;
	}
	public String getEn_name() {
		return en_name;
	}
	public void setEn_name(String en_name) {
		this.en_name = en_name;
	}

	public String getVendName() {
		return vendName;
	}
	public void setVendName(String vendName) {
		this.vendName = vendName;
	}

}
