package com.lormelio.common.msg;

import java.io.InputStream;

import org.nutz.lang.Lang;

/**
 * 数据摘要
 */
public class Digestors {

	/**
	 * @param ins
	 *            输入流
	 * @return 流内容的MD5(十六进制), 与FileDigestor对相同字节的结果一致
	 */
	public static String getDigest(InputStream ins) {
		return Lang.md5(ins);
	}
}
