package com.renralia.elauncher;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

/**
 * Sends the typed feedback, with the e-mail, app version and bound number, to the feedback
 * server off the main thread, then closes the screen.
 */
class SuggestionSendListener implements View.OnClickListener {
    final SuggestionActivity activity;

    SuggestionSendListener(SuggestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final String content = activity.contentInput.getText().toString().trim();
        if (content.length() == 0) {
            return;
        }
        if (!activity.isNetworkAvailable(activity)) {
            ToastUtil.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        final String param = SuggestionActivity.KEY_CONTENT + "=" + Uri.encode(content)
                + "&" + SuggestionActivity.KEY_EMAIL + "=" + Uri.encode(activity.emailInput.getText().toString().trim())
                + "&" + SuggestionActivity.KEY_VERSION + "=" + Uri.encode(activity.getString(R.string.version_name))
                + "&" + SuggestionActivity.KEY_CONTACT_NUM + "=" + Uri.encode(activity.getBindNumber());
        final String url = activity.feedbackUrl;
        new Thread("feedback") {
            @Override
            public void run() {
                SuggestionActivity.postRequest(url, param);
            }
        }.start();
        activity.finish();
    }
}
