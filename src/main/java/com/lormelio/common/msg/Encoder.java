package com.lormelio.common.msg;

/**
 * 消息值编码
 */
public interface Encoder {

	/**
	 * @param value
	 *            原始值
	 * @return 编码后的值
	 */
	public String encode(String value);
}
