/*
 * Contract for SIM-aware contact storage. The type constants name the slot holding a contact, and
 * TYPE_NONE means phone storage or unknown.
 */
package com.renralia.elauncher.contacts;

public interface ContactsSimManager {	
	public static final int TYPE_NONE=-1;
	public static final int TYPE_SIM1=0;
	public static final int TYPE_SIM2=1;
	
	int getContactsType(Contact item);
	
	boolean isSimReady(int type);

	boolean updateContacts(Contact item);
	
	boolean insertContacts(Contact item);
	
	boolean deleteContacts(Contact item);
}
