package com.daldato.optimizer.engine.antispam.model;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's anti-spam achievements as the report server answers them: counts of blocked
 * messages and calls, rank and level, shares and the top sharers. Saved to files/achieve_info.
 */
public class AchieveInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int msgSum;
    public int phoneSum;
    public int currLevelSum;
    public int nextLevelSum;
    public int shareSum;
    public float score;
    public long defeated;
    public long updateTime;
    public String levelId;
    public String levelName;
    public boolean upgrade;
    private List<TopItem> topItems = new ArrayList<TopItem>();

    public void setTopItems(List<TopItem> items) {
        topItems = items;
    }

    public List<TopItem> getTopItems() {
        return topItems;
    }

    @Override
    public String toString() {
        return "AchieveInfo{msg=" + msgSum + ", phone=" + phoneSum + ", score=" + score + ", level=" + levelId
                + " " + levelName + ", share=" + shareSum + ", top=" + topItems + "}";
    }

    /** One of the top sharers: name and count. */
    public static class TopItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public int sum;

        public static TopItem fromJson(JSONObject json) {
            TopItem item = new TopItem();
            item.name = json.optString("name");
            item.sum = json.optInt("sum");
            return item;
        }

        @Override
        public String toString() {
            return name + ":" + sum;
        }
    }
}
