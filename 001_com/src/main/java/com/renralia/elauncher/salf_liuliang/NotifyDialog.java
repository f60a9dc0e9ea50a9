/*
 * Shows a notice layout in the MyDialog style whose single sure button closes it; nothing is
 * stored or returned.
 */
package com.renralia.elauncher.salf_liuliang;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renralia.haolauncher.R;

public class NotifyDialog extends Dialog implements View.OnClickListener {

    private Button sureButton;
    Context context;

    public NotifyDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liuliang_notify_dialog);
        initViews();
    }

    private void initViews() {
        sureButton = (Button) findViewById(R.id.nSure);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // onClick is attached only to sureButton in initViews, which needs setContentView to have
        // run first so that findViewById can find nSure.
        if(v==sureButton){
            dismiss();
        }
    }
}
