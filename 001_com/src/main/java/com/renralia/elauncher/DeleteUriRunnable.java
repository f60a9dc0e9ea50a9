/*
 * Runnable that deletes the rows the content URI selects through the context's ContentResolver;
 * with no selection, the URI alone chooses the rows.
 */
package com.renralia.elauncher;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

final class DeleteUriRunnable implements Runnable {

    final Context context;
    final Uri uri;

    DeleteUriRunnable(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void run() {
        final ContentResolver cr = context.getContentResolver();
        cr.delete(uri, null, null);
    }
}
