/*
 * Lets the image loader show contact photos: a URI the base downloader has no scheme for is taken
 * as a contact id, appended to the contacts content URI, and that contact's photo stream is opened
 * through the content resolver.
 */
package com.calsavo.callr;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class CustomImageDownloader extends BaseImageDownloader {
	Context m_context;

	public CustomImageDownloader(Context context) {
		super(context);
		m_context = context;
	}

	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
		Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
				String.valueOf(imageUri));
		return ContactsContract.Contacts.openContactPhotoInputStream(m_context.getContentResolver(),
				contactUri);
	}

}
