/*
 * Drives a sign-in screen that uses a phone number and an SMS code. onCreate looks up the views,
 * fills the account field from saved preferences, shows the app and SDK versions, and attaches
 * click handlers. Those handlers validate input with the static checkSendCode or checkLogin before
 * posting JSON to the API server. A successful code request starts a countdown on the send button.
 * A successful login stores the token and fields decoded from its middle segment, then opens
 * either the name-setup screen or the main screen and finishes this activity.
 */
package com.alvinor.anychatmeeting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.model.ErrorModel;
import com.alvinor.anychatmeeting.ui.view.dialog.AppLoadingDialog;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtils;
import com.alvinor.anychatmeeting.utils.AppUtils;
import com.alvinor.anychatmeeting.utils.CountDownTimerUtils;
import com.alvinor.anychatmeeting.utils.OkHttpUtils;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.alvinor.anychatmeetingsdk.utils.StringUtils;
import com.alvinor.anychatmeetingsdk.utils.ToastUtils;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.util.AnyChatBase64AndString;
import com.soltetra.anychat.util.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class LoginActivity extends BaseActivity {

    private Context mContext;
    private ImageView login_setting_iv;
    private EditText login_account_et, login_code_et;
    private TextView login_send_code_tv, login_login_tv, login_sdk_version_info_tv;


    /**
     * Created lazily on the first successful code request and reused after that, so later sends
     * restart the same timer; it is cancelled and cleared in onDestroy.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    private AppLoadingDialog appLoadingDialog;

    /**
     * Holds the account read from preferences at start-up; reqLogin declares its own local of the
     * same name and reads the field instead.
     */
    private String loginAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mContext = this;

        // Order matters: initValues and initListener use the views that initViews looks up, so
        // running them first would leave them working on null fields.
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        login_setting_iv = findViewById(R.id.login_setting_iv);
        login_account_et = findViewById(R.id.login_account_et);
        login_code_et = findViewById(R.id.login_code_et);
        login_send_code_tv = findViewById(R.id.login_send_code_tv);
        login_login_tv = findViewById(R.id.login_login_tv);
        login_sdk_version_info_tv = findViewById(R.id.login_sdk_version_info_tv);
    }

    private void initValues() {
        //初始化状态栏
        AppStatusBarUtils.with(this).init();
        //申请应用权限
        requestPermission();
        appLoadingDialog = new AppLoadingDialog(mContext);

        loginAccount = SharedPreferencesUtils.get(this, "login_user_account");
        login_account_et.setText(loginAccount);
        // Places the cursor after the restored text; this relies on get returning a non-null
        // string for the key.
        login_account_et.setSelection(loginAccount.length());

        String sdkVersion = AnyChatSDK.getInstance().getVersionInfo();
        // Rewrites the SDK version string so " Build time:" becomes a comma, e.g. "X Build time:Y"
        // shows as "X,Y"; an empty value shows as "".
        sdkVersion = StringUtils.isEmpty(sdkVersion) ? "" : sdkVersion.replace(" Build time:", ",");
        login_sdk_version_info_tv.setText("App v" + AppUtils.getAppVersionName(mContext) + "(kernel " + sdkVersion + ")");
    }

    private void initListener() {
        //配置信息
        login_setting_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SettingActivity.class));
            }
        });
        //发送短信验证码
        login_send_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkSendCode shows its own toast when it rejects the input, so the click does
                // nothing more when it returns false.
                if (checkSendCode(mContext, login_account_et.getText().toString().trim())) {
                    reqSendCode();
                }
            }
        });
        //登录
        login_login_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin(mContext,
                        login_account_et.getText().toString().trim(),
                        login_code_et.getText().toString().trim())) {

                    appLoadingDialog.showDialog("登录中...");

                    // Both keys get the same trimmed account and are saved before the request is
                    // sent, so they stay stored even if the login then fails.
                    SharedPreferencesUtils.save(mContext, "login_user_account", login_account_et.getText().toString().trim());
                    SharedPreferencesUtils.save(mContext, "login_host_id", login_account_et.getText().toString().trim());

                    reqLogin();
                }
            }
        });
    }


    /**
     * 动态权限申请
     */
    private void requestPermission() {
        // Asks at runtime for storage, camera and microphone access; both result callbacks are
        // empty, so the screen carries on the same way whether access is granted or denied.
        AndPermission.with(this).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO").onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {

            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
            }
        }).start();
    }

    /*请求验证码*/
    private void reqSendCode() {
        JSONObject objectData = new JSONObject();
        objectData.put("phoneNumber", login_account_et.getText().toString().trim());
        //请求接口
        String url = Constant.API_SERVER + Constant.SEND_SMS;
        LogUtils.d("发送短信验证码-请求参数：" + objectData.toString());
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                LogUtils.d("发送短信验证码-请求成功：" + jsonObject.toString());
                Gson gson = new Gson();
                // The response is mapped onto ErrorModel; errorcode 0 counts as success, and any
                // other code shows the server's msg.
                ErrorModel model = gson.fromJson(jsonObject, ErrorModel.class);
                if (model != null && model.getErrorcode() == 0) {
                    if (mCountDownTimerUtils == null) {
                        // 60 * 1000 ms in total with a tick every 1000 ms gives a 60-step
                        // countdown on the send button.
                        mCountDownTimerUtils = new CountDownTimerUtils(login_send_code_tv, 60 * 1000, 1000);
                    }
                    mCountDownTimerUtils.start();
                    ToastUtils.showToast(mContext, "已发送，请注意查收短信");
                } else {
                    ToastUtils.showToast(mContext, model.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.d("发送短信验证码-请求失败：" + e.toString());
                ToastUtils.showToast(mContext, "网络错误，请检查网络后重试！");
            }
        });
    }

    /*登录请求*/
    private void reqLogin() {
        String loginAccount = login_account_et.getText().toString().trim();
        String loginCode = login_code_et.getText().toString().trim();
        // businessCode is optional; appCode is added only when it is non-empty, so the request
        // body has either two or three fields.
        String businessId = SharedPreferencesUtils.get(this, "businessCode");

        JSONObject objectData = new JSONObject();
        objectData.put("phoneNumber", loginAccount);
        objectData.put("code", loginCode);
        if (!TextUtils.isEmpty(businessId)) {
            objectData.put("appCode", businessId);
        }
        //请求接口
        String url = Constant.API_SERVER + Constant.REGISTER;
        LogUtils.d("登录-请求参数：" + objectData.toString());
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                //响应中含有token，不写入日志
                LogUtils.d("登录-请求成功");
                // Cancelled before the result is checked, so the dialog closes on every success
                // response whether or not errorcode is 0.
                appLoadingDialog.cancelDialog();

                Gson gson = new Gson();
                ErrorModel model = gson.fromJson(jsonObject, ErrorModel.class);
                if (model != null && model.getErrorcode() == 0) {
                    //保存登录信息到sp
                    SharedPreferencesUtils.save(mContext, "token", model.getContent().toString());
                    //取token中两个"."之间的部分
                    String subContent = model.getContent().toString().substring(model.getContent().toString().indexOf(".") + 1, model.getContent().toString().lastIndexOf("."));

                    // The middle segment is Base64-decoded into a JSON string, and its
                    // token_appIds array and token_userType field are read below.
                    String convertContent = AnyChatBase64AndString.getFromBase64(subContent);
                    LogUtils.d("subContent base64转换后得到：" + convertContent);

                    JSONObject jsonObject1 = new JSONObject(convertContent);
                    // Only the first entry of token_appIds is kept as the app id.
                    String appId = jsonObject1.getJSONArray("token_appIds").getString(0);
                    LogUtils.d("登录成功后获取的appId:" + appId);
                    SharedPreferencesUtils.save(mContext, "app_id", appId);

                    //保存 用户类型
                    int token_userType = jsonObject1.getInt("token_userType");
                    SharedPreferencesUtils.save(mContext, "token_userType", String.valueOf(token_userType));

                    Intent intent = new Intent();
                    // A stored MyselfName decides where to go next: without one the user goes to
                    // SetUserNameActivity with an extra naming this screen as the caller,
                    // otherwise straight to MainActivity.
                    if (TextUtils.isEmpty(SharedPreferencesUtils.get(mContext, "MyselfName"))) {
                        intent.putExtra("SetUserNameActivity", "LoginActivity");
                        intent.setClass(LoginActivity.this, SetUserNameActivity.class);
                    } else {
                        intent.setClass(LoginActivity.this, MainActivity.class);
                    }
                    startActivity(intent);
                    // Finishing removes the login screen from the back stack after either
                    // navigation.
                    LoginActivity.this.finish();
                } else {
                    ToastUtils.showToast(mContext, TextUtils.isEmpty(model.getMsg()) ? "连接失败。。。。" : model.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.d("登录-请求失败：" + e.toString());
                appLoadingDialog.cancelDialog();
                ToastUtils.showToast(mContext, "网络错误，请检查网络后重试！");
            }
        });
    }

    /*发送验证码校验*/
    public static boolean checkSendCode(Context mContext, String account) {
        // An empty account and an account shorter than 11 characters each show a toast and fall
        // through to false; a length of 11 or more passes, e.g. "13800138000" returns true.
        if (StringUtils.isEmpty(account)) {
            ToastUtils.showToast(mContext, "账号不能为空！");
        } else {
            if (account.length() >= 11) {
                return true;
            } else {
                ToastUtils.showToast(mContext, "账号必须11位数字！");
            }
        }
        return false;
    }

    /*登录校验*/
    public static boolean checkLogin(Context mContext, String account, String code) {
        // The rules are checked in order: empty account, account shorter than 11, empty code. Only
        // the first rule that fails shows its toast, e.g. a 10-character account with an empty
        // code reports only the length message.
        if (StringUtils.isEmpty(account)) {
            ToastUtils.showToast(mContext, "请输入手机号码！");
        } else {
            if (account.length() < 11) {
                ToastUtils.showToast(mContext, "账号必须11位数字！");
            } else if (StringUtils.isEmpty(code)) {
                ToastUtils.showToast(mContext, "短信验证码不能为空！");
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer ticks on the send button after the screen is gone,
        // and clears the field.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancle();
            mCountDownTimerUtils = null;
        }
        super.onDestroy();
    }

}
