/*
 * Binds contact rows for the filter lists, reusing recycled row views. Each bind sets the name,
 * number, photo or a default avatar, and the check box. Each click writes the box's new state to
 * SharedPreferences under the contact's key, then marks the filter's custom option, if that option
 * exists. The list is static, so setData and every adapter work on the list from the latest
 * constructor call.
 */
package com.calsavo.callr.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsavo.callr.fragment.FilterFragment;
import com.calsavo.callr.utility.ContactModel;
import com.calsavo.callr.utility.ViewHolder;
import com.vertice.autocallrecorder.R;

import java.util.List;

/**
 * A row per contact with its name, number and a check box showing whether its calls are recorded.
 * Ticking a box stores the flag under the contact's key and switches the filter mode to custom.
 */
public class ContactCustomAdapter extends BaseAdapter {

	/**
	 * Name of the preferences file that holds one boolean per contact key.
	 */
	public static final String MyPREFERENCES = "Impressive4_Call_Recording_Pref";
	/**
	 * Static, so each new adapter replaces the list for all adapters and for setData.
	 */
	private static List<ContactModel> contactList;
	private Context mContext;
	private LayoutInflater mInflater;

	public ContactCustomAdapter(List<ContactModel> list, Context context) {
		contactList = list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Sets every row of the list shown last to selected or not.
	 */
	public static void setData(boolean selected) {
		// Needs an adapter to have been constructed first; rows already drawn show the new state
		// only when they are bound again.
		for (ContactModel contact : contactList) {
			contact.setSelected(selected);
		}
	}

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not a stable contact id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; every field below is set again so no value from its
		// earlier contact stays.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contact_item, parent, false);
		}
		final ContactModel contact = contactList.get(position);
		ViewHolder holder = new ViewHolder();
		holder.contactName = (TextView) convertView.findViewById(R.id.contact_name);
		holder.contactPhone = (TextView) convertView.findViewById(R.id.contact_phone);
		holder.contactImage = (ImageView) convertView.findViewById(R.id.contact_image);
		holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.contact_check);

		holder.contactName.setText(contact.getName());
		holder.contactPhone.setText(contact.getPhoneNo());
		if (contact.getContactImage() != null) {
			holder.contactImage.setImageBitmap(contact.getContactImage());
		} else {
			// A contact without a photo, or a recycled row, gets the avatar so no old bitmap
			// remains.
			holder.contactImage.setImageResource(R.drawable.avatar);
		}
		// The box is set before the listener is replaced, and each bind sets a new listener, so a
		// click always changes the contact now in this row.
		holder.mCheckBox.setChecked(contact.isSelected());
		holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time onClick runs the box has already toggled, so isChecked is the new
				// state.
				boolean checked = ((CheckBox) v).isChecked();
				contact.setSelected(checked);
				SharedPreferences.Editor editor = mContext.getSharedPreferences(MyPREFERENCES,
						Context.MODE_PRIVATE).edit();
				editor.putBoolean(contact.getContactInfo(), checked);
				// commit writes at once, so a call checked right after sees the flag.
				editor.commit();
				// The filter's custom option is a static view that stays null until FilterFragment
				// sets it, so the check guards against a click before that.
				if (FilterFragment.custom != null) {
					FilterFragment.custom.setChecked(true);
				}
			}
		});
		return convertView;
	}
}
