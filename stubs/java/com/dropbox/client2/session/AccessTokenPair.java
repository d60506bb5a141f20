/*
 * Stand-in for the Dropbox SDK's access token pair (com.dropbox.client2.session.AccessTokenPair),
 * which a sign-in gives and the app stores.
 */
package com.dropbox.client2.session;

public final class AccessTokenPair extends TokenPair {
	public AccessTokenPair(String key, String secret) {
		super(key, secret);
	}
}
