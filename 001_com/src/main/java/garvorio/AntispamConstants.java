/*
 * Holds the string names the antispam module shares: package names copied from AntispamStrings,
 * the SMS intercept receiver's class name, the profiles database file name, and three intent extra
 * keys for intercept results.
 */
package garvorio;

public class AntispamConstants {
    public static final String sourcePackage = AntispamStrings.sourcePackage;
    public static final String targetPackage = AntispamStrings.targetPackage;

    /* SMS intercept */
    public static String interceptSmsReceiverClass = "com.daldato.optimizer.engine.antispam.InterceptSmsReceiver";

    public static String profilesDbName = "antispam_profiles.db";

    public static String extraInterceptResult = "extra_interceptsms_result";

    public static String extraInterceptSpamSmsInfo = "extra_interceptsms_spamsmsinfo";

    public static String extraInterceptResultData = "extra_interceptsms_resultdata";

}
