/*
 * Holds one make-up sign-in request: its id, title, requested time point as text, linked process
 * id, manager id and description. All fields are strings and stay null until their setters run.
 */
package com.st.officecamp.model;

/**
 * 补签申请
 */
public  class Retroactive   {
	private String  id;
	private String  title;
	/**
	 * The time point is kept only as a string; nothing here parses it or checks its format.
	 */
	private String  timePointStr;
	private String processId;
	private String  managerId;
	private String  description;



	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	

	public String getTimePointStr() {
		return timePointStr;
	}

	public void setTimePointStr(String timePointStr) {
		this.timePointStr = timePointStr;
	}
	

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}
	

	public String getManagerId() {
		return managerId;
	}

	public void setManagerId(String managerId) {
		this.managerId = managerId;
	}


	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}


}
