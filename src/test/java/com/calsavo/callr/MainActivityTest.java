/*
 * Starting the app with no recordings shows the three tabs, titled in order, and the Recordings
 * tab's empty-list text.
 */
package com.calsavo.callr;

import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.vertice.autocallrecorder.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTestCase {

	@Test
	public void startsOnThreeTabsWithTheEmptyRecordingsList() {
		start();

		ActionBar bar = activity.getSupportActionBar();
		assertEquals(3, bar.getTabCount());
		assertEquals("Recordings", bar.getTabAt(0).getText());
		assertEquals("Settings", bar.getTabAt(1).getText());
		assertEquals("Filter", bar.getTabAt(2).getText());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_empty).getVisibility());
	}
}
