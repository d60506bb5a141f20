/*
 * Shows and saves the call recording settings in one private SharedPreferences file: whether to
 * record, the audio source and format positions, and a quality level from 1 to 3. onCreateView
 * inflates the layout, starts a banner ad request, fills both spinners and restores every control
 * from the stored values, using defaults for missing keys. Each listener commits its own key at
 * once, so there is no separate save step. The banner is paused, resumed and destroyed along with
 * the fragment.
 */
package com.calsavo.callr;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vertice.autocallrecorder.R;

import java.util.ArrayList;

public class AutomaticCallRecordingActivity extends Fragment implements
		AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener {
	Spinner spinner_audioSource, spinner_audioFormat;
	ArrayAdapter<String> Spinner_Adapter_Source;
	ArrayAdapter<CharSequence> Spinner_Adapter_Format;
	CheckBox toggle_call_recording;
	RadioGroup AudioQuality;
	RadioButton lowQuality, mediumQuality, highQuality;
	AdView adViewBottom;
	SharedPreferences sharedpreferences;
	SharedPreferences.Editor editor;
	/**
	 * Name of the preferences file holding shouldRecord, audioSourceRecord, audioFormatRecord and
	 * audioQualityValue; being public static, other classes can open the same file by this name.
	 */
	public static final String MyPREFERENCES = "Impressive4_Call_Recording_Pref";
	TextView audioSource, audioFormat, callRecordingEnable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_automaticcallrecording, container,
				false);


		adViewBottom  = (AdView) rootView.findViewById(R.id.adViewBottom);
		AdRequest request = new AdRequest.Builder()
			    .build();
		adViewBottom.loadAd(request);
		
		WindowManager wm = (WindowManager) getActivity().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		int width = metrics.widthPixels;
		Typeface.createFromAsset(getActivity().getAssets(),
				"MankSans-Medium.ttf");

		sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		toggle_call_recording = (CheckBox) rootView
				.findViewById(R.id.toggle_call_recording);

		AudioQuality = (RadioGroup) rootView
				.findViewById(R.id.radioAudioQuality);
		lowQuality = (RadioButton) rootView.findViewById(R.id.radioLow);
		mediumQuality = (RadioButton) rootView.findViewById(R.id.radioMedium);
		highQuality = (RadioButton) rootView.findViewById(R.id.radioHigh);

		spinner_audioSource = (Spinner) rootView
				.findViewById(R.id.buttonAudioSource);

		spinner_audioFormat = (Spinner) rootView
				.findViewById(R.id.buttonAudioFormat);
		callRecordingEnable = (TextView) rootView
				.findViewById(R.id.call_recording_enable_textView);
		audioSource = (TextView) rootView.findViewById(R.id.audiosource);
		audioFormat = (TextView) rootView.findViewById(R.id.audioformat);

		// The source spinner is at least 30% of the screen width; on a 1080-pixel-wide screen that
		// is 30 * 1080 / 100 = 324. Multiplying first matters, since 30 / 100 alone is 0 in
		// integer arithmetic.
		spinner_audioSource.setMinimumWidth(30 * width / 100);

		// Recording defaults to on when the key was never written. The checkbox listener is
		// attached only later, so this restore writes nothing back.
		toggle_call_recording.setChecked(sharedpreferences.getBoolean(
				"shouldRecord", true));

		// Spinner Drop down elements
		ArrayList<String> charString = new ArrayList<String>();
		// The saved source is a position in this list, and saved formats are positions in the
		// spinner_formatvals array, so reordering or inserting entries changes the meaning of
		// values already stored.
		charString.add(getResources().getString(R.string.mic));
		charString.add(getResources().getString(R.string.voice_call));
		charString.add(getResources().getString(R.string.voice_uplink));
		charString.add(getResources().getString(R.string.voice_downlink));

		Spinner_Adapter_Source = new ArrayAdapter<String>(getActivity(),
				R.layout.custom_simple_spinner_dropdown_item, charString);
		// Drop down layout style - list view with radio button
		Spinner_Adapter_Source
				.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);

		// attaching data adapter to spinner
		spinner_audioSource.setAdapter(Spinner_Adapter_Source);

		Spinner_Adapter_Format = ArrayAdapter.createFromResource(getActivity()
				.getApplicationContext(), R.array.spinner_formatvals,
				R.layout.custom_simple_spinner_dropdown_item);
		// Drop down layout style - list view with radio button
		Spinner_Adapter_Format
				.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);

		// attaching data adapter to spinner
		spinner_audioFormat.setAdapter(Spinner_Adapter_Format);

		// Quality uses 1 for low, 2 for medium and 3 for high, the same numbers the radio-group
		// listener writes; a missing key gives medium. Any other stored value matches no case and
		// leaves the buttons as the layout set them.
		int quality = sharedpreferences.getInt("audioQualityValue", 2);
		switch (quality) {
		case 1:
			lowQuality.setChecked(true);
			mediumQuality.setChecked(false);
			highQuality.setChecked(false);
			break;
		case 2:
			lowQuality.setChecked(false);
			mediumQuality.setChecked(true);
			highQuality.setChecked(false);
			break;

		case 3:
			lowQuality.setChecked(false);
			mediumQuality.setChecked(false);
			highQuality.setChecked(true);
			break;
		}
		AudioQuality.setOnCheckedChangeListener(this);
		spinner_audioSource.setOnItemSelectedListener(this);
		spinner_audioFormat.setOnItemSelectedListener(this);
		toggle_call_recording.setOnCheckedChangeListener(this);
		// Positions are restored after the listeners are attached, so the selection callback can
		// fire and write the same value back. Default format is the first entry; default source 1
		// is the second, voice_call.
		spinner_audioFormat.setSelection(sharedpreferences.getInt(
				"audioFormatRecord", 0));
		spinner_audioSource.setSelection(sharedpreferences.getInt(
				"audioSourceRecord", 1));

		return rootView;
	}

	/**
	 * Tells the spinners apart by the AdapterView id and commits the position under that spinner's
	 * key. Any other AdapterView is ignored.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		System.out.println("Controll comes here !!!" + parent.getId());
		switch (parent.getId()) {

		case R.id.buttonAudioSource:
			editor = sharedpreferences.edit();
			editor.putInt("audioSourceRecord", pos);
			editor.commit();
			spinner_audioSource.setSelection(pos);
			break;
		case R.id.buttonAudioFormat:

			editor = sharedpreferences.edit();
			editor.putInt("audioFormatRecord", pos);
			editor.commit();
			spinner_audioFormat.setSelection(pos);
			break;

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Only the recording checkbox is registered here, so every call is taken as that checkbox and
	 * written straight to shouldRecord.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		System.out
				.println("caller listner autocallrecording   = " + isChecked);
		if (isChecked) {

			editor = sharedpreferences.edit();
			editor.putBoolean("shouldRecord", true);
			editor.commit();
		} else {

			editor = sharedpreferences.edit();
			editor.putBoolean("shouldRecord", false);
			editor.commit();
		}

	}

	/**
	 * Maps the checked button to the number onCreateView reads back: low 1, medium 2, high 3;
	 * other ids write nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		View radioButton = group.findViewById(checkedId);
		switch (radioButton.getId()) {
		case R.id.radioLow:

			editor = sharedpreferences.edit();
			editor.putInt("audioQualityValue", 1);
			editor.commit();
			break;
		case R.id.radioMedium:

			editor = sharedpreferences.edit();
			editor.putInt("audioQualityValue", 2);
			editor.commit();
			break;
		case R.id.radioHigh:

			editor = sharedpreferences.edit();
			editor.putInt("audioQualityValue", 3);
			editor.commit();
			break;

		}

	}
	@Override
	public void onPause() {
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
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	}

}
