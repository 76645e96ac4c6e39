/*
 * Builds the whole multipart body in memory as one string before opening the connection, then
 * sends it in a single UTF-8 write and reads the full reply into a byte buffer. No state is kept
 * between calls: each call makes its own boundary and its own connection.
 */
package com.telvira.xiaojuzi.helper;

import android.content.Context;

import com.telvira.xiaojuzi.utils.HanlinLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts text fields as multipart/form-data, one part per map entry, each part typed with the
 * given mime type, and returns the reply body; an empty string when the request fails. Runs
 * blocking, so callers use it off the main thread.
 */
public class UploadMultipart {

    private static final String TAG = UploadMultipart.class.getSimpleName();
    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * The context is not needed for the request itself.
     */
    public UploadMultipart(Context context) {
    }

    public String multipartRequestText(String urlTo, HashMap<String, String> params, String mimeType) {
        // The boundary is the current time in milliseconds between five asterisks, and the same
        // string goes into the Content-Type header below so the server can split the parts at it.
        String boundary = "*****" + System.currentTimeMillis() + "*****";
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.append(TWO_HYPHENS).append(boundary).append(LINE_END);
            body.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
            body.append("Content-Type: ").append(mimeType).append("; charset=UTF-8").append(LINE_END);
            body.append(LINE_END);
            // Each value ends with CRLF, so the next delimiter starts on its own line; an empty
            // map yields only the closing delimiter.
            body.append(entry.getValue()).append(LINE_END);
        }
        body.append(TWO_HYPHENS).append(boundary).append(TWO_HYPHENS).append(LINE_END);

        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlTo).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            OutputStream outputStream = connection.getOutputStream();
            // The body is encoded once as UTF-8, matching the charset declared in every part.
            outputStream.write(body.toString().getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();

            // getInputStream throws for an HTTP error status, which lands in the catch and yields
            // the empty string.
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                result.write(buffer, 0, read);
            }
            inputStream.close();
            connection.disconnect();
            // All bytes are collected before decoding, so a multibyte character split across two
            // 4096-byte reads still decodes whole.
            return result.toString("UTF-8");
        } catch (IOException e) {
            HanlinLog.e(TAG, e.toString());
            return "";
        }
    }
}
