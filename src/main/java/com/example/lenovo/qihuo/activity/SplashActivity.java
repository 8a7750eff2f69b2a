/*
 * Shows a splash screen with a skip button and decides from a remote answer which screen comes
 * next. onCreate reads a channel id and a Bmob cloud method name from manifest meta-data,
 * initializes Bmob, and posts the id to the check endpoint. A code-200 reply picks MainActivity or
 * SampleWebviewActivity with two URLs; any other code, or a network error, falls back to
 * getBombUrl, which asks a Bmob cloud endpoint for the same decision. Every path stores the target
 * in intent before starting a five-second SkipTimeCount, and both the skip button and the timer
 * check isThis so the next screen starts only once.
 */
package com.example.lenovo.qihuo.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.bmob.v3.AsyncCustomEndpoints;
import cn.bmob.v3.Bmob;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;
import cn.jpush.android.api.InstrumentedActivity;

import com.example.lenovo.qihuo.R;
import com.example.lenovo.qihuo.bean.CheckAppid;
import com.example.lenovo.qihuo.utils.http.HttpUtils;
import com.example.lenovo.qihuo.utils.http.callback.HttpCallbackStringListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends InstrumentedActivity {
    private Button skipBtn;
    /**
     * Holds the name of the Bmob cloud endpoint read from manifest meta-data; it is used only when
     * the HTTP check fails or does not return code 200.
     */
    String bmobMethod;//Bmob云方法
    /**
     * Stays true until either the skip click or the timer's finish starts intent. Any later
     * trigger sees false and does nothing, so the next screen starts and this activity finishes at
     * most once.
     */
    boolean isThis =true;
    /**
     * Holds the target screen chosen by whichever lookup answers. It must be set before
     * SkipTimeCount starts, because the timer's onFinish and the click handlers read this field
     * when they fire.
     */
    Intent intent;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        ApplicationInfo appInfo = null;
        skipBtn = (Button) findViewById(R.id.skip_bt);
        try {
            // GET_META_DATA is needed so that appInfo.metaData holds the manifest meta-data
            // entries read below.
            appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appId = appInfo.metaData.getString("UMENG_CHANNEL");//应用商店渠道号
        bmobMethod = appInfo.metaData.getString("BMOB_CHANNEL");//应用商店bmob云方法名
        // Bmob is initialized before the check starts because the fallback in getBombUrl calls a
        // Bmob cloud endpoint.
        Bmob.initialize(this, "YOUR_BMOB_APP_ID");
        onCheckAppId(appId);
    }

    //验证应用商店渠道
    public void onCheckAppId(String appid) {
        // The request body carries a single key, appid, with the channel value from the manifest.
        Map<String, Object> map = new HashMap<>();
        map.put("appid", appid);
        HttpUtils.doPost(this,
                getString(R.string.post_check_appid),
                new HttpCallbackStringListener() {
                    @Override
                    public void onFinish(String response) {
                        Gson gson = new Gson();
                        // Gson fills CheckAppid by matching JSON keys to field names.
                        CheckAppid data = gson.fromJson(response, CheckAppid.class);
                        // Only code 200 is treated as a usable answer; any other code takes the
                        // Bmob fallback.
                        if (data.getCode() == 200) {
                            // A state of exactly "1" routes to MainActivity; any other state value
                            // routes to the web view.
                            if (data.getData().getManage_app_state().equals("1")) {
                                intent = new Intent(SplashActivity.this, MainActivity.class);
                                // The skip button has no listener until a decision arrives, so
                                // tapping it earlier does nothing.
                                skipBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (isThis) {
                                            startActivity(intent);
                                            isThis = false;
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                intent = new Intent(SplashActivity.this, SampleWebviewActivity.class);
                                // Both URLs from the reply travel as extras under the keys url and
                                // url2.
                                intent.putExtra("url",data.getData().getManage_app_url1());
                                intent.putExtra("url2",data.getData().getManage_app_url2());
                                skipBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (isThis) {
                                            startActivity(intent);
                                            isThis = false;
                                            finish();
                                        }
                                    }
                                });
                            }
                        } else {
                            //切换url
                            getBombUrl(bmobMethod);
                            // Returning here skips the timer below, because getBombUrl starts its
                            // own timer once its answer arrives.
                            return;
                        }
                        // Starts a 5000 ms countdown with 1000 ms ticks, which gives about five
                        // visible seconds before navigation.
                        new SkipTimeCount(5000,1000).start();
                    }
                    @Override
                    public void onError(Exception e) {
                        // A network failure takes the same fallback as a non-200 reply.
                        Log.e("HHHHHHH", "doPost onError：" + e.toString());
                        //切换url
                        getBombUrl(bmobMethod);
                    }
                },
                map);
    }
    //获取bomb上传的url
    public void getBombUrl(String cloudCodeName) {
        //cloudCodeName,获取 Bmob 云方法名
        Log.d("---cloudName---", cloudCodeName);
        // callEndpoint is asynchronous: done runs later with either a result object or an
        // exception, and this method returns right away.
        AsyncCustomEndpoints ace = new AsyncCustomEndpoints();
        ace.callEndpoint(cloudCodeName, new CloudCodeListener() {
            @Override
            public void done(Object object, BmobException e) {
                if (e == null) {
                    //获取返回参数
                    Gson gson = new Gson();
                    String result = object.toString();
                    // Gson parses into a generic Map, which turns JSON numbers into Double values.
                    Map data = gson.fromJson(result, Map.class);
                    String code = data.get("state").toString();
                    // Because state arrives as a Double, its text carries a decimal part. For
                    // example, state 1 becomes "1.0", the text before the dot is "1", and the app
                    // goes to MainActivity.
                    if (code.substring(0, code.indexOf(".")).equals("1")) {
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                        skipBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isThis) {
                                    startActivity(intent);
                                    isThis = false;
                                    finish();
                                }
                            }
                        });
                        new SkipTimeCount(5000,1000).start();
                    } else {
                        // A state other than 1 opens the web view with url1 and url2 taken from
                        // the cloud reply.
                        intent = new Intent(SplashActivity.this, SampleWebviewActivity.class);
                        intent.putExtra("url",(String)data.get("url1"));
                        intent.putExtra("url2",(String)data.get("url2"));
                        skipBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isThis) {
                                    startActivity(intent);
                                    isThis = false;
                                    finish();
                                }
                            }
                        });
                        new SkipTimeCount(5000,1000).start();
                    }
                } else {
                    // When the Bmob call fails, MainActivity is the default. No skip listener is
                    // set on this path, so only the timer's finish navigates.
                    Log.e("log", " " + e.getMessage());
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                    new SkipTimeCount(5000,1000).start();
                }
            }
        });
    }

    /**
     * 跳过Activity处理
     */
    class SkipTimeCount extends CountDownTimer {
        public SkipTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds left; for example, 4987 ms remaining displays
            // "跳过4".
            skipBtn.setText("跳过" + millisUntilFinished / 1000);
        }
        @Override
        public void onFinish() {
            // Uses the same isThis guard as the click handlers, so a tap just before the timer
            // ends does not start the screen twice.
            if (isThis) {
                startActivity(intent);
                isThis = false;
                finish();
            }
        }
    }
}
