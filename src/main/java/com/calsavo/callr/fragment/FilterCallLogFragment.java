/*
 * Shows the device call log as a list of numbers, with a radio group that can open the contact
 * filter screen. onCreateView wires the radio group and marks the call-log button. It then reads
 * every call-log row through the activity's managed query into ContactModel entries whose name and
 * number are both the call's number, and binds them through ContactCustomAdapter. onCheckedChanged
 * picks its branch by the checked button's position: the first child swaps a FilterFragment into
 * content_frame through the child fragment manager and adds it to the back stack.
 */
package com.calsavo.callr.fragment;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.calsavo.callr.adapter.ContactCustomAdapter;
import com.calsavo.callr.utility.ContactModel;
import com.vertice.autocallrecorder.R;

import java.util.ArrayList;
import java.util.List;

public class FilterCallLogFragment extends SherlockFragment implements
		RadioGroup.OnCheckedChangeListener {
	private ListView listView;

	private List<ContactModel> list = new ArrayList<ContactModel>();
	Bitmap bitmap = null;
	RadioGroup mRadioGroup;
	int count = 0;
	RadioButton Contact, CallLogs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_calllogfilter,
				container, false);

		listView = (ListView) rootView.findViewById(R.id.listview_filter);
		mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup_filter);
		Contact = (RadioButton) rootView.findViewById(R.id.radioBtn_Contacts);
		CallLogs = (RadioButton) rootView.findViewById(R.id.radioBtn_CallLogs);

		// The listener is attached before the buttons are set, so checking CallLogs below already
		// runs onCheckedChanged; what that does depends on the button's position in the group.
		mRadioGroup.setOnCheckedChangeListener(this);

		Contact.setChecked(false);
		CallLogs.setChecked(true);

		// No projection, selection or sort order is given, so every column comes back in the
		// provider's default order; the column indexes are looked up once, before the loop.
		Cursor cur = getActivity().managedQuery(CallLog.Calls.CONTENT_URI, null,
				null, null, null);
		int numberInd = cur.getColumnIndex(CallLog.Calls.NUMBER);
		int typeInd = cur.getColumnIndex(CallLog.Calls.TYPE);
		int dateInd = cur.getColumnIndex(CallLog.Calls.DATE);
		int durationInd = cur.getColumnIndex(CallLog.Calls.DURATION);

		while (cur.moveToNext()) {
			String number = cur.getString(numberInd);
			String type = cur.getString(typeInd);
			String date = cur.getString(dateInd);
			String duration = cur.getString(durationInd);

			int callType = Integer.parseInt(type);

			ContactModel objContact = new ContactModel();
			objContact.setName(number);
			objContact.setPhoneNo(number);
			objContact.setContactImage(bitmap);
			list.add(objContact);
		}
		listView.setAdapter(new ContactCustomAdapter(list, getActivity()));
		System.out.println(count);
		return rootView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		View radioButton = group.findViewById(checkedId);
		// The branch is chosen by the checked button's index among the group's children, not by
		// its id, so reordering the layout's children changes which button opens the filter.
		int radioId = group.indexOfChild(radioButton);

		switch (radioId) {
		case 0:
			Fragment fragment = new FilterFragment();
			FragmentManager frgManager = getChildFragmentManager();
			frgManager.beginTransaction()
					.replace(R.id.content_frame, fragment)
					.addToBackStack(fragment.getTag()).commit();

			break;
		case 1:
			break;
		}
	}

}
