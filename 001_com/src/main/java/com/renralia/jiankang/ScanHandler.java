/*
 * When it receives code 0, opens CaptureActivity from HouseholdRemedyActivity;
 * RemedySearchClickListener sends that code with a 500 ms delay. Any other code is ignored.
 */
package com.renralia.jiankang;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renralia.jiankang.zXing.CaptureActivity;

class ScanHandler extends Handler
{

    private final HouseholdRemedyActivity activity;

    ScanHandler(HouseholdRemedyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        Intent intent;
        switch (msg.what)
        {
        case 0:
            // 进入扫描界面
            intent = new Intent();
            intent.setClass(activity, CaptureActivity.class);
            activity.startActivity(intent);
            break;
        }
    }
}
