/*
 * Builds the page addresses used by web search: content-provider URLs for the online and offline
 * page sets, and an HTTP update prefix whose host is read from preferences on each call. It also
 * offers two string tests on URLs.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.utils.PrefUtil;

public class WebSearchUrlString {
    private final static String baseUrl_online  = "content://local.file.provider_online/";
	private final static String baseUrl_offline = "content://local.file.provider_offline/";	

	public static String getBaseOfflineUrl() {
        return baseUrl_offline;
	}
	
    public static String getCloudHomePageUrl() {
    	return baseUrl_online + "index.html";
    }

    /** A page of the online pages, e.g. "search.html". */
    public static String getOnlinePageUrl(String page) {
    	return baseUrl_online + page;
    }
    
	public static String getLocalHomePageUrl() {
		return baseUrl_offline + "index.html";
	}
    
    public static String getUpdateUrlPrefix() {
    	return "http://" + PrefUtil.getServerHost() + "/static/yellowpage/zh-cn/update";
    }
    
    public static boolean isCityPage(String url) {
    	// Suffix match only, so anything before these names is ignored, while a trailing query or
    	// fragment makes the test fail.
    	return url.endsWith("indexCity.html") || url.endsWith("city.html") || url.endsWith("city_hk.html") || url.endsWith("city_tw.html");
    }
	
	public static boolean isLegalUrl(String url) {
		// Any URL starting with "tel", such as a "tel:" link, counts as not legal.
		return !url.startsWith("tel");
	}
}
