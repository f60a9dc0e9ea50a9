/*
 * Launch trampoline: onCreate starts the launcher activity of the package named in launchWeChat
 * and finishes at once, so no screen of its own appears. If that start throws, it tries the
 * app-download activity instead. A failure there is swallowed, so the tap ends with nothing
 * opened.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WeChatActivity extends Activity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        launchWeChat();
        finish();
    }

    private void launchWeChat() {
        Intent intent = new Intent();
        // NEW_TASK starts the target in its own task, and RESET_TASK_IF_NEEDED resets that task
        // when an existing one is brought forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            intent.setClassName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            startActivity(intent);
        } catch (Exception e){
            try {
                intent.setClassName("com.renralia.haolauncher",
                        "com.renralia.appdownload.act.MainAct");
                startActivity(intent);
            } catch(Exception e1) {
            }
        }
    }

    

    private void reserved() {
    }

     @Override   
     protected void onResume() {   
      super.onResume();    
      com.umeng.analytics.MobclickAgent.onResume(this);  
     }       
     @Override   
     protected void onPause() {  
      super.onPause();    
      com.umeng.analytics.MobclickAgent.onPause(this);   
     }

}
