package com.daldato.optimizer.engine.antispam.model;

/** A daily time span (hour:minute to hour:minute) of the firewall's timed blocking. */
public class TimeInterval {
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;

    public TimeInterval(int startHour, int startMinute, int endHour, int endMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }
}
