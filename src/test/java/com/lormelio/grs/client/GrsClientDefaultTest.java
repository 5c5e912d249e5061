/*
 * Checks the client against the GrsServerStub server from StubServerTest: byte-exact round trips,
 * chosen and allocated ids, removal, refused and unanswered connections, and the speed limit.
 */
package com.lormelio.grs.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lormelio.gcf.sfp.SfpException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class GrsClientDefaultTest extends StubServerTest {

	@Test
	public void putFileFromPathGetsNewIdAndGetFileToPathBringsTheBytesBack() throws Exception {
		byte[] data = bytes(20000);
		String rid = client.putFile("docs", write(data));
		assertNotNull(rid);
		// The back folder does not exist yet, so this also checks that getFile creates it and
		// returns the path it was given.
		String path = new File(tmp.getRoot(), "back/copy.bin").getPath();
		assertEquals(path, client.getFile(rid, path));
		assertArrayEquals(data, read(path));
		// A bare name has no folder: the file lands in the working folder under that name.
		String bare = "grs-test-" + rid + ".bin";
		try {
			assertEquals(bare, client.getFile(rid, bare));
			assertArrayEquals(data, read(bare));
		} finally {
			new File(bare).delete();
		}
	}

	@Test
	public void putFileFromPathUnderGivenIdAndGetFileToStream() throws Exception {
		byte[] data = bytes(300);
		// putFile with an id returns that same id rather than a new one.
		assertEquals("given-1", client.putFile("docs", "given-1", write(data)));
		assertArrayEquals(data, download("given-1"));
	}

	@Test
	public void putFileFromStream() throws Exception {
		byte[] data = bytes(5000);
		String rid = client.putFile("docs", new ByteArrayInputStream(data));
		assertArrayEquals(data, download(rid));
	}

	@Test
	public void getResourceIdsGivesThatManyDistinctIds() throws Exception {
		List<String> rids = client.getResourceIds(3);
		// A set built from the three ids has size three only if all of them differ.
		assertEquals(3, new HashSet<String>(rids).size());
	}

	@Test
	public void removeDeletesAndListsWhatItCouldNotRemove() throws Exception {
		String rid = client.putFile("docs", write(bytes(10)));
		// Only the id that was never uploaded comes back; the removed one is absent from the list.
		assertEquals(Arrays.asList("missing"), client.remove(Arrays.asList(rid, "missing")));
		try {
			download(rid);
			fail("a removed resource was still served");
		} catch (SfpException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(rid));
		}
	}

	@Test(expected = SfpException.class)
	public void noServerListeningThrows() throws Exception {
		// Binding port 0 and then closing the socket gives a local port that very likely has no
		// listener, so the connect is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		client.setHost("127.0.0.1", closed.getLocalPort());
		download("any");
	}

	@Test
	public void serverThatNeverAnswersThrowsAfterTheTimeout() throws Exception {
		// Its backlog accepts the connection, and nothing ever reads or answers it.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			client.setHost("127.0.0.1", silent.getLocalPort());
			// The check below expects at least 1000 ms to pass, so this value of 1 must stand for
			// at least a second.
			client.setTimeout(1);
			long start = System.currentTimeMillis();
			try {
				download("any");
				fail("no answer, yet no exception");
			} catch (SfpException e) {
				assertTrue(System.currentTimeMillis() - start >= 1000);
			}
		}
	}

	@Test
	public void setLimitSpeedSlowsTheTransfer() throws Exception {
		// 16 KB at 16 KB per second should take about a second; the 900 ms bound leaves slack for
		// timer rounding.
		String path = write(bytes(16 * 1024));
		client.setLimitSpeed(16);
		long start = System.currentTimeMillis();
		client.putFile("docs", path);
		assertTrue(System.currentTimeMillis() - start >= 900);
	}
}
