/*
 * Bean for one resource description: the caller's id and name, plus resourceId, which stays null
 * until set.
 */
package com.lormelio.grs.client;

/**
 * 资源元信息, 以JSON形式提交给资源导入服务
 */
public class ResourceMeta {
	private String id;
	private String name;
	private String resourceId;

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

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
}
