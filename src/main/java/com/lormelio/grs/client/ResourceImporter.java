package com.lormelio.grs.client;

import java.util.List;

/**
 * 导入资源
 * 
 */
public interface ResourceImporter extends Remote {

	/**
	 * 提交资源，并返回设置了资源ID的资源元信息<br>
	 * 建议使用单个提交的方式，在资源比较多的时候，逐个接收服务器的返回比较方便。
	 * 
	 * @param resourceMeta
	 *            资源元信息
	 * @return 设置了资源ID的资源元信息
	 * @throws Exception
	 */
	public ResourceMeta submit(ResourceMeta resourceMeta) throws Exception;
	
	/**
	 * 提交资源列表，同时为列表中的资源元信息设置资源ID
	 * 
	 * @param list
	 * @return 设置了资源ID的资源元信息列表
	 * @throws Exception
	 */
	public List<ResourceMeta> submit(List<ResourceMeta> list) throws Exception;
	
}
