/*
 * Holds one contact's fields with no checks, so any of them may be null. The adapter's check box
 * and ContactCustomAdapter.setData change selected, and the preference keyed by contactInfo is
 * kept apart from it.
 */
package com.calsavo.callr.utility;

import android.graphics.Bitmap;

/**
 * One contact row of the filter lists. contactInfo is the key its recording flag is stored under.
 */
public class ContactModel {
	private String name;
	private String phoneNo;
	private Bitmap contactImage;
	private String contactInfo;
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public Bitmap getContactImage() {
		return contactImage;
	}

	public void setContactImage(Bitmap contactImage) {
		this.contactImage = contactImage;
	}

	public String getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
