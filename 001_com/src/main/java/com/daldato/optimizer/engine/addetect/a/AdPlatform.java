package com.daldato.optimizer.engine.addetect.a;

/**
 * Structure define platform collected and using.
 *
 */
public class AdPlatform {

    public final int platformId;            // Platform ID
    public final String displayName;        // Platform name
    public final String keyName;            // Platform key name
    public final String summary;            // Platform description
    public final AdSignature[] signatures;
    public final int[] behaviorIds;
    public final int category;
    public final boolean enabled;

    public AdPlatform(int id, String displayName, String keyName,
            String summary, AdSignature[] signatures, int category,
            int[] behaviorIds, int enabled) {
        this.platformId = id;
        this.displayName = displayName;
        this.keyName = keyName;
        this.summary = summary;
        this.signatures = signatures;
        this.category = category;
        // behaviorIds is copied element by element, so later edits to the caller's array do not
        // show here. signatures is stored as passed. behaviorIds must not be null.
        this.behaviorIds = new int[behaviorIds.length];
        for(int i = 0; i < behaviorIds.length; i++) {
            this.behaviorIds[i] = behaviorIds[i];
        }
        // Only exactly 1 means enabled; 0, 2 or -1 all give false.
        this.enabled = enabled == 1 ? true : false;
    }
}
