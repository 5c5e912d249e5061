/*
 * Sends text messages: one Sfp request of type MSG is built in the constructor and kept for the
 * life of the instance. addData appends name/value pairs as FileMetas, clear empties them, and
 * send stamps operation and task on that same request, exchanges it through sendRequest and closes
 * the connection. Because the request is reused, data carries over from one send to the next
 * unless clear is called, and the head id stays the same.
 */
package com.lormelio.grs.client;

import com.lormelio.common.msg.Encoder;
import com.lormelio.common.msg.Encoder64Default;
import com.lormelio.gcf.sfp.SfpException;
import com.lormelio.gcf.sfp.protocol.FileMeta;
import com.lormelio.gcf.sfp.protocol.Head;
import com.lormelio.gcf.sfp.protocol.Sfp;
import com.lormelio.gcf.sfp.protocol.SfpContents;
import com.lormelio.gcf.sfp.protocol.SfpDataType;
import com.lormelio.gcf.sfp.protocol.SfpRequest;
import com.lormelio.gcf.sfp.protocol.SfpRequestContents;
import com.lormelio.gcf.sfp.protocol.SfpResponse;

import java.util.UUID;

/**
 * MessageSender标准化实现
 */
public class MessageSenderDefault extends AbstractRemoter implements MessageSender {
	Sfp sfp = new Sfp();
	Encoder encoder = new Encoder64Default();
	String operation;

	public MessageSenderDefault() {
		Head head = new Head();
		head.setId(UUID.randomUUID().toString());
		head.setVersion(SFP_VERSION);
		sfp.setHead(head);

		SfpRequest request = new SfpRequest();
		request.setType(SfpDataType.MSG.name());
		SfpRequestContents contents = new SfpRequestContents();
		request.setContents(contents);
		sfp.setRequest(request);
	}

	/**
	 * {@link com.lormelio.grs.client.MessageSender#addData(String, String)}
	 */
	public void addData(String name, String value) {
		FileMeta fileMeta = new FileMeta();
		fileMeta.setName(name);
		// The value travels in the digest field, encoded by Encoder64Default, while the name goes
		// in the name field.
		fileMeta.setDigest(encoder.encode(value));
		sfp.getRequest().getContents().addFile(fileMeta);
	}

	/**
	 * {@link com.lormelio.grs.client.MessageSender#clear()}
	 */
	public void clear() {
		SfpContents contents = sfp.getRequest().getContents();
		contents.getFileMetas().clear();
	}

	/**
	 * {@link com.lormelio.grs.client.MessageSender#send(String)}
	 */
	public SfpResponse send(String taskId) throws SfpException {
		return this.send("QUERY", taskId);
	}

	/**
	 * {@link com.lormelio.grs.client.MessageSender#send(String, String)}
	 */
	public SfpResponse send(String operation, String taskId) throws SfpException {
		sfp.getRequest().setOperation(operation);
		sfp.getRequest().setTask(taskId);
		log.trace("ready to send msg:" + sfp.toString());
		try {
			return this.sendRequest(this.sfp);
		} catch (Exception e) {
			// Any failure, including a non-"0000" reply rejected by sendRequest, is rewrapped with
			// the server address in the message.
			throw new SfpException(e, "send message to address:[%s] error", this.address);
		} finally {
			this.sfpTransfer.close();
		}
	}

}
