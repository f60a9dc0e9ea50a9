/*
 * Collects the ad detection outcome for one package: its app info, a state value and flag bits,
 * one AdDetectItem per matched platform, and the behaviors found, split into normal and suspicious
 * sets. addDetection is the only path that fills the items and behavior sets, looking platforms
 * and behaviors up by id through AdDetectorEngineHelper. The getters then read these collections,
 * and getSignaturePair fetches cached MD5 and SHA1 values for the package.
 */
package com.daldato.optimizer.engine.addetect;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.TreeSet;

import garvorio.AdAppInfo;
import garvorio.AdDetectorEngineHelper;
import garvorio.AppDataCacheManager;
import garvorio.ApkMd5Info;

import com.daldato.optimizer.engine.addetect.a.AdBehavior;
import com.daldato.optimizer.engine.addetect.a.AdPlatform;

/**
 * This class defines a detected AD item, which may contain several behaviors.
 */
public class AdDetectResult {
    /** Indicate is DetectResult invalid */
    public static final long INVALID_ID = -1;

    public static final int FLAG_NONE = 0;
    public static final int FLAG_ENABLED = 1 << 0;
    public static final int FLAG_PAUSED = 1 << 1;
    public static final int FLAG_LOCKED = 1 << 2;

    private int state;
    /** ORed flags */
    private int flags;

    private AdAppInfo platform;

    /** Behaviors found for the detected platforms, split by type. */
    private TreeSet<AdBehavior> normalBehaviors = new TreeSet<AdBehavior>();
    /**
     * TreeSet orders behaviors with AdBehavior.compareTo, which compares ids, so a behavior id
     * reported for several platforms is stored only once.
     */
    private TreeSet<AdBehavior> suspiciousBehaviors = new TreeSet<AdBehavior>();

    private ArrayList<AdDetectItem> detectItems = new ArrayList<AdDetectItem>();

    public AdDetectResult(String pkg, Context context) {
        initProvider(pkg, context);
    }

    private void initProvider(String pkg, Context context) {
        // AdAppInfo.create builds the package info from the context. The getters below return null
        // or -1 when platform is null.
        this.platform = AdAppInfo.create(pkg, context);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Counts only the PAUSED and ENABLED bits, so the result is 0, 1 or 2. For flags =
     * ENABLED|LOCKED (5) it returns 1.
     */
    public int countFlags() {
        int count = 0;

        if (isPaused()) {
            ++count;
        }
        if (isActive()) {
            ++count;
        }

        return count;
    }

    /**
     * An unknown platform id adds nothing. Otherwise each call adds one item. With no behavior ids
     * the item is marked COMPLETE, and unknown behavior ids are skipped. Any suspicious behavior
     * marks the item PENDING, while normal behaviors alone leave it ACTIVE. For ids {one normal,
     * one suspicious}, the item ends PENDING and each set gains one entry.
     */
    public void addDetection(int platformId, int[] behaviorIds) {
        AdPlatform platform = AdDetectorEngineHelper.getPlatform(platformId);
        if (platform == null) {
            return;
        }

        AdDetectItem item = new AdDetectItem(platform);

        if (behaviorIds == null || behaviorIds.length == 0) {
            item.setStatus(AdDetectItem.STATUS_COMPLETE);
        } else {
            int behaviorId;
            AdBehavior behavior;
            for (int i = 0; i < behaviorIds.length; i++) {
                behaviorId = behaviorIds[i];
                behavior = AdDetectorEngineHelper.getDetector(behaviorId);
                if (behavior == null) {
                    continue;
                }
                if (behavior.type == AdBehavior.TYPE_NORMAL) {
                    normalBehaviors.add(behavior);
                } else if (behavior.type == AdBehavior.TYPE_SUSPICIOUS) {
                    suspiciousBehaviors.add(behavior);
                    item.setStatus(AdDetectItem.STATUS_PENDING);
                }
            }
        }

        detectItems.add(item);
    }

    public void merge(AdDetectResult result) {

    }

    public boolean isActive() {
        return (flags & FLAG_ENABLED) != 0;
    }

    public boolean isPaused() {
        return (flags & FLAG_PAUSED) != 0;
    }

    public int getDetectCount() {
        return detectItems.size();
    }

    public ArrayList<String> getNormalBehaviorNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (AdBehavior behavior : normalBehaviors) {
            names.add(behavior.getName());
        }
        return names;
    }

    public ArrayList<String> getSuspiciousBehaviorNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (AdBehavior behavior : suspiciousBehaviors) {
            names.add(behavior.getName());
        }
        return names;
    }

    public ArrayList<AdDetectItem> getDetectItems() {
        return detectItems;
    }

    /**
     * Counts distinct behaviors across all platforms rather than per item, because both sets merge
     * duplicates by id.
     */
    public int getBehaviorCount() {
        return normalBehaviors.size() + suspiciousBehaviors.size();
    }

    public boolean hasSuspiciousBehaviors() {
        return (suspiciousBehaviors.size() > 0);
    }

    /** 
     * Get signature (MD5 / SHA1).
     * 
     * @return Pair: first is MD5 and second is SHA1. 
     */
    public String[] getSignaturePair(Context context) {
        // Looks up the cached APK record by package name. The returned array holds the MD5 at
        // index 0 and the signature SHA1 at index 1; when no record exists the method returns
        // null.
        ApkMd5Info appSignInfo = AppDataCacheManager.getInstance(context).getMd5(platform.getPackageName());

        if (appSignInfo != null) {
            String[] signaturePair = new String[2];

            signaturePair[0] = appSignInfo.apkMd5;
            signaturePair[1] = appSignInfo.signatureSha1;

            return signaturePair;
        }

        return null;
    }

    public String getPackageName() {
        return platform != null ? platform.getPackageName() : null;
    }

    public String getLabel() {
        return platform != null ? platform.getLabel() : null;
    }

    public String getDescription() {
        return platform != null ? platform.getDescription() : null;
    }

    public Drawable getIcon() {
        return platform != null ? platform.getIcon() : null;
    }

    public int getPlatformId() {
        return platform != null ? platform.getPlatformId() : -1;
    }
}
