/*
 * Runs one pass against a GRS server given as host and port arguments. It uploads the local file
 * named by the third argument into catalog "example" and downloads it back into a new temporary
 * file. It then asks for two resource ids, imports one resource description through a separately
 * configured importer, and removes the uploaded resource, printing the list of what was not
 * removed.
 */
package com.lormelio.grs.example;

import com.lormelio.grs.client.GrsClientDefault;
import com.lormelio.grs.client.ResourceImporterDefault;
import com.lormelio.grs.client.ResourceMeta;

import java.io.File;
import java.util.Collections;

/**
 * 示例: 对一个GRS服务器上传、下载文件, 分配资源id, 导入资源描述, 删除资源<br>
 * 参数: host port localFile
 */
public class GrsExample {

	public static void main(String[] args) throws Exception {
		// Missing arguments end the run with ArrayIndexOutOfBoundsException before any connection
		// is made.
		String host = args[0];
		int port = Integer.parseInt(args[1]);
		GrsClientDefault client = new GrsClientDefault();
		client.setHost(host, port);

		String rid = client.putFile("example", args[2]);
		System.out.println("uploaded " + args[2] + " as " + rid);

		File copy = File.createTempFile("grs-example-", "-" + new File(args[2]).getName());
		System.out.println("downloaded to " + client.getFile(rid, copy.getPath()) + ", " + copy.length() + " bytes");

		System.out.println("reserved ids " + client.getResourceIds(2));

		ResourceImporterDefault importer = new ResourceImporterDefault();
		importer.setHost(host, port);
		ResourceMeta resourceMeta = new ResourceMeta();
		resourceMeta.setId("example-1");
		resourceMeta.setName("an example resource");
		System.out.println("imported " + resourceMeta.getId() + " as " + importer.submit(resourceMeta).getResourceId());

		System.out.println("not removed: " + client.remove(Collections.singletonList(rid)));
	}
}
