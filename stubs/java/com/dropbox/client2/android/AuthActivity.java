/*
 * Stand-in for the Dropbox sign-in page (com.dropbox.client2.android.AuthActivity). Sign-in is not
 * rebuilt: the page closes at once, and the session that opened it counts as signed in, so the
 * app's screen is resumed as after a real sign-in.
 */
package com.dropbox.client2.android;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
