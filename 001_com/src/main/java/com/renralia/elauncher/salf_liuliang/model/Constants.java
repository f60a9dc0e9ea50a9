/*
 * Holds shared string keys and int codes. The strings used in the shown code serve as preference
 * keys for PrefsUtils, so changing a value changes which stored entry is read and written.
 */
package com.renralia.elauncher.salf_liuliang.model;

public class Constants {


    public static final String TIME_24 = "time24";
    public static final String TIME_WEEK = "timeweek";
    public static final String TIME_WEEK_BOOT = "timeweek_qidong";
    public static final String DOWNLOAD_IN_PROGRESS = "download_ing";
    public static final String OFF_NETWORK_TYPE = "off_network_type";
    /**
     * STATE_ONE and MODE_ONE both equal 1, and STATE_TWO and MODE_TWO both equal 2, so these codes
     * cannot be told apart by value alone.
     */
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final String SMS_SEND_NUMBER="sendsms_number";
    public static final String  NOT_FIRST="notFirst";
    public static final String CONTACT_ADD="contact_add";
    public static final String CALL_PHONE="callPhone";
    public static final String ADD_CONTACT_LEFT_1="addcontact_lift_1";
    public static final String ADD_CONTACT_LEFT_2="addcontact_lift_2";
    public static final String ADD_CONTACT_LEFT_3="addcontact_lift_3";
    public static final String ADD_CONTACT_RIGHT_1="addcontact_right_1";
    public static final String ADD_CONTACT_RIGHT_2="addcontact_right_2";
    public static final String ADD_CONTACT_RIGHT_3="addcontact_right_3";
    public static final String PHONE = "phone";
    public static final String SMS = "sms";
    public static final String PHONE_BOOK = "phonebook";
    public static final String ONE_KEY_ACCELERATE="aKey2Accelerate";
    public static final String CAMERA="camera";
    public static final String CALENDAR = "calendar";
    public static final String MUSIC = "music";
    public static final String WINDOW_WIDTH = "windows_width";
    public static final String SETTING = "setting";
    public static final String APP_LIST = "appList";
    public static final String  WINDOW_HEIGHT= "windows_height";
    /**
     * MainHandler reads this to decide whether the switch view shows enabled and the service
     * starts; NoDataDialog writes it.
     */
    public static final String ON_OFF_CLICK="onOffClick";
    public static final String  ON_OFF_PHONE_INTERCEPT= "onOffClick_phone_intercept";
    /**
     * Holds the operator name chosen in OperatorDialog, or the empty string when no radio was
     * checked.
     */
    public static final String OPERATOR_NAME="yunyingshang";
    public static final String SMS_BODY="sms_body";
    public static final String TOTAL_TRAFFIC="total_liuLiang";
    public static final String SEND_MESSAGE="send_message";
    public static final String SHUT_HOUR="shut_hour";
    public static final String SHUT_MINUTE="shut_minute";
    public static final String USED_TRAFFIC="used_liuLiang";
    public static final String HALF_HOUR_TRAFFIC="halfHour_liuLiang";
    public static final String NOW_USED_TRAFFIC="nowUsed_liuLiang";
    public static final String  NO_TRAFFIC= "no_hava_liuLiang";
    public static final String CONTINUE_TRAFFIC="continue_liuLiang";
    /**
     * Used as a prefix: the per-row flag key is this value followed by the row position, so
     * position 3 gives "location_onoff3".
     */
    public static final String LOCATION_ON_OFF="location_onoff";
    public static final String UNREAD_SMS_JUNK="un_REad_smsRubish";
    public static final String TELECOM_10001 = "dianxing_10001";
    /**
     * Passed to new Intent(String) as an action rather than a component, and paired with
     * setPackage to start the service.
     */
    public static final String SERVICE_CLASS_NAME = "com.renralia.elauncher.salf_liuliang.service.MyService";
    /**
     * Stores the chosen province name; both radio listeners set it to the empty string when a row
     * ends up unchecked.
     */
    public static final String NUMBER_LOCATION = "number_location";
    public static final String  TRAFFIC_OVER="liuliang_over";
    /**
     * NoDataDialog sets this to true after a button click or the Back key.
     */
    public static final String FIRST_DIALOG="first_Dialog";
    public static final String SIM_CARD = "sim_cd";
    public static final String FIRST_DIALOG_NETWORK = "first_Dialog_network";
    public static final String HANG_UP_TO_PEOPLE = "handup2people";
    /**
     * NoDataDialog sets this to MODE_TWO on either button.
     */
    public static final String ON_NETWORK_TYPE = "on_network_type";

}
