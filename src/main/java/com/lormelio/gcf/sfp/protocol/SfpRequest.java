/*
 * Bean for one SFP request. Operation, type, catalog and task are free strings with no check, so
 * any value, including null, is kept as given. Contents may also be null.
 */
package com.lormelio.gcf.sfp.protocol;

/**
 * SFP请求
 */
public class SfpRequest {
	private String operation;
	private String type;
	private String catalog;
	private String task;
	private SfpRequestContents contents;

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public SfpRequestContents getContents() {
		return contents;
	}

	public void setContents(SfpRequestContents contents) {
		this.contents = contents;
	}
}
