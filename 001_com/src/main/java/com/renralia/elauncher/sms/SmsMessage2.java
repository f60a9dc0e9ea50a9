package com.renralia.elauncher.sms;

import android.content.Context;

import com.renralia.haolauncher.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SmsMessage2 {

    private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd");
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd+ HH:mm");

    long threadId;
    long dateMillis;
    String address;
    int unreadCount;
    int count;
    String body;
    String status = "normal";
    int simSlot = -1;
    Date date;
    String contactName;
    String type;

    boolean selected = false;

    public String formatDate(Context context) {
        return shortDateFormat.format(date);
    }

    public String formatDateTime(Context context) {
        String monthSuffix = context.getString(R.string.time_month);
        String daySuffix = context.getString(R.string.time_day);

        String temp = dateTimeFormat.format(date);
        return temp.replace("-", monthSuffix).replace("+", daySuffix);
    }

    public String getCountLabel() {
        return String.format("(%d)", count);
    }

    public String getUnreadLabel() {
        return unreadCount == 0 ? null : String.format("%d", unreadCount);
    }

    public void markRead() {
        unreadCount = 0;
    }

    public boolean hasUnread() {
        return unreadCount > 0;
    }

    public String getAddress() {
        return address;
    }

    public boolean isEmpty() {
        return body == null || body.length() == 0;
    }

    public String getDisplayName() {
        return (contactName != null && !contactName.equals("0")) ? contactName : address;
    }

}
