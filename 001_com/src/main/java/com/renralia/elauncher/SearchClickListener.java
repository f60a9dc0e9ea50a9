/*
 * Turns the text in the second search box into a web search. The text is URL-encoded, appended to
 * the search address and opened with an ACTION_VIEW intent. Empty input does nothing.
 */
package com.renralia.elauncher;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final InternetActivity activity;

    SearchClickListener(InternetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String editText = activity.searchInput2.getText().toString();
        Log.d("alex", "editText:" + editText);
        if (editText != null && !editText.equals("")) {
            Intent intent = new Intent();
            // Encoding keeps spaces and symbols intact, so "a b&c" becomes a%20b%26c.
            Uri uri = Uri.parse("http://www.baidu.com/s?wd=" + Uri.encode(editText));
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }
}
