package com.daldato.optimizer.engine;

/**
 * These are compile-time string constants, so callers compiled against them hold the text itself.
 * Changing a value needs those callers rebuilt.
 */
public class EngineConstants {
    /**
     * The actual engine package name
     */
    public static final String PACKAGE_NAME = "com.daldato.optimizer.engine";

    /**
     * The key of event upgrade event extra, boolean type.
     */
    public static final String EXTRA_IS_UPGRADE = "extra.isupgrade";

    /**
     * The name of ad module.
     */
    public static final String AD = "ad";

    /**
     * The name of trash module.
     */
    public static final String APP_TRASH = "apptrash";

    /**
     * The name of process white list module.
     */
    public static final String PROCESS_WHITELIST = "process_whitelist";

    /**
     * the name of system processes white list module.
     */
    public static final String SYSTEM_WHITELIST = "system_whitelist";

    /**
     * The name of boot whitelist module.
     */
    public static final String BOOT_WHITELIST = "boot_whitelist";

    /**
     * The name of antispam phone label module.
     */
    public static final String ANTISPAM_PHONELABEL = "antispam_phonelabel";

    /**
     * The name of antispam messages keywords module.
     */
    public static final String ANTISPAM_KEYWORDS = "antispam_keywords";

    /**
     * The name of large files directories module.
     */
    public static final String LARGE_DIRS = "largedirs";
}
