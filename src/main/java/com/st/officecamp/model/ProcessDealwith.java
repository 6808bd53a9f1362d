/*
 * Holds the four string parameters of one approval-flow step: the flow id, the reviewer's opinion
 * text, the reviewer id and the result. Each getter returns exactly what its setter last stored,
 * and every field is null until set.
 */
package com.st.officecamp.model;

/**
 * 流程处理参数
 */
public  class ProcessDealwith   {
	private String  processFlowId; //流程id
	private String  message; //审批意见
	private String  managerId; //审批人id
	private String  dealType; //流程审批结果


	public String getProcessFlowId() {
		return processFlowId;
	}

	public void setProcessFlowId(String processFlowId) {
		this.processFlowId = processFlowId;
	}
	

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	

	public String getManagerId() {
		return managerId;
	}

	public void setManagerId(String managerId) {
		this.managerId = managerId;
	}
	

	public String getDealType() {
		return dealType;
	}

	public void setDealType(String dealType) {
		this.dealType = dealType;
	}
	

	
}
