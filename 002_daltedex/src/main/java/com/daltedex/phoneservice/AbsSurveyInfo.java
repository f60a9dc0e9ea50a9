package com.daltedex.phoneservice;

/**
 * A survey the server asks about a number.
 */
public abstract class AbsSurveyInfo implements ITracking {
    public abstract String getId();

    public abstract String getQuestion();
}
