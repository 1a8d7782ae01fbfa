package com.erp.model;

/**
 * One open process entry of mobile/getallprocess.action. typecode tells its kind: it contains
 * "task" for a task, "pagingrelease" for a notice; anything else is a to-do.
 */
public class AllProcess {
	private int id;
	private String name;
	private String typecode;
	private String creator;
	private String datetime;
	private String status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypecode() {
		return typecode;
	}

	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
