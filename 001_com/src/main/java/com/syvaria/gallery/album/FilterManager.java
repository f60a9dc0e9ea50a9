/*
 * Loads path filter rules once into a singleton and answers whether a path matches any rule. The
 * rules come from the first lines AssetLines reads for a fixed system file. Blank lines are
 * skipped. A null result leaves no rules, so matches returns false for every path.
 */
package com.syvaria.gallery.album;

import android.content.Context;
import android.text.TextUtils;

import com.syvaria.util.AssetLines;

import java.util.ArrayList;
import java.util.List;

public class FilterManager {
	
	private Context context;
	private static volatile FilterManager instance;
	private static final Object instanceLock = new Object();
	private static final String FILTER_FILE = "/system/etc/syvaria/gallery_filter";
	
	private Object rulesLock = new Object();
	private List<FilterRule> rules = new ArrayList<FilterRule>();
	
	private FilterManager(Context context) {
		this.context = context;
		loadFilters();
	}
	
	/**
	 * Only the context passed on the first call is used; later contexts are ignored.
	 */
	public static FilterManager getInstance(Context context) {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new FilterManager(context);
				}
			}
		}
		return instance;
	}
	
	private void loadFilters() {
		synchronized (rulesLock) {
			Iterable<String> items = AssetLines.readFirstLines(this.context, new String[] {FILTER_FILE});
			if (items != null) {
				for (String item : items) {
					if (!TextUtils.isEmpty(item)) {
						rules.add(new FilterRule(item));
					}
				}
			}
		}
	}
	
	public boolean matches(String path) {
		for (FilterRule rule : rules) {
			if (rule.matches(path)) {
				return true;
			}
		}
		return false;
	}
	
	// A rule of the form "prefix*suffix"; without '*' the whole rule is the prefix.
	private static class FilterRule {
		
		String prefix;
		String suffix;
		
		public FilterRule(String rule) {
			int p = rule.indexOf("*");
			prefix = (p >= 0) ? rule.substring(0, p) : rule;
			suffix = (p >= 0) ? rule.substring(p+1) : "";
		}
		
		boolean matches(String path) {
			return path.startsWith(prefix) && path.endsWith(suffix);
		}
	}
}
