/*
 * Fills a FileMeta's name, length and digest from a local file; the path overload wraps the string
 * in a File and delegates. Per java.io.File, a missing file gives length 0.
 */
package com.lormelio.grs.client;

import com.lormelio.common.file.FileDigestor;
import com.lormelio.gcf.sfp.protocol.FileMeta;

import java.io.File;

/**
 * SfpFileMeta包装类<br>
 * SfpFile为操作文件时的文件头对象，需要对被操作的文件进行包装，才能供Client使用
 */
public class FileMetaWrapper {

	/**
	 * 对SfpFile进行包装
	 * 
	 * @param fileMeta
	 * @param localFilePath
	 */
	public static void wrap(FileMeta fileMeta, String localFilePath) {
		File file = new File(localFilePath);
		wrap(fileMeta, file);
	}

	/**
	 * 对SfpFile进行包装
	 * 
	 * @param fileMeta
	 * @param file
	 */
	public static void wrap(FileMeta fileMeta, File file) {
		fileMeta.setName(file.getName());
		fileMeta.setLength(file.length());
		fileMeta.setDigest(FileDigestor.getDigest(file));
	}
}
