/*
 * Holds stream helpers. The close overloads for Reader, InputStream and OutputStream all funnel
 * into close(Closeable), which ignores null and swallows any exception from closing. copyStream
 * and copyStreamLong copy until end of input and leave both streams open.
 */
package garvorio;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

public class IoUtils {
    public static void close(Reader closeable) {
        close((Closeable) closeable);
    }

    public static void close(InputStream closeable) {
        close((Closeable) closeable);
    }

    public static void close(OutputStream closeable) {
        close((Closeable) closeable);
    }

    public static void close(Cursor closeable) {
        // Uses the Closeable path when the Cursor implements it. Otherwise it calls close
        // directly, with the same null check and swallowed exceptions.
        if (closeable instanceof Closeable) {
            close((Closeable) closeable);
        } else if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Copies stream, <b>does not close streams</b>.
     */
    public static int copyStream(InputStream input, OutputStream output) throws IOException {
        long count = copyStreamLong(input, output);
        // A total above Integer.MAX_VALUE cannot fit an int, so -1 is returned in place of the
        // count.
        return count > Integer.MAX_VALUE ? -1 : (int) count;
    }

    public static long copyStreamLong(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        long count = 0;
        int read;
        // Stops only when read returns -1. Each pass writes exactly the bytes read, up to 4096 at
        // a time, and adds them to the total.
        while (-1 != (read = input.read(buffer))) {
            output.write(buffer, 0, read);
            count += read;
        }
        return count;
    }
}
