package com.daltedex.smartdialer_oem_module.sdk.element;

/**
 * A survey the server asks about a caller.
 */
public class SurveyInfo {
    public String id;
    public String question;
}
