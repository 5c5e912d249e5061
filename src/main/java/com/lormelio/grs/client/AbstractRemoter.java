/*
 * Shared connection logic for the remote clients: setHost stores the server address, port and
 * optional connect timeout, and sendRequest opens the transfer, sends one request and checks the
 * reply code. The transfer is left open afterwards so subclasses can push or pull file data on it
 * and then call receiveResult for a second reply. Each caller closes sfpTransfer itself, usually
 * in a finally block.
 */
package com.lormelio.grs.client;

import com.lormelio.common.log.Loggers;
import com.lormelio.gcf.sfp.SfpException;
import com.lormelio.gcf.sfp.SfpTransfer;
import com.lormelio.gcf.sfp.SfpTransferDefault;
import com.lormelio.gcf.sfp.protocol.Result;
import com.lormelio.gcf.sfp.protocol.Sfp;
import com.lormelio.gcf.sfp.protocol.SfpResponse;

import java.io.IOException;

import org.slf4j.Logger;

public class AbstractRemoter implements Remote {
	protected static Logger log = Loggers.get();
	protected String address;
	protected int port;
	protected int timeoutConn;
	/**
	 * Read timeout in milliseconds for every response wait; 1 * 60 * 60 * 1000 is 3,600,000 ms,
	 * one hour, until a subclass's setTimeout changes it.
	 */
	protected int timeoutRead = 1 * 60 * 60 * 1000;
	protected static String SFP_VERSION = "300";

	protected SfpTransfer sfpTransfer = new SfpTransferDefault();

	/**
	 * 设置服务器主机地址
	 * 
	 * @param address
	 *            主机地址
	 * @param port
	 *            主机端口
	 */
	public void setHost(String address, int port) {
		this.address = address;
		this.port = port;
	}

	/**
	 * 设置服务器主机地址
	 * 
	 * @param address
	 *            主机地址
	 * @param port
	 *            主机端口
	 * @param timeout
	 *            socket超时时间, 默认0
	 */
	public void setHost(String address, int port, int timeout) {
		this.address = address;
		this.port = port;
		this.timeoutConn = timeout;
	}

	protected SfpResponse sendRequest(Sfp sfpRequest) throws SfpException {
		try {
			// A zero connect timeout, the value until the three-argument setHost is called,
			// selects the open overload without a timeout.
			if (0 == timeoutConn) {
				sfpTransfer.open(address, port);
			} else {
				sfpTransfer.open(address, port, timeoutConn);
			}
			sfpTransfer.sendSfpMessage(sfpRequest);
			Sfp sfpResponse = sfpTransfer.receiveResponse(timeoutRead);
			Result result = sfpResponse.getResponse().getResult();
			log.trace("receive sfp result:" + result);
			// Any result code other than "0000" becomes an SfpException carrying the server's
			// description, and no response is returned.
			if (!"0000".equals(result.getCode())) {
				throw new SfpException(String.format("请求响应异常: %s", result.getDesc()));
			}
			return sfpResponse.getResponse();
		} catch (IOException e) {
			throw new SfpException("文件请求异常", e);
		}
	}

	protected SfpResponse receiveResult() throws SfpException {
		try {
			Sfp sfp = sfpTransfer.receiveResponse(timeoutRead);
			Result result = sfp.getResponse().getResult();
			log.trace("receive sfp result:" + result);
			if (!"0000".equals(result.getCode())) {
				throw new SfpException(String.format("文件上传失败, code:[%s], message:[%s]", result.getCode(), result.getDesc()));
			}
			return sfp.getResponse();
		} catch (IOException e) {
			throw new SfpException("接收结果响应异常", e);
		}
	}
}
