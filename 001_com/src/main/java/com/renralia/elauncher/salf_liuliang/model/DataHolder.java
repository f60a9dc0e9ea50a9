/*
 * Plain holder of five public string key fields with no behavior.
 */
package com.renralia.elauncher.salf_liuliang.model;

public class DataHolder {

    public String commonKey;

    public String allKey;

    public String usedKey;

    public String surplusKey;

    public String overKey;
}
