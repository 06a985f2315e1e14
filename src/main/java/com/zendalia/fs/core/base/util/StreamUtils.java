/*
 * Helpers for reading an HTTP body. decodeStream picks a decompressing wrapper from the
 * Content-Encoding value, and readString drains a stream into text.
 */
package com.zendalia.fs.core.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public final class StreamUtils {
    /**
     * Unwraps a gzip or deflate answer, as its Content-Encoding says; any other stream is returned
     * as it is.
     */
    public static InputStream decodeStream(InputStream in, String contentEncoding) throws IOException {
        // Calling equalsIgnoreCase on the literal accepts a null header, which falls through to
        // the raw stream.
        if ("gzip".equalsIgnoreCase(contentEncoding)) {
            return new GZIPInputStream(in);
        }
        if ("deflate".equalsIgnoreCase(contentEncoding)) {
            return new InflaterInputStream(in);
        }
        return in;
    }

    /**
     * Collects every byte before decoding once as UTF-8, so a multi-byte character split across
     * 4096-byte reads stays intact. The stream is left open.
     */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("utf-8");
    }
}
