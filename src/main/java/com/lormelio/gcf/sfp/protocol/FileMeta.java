/*
 * Plain bean for one entry of an SFP message's content list; length defaults to 0 and the other
 * fields to null until set.
 */
package com.lormelio.gcf.sfp.protocol;

/**
 * 文件元信息
 */
public class FileMeta {
	private String id;
	private String name;
	private long length;
	private String digest;
	private String path;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
