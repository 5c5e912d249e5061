package com.lormelio.common.msg;

/**
 * 唯一ID生成器
 */
public interface IdGenerator {

	/**
	 * @return 每次调用生成一个新的唯一ID
	 */
	public String getStringId();
}
