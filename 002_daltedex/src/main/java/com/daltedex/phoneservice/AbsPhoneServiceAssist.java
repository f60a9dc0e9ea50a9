/*
 * Host-side hooks from which the phone service reads its context, callbacks, network permission,
 * identity strings, test-server settings and debug switches. Only the two path helpers have
 * bodies; the embedding app implements the rest.
 */
package com.daltedex.phoneservice;

import android.content.Context;

import com.daltedex.smartdialer.communication.IJavascriptCallback;
import com.daltedex.smartdialer.communication.INavigateCallback;

import java.io.File;

public abstract class AbsPhoneServiceAssist {
	public abstract Context getContext();

	/**
	 * This is an instance field, not a static one, so reading it needs an assistant object.
	 */
	public final String WORKING_SPACE = "phoneservice";

	/**
	 * Builds the path from the context's files directory, a separator and WORKING_SPACE. If
	 * getContext returns null it throws IllegalArgumentException instead of failing later with a
	 * NullPointerException.
	 */
	public String getWorkingSpace() {
		if (getContext() == null)
			throw new IllegalArgumentException("AbsPhoneServiceAssist.getContext() returns null");
		return getContext().getFilesDir() + File.separator + WORKING_SPACE;
	}
	
	public abstract INavigateCallback getNavigateCallback();

	public abstract void setNavigateCallback(INavigateCallback navigateCallback);

	public abstract IJavascriptCallback getJavascriptCallback();
	
	public abstract void setJavascriptCallback(IJavascriptCallback callback);

	/**
	 * Returns only the bare folder name, not the absolute path that getWorkingSpace builds.
	 */
	public String getDataFilePath(){
		return WORKING_SPACE;
	}
	public abstract void setSeattleCookie(String cookie);

	public abstract boolean enableNetworkAccess();

	public abstract boolean isNetworkSetAccessible();
	
	public abstract String getPhoneNumber();
	
	public abstract String getChannelCode();
	public abstract String getRecommendChannel();
		
	public abstract String getAppName();

	public abstract String getAppVersion();

	public abstract String getContentProviderDomain();
	
	public abstract String getTestServer();
	
	public abstract int getTestServerPort();
	
	public abstract boolean enablePermissionQuery();
	
	public abstract boolean isBackgroundTaskForceOpen();
	
	public abstract boolean enableUDP();

	public abstract boolean enableDebugLogAll();

	public abstract boolean enableDebugLog();

	public abstract boolean enableDebugServer();
	
	public abstract void loadCTWebView(String pluginName, String appVersion, boolean catchException);
}
