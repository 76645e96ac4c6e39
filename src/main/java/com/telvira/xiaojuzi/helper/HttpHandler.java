/*
 * Sends one blocking form POST with HttpURLConnection: the parameters are URL-encoded into the
 * body, and the reply is read line by line and returned as one string. Errors are logged and
 * swallowed, so callers get an empty or partial string instead of an exception; as a blocking
 * network call it cannot run on Android's main thread.
 */
package com.telvira.xiaojuzi.helper;

import com.telvira.xiaojuzi.utils.HanlinLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a url-encoded form and returns the reply body; an empty string when the request fails.
 */
public class HttpHandler {

    private static final String TAG = HttpHandler.class.getSimpleName();

    public HttpHandler() {
    }

    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder response = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            // Each timeout is 15 seconds; hitting one throws and ends in the catch.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            OutputStream os = conn.getOutputStream();
            os.write(getPostDataString(postDataParams).getBytes("UTF-8"));
            os.close();

            // getInputStream throws for 4xx and 5xx statuses, so an error reply yields an empty
            // string.
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line breaks, so a reply "a\nb" comes back as "ab".
                response.append(line);
            }
            br.close();
            conn.disconnect();
        } catch (IOException e) {
            HanlinLog.e(TAG, e.toString());
        }
        return response.toString();
    }

    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // HashMap order is unspecified, so parameter order in the body can vary; {"a": "x y"}
        // encodes to a=x+y.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
