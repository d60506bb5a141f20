/*
 * Stand-in for the Dropbox SDK's session type (com.dropbox.client2.session.Session).
 */
package com.dropbox.client2.session;

public interface Session {

	enum AccessType {
		DROPBOX, APP_FOLDER
	}

	boolean isLinked();
}
