/*
 * A feedback screen with a field for the problem text and a field for a phone number.
 * sendProblemClick clears both fields and shows a confirmation toast; this code never reads the
 * entered text or sends it anywhere.
 */
package com.example.lenovo.qihuo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lenovo.qihuo.R;

public class ProblemActivity extends Activity {
    private EditText problemEdit;
    private EditText problemPhoneEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_problem);
        problemEdit = (EditText)findViewById(R.id.problem_edit);
        problemPhoneEdit = (EditText)findViewById(R.id.problem_phone_edit);
    }

    public void sendProblemClick(View view) {
        problemEdit.setText("");
        problemPhoneEdit.setText("");
        Toast.makeText(this,"反馈成功",Toast.LENGTH_SHORT).show();
    }
}
