package com.daltedex.smartdialer.update;

import com.daltedex.smartdialer.sms.SmsManager;
import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * Takes in SMS data the updater downloaded: keeps its version and reloads it.
 */
public class CloudManager {
    private static final CloudManager sInstance = new CloudManager();

    public static CloudManager getInstance() {
        return sInstance;
    }

    public void setModelVersion(int version) {
        PrefUtil.setKey("sms_model_version_code", version);
        if (SmsManager.isInitialized()) SmsManager.getInstance().loadModel();
    }

    public void setFilterVersion(int version) {
        PrefUtil.setKey("sms_filter_version_code", version);
        if (SmsManager.isInitialized()) SmsManager.getInstance().loadFilter();
    }
}
