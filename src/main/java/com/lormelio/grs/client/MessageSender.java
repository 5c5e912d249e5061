package com.lormelio.grs.client;

import com.lormelio.gcf.sfp.SfpException;
import com.lormelio.gcf.sfp.protocol.SfpResponse;

/**
 * 发送文本信息(消息)给通讯服务器
 * 
 */
public interface MessageSender extends Remote {

	/**
	 * 添加发送的数据
	 * 
	 * @param name
	 *            数据名称
	 * @param value
	 *            数据值
	 */
	public void addData(String name, String value);

	/**
	 * 清除发送数据
	 */
	public void clear();

	/**
	 * 发送消息 operation默认为"QUERY"
	 * 
	 * @param taskId
	 *            消息标识
	 * @return 消息应答
	 * @throws SfpException
	 */
	public SfpResponse send(String taskId) throws SfpException;

	/**
	 * 发送消息
	 * 
	 * @param operation
	 *            操作
	 * @param taskId
	 *            消息标识
	 * @return 消息应答
	 * @throws SfpException
	 */
	public SfpResponse send(String operation, String taskId) throws SfpException;
}
