/*
 * Lets the user switch three notification options, each a boolean in the shared preference file.
 * onCreateView loads the ad banner and restores each checkbox from its key, with true as the
 * default. Only then does it attach the listener, so restoring writes nothing. onCheckedChanged
 * writes the new state under the key that matches the box's id. The ad view is paused, resumed and
 * destroyed along with the fragment.
 */
package com.calsavo.callr.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vertice.autocallrecorder.R;

public class NotificationFragment extends Fragment implements
		CompoundButton.OnCheckedChangeListener {

	SharedPreferences sharedpreferences;
	public static final String MyPREFERENCES = "Impressive4_Call_Recording_Pref";
	SharedPreferences.Editor editor;
	CheckBox toggle_getNotification, toggle_soundNotification,
			toggle_vibrateNotification;
	AdView adViewBottom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_notification,
				container, false);

		// The ad request is built with no extra options and loaded as soon as the view is created.
		adViewBottom = (AdView) rootView.findViewById(R.id.adViewBottom);
		AdRequest adRequest = new AdRequest.Builder().build();
		adViewBottom.loadAd(adRequest);

		toggle_getNotification = (CheckBox) rootView
				.findViewById(R.id.toggle_getNotification);
		toggle_soundNotification = (CheckBox) rootView
				.findViewById(R.id.toggle_soundNotification);
		toggle_vibrateNotification = (CheckBox) rootView
				.findViewById(R.id.toggle_vibrateNotification);

		sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);

		toggle_getNotification.setChecked(sharedpreferences.getBoolean(
				"shouldGetNotification", true));
		toggle_soundNotification.setChecked(sharedpreferences.getBoolean(
				"shouldSoundNotification", true));
		toggle_vibrateNotification.setChecked(sharedpreferences.getBoolean(
				"shouldVibrateNotification", true));

		// The listeners are attached after setChecked, so the restored values are not written back
		// as if the user had changed them.
		toggle_getNotification.setOnCheckedChangeListener(this);
		toggle_soundNotification.setOnCheckedChangeListener(this);
		toggle_vibrateNotification.setOnCheckedChangeListener(this);

		return rootView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each branch writes isChecked under its own key. commit writes synchronously on the main
		// thread before the handler returns.
		switch (buttonView.getId()) {
		case R.id.toggle_getNotification:
			if (isChecked) {
				editor = sharedpreferences.edit();
				editor.putBoolean("shouldGetNotification", true);
				editor.commit();

			} else {
				editor = sharedpreferences.edit();
				editor.putBoolean("shouldGetNotification", false);
				editor.commit();

			}
			break;

		case R.id.toggle_soundNotification:
			if (isChecked) {
				editor = sharedpreferences.edit();
				editor.putBoolean("shouldSoundNotification", true);
				editor.commit();

			} else {

				editor = sharedpreferences.edit();
				editor.putBoolean("shouldSoundNotification", false);
				editor.commit();

			}
			break;
		case R.id.toggle_vibrateNotification:
			if (isChecked) {
				editor = sharedpreferences.edit();
				editor.putBoolean("shouldVibrateNotification", true);
				editor.commit();

			} else {

				editor = sharedpreferences.edit();
				editor.putBoolean("shouldVibrateNotification", false);
				editor.commit();

			}
			break;
		}
	}

	@Override
	public void onPause() {
		// Pausing comes before super.onPause and destroying before super.onDestroy, while resuming
		// comes after super.onResume, so the banner is active only between the fragment's own
		// resume and pause.
		adViewBottom.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adViewBottom.resume();
	}

	@Override
	public void onDestroy() {
		adViewBottom.destroy();
		super.onDestroy();
	}
}
