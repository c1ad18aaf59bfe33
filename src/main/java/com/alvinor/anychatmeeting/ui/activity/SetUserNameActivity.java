/*
 * Lets the user enter a display name, saves it under the "MyselfName" preference and then leaves
 * in one of two ways. The "SetUserNameActivity" intent extra chooses the way. When the extra is
 * non-empty (the start page sends it for a user with a saved login but no name), the back button
 * is hidden and saving opens MainActivity. When the extra is absent, the back button closes the
 * screen and saving hands the name back to the caller as a result.
 */
package com.alvinor.anychatmeeting.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtil;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtils;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;

/**
 * 设置用户昵称
 */
public class SetUserNameActivity extends BaseActivity {

    private EditText mEtUserName;
    private Button mBtnOk;
    private TextView mTvBack;
    private TextView mTvTitle;
    private String fromPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_name);
        // 设置状态栏白色
        AppStatusBarUtil.setStatusBarColor(this,R.color.white);
        AppStatusBarUtils.setStatusColor(this, true, true);

        mEtUserName = (EditText) findViewById(R.id.et_user_name_edit_text);
        mBtnOk = (Button) findViewById(R.id.ok_btn);
        mTvTitle = (TextView) findViewById(R.id.new_meeting_title);
        mTvBack = (TextView) findViewById(R.id.new_meeting_quit_btn);

        //有保存的用户名的话设置展示
        if (!TextUtils.isEmpty(SharedPreferencesUtils.get(this, "MyselfName"))) {
            mEtUserName.setText(SharedPreferencesUtils.get(this, "MyselfName"));
        }
        // Focus is forced onto the field and the window asks for the soft keyboard to stay
        // visible, so typing can start at once.
        mEtUserName.setFocusable(true);
        mEtUserName.setFocusableInTouchMode(true);
        // 请求获取焦点
        mEtUserName.requestFocus();
        //弹出软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        Intent receiveIntent = getIntent();
        // Only whether this extra is empty matters; its text is not read anywhere else.
        fromPage = receiveIntent.getStringExtra("SetUserNameActivity");

        if (!TextUtils.isEmpty(fromPage)) {
            mTvBack.setVisibility(View.INVISIBLE);
            mTvTitle.setText("用户名设置");
        } else {
            mTvTitle.setText("用户名");
            mTvBack.setVisibility(View.VISIBLE);
            // Reached only in the result path, since the back button stays hidden when the extra
            // is present.
            mTvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //得到InputMethodManager的实例
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    finish();
                }
            });
        }


        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a toast and keeps the screen open. The text is not trimmed,
                // so a name made only of spaces counts as non-empty and is saved.
                if (!TextUtils.isEmpty(mEtUserName.getText().toString())) {
                    SharedPreferencesUtils.save(SetUserNameActivity.this, "MyselfName", mEtUserName.getText().toString());

                    Intent intent = new Intent();
                    if (!TextUtils.isEmpty(fromPage)) {
                        intent.setClass(SetUserNameActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        // The caller gets the name under "MySelfUserName" with RESULT_OK. The same
                        // value is already stored in preferences at this point.
                        intent.putExtra("MySelfUserName", mEtUserName.getText().toString());
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                } else {
                    Toast.makeText(SetUserNameActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
}
