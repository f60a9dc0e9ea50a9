package com.renralia.jiankang;

import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Runs the drug search off the UI thread and reports through updateHandler: 3 before the query, 1
 * after it.
 */
class SearchRunnable implements Runnable
{

    private final SearchClickListener parent;

    SearchRunnable(SearchClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run()
    {
              String str = HouseholdRemedyActivity.searchInput.getText().toString(); // 要查询的内容
              final String keyword = str;
            final Message myMessage = new Message();
            myMessage.what = 1;

            Message myMessage2 = new Message();
            myMessage2.what = 3;
            try
            {
                // UTF-8 percent-encoding, e.g. a space becomes "+". An empty input stays empty, so
                // the check below matches an empty input box.
                str = URLEncoder.encode(str, "utf-8");
                Log.d("HOUSEHOLDREMEDYACTIVITY", "str is " + str);
                if (str.equals(""))
                {
                    Log.d("HOUSEHOLDREMEDYACTIVITY", "str is null");
                    // Empty input sends only 1, so listItems stays as it was.
                    parent.activity.updateHandler.sendMessage(myMessage);
                } else {
                    parent.activity.updateHandler.sendMessage(myMessage2);
                    final List<Map<String, Object>> items = parent.dataSource.searchDrugs(str);
                    // The results and the keyword they were found for are set together on the
                    // handler's thread, right before the handler builds the adapter from them.
                    parent.activity.updateHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            HouseholdRemedyActivity.listItems = items;
                            HouseholdRemedyActivity.searchKeyword = keyword;
                            parent.activity.updateHandler.handleMessage(myMessage);
                        }
                    });
                }
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
    }
}
