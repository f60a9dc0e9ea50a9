/*
 * Shows one SMS from the Intent extras "name", "phoneNumber", "date", "content" and "id", and
 * reads its content aloud through TtsManager when opened. The delete button gets the message id
 * and the forward button gets the text. Speech is stopped in both onStop and onDestroy, so it ends
 * as soon as the screen is hidden. Analytics sessions follow onResume and onPause.
 */
package com.renralia.elauncher.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

public class SMSContentActivity extends Activity {

    private TextView nameView;
    private TextView timeView;
    private TextView contentView;
    private TextView phoneView;
    private Button deleteButton;
    private Button forwardButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smscontent);
        nameView = (TextView) findViewById(R.id.text_contact_name);
        timeView = (TextView) findViewById(R.id.text_sms_time);
        contentView = (TextView) findViewById(R.id.text_sms_content);
        this.phoneView = (TextView) findViewById(R.id.text_phone_number);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        forwardButton = (Button) findViewById(R.id.btn_forward);

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String phoneNumber = intent.getStringExtra("phoneNumber");
        String date = intent.getStringExtra("date");
        String content = intent.getStringExtra("content");
        // A missing "id" extra yields 0, and that 0 is what the delete listener receives.
        long messageId = intent.getLongExtra("id", 0L);
        Log.d("jia", " message id ==" + messageId);
        nameView.setText(name);
        // The "name" extra must be present, since equals is called on it. When the name is just
        // the number, for example both "10086", the separate number line is hidden to avoid
        // showing it twice.
        if (name.equals(phoneNumber)) {
            this.phoneView.setVisibility(View.GONE);
        } else {
            this.phoneView.setText(phoneNumber);
        }
        timeView.setText(date);
        contentView.setText(content);
        // Speech starts as soon as the screen is built, before any user action.
        TtsManager.getInstance(getBaseContext()).speak(content);
        deleteButton.setOnClickListener(new MessageDeleteClickListener(this, messageId));
        forwardButton.setOnClickListener(new OpenWriteMessageListener(this, content));
        // The toast appears only when one of these static flags is set and voice is disabled in
        // settings; with both flags false nothing is shown, even if voice is off.
        if (SettingsPrefs.SHOW_APP_NAMES || SettingsPrefs.SHOW_SEARCH_BAR) {
            if (!SettingsPrefs.isVoiceEnabled(this)) {
                ToastUtil.makeText(this, R.string.sms_voice_notopen_toast, Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Stopping in onStop already ends speech when the screen is hidden; this call also covers
        // a destroy that arrives while speech is still running.
        TtsManager.getInstance(getBaseContext()).stop();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        TtsManager.getInstance(getBaseContext()).stop();
        super.onStop();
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
