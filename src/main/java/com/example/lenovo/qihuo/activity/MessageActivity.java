/*
 * Shows the message layout and closes itself when its back button is pressed; it loads nothing and
 * keeps no state.
 */
package com.example.lenovo.qihuo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.example.lenovo.qihuo.R;

/**
 * The user's messages; there are none yet.
 */
public class MessageActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);
        findViewById(R.id.message_reback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() pops this screen and returns to the one that started it, which
                // AccountTest checks with isFinishing().
                finish();
            }
        });
    }
}
