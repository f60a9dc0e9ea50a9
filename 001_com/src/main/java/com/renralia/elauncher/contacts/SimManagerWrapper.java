/*
 * Makes an object of an unrelated class act as a ContactsSimManager through reflection. The
 * constructor looks up five methods by name; the readiness check takes an int and the others take
 * a Bundle. Each interface call turns the Contact into a Bundle with toBundle, invokes the
 * matching method on target and unboxes the result, and any failure is logged and yields false or
 * TYPE_NONE. The FromBundle methods go the other way, rebuilding a Contact with toItem before
 * calling those same methods.
 */
package com.renralia.elauncher.contacts;

import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;

public class SimManagerWrapper implements ContactsSimManager {
	private Object target = null;
	private Class managerClass=null;
	private Method getContactsTypeMethod=null;
	private Method isSimReadyMethod=null;
	private Method updateContactsMethod=null;
	private Method insertContactsMethod=null;
	private Method deleteContactsMethod=null;
	
	public SimManagerWrapper(Object target, Class managerClass) {
		super();
		this.target = target;
		this.managerClass = managerClass;	
		
		// Lookups stop at the first missing method, leaving that one and the later ones null. A
		// call through a null Method then throws NullPointerException, which each call's catch
		// turns into the default result.
		try{
		getContactsTypeMethod = this.managerClass.getMethod("getContactsType",
				new Class[] { Bundle.class });
		isSimReadyMethod = this.managerClass.getMethod("isSIMReady",
				new Class[] { int.class });

		updateContactsMethod = this.managerClass.getMethod("updateContacts",
				new Class[] { Bundle.class });
		insertContactsMethod = this.managerClass.getMethod("insertContacts",
				new Class[] { Bundle.class });
		deleteContactsMethod = this.managerClass.getMethod("deleteContacts",
				new Class[] { Bundle.class });
	} catch (Exception e1) {
		Log.d("contacts", "SIMManagerWrap init error ", e1);
	}
	}

	public boolean insertContactsFromBundle(Bundle bundle) {
		Contact item=toItem(bundle);
		return insertContacts(item);
	}

	public int getContactsTypeFromBundle(Bundle bundle) {
		Contact item=toItem(bundle);
		return getContactsType(item);
	}
	public boolean updateContactsFromBundle(Bundle bundle) {
		Contact item=toItem(bundle);
		return updateContacts(item);
	}
	
    public boolean deleteContactsFromBundle(Bundle bundle) {
    	Contact item=toItem(bundle);
		return deleteContacts(item);
	}

	/**
	 * 删除联系人
	 */
	@Override
	public boolean deleteContacts(Contact item) {
		boolean result = false;
		try {
			Bundle bundle = toBundle(item);
			result = (Boolean) deleteContactsMethod.invoke(this.target,
					new Object[] { bundle });
		} catch (Exception e) {
			Log.d("contacts", "deleteContacts :", e);
		}
		return result;
	}

	@Override
	public boolean insertContacts(Contact item) {
		boolean result = false;
		try {
			Bundle bundle = toBundle(item);
			result = (Boolean) insertContactsMethod.invoke(this.target,
					new Object[] { bundle });
		} catch (Exception e) {
			Log.d("contacts", "insertContacts :", e);
		}
		return result;
	}

	@Override
	public boolean updateContacts(Contact item) {
		boolean result = false;
		try {
			Bundle bundle = toBundle(item);
			result = (Boolean) updateContactsMethod.invoke(this.target,
					new Object[] { bundle });
		} catch (Exception e) {
			Log.d("contacts", "updateContacts :", e);
		}
		return result;
	}

	/**
	 * 获取SIM卡是否准备好
	 */
	@Override
	public boolean isSimReady(int type) {
		boolean result = false;
		try {
			// The int is boxed for invoke, which unboxes it again to match the target's int
			// parameter.
			result = (Boolean) isSimReadyMethod.invoke(this.target,
					new Object[] { type });
		} catch (Exception e) {
			Log.d("contacts", "isSIMReady :" + e);
		}
		return result;
	}

	/**
	 * 获取联系人在哪个通道上
	 */
	@Override
	public int getContactsType(Contact item) {
		int result = ContactsSimManager.TYPE_NONE;
		try {
			Bundle bundle = toBundle(item);
			// A null return from the target makes the unboxing cast throw, which the catch turns
			// into TYPE_NONE.
			result = (Integer) this.getContactsTypeMethod.invoke(this.target,
					new Object[] { bundle });
		} catch (Exception e) {
			Log.d("contacts", "getContactsType :", e);
		}
		return result;
	}

	/**
	 * Only names, numbers, their old values, the raw and contact ids and subId are carried;
	 * accountType, accountName and dataId do not reach the target.
	 */
	public Bundle toBundle(Contact item) {
		Bundle bundle = new Bundle();
		bundle.putString("name", item.name);
		bundle.putString("oldName", item.oldName);
		bundle.putString("number", item.number);
		bundle.putString("oldNumber", item.oldNumber);
		bundle.putString("raw_id", item.rawContactId);
		bundle.putString("contact_id", item.contactId);
		bundle.putInt("sub_id", item.subId);
		return bundle;
	}

	/**
	 * Keys mirror toBundle. Missing string keys come back null, and a missing sub_id comes back as
	 * 0.
	 */
	public Contact toItem(Bundle bundle) {
		Contact item = new Contact();
		item.name = bundle.getString("name");
		item.oldName = bundle.getString("oldName");
		item.number = bundle.getString("number");
		item.oldNumber = bundle.getString("oldNumber");
		item.rawContactId = bundle.getString("raw_id");
		item.contactId = bundle.getString("contact_id");
		item.subId = bundle.getInt("sub_id");
		return item;
	}

}
