/*
 * Builds the main screen as three action-bar tabs kept in step with a ViewPager, and shares one
 * interstitial ad with the pager's adapter. Menu picks and the tabs' own screens go through
 * switchContent. A non-null fragment hides the pager and fills content_frame. Null removes that
 * fragment and brings the tabs back. The Back key goes to the tabs first whenever the pager is
 * hidden, and only leaves the activity from the tabs.
 */
package com.calsavo.callr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.calsavo.callr.adapter.TabsPagerAdapter;
import com.calsavo.callr.fragment.FavFragment;
import com.calsavo.callr.fragment.FilterCallLogFragment;
import com.calsavo.callr.fragment.NotificationFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vertice.autocallrecorder.R;

/**
 * The start: the Recordings, Settings and Filter tabs over a ViewPager. The other screens, opened
 * from the menu or from a recording, are shown in content_frame in place of the tabs.
 */
public class MainActivity extends SherlockFragmentActivity implements ActionBar.TabListener {

	/** Counts recording clicks; every third one may show the interstitial ad. */
	public static int mCountAds = 0;

	/**
	 * Item ids for the options menu: onCreateOptionsMenu adds them, onOptionsItemSelected switches
	 * on them, and tests pick items by these values, so each must stay unique.
	 */
	static final int MENU_FAVOURITES = 1;
	static final int MENU_RECORDING = 2;
	static final int MENU_NOTIFICATIONS = 3;
	static final int MENU_MEMORY = 4;
	static final int MENU_CALL_LOG = 5;
	static final int MENU_HELP = 6;

	/**
	 * Set in onCreate and used by the tab, back and switchContent handlers, which assume onCreate
	 * has run.
	 */
	ViewPager viewPager;
	ActionBar actionBar;
	InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The ad starts loading here so it may be ready by the time the adapter's pages decide to
		// show it.
		interstitial = new InterstitialAd(this);
		interstitial.loadAd(new AdRequest.Builder().build());

		viewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter gets this activity and the same ad, so every page works with one shared ad.
		viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), this, interstitial));

		actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tab order is page order: onTabSelected turns tab position 0, 1 or 2 directly into the
		// pager page.
		int[] titles = { R.string.tab_recordings, R.string.tab_settings, R.string.tab_filter };
		for (int title : titles) {
			actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
		}

		// Swiping changes the page, and this moves the tab highlight to match; onTabSelected
		// covers the other direction.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_FAVOURITES, 0, R.string.menu_favourites);
		menu.add(0, MENU_RECORDING, 0, R.string.menu_recording);
		menu.add(0, MENU_NOTIFICATIONS, 0, R.string.menu_notifications);
		menu.add(0, MENU_MEMORY, 0, R.string.menu_memory);
		menu.add(0, MENU_CALL_LOG, 0, R.string.menu_call_log);
		menu.add(0, MENU_HELP, 0, R.string.menu_help);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A new fragment is built on every pick, so no screen keeps state from its last opening.
		Fragment screen;
		switch (item.getItemId()) {
		case MENU_FAVOURITES:
			screen = new FavFragment(this, getSupportFragmentManager());
			break;
		case MENU_RECORDING:
			screen = new AutomaticCallRecordingActivity();
			break;
		case MENU_NOTIFICATIONS:
			screen = new NotificationFragment();
			break;
		case MENU_MEMORY:
			screen = new MemorySetting();
			break;
		case MENU_CALL_LOG:
			screen = new FilterCallLogFragment();
			break;
		case MENU_HELP:
			screen = new HelpFragment();
			break;
		default:
			// Ids not added in onCreateOptionsMenu fall through to the default handling and leave
			// the tabs as they are.
			return super.onOptionsItemSelected(item);
		}
		// Standard navigation mode hides the tab bar but keeps the three tabs, so
		// switchContent(null) can show them again by switching back to tabs mode.
		hideTabs();
		switchContent(screen);
		return true;
	}

	public void hideTabs() {
		// Tabs in content_frame can call this directly before opening their own screen.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}

	/**
	 * Shows the screen in content_frame in place of the tabs; null goes back to the tabs.
	 */
	public void switchContent(Fragment fragment) {
		FragmentManager manager = getSupportFragmentManager();
		if (fragment == null) {
			// Whatever fragment content_frame holds, from the menu or from a tab, is the one
			// removed.
			Fragment shown = manager.findFragmentById(R.id.content_frame);
			if (shown != null) {
				manager.beginTransaction().remove(shown).commit();
			}
			// Restoring the pager and tabs mode together undoes both hideTabs and the hiding in
			// the branch below.
			viewPager.setVisibility(View.VISIBLE);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		} else {
			// The pager's visibility marks whether a screen is shown, and onBackPressed relies on
			// it.
			viewPager.setVisibility(View.GONE);
			manager.beginTransaction().replace(R.id.content_frame, fragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// A hidden pager means a screen covers the tabs, so Back closes that screen instead of
		// leaving.
		if (viewPager.getVisibility() != View.VISIBLE) {
			switchContent(null);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The help text as HTML.
	 */
	public static class HelpFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The view is built in code with 24 px of padding at each side, and the ScrollView
			// lets long help text scroll.
			TextView text = new TextView(getActivity());
			text.setPadding(24, 0, 24, 0);
			text.setText(Html.fromHtml(LoadData.getHelpString(getActivity())));
			ScrollView scroll = new ScrollView(getActivity());
			scroll.addView(text);
			return scroll;
		}
	}
}
