/*
 * Looks up the display name and label of a finished stranger call on a background thread and logs
 * the call in the database. When a label or public location exists, it bumps the stranger count
 * and signals the listener's handler; the call is reported either way.
 */
package garvorio;

import android.text.TextUtils;
import android.util.Log;

import com.daldato.optimizer.engine.antispam.model.PhoneLabelRecords;

class LocationLookupTask implements Runnable {

    final PhoneCallStateListener owner;

    LocationLookupTask(PhoneCallStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String location = owner.labelManager.getDisplayName(owner.number);

        PhoneLabelRecords.PhoneLabel labelInfo = PhoneLabelUtils.queryLabel(owner.context, owner.number);
        String phoneLabel = "";
        String publicLocation = "";
        if (labelInfo != null) {
            phoneLabel = labelInfo.getLabel();
            publicLocation = labelInfo.getPublicLocation();
        }
        // Falls back to the text lookup's value when there is no label record or it has no public
        // location.
        if (TextUtils.isEmpty(publicLocation)) {
            publicLocation = owner.labelManager.getValue(owner.number);
        }

        AntispamDatabase.getInstance(owner.context).insertStrangerCallLog(owner.number, location, publicLocation);
        if (PhoneCallStateListener.DEBUG) {
            Log.i("PhoneCallStateListener", "location: " + location + "   publicLocation: " + publicLocation + "   PhoneLable:  " + phoneLabel);
        }
        if (!TextUtils.isEmpty(phoneLabel) || !TextUtils.isEmpty(publicLocation)) {
            AntispamPrefs.getInstance(owner.context).incrementStrangerCallLogsCount();
            owner.handler.obtainMessage().sendToTarget();
        }
        AntiSpamReporter.reportStrangerCall(owner.context, owner.number);
    }

}
