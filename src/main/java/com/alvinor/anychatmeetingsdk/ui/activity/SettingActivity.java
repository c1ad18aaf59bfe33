/*
 * Edits the business code stored under "businessCode" in shared preferences and opens the
 * user-agreement and privacy-policy pages. The field is prefilled from the stored value. Only the
 * OK button writes it back, trimmed, before closing; back closes without saving. LoginActivity
 * reads the same key and sends it as appCode when it is non-empty.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.utils.StatusBarUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout backBtn;  //返回键
    private Button okBtn;  //确定键
    private EditText mEtBussinessId;
    private TextView userAgreement;  //用户协议
    private TextView privacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        setListener();
    }

    private void initView(){
        StatusBarUtils.with(this).init();
        okBtn = findViewById(R.id.okBtn);
        backBtn = findViewById(R.id.back_btn);
        mEtBussinessId = findViewById(R.id.business_id_edit_text);
        userAgreement = findViewById(R.id.user_agreement);
        privacyPolicy = findViewById(R.id.privacy_policy);
        // Prefilling means that tapping OK without editing writes the same value back, trimmed.
        mEtBussinessId.setText(SharedPreferencesUtils.get(this, "businessCode"));
    }

    private void setListener(){
        backBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        userAgreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.okBtn:
                // Saving whitespace-only input stores an empty string, and LoginActivity then
                // leaves appCode out of the login request.
                SharedPreferencesUtils.save(this, "businessCode", mEtBussinessId.getText().toString().trim());
                finish();
                break;
            case R.id.user_agreement:
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, UserAgreementActivity.class);
                startActivity(intent);
                break;
            // Both pages open on top of this screen, so closing them returns here with any unsaved
            // edit still in the field.
            case R.id.privacy_policy:
                Intent intent1 = new Intent();
                intent1.setClass(SettingActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
