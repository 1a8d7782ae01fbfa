package com.b2b.model;

import java.util.Date;

/**
 * One row of the B2B price-change list (mobile/sale/changes): the order's terms and the new
 * ones. Plain holder; the date is bound from epoch milliseconds.
 */
public class PurchaseChange {
	private long pc_id;
	private String pc_code;
	private Date pc_date;
	private int pc_total;
	private String pc_remark;
	private String pc_currency;
	private Float pc_rate;
	private String pc_payments;
	private String pc_newcurrency;
	private Float pc_newrate;
	private String pc_newpayments;
	private String vendName;

	public long getPc_id() {
		return pc_id;
	}

	public void setPc_id(long pc_id) {
		this.pc_id = pc_id;
	}

	public String getPc_code() {
		return pc_code;
	}

	public void setPc_code(String pc_code) {
		this.pc_code = pc_code;
	}

	public Date getPc_date() {
		return pc_date;
	}

	public void setPc_date(Date pc_date) {
		this.pc_date = pc_date;
	}

	public int getPc_total() {
		return pc_total;
	}

	public void setPc_total(int pc_total) {
		this.pc_total = pc_total;
	}

	public String getPc_remark() {
		return pc_remark;
	}

	public void setPc_remark(String pc_remark) {
		this.pc_remark = pc_remark;
	}

	public String getPc_currency() {
		return pc_currency;
	}

	public void setPc_currency(String pc_currency) {
		this.pc_currency = pc_currency;
	}

	public Float getPc_rate() {
		return pc_rate;
	}

	public void setPc_rate(Float pc_rate) {
		this.pc_rate = pc_rate;
	}

	public String getPc_payments() {
		return pc_payments;
	}

	public void setPc_payments(String pc_payments) {
		this.pc_payments = pc_payments;
	}

	public String getPc_newcurrency() {
		return pc_newcurrency;
	}

	public void setPc_newcurrency(String pc_newcurrency) {
		this.pc_newcurrency = pc_newcurrency;
	}

	public Float getPc_newrate() {
		return pc_newrate;
	}

	public void setPc_newrate(Float pc_newrate) {
		this.pc_newrate = pc_newrate;
	}

	public String getPc_newpayments() {
		return pc_newpayments;
	}

	public void setPc_newpayments(String pc_newpayments) {
		this.pc_newpayments = pc_newpayments;
	}

	public String getVendName() {
		return vendName;
	}

	public void setVendName(String vendName) {
		this.vendName = vendName;
	}
}
