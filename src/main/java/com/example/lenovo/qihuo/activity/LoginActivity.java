/*
 * Logs a user in with a phone number and password and stores the session. onLoginClick posts both
 * fields to the login URL. When the response code is 200, it writes the result into the private
 * "login" preferences and closes the screen; otherwise it shows an error toast. The register
 * button opens RegisterActivity on top of this screen, so returning from it lands back here.
 */
package com.example.lenovo.qihuo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lenovo.qihuo.R;
import com.example.lenovo.qihuo.utils.http.HttpUtils;
import com.example.lenovo.qihuo.utils.http.callback.HttpCallbackStringListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity {
    final String TAG = "LOGIN";
    EditText userEdit;
    EditText passwordEdit;
    View backBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        backBtn = findViewById(R.id.login_reback_btn);
        userEdit = (EditText) findViewById(R.id.login_user_edit);
        passwordEdit = (EditText) findViewById(R.id.login_password_edit);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });
    }

    public void onLoginClick(View view) {
        Map<String, Object> params = new HashMap()    ; // 拼装post请求参数
        params.put("phone", userEdit.getText());
        params.put("password", passwordEdit.getText());
        HttpUtils.doPost(this, getString(R.string.post_login), new HttpCallbackStringListener() {
            @Override
            public void onFinish(final String response) {
                Log.e("HHHHHHH", "POST 方法：" + response);
                Gson gson = new Gson();
                Map<Object,Object> map = gson.fromJson(response, Map.class);
                String str = map.get("code").toString();
                // Gson reads JSON numbers into a Map as Double, so a code of 200 arrives as
                // "200.0"; cutting the string at the dot gives "200" for the comparison.
                if(str.substring(0,str.indexOf(".")).equals("200")){
                    SharedPreferences sp = LoginActivity.this.getSharedPreferences("login", Activity.MODE_PRIVATE);
                    // Both username writes go into one editor, so the later one wins: the stored
                    // username is the server's user_user value, not the typed text. logined is set
                    // to true alongside the user fields.
                    sp.edit().putString("username", userEdit.getText().toString())
                            .putBoolean("logined",true)
                            .putString("username",map.get("user_user").toString())
                            .putString("phone",map.get("user_phone").toString())
                            .apply();
                    // The screen closes only on success, so a failed login leaves the typed values
                    // in place.
                    LoginActivity.this.finish();
                }else{
                    Toast.makeText(LoginActivity.this.getApplicationContext(), "用户名密码错误!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e("HHHHHHH", "doPost onError：" + e.toString());
                Toast.makeText(LoginActivity.this.getApplicationContext(), "网络异常!", Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    public void onGoRegisterClick(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }
}
