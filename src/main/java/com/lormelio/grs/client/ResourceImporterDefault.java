/*
 * Submits resource metadata as JSON to the server task IMPORTER and writes the resource ids from
 * the reply back into the same ResourceMeta objects. Both submit methods reuse one
 * MessageSenderDefault field, handing it this object's address and port and clearing its data
 * before each request; timeouts set on this object are not handed over.
 */
package com.lormelio.grs.client;

import com.lormelio.common.msg.Strings;
import com.lormelio.gcf.sfp.protocol.FileMeta;
import com.lormelio.gcf.sfp.protocol.SfpResponse;

import java.util.List;

import org.nutz.json.Json;
import org.nutz.lang.Lang;

/**
 * ResourceImporter标准化实现
 * 
 */
public class ResourceImporterDefault extends MessageSenderDefault implements ResourceImporter {
	MessageSender messageSender = new MessageSenderDefault();
	static String TASK_ID = "IMPORTER";

	/**
	 * 提交自定义资源
	 */
	public ResourceMeta submit(ResourceMeta resourceMeta) throws Exception {
		String json = Json.toJson(resourceMeta);

		messageSender.setHost(address, port);
		messageSender.clear();
		// The ResourceMeta's own id is the data name, and its JSON is the value.
		messageSender.addData(resourceMeta.getId(), json);

		SfpResponse sfpResponse = messageSender.send("POST", TASK_ID);

		List<FileMeta> fileMetas = sfpResponse.getContents().getFileMetas();
		if (Lang.isEmpty(fileMetas)) {
			throw new Exception("response filemetas is empty");
		}
		String resourceId = fileMetas.get(0).getId();
		// A reply whose first meta has no id counts as failure, and the input is left without a
		// resource id.
		if (Strings.isEmpty(resourceId)) {
			throw new Exception(String.format("response resourceId is empty: resourceMeta: {id: %s, name: %s}", resourceMeta.getId(), resourceMeta.getName()));
		}
		resourceMeta.setResourceId(resourceId);
		return resourceMeta;
	}

	public List<ResourceMeta> submit(List<ResourceMeta> list) throws Exception {
		if (Lang.isEmpty(list)) {
			throw new Exception("request resourceMetas is empty");
		}
		
		messageSender.setHost(address, port);
		messageSender.clear();
		for (ResourceMeta resourceMeta : list) {
			String json = Json.toJson(resourceMeta);
			messageSender.addData(resourceMeta.getId(), json);
		}
		
		SfpResponse sfpResponse = messageSender.send("POST", TASK_ID);

		List<FileMeta> fileMetas = sfpResponse.getContents().getFileMetas();
		if (Lang.isEmpty(fileMetas)) {
			throw new Exception("response filemetas is empty");
		}
		// Reply metas are paired with the input list by position, so the counts must match; three
		// metas for two inputs, for example, is an error.
		if(fileMetas.size() != list.size()){
			throw new Exception("response filemetas size error");
		}
		
		for (int i=0; i<fileMetas.size(); i++) {
			ResourceMeta resourceMeta = list.get(i);
			String resourceId = fileMetas.get(i).getId();
			// An empty id is logged and skipped, so that entry keeps whatever resourceId it had,
			// while the other entries are still set.
			if (Strings.isEmpty(resourceId)) {
				log.error(String.format("response resourceId is empty: resourceMeta: {id: %s, name: %s}", resourceMeta.getId(), resourceMeta.getName()));
			}else{
				resourceMeta.setResourceId(resourceId);				
			}
		}
		
		return list;
	}


}
