/*
 * Shows one on/off setting chosen by the "VoiceServiceModel" extra ("voice", "dial" or "read"),
 * with a matching title, label and help text. onResume redraws the checkbox from SettingsPrefs.
 * Tapping the setting row flips the preference, sets the image to the new state and speaks a short
 * confirmation through TtsManager. The voice and read-name modes need a TTS engine; without one
 * they show a download dialog instead of toggling.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.utils.LauncherUtilities;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;

public class VoiceCommonActivity extends Activity implements View.OnClickListener{
    private TextView titleView = null;
    private TextView modelView = null;
    private TextView helpView = null;
    /**
     * Static, so it spans all instances for the life of the process. It records that the TTS
     * engine has already been restarted once, and it is cleared when no engine is installed, so
     * the first enable after an install restarts the engine again.
     */
    public static boolean requestSent = false;
    private ImageView switchImage = null;
    private String modelType = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_common_res);
        Intent intent = getIntent();
        // The extra must be present, because every later branch calls equals on this value. An
        // unrecognised value keeps the texts from the layout and makes the toggle do nothing.
        modelType = intent.getStringExtra("VoiceServiceModel");
        
        titleView = (TextView)findViewById(R.id.voice_common_top_title);
        modelView = (TextView)findViewById(R.id.voice_common_modle);
        helpView = (TextView)findViewById(R.id.help_infomation);
        switchImage = (ImageView)findViewById(R.id.image_switch);
        
        if(modelType.equals("voice")){
            titleView.setText(getResources().getString(R.string.voice_helper));
            modelView.setText(getResources().getString(R.string.voice_helper));
            helpView.setText(R.string.voice_help);
        }else if(modelType.equals("dial")){
            titleView.setText(getResources().getString(R.string.dial_tone));
            modelView.setText(getResources().getString(R.string.dial_tone));
            helpView.setText(R.string.dial_help);
        }else if(modelType.equals("read")){
            titleView.setText(getResources().getString(R.string.read_name_of_incoming_call));
            modelView.setText(getResources().getString(R.string.read_name_of_incoming_call));
            helpView.setText(R.string.readname_help);
        }
        findViewById(R.id.voice_common_setting).setOnClickListener(this);
    }
    
    /**
     * Called from onResume, so the image also picks up changes made while another screen was on
     * top.
     */
    private void refreshSwitchImages() {
        
        if (modelType.equals("voice")) {
            if (SettingsPrefs.isVoiceEnabled(this)) {
                switchImage.setImageResource(R.drawable.common_checkbox_enable);
            } else {
                switchImage.setImageResource(R.drawable.common_checkbox_disable);
            }
        }

        if (modelType.equals("dial")) {
            if (SettingsPrefs.isDialVoiceEnabled(this)) {
                switchImage.setImageResource(R.drawable.common_checkbox_enable);
            } else {
                switchImage.setImageResource(R.drawable.common_checkbox_disable);
            }
        }

        if (modelType.equals("read")) {
            if (SettingsPrefs.isReadNameEnabled(this)) {
                switchImage.setImageResource(R.drawable.common_checkbox_enable);
            } else {
                switchImage.setImageResource(R.drawable.common_checkbox_disable);
            }
        }
    }
    
    private void toggleSwitch() {   
    if (modelType.equals("voice")) {
        if (!LauncherUtilities.isTtsInstalled(this)) {
            requestSent = false;
            LauncherUtilities.showTtsDownloadDialog(this);
            return;
        }
        // The image is chosen from the value before the flip below, so it shows the state the
        // preference is about to take. For example, with voice on it draws the disabled box, then
        // the preference becomes false.
        if (SettingsPrefs.isVoiceEnabled(this)) {
            switchImage.setImageResource(R.drawable.common_checkbox_disable);
        } else {
            // Restarts the engine only on the first enable since requestSent was last cleared.
            if (!requestSent) {
                TtsManager.getInstance(this).restart();
                requestSent = true;
            }
            switchImage.setImageResource(R.drawable.common_checkbox_enable);
        }
        TtsManager.getInstance(getBaseContext()).speak(getString(R.string.voice));
        // Reads the preference again and stores its negation, so this write must stay after the
        // image update that used the old value.
        SettingsPrefs.setVoiceEnabled(this, !SettingsPrefs.isVoiceEnabled(this));
    }
    
    if (modelType.equals("dial")) {
        if (SettingsPrefs.isDialVoiceEnabled(this)) {
            switchImage.setImageResource(R.drawable.common_checkbox_disable);
        } else {
            switchImage.setImageResource(R.drawable.common_checkbox_enable);
        }
        TtsManager.getInstance(getBaseContext()).speak(getString(R.string.dial_tone));
        SettingsPrefs.setDialVoiceEnabled(this, !SettingsPrefs.isDialVoiceEnabled(this));
    }

    if (modelType.equals("read")) {
        if (!LauncherUtilities.isTtsInstalled(this)) {
            LauncherUtilities.showTtsDownloadDialog(this);
            return;
        }
        // When read-name is being turned off while voice is also off, the engine is restarted and
        // given an empty utterance before the confirmation is spoken.
        if (SettingsPrefs.isReadNameEnabled(this)) {
            if(!SettingsPrefs.isVoiceEnabled(this)){
                TtsManager.getInstance(this).restart();
                TtsManager.getInstance(this).speak("");
            }
            switchImage.setImageResource(R.drawable.common_checkbox_disable);
        } else {
            switchImage.setImageResource(R.drawable.common_checkbox_enable);
        }
        TtsManager.getInstance(getBaseContext()).speak(getString(R.string.read_name));
        SettingsPrefs.setReadNameEnabled(this, !SettingsPrefs.isReadNameEnabled(this));
    }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice_common_setting:
                toggleSwitch();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        refreshSwitchImages();
    }
    
}
