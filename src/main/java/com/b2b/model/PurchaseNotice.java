package com.b2b.model;

import java.util.Date;

/**
 * One row of the B2B purchase-notice list (mobile/sale/notice): a delivery asked for an order
 * line, with the quantity and the quantity already delivered. Plain holder; the date is bound
 * from epoch milliseconds.
 */
public class PurchaseNotice {
	private long id;
	private String orderCode;
	private Date date;
	private String customerName;
	private String buyerName;
	private String productCode;
	private String productTitle;
	private double qty;
	private double endQty;
	private String vendName;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public double getEndQty() {
		return endQty;
	}

	public void setEndQty(double endQty) {
		this.endQty = endQty;
	}

	public String getVendName() {
		return vendName;
	}

	public void setVendName(String vendName) {
		this.vendName = vendName;
	}
}
