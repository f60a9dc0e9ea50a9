package garvorio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daldato.optimizer.engine.EngineIntentService;
import com.daldato.optimizer.engine.antispam.AntiSpamSettings;

public class EngineStarter {

    /**
     * Starts the engine through its service.
     * 
     * @param context
     *            Context.
     * @param fromSdk
     *            True if the engine is started from the SDK.
     */
    public static void startEngine(Context context, boolean fromSdk) {
        EngineConfig.getInstance(context).setFlagM(true);

        // Register sms anti spam observer
        SmsAntiSpamManager.getInstance(context).registerReceivers();

        // Register call anit spam listener
        CallAntiSpamManager.getInstance(context).registerPhoneStateListener();
        CallAntiSpamManager.getInstance(context).setCallListener(new CallBlockListener(context));

        // Receiver state is set from the saved anti-spam setting on every start.
        AntiSpamUtil.setReceiverEnabled(context,
                AntiSpamSettings
                        .getInstance(context)
                        .isAntiSpamEnabled());

        Intent intent = new Intent(context,
                EngineIntentService.class);

        // These settings are made before startService, which runs asynchronously, so the service
        // sees them when it handles APP_START.
        if (fromSdk) {
            EngineConfig.getInstance(context).disable();
            EngineConfig.hookEnabled = true;

            Bundle params = new Bundle();
            params.putBoolean("sdk_lc", false);

            intent.putExtra("params", params);
        }

        intent.setAction("com.daldato.optimizer.engine.action.APP_START");
        context.startService(intent);
    }
}
