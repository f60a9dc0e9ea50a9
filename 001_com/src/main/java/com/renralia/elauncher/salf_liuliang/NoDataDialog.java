/*
 * Asks the user to choose between two buttons and records the choice. Each button writes
 * ON_OFF_CLICK, switches mobile data through MobileDataUtils, sets ON_NETWORK_TYPE to MODE_TWO and
 * marks FIRST_DIALOG. After a button click or the Back key, message code 2 goes to the optional
 * handler; MainHandler handles that code by re-reading ON_OFF_CLICK.
 */
package com.renralia.elauncher.salf_liuliang;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.renralia.elauncher.salf_liuliang.model.Constants;
import com.renralia.elauncher.salf_liuliang.store.MobileDataUtils;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.haolauncher.R;

public class NoDataDialog extends Dialog implements View.OnClickListener {

    Button onButton;
    Button offButton;
    Context context;
    Handler handler;

    public NoDataDialog(Context context, Handler handler) {
        super(context, R.style.popwin_anim_style);
        this.context = context;
        // A null handler leaves the field null, and every send below checks for that.
        if(handler!=null){
            this.handler=handler;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liuliang_nohave_dialog);
        initViews();
    }

    private void initViews() {
        onButton = (Button) findViewById(R.id.nohava_onBtn);
        offButton = (Button) findViewById(R.id.nohava_offBtn);
        onButton.setOnClickListener(this);
        offButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if(v==onButton){
            // The on button stores ON_OFF_CLICK as false while turning mobile data on, and the off
            // button does the reverse.
            PrefsUtils.setBoolean(context, Constants.ON_OFF_CLICK,false);
            MobileDataUtils.setMobileDataByMethod(context,true);
        }else if(v==offButton){
            PrefsUtils.setBoolean(context,Constants.ON_OFF_CLICK,true);
            MobileDataUtils.setMobileDataByMethod(context,false);
        }
        PrefsUtils.setInt(context,Constants.ON_NETWORK_TYPE,Constants.MODE_TWO);
        dismiss();
        PrefsUtils.setBoolean(context,Constants.FIRST_DIALOG,true);
        if(handler!=null){
            Message message=new Message();
            message.what=2;
            handler.sendMessage(message);
        }
    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event returns true, so none reach the default Dialog handling and Back does
        // not dismiss the dialog; it only notifies the handler and sets FIRST_DIALOG.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(handler!=null){
                Message message=new Message();
                message.what=2;
                handler.sendMessage(message);
            }
            PrefsUtils.setBoolean(context,Constants.FIRST_DIALOG,true);
        }
        return true;
    }
}
