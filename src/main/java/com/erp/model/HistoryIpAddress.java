package com.erp.model;

/**
 * A login address used before, a row of the HistoryIpAddress table.
 */
public class HistoryIpAddress {
	private int id;
	private String ipString;

	public HistoryIpAddress() {
	}

	public HistoryIpAddress(String ipString) {
		this.ipString = ipString;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIpString() {
		return ipString;
	}

	public void setIpString(String ipString) {
		this.ipString = ipString;
	}
}
