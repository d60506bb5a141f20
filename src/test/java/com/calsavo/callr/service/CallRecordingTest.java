/*
 * Checks what one phone call produces through the app's receiver and service: a recording file in
 * the default storage folder, a row in Storage and a notification. Each test first sets the prefs
 * that the screens write (call type, recording switch, per-number filter keys, notification
 * switches), then places calls through phone. It checks the file count, row fields and
 * notifications that result. Row keys start at 22 in these runs.
 */
package com.calsavo.callr.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.calsavo.callr.AppTestCase;
import com.calsavo.callr.storage.Storage;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallRecordingTest extends AppTestCase {

	String[] recordings() {
		return files(CallService.DEFAULT_STORAGE_LOCATION);
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void recordsAnIncomingCallThroughTheReceiver() {
		phone.incomingCall("+1 212 555 0100");

		String[] files = recordings();
		assertEquals(1, files.length);
		// The file name carries the row key, so the first call's file begins call_22_ and ends
		// .mp3.
		assertTrue(files[0], files[0].matches("call_22_.*\\.mp3"));
		HashMap<String, String> row = new Storage(app, CallService.DEFAULT_DataBase_LOCATION).getData(22);
		assertEquals("+1 212 555 0100", row.get("Number"));
		// Type is stored as text: "1" for incoming, "2" for outgoing.
		assertEquals("1", row.get("Type"));
		assertEquals(1, notifications().size());
		Notification notification = notifications().get(0);
		assertEquals("Call Recorder", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notification.defaults);
	}

	@Test
	public void recordsOnlyTheCallTypeChosenAndOnlyWhenSwitchedOn() {
		// Mode 2 records only outgoing calls, mode 1 only incoming; mode 0 would record both, but
		// here recording is switched off.
		prefs.edit().putInt("callRecordingTypes", 2).commit();
		phone.incomingCall("5550100");
		assertEquals(0, recordings().length);

		phone.outgoingCall("5550101");
		assertEquals(1, recordings().length);
		assertEquals("2", new Storage(app, CallService.DEFAULT_DataBase_LOCATION).getData(22).get("Type"));

		prefs.edit().putInt("callRecordingTypes", 1).commit();
		phone.outgoingCall("5550102");
		assertEquals(1, recordings().length);

		prefs.edit().putInt("callRecordingTypes", 0).putBoolean("shouldRecord", false).commit();
		phone.incomingCall("5550103");
		assertEquals(1, recordings().length);
		// Only the single recorded call raised a notification.
		assertEquals(1, notifications().size());
	}

	@Test
	public void skipsANumberUntickedOnTheFilterTab() {
		// The filter key is the number's digits without the country code, so "+1 212 555 0100" is
		// skipped and "(212) 555-0199" is recorded.
		prefs.edit().putBoolean("2125550100", false).commit();
		phone.incomingCall("+1 212 555 0100");
		phone.incomingCall("(212) 555-0199");

		assertEquals(1, recordings().length);
		assertEquals("(212) 555-0199", new Storage(app, CallService.DEFAULT_DataBase_LOCATION).getData(22).get("Number"));
	}

	@Test
	public void givesEachCallAKeyThatNoOtherRowHolds() {
		phone.incomingCall("5550100");
		phone.incomingCall("5550101");
		Storage storage = new Storage(app, CallService.DEFAULT_DataBase_LOCATION);
		// After 22 is deleted, the next call gets 24, not the freed 22, so no later row takes an
		// old key.
		storage.deleteData(22);
		phone.incomingCall("5550102");

		assertEquals("5550101", storage.getData(23).get("Number"));
		assertEquals("5550102", storage.getData(24).get("Number"));
	}

	@Test
	public void notificationFollowsItsSwitches() {
		prefs.edit().putBoolean("shouldSoundNotification", false).commit();
		phone.incomingCall("5550100");
		// With sound off, only the vibrate default remains.
		assertEquals(Notification.DEFAULT_VIBRATE, notifications().get(0).defaults);

		prefs.edit().putBoolean("shouldGetNotification", false).commit();
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		phone.incomingCall("5550101");
		assertEquals(2, recordings().length);
		assertEquals(0, notifications().size());
	}
}
