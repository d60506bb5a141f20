/*
 * Tests the Recordings tab and Favourites with two seeded calls: Alice's incoming call and an
 * outgoing call to 5550123. The tests cover list order and labels, the playback dialog's details
 * and controls, and a file with no stored details. They also cover a file deleted before playback,
 * the long-press menus for favouriting and deleting, and lists kept across rotation.
 */
package com.calsavo.callr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsavo.callr.fragment.CallRecordingsFragment;
import com.calsavo.callr.service.CallService;
import com.vertice.autocallrecorder.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordingsTest extends AppTestCase {

	ListView list;

	/**
	 * Alice rings in, then 5550123 is called, and any other files named are put between them; the app
	 * is started on its Recordings tab.
	 */
	void twoRecordedCalls(String... others) throws IOException {
		// Alice is a contact, so her row shows her name while 5550123 shows only its number.
		contact("Alice", "+1 212 555 0100");
		phone.incomingCall("+1 212 555 0100");
		phone.outgoingCall("5550123");
		for (File file : new File(CallService.DEFAULT_STORAGE_LOCATION).listFiles()) {
			// Files are told apart by name prefix: Alice's start with call_22_, and the other is
			// the outgoing call.
			boolean alice = file.getName().startsWith("call_22_");
			FileOutputStream out = new FileOutputStream(file);
			// Alice's file is 320000 bytes, which the dialog shows as 312 Kb (320000 / 1024 =
			// 312.5, truncated). The outgoing file is 16000 bytes.
			out.write(new byte[alice ? 320000 : 16000]);
			out.close();
			// Alice's time of 1000000000000 is older than the outgoing call's 1100000000000, so
			// newest first puts the outgoing call at row 0.
			file.setLastModified(alice ? 1000000000000L : 1100000000000L);
		}
		for (String other : others) {
			File file = new File(CallService.DEFAULT_STORAGE_LOCATION, other);
			new FileOutputStream(file).close();
			// Extra files get 1050000000000, between the two calls, so each sorts into the middle
			// row.
			file.setLastModified(1050000000000L);
		}
		start();
		list = (ListView) activity.findViewById(android.R.id.list);
	}

	String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	int typeIcon(View row) {
		return shadowOf(row.findViewById(R.id.calltypeicon).getBackground()).getCreatedFromResId();
	}

	@Test
	public void listsRecordingsNewestFirstWithNameOrNumberAndType() throws IOException {
		twoRecordedCalls();

		assertEquals(2, list.getCount());
		View outgoing = list.getChildAt(0);
		assertEquals("5550123", text(outgoing, R.id.recordingslist));
		assertEquals(R.drawable.icon_outgoing, typeIcon(outgoing));
		View incoming = list.getChildAt(1);
		assertEquals("Alice", text(incoming, R.id.recordingslist));
		assertEquals("+1 212 555 0100", text(incoming, R.id.number));
		assertEquals(R.drawable.icon_incoming, typeIcon(incoming));
		// Only non-empty is checked, so the test does not depend on time zone or locale formats.
		assertFalse(text(incoming, R.id.date).isEmpty());
		assertFalse(text(incoming, R.id.time).isEmpty());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.txt_empty).getVisibility());
	}

	@Test
	public void playbackDialogPlaysPausesAndSeeks() throws IOException {
		twoRecordedCalls();
		// Row 1 is Alice's incoming call, per the newest-first order set up above.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Settle.idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Alice", ((TextView) dialog.findViewById(R.id.contactname)).getText());
		assertEquals("0:20", ((TextView) dialog.findViewById(R.id.callduration)).getText());
		assertEquals("File size : 312 Kb", ((TextView) dialog.findViewById(R.id.filesize)).getText());
		assertEquals("File format: mp3", ((TextView) dialog.findViewById(R.id.fileformat)).getText());
		// shown whole: the name on one line, the three buttons inside their row
		assertEquals(1, ((TextView) dialog.findViewById(R.id.contactname)).getLineCount());
		View buttons = (View) dialog.findViewById(R.id.play).getParent();
		assertTrue(dialog.findViewById(R.id.prew).getLeft() >= 0);
		assertTrue(dialog.findViewById(R.id.ffwd).getRight() <= buttons.getWidth());
		// Opening the dialog starts playback right away, on the static player.
		assertTrue(CallRecordingsFragment.player.isPlaying());

		dialog.findViewById(R.id.play).performClick();
		assertFalse(CallRecordingsFragment.player.isPlaying());
		int paused = CallRecordingsFragment.player.getCurrentPosition();
		dialog.findViewById(R.id.ffwd).performClick();
		Settle.idle();
		// Fast-forward jumps 10000 ms past the paused position, and rewind returns by the same
		// 10000 ms.
		assertEquals(paused + 10000, CallRecordingsFragment.player.getCurrentPosition());
		dialog.findViewById(R.id.prew).performClick();
		Settle.idle();
		assertEquals(paused, CallRecordingsFragment.player.getCurrentPosition());
		dialog.findViewById(R.id.play).performClick();
		assertTrue(CallRecordingsFragment.player.isPlaying());
	}

	Dialog tap(ListView list, int position) {
		// Taps the row and returns the dialog it opened; like longPress, the child index must
		// equal the adapter position.
		list.performItemClick(list.getChildAt(position), position, position);
		Settle.idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aRecordingWithoutStoredDetailsKeepsItsRow() throws IOException {
		twoRecordedCalls("call_99_1.mp3");

		// Newest first gives the outgoing call at 1100000000000, then call_99_1.mp3 at
		// 1050000000000, then Alice at 1000000000000, so Alice is row 2.
		assertEquals(3, list.getCount());
		assertEquals("Alice", text(list.getChildAt(2), R.id.recordingslist));
		assertEquals(R.drawable.icon_incoming, typeIcon(list.getChildAt(2)));
		assertEquals("Alice", ((TextView) tap(list, 2).findViewById(R.id.contactname)).getText());
	}

	@Test
	public void playbackDialogOfAVanishedFileKeepsItsButtons() throws IOException {
		twoRecordedCalls();
		// Both files are deleted after the list is built, so the rows stay but playback has
		// nothing to open.
		for (File file : new File(CallService.DEFAULT_STORAGE_LOCATION).listFiles()) {
			file.delete();
		}
		Dialog dialog = tap(list, 1);
		SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekbar_play);
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 5000, true);
		dialog.findViewById(R.id.play).performClick();
		dialog.findViewById(R.id.ffwd).performClick();
		dialog.findViewById(R.id.prew).performClick();
		// The seek bar, play, fast-forward and rewind are all used without a file; the player
		// stays null and no control throws.
		assertEquals(null, CallRecordingsFragment.player);
	}

	@Test
	public void listsSurviveARotation() throws IOException {
		twoRecordedCalls();
		// Favouriting the outgoing call at row 0 leaves only Alice, so row 0 after rotation is
		// hers.
		longPress(list, 0, 1);
		rotate();
		list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals("Alice", ((TextView) tap(list, 0).findViewById(R.id.contactname)).getText());
		// Back closes the dialog before the menu is used.
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Settle.idle();

		openMenu(MainActivity.MENU_FAVOURITES);
		rotate();
		ListView favourites = (ListView) activity.findViewById(R.id.content_frame).findViewById(android.R.id.list);
		assertEquals("5550123", ((TextView) tap(favourites, 0).findViewById(R.id.contactname)).getText());
	}

	@Test
	public void longPressMenuAddsToFavouritesAndDeletes() throws IOException {
		twoRecordedCalls();
		// File.list gives no fixed order, so the outgoing file is picked by its call_23_ prefix.
		String outgoing = files(CallService.DEFAULT_STORAGE_LOCATION)[0].startsWith("call_23_")
				? files(CallService.DEFAULT_STORAGE_LOCATION)[0] : files(CallService.DEFAULT_STORAGE_LOCATION)[1];

		longPress(list, 0, 1);
		// Item 1 moves the file into the favourites folder and drops its row from the list.
		assertArrayEquals(new String[] { outgoing }, files(CallRecordingsFragment.DEFAULT_FAV_STORAGE_LOCATION));
		assertEquals(1, list.getCount());

		// Item 2 deletes Alice's recording, which is now at row 0.
		longPress(list, 0, 2);
		assertEquals(0, files(CallService.DEFAULT_STORAGE_LOCATION).length);
		assertEquals(0, list.getCount());
	}

	@Test
	public void favouritesListsTheFavouritesWithTheirOwnMenu() throws IOException {
		twoRecordedCalls();
		longPress(list, 0, 1);

		openMenu(MainActivity.MENU_FAVOURITES);
		ListView favourites = (ListView) activity.findViewById(R.id.content_frame).findViewById(android.R.id.list);
		assertEquals(1, favourites.getCount());
		assertEquals("5550123", text(favourites.getChildAt(0), R.id.recordingslist));
		favourites.getOnItemLongClickListener().onItemLongClick(favourites, favourites.getChildAt(0), 0, 0);
		Settle.idle();
		// The favourites menu has two rows, not the three of the recordings menu; its item 1
		// deletes.
		assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
		longPress(favourites, 0, 1);
		assertEquals(0, files(CallRecordingsFragment.DEFAULT_FAV_STORAGE_LOCATION).length);

		activity.onBackPressed();
		Settle.idle();
		// Back returns to the tabs, where the Recordings list still has only Alice: deleting a
		// favourite does not restore it there.
		assertEquals(1, ((ListView) activity.findViewById(R.id.pager).findViewById(android.R.id.list)).getCount());
	}
}
