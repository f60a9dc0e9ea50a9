package com.daltedex.usage;

import android.content.Context;

/**
 * What the usage recorder needs from its host: a context, the auth token and the debug flags.
 */
public abstract class AbsUsageAssist {
    protected abstract Context getContext();

    protected abstract String getToken();

    protected abstract boolean isDebugMode();

    protected abstract boolean isDebugServer();

    protected abstract void onTokenInvalid();
}
