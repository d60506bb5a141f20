/*
 * Lists every phone number in the device contacts with a per-number selected flag kept in
 * SharedPreferences, and lets a radio group select all, deselect all or leave the flags custom.
 * bindListView fills the shared list and reads each flag under a key built from the parsed
 * national number. The Load task then rewrites or rereads those flags off the main thread and
 * refreshes the adapter. The adapter is created after onCreateView starts a Load, but the Load's
 * onPostExecute still finds it set, because it runs on the main thread only after onCreateView
 * returns.
 */
package com.calsavo.callr.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.calsavo.callr.adapter.ContactCustomAdapter;
import com.calsavo.callr.utility.ContactModel;
import com.vertice.autocallrecorder.R;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	private ListView listView;

	private List<ContactModel> list = new ArrayList<ContactModel>();

	Bitmap bitmap = null;
	/**
	 * The notification and settings fragments use the same preference file name, so all three read
	 * and write one store.
	 */
	public static final String MyPREFERENCES = "Impressive4_Call_Recording_Pref";
	SharedPreferences.Editor editor;
	SharedPreferences preferences;
	RadioGroup FilterMode;
	/**
	 * These are static, so they hold the buttons of whichever instance created its view last.
	 */
	public static RadioButton deselect, custom, select;
	boolean isValid;
	Phonenumber.PhoneNumber number;
	ContactCustomAdapter adapter;
	AdView adViewBottom;

	/**
	 * Mode values stored under filterMode and passed to Load; they serve as case labels in the
	 * switches that read them.
	 */
	final int type_select = 0;
	final int type_deselect = 1;
	final int type_custom = 2;

	int count = 0;
	PhoneNumberUtil util;

	public FilterFragment() {
		util = PhoneNumberUtil.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_filter, container,
				false);

		adViewBottom = (AdView) rootView.findViewById(R.id.adViewBottom);
		AdRequest adRequest = new AdRequest.Builder().build();
		adViewBottom.loadAd(adRequest);

		listView = (ListView) rootView.findViewById(R.id.listview_filter);

		select = (RadioButton) rootView.findViewById(R.id.radioLow);
		deselect = (RadioButton) rootView.findViewById(R.id.radioMedium);
		custom = (RadioButton) rootView.findViewById(R.id.radioHigh);
		FilterMode = (RadioGroup) rootView.findViewById(R.id.radioAudioQuality);
		preferences = getActivity().getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);

		// The list is filled here only if setUserVisibleHint has not already seen a view. The
		// isEmpty check keeps it from being filled twice. It is filled before the switch, so that a
		// Load started below applies to the whole list and does not read it while it is filled.
		if (!isViewShown) {
			if (list.isEmpty())
				bindListView();
		}

		// The listener is attached before the switch, so each setChecked(true) below also runs
		// onCheckedChanged. That stores type_custom and may start another Load.
		FilterMode.setOnCheckedChangeListener(this);

		// With nothing stored, the default selects all. Custom starts no Load here; its flags
		// are read in bindListView.
		switch (preferences.getInt("filterMode", type_select)) {
		case type_select:
			new Load(getActivity().getApplicationContext(), type_select)
					.execute();
			select.setChecked(true);
			deselect.setChecked(false);
			custom.setChecked(false);
			break;
		case type_deselect:
			new Load(getActivity().getApplicationContext(), type_deselect)
					.execute();
			select.setChecked(false);
			deselect.setChecked(true);
			custom.setChecked(false);
			break;
		case type_custom:
			select.setChecked(false);
			deselect.setChecked(false);
			custom.setChecked(true);
			break;
		}

		adapter = new ContactCustomAdapter(list, getActivity()
				.getApplicationContext());

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		return rootView;
	}

	/**
	 * Reads one row per phone number from the contacts provider, sorted by display name, so a
	 * contact with two numbers appears twice. It needs an attached activity and the preferences
	 * field, which onCreateView sets before any call here. It appends to list without clearing it,
	 * counts the rows in count and closes the cursor when done.
	 */
	public void bindListView() {
		Cursor phones = getActivity().getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, "display_name ASC");

		while (phones.moveToNext()) {

			bitmap = null;
			String name = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			ContactModel objContact = new ContactModel();
			objContact.setName(name);
			objContact.setPhoneNo(phoneNumber);

			// Use the national number from the first region that parses the number
			long nationalNumber = 0;
			String numStr = phoneNumber;
			// Regions are tried in set order, and the first that accepts and parses the number to
			// a non-zero national number wins. With an international prefix, "+1 212 555 0100"
			// gives 2125550100 in any region. If no region matches, the key is the number as
			// stored, as CallService.trimContactNumber gives for a call from it.
			for (String r : util.getSupportedRegions()) {
				// A NumberParseException for one region is printed, and the loop moves on to the
				// next region.
				try {
					isValid = util.isPossibleNumber(numStr, r);
					if (isValid) {
						number = util.parse(numStr, r);
						nationalNumber = number.getNationalNumber();
						if (nationalNumber > 0L) {
							break;
						}
					}
				} catch (NumberParseException e) {
					e.printStackTrace();
				}
			}

			String key = nationalNumber > 0L ? nationalNumber + "" : phoneNumber;
			objContact.setContactInfo(key);
			// A number with no stored flag counts as selected, matching the true default that Load
			// uses in custom mode.
			objContact.setSelected(preferences.getBoolean(key, true));
			list.add(objContact);
			count++;
		}
		phones.close();
	}

	boolean isViewShown = false; // didn't
									// check
									// yet,
									// just
									// started

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before or after the view exists. With a view, the list is filled
		// once if it is still empty, and isViewShown is set so that a later onCreateView skips its
		// own fill. Without a view, the flag is cleared and onCreateView fills the list.
		if (this.getView() != null) {
			isViewShown = true;

			if (list.isEmpty()) {
				bindListView();
			}

		} else {
			isViewShown = false;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Select and deselect start a Load that writes the flag for every listed contact. Custom
	 * writes nothing and leaves the per-contact flags as they are.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		View radioButton = group.findViewById(checkedId);

		switch (radioButton.getId()) {
		case R.id.radioLow:
			editor = preferences.edit();
			editor.putInt("filterMode", type_custom);
			editor.commit();

			new Load(getActivity().getApplicationContext(), type_select)
					.execute();

			break;
		case R.id.radioMedium:

			editor = preferences.edit();
			editor.putInt("filterMode", type_custom);
			editor.commit();
			new Load(getActivity().getApplicationContext(), type_deselect)
					.execute();

			break;
		case R.id.radioHigh:
			editor = preferences.edit();
			editor.putInt("filterMode", type_custom);
			editor.commit();

			break;
		}
	}

	/**
	 * Applies a mode to every contact in list. doInBackground runs on a worker thread, and
	 * onPreExecute and onPostExecute run on the main thread around it. The context argument is not
	 * kept; only the mode is.
	 */
	public class Load extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog mProgressDialog;
		int typeMode = 0;

		public Load(Context context, int type) {
			typeMode = type;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Select and deselect commit one preference write per contact, so the work grows with
			// the list. Custom only reads the flags, defaulting to true. The result is always
			// null.
			switch (typeMode) {
			case type_select:
				for (int i = 0; i < list.size(); i++) {
					ContactModel contact = list.get(i);
					editor = preferences.edit();
					editor.putBoolean(contact.getContactInfo(), true);
					editor.commit();
					contact.setSelected(true);

				}

				break;
			case type_deselect:

				for (int i = 0; i < list.size(); i++) {
					ContactModel contact = list.get(i);
					editor = preferences.edit();
					editor.putBoolean(contact.getContactInfo(), false);
					editor.commit();
					contact.setSelected(false);
				}
				break;

			case type_custom:

				for (int i = 0; i < list.size(); i++) {
					ContactModel contact = list.get(i);
					boolean status = preferences.getBoolean(
							contact.getContactInfo(), true);
					contact.setSelected(status);
				}
				break;

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so it blocks input until onPostExecute dismisses it.
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			// Select and deselect also pass the chosen state to ContactCustomAdapter.setData
			// before the refresh; custom only refreshes the rows from the updated models.
			switch (typeMode) {
			case type_select:
				ContactCustomAdapter.setData(true);
				adapter.notifyDataSetChanged();
				break;
			case type_deselect:
				ContactCustomAdapter.setData(false);
				adapter.notifyDataSetChanged();
				break;
			case type_custom:
				adapter.notifyDataSetChanged();
				break;
			}

		}
	}

	@Override
	public void onPause() {
		// The ad view follows the fragment lifecycle: it is paused before super.onPause, resumed
		// after super.onResume and destroyed before super.onDestroy.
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
