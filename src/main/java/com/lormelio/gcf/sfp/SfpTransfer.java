package com.lormelio.gcf.sfp;

import com.lormelio.gcf.sfp.protocol.Sfp;

import java.io.IOException;
import java.io.OutputStream;

/**
 * SFP传输通道: 一个连接上先后传输消息与文件数据
 */
public interface SfpTransfer {

	/**
	 * 打开连接
	 */
	public void open(String address, int port) throws IOException;

	/**
	 * 打开连接
	 * 
	 * @param timeout
	 *            连接超时时间(毫秒)
	 */
	public void open(String address, int port, int timeout) throws IOException;

	/**
	 * 发送一条消息
	 */
	public void sendSfpMessage(Sfp sfp) throws IOException;

	/**
	 * 接收下一条消息
	 * 
	 * @param timeout
	 *            读超时时间(毫秒), 超时抛出IOException
	 */
	public Sfp receiveResponse(int timeout) throws IOException;

	/**
	 * 发送文件的全部字节
	 */
	public void sendFileData(String localFilePath) throws IOException;

	/**
	 * 发送全部字节
	 */
	public void sendFileData(byte[] data) throws IOException;

	/**
	 * 接收length个字节写入文件localDir/name, 目录不存在时创建
	 */
	public void receiveFileData(String localDir, String name, long length) throws IOException;

	/**
	 * 接收length个字节写入os, 不关闭os
	 */
	public void receiveFileData(OutputStream os, long length) throws IOException;

	/**
	 * 设置文件数据的传输限速
	 * 
	 * @param speed
	 *            KB/秒, 小于等于0时不限速
	 */
	public void setLimitSpeed(int speed);

	/**
	 * 关闭连接, 未打开时无影响
	 */
	public void close();
}
