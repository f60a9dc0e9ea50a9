/*
 * Process-wide ContactsSimManager that forwards calls to a SIM manager loaded at run time, or
 * answers from account data when none loads. The constructor tries, in order, a class from a jar
 * in the system framework directory (wrapped in SimManagerWrapper), then two class names on the
 * app classpath; the first one that constructs is kept. Without a delegate, SIM readiness is
 * false, inserts fail, updates and deletes report success, and only non-SIM contacts count as
 * editable.
 */
package com.renralia.elauncher.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;

public class SimManagerDelegate implements ContactsSimManager {
	public static final String LOCAL_ACCOUNT_TYPE="Local Phone Account";
	/**
	 * Account types treated as SIM-backed when there is no delegate; any other non-empty type
	 * counts as phone storage.
	 */
	private static final String[] ACCOUNT_TYPES={"sprd.com.android.account.usim",
		"com.coolpad.card.contacts",
		"sprd.com.android.account.sim",
		"USIM Account",
		"SIM Account",		
		"com.android.sim",
		"vnd.sec.contact.sim",
		"com.android.contacts.usim"
	};
	private static  SimManagerDelegate instance=null;
	private ContactsSimManager delegate=null;
	private Context context=null;
	
	/**
	 * The first caller's context is kept for the life of the process and later arguments are
	 * ignored, so the first call needs a real context for the jar path's getFilesDir.
	 */
	public static SimManagerDelegate getInstance(Context context){
		if(instance==null){
			instance = new SimManagerDelegate(context);
		}
		return instance;
	}
	
	private SimManagerDelegate(Context context) {
		super();
		this.context = context;
		
		// Try the vendor SIM manager shipped in the system framework jar first
		if (delegate == null) {
			try {
				File file = new File("/system/framework/huiyelib.jar");
				if (file.exists()) {
					// The parent of the system class loader cannot see this app's classes, so the
					// loaded object cannot be cast to ContactsSimManager and is driven by
					// reflection through SimManagerWrapper.
					DexClassLoader dexLoader = new DexClassLoader(file.toString(),
							this.context.getFilesDir().getAbsolutePath(),
							null, ClassLoader.getSystemClassLoader()
									.getParent());
					String name = "com.renralia.elauncher.contacts.simsuport.HuiyeSIMManager";
					Class managerClass = dexLoader.loadClass(name);
					Constructor<ContactsSimManager> ctor =
						managerClass.getConstructor(new Class<?>[] { Context.class });
					Object manager = ctor.newInstance(new Object[] { context });
					delegate=new SimManagerWrapper(manager,managerClass);
					Log.d("contacts", "init  HuiyeSIMManager sucess from /system/framework/huiyelib.jar ");
				}
			} catch (Exception e) {
			
			}
		}
		
		if (delegate == null) {
			try {
				String name = "com.renralia.elauncher.contacts.simsuport.HuiyeSIMManager";
				Class<?> managerClass = Class.forName(name);
				if (managerClass != null) {
					Constructor<ContactsSimManager> ctor = (Constructor<ContactsSimManager>) managerClass
							.getConstructor(new Class<?>[] { Context.class });
					// This class is cast directly to the interface, so it has to implement
					// ContactsSimManager.
					delegate = ctor.newInstance(new Object[] { context });
				}
			} catch (Exception e1) {
			}
		}
		
		if (delegate == null) {
			try {
				String name = "com.renralia.elauncher.contacts.simsuport.MTKSIMManager";
				Class<?> managerClass = Class.forName(name);
				if (managerClass != null) {
					Constructor<ContactsSimManager> ctor = (Constructor<ContactsSimManager>) managerClass
							.getConstructor(new Class<?>[] { Context.class });
					delegate = ctor.newInstance(new Object[] { context });
				}
			} catch (Exception e1) {
				Log.d("contacts", "init  MTKSIMManager error",e1);
			}
		}

		if (delegate == null) {
			Log.d("contacts", "init  SIMManager " + " delegate error");
		}else{
			Log.d("contacts", "init  " + delegate.getClass().getName() + " ok ");
		}
	}
	
	/**
	 * Picks a slot by searching accountName for a digit: "0" and "1" by default, "1" and "2" for
	 * the two account types checked first. Example: a name containing "2" but not "1" under those
	 * types gives TYPE_SIM2. A name that matches nothing falls back to 0, the value of TYPE_SIM1,
	 * and is logged.
	 */
	private int resolveContactsType(Contact item){
		int type = 0;
		String sim1 = "0";
		String sim2 = "1";
		if (item.accountType.equals("sprd.com.android.account.sim")) {
			sim1 = "1";
			sim2 = "2";
		} else if (item.accountType
				.equals("sprd.com.android.account.usim")) {
			sim1 = "1";
			sim2 = "2";
		}
		if (item.accountName.contains(sim1)) {
			type = ContactsSimManager.TYPE_SIM1;
		} else if (item.accountName.contains(sim2)) {
			type = ContactsSimManager.TYPE_SIM2;
		}else if (item.accountName.equals("c-contacts")) {		
				type = ContactsSimManager.TYPE_SIM1;			
		} else if (item.accountName.equals("g-contacts")) {	
			type = ContactsSimManager.TYPE_SIM2;
		} else {
			Log.d("contacts", "getContactsType error  type:"
					+ item.accountType + "  name:" + item.accountName);
		}
		return type;
	}
	@Override
	public int getContactsType(Contact item) {
		Log.d("dev","item.account_type:"+(item == null ? null : item.accountType));
		if (item == null) {
			return ContactsSimManager.TYPE_NONE;
		}
		
		Log.d("contacts", "getContactsType  account_type :"
				+ item.accountType + "   account_name:"+item.accountName);
		
		if (delegate != null) {
			return delegate.getContactsType(item);
		}
		
		if (TextUtils.isEmpty(item.accountType)) {
			return ContactsSimManager.TYPE_NONE;
		}

		if (LOCAL_ACCOUNT_TYPE.equals(item.accountType)) {
			return ContactsSimManager.TYPE_NONE;
		}

		for (int i = 0; i < ACCOUNT_TYPES.length; i++) {
			if (ACCOUNT_TYPES[i].equals(item.accountType)) {
				return this.resolveContactsType(item);
			}
		}

		return ContactsSimManager.TYPE_NONE;
	}


	@Override
	public boolean updateContacts(Contact item) {
		if(delegate!=null){
			return delegate.updateContacts(item);
		}
		return true;
	}



	/**
	 * With a delegate every contact is editable; without one, only contacts typed TYPE_NONE are.
	 */
	public boolean canEditContact(Contact contact){
		if(delegate!=null){
			return true;
		}else{
			int type=this.getContactsType(contact);
			if(type==ContactsSimManager.TYPE_NONE){
				return true;
			}else{
				return false;
			}
		}
	}



	@Override
	public boolean insertContacts(Contact item) {
		if(delegate!=null){
			return delegate.insertContacts(item);
		}
		return false;
	}



	/**
	 * With a delegate, phone contacts report success without a call, so only SIM contacts reach
	 * the delegate.
	 */
	@Override
	public boolean deleteContacts(Contact item) {
		if(delegate!=null){
			if(this.getContactsType(item)==ContactsSimManager.TYPE_NONE){
				return true;
			}else{
				return delegate.deleteContacts(item);
			}
			
		}else{
			return true;
		}
	}
	
	public boolean hasSimDelegate(){
		return delegate!=null;
	}



	@Override
	public boolean isSimReady(int type) {
		if(delegate!=null){
			return delegate.isSimReady(type);
		}
		return false;
	}

}
