/*
 * Supplies AchieveInfo to the antispam engine as a ContactPairSource from two places: getPrimary
 * asks the server over the network, and getSecondary reads a copy serialized into the app's files
 * directory. The singleton holds an application context. The in-memory cache is a static field
 * shared by every caller; getSecondary fills it lazily, and setAchieveInfo replaces it after
 * writing the file. A missing or unreadable file gives a new default AchieveInfo, while getPrimary
 * returns null when the network is down, the request fails or the status is not 200.
 */
package garvorio;

import android.content.Context;
import android.util.Log;

import com.daldato.optimizer.engine.antispam.ContactPairSource;
import com.daldato.optimizer.engine.antispam.model.AchieveInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * Responsible for communication with AchieveInfo service
 */
public class AchieveInfoManager implements ContactPairSource {

    // config area fields
    private Context context;
    private static boolean debugEnabled = EngineConfig.DEBUG;

    // internal fields
    private static AchieveInfoManager instance;
    /**
     * Stays null until the first getSecondary or setAchieveInfo call.
     */
    private static AchieveInfo cachedInfo;

    /**
     * Hide the constructor to allow singleton
     */
    private AchieveInfoManager(Context context) {
        this.context = context;
    }

    /**
     * Return the singleton of this manager
     */
    public synchronized static AchieveInfoManager getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context stops the singleton from holding on to an Activity
            // passed by the first caller; contexts passed by later callers are ignored.
            instance = new AchieveInfoManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public AchieveInfo getPrimary() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            try {
                // build request
                JSONObject tk = RequestParams.getDeviceParams(context);
                Map<String, String> postParam = ConfigReader.buildParam("tk", tk);
                String url = ConfigReader.buildRequestUrl(context, ServerUrls.ACHIEVE_INFO_URL, postParam);
                // request
                String response = ConfigReader.request(context, url, null, null, null, null);
                if (debugEnabled) {
                    EngineLog.debug("AntiSpamAchiveInfoManagerImpl", "response: " + response);
                }
                // Invalid JSON, a missing responseHeader or a non-numeric status throws here and
                // is caught below, so getPrimary returns null.
                JSONObject jObject = new JSONObject(response);
                int status = jObject.getJSONObject("responseHeader").getInt("status");
                // Only a status of exactly 200 produces a result; any other status falls through
                // to the null return.
                if (status == 200) {
                    return AntiSpamReporter.applyResponse(context, jObject);
                }
            } catch (Exception e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    public AchieveInfo getSecondary() {
        // The file is read at most once per process; after that the cached object is returned
        // until setAchieveInfo replaces it.
        if (cachedInfo == null) {
            cachedInfo = readAchieveInfo();
        }
        return cachedInfo;
    }

    /**
     * Set and persist the achieve information
     */
    public void setAchieveInfo(AchieveInfo achieveInfo) {

        // persist data immediately
        writeAchieveInfo(achieveInfo);
        // cache data memory
        cachedInfo = achieveInfo;

    }

    private AchieveInfo readAchieveInfo() {
        File rawInfo = new File(context.getFilesDir(), "achieve_info");
        AchieveInfo achieveInfo = null;
        if (rawInfo.exists()) {
            ObjectInputStream ois = null;
            FileInputStream fis = null;

            try {
                fis = new FileInputStream(rawInfo);
                ois = new ObjectInputStream(fis);
                // A stream that is corrupt or holds another class throws, leaving achieveInfo
                // null.
                achieveInfo = (AchieveInfo) ois.readObject();
            } catch (Exception e) {
                if (debugEnabled) {
                    Log.e("AntiSpamAchiveInfoManagerImpl", "achieveinfo revert failed");
                    e.printStackTrace();
                }
            } finally {
                // Closing the ObjectInputStream also closes the FileInputStream under it, so fis
                // is closed directly only when the ObjectInputStream constructor failed.
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                    }
                } else if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        // The caller always gets a non-null object, even when there is no file or it cannot be
        // read.
        return achieveInfo == null ? new AchieveInfo() : achieveInfo;
    }

    /**
     * Persist info to file
     */
    private void writeAchieveInfo(AchieveInfo achieveInfo) {
        File rawInfo = new File(context.getFilesDir(), "achieve_info");
        ObjectOutputStream oos = null;
        try {
            // FileOutputStream truncates any earlier file, so an interrupted write can leave a
            // partial file, which readAchieveInfo then turns into a default AchieveInfo.
            oos = new ObjectOutputStream(new FileOutputStream(rawInfo));
            oos.writeObject(achieveInfo);
            oos.flush();
        } catch (Exception e) {
            if (debugEnabled) {
                Log.e("AntiSpamAchiveInfoManagerImpl", "achieveinfo persistence failed");
                e.printStackTrace();
            }
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
