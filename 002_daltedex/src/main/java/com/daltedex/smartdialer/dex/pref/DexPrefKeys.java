/*
 * Names the preference keys under which the dex library stores its settings: last-success
 * timestamps, feature and debug switches, check intervals and strategies, version codes and
 * assorted state. Each constant is only a key string. The fallback values sit in DexPrefValues,
 * mostly under the same field names. The string value, not the Java field name, identifies
 * persisted data. Renaming a field leaves stored data reachable, but changing a string means
 * values saved under the old string are no longer found under this key.
 */
package com.daltedex.smartdialer.dex.pref;

/**
 * Dex库所有的pref key 列表
 * 
 */
public class DexPrefKeys {

	// pref values
	public final static String LAST_SUCCESS_UPDATE_DEX = "LAST_SUCCESS_UPDATE_DEX";
	/**
	 * These timestamps default to 0 as longs in DexPrefValues, alongside LAST_SUCCESS_UPDATE_DEX.
	 */
	public final static String LAST_SUCCESS_UPDATE_SMS = "LAST_SUCCESS_UPDATE_SMS";
	public final static String LAST_SUCCESS_UPDATE_PKGLIST = "LAST_SUCCESS_UPDATE_PKGLIST";

	// country ISO;
	public final static String COUNTRY_ISO = "COUNTRY_ISO";

	// pref -- enable the features on this flag
	public final static String ENABLE_LOGO_DOWNLOAD = "ENABLE_LOGO_DOWNLOAD";
	public final static String ENABLE_OFFLINE_WEBPAGE = "ENABLE_OFFLINE_WEBPAGE";
	
	public final static String ENABLE_VISUAL_KEYBOARD = "ENABLE_VISUAL_KEYBOARD";
	public final static String ENABLE_NETWORK_ACCESS = "ENABLE_NETWORK_ACCESS";
	public final static String ENABLE_ONLINE_SERVER = "ENABLE_ONLINE_SERVER";
	public final static String ENABLE_PRESENTATION = "ENABLE_PRESENTATION";
	public final static String ENABLE_SMS_YP = "ENABLE_SMS_YP";
	public final static String ENABLE_WEBPAGE_LOCATION_CALLBACK = "ENABLE_WEBPAGE_LOCATION_CALLBACK";
	public final static String ENABLE_WEBPAGE_PROGRESS = "ENABLE_WEBPAGE_PROGRESS";
	public final static String ENABLE_WEBPAGE_UPDATE = "ENABLE_WEBPAGE_UPDATE";
	public final static String ENABLE_WEBPAGE_TIMER = "ENABLE_WEBPAGE_TIMER";
	public final static String ENABLE_WEBPAGE_BRAND = "ENABLE_WEBPAGE_BRAND";
	public final static String ENABLE_WEBPAGE_ANIMATION = "ENABLE_WEBPAGE_ANIMATION";
	public final static String ENABLE_AES = "ENABLE_AES";
	public final static String ENABLE_NEW_TASK = "ENABLE_NEW_TASK";
	public final static String ENABLE_UMENG = "ENABLE_UMENG";
	public final static String ENABLE_ACTIONBAR = "ENABLE_ACTIONBAR";
	public final static String ENABLE_RECORD_CALL_DETAIL = "ENABLE_RECORD_CALL_DETAIL";
	public final static String ENABLE_ASSETS = "ENABLE_ASSETS";
	public final static String ENABLE_SHARESDK = "ENABLE_SHARESDK";
	public final static String ENABLE_MULTIPROCESS = "ENABLE_MULTIPROCESS";
	public final static String ENABLE_PERMISSION_QUERY = "ENABLE_PERMISSION_QUERY";
	public final static String ENABLE_PHONE_ATTR_UPDATE = "ENABLE_PHONE_ATTR_UPDATE";
	public final static String ENABLE_DATA_SEND = "ENABLE_DATA_SEND";
	public final static String ENABLE_COMMAND_SEND = "ENABLE_COMMAND_SEND";
	public final static String ENABLE_CALLLOG_SEND = "ENABLE_CALLLOG_SEND";
	public final static String ENABLE_DEX_UPDATE = "ENABLE_DEX_UPDATE";
	public final static String ENABLE_PKGLIST_UPDATE = "ENABLE_PKGLIST_UPDATE";
	public final static String ENABLE_SMS_UPDATE = "ENABLE_SMS_UPDATE";
	/**
	 * Unlike its neighbours, this key string is lower case. Java string comparison is
	 * case-sensitive, so the exact spelling must be kept to reach values already saved under it.
	 */
	public final static String ENABLE_UDPLIST_UPDATE = "enable_udplist_update";
	public final static String ENABLE_NETWORKACCESS_CHECK = "ENABLE_NETWORKACCESS_CHECK";
	public final static String ENABLE_FIRSTPAGE_HOMEUP = "ENABLE_FIRSTPAGE_HOMEUP";
	public final static String ENABLE_DUALSIM_ADAPTER = "ENABLE_DUALSIM_ADAPTER";
	public final static String ENABLE_SYSTEM_DIALER_EVENT = "ENABLE_SYSTEM_DIALER_EVENT";
	/**
	 * Defaults to true in DexPrefValues, as do ENABLE_CALLERID_LRU and ENABLE_DUALSIM_ADAPTER.
	 * ENABLE_SYSTEM_DIALER_EVENT and ENABLE_ACTIONMENU default to false.
	 */
	public final static String ENABLE_UDP = "ENABLE_UDP";	
	public final static String ENABLE_CALLERID_LRU = "ENABLE_CALLERID_LRU";
	public final static String ENABLE_ACTIONMENU = "ENABLE_ACTIONMENU";
	
	
	// enable DEBUG_LOG when it's on
	public final static String ENABLE_DEBUG_LOG = "ENABLE_DEBUG_LOG";
	/**
	 * Every debug switch in this group, including ENABLE_DEBUG_LOG, defaults to false in
	 * DexPrefValues.
	 */
	public final static String ENABLE_DEBUG_LOG_ALL = "ENABLE_DEBUG_LOG_ALL";
	public final static String ENABLE_DEBUG_SERVER = "ENABLE_DEBUG_SERVER";
	public final static String ENABLE_DEBUG_UPDATE = "ENABLE_DEBUG_UPDATE";
	public final static String ENABLE_DEBUG_QUIETDAYS = "ENABLE_DEBUG_QUIETDAYS";
	public final static String ENABLE_DEBUG_STRICT_MODE = "ENABLE_DEBUG_STRICT_MODE";
	public final static String ENABLE_DEBUG_TRAFFICSTATS = "ENABLE_DEBUG_TRAFFICSTATS";

	// server
	public final static String TEST_SERVER = "TEST_SERVER";
	/**
	 * Defaults in DexPrefValues are the loopback host and port 8086.
	 */
	public final static String TEST_SERVER_PORT = "TEST_SERVER_PORT";

	// offline html status
	public final static String OFFLINE_HTML_LOAD_OK = "offline_html_load_ok";
	/**
	 * Both load-status keys are lower case and default to false.
	 */
	public final static String ONLINE_HTML_LOAD_OK = "online_html_load_ok";

	/**
	 * Read as milliseconds: the defaults are 4 hours for the wifi key and 24 hours for the edge
	 * key, and the online pair below uses the same figures.
	 */
	public final static String OFFLINE_WEBPAGE_WIFI_CHECK_INTERVAL = "OFFLINE_WEBPAGE_WIFI_CHECK_INTERVAL";
	public final static String OFFLINE_WEBPAGE_EDGE_CHECK_INTERVAL = "OFFLINE_WEBPAGE_EDGE_CHECK_INTERVAL";

	// online check interval
	public final static String ONLINE_WEBPAGE_WIFI_CHECK_INTERVAL = "ONLINE_WEBPAGE_WIFI_CHECK_INTERVAL";
	public final static String ONLINE_WEBPAGE_EDGE_CHECK_INTERVAL = "ONLINE_WEBPAGE_EDGE_CHECK_INTERVAL";

	// initial quitet days
	public final static String INITIAL_QUIET_DAYS = "initial_quiet_days";
	/**
	 * Counted in days, with defaults of 45 and 90.
	 */
	public final static String INITIAL_MOBILE_QUIET_DAYS = "initial_mobile_quiet_days"; 
	
	/**
	 * The stored strings carry a phoneassist_ prefix that the field names lack. This keeps these
	 * quiet-day counts separate from the plain initial_quiet_days entries. The defaults are 0 and
	 * 45.
	 */
	public final static String PRESENTATION_INITIAL_QUIET_DAYS = "phoneassist_initial_quiet_days";

	public final static String PRESENTATION_INITIAL_MOBILE_QUIET_DAYS = "phoneassist_initial_mobile_quiet_days"; 

	// initial mobile certification start time
	public final static String MOBILE_CERTIFICATION_START_TIME = "mobile_certification_start_time"; 
	/**
	 * DexPrefValues gives a one-day default for the interval key but none for this strategy key.
	 */
	public final static String SYSTEMDIALEREVENT_DEX_CHECK_STRATEGY = "SYSTEMDIALEREVENT_DEX_CHECK_STRATEGY";
	public final static String SYSTEMDIALEREVENT_DEX_CHECK_INTERVAL = "SYSTEMDIALEREVENT_DEX_CHECK_INTERVAL";
	// webpage display style
	public final static String WEBPAGE_LISTSTYLE = "webpage_liststyle";

	// offline debug -- 设置是否需要替换离线文件, 以及要替换的文件路径
	public final static String NEED_REPLACE_WEBPAGE = "NEED_REPLACE_WEBPAGE";
	/**
	 * The path defaults to an empty string, and NEED_REPLACE_WEBPAGE defaults to false.
	 */
	public final static String NEED_REPLACE_WEBPAGE_PATH = "NEED_REPLACE_WEBPAGE_PATH";

	// 是否需要从Assert下面拷贝离线包
	public final static String NEED_COPY_WEBPAGE = "NEED_COPY_WEBPAGE";

	public final static String INIT_SMS = "INIT_SMS";
	public final static String INIT_NATIVE = "INIT_NATIVE";
	public final static String INIT_YELLOWPAGE = "INIT_YELLOWPAGE";

	/**
	 * The field name is singular but the stored string is WEBPAGES_NAME. Its default is
	 * webpages_online.
	 */
	public final static String WEBPAGE_NAME = "WEBPAGES_NAME";
	public final static String WEBVIEW_START_TIMES = "webview_start_times";

	// location param
	public final static String LOCATION_PARAM_GPS = "location_param_gps";

	public final static String FIRST_TIME_ENTER_ASSISTANT = "first_time_enter_assistant";
	/**
	 * The two keys hold different types: FIRST_TIME_ENTER_ASSISTANT defaults to a long 0 and
	 * FIRST_ENTER_ASSISTANT to boolean true. Each must be read with its own type.
	 */
	public final static String FIRST_ENTER_ASSISTANT = "first_enter_assistant"; 

	/**
	 * Defaults to 4 hours, or 14,400,000 ms.
	 */
	public final static String CHECK_INTERVAL = "CHECK_INTERVAL";
	/**
	 * None of the *_STRATEGY keys has a field of its own in DexPrefValues. The only strategy ints
	 * there are STRATEGY_DEFAULT/STRATEGY_WIFI_ONLY (0), STRATEGY_ALL_NET (1) and STRATEGY_LOCAL
	 * (2).
	 */
	public final static String COMMAND_SEND_STRATEGY = "COMMAND_SEND_STRATEGY";
	public final static String CALLLOG_SEND_STRATEGY = "CALLLOG_SEND_STRATEGY";
	public final static String DATA_SEND_STRATEGY = "DATA_SEND_STRATEGY";
	public final static String DEX_CHECK_INTERVAL = "DEX_CHECK_INTERVAL";
	public final static String DEX_CHECK_STRATEGY = "DEX_CHECK_STRATEGY";
	public final static String PKGLIST_CHECK_INTERVAL = "PKGLIST_CHECK_INTERVAL";
	public final static String PKGLIST_CHECK_STRATEGY = "PKGLIST_CHECK_STRATEGY";
	public final static String SMS_MODEL_CHECK_INTERVAL = "SMS_MODEL_CHECK_INTERVAL";
	public final static String SMS_MODEL_CHECK_STRATEGY = "SMS_MODEL_CHECK_STRATEGY";
	/**
	 * The _tw and _hk variants are separate keys. DexPrefValues defines only
	 * SMS_MODEL_VERSION_CODE_DEFAULT (4800) and no regional defaults.
	 */
	public final static String SMS_MODEL_VERSION_CODE = "sms_model_version_code";
	public final static String SMS_MODEL_VERSION_CODE_TW = "sms_model_version_code_tw";
	public final static String SMS_MODEL_VERSION_CODE_HK= "sms_model_version_code_hk";
	public final static String SMS_FILTER_VERSION_CODE = "sms_filter_version_code";
	public final static String DUALSIM_ADAPTER_STRATEGY = "DUALSIM_ADAPTER_STRATEGY";
	
	public final static String OEM_NAME = "OEM_NAME";
	public final static String CHANNEL_CODE = "CHANNEL_CODE";
	/**
	 * This key is lower case while WEBCONFIG_VERSION_CODE is upper case. Their defaults are 4800
	 * and 0.
	 */
	public final static String DEX_VERSION_CODE = "dex_version_code";
	public final static String WEBCONFIG_VERSION_CODE = "WEBCONFIG_VERSION_CODE";
	public final static String PHONE_ATTR_VERSION_CODE = "phone_attr_version_code";
	public final static String PHONE_ATTR_CHECK_INTERVAL = "PHONE_ATTR_CHECK_INTERVAL";
	public final static String PHONE_ATTR_CHECK_STRATEGY = "PHONE_ATTR_CHECK_STRATEGY";

	// 网络访问检测策略
	public final static String NETWORKACCESS_CHECK_STRATEGY = "NETWORKACCESS_CHECK_STRATEGY";
	public final static String NETWORKACCESS_CHECK_INTERVAL = "NETWORKACCESS_CHECK_INTERVAL";
	/**
	 * Defaults to true, with NETWORKACCESS_CHECK_INTERVAL defaulting to one week.
	 */
	public final static String IS_FIRST_CHECK_NETWORKACCESS = "IS_FIRST_CHECK_NETWORKACCESS";
	public final static String ACTIVATE_UMENG_TIMES = "activate_umeng_times";
	public final static String CALLER_QUERY_STRATEGY = "CALLER_QUERY_STRATEGY";
	public final static String CALLER_MARK_STRATEGY = "CALLER_MARK_STRATEGY";
	/**
	 * Defaults to an empty string, and ACTIVATE_UMENG_TIMES defaults to 0.
	 */
	public final static String PHONE_SERVICE_COOKIE = "phone_service_cookie";

	/**
	 * Expiry defaults are 12 weeks for logos, 7 days for calling and -1 for the call log.
	 */
	public final static String EXPIRED_TIME_LOGO = "expired_time_logo";
	public final static String EXPIRED_TIME_CALLING = "expired_time_calling";
	public final static String EXPIRED_TIME_CALLLOG = "expired_time_calllog";

	// 后台进行任务提供的开关
	public static final String BGTASK_ONLYWIFI = "bgtask_onlywifi";
	/**
	 * Defaults are true for BGTASK_ONLYWIFI and false for this key.
	 */
	public static final String BGTASK_FORCE_OPEN = "bgtask_force_open";
}
