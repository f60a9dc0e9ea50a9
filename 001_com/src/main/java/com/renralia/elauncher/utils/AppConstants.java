/*
 * Shared string constants: an APK directory path and resource type names such as "string" and
 * "drawable", which match Android's resource type names.
 */
package com.renralia.elauncher.utils;

public class AppConstants {
	
	public static final String APK_PATH = "/hll/apk/";
    
	public static final class ResourceType {
		public static final String TYPE_STRING = "string";
		public static final String TYPE_DRAWABLE = "drawable";
		public static final String TYPE_ARRAY = "array";
		public static final String TYPE_COLOR = "color";
		public static final String TYPE_DIMEN = "dimen";
	}
}
