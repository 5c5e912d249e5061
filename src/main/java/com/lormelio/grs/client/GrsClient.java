package com.lormelio.grs.client;

import com.lormelio.gcf.sfp.SfpException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * grs资源服务器客户端接口定义
 * 
 */
public interface GrsClient extends Remote {

	/**
	 * 上传文件，服务器随机分配资源id
	 * 
	 * @param catalog
	 *            文件存储位置
	 * @param localFilePath
	 *            文件所在路径
	 * @return 资源id
	 * @throws SfpException
	 */
	public String putFile(String catalog, String localFilePath) throws SfpException;

	/**
	 * 上传文件，服务器根据传入资源id分配文件存储地址
	 * 
	 * @param catalog
	 *            文件存储位置
	 * @param rid
	 *            资源id
	 * @param localFilePath
	 *            文件所在路径
	 * @return 资源id
	 * @throws SfpException
	 */
	public String putFile(String catalog, String rid, String localFilePath) throws SfpException;

	/**
	 * 上传文件，服务器随机分配资源id
	 * @param catalog 文件存储位置
	 * @param ins 文件流
	 * @return 资源id
	 * @throws Exception
	 */
	public String putFile(String catalog, InputStream ins) throws Exception;

	/**
	 * 上传文件，服务器根据传入资源id分配文件存储地址
	 * @param catalog 文件存储位置
	 * @param rid 资源id
	 * @param ins 文件流
	 * @return 资源id
	 * @throws Exception
	 */
	public String putFile(String catalog, String rid, InputStream ins) throws Exception;

	/**
	 * 获取文件
	 * @param resourceId 资源id
	 * @param localFilePath 文件本地存储地址
	 * @return 文件实际本地存储地址
	 * @throws SfpException
	 */
	public String getFile(String resourceId, String localFilePath) throws SfpException;

	/**
	 * 获取文件
	 * @param resourceId 资源id
	 * @param os 文件输出流
	 * @throws SfpException
	 */
	public void getFile(String resourceId, OutputStream os) throws SfpException;

	/**
	 * 获取资源id
	 * @param num 数量
	 * @return 资源id列表
	 * @throws SfpException
	 */
	public List<String> getResourceIds(int num) throws SfpException;

	/**
	 * 关闭客户端
	 */
	public void close();

	/**
	 * 设置客户端网络传输限速
	 * 
	 * @param value
	 *            限速值
	 */
	public void setLimitSpeed(int value);

	/**
	 * 设置连接过程中读超时时间
	 * 
	 * @param seconds
	 *            秒
	 */
	public void setTimeout(int seconds);

}
