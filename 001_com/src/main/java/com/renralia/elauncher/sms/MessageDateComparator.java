package com.renralia.elauncher.sms;

import java.util.Comparator;

/**
 * Orders messages newest first by date; every compared item needs a non-null date.
 */
class MessageDateComparator implements Comparator {


    final SmsManager2 manager;

    MessageDateComparator(SmsManager2 smsmanager) {

        manager = smsmanager;

    }

    @Override
    public int compare(Object obj, Object obj1) {

        return compareByDate((SmsMessage2) obj, (SmsMessage2) obj1);

    }

    public int compareByDate(SmsMessage2 smsmessage, SmsMessage2 smsmessage1) {

        return smsmessage1.date.compareTo(smsmessage.date);

    }

}
