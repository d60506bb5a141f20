/*
 * Drives the app's screens under Robolectric through AppTestCase. Each test places calls or adds
 * contacts first, starts the activity, and opens a menu item or tab. It then clicks widgets and
 * waits with Settle.idle until background tasks and the main looper are done. Finally it checks
 * SharedPreferences keys, files in the default storage folder, toasts, and what the screen shows
 * when rebuilt. Keys read with a default opposite to the expected value prove that the value was
 * written, not merely defaulted.
 */
package com.calsavo.callr;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.calsavo.callr.service.CallService;
import com.vertice.autocallrecorder.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestCase {

	/**
	 * Looked up again on every call, so after reopen or rotate it searches the new view tree, not
	 * the widgets of a screen already gone.
	 */
	View screen() {
		return activity.findViewById(R.id.content_frame);
	}

	String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Backing out and opening the item again rebuilds the screen, so asserts made after this read
	 * values restored from storage rather than the widgets just clicked.
	 */
	void reopen(int item) {
		activity.onBackPressed();
		Settle.idle();
		openMenu(item);
	}

	@Test
	public void recordingSettingsAreStoredAndRestored() {
		start();
		openMenu(MainActivity.MENU_RECORDING);
		// The switch starts ticked, so one click turns recording off; reading shouldRecord with
		// default true then proves false was stored.
		screen().findViewById(R.id.toggle_call_recording).performClick();
		((Spinner) screen().findViewById(R.id.buttonAudioSource)).setSelection(3);
		((Spinner) screen().findViewById(R.id.buttonAudioFormat)).setSelection(1);
		screen().findViewById(R.id.radioHigh).performClick();
		// The spinner selections are applied while the looper runs, so the prefs are read only
		// after idling.
		Settle.idle();

		assertFalse(prefs.getBoolean("shouldRecord", true));
		assertEquals(3, prefs.getInt("audioSourceRecord", 1));
		assertEquals(1, prefs.getInt("audioFormatRecord", 0));
		// The high quality button is stored as 3 under audioQualityValue.
		assertEquals(3, prefs.getInt("audioQualityValue", 2));
		reopen(MainActivity.MENU_RECORDING);
		assertFalse(((CheckBox) screen().findViewById(R.id.toggle_call_recording)).isChecked());
		assertEquals(3, ((Spinner) screen().findViewById(R.id.buttonAudioSource)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) screen().findViewById(R.id.buttonAudioFormat)).getSelectedItemPosition());
		assertTrue(((RadioButton) screen().findViewById(R.id.radioHigh)).isChecked());
	}

	@Test
	public void notificationSwitchesAreStoredAndRestored() {
		start();
		openMenu(MainActivity.MENU_NOTIFICATIONS);
		screen().findViewById(R.id.toggle_soundNotification).performClick();

		assertFalse(prefs.getBoolean("shouldSoundNotification", true));
		reopen(MainActivity.MENU_NOTIFICATIONS);
		assertFalse(((CheckBox) screen().findViewById(R.id.toggle_soundNotification)).isChecked());
		// Only the sound switch changes; the notification switch beside it stays ticked.
		assertTrue(((CheckBox) screen().findViewById(R.id.toggle_getNotification)).isChecked());
	}

	@Test
	public void memoryCountsAndCleansUpTheTickedFolders() throws IOException {
		phone.incomingCall("5550100");
		phone.incomingCall("5550101");
		// Each recording is overwritten with 1536 KiB, so the two files total 3072 KiB, which the
		// memory screen shows as "03.00 Mb".
		for (File file : new File(CallService.DEFAULT_STORAGE_LOCATION).listFiles()) {
			FileOutputStream out = new FileOutputStream(file);
			out.write(new byte[1536 * 1024]);
			out.close();
		}
		start();
		openMenu(MainActivity.MENU_MEMORY);
		assertEquals("2", text(screen(), R.id.totalfile));
		assertEquals("03.00 Mb", text(screen(), R.id.totalspace));

		// With no folder ticked, cleanup only shows a toast and leaves both files.
		screen().findViewById(R.id.btn_CleanUP).performClick();
		Settle.idle();
		assertEquals("Please Select Folder For Delete Operation !!!!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, files(CallService.DEFAULT_STORAGE_LOCATION).length);

		// Ticking the files box makes cleanup delete every recording and reset the count to "0".
		screen().findViewById(R.id.cb_fileMemory).performClick();
		screen().findViewById(R.id.btn_CleanUP).performClick();
		Settle.idle();
		assertEquals(0, files(CallService.DEFAULT_STORAGE_LOCATION).length);
		assertEquals("0", text(screen(), R.id.totalfile));
		assertEquals(app.getString(R.string.folder_delete), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void memoryShowsTheTicksStoredOnAnEarlierVisitAndDeletesOnlyWhatIsTicked() {
		phone.incomingCall("5550100");
		start();
		openMenu(MainActivity.MENU_MEMORY);
		screen().findViewById(R.id.cb_fileMemory).performClick();
		// The tick is stored on the first visit and shown again after reopening; unticking it
		// makes cleanup refuse again and keep the one file.
		reopen(MainActivity.MENU_MEMORY);
		CheckBox files = (CheckBox) screen().findViewById(R.id.cb_fileMemory);
		assertTrue(files.isChecked());

		files.performClick();
		screen().findViewById(R.id.btn_CleanUP).performClick();
		Settle.idle();
		assertEquals("Please Select Folder For Delete Operation !!!!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, files(CallService.DEFAULT_STORAGE_LOCATION).length);
	}

	@Test
	public void memoryRotatedWhileDeletingShowsTheScreenAgain() {
		phone.incomingCall("5550100");
		start();
		openMenu(MainActivity.MENU_MEMORY);
		screen().findViewById(R.id.cb_fileMemory).performClick();
		screen().findViewById(R.id.btn_CleanUP).performClick();
		// Rotating while the delete runs must still finish it, and the rebuilt screen shows the
		// box ticked.
		rotate();
		assertEquals(0, files(CallService.DEFAULT_STORAGE_LOCATION).length);
		assertTrue(((CheckBox) screen().findViewById(R.id.cb_fileMemory)).isChecked());
	}

	@Test
	public void settingsTabStoresTheCallTypeAndAppliesTheLanguage() {
		start();
		showTab(1);
		View tab = activity.findViewById(R.id.radioCallSetting).getRootView();
		tab.findViewById(R.id.radioOutgoing).performClick();
		// Outgoing is stored as 2 and incoming as 1 under callRecordingTypes.
		assertEquals(2, prefs.getInt("callRecordingTypes", 0));
		tab.findViewById(R.id.radioIncoming).performClick();
		assertEquals(1, prefs.getInt("callRecordingTypes", 0));

		Spinner language = (Spinner) tab.findViewById(R.id.spnLang);
		int brazil = 0;
		// The language is found by its label, so the test follows whatever order the spinner's
		// list has.
		while (!((String) language.getItemAtPosition(brazil)).startsWith("Portugu")) {
			brazil++;
		}
		// A touch down reaches the spinner before the selection, as a user's choice would.
		language.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		language.setSelection(brazil);
		Settle.idle();
		// The chosen position itself is stored under countlang; pt-BR becomes the app locale and
		// MainActivity is started again.
		assertEquals(brazil, prefs.getInt("countlang", 11));
		assertEquals(new Locale("pt", "BR"), app.getResources().getConfiguration().locale);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void filterTabSelectsAllNoneOrTheTickedNumbers() {
		contact("Alice", "+1 212 555 0100");
		contact("Bob", "(212) 555-0199");
		start();
		showTab(2);
		ListView list = (ListView) activity.findViewById(R.id.listview_filter);
		View tab = list.getRootView();
		// Both contacts are listed; their numbers are stored under digits only, so "+1 212 555
		// 0100" becomes the key 2125550100.
		assertEquals(2, list.getCount());

		// The medium button unticks every contact, in the prefs and in the rows.
		tab.findViewById(R.id.radioMedium).performClick();
		Settle.idle();
		assertFalse(prefs.getBoolean("2125550100", true));
		assertFalse(prefs.getBoolean("2125550199", true));
		assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.contact_check)).isChecked());

		// Ticking one contact by hand switches the mode to the high button, stored as filterMode
		// 2.
		list.getChildAt(1).findViewById(R.id.contact_check).performClick();
		assertTrue(prefs.getBoolean("2125550199", false));
		assertTrue(((RadioButton) tab.findViewById(R.id.radioHigh)).isChecked());
		assertEquals(2, prefs.getInt("filterMode", 0));

		// The low button ticks every contact again.
		tab.findViewById(R.id.radioLow).performClick();
		Settle.idle();
		assertTrue(prefs.getBoolean("2125550100", false));
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.contact_check)).isChecked());
	}

	@Test
	public void filterTabFirstOpenedSelectsAndStoresEveryContact() {
		contact("Alice", "+1 212 555 0100");
		contact("Bob", "(212) 555-0199");
		contact("Carol", "(212) 555-0142");
		start();
		showTab(2);
		assertTrue(prefs.getBoolean("2125550100", false));
		assertTrue(prefs.getBoolean("2125550199", false));
		assertTrue(prefs.getBoolean("2125550142", false));
	}

	@Test
	public void callLogListsTheCallsAndItsContactsButtonShowsTheFilter() {
		contact("Alice", "+1 212 555 0100");
		logCall("+1 212 555 0100", 1);
		logCall("5550123", 2);
		start();
		openMenu(MainActivity.MENU_CALL_LOG);
		ListView list = (ListView) screen().findViewById(R.id.listview_filter);
		// Both logged calls are listed; a number with no contact is shown as dialled, in the
		// second row.
		assertEquals(2, list.getCount());
		assertEquals("5550123", text(list.getChildAt(1), R.id.contact_phone));

		// The contacts button shows the filter list in a child fragment nested inside the fragment
		// in content_frame.
		screen().findViewById(R.id.radioBtn_Contacts).performClick();
		Settle.idle();
		Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		ListView contacts = (ListView) shown.getChildFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.listview_filter);
		assertEquals("Alice", text(contacts.getChildAt(0), R.id.contact_name));
	}

	@Test
	public void helpShowsTheHelpTextAsHtml() {
		start();
		openMenu(MainActivity.MENU_HELP);
		View view = screen();
		// Follows first children down until the text view holding the help.
		while (!(view instanceof TextView)) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		String help = ((TextView) view).getText().toString();
		// The help strings come out as text separated by a blank line, with no tags left from the
		// HTML.
		assertTrue(help.contains(app.getString(R.string.help1) + "\n\n" + app.getString(R.string.help2)));
		assertTrue(help.contains(app.getString(R.string.help8)));
		assertFalse(help.contains("<b>"));
	}
}
