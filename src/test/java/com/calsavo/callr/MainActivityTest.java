package com.calsavo.callr;

import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.vertice.autocallrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnThreeTabsWithTheEmptyRecordingsList() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Settle.idle();

		ActionBar bar = activity.getSupportActionBar();
		assertEquals(3, bar.getTabCount());
		assertEquals("Recordings", bar.getTabAt(0).getText());
		assertEquals("Settings", bar.getTabAt(1).getText());
		assertEquals("Filter", bar.getTabAt(2).getText());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_empty).getVisibility());
	}
}
