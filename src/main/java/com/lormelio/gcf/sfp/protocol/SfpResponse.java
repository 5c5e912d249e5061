/*
 * Response bean pairing a result with contents created empty; there is no setter for contents.
 */
package com.lormelio.gcf.sfp.protocol;

/**
 * SFP响应: 结果, 以及内容(不为null)
 */
public class SfpResponse {
	private Result result;
	private SfpContents contents = new SfpContents();

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public SfpContents getContents() {
		return contents;
	}
}
