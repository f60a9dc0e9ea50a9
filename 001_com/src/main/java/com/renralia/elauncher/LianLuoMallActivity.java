/*
 * Trampoline activity with no UI of its own. onCreate tries to open an external market app by
 * explicit component, falls back to the app download activity inside this launcher's package, and
 * then finishes.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class LianLuoMallActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchMarketApp();
        // finish runs right after the launch attempt, so this activity does not stay on the back
        // stack whichever branch ran.
        finish();
    }

    private void launchMarketApp() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        
        try {
            // 如果市场已经安装则直接打开市场
            intent.setClassName("com.uucun51009195.android.cms",
                    "com.market.activity.MarketLoginAndRegisterActivity");
            // If the market app is not installed, starting its component throws
            // ActivityNotFoundException, which sends control to the fallback. If the fallback also
            // throws, the error is dropped and nothing opens.
            startActivity(intent);
        } catch (Exception e) {
            // 未安装则跳转到应用下载中心
            try {
                intent.setClassName("com.renralia.haolauncher",
                        "com.renralia.appdownload.act.MainAct");
                startActivity(intent);
            } catch (Exception e2) {
            }
        }
    }

    protected void onResume() {
        super.onResume();        
        MobclickAgent.onResume(this);
    }
    
    protected void onPause() {
        super.onPause();        
        MobclickAgent.onPause(this);
    }
}
