/*
 * Stand-in for the Alipay SDK's holder of the paying activity.
 */
package com.alipay.android.app.resources;

import android.app.Activity;

public class a_2 {
    public static Activity a;
}
