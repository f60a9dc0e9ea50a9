/*
 * Runs a payment request off the UI thread and returns the result string to a listener on the UI
 * thread. pay is the entry point: it stores the activity in a_2.a, then starts the task with the
 * order text. doInBackground hands that text to an SDK object and returns its reply, and
 * onPostExecute passes the reply to the listener.
 */
package com.daltedex.phoneservice.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.alipay.android.app.resources.a_2;

public class AlipayTask extends AsyncTask<String, Void, String> {

    public interface IAlipayListener {
        public void onFinished(String result);
    }

    private Activity mActivity;
    private IAlipayListener mListener;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    AlipayTask(Context context, IAlipayListener l) {
        mActivity = (Activity) context;
        mListener = l;
    }

    public static void pay(Activity activity, String orderInfo, IAlipayListener l) {
        // The static a_2.a is set before the task starts, so it already holds this activity when
        // doInBackground runs.
        a_2.a = activity;
        AlipayTask pay = new AlipayTask(activity, l);
        pay.execute(orderInfo);
    }

    @Override
    protected String doInBackground(String... parameters) {
        // doInBackground runs on a worker thread that has no Looper, so the Handler is tied to the
        // main Looper explicitly.
        com.alipay.android.app.sdk.a_2 aliSdk = new com.alipay.android.app.sdk.a_2(mActivity, new Handler(Looper.getMainLooper()));
        // Only the first parameter is used: the order text given to execute in pay.
        return aliSdk.a(parameters[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        // A null listener is allowed, and then the result is dropped.
        if (null != mListener) {
            mListener.onFinished(result);
        }
    }
}
