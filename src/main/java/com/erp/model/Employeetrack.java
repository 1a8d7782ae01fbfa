package com.erp.model;

/**
 * One location fix of an employee, a row of the Employeetrack table. Coordinates are kept as
 * text.
 */
public class Employeetrack {
	/** Row id; 0 for a track not read from the table. */
	public int id;
	public String et_emcode;
	public String et_latitude;
	public String et_longitude;
	/** "yyyy-MM-dd HH:mm:ss" */
	public String et_date;
	/** Address of the fix. */
	public String et_position;

	public Employeetrack() {
	}

	public Employeetrack(String et_emcode, String et_latitude, String et_longitude, String et_date,
			String et_position) {
		this.et_emcode = et_emcode;
		this.et_latitude = et_latitude;
		this.et_longitude = et_longitude;
		this.et_date = et_date;
		this.et_position = et_position;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEt_emcode() {
		return et_emcode;
	}

	public void setEt_emcode(String et_emcode) {
		this.et_emcode = et_emcode;
	}

	public String getEt_latitude() {
		return et_latitude;
	}

	public void setEt_latitude(String et_latitude) {
		this.et_latitude = et_latitude;
	}

	public String getEt_longitude() {
		return et_longitude;
	}

	public void setEt_longitude(String et_longitude) {
		this.et_longitude = et_longitude;
	}

	public String getEt_date() {
		return et_date;
	}

	public void setEt_date(String et_date) {
		this.et_date = et_date;
	}

	public String getEt_position() {
		return et_position;
	}

	public void setEt_position(String et_position) {
		this.et_position = et_position;
	}
}
