/*
 * Holds the file meta list, created empty; addFile appends, keeping order and duplicates.
 */
package com.lormelio.gcf.sfp.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * SFP消息内容: 文件元信息列表(不为null)
 */
public class SfpContents {
	private List<FileMeta> fileMetas = new ArrayList<FileMeta>();

	public List<FileMeta> getFileMetas() {
		return fileMetas;
	}

	public void addFile(FileMeta fileMeta) {
		fileMetas.add(fileMeta);
	}
}
