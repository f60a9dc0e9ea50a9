/*
 * Acts as a launch trampoline: onCreate starts the user-manual activity in another package and
 * finishes at once, so this activity never shows a screen of its own. If that start throws, it
 * falls back to the app-download activity, and if that also fails it shows a long toast.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.renralia.haolauncher.R;

public class UserManualActivity extends Activity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        launchUserManual();
        finish();
    }

    private void launchUserManual() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // startActivity throws ActivityNotFoundException when the target package or class is
        // absent; the catch turns that into the fallback.
        try {
            intent.setClassName("com.renralia.usermanual",
                    "com.renralia.usermanual.UserManual");
            startActivity(intent);
        } catch (Exception e){
            try {
                intent.setClassName("com.renralia.haolauncher",
                        "com.renralia.appdownload.act.MainAct");
                startActivity(intent);
            } catch(Exception e1) {
                Toast.makeText(getApplicationContext(), R.string.activity_not_found,
                        Toast.LENGTH_LONG).show();
            }
        }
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
