/*
 * Carries SFP messages and raw file bytes over one TCP socket. Each message is framed as a 4-byte
 * big-endian length followed by UTF-8 compact JSON. File data is a bare run of bytes whose length
 * the caller must already know, because nothing in the stream marks its end. Both file directions
 * go through copy, which also applies the speed limit.
 */
package com.lormelio.gcf.sfp;

import com.lormelio.gcf.sfp.protocol.Sfp;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.nutz.json.Json;

/**
 * 基于Socket的SfpTransfer实现<br>
 * 每条消息为4字节大端长度加UTF-8紧凑JSON; 文件数据为紧随其声明消息之后的原始字节
 */
public class SfpTransferDefault implements SfpTransfer {
	protected Socket socket;
	protected DataInputStream in;
	protected DataOutputStream out;
	/**
	 * KB per second used by copy; zero or less, the default, means no limit.
	 */
	protected int limitSpeed;

	public void open(String address, int port) throws IOException {
		open(address, port, 0);
	}

	public void open(String address, int port, int timeout) throws IOException {
		// Drops any earlier connection so the streams always belong to the new socket.
		close();
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(address, port), timeout);
		} catch (IOException e) {
			// Closes the unconnected socket so a failed connect leaves nothing open.
			s.close();
			throw e;
		}
		setSocket(s);
	}

	/**
	 * 使用已连接的socket(如服务端接受的连接)
	 */
	protected void setSocket(Socket socket) throws IOException {
		this.socket = socket;
		this.in = new DataInputStream(socket.getInputStream());
		this.out = new DataOutputStream(socket.getOutputStream());
	}

	public void sendSfpMessage(Sfp sfp) throws IOException {
		byte[] data = sfp.toString().getBytes(StandardCharsets.UTF_8);
		out.writeInt(data.length);
		out.write(data);
		out.flush();
	}

	public Sfp receiveResponse(int timeout) throws IOException {
		// A timeout of zero waits forever; the value stays set for later reads on this socket,
		// including receiveFileData.
		socket.setSoTimeout(timeout);
		// Allocates exactly the announced length; a negative length throws
		// NegativeArraySizeException.
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return Json.fromJson(Sfp.class, new String(data, StandardCharsets.UTF_8));
	}

	public void sendFileData(String localFilePath) throws IOException {
		File file = new File(localFilePath);
		InputStream ins = new FileInputStream(file);
		try {
			copy(ins, out, file.length());
		} finally {
			ins.close();
		}
	}

	public void sendFileData(byte[] data) throws IOException {
		copy(new ByteArrayInputStream(data), out, data.length);
	}

	public void receiveFileData(String localDir, String name, long length) throws IOException {
		File file = new File(localDir, name).getAbsoluteFile();
		file.getParentFile().mkdirs();
		OutputStream os = new FileOutputStream(file);
		try {
			copy(in, os, length);
		} finally {
			os.close();
		}
	}

	public void receiveFileData(OutputStream os, long length) throws IOException {
		copy(in, os, length);
	}

	public void setLimitSpeed(int speed) {
		this.limitSpeed = speed;
	}

	public void close() {
		if (null != socket) {
			try {
				socket.close();
			} catch (IOException e) {
				// 关闭失败时连接已不可用, 无需处理
			}
			socket = null;
		}
	}

	/**
	 * 复制length个字节并刷新os; 限速时按已传字节数等待
	 */
	private void copy(InputStream ins, OutputStream os, long length) throws IOException {
		byte[] buf = new byte[8192];
		long start = System.currentTimeMillis();
		long done = 0;
		while (done < length) {
			// Never reads past length, so any bytes after the block stay in the stream for the
			// next message.
			int n = ins.read(buf, 0, (int) Math.min(buf.length, length - done));
			if (n < 0) {
				throw new EOFException(String.format("data ended after %d of %d bytes", done, length));
			}
			os.write(buf, 0, n);
			done += n;
			if (limitSpeed > 0) {
				// Sleeps until the elapsed time matches what the limit allows for the bytes done:
				// at 16 KB/s, with 16384 bytes done after 100 ms, the wait is 1000 - 100 = 900 ms.
				long wait = done * 1000 / (limitSpeed * 1024L) - (System.currentTimeMillis() - start);
				if (wait > 0) {
					try {
						Thread.sleep(wait);
					} catch (InterruptedException e) {
						throw new InterruptedIOException();
					}
				}
			}
		}
		os.flush();
	}
}
