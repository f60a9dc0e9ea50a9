/*
 * Carries one unit of work from its creator to RequestWorker and brings its result back. It holds
 * an id, a type code, an argument array, a result code, a cacheability flag and a key. The worker
 * sets the result code before it notifies observers, so an observer can read getResultCode when it
 * is called.
 */
package com.renralia.appdownload.online;

import java.util.Observable;

public class ServiceRequest extends Observable {
	public static final int TYPE_THEMES    = 0x10000;
	public static final int TYPE_BITMAP    = 0x10001;
	public static final int TYPE_DOWNLOAD  = 0x10002;
	public static final int TYPE_RENAME    = 0x10003;
	public static final int TYPE_REMOVE    = 0x10004;
	public static final int TYPE_PAUSE     = 0x10005;
	public static final int TYPE_CLEAR_ALL = 0x10006;
	public static final int TYPE_TEXT      = 0x10007;
	public static final int TYPE_POST      = 0x10008;

	private long id;
	private Object data;
	private int resultCode;
	private int type;
	private boolean cacheable = true;
	private String key = null;

	public ServiceRequest(long id, int type) {
		this.id = id;
		this.type = type;
	}
	
	public ServiceRequest(long id, int type, boolean cacheable) {
		this(id, type);
		this.cacheable = cacheable;
	}	

	/**
	 * Stores the varargs array itself, so getData returns an Object[] that the worker casts and
	 * indexes according to the type.
	 */
	public void setData(Object... data) {
		this.data = data;
	}
	
	public Object getData() {
		return data;
	}
	
	public void setResultCode(int code) {
		resultCode = code;
	}
	
	public int getType() {
		return type;
	}
	
	public long getId() {
		return id;
	}
	
	public int getResultCode() {
		return resultCode;
	}
	
	public boolean isCacheable() {
		return cacheable;
	}

	/**
	 * Marks the object as changed first, because Observable skips notification otherwise, so each
	 * call reaches every registered observer.
	 */
	@Override
	public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public String getKey() {
		return key;
	}
}
