/*
 * Uploads and downloads files over the SFP transfer inherited from AbstractRemoter. An upload
 * builds a PUT FILE request, sends it with sendRequest, streams the bytes with sendFileData and
 * reads a second reply with receiveResult. A download builds a GET FILE request in createSfp,
 * takes the first FileMeta of the reply for its length, then receives that many bytes. Each
 * exchange opens the single sfpTransfer field and closes it in a finally block, so all calls on
 * one instance share that field.
 */
package com.lormelio.grs.client;

import com.lormelio.common.msg.Digestors;
import com.lormelio.common.msg.Strings;
import com.lormelio.gcf.sfp.SfpException;
import com.lormelio.gcf.sfp.protocol.FileMeta;
import com.lormelio.gcf.sfp.protocol.Head;
import com.lormelio.gcf.sfp.protocol.Result;
import com.lormelio.gcf.sfp.protocol.Sfp;
import com.lormelio.gcf.sfp.protocol.SfpConstants;
import com.lormelio.gcf.sfp.protocol.SfpRequest;
import com.lormelio.gcf.sfp.protocol.SfpRequestContents;
import com.lormelio.gcf.sfp.protocol.SfpResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.nutz.lang.Lang;
import org.nutz.lang.Streams;

/**
 * GrsClient实现
 * 
 */
public class GrsClientDefault extends AbstractRemoter implements GrsClient, ResourceRetreiver {

	/* ************************用户接口************************ */

	/**
	 * {@link GrsClient#putFile(String, String)}
	 */
	public String putFile(String catalog, String localFilePath) throws SfpException {
		// A null rid leaves the FileMeta id unset, so the server assigns the resource id.
		return putFile(catalog, null, localFilePath);
	}

	/**
	 * {@link GrsClient#putFile(String, InputStream)}
	 */
	public String putFile(String catalog, InputStream ins) throws Exception {
		// Passes an empty rid, which putFileByStream checks with Strings.isEmpty before setting
		// any id on the FileMeta.
		return putFile(catalog, "", ins);
	}

	/**
	 * {@link GrsClient#putFile(String, String, InputStream)}
	 */
	public String putFile(String catalog, String rid, InputStream ins) throws Exception {
		SfpResponse sfpResponse = putFileByStream(catalog, rid, ins);
		// The id is read from the first FileMeta of the final reply; there is no empty check here,
		// so a missing or empty list makes this line throw.
		return sfpResponse.getContents().getFileMetas().get(0).getId();
	}

	/**
	 * {@link com.lormelio.grs.client.GrsClient#putFile(String, String, String)}
	 */
	public String putFile(String catalog, String rid, String localFilePath) throws SfpException {
		Sfp sfpRequest = new Sfp();

		Head head = new Head();
		head.setId(UUID.randomUUID().toString());
		head.setVersion(SFP_VERSION);

		SfpRequest request = new SfpRequest();
		request.setOperation(SfpConstants.PUT.name());
		request.setType(SfpConstants.FILE.name());
		request.setCatalog(catalog);

		SfpRequestContents contents = new SfpRequestContents();
		FileMeta fileMeta = new FileMeta();
		// Only a non-empty rid is sent; otherwise the id stays unset for the server to assign.
		if (!Strings.isEmpty(rid)) {
			fileMeta.setId(rid);
		}
		// Name, length and digest are taken from the local file now, before the header goes out,
		// so the header describes the file as it is at this moment.
		FileMetaWrapper.wrap(fileMeta, localFilePath);
		fileMeta.setPath("");
		contents.addFile(fileMeta);
		request.setContents(contents);

		sfpRequest.setHead(head);
		sfpRequest.setRequest(request);

		log.debug("sfp:" + sfpRequest);
		try {
			// The header exchange comes first; sendRequest throws on a non-"0000" reply, so no
			// data is sent for a rejected request.
			sendRequest(sfpRequest);
			try {
				// The file bytes travel over the same open connection that carried the header.
				sfpTransfer.sendFileData(localFilePath);
			} catch (IOException e) {
				throw new SfpException("文件数据传输异常", e);
			}
			log.info(String.format("文件[%s]数据发送成功", localFilePath));
			// The second reply, read after the data has gone out, carries the stored FileMeta with
			// its id.
			SfpResponse sfpResponse = receiveResult();
			// A reply without file metas yields null rather than an exception.
			if (null == sfpResponse || Lang.isEmpty(sfpResponse.getContents().getFileMetas())) {
				return null;
			}
			return sfpResponse.getContents().getFileMetas().get(0).getId();
		} finally {
			// Closing here covers success, rejection and transfer failure alike.
			sfpTransfer.close();
		}
	}

	/**
	 * {@link com.lormelio.grs.client.GrsClient#getFile(String, String)}
	 */
	public String getFile(String resourceId, String localFilePath) throws SfpException {
		// getParent returns null for a bare name such as "a.txt", and that null is passed on as
		// localDir.
		File file = new File(localFilePath);
		return this.getFile(resourceId, file.getParent(), file.getName());
	}

	/**
	 * {@link com.lormelio.grs.client.GrsClient#getFile(String, OutputStream)}
	 */
	public void getFile(String resourceId, OutputStream os) throws SfpException {
		this.getFileOutput(resourceId, os);
	}

	/**
	 * {@link com.lormelio.grs.client.GrsClient#getResourceIds(int)}
	 */
	public List<String> getResourceIds(int num) throws SfpException {
		// A separate sender runs this query with only address and port copied, so this client's
		// connect and read timeouts do not apply to it.
		MessageSender messageSender = new MessageSenderDefault();
		messageSender.setHost(address, port);
		messageSender.addData("num", String.valueOf(num));

		// The single-argument send uses the QUERY operation with task GETRIDS and closes its own
		// connection.
		SfpResponse sfpResponse = messageSender.send("GETRIDS");

		Result result = sfpResponse.getResult();
		if (!"0000".equals(result.getCode())) {
			throw new SfpException(String.format("getResourceIds failed, code:[%s], message:[%s]", result.getCode(), result.getDesc()));
		}

		// The capacity is only a size hint, but a negative num makes the ArrayList constructor
		// throw IllegalArgumentException; the list's size follows the number of returned metas,
		// not num.
		List<String> rids = new ArrayList<String>(num);
		List<FileMeta> fileMetas = sfpResponse.getContents().getFileMetas();
		if (!Lang.isEmpty(fileMetas)) {
			for (FileMeta fileMeta : fileMetas) {
				rids.add(fileMeta.getId());
			}
		}
		return rids;

	}

	/**
	 * Asks the server task resourceCleaner, by a POST MSG request with one FileMeta per id, to
	 * remove the given resources, and returns the ids listed in the reply's file metas.
	 */
	public List<String> remove(List<String> resourceIds) throws SfpException {
		Sfp sfpRequest = new Sfp();

		Head head = new Head();
		head.setId(UUID.randomUUID().toString());
		head.setVersion(SFP_VERSION);
		SfpRequest request = new SfpRequest();
		request.setOperation("POST");
		request.setType("MSG");
		request.setTask("resourceCleaner");
		SfpRequestContents contents = new SfpRequestContents();
		for (String resourceId : resourceIds) {
			FileMeta requestFileMeta = new FileMeta();
			requestFileMeta.setId(resourceId);
			contents.addFile(requestFileMeta);
		}
		request.setContents(contents);
		sfpRequest.setHead(head);
		sfpRequest.setRequest(request);
		log.trace("sfp:" + sfpRequest);
		try {
			// No file data follows, so the single sendRequest reply is the whole answer.
			SfpResponse sfpResponse = sendRequest(sfpRequest);
			List<FileMeta> errMetas = sfpResponse.getContents().getFileMetas();
			List<String> errRids = new ArrayList<String>();
			for (FileMeta errMeta : errMetas) {
				errRids.add(errMeta.getId());
			}
			return errRids;
		} finally {
			sfpTransfer.close();
		}
	}

	/**
	 * {@link com.lormelio.grs.client.GrsClient#close()}
	 */
	public void close() {
		log.trace("transfer close!!");
		sfpTransfer.close();
	}

	/**
	 * {@link com.lormelio.grs.client.GrsClient#setLimitSpeed(int)}
	 */
	public void setLimitSpeed(int speed) {
		sfpTransfer.setLimitSpeed(speed);
	}

	/* ************************中间函数************************ */
	/**
	 * 从输入流中读取字节发送到服务端
	 * 
	 * @param catalog
	 * @param rid
	 * @param ins
	 * @return
	 * @throws Exception
	 */
	public SfpResponse putFileByStream(String catalog, String rid, InputStream ins) throws Exception {
		// The whole stream is read into memory and closed first, so length and digest are known
		// before the header is sent and the same bytes are sent afterwards.
		Sfp sfpRequest = new Sfp();

		Head head = new Head();
		head.setId(UUID.randomUUID().toString());
		head.setVersion(SFP_VERSION);

		SfpRequest request = new SfpRequest();
		request.setOperation(SfpConstants.PUT.name());
		request.setType(SfpConstants.FILE.name());
		request.setCatalog(catalog);

		SfpRequestContents contents = new SfpRequestContents();
		byte[] data = Streams.readBytesAndClose(ins);
		FileMeta fileMeta = new FileMeta();
		if (!Strings.isEmpty(rid)) {
			fileMeta.setId(rid);
		}
		// A stream has no local file name, so name and path are sent empty.
		fileMeta.setName("");
		fileMeta.setLength(data.length);
		// Digestors reads a ByteArrayInputStream over the buffer, and the same array is then
		// handed to sendFileData.
		fileMeta.setDigest(Digestors.getDigest(new ByteArrayInputStream(data)));
		fileMeta.setPath("");
		contents.addFile(fileMeta);
		request.setContents(contents);

		sfpRequest.setHead(head);
		sfpRequest.setRequest(request);

		log.trace("sfp:" + sfpRequest);
		try {
			sendRequest(sfpRequest);
			try {
				sfpTransfer.sendFileData(data);
			} catch (IOException e) {
				throw new SfpException("send file data error", e);
			}

			// Returns the raw second reply; putFile(catalog, rid, ins) pulls the id from it.
			return receiveResult();
		} finally {
			sfpTransfer.close();
		}
	}

	/**
	 * {@link com.lormelio.grs.client.ResourceRetreiver#getFile(String, String, String)}
	 */
	public String getFile(String resourceId, String localDir, String localFileName) throws SfpException {
		// A null localFileName, as passed by getFiles(resourceIds, localDir), makes the file take
		// its resource id as its name.
		Sfp sfp = this.createSfp(resourceId);

		return this.receiveFile(localDir, localFileName, sfp);
	}

	/**
	 * {@link com.lormelio.grs.client.ResourceRetreiver#getSfpFile(String, String, String)}
	 */
	public FileMeta getSfpFile(String resourceId, String localDir, String localFileName) throws SfpException {
		// Same download as getFile but returns the reply's FileMeta, whose name is set to the
		// resource id when localFileName is null.
		return this.receiveFileToMeta(localDir, localFileName, this.createSfp(resourceId));
	}

	/**
	 * {@link com.lormelio.grs.client.ResourceRetreiver#getFiles(String[], String)}
	 */
	public void getFiles(String[] resourceIds, String localDir) throws SfpException {
		// Each id is fetched on its own connection in turn; the first failure stops the loop, and
		// files already written are left in place.
		for (String resourceId : resourceIds) {
			this.getFile(resourceId, localDir, null);
		}
	}

	/**
	 * {@link com.lormelio.grs.client.ResourceRetreiver#getFiles(String[], String[], String)}
	 */
	public void getFiles(String[] resourceIds, String[] localFilePaths, String localDir) throws SfpException {
		// Both arrays are read by the same index, so localFilePaths needs at least as many entries
		// as resourceIds; each entry is a file name inside localDir.
		for (int i = 0; i < resourceIds.length; i++) {
			this.getFile(resourceIds[i], localDir, localFilePaths[i]);
		}
	}

	/**
	 * {@link com.lormelio.grs.client.ResourceRetreiver#getFolder(String, String)}<br>
	 * The folder arrives as a zip, kept in a temporary file while it is unpacked into localFilePath.
	 */
	public void getFolder(String resourceId, String localFilePath) throws SfpException {
		try {
			// The temporary zip gives the download a concrete path; the finally block deletes it
			// whether or not unpacking succeeds.
			File zip = File.createTempFile("grs-", ".zip");
			try {
				this.getFile(resourceId, zip.getPath());
				try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zip))) {
					// Entry names are resolved under localFilePath, so an entry "a/b.txt" becomes
					// localFilePath/a/b.txt.
					for (ZipEntry entry; null != (entry = zin.getNextEntry());) {
						File file = new File(localFilePath, entry.getName());
						if (entry.isDirectory()) {
							file.mkdirs();
						} else {
							// Parent folders are created for file entries as well, since a zip
							// need not list directory entries before their files.
							file.getParentFile().mkdirs();
							// Files.copy reads the ZipInputStream only up to the end of the
							// current entry, and REPLACE_EXISTING overwrites any file already at
							// the target.
							Files.copy(zin, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
						}
					}
				}
			} finally {
				zip.delete();
			}
		} catch (IOException e) {
			// I/O failures from creating the temporary file, reading the zip or writing entries
			// surface as SfpException.
			throw new SfpException("unzip folder error", e);
		}
	}

	/**
	 * {@link com.lormelio.grs.client.ResourceRetreiver#getFolder(String, String, String)}
	 */
	public void getFolder(String resourceId, String localDir, String localFileName) throws SfpException {
		// Here localFileName names the folder to unpack into, joined onto localDir.
		this.getFolder(resourceId, new File(localDir, localFileName).getPath());
	}

	private void getFileOutput(String resourceId, OutputStream os) throws SfpException {
		Sfp sfp = this.createSfp(resourceId);

		this.receiveFile(os, sfp);
	}

	/**
	 * Builds the GET FILE request shared by all download paths, naming one resource id and
	 * carrying a fresh UUID head id on every call.
	 */
	private Sfp createSfp(String resourceId) {
		Sfp sfp = new Sfp();

		Head head = new Head();
		head.setId(UUID.randomUUID().toString());
		head.setVersion(SFP_VERSION);

		SfpRequest request = new SfpRequest();
		request.setOperation(SfpConstants.GET.name());
		request.setType(SfpConstants.FILE.name());
		SfpRequestContents contents = new SfpRequestContents();
		FileMeta requestFileMeta = new FileMeta();
		requestFileMeta.setId(resourceId);
		contents.addFile(requestFileMeta);
		request.setContents(contents);

		sfp.setHead(head);
		sfp.setRequest(request);
		return sfp;
	}
	
	private String receiveFile(String localDir, String toName, Sfp sfp) throws SfpException {
		FileMeta fileMeta = this.receiveFileToMeta(localDir, toName, sfp);
		// When toName is null, receiveFileToMeta has already set the meta name to the resource id,
		// so localDir "/tmp" and id "r1" give "/tmp/r1".
		String filePath = new File(localDir, null == toName ? fileMeta.getName() : toName).getPath();
		log.info("get file success, path:" + filePath);
		return filePath;
	}

	private FileMeta receiveFileToMeta(String localDir, String toName, Sfp sfpRequest) throws SfpException {
		try {
			// sendRequest leaves the connection open; the data is read from it next, and the
			// finally block closes it.
			SfpResponse sfpResponse = sendRequest(sfpRequest);
			Collection<FileMeta> fileMetas = sfpResponse.getContents().getFileMetas();
			// Only the first FileMeta is used; a null or empty list means no file came back and is
			// reported with the server's result.
			if (fileMetas == null || fileMetas.size() == 0) {
				log.error("get file failed: " + sfpResponse.getResult());
				throw new SfpException("get file failed: " + sfpResponse.getResult());
			}
			FileMeta fileMeta = fileMetas.iterator().next();
			// The declared length tells receiveFileData how many bytes to read after the reply.
			long fileLength = fileMeta.getLength();
			if (null == toName) {
				// Without a requested name the file is saved under its resource id, and the
				// returned meta reports that name instead of the server's.
				toName = fileMeta.getId();
				fileMeta.setName(toName);
			}
			sfpTransfer.receiveFileData(localDir, toName, fileLength);
			return fileMeta;
		} catch (IOException e) {
			throw new SfpException("transfer file data err", e);
		} finally {
			sfpTransfer.close();
		}
	}

	private void receiveFile(OutputStream os, Sfp sfpRequest) throws SfpException {
		try {
			SfpResponse sfpResponse = sendRequest(sfpRequest);
			Collection<FileMeta> fileMetas = sfpResponse.getContents().getFileMetas();
			if (fileMetas == null || fileMetas.size() == 0) {
				log.error("get file failed: " + sfpResponse.getResult());
				throw new SfpException("get file failed: " + sfpResponse.getResult());
			}
			FileMeta responseFileMeta = fileMetas.iterator().next();
			long fileLength = responseFileMeta.getLength();
			// fileLength bytes are requested from the transfer and written to the caller's stream.
			sfpTransfer.receiveFileData(os, fileLength);
		} catch (IOException e) {
			throw new SfpException("file transfer error", e);
		} finally {
			sfpTransfer.close();
		}
	}

	/**
	 * Stores the read timeout in milliseconds, e.g. 30 gives 30000; seconds above 2,147,483
	 * overflow the int product. Later calls on this instance use it, but the separate sender in
	 * getResourceIds does not.
	 */
	public void setTimeout(int seconds) {
		this.timeoutRead = seconds * 1000;
	}
}
