/*
 * Groups a class name with arrays of method and field names, as referenced from
 * AdPlatform.signatures. The arrays are kept as passed, not copied.
 */
package com.daldato.optimizer.engine.addetect.a;

public class AdSignature {

    public final String className;
    public final String[] methodNames;
    public final String[] fieldNames;

    public AdSignature(String className, String[] methodNames, String[] fieldNames) {
        this.className = className;
        this.methodNames = methodNames;
        this.fieldNames = fieldNames;
    }
}
