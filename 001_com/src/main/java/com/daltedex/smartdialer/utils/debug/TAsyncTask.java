package com.daltedex.smartdialer.utils.debug;

import android.os.AsyncTask;

/**
 * The caller-ID parts' background task, an AsyncTask.
 */
public abstract class TAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
