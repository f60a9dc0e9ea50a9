package com.fenvetor.lockscreen_threepoint.views;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldato.lockscreen_sdk.LockScreenMediator;
import com.daldato.lockscreen_sdk.ResourceManagerRegistry;
import com.daldato.lockscreen_sdk.view.LockScreenView;
import com.fenvetor.lockscreen_threepoint.LockScreenService;
import com.renralia.haolauncher.R;

import java.util.Date;

/**
 * The classic lock view: time and date in the sizes the service was started with, over the
 * registered background; the unlock button hands the unlock to the mediator.
 */
public class DXClassicLockScreenView extends LockScreenView {

    public DXClassicLockScreenView(Context context, LockScreenMediator controlListener) {
        super(context, controlListener);
        LayoutInflater.from(context).inflate(R.layout.dx_classic_lockscreen, this);
        setBackgroundDrawable(ResourceManagerRegistry.getResourceManager().getBackground());
        Date now = new Date();
        TextView time = (TextView) findViewById(R.id.lockscreen_time);
        time.setText(DateFormat.getTimeFormat(context).format(now));
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, LockScreenService.mTimeFontSize);
        TextView date = (TextView) findViewById(R.id.lockscreen_date);
        date.setText(DateFormat.getLongDateFormat(context).format(now));
        date.setTextSize(TypedValue.COMPLEX_UNIT_SP, LockScreenService.mFontSize);
        findViewById(R.id.lockscreen_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediator.unlock();
            }
        });
    }
}
