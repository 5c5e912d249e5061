package com.lormelio.common.file;

import java.io.File;

import org.nutz.lang.Lang;

/**
 * 文件摘要
 */
public class FileDigestor {

	/**
	 * @param file
	 *            文件
	 * @return 文件内容的MD5(十六进制); 文件不可读时抛出非受检异常
	 */
	public static String getDigest(File file) {
		return Lang.md5(file);
	}
}
