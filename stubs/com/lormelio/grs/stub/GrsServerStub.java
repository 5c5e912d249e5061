/*
 * STAND-IN: a small working replacement of the GRS resource server, for the tests and the example
 * only; it is not the real server. It listens on 127.0.0.1 and serves one SFP request a
 * connection through the library's own protocol classes and SfpTransferDefault, keeping each
 * resource as <folder>/<catalog>/<id>/<name>.
 */
package com.lormelio.grs.stub;

import com.lormelio.common.msg.Digestors;
import com.lormelio.common.msg.IdGenerator;
import com.lormelio.common.msg.Strings;
import com.lormelio.common.msg.UIDSimpleGenerator;
import com.lormelio.gcf.sfp.SfpTransferDefault;
import com.lormelio.gcf.sfp.protocol.FileMeta;
import com.lormelio.gcf.sfp.protocol.Head;
import com.lormelio.gcf.sfp.protocol.Result;
import com.lormelio.gcf.sfp.protocol.Sfp;
import com.lormelio.gcf.sfp.protocol.SfpRequest;
import com.lormelio.gcf.sfp.protocol.SfpResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * GRS服务器替身: 上传、下载、分配资源id、导入资源描述、删除资源
 */
public class GrsServerStub {
	static final String OK = "0000";
	static final int READ_TIMEOUT = 60 * 1000;

	private final ServerSocket serverSocket;
	private final File root;
	private final IdGenerator idGenerator = new UIDSimpleGenerator();

	/**
	 * @param port
	 *            监听端口, 0时取一个空闲端口
	 * @param root
	 *            资源存储目录
	 */
	public GrsServerStub(int port, File root) throws IOException {
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		this.root = root;
	}

	public static void main(String[] args) throws IOException {
		GrsServerStub server = new GrsServerStub(Integer.parseInt(args[0]), new File(args[1]));
		server.start();
		System.out.println("GRS server stand-in listening on 127.0.0.1:" + server.getPort() + ", storing under " + args[1]);
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/**
	 * 在新线程中接受连接, 直到close
	 */
	public void start() {
		new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Socket socket = serverSocket.accept();
					new Thread(() -> serve(socket)).start();
				} catch (IOException e) {
					// closed: stop accepting
				}
			}
		}).start();
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	/** The server's side of one connection. */
	static class Connection extends SfpTransferDefault {
		Connection(Socket socket) throws IOException {
			setSocket(socket);
		}
	}

	private void serve(Socket socket) {
		Connection conn = null;
		try {
			conn = new Connection(socket);
			SfpRequest request = conn.receiveResponse(READ_TIMEOUT).getRequest();
			try {
				handle(conn, request);
			} catch (RuntimeException e) {
				respond(conn, "0500", "server error: " + e);
			}
		} catch (IOException e) {
			System.err.println("GRS server stand-in: connection failed: " + e);
		} finally {
			if (null != conn) {
				conn.close();
			}
		}
	}

	private void handle(Connection conn, SfpRequest request) throws IOException {
		List<FileMeta> metas = request.getContents().getFileMetas();
		String what = request.getType() + " " + request.getOperation() + ("MSG".equals(request.getType()) ? " " + request.getTask() : "");
		List<FileMeta> answer = new ArrayList<FileMeta>();
		switch (what) {
		case "FILE PUT":
			FileMeta meta = metas.get(0);
			respond(conn, OK, "send the data");
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			conn.receiveFileData(data, meta.getLength());
			byte[] bytes = data.toByteArray();
			if (!Digestors.getDigest(new ByteArrayInputStream(bytes)).equalsIgnoreCase(meta.getDigest())) {
				respond(conn, "0400", "the data does not match its digest");
				return;
			}
			String id = Strings.isEmpty(meta.getId()) ? idGenerator.getStringId() : meta.getId();
			answer.add(store(request.getCatalog(), id, meta.getName(), bytes));
			break;
		case "FILE GET":
			File file = find(metas.get(0).getId());
			if (null == file) {
				respond(conn, "0404", "no resource " + metas.get(0).getId());
				return;
			}
			respond(conn, OK, "found", meta(file.getParentFile().getName(), file.getName(), file.length()));
			conn.sendFileData(file.getPath());
			return;
		case "MSG QUERY GETRIDS":
			int num = Integer.parseInt(decode(metas.stream().filter(m -> "num".equals(m.getName())).findFirst().get()));
			for (int i = 0; i < num; i++) {
				answer.add(meta(idGenerator.getStringId(), null, 0));
			}
			break;
		case "MSG POST IMPORTER":
			// Each imported description becomes a resource of its own, its JSON the file.
			for (FileMeta item : metas) {
				FileMeta stored = store("IMPORTER", idGenerator.getStringId(), "resource.json", decode(item).getBytes(StandardCharsets.UTF_8));
				stored.setName(item.getName());
				answer.add(stored);
			}
			break;
		case "MSG POST resourceCleaner":
			for (FileMeta item : metas) {
				File stored = find(item.getId());
				if (null == stored || !stored.delete() || !stored.getParentFile().delete()) {
					answer.add(meta(item.getId(), null, 0));
				}
			}
			break;
		default:
			respond(conn, "0400", "unknown request: " + what);
			return;
		}
		respond(conn, OK, "done", answer.toArray(new FileMeta[0]));
	}

	private void respond(Connection conn, String code, String desc, FileMeta... metas) throws IOException {
		Head head = new Head();
		head.setId(UUID.randomUUID().toString());
		head.setVersion("300");
		Result result = new Result();
		result.setCode(code);
		result.setDesc(desc);
		SfpResponse response = new SfpResponse();
		response.setResult(result);
		for (FileMeta meta : metas) {
			response.getContents().addFile(meta);
		}
		Sfp sfp = new Sfp();
		sfp.setHead(head);
		sfp.setResponse(response);
		conn.sendSfpMessage(sfp);
	}

	/**
	 * Stores the bytes as the only file of resource id, replacing what it held.
	 */
	private FileMeta store(String catalog, String id, String name, byte[] bytes) throws IOException {
		File old = find(id);
		if (null != old) {
			old.delete();
		}
		File dir = new File(Strings.isEmpty(catalog) ? root : new File(root, catalog), id);
		dir.mkdirs();
		File file = new File(dir, Strings.isEmpty(name) ? id : name);
		Files.write(file.toPath(), bytes);
		return meta(id, file.getName(), bytes.length);
	}

	/**
	 * @return the file of resource id, or null
	 */
	private File find(String id) throws IOException {
		if (Strings.isEmpty(id) || !root.isDirectory()) {
			return null;
		}
		try (Stream<Path> paths = Files.walk(root.toPath())) {
			return paths.filter(p -> Files.isRegularFile(p) && p.getParent().getFileName().toString().equals(id)).map(Path::toFile).findFirst().orElse(null);
		}
	}

	private static FileMeta meta(String id, String name, long length) {
		FileMeta meta = new FileMeta();
		meta.setId(id);
		meta.setName(name);
		meta.setLength(length);
		return meta;
	}

	private static String decode(FileMeta item) {
		return new String(Base64.getDecoder().decode(item.getDigest()), StandardCharsets.UTF_8);
	}
}
