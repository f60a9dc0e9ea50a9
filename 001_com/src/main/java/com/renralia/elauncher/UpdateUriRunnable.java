package com.renralia.elauncher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

final class UpdateUriRunnable implements Runnable {

    final Context context;
    final Uri uri;
    final ContentValues values;

    UpdateUriRunnable(Context _context, Uri _uri, ContentValues _values) {
        context = _context;
        uri = _uri;
        values = _values;
    }

    @Override
    public void run() {
        final ContentResolver cr = context.getContentResolver();
        // Passes a null selection, so every row the uri matches receives values, whatever the
        // context.
        cr.update(uri, values, null, null);
    }
}
