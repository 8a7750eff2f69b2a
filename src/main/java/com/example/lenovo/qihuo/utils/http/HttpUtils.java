/*
 * doGet and doPost differ only in the body they pass to request. A null body means GET; any
 * string, even an empty one, means POST. Both return at once, and the listener hears back later,
 * once, through either onFinish or onError.
 */
package com.example.lenovo.qihuo.utils.http;

import android.content.Context;
import android.os.Handler;

import com.example.lenovo.qihuo.utils.http.callback.HttpCallbackStringListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The app's HTTP calls: each runs on its own thread and answers on the main thread, the body of a
 * 200 answer through onFinish, anything else through onError.
 */
public class HttpUtils {

    public static void doGet(Context context, String url, HttpCallbackStringListener listener) {
        request(context, url, null, listener);
    }

    public static void doPost(Context context, String url, HttpCallbackStringListener listener,
                              Map<String, Object> params) {
        // Builds key=value pairs joined by '&', with both sides URL-encoded as UTF-8, in the map's
        // iteration order. For example, {phone=1, code=a b} becomes phone=1&code=a+b. An empty map
        // gives an empty body, which still makes the request a POST.
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        } catch (IOException e) {
            // UTF-8 is a charset every Java platform must support, so this unchecked rethrow of
            // the declared exception is not expected to run.
            throw new IllegalStateException(e);
        }
        request(context, url, body.toString(), listener);
    }

    private static void request(Context context, final String url, final String body,
                                final HttpCallbackStringListener listener) {
        // Created on the calling thread from the context's main looper, so the callbacks land on
        // the UI thread whichever thread calls doGet or doPost.
        final Handler mainHandler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Times are in milliseconds: 5 s to connect and 10 s per read. A timeout
                    // throws, which sends it to onError.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    if (body != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    // Any status but 200, including other 2xx codes, becomes an exception. The
                    // body is then never read, and onError gets a message with the status code and
                    // the URL.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    final String response = bytes.toString("UTF-8");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(response);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
