/*
 * Holds compile-time defaults for the keys in DexPrefKeys, mostly under matching field names.
 * Booleans serve the feature and debug switches, longs hold millisecond intervals and expiry
 * spans, ints hold version codes, quiet days and strategy numbers, and strings hold text settings.
 * These static final primitives and string literals are constant expressions, which javac inlines
 * into the classes that read them, so changing a value only takes effect once those classes are
 * recompiled. A few names differ from their key's field name, and ENABLE_SIMPLE_MODE has no key at
 * all.
 */
package com.daltedex.smartdialer.dex.pref;

/**
 * Dex库所有的pref默认值列表
 *
 */
public class DexPrefValues {

	// default values

	// 4小时
	public final static long CHECK_INTERVAL = 4 * 60 * 60 * 1000;
	/**
	 * The 12L makes the whole product a long. Twelve weeks is 7,257,600,000 ms, above
	 * Integer.MAX_VALUE (2,147,483,647), so plain int arithmetic would overflow before being
	 * widened.
	 */
	public final static long EXPIRED_TIME_LOGO = 12L * 7 * 24 * 60 * 60 * 1000;
	/**
	 * Computed in int as 24 hours × 7 days = 604,800,000 ms, one week, which still fits below
	 * Integer.MAX_VALUE.
	 */
	public final static long EXPIRED_TIME_CALLING = 24 * 7 * 60 * 60 * 1000;
	/**
	 * A negative value, set apart from the positive millisecond spans of the two expiry defaults
	 * above.
	 */
	public final static long EXPIRED_TIME_CALLLOG = -1;

	/** status of network access **/
	public static final int STRATEGY_DEFAULT = 0;

	/**
	 * STRATEGY_WIFI_ONLY shares the value 0 with STRATEGY_DEFAULT, so a stored 0 cannot tell the
	 * two apart. The three strategies span 0 to 2.
	 */
	public static final int STRATEGY_WIFI_ONLY = 0;
	public static final int STRATEGY_ALL_NET = 1;
	public static final int STRATEGY_LOCAL = 2;

	public final static int ACTIVATE_UMENG_TIMES = 0;

	public final static String PHONE_SERVICE_COOKIE = "";

	public final static long LAST_SUCCESS_UPDATE_DEX_DEFAULT = 0;
	public final static long LAST_SUCCESS_UPDATE_SMS_DEFAULT = 0;
	public final static long LAST_SUCCESS_UPDATE_PKGLIST_DEFAULT = 0;
	/**
	 * Dex, phone-attr, SMS model and SMS filter version codes all default to 4800, while the web
	 * config version starts at 0.
	 */
	public final static int DEX_VERSION_CODE_DEFAULT = 4800;
	public final static int PHONE_ATTR_VERSION_CODE_DEFAULT = 4800;
	public final static int WEBCONFIG_VERSION_CODE_DEFAULT = 0;
	public final static int SMS_MODEL_VERSION_CODE_DEFAULT = 4800;
	public final static int SMS_FILTER_VERSION_CODE_DEFAULT = 4800;
	public final static String CHANNEL_CODE_DEFAULT = "OEM 000 000 000";

	public final static String OEM_NAME = "";

	// default pref values
	public final static long FIRST_TIME_ENTER_ASSISTANT = 0;
	public final static boolean FIRST_ENTER_ASSISTANT = true; 

	public final static long MOBILE_CERTIFICATION_START_TIME = 0; 

	/**
	 * Counted in days. STRATEGY-free plain installs wait 45 days, and the mobile variant waits 90.
	 */
	public final static int INITIAL_QUIET_DAYS = 45;
	public final static int INITIAL_MOBILE_QUIET_DAYS = 90; 
	
	/**
	 * With 0 here, the presentation quiet period has no wait by default, while its mobile
	 * counterpart keeps 45 days.
	 */
	public final static int PRESENTATION_INITIAL_QUIET_DAYS = 0;

	public final static int PRESENTATION_INITIAL_MOBILE_QUIET_DAYS = 45; 

	/** offline webpage check time interval **/
	public final static long OFFLINE_WEBPAGE_WIFI_CHECK_INTERVAL = 4 * 60 * 60 * 1000;
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day, against 14,400,000 ms (4 hours) for the wifi
	 * interval.
	 */
	public final static long OFFLINE_WEBPAGE_EDGE_CHECK_INTERVAL = 24 * 60 * 60 * 1000;

	/** online webpage check time interval**/
	public final static long ONLINE_WEBPAGE_WIFI_CHECK_INTERVAL = 4 * 60 * 60 * 1000;
	public final static long ONLINE_WEBPAGE_EDGE_CHECK_INTERVAL = 24 * 60 * 60 * 1000;

	public final static boolean OFFLINE_HTML_LOAD_OK = false;
	public final static boolean ONLINE_HTML_LOAD_OK = false;

	/** replace webpage path **/
	public final static boolean NEED_REPLACE_WEBPAGE = false;
	public final static String NEED_REPLACE_WEBPAGE_PATH = "";

	/** need copy webpage from assert to data directory **/
	public final static boolean NEED_COPY_WEBPAGE = false;

	/** enable DEBUG_LOG when it's on **/
	public final static boolean ENABLE_DEBUG_LOG = false;
	public final static boolean ENABLE_DEBUG_LOG_ALL = false;
	public final static boolean ENABLE_DEBUG_SERVER = false;
	public final static boolean ENABLE_DEBUG_UPDATE = false;
	
	/**
	 * 显示调试信息
	 */
	public final static boolean ENABLE_DEBUG_QUIETDAYS = false;
	public final static boolean ENABLE_DEBUG_STRICT_MODE = false;
	public final static boolean ENABLE_DEBUG_TRAFFICSTATS = false;
	/**
	 * There is no ENABLE_SIMPLE_MODE key in DexPrefKeys.
	 */
	public final static boolean ENABLE_SIMPLE_MODE = false;

	/** enable the features on this flag **/
	public final static boolean ENABLE_LOGO_DOWNLOAD = false;
	public final static boolean ENABLE_VISUAL_KEYBOARD = false;
	/**
	 * Of this group only network access and the offline webpage default to on.
	 */
	public final static boolean ENABLE_NETWORK_ACCESS = true;
	public final static boolean ENABLE_OFFLINE_WEBPAGE = true;

	// 默认网络访问检测开启
	public final static boolean ENABLE_NETWORKACCESS_CHECK = true;
	public final static boolean ENABLE_CALLERID_LRU = true;


	//默认首页右上有icon
	public final static boolean ENABLE_FIRSTPAGE_HOMEUP = true;
	public final static boolean ENABLE_ONLINE_SERVER = false;
	public final static boolean ENABLE_PRESENTATION = true;
	public final static boolean ENABLE_SMS_YP = true;
	public final static boolean ENABLE_WEBPAGE_LOCATION_CALLBACK = false;
	public final static boolean ENABLE_WEBPAGE_PROGRESS = true;
	public final static boolean ENABLE_WEBPAGE_UPDATE = true;
	public final static boolean ENABLE_WEBPAGE_TIMER = false;
	public final static boolean ENABLE_WEBPAGE_BRAND = true;
	public final static boolean ENABLE_WEBPAGE_ANIMATION = true;
	public final static boolean ENABLE_AES = false;
	public final static boolean ENABLE_NEW_TASK = true;
	public final static boolean ENABLE_UMENG = true;
	public final static boolean ENABLE_SHARESDK = false;
	public final static boolean ENABLE_ACTIONMENU = false;
	public final static boolean ENABLE_ACTIONBAR = true;
	public final static boolean ENABLE_RECORD_CALL_DETAIL = true;
	public final static boolean ENABLE_MULTIPROCESS = false;
	public final static boolean ENABLE_PERMISSION_QUERY = true;
	public final static boolean ENABLE_PHONE_ATTR_UPDATE = true;
	public final static boolean ENABLE_DATA_SEND = true;
	public final static boolean ENABLE_COMMAND_SEND = true;
	public final static boolean ENABLE_CALLLOG_SEND = true;
	public final static boolean ENABLE_DEX_UPDATE = true;
	public final static boolean ENABLE_PKGLIST_UPDATE = true;
	public final static boolean ENABLE_SMS_UPDATE = true;
	public final static boolean ENABLE_UDPLIST_UPDATE = true;
	
	public final static boolean ENABLE_SYSTEM_DIALER_EVENT = false;
	public final static boolean ENABLE_UDP = true;
	public final static boolean ENABLE_DUALSIM_ADAPTER = true;
	public final static boolean ENABLE_ASSETS = false;	

	/** test server **/
	public final static String TEST_SERVER = "127.0.0.1";
	/**
	 * Pairs with the loopback default for TEST_SERVER.
	 */
	public final static int TEST_SERVER_PORT = 8086;

	/** webpage display style **/
	public final static String WEBPAGES_LISTSTYLE = "1";

	/** name of last use webpage file name **/
	public final static String WEBPAGE_NAME = "webpages_online";

	public final static int WEBVIEW_START_TIMES = 0;

	/** localtionParam信息在WEBVIEW中传递 **/
	public final static String LOCATION_PARAM_GPS = "";

	/**
	 * A two-letter ISO 3166 country code.
	 */
	public final static String COUNTRY_ISO = "CN";

	public final static boolean INIT_SMS = true;
	public final static boolean INIT_NATIVE = true;
	public final static boolean INIT_YELLOWPAGE = true;

	public static final long DEX_CHECK_INTERVAL = 24 * 60 * 60 * 1000;

	// 默认每周更新一次
	public static final long PKGLIST_CHECK_INTERVAL = 7 * 24 * 60 * 60 * 1000;

	public static final long SMS_MODEL_CHECK_INTERVAL = 24 * 60 * 60 * 1000;

	public static final long SYSTEMDIALEREVENT_DEX_CHECK_INTERVAL = 24 * 60 * 60 * 1000;
	
	/**
	 * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, one week, which fits in int arithmetic, unlike
	 * EXPIRED_TIME_LOGO.
	 */
	public final static long NETWORKACCESS_CHECK_INTERVAL = 7 * 24 * 60 * 60 * 1000;
	public final static boolean IS_FIRST_CHECK_NETWORKACCESS = true;

	public static final long PHONE_ATTR_CHECK_INTERVAL = 24 * 60 * 60 * 1000;

	// Dex setting
	public static final boolean BGTASK_ONLYWIFI = true;
	/**
	 * Background tasks default to wifi-only and are not forced open.
	 */
	public static final boolean BGTASK_FORCE_OPEN = false;
}
