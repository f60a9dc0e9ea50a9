/*
 * Runnable that applies the values to the rows the URI selects through the context's
 * ContentResolver, with no selection clause; it touches no in-memory model state.
 */
package com.renralia.elauncher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

final class UpdateUriRunnable implements Runnable {

    final Context context;
    final Uri uri;
    final ContentValues values;

    UpdateUriRunnable(Context context, Uri uri, ContentValues values) {
        this.context = context;
        this.uri = uri;
        this.values = values;
    }

    @Override
    public void run() {
        final ContentResolver cr = context.getContentResolver();
        cr.update(uri, values, null, null);
    }
}
