/*
 * Registers an account with a phone number, an SMS check code and a password, plus an optional
 * user name. onGetCheckCode asks the server to send a code and starts a 60-second countdown that
 * disables the code button. onRegisterClick validates the fields with checkFields and isPhone,
 * then posts them. Both requests read the JSON code field the same way and show the server's msg
 * on failure. The countdown timer is shared state and is cancelled in onDestroy.
 */
package com.example.lenovo.qihuo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lenovo.qihuo.R;
import com.example.lenovo.qihuo.utils.http.HttpUtils;
import com.example.lenovo.qihuo.utils.http.callback.HttpCallbackStringListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {

    EditText userEdit;
    EditText passwordEdit;
    EditText rePasswordEdit;
    EditText phoneEdit;
    EditText checkCodeEdit;
    private Button checkCodeBtn;
    private TimeCount time;
    private View backBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        backBtn = findViewById(R.id.reg_reback_btn);
        checkCodeBtn = (Button) findViewById(R.id.check_code_bt);
        userEdit = (EditText) findViewById(R.id.username_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        rePasswordEdit = (EditText) findViewById(R.id.repassword_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        checkCodeEdit = (EditText) findViewById(R.id.check_code_edit);
        // The timer is created once, with 60000 ms in total and a tick every 1000 ms.
        time = new TimeCount(60000, 1000);
        checkCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetCheckCode();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(backBtn);
            }
        });
    }

    public void onRegisterClick(View view) {
        if (checkFields()) {
            Map<String, Object> params = new HashMap();    // 拼装post请求参数
            params.put("phone", phoneEdit.getText());
            params.put("code", checkCodeEdit.getText());
            params.put("password", passwordEdit.getText());
            // The user name is optional and is sent only when typed; phone, code and password are
            // always sent because checkFields has already required them.
            if (!TextUtils.isEmpty(userEdit.getText())) {
                params.put("user", userEdit.getText());
            }
            HttpUtils.doPost(RegisterActivity.this, getString(R.string.post_register), new HttpCallbackStringListener() {
                @Override
                public void onFinish(final String response) {
                    Log.e("HHHHHHH", "POST 方法：" + response);
                    Gson gson = new Gson();
                    Map<Object,Object> map = gson.fromJson(response, Map.class);
                    String str = map.get("code").toString();
                    // Uses the same Double-to-string handling as the login screen: 200 parses as
                    // "200.0", and the part before the dot is compared.
                    if(str.substring(0,str.indexOf(".")).equals("200")){
                        // Success only shows a toast; the screen stays open.
                        Toast.makeText(RegisterActivity.this.getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(RegisterActivity.this.getApplicationContext(), map.get("msg")+"", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Exception e) {
                    Log.e("HHHHHHH", "doPost onError：" + e.toString());
                    Toast.makeText(RegisterActivity.this.getApplicationContext(), "网络异常!", Toast.LENGTH_SHORT).show();
                }
            }, params);
        }
    }

    /**
     * Runs the checks in a fixed order and reports only the first failure: empty password, a
     * password that differs from the repeat field, empty phone, invalid phone, then empty code. It
     * returns true only when every check passes.
     */
    private boolean checkFields() {
        if (TextUtils.isEmpty(passwordEdit.getText())) {
            Toast.makeText(getApplicationContext(), "请输入密码!", Toast.LENGTH_SHORT).show();
        } else if (!passwordEdit.getText().toString().equals(rePasswordEdit.getText().toString())) {
            Toast.makeText(getApplicationContext(), "密码输入不一致!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phoneEdit.getText())) {
            Toast.makeText(getApplicationContext(), "请输入手机号!", Toast.LENGTH_SHORT).show();
        } else if (!isPhone(phoneEdit.getText().toString())) {
            // isPhone shows its own message
        } else if (TextUtils.isEmpty(checkCodeEdit.getText())) {
            Toast.makeText(getApplicationContext(), "请输入验证码!", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    public void onGetCheckCode() {
        // Only emptiness is checked here, not the isPhone format, so any non-empty text starts
        // both the countdown and the request.
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            Toast.makeText(getApplicationContext(), getString(R.string.login_phone_hint), Toast.LENGTH_SHORT).show();
        } else {

            // The countdown starts before the request is sent, so the button stays locked for 60
            // seconds even if the request fails.
            time.start();
            Map<String, Object> params = new HashMap();    // 拼装post请求参数
            params.put("phone", phoneEdit.getText());
            HttpUtils.doPost(RegisterActivity.this, getString(R.string.post_check_code), new HttpCallbackStringListener() {
                @Override
                public void onFinish(final String response) {
                    Log.e("HHHHHHH", "POST 方法：" + response);
                    Gson gson = new Gson();
                    Map<Object,Object> map = gson.fromJson(response, Map.class);
                    String str = map.get("code").toString();
                    // A successful send shows no message; only failures show the server's msg.
                    if(!str.substring(0,str.indexOf(".")).equals("200")){
                        Toast.makeText(RegisterActivity.this.getApplicationContext(), map.get("msg")+"", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Exception e) {
                    Log.e("HHHHHHH", "doPost onError：" + e.toString());
                    Toast.makeText(RegisterActivity.this.getApplicationContext(), "网络异常!", Toast.LENGTH_SHORT).show();
                }
            }, params);
        }
    }

    public void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its ticks no longer update the button of a destroyed activity.
        time.cancel();
    }


    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            checkCodeBtn.setText("获取验证码");
            checkCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick shows the whole seconds left using integer division, for example 45300 ms
            // gives 45秒. It also keeps the button unclickable until onFinish restores the label.
            checkCodeBtn.setClickable(false);
            checkCodeBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    public boolean isPhone(String inputText) {
        Pattern p = null;
        Matcher m = null;
        boolean isMatch = true;
        // Length is checked first so that a wrong length gets its own message. The pattern then
        // needs one of the listed three-digit prefixes followed by exactly eight digits:
        // 13812345678 matches as 138 followed by 12345678, while any number starting with 154 is
        // rejected.
        if (inputText.length() != 11) {
            Toast.makeText(getApplicationContext(), "手机号应为11位数", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            p = Pattern.compile("^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(166)|(17[0,1,3,5,6,7,8])|(18[0-9])|(19[8|9]))\\d{8}$");
            m = p.matcher(inputText);
            isMatch = m.matches();
            if (!isMatch) {
                Toast.makeText(getApplicationContext(), "请填入正确的手机号", Toast.LENGTH_SHORT).show();
            }
            return isMatch;
        }
    }
}
