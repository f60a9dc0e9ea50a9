/*
 * Raw comparator that orders SmsMessage2 objects newest first by date.
 */
package com.renralia.elauncher.sms;

import java.util.Comparator;

class MessageDateComparator implements Comparator {


    final SmsManager2 manager;

    MessageDateComparator(SmsManager2 manager) {

        this.manager = manager;

    }

    @Override
    public int compare(Object first, Object second) {

        return compareByDate((SmsMessage2) first, (SmsMessage2) second);

    }

    public int compareByDate(SmsMessage2 first, SmsMessage2 second) {

        // The reversed operands give descending order, so when the second item is later the result
        // is positive and the later item sorts first. A null date throws.
        return second.date.compareTo(first.date);

    }

}
