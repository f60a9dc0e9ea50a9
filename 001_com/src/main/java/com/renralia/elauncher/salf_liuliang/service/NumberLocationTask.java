/*
 * Each time it runs, this timer task reads the operator service number and the stored
 * number-location preference, and asks the owning SmsObserver to map the number for that region.
 * It then reads the newest SMS body from the mapped number and passes it back to the observer to
 * update usage. The observer's context is used for every lookup. An UnsupportedEncodingException
 * from the update is printed and ignored, so one run failing does not stop later runs.
 */
package com.renralia.elauncher.salf_liuliang.service;

import com.renralia.elauncher.salf_liuliang.model.Constants;
import com.renralia.elauncher.salf_liuliang.store.OperatorTrafficParser;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.elauncher.salf_liuliang.store.SmsReader;

import java.io.UnsupportedEncodingException;
import java.util.TimerTask;

class NumberLocationTask extends TimerTask {
    final SmsObserver service;

    NumberLocationTask(SmsObserver smsObserver) {
        super();
        this.service = smsObserver;
    }

    @Override
    public void run() {
        String serviceNumber = OperatorTrafficParser.getServiceNumber(this.service.context);
        final String locationString = PrefsUtils.getString(this.service.context, Constants.NUMBER_LOCATION);
        // The number actually read from comes from this mapping, not the raw service number, so
        // the location preference decides which sender's latest message is used.
        String mappedNumber = this.service.mapNumberForRegion(locationString, serviceNumber);
        String smsBody = SmsReader.readLatestSmsBody(this.service.context, mappedNumber);

        try {
            this.service.updateUsageFromSms(smsBody, service.context);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
