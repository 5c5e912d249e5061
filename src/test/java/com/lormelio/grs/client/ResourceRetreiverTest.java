/*
 * Checks each ResourceRetreiver method, through the same client, against the GrsServerStub server,
 * reading the written files back to compare bytes.
 */
package com.lormelio.grs.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lormelio.gcf.sfp.protocol.FileMeta;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ResourceRetreiverTest extends StubServerTest {
	/**
	 * The client is used through its ResourceRetreiver type, so these tests reach only that type's
	 * methods.
	 */
	ResourceRetreiver retreiver = client;

	@Test
	public void getFileIntoFolderWithNameOrNamedAfterTheId() throws Exception {
		byte[] data = bytes(700);
		String rid = client.putFile("docs", write(data));
		String dir = new File(tmp.getRoot(), "named").getPath();
		String named = retreiver.getFile(rid, dir, "name.bin");
		assertEquals(new File(dir, "name.bin").getPath(), named);
		assertArrayEquals(data, read(named));
		// A null name makes the file take the resource id as its name.
		String unnamed = retreiver.getFile(rid, dir, null);
		assertEquals(new File(dir, rid).getPath(), unnamed);
		assertArrayEquals(data, read(unnamed));
	}

	@Test
	public void getSfpFileReturnsTheServersMeta() throws Exception {
		String rid = client.putFile("docs", write(bytes(80)));
		String dir = new File(tmp.getRoot(), "meta").getPath();
		FileMeta fileMeta = retreiver.getSfpFile(rid, dir, "m.bin");
		assertEquals(rid, fileMeta.getId());
		// The returned meta carries the server's id and the byte count, 80.
		assertEquals(80, fileMeta.getLength());
		// bytes(80) is seeded by its length, so calling it again gives the same bytes that were
		// uploaded.
		assertArrayEquals(bytes(80), read(new File(dir, "m.bin").getPath()));
	}

	@Test
	public void getFilesNamesEachAfterItsId() throws Exception {
		String[] rids = { client.putFile("docs", write(bytes(1))), client.putFile("docs", write(bytes(2))) };
		String dir = new File(tmp.getRoot(), "many").getPath();
		// Without names, each file is named after its id inside dir.
		retreiver.getFiles(rids, dir);
		assertArrayEquals(bytes(1), read(new File(dir, rids[0]).getPath()));
		assertArrayEquals(bytes(2), read(new File(dir, rids[1]).getPath()));
	}

	@Test
	public void getFilesToGivenPathsMakesTheirFolders() throws Exception {
		String[] rids = { client.putFile("docs", write(bytes(3))), client.putFile("docs", write(bytes(4))) };
		String dir = new File(tmp.getRoot(), "paths").getPath();
		// Names pair with ids by position; sub/b.bin needs a folder that does not exist yet.
		retreiver.getFiles(rids, new String[] { "a.bin", "sub/b.bin" }, dir);
		assertArrayEquals(bytes(3), read(new File(dir, "a.bin").getPath()));
		assertArrayEquals(bytes(4), read(new File(dir, "sub/b.bin").getPath()));
	}

	@Test
	public void getFolderUnpacksTheZip() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(zip)) {
			zos.putNextEntry(new ZipEntry("top.shp"));
			zos.write(bytes(5));
			zos.putNextEntry(new ZipEntry("sub/inner.dbf"));
			zos.write(bytes(6));
		}
		// The zip bytes are uploaded as an ordinary resource; getFolder is expected to unpack
		// them.
		String rid = client.putFile("folders", new ByteArrayInputStream(zip.toByteArray()));
		// Entries, including sub/inner.dbf, must land under root/folder with their paths kept.
		retreiver.getFolder(rid, tmp.getRoot().getPath(), "folder");
		File folder = new File(tmp.getRoot(), "folder");
		assertArrayEquals(bytes(5), read(new File(folder, "top.shp").getPath()));
		assertArrayEquals(bytes(6), read(new File(folder, "sub/inner.dbf").getPath()));
	}
}
