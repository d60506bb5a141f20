/*
 * Stand-in for the Dropbox SDK's API (com.dropbox.client2.DropboxAPI) and the Dropbox server.
 * The app's Dropbox folder is a local folder, named by the system property "dropbox.folder"
 * (by default "dropbox" in the temporary folder): uploads copy the bytes there, and listings read
 * it. A session that is not linked is refused, as the server would.
 */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DropboxAPI<SESS_T extends Session> {

	private final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	static File folder(String path) {
		String root = System.getProperty("dropbox.folder",
				new File(System.getProperty("java.io.tmpdir"), "dropbox").getPath());
		return new File(root, path);
	}

	private void checkLinked() throws DropboxException {
		if (!session.isLinked()) {
			throw new DropboxException("not signed in");
		}
	}

	public UploadRequest putFileOverwriteRequest(final String path, final InputStream is,
			final long length, final ProgressListener listener) throws DropboxException {
		checkLinked();
		return new UploadRequest() {
			@Override
			public Entry upload() throws DropboxException {
				File target = folder(path);
				target.getParentFile().mkdirs();
				long copied = 0;
				try {
					OutputStream out = new FileOutputStream(target);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while (copied < length && (n = is.read(buffer, 0, (int) Math.min(buffer.length, length - copied))) > 0) {
							out.write(buffer, 0, n);
							copied += n;
						}
					} finally {
						out.close();
						is.close();
					}
				} catch (IOException e) {
					throw new DropboxException(e.toString());
				}
				if (copied != length) {
					throw new DropboxException("expected " + length + " bytes, got " + copied);
				}
				if (listener != null) {
					listener.onProgress(copied, length);
				}
				Entry entry = new Entry();
				entry.path = path;
				entry.bytes = copied;
				entry.rev = Long.toHexString(target.lastModified()) + Long.toHexString(copied);
				return entry;
			}
		};
	}

	public Entry putFileOverwrite(String path, InputStream is, long length,
			ProgressListener listener) throws DropboxException {
		return putFileOverwriteRequest(path, is, length, listener).upload();
	}

	/**
	 * The entry at path; for a folder with list set, its contents too (at most fileLimit).
	 */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
			throws DropboxException {
		checkLinked();
		File file = folder(path);
		if (!file.exists()) {
			throw new DropboxException("not found: " + path);
		}
		Entry entry = new Entry();
		entry.path = path;
		entry.isDir = file.isDirectory();
		entry.bytes = file.length();
		if (entry.isDir && list) {
			entry.contents = new ArrayList<Entry>();
			String[] names = file.list();
			for (int i = 0; i < names.length && i < fileLimit; i++) {
				Entry child = new Entry();
				child.path = (path.endsWith("/") ? path : path + "/") + names[i];
				child.bytes = new File(file, names[i]).length();
				entry.contents.add(child);
			}
		}
		return entry;
	}

	public static class Entry {
		public long bytes;
		public boolean isDir;
		public String path;
		public String rev;
		public List<Entry> contents;

		public String fileName() {
			return new File(path).getName();
		}
	}

	public interface UploadRequest {
		Entry upload() throws DropboxException;
	}
}
