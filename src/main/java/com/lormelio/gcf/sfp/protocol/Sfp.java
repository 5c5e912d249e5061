/*
 * One SFP message: a header with a request, a response or both. toString gives the compact JSON
 * that SfpTransferDefault writes on the wire and parses back into this class.
 */
package com.lormelio.gcf.sfp.protocol;

import org.nutz.json.Json;
import org.nutz.json.JsonFormat;

/**
 * SFP消息: 消息头, 以及请求或响应
 */
public class Sfp {
	private Head head;
	private SfpRequest request;
	private SfpResponse response;

	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public SfpRequest getRequest() {
		return request;
	}

	public void setRequest(SfpRequest request) {
		this.request = request;
	}

	public SfpResponse getResponse() {
		return response;
	}

	public void setResponse(SfpResponse response) {
		this.response = response;
	}

	/**
	 * @return 紧凑JSON形式, 即线上传输的形式
	 */
	public String toString() {
		return Json.toJson(this, JsonFormat.compact());
	}
}
