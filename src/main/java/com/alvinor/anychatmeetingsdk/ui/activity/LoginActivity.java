/*
 * Runs a phone-number login with an SMS code: the user enters an account, asks for a code, then
 * submits both. Each request's base URL is the saved "service_ip" preference, or
 * Constant.API_SERVER when that is empty. On a successful login the returned token is saved, its
 * middle dot-separated segment is Base64-decoded into JSON, and the first app id and the user type
 * are stored before the meeting list opens and this screen closes. The settings screen's saved
 * business code is added to the login request when present. onDestroy releases the loading dialog
 * and the send-button countdown.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.config.Constant;
import com.alvinor.anychatmeetingsdk.model.ErrorModel;
import com.alvinor.anychatmeetingsdk.model.MeetingListInfo;
import com.alvinor.anychatmeetingsdk.ui.view.LoadingDialog;
import com.alvinor.anychatmeetingsdk.utils.CountDownTimerUtils;
import com.alvinor.anychatmeetingsdk.utils.OkHttpUtils;
import com.alvinor.anychatmeetingsdk.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.utils.StatusBarUtils;
import com.alvinor.anychatmeetingsdk.utils.StringUtil;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.util.AnyChatBase64AndString;
import com.soltetra.anychat.util.json.JSONArray;
import com.soltetra.anychat.util.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class LoginActivity extends  BaseActivity implements View.OnClickListener {
    private EditText account;  //输入账号
    private Button loginBtn;  //登录
    private EditText businessCode;  //商家码
    private TextView setting;
    private EditText mEtSMSCode;//短信验证码

    private ImageView mLoginTopImageView;

    private TextView SDKVersionInfo;
    private TextView mSendSMSBtn;
    /**
     * Created on the first successful code send and reused by later sends; onDestroy cancels it
     * and sets it back to null.
     */
    private CountDownTimerUtils mCountDownTimerUtils = null;

    private LoadingDialog mLoadingDialog;

    private MeetingListInfo meetingInfo;
    /**
     * Fetches the shared dialog instance on first use; because onDestroy nulls the field, a later
     * call fetches it again instead of using a released one.
     */
    private LoadingDialog getLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.getInstance();
        }
        return mLoadingDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        setListener();
        requestPermission();
    }

    private void initView(){
        StatusBarUtils.with(this).init();
        account = findViewById(R.id.account);
        loginBtn = findViewById(R.id.loginBtn);
        businessCode = findViewById(R.id.business_code);
        setting = findViewById(R.id.setting);

        mLoginTopImageView = findViewById(R.id.login_top_bg_img);
        SDKVersionInfo = findViewById(R.id.sdk_version_info_view);
        // getNotNullString guards against a null SDK version, and " Build time:" becomes a comma,
        // so the label reads "kernel <version>, <time>".
        String sdkVersion = StringUtil.getNotNullString(AnyChatSDK.getInstance().getVersionInfo()).replace(" Build time:", ",");
        SDKVersionInfo.setText("App v"+getVersionCode(this)+"(kernel "+sdkVersion+")");
        // Prefills the account saved by the last login attempt, so returning users only need a new
        // code.
        account.setText(SharedPreferencesUtils.get(this, "login_user_account"));

        mSendSMSBtn = findViewById(R.id.send_msm_btn);
        mEtSMSCode = findViewById(R.id.sms_code);
    }

    private void setListener(){
        loginBtn.setOnClickListener(this);
        setting.setOnClickListener(this);
        mSendSMSBtn.setOnClickListener(this);
    }

    /**
     * Asks at runtime for storage, camera and microphone permissions each time this screen is
     * created; neither callback changes the login flow.
     */
    private void requestPermission(){
        //权限申请
        AndPermission.with(this)
                .runtime()
                .permission(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.CAMERA",
                        "android.permission.RECORD_AUDIO"
                )
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                    }
                })
                .start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.loginBtn:
                if(!checkInput()){
                    return;
                }
                // The dialog is shown before the request, and both reqRegister callbacks dismiss
                // it.
                getLoadingDialog().showDialog(this,"登录中...");
                // The account is saved before the server answers, so it is prefilled on the next
                // launch even if this login fails.
                SharedPreferencesUtils.save(getApplicationContext(), "login_user_account", account.getText().toString().trim());
                SharedPreferencesUtils.save(getApplicationContext(), "login_host_id", account.getText().toString());
                reqRegister();
                break;
            case R.id.setting:
                Intent intentSet = new Intent();
                intentSet.setClass(LoginActivity.this, SettingActivity.class);
                startActivity(intentSet);
                break;
            case R.id.send_msm_btn:
                if(!checkPhoneNumInput()){
                    return;
                }
                reqSendSMS();
                break;
        }
    }


    /**
     * 检查输入
     * @return
     */
    private boolean checkInput(){
        if(TextUtils.isEmpty(account.getText().toString().trim())){
            Toast.makeText(this, "账号不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only the length of the untrimmed text is checked; input of 11 or more characters passes
        // whatever those characters are.
        if(account.getText().toString().length() < 11){
            Toast.makeText(this, "账号必须11位数字！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(mEtSMSCode.getText().toString().trim())){
            Toast.makeText(this, "短信验证码不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 检查输入
     * @return
     */
    private boolean checkPhoneNumInput(){
        if(TextUtils.isEmpty(account.getText().toString().trim())){
            Toast.makeText(this, "账号不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(account.getText().toString().length() < 11){
            Toast.makeText(this, "账号必须11位数字！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 请求获取验证码
     */
    private void reqSendSMS(){
        JSONObject objectData = new JSONObject();
        objectData.put("phoneNumber", account.getText().toString().trim());

        String ip;
        // An empty saved value falls back to the built-in server. Any other value is joined
        // directly to the path constant, so it must form a full URL when combined with it.
        if("".equals(SharedPreferencesUtils.get(LoginActivity.this, "service_ip"))){
            ip = Constant.API_SERVER;
        } else {
            ip = SharedPreferencesUtils.get(LoginActivity.this, "service_ip");
        }
        String url = ip + Constant.SEND_SMS;

        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                Log.e("reqSendSMS", "onSuccess:=== "+ jsonObject);
                Gson gson = new Gson();
                ErrorModel model = gson.fromJson(jsonObject, ErrorModel.class);
                // The countdown starts only when errorcode is 0. 60000 ms total with a 1000 ms
                // tick gives 60 ticks on the send button, and later sends restart the same timer.
                if (model != null && model.getErrorcode() == 0){
                    //倒计时
                    if(mCountDownTimerUtils == null){
                        mCountDownTimerUtils = new CountDownTimerUtils(mSendSMSBtn, 60000, 1000);
                    }
                    mCountDownTimerUtils.start();
                    Toast.makeText(LoginActivity.this, "已发送，请注意查收短信", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // reqSendSMS never shows the dialog, so this only matters if a login request still
                // has it showing.
                getLoadingDialog().destory();
                Toast.makeText(LoginActivity.this, "网络错误，请检查网络后重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void reqRegister(){
        String phoneNum = account.getText().toString().trim();
        String smsCode = mEtSMSCode.getText().toString().trim();

        // This is the value SettingActivity saves under the same key; it may be empty if the user
        // never set one.
        String appCode = SharedPreferencesUtils.get(LoginActivity.this, "businessCode");

        Log.e("LoginActivity", "reqRegister: appCode==="+appCode);

        com.soltetra.anychat.util.json.JSONObject objectData = new com.soltetra.anychat.util.json.JSONObject();
        objectData.put("phoneNumber", phoneNum);
        objectData.put("code", smsCode);
        // appCode is sent only when a business code is stored, so a login without one carries just
        // phoneNumber and code.
        if (!TextUtils.isEmpty(appCode)){
            objectData.put("appCode", appCode);
        }

        String ip;
        if("".equals(SharedPreferencesUtils.get(LoginActivity.this, "service_ip"))){
            ip = Constant.API_SERVER;
        } else {
            ip = SharedPreferencesUtils.get(LoginActivity.this, "service_ip");
        }
        String url = ip + Constant.REGISTER;
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                getLoadingDialog().destory();
                Gson gson = new Gson();
                ErrorModel model = gson.fromJson(jsonObject, ErrorModel.class);
                if (model != null && model.getErrorcode() == 0){

                    // Takes the text between the first and last '.', e.g. "h.p.s" gives "p". The
                    // content needs at least two dots, or the substring bounds are invalid.
                    String token = model.getContent().toString().substring(model.getContent().toString().indexOf(".") + 1, model.getContent().toString().lastIndexOf("."));
                    // The whole token string is stored, not just the decoded middle segment.
                    SharedPreferencesUtils.save(getApplicationContext(), "token", model.getContent().toString());

                    // The decoded JSON must hold a "token_appIds" array and an int
                    // "token_userType". Only the array's first entry is kept as app_id, and the
                    // user type is stored as a string.
                    String ttt = AnyChatBase64AndString.getFromBase64(token);
                    com.soltetra.anychat.util.json.JSONObject tokenObject = new com.soltetra.anychat.util.json.JSONObject(ttt);
                    com.soltetra.anychat.util.json.JSONArray jsonArray = tokenObject.getJSONArray("token_appIds");
                    String appId = jsonArray.getString(0);
                    SharedPreferencesUtils.save(getApplicationContext(), "app_id", appId);
                    int token_userType = tokenObject.getInt("token_userType");
                    SharedPreferencesUtils.save(getApplicationContext(), "token_userType", String.valueOf(token_userType));

                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, MeetingListActivity.class);
                    startActivity(intent);
                    // finish() removes the login screen, so pressing back from the meeting list
                    // does not return here.
                    finish();
                } else {
                    // When the body cannot be parsed or carries no message, a generic
                    // connection-failure text is shown instead.
                    Toast.makeText(LoginActivity.this,
                            model == null || TextUtils.isEmpty(model.getMsg()
                            )?"连接失败。。。。":model.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                getLoadingDialog().destory();
                Toast.makeText(LoginActivity.this, "网络错误，请检查网络后重试！", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Returns the package's versionName, or "" if the package lookup throws.
     */
    private String getVersionCode(Context context){
        PackageManager pm = context.getPackageManager();

        String versionName = "";
        try {
            PackageInfo packageInfo =pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void onDestroy() {
        // The dialog is released before super.onDestroy, and the timer is cancelled so it stops
        // ticking on a button that no longer exists.
        if(mLoadingDialog!=null){
            Log.e("LoginActivity", "onDestroy: mLoadingDialog释放==");
            mLoadingDialog.destory();
            mLoadingDialog = null;
        }
        if(mCountDownTimerUtils!=null){
            mCountDownTimerUtils.cancle();
            mCountDownTimerUtils = null;
        }
        super.onDestroy();
    }
}
