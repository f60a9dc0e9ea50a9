package com.renralia.elauncher;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.renralia.elauncher.sms.ChoiceDialog;
import com.renralia.haolauncher.R;

/**
 * The "exit" tool: asks whether to leave the launcher. On yes, ExitConfirmListener sets the flags
 * and closes this screen and the launcher; closing the dialog in any other way closes this screen.
 */
public class ExitLauncher extends Activity {

    ELauncher launcher = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        launcher = ELauncherApplication.launcher;
        ChoiceDialog dialog = new ChoiceDialog(this);
        dialog.setContent(getString(R.string.exit_launcher_content));
        dialog.setResultListener(new ExitConfirmListener(this));
        dialog.setDismissListener(new ExitDismissListener(this));
        dialog.show();
    }
}
