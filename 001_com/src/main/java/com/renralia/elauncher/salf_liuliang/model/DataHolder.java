package com.renralia.elauncher.salf_liuliang.model;

/**
 * Holds five string fields and has no behavior.
 */
public class DataHolder {

    public String text1;

    public String text2;

    public String text3;

    public String text4;

    public String text5;
}
