/*
 * A base class for Robolectric tests of the whole app. Before each test it points external storage
 * at one fixed folder and installs the phone, provider and decoder helpers. It also deletes the
 * app's recordings folder and database and clears the two static players, so no earlier test's
 * state remains. Subclasses seed contacts and call-log entries through the content resolver, then
 * call start. Next they drive the activity with showTab, longPress, openMenu and rotate. Each of
 * these calls Settle.idle before returning.
 */
package com.calsavo.callr;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.calsavo.callr.fragment.CallRecordingsFragment;
import com.calsavo.callr.fragment.FavFragment;
import com.calsavo.callr.service.CallService;
import com.vertice.autocallrecorder.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import phone.MediaDecoder;
import phone.PhoneProvider;
import phone.Telephony;

import static org.robolectric.Shadows.shadowOf;

/**
 * A phone with empty storage, its contacts and call-log providers and its media decoder, on which
 * the app is started as its launcher icon would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected Application app;
	protected SharedPreferences prefs;
	protected Telephony phone = new Telephony();
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void setUpPhone() {
		// one folder for the whole run, as on a phone: the app keeps its paths in static fields
		File sdcard = new File("target/sdcard").getAbsoluteFile();
		sdcard.mkdirs(); // a phone's external storage always exists
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		// Preferences are opened under the service's file name, so tests can read what the app
		// stores.
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(CallService.MyPREFERENCES, Context.MODE_PRIVATE);
		MediaDecoder.install();
		PhoneProvider.install();
		Settle.install();
		// The recordings folder and the database file are deleted under a location the app
		// computes, so each test starts with no recordings.
		deleteAll(new File(CallService.DEFAULT_DataBase_LOCATION, "CallRecording"));
		new File(CallService.DEFAULT_DataBase_LOCATION, "storagesqlite.db").delete();
		// The players are static and outlive the activity between tests, so a player left from one
		// test must not count in the next.
		CallRecordingsFragment.player = null;
		FavFragment.player = null;
	}

	static void deleteAll(File file) {
		// listFiles is null for a plain file or a missing path, so recursion stops there and the
		// file itself is deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	protected static String[] files(String dir) {
		String[] names = new File(dir).list();
		// A missing folder counts as empty, so assertions can compare lengths without a null
		// check.
		return names == null ? new String[0] : names;
	}

	protected void contact(String name, String number) {
		// Name and number go into one row of the phone-number table, which PhoneProvider serves.
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
	}

	protected void logCall(String number, int type) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.TYPE, type);
		// Each entry is dated now and lasts 60 seconds.
		values.put(CallLog.Calls.DATE, System.currentTimeMillis());
		values.put(CallLog.Calls.DURATION, 60);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	protected MainActivity start() {
		// setup takes the activity through create, start and resume, as a launch would.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		Settle.idle();
		return activity;
	}

	/** Turns the phone: the activity is recreated from its saved state. */
	protected void rotate() {
		controller.recreate();
		activity = controller.get();
		Settle.idle();
	}

	protected void showTab(int position) {
		// The tab and the pager are both set, with no smooth scroll, so the page is current at
		// once.
		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(position));
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
		Settle.idle();
	}

	/** Long-presses the list's row and picks the menu's item. */
	protected void longPress(ListView list, int position, int item) {
		// The listener is called directly; getChildAt takes the same position as the adapter, so
		// the list must be unscrolled.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		Settle.idle();
		// The item index counts rows of the latest dialog's list, from 0.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
		Settle.idle();
	}

	protected void openMenu(int item) {
		// item is one of the MainActivity.MENU_ ids.
		shadowOf(activity).clickMenuItem(item);
		Settle.idle();
	}
}
