package com.lormelio.grs.client;

import com.lormelio.gcf.sfp.SfpException;
import com.lormelio.gcf.sfp.protocol.FileMeta;

import java.io.OutputStream;

/**
 * 获取文件
 * 
 */
public interface ResourceRetreiver extends Remote {

	/**
	 * 设置连接过程中读超时时间
	 * 
	 * @param seconds
	 *            秒
	 */
	public void setTimeout(int seconds);

	/**
	 * 获取服务器的文件（文件夹）到指定的路径
	 * 
	 * @param resourceId
	 *            资源id
	 * @param localFilePath
	 *            输出文件路径（若获取的是文件夹，则输出路径为zip文件）
	 * @return 返回实际所获在本地的文件(文件夹时为zip文件路径)
	 * @throws SfpException
	 */
	public String getFile(String resourceId, String localFilePath) throws SfpException;

	/**
	 * 获取服务器的文件（文件夹）到指定的路径
	 * 
	 * @param resourceId
	 *            资源id
	 * @param os
	 *            输出流
	 * @throws SfpException
	 */
	public void getFile(String resourceId, OutputStream os) throws SfpException;

	/**
	 * 获取服务器文件（文件夹）到本地的目录
	 * 
	 * @param resourceId
	 *            资源id
	 * @param localDir
	 *            本地输出目录
	 * @param localFileName
	 *            文件名称（若获取的是文件夹，则localFileName不起作用）
	 * @return 返回实际所获在本地的文件(文件夹时为zip文件路径)
	 * @throws SfpException
	 */
	public String getFile(String resourceId, String localDir, String localFileName) throws SfpException;

	/**
	 * 获取服务器文件的元信息
	 * 
	 * @param resourceId
	 *            资源ID
	 * @param localDir
	 *            文件本地目录
	 * @param localFileName
	 *            文件名
	 * @return FileMeta 文件元信息
	 * @throws SfpException
	 */
	public FileMeta getSfpFile(String resourceId, String localDir, String localFileName) throws SfpException;

	/**
	 * 获取一系列资源ID的文件（文件夹）到本地目录
	 * 
	 * @param resourceIds
	 *            资源ID列表
	 * @param localDir
	 *            文件本地输出目录
	 * @throws SfpException
	 */
	public void getFiles(String[] resourceIds, String localDir) throws SfpException;

	/**
	 * 获取一系列资源ID的文件（文件夹）到本地目录
	 * 
	 * @param resourceIds
	 *            资源ID列表
	 * @param localFilePaths
	 *            文件本地输出目录列表
	 * @param localDir
	 *            文件本地输出的根目录
	 * @throws SfpException
	 */
	public void getFiles(String[] resourceIds, String[] localFilePaths, String localDir) throws SfpException;
	
	/**
	 * 获取文件夹（可支持SHP文件夹）
	 * @param resourceId
	 * 			资源ID
	 * @param localFilePath
	 * 			文件输出目录路径
	 * @throws SfpException
	 */
	public void getFolder(String resourceId, String localFilePath) throws SfpException;
	
	/**
	 * 获取文件夹
	 * @param resourceId
	 * 			资源ID
	 * @param localDir
	 * 			文件本地输出目录路径
	 * @param localFileName
	 * 			文件名称
	 * @throws SfpException
	 */
	public void getFolder(String resourceId, String localDir, String localFileName) throws SfpException;
}
