/*
 * Shows the settings tab: a profile header and six tappable rows. Login state is read from the
 * SharedPreferences file "login" using the keys logined, username and phone. onResume fills the
 * header and sets isLogin when logined is true, and the logout row clears the whole file and
 * resets the header. isLogin controls the header row, which opens LoginActivity only while logged
 * out. Coming back from another activity runs onResume again, so a new login appears then.
 */
package com.example.lenovo.qihuo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lenovo.qihuo.R;
import com.example.lenovo.qihuo.activity.LoginActivity;
import com.example.lenovo.qihuo.activity.MainActivity;
import com.example.lenovo.qihuo.activity.MessageActivity;
import com.example.lenovo.qihuo.activity.ProblemActivity;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    MainActivity parent;
    ImageView loginImg;
    /**
     * Becomes true only in onResume, and only the logout row sets it back to false, because
     * onResume never clears it.
     */
    boolean isLogin = false;
    TextView phoneTv;
    TextView usernameTv;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View settingLayout = inflater.inflate(R.layout.nav_setting, container, false);
        View goLoginLayout = settingLayout.findViewById(R.id.go_login_layout);
        View messageLayout = settingLayout.findViewById(R.id.message_layout);
        View problemLayout = settingLayout.findViewById(R.id.problem_layout);
        View updateLayout = settingLayout.findViewById(R.id.update_layout);
        View cacheLayout = settingLayout.findViewById(R.id.cache_layout);
        View loginoutLayout = settingLayout.findViewById(R.id.loginout_layout);
        loginImg = (ImageView) settingLayout.findViewById(R.id.login_img);
        usernameTv = (TextView) settingLayout.findViewById(R.id.username_tv);
        phoneTv = (TextView) settingLayout.findViewById(R.id.phone_tv);
        goLoginLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        problemLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        loginoutLayout.setOnClickListener(this);
        return settingLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.curFragmentTag = getString(R.string.nav_setting);
        //读取登录信息
        SharedPreferences sp = getActivity().getSharedPreferences("login",
                Context.MODE_PRIVATE);
        // When logined is false or missing, the header is left as it is: either the layout
        // defaults or the texts set on logout.
        if (sp.getBoolean("logined", false)) {
            // A missing username or phone yields null, which the TextView shows as empty text.
            usernameTv.setText(sp.getString("username", null));
            phoneTv.setText(sp.getString("phone", null));
            loginImg.setImageResource(R.drawable.person2);
            isLogin = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException if the host is not a MainActivity. parent is
        // later used to start the rows' activities.
        parent = (MainActivity) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_login_layout: {
                // While logged in, tapping the header does nothing.
                if (!isLogin)
                    parent.startActivity(new Intent(parent, LoginActivity.class));
                break;
            }
            case R.id.message_layout: {
                parent.startActivity(new Intent(parent, MessageActivity.class));
                break;
            }
            case R.id.loginout_layout: {
                SharedPreferences sp = getActivity().getSharedPreferences("login",
                        Context.MODE_PRIVATE);
                //退出后清空登录信息(注意 commit为立即生效,apply为异步提交)
                sp.edit().clear().commit();
                Toast.makeText(parent, sp.getBoolean("logined", false) + "1", Toast.LENGTH_SHORT).show();
                //清除页面登录状态
                usernameTv.setText(getString(R.string.setting_login_title));
                phoneTv.setText(getString(R.string.setting_go_login));
                loginImg.setImageResource(R.drawable.unlogin);
                isLogin = false;
                break;
            }
            case R.id.problem_layout: {
                parent.startActivity(new Intent(parent, ProblemActivity.class));
                break;
            }
            case R.id.update_layout: {
                Toast.makeText(parent, "已是最新版本", Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.cache_layout: {
                Toast.makeText(parent, "已清除", Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }

    public interface IClearCacheListener {
        void clearCache();
    }
}
