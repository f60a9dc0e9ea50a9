/*
 * Lets the user pick a network operator from three radio buttons. Sure saves the matching fixed
 * name under OPERATOR_NAME and sends message code 1 so the handler can redraw the operator label;
 * Cancel closes without saving.
 */
package com.renralia.elauncher.salf_liuliang;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.renralia.elauncher.salf_liuliang.model.Constants;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.haolauncher.R;

public class OperatorDialog extends Dialog implements View.OnClickListener {

    Button sureButton;
    Button cancelButton;
    RadioButton telecomRadio;
    RadioButton unicomRadio;
    RadioButton mobileRadio;
    Context context;
    Handler handler;

    /**
     * The handler is used without a null check, so a caller must pass a non-null one before Sure
     * can be pressed.
     */
    protected OperatorDialog(Context context, Handler handler) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liuliang_service_dialog);
        initViews();
    }

    private void initViews() {
        sureButton = (Button) findViewById(R.id.sure);
        sureButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.canncel);
        cancelButton.setOnClickListener(this);
        mobileRadio = (RadioButton) findViewById(R.id.radio0);
        telecomRadio = (RadioButton) findViewById(R.id.radio1);
        unicomRadio = (RadioButton) findViewById(R.id.radio2);
    }

    @Override
    public void onClick(View v) {
        if (v == sureButton) {
            String operatorText = "";
            // The radios are tested in the order radio0, radio1, radio2, and the first checked one
            // wins; with none checked the empty string is stored, which MainHandler then skips.
            if (mobileRadio.isChecked()) {
                operatorText = "中国移动";
            } else if (telecomRadio.isChecked()) {
                operatorText = "中国电信";
            } else if (unicomRadio.isChecked()) {
                operatorText = "中国联通";
            }
            PrefsUtils.setString(context, Constants.OPERATOR_NAME, operatorText);
            Message m = new Message();
            m.what = 1;
            handler.sendMessage(m);
            // The message is only queued here and is handled later on the handler's looper, after
            // dismiss has run.
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        }
    }
}
