/*
 * Shared fixture for the client tests. Each test class gets one server and one temporary folder,
 * and each test gets a fresh client pointed at that server. Helpers make, write, read and download
 * bytes.
 */
package com.lormelio.grs.client;

import com.lormelio.gcf.sfp.SfpException;
import com.lormelio.grs.stub.GrsServerStub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the GRS server stand-in on a free port for the tests of a class, and a client set to it.
 */
public abstract class StubServerTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Static, so every test of a class shares the server and the resources stored on it.
	 */
	static GrsServerStub server;
	GrsClientDefault client = new GrsClientDefault();

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 picks a free port; getPort reports it to the clients.
		server = new GrsServerStub(0, tmp.newFolder());
		server.start();
	}

	@AfterClass
	public static void stopServer() throws IOException {
		server.close();
	}

	@Before
	public void setHost() {
		client.setHost("127.0.0.1", server.getPort());
	}

	byte[] download(String rid) throws SfpException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		client.getFile(rid, os);
		return os.toByteArray();
	}

	static byte[] bytes(int length) {
		byte[] data = new byte[length];
		// Seeding by length makes bytes(n) repeatable, so tests can rebuild the expected data.
		new Random(length).nextBytes(data);
		return data;
	}

	static String write(byte[] data) throws IOException {
		File file = tmp.newFile();
		Files.write(file.toPath(), data);
		return file.getPath();
	}

	static byte[] read(String path) throws IOException {
		return Files.readAllBytes(new File(path).toPath());
	}
}
