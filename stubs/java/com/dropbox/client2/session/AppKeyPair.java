/*
 * Stand-in for the Dropbox SDK's app key pair (com.dropbox.client2.session.AppKeyPair).
 */
package com.dropbox.client2.session;

public final class AppKeyPair extends TokenPair {
	public AppKeyPair(String key, String secret) {
		super(key, secret);
	}
}
