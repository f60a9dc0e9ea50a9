package com.daltedex.smartdialer.sms;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.FileInfo;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer_oem_module.sdk.DalteDexPhoneService;
import com.daltedex.smartdialer_oem_module.sdk.element.CallerCacheUtil;
import com.daltedex.smartdialer_oem_module.sdk.element.CallerIdDetail;
import com.daltedex.smartdialer_oem_module.sdk.element.SmsType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Classes received messages by their sender. In order: a sender of the white list is normal; a
 * sender or message centre of the filter list ("service_center", lines "number [spam|fraud]")
 * takes its listed type; then the native engine's block answer; then the sender's caller ID, where
 * a fraud class means FRAUD and a marketing or crank class SPAM; else the message is normal.
 */
public class SmsManager {
    static final String MODEL_FILE = "model.img";
    static final String FILTER_FILE = "service_center";
    static final String WHITE_LIST_FILE = "white_list";
    static final String MODEL_YP_FILE = "model_yp.img";
    static final List<String> SPAM_CLASSES = Arrays.asList(CallerIdDetail.CLASSIFY_TYPE_CRANK,
            CallerIdDetail.CLASSIFY_TYPE_PROMOTE_SALES, CallerIdDetail.CLASSIFY_TYPE_HOUSE_AGENT,
            CallerIdDetail.CLASSIFY_TYPE_INSURANCE, CallerIdDetail.CLASSIFY_TYPE_FINANCIAL_PRODUCTS,
            CallerIdDetail.CLASSIFY_TYPE_HEADHUNTING);

    private static SmsManager sInstance;

    private final String mDataPath;
    private final Map<String, Integer> mFilter = new HashMap<String, Integer>();
    private final Set<String> mWhiteList = new HashSet<String>();
    private File mModelYP;

    private SmsManager(String dataPath) {
        mDataPath = dataPath;
    }

    public static synchronized void init(Context context, String dataPath) {
        if (sInstance == null) sInstance = new SmsManager(dataPath);
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public static SmsManager getInstance() {
        return sInstance;
    }

    public void deinit() {
        synchronized (SmsManager.class) {
            sInstance = null;
        }
    }

    /** Hands the SMS model ("model.img") to the native engine. */
    public void loadModel() {
        File model = new File(mDataPath, MODEL_FILE);
        if (!model.isFile() || !TEngine.isInitialized()) return;
        try {
            FileInputStream in = new FileInputStream(model);
            try {
                TEngine.getInst().initSMSModel(new FileInfo(in.getFD(), model.length()));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String normalize(String number) {
        return number == null ? "" : number.replaceAll("[\\s-]", "");
    }

    /** Reads lines "number [type]" of the data file name; type spam (default) or fraud. */
    private Map<String, Integer> readList(String name) {
        Map<String, Integer> list = new HashMap<String, Integer>();
        File file = new File(mDataPath, name);
        if (!file.isFile()) return list;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.trim().split("\\s+");
                    if (parts[0].length() == 0) continue;
                    int type = parts.length > 1 && parts[1].equals("fraud") ? TEngine.FRAUD : TEngine.SPAM;
                    list.put(normalize(parts[0]), type);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    public synchronized void loadFilter() {
        mFilter.clear();
        mFilter.putAll(readList(FILTER_FILE));
    }

    public synchronized void loadWhiteList() {
        mWhiteList.clear();
        mWhiteList.addAll(readList(WHITE_LIST_FILE).keySet());
    }

    /** Keeps the message yellow-page model when that feature is on and the file is there. */
    public void loadModelYP() {
        File model = new File(mDataPath, MODEL_YP_FILE);
        mModelYP = PrefUtil.getKeyBoolean("ENABLE_SMS_YP") && model.isFile() ? model : null;
    }

    public InputStream getModelYP() throws IOException {
        return mModelYP == null ? null : new FileInputStream(mModelYP);
    }

    public SmsType filterSMS(String message, String number, String smsc) {
        String sender = normalize(number);
        synchronized (this) {
            if (mWhiteList.contains(sender)) return new SmsType(SmsType.TYPE_NORMAL, false);
            Integer listed = mFilter.get(sender);
            if (listed == null && !TextUtils.isEmpty(smsc)) listed = mFilter.get(normalize(smsc));
            if (listed != null) return SmsType.fromEngine(listed, false);
        }
        if (TextUtils.isEmpty(sender)) return new SmsType(SmsType.TYPE_NORMAL, false);
        if (TEngine.isInitialized()) {
            int block = TEngine.getInst().shouldBlockSMS(sender);
            if (block != TEngine.NORMAL) return SmsType.fromEngine(block, false);
        }
        CallerIdDetail detail = CallerCacheUtil.queryCallerIdDetail(sender,
                DalteDexPhoneService.CALLERID_QUERY_STRATEGY_DEFAULT, CallerIdDetail.SceneType.CALL_LOG.ordinal(), null);
        boolean online = detail.getSource() == CallerIdDetail.Source.ONLINE.ordinal();
        if (CallerIdDetail.CLASSIFY_TYPE_FRAUD.equals(detail.getClassify())) return SmsType.fromEngine(TEngine.FRAUD, online);
        if (SPAM_CLASSES.contains(detail.getClassify())) return SmsType.fromEngine(TEngine.SPAM, online);
        return new SmsType(SmsType.TYPE_NORMAL, online);
    }
}
