/*
 * Bean for the message header, an id and a version string, both null until set.
 */
package com.lormelio.gcf.sfp.protocol;

/**
 * SFP消息头
 */
public class Head {
	private String id;
	private String version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
