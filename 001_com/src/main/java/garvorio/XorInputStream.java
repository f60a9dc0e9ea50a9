/*
 * Reads a wrapped stream and XORs each byte with a repeating key. A single position index is
 * shared by both read methods and by skip, so the key sequence continues in step with the data
 * whichever method is called.
 */
package garvorio;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XorInputStream extends FilterInputStream {
    // Placeholder key; the real key bytes are supplied separately.
    public static final byte[] keyBytes = {
            0
    };
    private int position = 0;
    private byte key[];

    public XorInputStream(InputStream in, byte[] bytes) {
        super(in);
        key = bytes;
        position = 0;
    }

    @Override
    public int read() throws IOException {
        int raw = in.read();
        if (raw == -1) {
            return -1;
        }
        int ch = raw ^ key[position];
        // Wraps to the first key byte after the last. With a two-byte key, three reads use key
        // bytes 0, 1, 0 and leave position at 1. The key must hold at least one byte.
        position = (position + 1) % key.length;
        return ch;
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException {
        int count = in.read(b, off, len);
        if (count != -1) {
            for (int i = 0; i < count; i++) {
                b[off + i] = (byte) (b[off + i] ^ key[position]);
                position = (position + 1) % key.length;
            }
        }
        return count;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0;
        byte[] buffer = new byte[512];
        while (skipped < n) {
            long left = n - skipped;
            long bytesRead = read(buffer, 0, left < buffer.length ? (int) left : buffer.length);
            if (bytesRead != -1) {
                skipped += bytesRead;
            } else {
                break;
            }
        }
        return skipped;
    }
}
