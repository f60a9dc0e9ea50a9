/*
 * Acts as a launch point that opens a music player and finishes at once, so it never shows a
 * screen of its own. With the ENABLE_SCROLL_EFFECT flag it opens the in-app MusicPlayActivity.
 * Otherwise it tries three external player components in turn, moving to the next when
 * startActivity throws. If all three fail, nothing opens and no error is shown.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renralia.elauncher.music.MusicPlayActivity;
import com.renralia.elauncher.utils.SettingsPrefs;

/**
 * 进入音乐播放
 */
public class MusicActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchMusicPlayer();
        finish();
    }
    
    private void launchMusicPlayer() {
        if(SettingsPrefs.ENABLE_SCROLL_EFFECT) {
            Intent intent = new Intent();
            intent.setClass(this, MusicPlayActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            
            // The flags are set once and stay on the reused intent for every fallback component.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                intent.setClassName("com.renralia.music",
                        "com.renralia.music.activity.MusicMain");
                startActivity(intent);

            } catch (Exception e) {
                try {
                    intent.setClassName("com.android.music",
                            "com.android.music.MusicBrowserActivity");
                    startActivity(intent);
                } catch (Exception e1) {
                    try {
                        intent.setClassName("com.android.music",
                                "com.android.music.MusicBrowserOppoActivity");
                        startActivity(intent);
                    } catch (Exception e2) {
                    }
                }
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Pairs with the call in onPause so the analytics library records this activity's session.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
