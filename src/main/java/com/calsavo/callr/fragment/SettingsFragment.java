/*
 * Holds the recording settings screen: which calls to record and the app language. onCreateView
 * fills the language spinner from LanguageModel, whose name list and short-name list share the
 * same positions. It restores the stored spinner position and call type, and attaches the
 * selection listeners after restoring. A language pick stores its position and applies the locale
 * through LocaleHelper; only if the spinner was touched does it relaunch the app. A call-type pick
 * stores the matching LoadData constant. The ad banner follows the fragment's pause, resume and
 * destroy.
 */
package com.calsavo.callr.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calsavo.callr.LanguageModel;
import com.calsavo.callr.LoadData;
import com.calsavo.callr.LocaleHelper;
import com.vertice.autocallrecorder.R;

public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {

    SharedPreferences sharedpreferences;

    public static final String MyPREFERENCES = "Impressive4_Call_Recording_Pref";


    SharedPreferences.Editor editor;
    RadioButton allCall, incomingCall, outgoingCall;
    RadioGroup mRadioGroup;

    Spinner spnLanguage;
    LanguageModel modelLanguage;
    AdView adViewBottom;
    boolean isTouch;

    int mNum;


    /**
     * Create a new instance of SettingsFragment, providing "num" as an
     * argument.
     */
    public static SettingsFragment newInstance(int num) {
        SettingsFragment f = new SettingsFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("SettingsFragment", num);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mNum falls back to 1; with them, it reads back the value that
        // newInstance stored under the key SettingsFragment.
        mNum = getArguments() != null ? getArguments().getInt("SettingsFragment") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_csettings, container, false);

        adViewBottom = (AdView) rootView.findViewById(R.id.adViewBottom);
        AdRequest adRequest = new AdRequest.Builder().build();
        adViewBottom.loadAd(adRequest);

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radioCallSetting);

        allCall = (RadioButton) rootView.findViewById(R.id.radioAllCall);
        incomingCall = (RadioButton) rootView.findViewById(R.id.radioIncoming);
        outgoingCall = (RadioButton) rootView.findViewById(R.id.radioOutgoing);

        // Getting Spinner Language Setting
        spnLanguage = (Spinner) rootView.findViewById(R.id.spnLang);
        spnLanguage.setOnTouchListener(this);
        modelLanguage = new LanguageModel();
        modelLanguage.createListLanguage(getActivity());

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_item, modelLanguage.getLanguageName());

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        int pos = sharedpreferences.getInt("countlang",11);

        spnLanguage.setAdapter(dataAdapter);
        // Setting the selection before attaching the listener does not by itself prevent a
        // callback, because the spinner can still report its current item after layout. isTouch is
        // what keeps such a report from relaunching the app.
        spnLanguage.setSelection(pos);
        spnLanguage.setOnItemSelectedListener(this);
        // Loading Done



        switch (sharedpreferences.getInt("callRecordingTypes", LoadData.allCalls)) {

            case LoadData.allCalls:
                allCall.setChecked(true);
                incomingCall.setChecked(false);
                outgoingCall.setChecked(false);

                break;
            case LoadData.incoming:
                allCall.setChecked(false);
                incomingCall.setChecked(true);
                outgoingCall.setChecked(false);

                break;
            case LoadData.outgoing:
                allCall.setChecked(false);

                incomingCall.setChecked(false);
                outgoingCall.setChecked(true);

                break;
        }

        // The listener is attached only after restoring, so the restored check is not written
        // back. A stored value that matches none of the three constants leaves every button
        // unchecked.
        mRadioGroup.setOnCheckedChangeListener(this);

        System.out.println("Setting  " + sharedpreferences.getBoolean("shouldRecord", true));
        return rootView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        View radioButton = group.findViewById(checkedId);
        // Stores the LoadData constant for the checked button. The setChecked(true) that follows
        // targets a button that is already checked, so it fires no further change.
        switch (radioButton.getId()) {

            case R.id.radioAllCall:

                editor = sharedpreferences.edit();
                editor.putInt("callRecordingTypes", LoadData.allCalls);
                editor.commit();

                allCall.setChecked(true);
                break;
            case R.id.radioIncoming:

                editor = sharedpreferences.edit();
                editor.putInt("callRecordingTypes", LoadData.incoming);
                editor.commit();

                incomingCall.setChecked(true);
                break;
            case R.id.radioOutgoing:

                editor = sharedpreferences.edit();
                editor.putInt("callRecordingTypes", LoadData.outgoing);
                editor.commit();

                outgoingCall.setChecked(true);
                break;
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Posts the redraw to the view's message queue, so it runs after the current main-thread work.
     * getView must be non-null both when this is called and when the runnable runs.
     */
    public void invalidate() {
        getView().post(new Runnable() {
            @Override
            public void run() {

                getView().invalidate();

            }
        });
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



    public void showDialogLanguage(){}


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int which, long id) {

        // The position is committed before the locale is applied, so a relaunched app restores
        // this same item.
        sharedpreferences.edit().putInt("countlang",which).commit();

        // On selecting a spinner item
        String language = modelLanguage.getShortNameList().get(which);

        // A short name with a hyphen is split into language and country; for example, pt-BR gives
        // setLocale(activity, pt, BR). Without a hyphen the country is empty. Only the first two
        // parts are used.
        if (language.contains("-")){
            String[] parts = language.split("-");
            String part1 = parts[0];
            String part2 = parts[1];
            LocaleHelper.setLocale(getActivity(), part1,part2);
        } else {
            LocaleHelper.setLocale(getActivity(), language,"");
        }

        // Restart the app only when the user picked the language by touch
        if (isTouch) {
            // Relaunches the package's launch activity with FLAG_ACTIVITY_CLEAR_TOP, which clears
            // activities above an existing instance so the screen is rebuilt under the new locale.
            Intent i = getActivity().getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clears the touch flag, so a later selection not made by touch relaunches nothing.
        isTouch =false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to the spinner, so it still opens its dropdown; the
        // flag stays set until onNothingSelected clears it.
        isTouch = true;
        return false;
    }

}
