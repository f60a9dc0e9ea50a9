package com.renralia.elauncher.contacts;

import android.graphics.Bitmap;

/**
 * One phone row of the contacts provider, as ContactsProvider fills it. dataId is the Phone data
 * _ID, rawContactId the raw contact and number the phone number; callers read those fields.
 */
public class Contact implements DisplayNameProvider {
	public String name;
	public String number;
	public String dataId;
	public String contactId;
	public String rawContactId;
	public String photoId;
	public String accountType;
	public String accountName;
	public String sortName;
	public String sortNumber;
	public String sectionKey;
	public String oldName;
	public String oldNumber;
	public int index;
	public int subId;
	public boolean selected;
	public Bitmap photo;

	public String getName() {
		return name;
	}

	/**
	 * The name, or the number when the contact has no name.
	 */
	public String getDisplayName() {
		return name != null && name.length() > 0 ? name : number;
	}
}
