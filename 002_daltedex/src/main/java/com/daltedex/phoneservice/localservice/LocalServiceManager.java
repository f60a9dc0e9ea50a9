package com.daltedex.phoneservice.localservice;

import com.daltedex.phoneservice.AbsSmsType;

/**
 * The core's offline message filter: without a local model every message is normal.
 */
public class LocalServiceManager {

    public AbsSmsType filterSMS(String sender, String body, String date) {
        return new AbsSmsType() {
            @Override
            public int getType() {
                return TYPE_NORMAL;
            }
        };
    }
}
