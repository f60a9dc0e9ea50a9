/*
 * Stores anti-spam events and uploads them. Call and SMS log entries go to a database; ring-once,
 * stranger, pop-mark and shown-label numbers and a blocked-call count go to preferences. Each
 * report method stores its event and then calls startReporting, which starts at most one
 * ReportRunnable thread at a time. That thread calls buildReportArray, which copies everything
 * stored into the pending fields and turns it into one JSON array. It then calls sendEvents, which
 * posts the array and passes a status-200 reply to applyResponse. After a successful send it calls
 * resetState, so buildReportArray must run before resetState in the same pass, or the wrong
 * snapshot would be removed.
 */
package garvorio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.daldato.optimizer.engine.antispam.AntiSpamConstants;
import com.daldato.optimizer.engine.antispam.model.AchieveInfo;
import com.daldato.optimizer.engine.antispam.model.AchieveInfo.TopItem;

import garvorio.ReportClient.ReportException;
import garvorio.SmsLog.SmsLogEntry;
import garvorio.SmsLog.UploadReport;

/**
 * Queues events in AntispamDatabase and AntispamPrefs, then sends everything queued as one batch
 * on a background thread. The sent batch is taken off the queue only after the server confirms it.
 */
public class AntiSpamReporter {
    
    /**
     * SMS log rows read by buildReportArray for the current batch; resetState hands this same list
     * back to the database for deletion, so it must not be replaced between building and
     * resetting.
     */
    private static ArrayList<SmsLogEntry> pendingEvents;

    /** The rest of the batch buildReportArray took; resetState removes exactly these. */
    private static ArrayList<UploadReport> pendingReports;
    /**
     * Snapshots of the four preference lists taken by buildReportArray; any of them may be null,
     * which is why buildReportArray checks each before iterating.
     */
    private static ArrayList<String> pendingRings, pendingShowLabels, pendingStrangers, pendingPopMarks;
    /**
     * Count captured with the batch; it becomes an entry only when above zero, and resetState
     * passes the same value back to the prefs.
     */
    private static int pendingBlockCount;
    
    /**
     * Read once at class load; it gates the log output and stack traces in this class.
     */
    private static final boolean debug = EngineConfig.DEBUG;
    
    /**
     * 1.如果有上报的通话事件，就把通话事件添加到数据库中
     * 2.如果有上报的短信事件，就把短信事件添加到数据库中
     * 3.最后判断下有没有上报事件需要上报，如果有，就专门开启一个去上报改事件
     * @param context context
     * @param smslog
     * @param report
     */
    public static void reportPendingEvent(Context context, SmsLogEntry smslog, UploadReport report) {
        // Only one branch runs: a non-null call entry wins over a report, and with both null the
        // method only triggers a send of what is already stored.
        if (smslog != null) {
            reportPendingCall(context, smslog);
        } else if (report != null) {
            reportPendingSms(context, report);
        } else {
            startReporting(context);
        }
    }
    
    /**
     * 1.如果有上报的通话事件，就把通话事件添加到数据库中
     * 2.最后判断下有没有上报事件需要上报，如果有，就专门开启一个去上报改事件
     * 
     * @param context context
     * @param entry 上报的通话信息
     */
    public static void reportPendingCall(Context context, SmsLogEntry entry) {
        // Switches to the application context before it reaches the database singleton and the
        // report thread.
        context = context.getApplicationContext();
        
        // A send starts only when insertSmsReport returns a positive value; a zero or negative
        // result means nothing new was queued, so no thread is started.
        boolean dbInsertOk = AntispamDatabase.getInstance(context).insertSmsReport(entry) > 0;
        if (dbInsertOk) {
            startReporting(context);
        }
    }
    
    /**
     * 1.如果有上报的短信事件，就把短信事件添加到数据库中
     * 2.最后判断下有没有上报事件需要上报，如果有，就专门开启一个去上报改事件
     * @param context context
     * @param report 上报的信息
     */
    public static void reportPendingSms(Context context, UploadReport report) {
        // Same insert-then-send rule as reportPendingCall, but the caller's context is passed on
        // as given; startReporting converts it later.
        boolean dbInsertOk = AntispamDatabase.getInstance(context).insertUploadReport(report) > 0;
        if (dbInsertOk) {
            startReporting(context);
        }
    }
    
    /**
     * 1.上报响铃一次的事件
     * 2.最后判断下有没有上报事件需要上报，如果有，就专门开启一个去上报改事件
     * @param context context
     * @param phone 响铃一次的电话号码
     */
    public static void reportRingOnce(Context context, String phone) {
        if (debug) {
            Log.i("AntiSpamReporter", "reportRingonce");
        }
        // The number is stored and a send started only when isFlagK is on; otherwise the event is
        // dropped without being stored.
        if (EngineConfig.getInstance(context).isFlagK()) {
            AntispamPrefs.getInstance(context).addReportRingonce(phone);
            startReporting(context);
        }
    }
    
    /**
     * 1.上报拦截个数
     * 2.最后判断下有没有上报事件需要上报，如果有，就专门开启一个去上报改事件
     * @param context context
     */
    public static void reportBlockCount(Context context) {
        if (debug) {
            Log.i("AntiSpamReporter", "reportBlockCount");
        }
        // Blocked calls are kept as one running counter rather than one entry per call, so the
        // batch carries a single count entry.
        AntispamPrefs.getInstance(context).incrementBlockCallCount();
        startReporting(context);
    }
    
    /**
     * 1.上报标签展示过的号码
     * 2.最后判断下有没有上报事件需要上报，如果有，就专门开启一个去上报改事件
     * @param context context
     * @param phone 电话号码
     */
    public static void reportShowReportNumber(Context context, String phone) {
        if (debug) {
            Log.i("AntiSpamReporter", "reportShowReportNumber");
        }
        // Stored without the isFlagK check used for ring-once and stranger numbers;
        // buildShowNumberJson later splits the value on '|' into phone and show text.
        AntispamPrefs.getInstance(context).addShowLabelReportNumber(phone);
        startReporting(context);
    }
    
    /**
     * 1.上报陌生人来电号码
     * 2.最后判断下有没有上报事件需要上报，如果有，就专门开启一个去上报改事件
     * @param context context
     * @param phone 陌生人的电话号码
     */
    public static void reportStrangerCall(Context context, String phone) {
        if (debug) {
            Log.i("AntiSpamReporter", "reportStrangerCallNumber");
        }
        // Same isFlagK rule as reportRingOnce: with the flag off the stranger number is never
        // stored.
        if (EngineConfig.getInstance(context).isFlagK()) {
            AntispamPrefs.getInstance(context).addStrangerCallNumber(phone);
            startReporting(context);
        }
    }
    
    /**
     * 1.上报弹出过标记对话框的号码
     * 2.最后判断下有没有上报事件需要上报，如果有，就专门开启一个去上报改事件
     * @param context context
     * @param phone 该事件需要上报的电话号码
     */
    public static void reportPopMarkDialog(Context context, String phone) {
        if (debug) {
            Log.i("AntiSpamReporter", "reportPopMarkDialogNumber");
        }        
        AntispamPrefs.getInstance(context).addPopMarkdialogNumber(phone);
        startReporting(context);
    }
    
    /**
     * 如果当前没有正在上报，就专门开启一个线程去上报事件
     * @param context context
     */
    public static void startReporting(Context context) {
        context = context.getApplicationContext();

        // The check and set of reporting happen under the class lock, so two callers cannot both
        // start a thread; while a pass runs, calls here start nothing, and events stored meanwhile
        // wait for the next pass or the retry alarm.
        synchronized (AntiSpamReporter.class) {
            if (!reporting) {
                reporting = true;
                new Thread(new ReportRunnable(context)).start();
            }
        }
    }
    
    /**
     * 重置上报信息的状态
     * @param context context
     */
    static void resetState(Context context) {
        // Runs only after a successful send. Deletes the reported SMS rows and upload reports,
        // and takes the sent entries and count off the prefs lists and the block counter;
        // events queued during the send stay for the next one.
        AntispamDatabase.getInstance(context).deleteSmsReports(pendingEvents);
        // Upload reports are removed one at a time by their number, using the list taken for this
        // batch.
        for (UploadReport report : pendingReports) {
            AntispamDatabase.getInstance(context).deleteUploadReport(report.getNumber());
        }
        AntispamPrefs.getInstance(context).clearReportRingonce(pendingRings);
        AntispamPrefs.getInstance(context).resetBlockCallCount(pendingBlockCount);
        AntispamPrefs.getInstance(context).clearShowLabelReportNumber(pendingShowLabels);
        AntispamPrefs.getInstance(context).clearStrangerCallNumber(pendingStrangers);
        AntispamPrefs.getInstance(context).clearPopMarkdialogNumber(pendingPopMarks);
    }

    /**
     * True from the moment startReporting launches a thread until ReportRunnable finishes;
     * volatile because the worker clears it without the class lock, and later startReporting calls
     * must see that.
     */
    volatile static boolean reporting = false;

    /**
     * 从服务器上是否发送成功
     * @param context context
     * @param events 需要上报的信息
     * @return 是否上报成功
     */
    static boolean sendEvents(Context context, JSONArray events) {
        // An empty or null batch counts as success, so ReportRunnable still runs resetState and
        // schedules no retry alarm.
        if (events == null || events.length() == 0) {
            return true;
        }

        // Up to three attempts, with a five-second pause after every failed one including the
        // last; three failures cost about 15 seconds plus request time before false is returned.
        final int MAX_RETRY = 3;
        int i = 0;
        while (i < MAX_RETRY) {
            i++;
            boolean success = false;
            try {
                JSONObject ret = ReportClient.report(context, events);
                if (debug) {
                    EngineLog.debug("AntiSpamReporter", "got response for event:" +  events + ", response="
                            + ret.toString());
                }
                // Success means responseHeader.status equals 200; any other status, a missing
                // field (JSONException) or a ReportException falls through to the pause and the
                // next attempt.
                if (ret.getJSONObject("responseHeader").getInt("status") == 200) {
                    success = true;

                    // The result of applyResponse is not checked, so a 200 reply without rank data
                    // still counts as a successful send.
                    applyResponse(context, ret);
                    return success;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ReportException e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                if (debug) {
                    EngineLog.error("AntiSpamReporter",
                            "Interrupted during retry report request");
                }
                // An interrupt during the pause ends all retrying at once and the method returns
                // false.
                break;
            }
        }

        return false;
    }
    
    /**
     * 上报成功后 处理服务器的返回 更新成就信息
     * @param context context
     * @param response 服务器的返回
     * @return 处理返回的信息
     */
    public static AchieveInfo applyResponse(Context context, JSONObject response) {
        AchieveInfo info = null;
        JSONObject obj = response.optJSONObject("response");
        // Returns null unless the reply has a "response" object containing a "rank" key; only in
        // that case is the stored achievement info updated and a refresh broadcast sent.
        if (obj != null && obj.has("rank")) {
            // msg_sum and phone_sum are always assigned, as 0 via optInt when missing; fields
            // under rank, level and share are assigned only when those objects exist.
            info = AchieveInfoManager.getInstance(context).getSecondary();

            // 1 累计拦截的垃圾短信
            // 2 累计拦截的骚扰电话
            info.msgSum = obj.optInt("msg_sum");
            info.phoneSum = obj.optInt("phone_sum");

            JSONObject rankObj = obj.optJSONObject("rank");
            if (rankObj != null) {
                // optDouble gives NaN when score is missing, and the cast keeps it as Float.NaN.
                info.score = (float) rankObj.optDouble("score");
                info.defeated = rankObj.optLong("defeated");
                JSONObject levelObj = rankObj.optJSONObject("level");
                if (levelObj != null) {
                    // The numeric level id is stored as a string, so a missing id becomes "0".
                    info.levelId = "" + levelObj.optInt("id");
                    info.levelName = levelObj.optString("name");
                    // 等级进度
                    // 1 当前进度
                    // 2 下一级进度
                    info.currLevelSum = levelObj.optInt("currlevelsum");
                    info.nextLevelSum = levelObj.optInt("nextlevelsum");
                    // upgrade defaults to false and is later sent as the EXTRA_IS_UPGRADE extra of
                    // the broadcast.
                    info.upgrade = levelObj.optBoolean("upgrade", false);
                }
            }

            JSONObject shareObj = obj.optJSONObject("share");
            if (shareObj != null) {
                info.shareSum = shareObj.optInt("sum");

                JSONArray topArr = shareObj.optJSONArray("top");
                ArrayList<TopItem> topItemList = new ArrayList<AchieveInfo.TopItem>();
                if (topArr != null) {
                    int topLen = topArr.length();
                    for (int i = 0; i < topLen; i++) {
                        JSONObject item = topArr.optJSONObject(i);
                        // Parsing stops at the first element that is not a JSON object, so the
                        // items after it are dropped.
                        if (item == null) {
                            break;
                        }
                        topItemList.add(TopItem.fromJson(item));
                    }
                }
                // The top list is replaced whenever share exists, even without a "top" array,
                // which leaves an empty list.
                info.setTopItems(topItemList);
            }

            if (debug) {
                EngineLog.debug("AntiSpamReporter", "upgrade: " + info.upgrade + "\n====\n"
                        + info.toString());
            }

            // Marks when this reply was applied, in epoch milliseconds.
            info.updateTime = System.currentTimeMillis();

            // Saved before the broadcast, so receivers of ACTION_ACHIEVE_REFRESH read the updated
            // values.
            AchieveInfoManager.getInstance(context).setAchieveInfo(info);

            if (info != null) {
                Intent intent = new Intent(AntiSpamConstants.ACTION_ACHIEVE_REFRESH);
                intent.putExtra(AntiSpamConstants.EXTRA_IS_UPGRADE, info.upgrade);
                AntiSpamUtil.broadcast(context, intent);
            }
        }

        return info;
    }

    /**
     * 构建有待上报的Json数据
     * @param context context
     * @return Json格式的数据
     */
    public static JSONArray buildReportArray(final Context context) {
        // Every source is read and saved into the pending fields first, then serialized in this
        // order: SMS log entries, upload reports, ring-once numbers, block count, shown labels,
        // strangers, pop-marks.
        pendingEvents = AntispamDatabase.getInstance(context).getAllSmsReports();
        // Unlike the preference lists below, this list and pendingEvents are iterated without null
        // checks.
        ArrayList<UploadReport> uploadReports = AntispamDatabase.getInstance(context).getUploadReports(null);
        ArrayList<String> ringreport = AntispamPrefs.getInstance(context).getReportRingonceList();
        int blockcount = AntispamPrefs.getInstance(context).getBlockCallCount();
        ArrayList<String> showlabelnumberreport = AntispamPrefs.getInstance(context).getShowLabelReportNumberList();
        ArrayList<String> strangercalllist = AntispamPrefs.getInstance(context).getStrangerCallNumberList();
        ArrayList<String> popmarklist = AntispamPrefs.getInstance(context).getPopMarkdialogNumberList();
        pendingReports = uploadReports;
        pendingRings = ringreport;
        pendingBlockCount = blockcount;
        pendingShowLabels = showlabelnumberreport;
        pendingStrangers = strangercalllist;
        pendingPopMarks = popmarklist;

        JSONArray events = new JSONArray();
        for (SmsLogEntry entry : pendingEvents) {
            events.put(entry.toJson());
        }

        for (UploadReport report : uploadReports) {
            events.put(report.toJson());
        }

        if (ringreport != null) {
            for (String num : ringreport) {
                events.put(buildRingJson(num));
            }
        }

        // A count of zero or less adds nothing; for example, 3 blocked calls add one entry with
        // type 7 and count 3.
        if (blockcount > 0) {
            events.put(buildBlockCountJson(blockcount));
        }

        if (showlabelnumberreport != null) {
            for (String strNumber : showlabelnumberreport) {
                events.put(buildShowNumberJson(strNumber));
            }
        }

        if (strangercalllist != null) {
            for (String num : strangercalllist) {
                events.put(buildStrangerJson(num));
            }
        }

        if (popmarklist != null) {
            for (String num : popmarklist) {
                events.put(buildPopMarkJson(num));
            }
        }

        // The whole batch is logged before sending, in debug builds only.
        if (events.length() > 0) {
            if (debug) {
                EngineLog.debug("AntiSpamReporter", "encrypt: " + events.toString());
            }
        }

        return events;
    }

    /**
     * 展示过的号码的数据格式
     * @param num 号码与展示信息，以|分隔
     * @return Json数据格式
     */
    private static JSONObject buildShowNumberJson(String num) {
        JSONObject ret = null;
        try {
            // The pipe is escaped because split takes a regex; for example, "12345|abc" gives
            // phone "12345" and show "abc", and text after a second '|' is ignored.
            String[] values = num.split("\\|");
            ret = new JSONObject();
            ret.put("phone", values[0]);
            ret.put("show", values[1]);
            // Type codes per entry kind: 4 here, 2 for strangers, 8 for ring-once, 7 for the block
            // count, 10 for pop-marks.
            ret.put("type", 4);
        } catch (JSONException e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        // Null is returned only if a put throws JSONException.
        return ret;
    }

    /**
     * 被陌生人呼叫的数据格式
     * @param num 陌生人的号码
     * @return Json数据格式
     */
    private static JSONObject buildStrangerJson(String num) {
        JSONObject ret = null;

        try {
            ret = new JSONObject();
            ret.put("phone", num);
            ret.put("type", 2);
        } catch (JSONException e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 响铃一次的号码的数据格式
     * @param number 响铃一次的电话号码
     * @return Json数据格式
     */
    private static JSONObject buildRingJson(String number) {
        JSONObject ret = null;

        try {
            ret = new JSONObject();
            ret.put("phone", number);
            ret.put("type", 8);
        } catch (JSONException e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 拦截个数的数据格式
     * @param count 被拦截的个数
     * @return Json数据格式
     */
    private static JSONObject buildBlockCountJson(int count) {
        JSONObject ret = null;

        try {
            ret = new JSONObject();
            ret.put("type", 7);
            ret.put("count", count);
        } catch (JSONException e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 弹出过标记对话框的号码的数据格式
     * @param num 弹出过标记对话框的号码
     * @return Json数据格式
     */
    private static JSONObject buildPopMarkJson(String num) {
        JSONObject ret = null;

        try {
            ret = new JSONObject();
            ret.put("phone", num);
            ret.put("type", 10);
        } catch (JSONException e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
