/*
 * Runs a household-remedy drug search off the UI thread. It reads the input and URL-encodes it as
 * UTF-8, sends code 3 to show loading, queries dataSource.searchDrugs, and then hands the results
 * to updateHandler as code 1. An empty input skips the search and sends code 1 at once, which
 * hides the loading view and shows listItems as they currently stand.
 */
package com.renralia.jiankang;

import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

class SearchRunnable implements Runnable
{

    private final SearchClickListener parent;

    SearchRunnable(SearchClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run()
    {
              String query = HouseholdRemedyActivity.searchInput.getText().toString(); // 要查询的内容
              // The unencoded text is kept because row names are highlighted against it, not
              // against the encoded query.
              final String keyword = query;
            final Message resultMessage = new Message();
            resultMessage.what = 1;

            Message loadingMessage = new Message();
            loadingMessage.what = 3;
            try
            {
                // Non-ASCII characters become percent-escaped UTF-8 bytes, and a space becomes +.
                // Only the empty string encodes to empty.
                query = URLEncoder.encode(query, "utf-8");
                Log.d("HOUSEHOLDREMEDYACTIVITY", "str is " + query);
                if (query.equals(""))
                {
                    Log.d("HOUSEHOLDREMEDYACTIVITY", "str is null");
                    parent.activity.updateHandler.sendMessage(resultMessage);
                } else {
                    parent.activity.updateHandler.sendMessage(loadingMessage);
                    // This call blocks the worker until the query returns.
                    final List<Map<String, Object>> items = parent.dataSource.searchDrugs(query);
                    // The results and the keyword they were found for are set together on the
                    // handler's thread, right before the handler builds the adapter from them.
                    parent.activity.updateHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            HouseholdRemedyActivity.listItems = items;
                            HouseholdRemedyActivity.searchKeyword = keyword;
                            // handleMessage is called directly in the posted Runnable, so case 1
                            // runs on the handler's thread without queuing resultMessage.
                            parent.activity.updateHandler.handleMessage(resultMessage);
                        }
                    });
                }
            }
            catch (UnsupportedEncodingException e)
            {
                // Java guarantees the UTF-8 charset, so this catch exists only to satisfy the
                // checked exception.
                e.printStackTrace();
            }
    }
}
