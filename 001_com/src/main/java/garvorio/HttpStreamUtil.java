/*
 * Helpers for HTTP bodies: gzip-compress a string, unwrap a gzip-encoded response entity, and read
 * a stream into one string, using UTF-8 as the text encoding throughout.
 */
package garvorio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Utils for dealing with http stream.
 * 
 */

public class HttpStreamUtil {

    /**
     * Writes the text as UTF-8 through a gzip stream into memory and returns the bytes. Closing
     * the writer flushes and closes the whole chain before the buffer is read.
     */
    public static byte[] gzipCompress(String text) throws IOException {

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        GZIPOutputStream gzip = new GZIPOutputStream(out);
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(gzip,
                "UTF-8"));
        bw.write(text);

        bw.flush();
        bw.close();

        // Don't forget this line.
        gzip.finish();

        return out.toByteArray();
    }

    /**
     * Wraps the entity content in a GZIPInputStream when the Content-Encoding value contains
     * "gzip". Otherwise, or when the content is null, the content is returned as it came.
     */
    public static InputStream getDecodedContent(HttpEntity entity)
            throws IOException {
        InputStream content = entity.getContent();

        if (content != null) {
            Header encodingHeader = entity.getContentEncoding();

            // for gziped
            if (encodingHeader != null) {
                String encoding = encodingHeader.getValue();

                if (encoding != null && encoding.contains("gzip")) {
                    content = new GZIPInputStream(content);
                }
            }
        }

        return content;
    }

    public static String readStreamToString(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;

        try {
            String line;
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            // Lines are joined with their line breaks dropped, so "a\nb" becomes "ab"; closing the
            // reader afterwards also closes the given stream.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            br.close();
        }

        return sb.toString();
    }
}
