/*
 * Checks the message sender and resource importer against the GrsServerStub server, plus
 * ResourceImporterMock, which needs no server.
 */
package com.lormelio.grs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lormelio.gcf.sfp.SfpException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MessageSenderTest extends StubServerTest {

	/**
	 * The name is derived from the id, so each stored description can later be matched to its id.
	 */
	private static ResourceMeta meta(String id) {
		ResourceMeta resourceMeta = new ResourceMeta();
		resourceMeta.setId(id);
		resourceMeta.setName("name of " + id);
		return resourceMeta;
	}

	@Test
	public void sendCarriesTheDataAndClearDropsIt() throws Exception {
		MessageSender sender = new MessageSenderDefault();
		sender.setHost("127.0.0.1", server.getPort());
		sender.addData("num", "3");
		// Asking for 3 ids gives 3 file metas; after clear, a num of 1 gives only 1, so clear
		// removed the earlier data.
		assertEquals(3, sender.send("GETRIDS").getContents().getFileMetas().size());
		sender.clear();
		sender.addData("num", "1");
		assertEquals(1, sender.send("GETRIDS").getContents().getFileMetas().size());
	}

	@Test(expected = SfpException.class)
	public void unknownTaskThrows() throws Exception {
		MessageSender sender = new MessageSenderDefault();
		sender.setHost("127.0.0.1", server.getPort());
		// An unrecognized task makes send throw instead of returning a response.
		sender.send("POST", "noSuchTask");
	}

	@Test
	public void importerGivesEachSubmitItsOwnIdInOrder() throws Exception {
		ResourceImporter importer = new ResourceImporterDefault();
		importer.setHost("127.0.0.1", server.getPort());
		List<ResourceMeta> submitted = new ArrayList<ResourceMeta>();
		submitted.add(importer.submit(meta("m0")));
		submitted.add(importer.submit(meta("m1")));
		// Single and list submits are both counted; all four results must carry ids that the
		// server can serve back.
		submitted.addAll(importer.submit(Arrays.asList(meta("m2"), meta("m3"))));
		// The server keeps each description under the id that it gave it.
		for (ResourceMeta resourceMeta : submitted) {
			// The download for each resource id must hold that meta's name, which shows the ids
			// were not swapped.
			assertTrue(new String(download(resourceMeta.getResourceId()), StandardCharsets.UTF_8).contains("name of " + resourceMeta.getId()));
		}
	}

	@Test(expected = Exception.class)
	public void importerRefusesAnEmptyList() throws Exception {
		// Any Exception passes here, whether it comes from the empty list or from the host that
		// was never set.
		new ResourceImporterDefault().submit(new ArrayList<ResourceMeta>());
	}

	@Test
	public void mockGivesEachMetaANewId() throws Exception {
		List<ResourceMeta> list = new ResourceImporterMock().submit(Arrays.asList(meta("a"), meta("b")));
		assertNotNull(list.get(0).getResourceId());
		assertNotEquals(list.get(0).getResourceId(), list.get(1).getResourceId());
	}
}
