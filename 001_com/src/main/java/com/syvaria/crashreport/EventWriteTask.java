/*
 * Runs on the reporter thread for each report call. It serializes the value, the extras and the
 * current time as one JSON object, puts the event name and a space in front, and appends that line
 * to the file for the current local day. Before the first write of a new day, it deletes expired
 * day files.
 */
package com.syvaria.crashreport;

import com.syvaria.util.FileUtils2;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

class EventWriteTask implements Runnable {
    final EventReporter reporter;
    final String value;
    final EventReporter.Extras extras;
    final String eventName;

    EventWriteTask(EventReporter reporter, String value, EventReporter.Extras extras, String eventName) {
        this.reporter = reporter;
        this.value = value;
        this.extras = extras;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        try {
            JSONObject jo = new JSONObject();
            if (value != null) {
                jo.put("value", value);
            }
            if (extras != null) {
                JSONObject jeo = new JSONObject();
                // An extras object that is present but empty still adds an empty extra object.
                if (extras.map != null && !extras.map.isEmpty()) {
                    for (Map.Entry<String, String> me : extras.map.entrySet()) {
                        String key = me.getKey();
                        String mv = me.getValue();
                        if (mv == null) {
                            jeo.put(key, null);
                            continue;
                        }
                        jeo.put(key, mv);
                    }
                }
                jo.put("extra", jeo);
            }
            jo.put("time", System.currentTimeMillis());
            String content = jo.toString();
            String line = eventName + " " + content;

            long time = reporter.getDayStart();
            // one events file per day, named after the day's start
            String fileName = "context-proc://.events/events." + Long.toString(time);
            File file = new File(FileUtils2.toFilePath(reporter.context, fileName));
            if (!file.exists()) {
                reporter.deleteExpiredFiles(time);
            }
            FileUtils2.writeText(reporter.context, file.getPath(), line + "\n", true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
