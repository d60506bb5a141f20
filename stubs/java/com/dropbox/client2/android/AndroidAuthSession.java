/*
 * Stand-in for the Dropbox SDK's Android session (com.dropbox.client2.android.AndroidAuthSession).
 * Sign-in is a plain stand-in: starting it opens the stand-in AuthActivity and marks the sign-in
 * as done; finishing it hands out a new access token pair. No server is asked.
 */
package com.dropbox.client2.android;

import android.content.Context;
import android.content.Intent;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.UUID;

public class AndroidAuthSession implements Session {

	/** A sign-in was started and not yet finished. */
	private static boolean signedIn = false;

	private AccessTokenPair accessTokenPair;

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type) {
	}

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type, AccessTokenPair accessTokenPair) {
		this.accessTokenPair = accessTokenPair;
	}

	public void startAuthentication(Context context) {
		signedIn = true;
		Intent intent = new Intent(context, AuthActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void startOAuth2Authentication(Context context) {
		startAuthentication(context);
	}

	public boolean authenticationSuccessful() {
		return signedIn;
	}

	public String finishAuthentication() throws IllegalStateException {
		if (!signedIn) {
			throw new IllegalStateException("no sign-in was started");
		}
		signedIn = false;
		accessTokenPair = new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString());
		return accessTokenPair.key;
	}

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	public String getOAuth2AccessToken() {
		return accessTokenPair == null ? null : accessTokenPair.key;
	}

	public void unlink() {
		accessTokenPair = null;
	}

	@Override
	public boolean isLinked() {
		return accessTokenPair != null;
	}
}
