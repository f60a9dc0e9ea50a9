package com.syvaria.net.http;

import com.syvaria.util.CompressionUtil;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.FormBodyPartBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;

/**
 * A multipart/form-data body of byte parts. A part with the "gzip" encoding is sent gzipped, and
 * each part carries its encoding in a Content-Encoding header.
 */
@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    public void addDataPart(String name, byte[] data, String fileName, String contentType, String encoding) {
        byte[] body = "gzip".equalsIgnoreCase(encoding)
                ? CompressionUtil.compress(data, CompressionUtil.CompressionType.GZIP) : data;
        FormBodyPartBuilder part = FormBodyPartBuilder.create(name,
                new ByteArrayBody(body, ContentType.create(contentType), fileName));
        if (encoding != null) {
            part.addField("Content-Encoding", encoding);
        }
        addPart(part.build());
    }
}
