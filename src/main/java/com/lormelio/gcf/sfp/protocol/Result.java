/*
 * Bean for a response's code and description; toString shows them as "[code] desc", printing null
 * for unset fields.
 */
package com.lormelio.gcf.sfp.protocol;

/**
 * SFP响应结果, code为"0000"时表示成功
 */
public class Result {
	private String code;
	private String desc;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String toString() {
		return String.format("[%s] %s", code, desc);
	}
}
