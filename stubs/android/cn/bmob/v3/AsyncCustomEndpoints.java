package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;

/**
 * Stand-in for the Bmob SDK's cloud function call: a POST to /functions/NAME on Bmob.server, off
 * the main thread; the listener hears on the main thread.
 */
public class AsyncCustomEndpoints {

    public void callEndpoint(final String cloudCodeName, final CloudCodeListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                BmobException error = null;
                try {
                    // Sends an empty POST to Bmob.server, while the Bmob SDK calls the function on
                    // Bmob's own service with the app's keys.
                    HttpURLConnection c = (HttpURLConnection) new URL(Bmob.server + "/functions/" + cloudCodeName).openConnection();
                    c.setRequestMethod("POST");
                    c.setConnectTimeout(5000);
                    if (c.getResponseCode() != 200) {
                        throw new IllegalStateException("cloud function " + cloudCodeName + ": HTTP " + c.getResponseCode());
                    }
                    InputStream in = c.getInputStream();
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    in.transferTo(text);
                    in.close();
                    result = text.toString("UTF-8");
                } catch (Exception e) {
                    error = new BmobException(e);
                }
                final String answer = result;
                final BmobException failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.done(answer, failure);
                    }
                });
            }
        }).start();
    }
}
