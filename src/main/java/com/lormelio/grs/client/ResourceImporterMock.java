/*
 * Assigns each submitted ResourceMeta a new id from UIDSimpleGenerator without any network call.
 * Both setHost methods do nothing, and the list overload changes the given metas in place and
 * returns the same list.
 */
package com.lormelio.grs.client;

import com.lormelio.common.msg.IdGenerator;
import com.lormelio.common.msg.UIDSimpleGenerator;

import java.util.List;

/**
 * 资源导入模拟类<br>
 * 传入的resourceId都返回UID生成的唯一ID
 * 
 */
public class ResourceImporterMock implements ResourceImporter {
	IdGenerator idGenerator = new UIDSimpleGenerator();

	public ResourceMeta submit(ResourceMeta resourceMeta) throws Exception {
		resourceMeta.setResourceId(idGenerator.getStringId());
		return resourceMeta;
	}

	public List<ResourceMeta> submit(List<ResourceMeta> list) throws Exception {
		for (ResourceMeta resourceMeta : list) {
			resourceMeta.setResourceId(idGenerator.getStringId());
		}
		return list;
	}

	public void setHost(String address, int port) {
		// NOT NEED
	}

	public void setHost(String address, int port, int timeout) {
		// NOT NEED
	}
}
