/*
 * Checks the Dropbox screen opened from a recording's long-press menu. It tests log in and log
 * out, the tokens kept across openings, and upload of a recording or a favourite. It also tests
 * the file listing, and upload and listing across rotations. Each test starts with one incoming
 * recording of 5000 known bytes. Each test compares what arrives in callV under a local folder
 * that plays Dropbox.
 */
package com.calsavo.callr;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calsavo.callr.fragment.CallRecordingsFragment;
import com.calsavo.callr.service.CallService;
import com.dropbox.client2.android.AuthActivity;
import com.vertice.autocallrecorder.R;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DropboxTest extends AppTestCase {

	File dropboxFolder = new File("target/dropbox").getAbsoluteFile();
	String recording;

	@Before
	public void setUpDropbox() throws IOException {
		// The Dropbox folder is emptied first, so uploads from earlier tests can neither pass
		// assertSent nor add rows to the listing.
		deleteAll(dropboxFolder);
		System.setProperty("dropbox.folder", dropboxFolder.getPath());
		phone.incomingCall("5550100");
		// The one incoming call leaves exactly one file, so index 0 is its recording.
		recording = files(CallService.DEFAULT_STORAGE_LOCATION)[0];
		FileOutputStream out = new FileOutputStream(new File(CallService.DEFAULT_STORAGE_LOCATION, recording));
		// write keeps each int's low byte, so the file holds 0 to 255 over and over, 5000 bytes in
		// all, and a shift or truncation in transfer shows up.
		for (int i = 0; i < 5000; i++) {
			out.write(i);
		}
		out.close();
		start();
	}

	/** Long-presses the recording and picks Share via DropBox. */
	View openDropbox() {
		longPress((ListView) activity.findViewById(android.R.id.list), 0, 0);
		return activity.findViewById(R.id.content_frame);
	}

	/** Taps Log in; the stand-in sign-in page opens, closes, and the app is resumed. */
	void logIn(View screen) {
		screen.findViewById(R.id.dropbox_login).performClick();
		// The sign-in activity is only checked as started; pausing and resuming then brings the
		// app back as after a real sign-in.
		assertEquals(AuthActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		controller.pause().resume();
		Settle.idle();
	}

	String label(View screen) {
		return ((Button) screen.findViewById(R.id.dropbox_login)).getText().toString();
	}

	@Test
	public void logsInAndOutAndStaysLoggedInUntilThen() {
		View screen = openDropbox();
		assertEquals("Log in", label(screen));
		// Before log-in, upload is disabled.
		assertFalse(screen.findViewById(R.id.upload_file).isEnabled());

		logIn(screen);
		assertEquals("Log out", label(screen));
		assertTrue(screen.findViewById(R.id.upload_file).isEnabled());
		assertTrue(screen.findViewById(R.id.list_files).isEnabled());
		SharedPreferences tokens = app.getSharedPreferences("dropbox_prefs", 0);
		assertNotNull(tokens.getString("YOUR_APP_KEY", null));
		assertNotNull(tokens.getString("YOUR_APP_SECRET", null));

		// Going back and reopening checks that log-in state comes from the stored tokens, not from
		// the view.
		activity.onBackPressed();
		Settle.idle();
		screen = openDropbox();
		assertEquals("Log out", label(screen));
		// Tapping the same button while logged in logs out, and both token keys are removed.
		screen.findViewById(R.id.dropbox_login).performClick();
		assertEquals("Log in", label(screen));
		assertFalse(screen.findViewById(R.id.list_files).isEnabled());
		assertNull(tokens.getString("YOUR_APP_KEY", null));
		assertNull(tokens.getString("YOUR_APP_SECRET", null));

		activity.onBackPressed();
		Settle.idle();
		screen = openDropbox();
		assertEquals("Log in", label(screen));
		// A second log-in after logging out stores the key again.
		logIn(screen);
		assertEquals("Log out", label(screen));
		assertNotNull(tokens.getString("YOUR_APP_KEY", null));
	}

	@Test
	public void theScreenIsRecreatedOnRotationAndStillSendsTheRecording() throws IOException {
		logIn(openDropbox());
		rotate();
		// After recreation, content_frame still shows the Dropbox screen, logged in.
		View screen = activity.findViewById(R.id.content_frame);
		assertEquals("Log out", label(screen));
		screen.findViewById(R.id.upload_file).performClick();
		Settle.idle();

		assertSent(CallService.DEFAULT_STORAGE_LOCATION);
	}

	@Test
	public void sendsTheRecordingByteForByteAndGoesBackToTheTabs() throws IOException {
		View screen = openDropbox();
		logIn(screen);
		screen.findViewById(R.id.upload_file).performClick();
		Settle.idle();

		assertSent(CallService.DEFAULT_STORAGE_LOCATION);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pager).getVisibility());
		// After an upload the screen closes itself: the pager is visible again with its three
		// tabs.
		assertEquals(3, activity.getSupportActionBar().getTabCount());
	}

	@Test
	public void sendsAFavouriteFromTheFavourites() throws IOException {
		// Menu item 1 moves the recording to favourites; in the favourites list item 0 opens the
		// Dropbox screen.
		longPress((ListView) activity.findViewById(android.R.id.list), 0, 1);
		openMenu(MainActivity.MENU_FAVOURITES);
		longPress((ListView) activity.findViewById(R.id.content_frame).findViewById(android.R.id.list), 0, 0);
		View screen = activity.findViewById(R.id.content_frame);
		logIn(screen);
		screen.findViewById(R.id.upload_file).performClick();
		Settle.idle();

		// The file is read from the favourites folder, since the move left none in the recordings
		// folder.
		assertSent(CallRecordingsFragment.DEFAULT_FAV_STORAGE_LOCATION);
	}

	@Test
	public void sendsTheRecordingWhenTheScreenIsRotatedDuringTheUpload() throws IOException {
		View screen = openDropbox();
		logIn(screen);
		// No settle between the tap and rotate, so the upload is still pending when the activity
		// is recreated; rotate settles afterwards.
		screen.findViewById(R.id.upload_file).performClick();
		rotate();

		assertSent(CallService.DEFAULT_STORAGE_LOCATION);
	}

	/** The recording in the folder reached the app's Dropbox folder byte for byte. */
	void assertSent(String folder) throws IOException {
		// The name is the same on both sides: the upload keeps the recording's file name under
		// callV.
		assertArrayEquals(read(new File(folder, recording)), read(new File(dropboxFolder, "callV/" + recording)));
	}

	static byte[] read(File file) throws IOException {
		RandomAccessFile in = new RandomAccessFile(file, "r");
		// Reads the whole file; the int cast is fine for these small test files.
		byte[] bytes = new byte[(int) in.length()];
		in.readFully(bytes);
		in.close();
		return bytes;
	}

	@Test
	public void listsTheFilesSent() {
		View screen = openDropbox();
		logIn(screen);
		screen.findViewById(R.id.upload_file).performClick();
		Settle.idle();

		screen = openDropbox();
		// The screen is opened afresh, so the listing comes from the folder, not from the upload
		// just done.
		screen.findViewById(R.id.list_files).performClick();
		Settle.idle();
		LinearLayout names = (LinearLayout) screen.findViewById(R.id.container_files);
		// One upload gives one row, a TextView holding the file name.
		assertEquals(1, names.getChildCount());
		assertEquals(recording, ((TextView) names.getChildAt(0)).getText().toString());
	}

	@Test
	public void listsTheFilesWhenTheScreenIsRotatedDuringTheListing() {
		View screen = openDropbox();
		logIn(screen);
		screen.findViewById(R.id.upload_file).performClick();
		Settle.idle();

		// The listing is started and the activity is recreated before it settles; the new screen
		// must list again and find the one file.
		openDropbox().findViewById(R.id.list_files).performClick();
		rotate();
		screen = activity.findViewById(R.id.content_frame);
		screen.findViewById(R.id.list_files).performClick();
		Settle.idle();
		assertEquals(1, ((LinearLayout) screen.findViewById(R.id.container_files)).getChildCount());
	}
}
