/*
 * Holds one time point of a make-up sign-in request, tied to it by retroactiveId, with a
 * description. The time point and the creation date are each kept twice, once as a Date and once
 * as a separate string.
 */
package com.st.officecamp.model;

import java.util.Date;

/**
 * 补签申请时间点
 */
public  class Retroactivetimepoint   {
	private String  id;
	private String  retroactiveId;
	/**
	 * timepoint and timepointStr are set independently and nothing here keeps them in step, so a
	 * caller changing one must also set the other; the same holds for createDate and
	 * createDateStr.
	 */
	private Date  timepoint;
	private String  timepointStr;
	private String  description;
	private Date createDate;
	private String  createDateStr;



	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	

	public String getRetroactiveId() {
		return retroactiveId;
	}

	public void setRetroactiveId(String retroactiveId) {
		this.retroactiveId = retroactiveId;
	}
	

	public Date getTimepoint() {
		return timepoint;
	}

	public void setTimepoint(Date timepoint) {
		this.timepoint = timepoint;
	}
	

	public String getTimepointStr() {
		return timepointStr;
	}

	public void setTimepointStr(String timepointStr) {
		this.timepointStr = timepointStr;
	}
	

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	

	public String getCreateDateStr() {
		return createDateStr;
	}

	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}
	

}
