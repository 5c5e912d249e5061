package com.lormelio.grs.client;

/**
 * 远端服务器设置接口
 * 
 */
public interface Remote {
	/**
	 * 设置服务器主机地址
	 * @param address
	 *            主机地址
	 * @param port
	 *            主机端口
	 */
	public void setHost(String address, int port);

	/**
	 * 设置服务器主机地址
	 * @param address
	 *            主机地址
	 * @param port
	 *            主机端口
	 * @param timeout
	 *            socket超时时间, 默认0
	 */
	public void setHost(String address, int port, int timeout);
}
