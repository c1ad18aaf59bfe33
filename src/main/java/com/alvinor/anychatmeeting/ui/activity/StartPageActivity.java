/*
 * Splash screen that runs app start-up: it picks a splash image by screen shape, asks once for
 * privacy consent, checks the server for a newer app version and then routes to the guide, login,
 * name-setting or main screen. onCreate calls showDialog when the "privacyPolicyAndUserAgreement"
 * preference is empty and calls reqAppVersion directly otherwise. Accepting consent saves that
 * preference and then calls reqAppVersion. reqAppVersion uses compareVersions to check the server
 * version against the installed versionName. It then either shows an UpdateDialog or calls
 * toLoginActivity, which hands off to goLoginPage after a delay.
 */
package com.alvinor.anychatmeeting.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.model.AppVersionInfo;
import com.alvinor.anychatmeeting.model.MeetingListInfo;
import com.alvinor.anychatmeeting.ui.view.dialog.CommonDialog;
import com.alvinor.anychatmeeting.ui.view.dialog.UpdateDialog;
import com.alvinor.anychatmeeting.utils.OkHttpUtils;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 启动页
 */
public class StartPageActivity extends BaseActivity {
    private String TAG = "StartPageActivity";
    private ImageView mIvStart; // 背景视图
    private MeetingListInfo meetingInfo;

    /**
     * Consent dialog built by showDialog. It is kept so that a repeat call reuses it and first
     * cancels an instance that is still showing.
     */
    private Dialog mDialog;
    private CommonDialog mCommonDialog;

    /**
     * Gets the shared CommonDialog instance the first time it is needed. onDestroy releases it
     * through destory and clears the field.
     */
    private CommonDialog getDialog() {
        if (mCommonDialog == null) {
            mCommonDialog = CommonDialog.getInstance();
        }

        return mCommonDialog;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 启动页被带到前台时直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Returning right after finish stops the rest of onCreate from running for this extra
            // instance, including setContentView, the consent dialog and the version request.
            finish();
            return;
        }

        //全屏显示，隐藏状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // On Android P and later the window may draw into the display cutout along the short
        // edges, so the full-screen splash also covers that area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        setContentView(R.layout.activity_start_page);
        mIvStart = (ImageView) findViewById(R.id.start_image_view);


        //按屏幕宽高比选择启动图
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        // This is integer division. A 1080x2400 screen gives 2400 / 1080 = 2 and uses
        // start_page_pic. A 1080x1920 screen gives 1, and a square or landscape screen gives 1 or
        // 0; all of these use start_page_pic_1080.
        if (height / width > 1) {
            mIvStart.setBackground(ContextCompat.getDrawable(this, R.mipmap.start_page_pic));
        } else {
            mIvStart.setBackground(ContextCompat.getDrawable(this, R.mipmap.start_page_pic_1080));
        }

        // Once accepted, consent is stored as a non-empty string, so any saved value skips the
        // dialog. Until then the version check waits for the accept button in showDialog.
        if (TextUtils.isEmpty(SharedPreferencesUtils.get(this, "privacyPolicyAndUserAgreement"))) {
            showDialog();
        } else {
            reqAppVersion();
        }


    }


    /**
     * Posts the installed version name to the app-version endpoint and uses the reply to choose
     * between an update dialog and normal routing. A reply with no newer version and a network
     * failure both lead to toLoginActivity, so start-up goes on even when the server cannot be
     * reached.
     */
    private void reqAppVersion() {
        String url;
        // A non-empty saved "service_ip" replaces Constant.API_SERVER as the base address.
        // Constant.GET_DEFAULT_APP_VERSION is appended in both cases.
        if ("".equals(SharedPreferencesUtils.get(this, "service_ip"))) {
            url = Constant.API_SERVER + Constant.GET_DEFAULT_APP_VERSION;
        } else {
            url = SharedPreferencesUtils.get(this, "service_ip") + Constant.GET_DEFAULT_APP_VERSION;
        }
        JsonObject objectData = new JsonObject();
        // The body carries the installed versionName, which is "" if the package lookup fails,
        // plus a fixed useTypeCode string.
        objectData.addProperty("version", getVersionCode(this));
        objectData.addProperty("useTypeCode", "Android_PGY");
        LogUtils.d("apk版本信息-接口请求：" + objectData.toString());
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                Log.e(TAG, "onSuccess:=== " + jsonObject.toString());
                Gson gson = new Gson();
                // Gson maps the reply object onto AppVersionInfo. The fields read below are
                // errorcode and, under content.data, version, updateStrategy, describes and
                // downLoadUrl.
                AppVersionInfo versionInfo = gson.fromJson(jsonObject, AppVersionInfo.class);

                // A null versionInfo, content, data or version goes on to toLoginActivity as well.
                if (versionInfo != null) {
                    // A non-zero errorcode is handled like "no update" and goes straight to
                    // routing.
                    if (versionInfo.getErrorcode() == 0) {
                        if (versionInfo.getContent() != null && versionInfo.getContent().getData() != null && versionInfo.getContent().getData().getVersion() != null) {
                            if (!TextUtils.isEmpty(versionInfo.getContent().getData().getVersion())) {
                                String version = versionInfo.getContent().getData().getVersion();  //拿到的新版本
                                // The server version is passed first, so this is true only when
                                // the server is strictly newer, for example "1.3.0" against the
                                // installed "1.2.9". Equal versions skip the dialog.
                                if (compareVersions(version, getVersionCode(StartPageActivity.this))) {
                                    // Any strategy other than 0 or 1 shows no dialog and goes on
                                    // to toLoginActivity.
                                    if (versionInfo.getContent().getData().getUpdateStrategy() == 0) {  // 0强制更新，不能取消
                                        // 开启弹窗
                                        UpdateDialog updateDialog = new UpdateDialog(StartPageActivity.this);
                                        // Forced update: the dialog is not cancelable and only the
                                        // single-submit listener is set. Its handler opens the
                                        // download link and finishes this activity, so routing
                                        // never runs on this path.
                                        updateDialog.setCancelable(false);
                                        updateDialog.setUpdateState(true);
                                        updateDialog.setMessage(versionInfo.getContent().getData().getDescribes());
                                        updateDialog.setVersion(versionInfo.getContent().getData().getVersion());
                                        //重写更新按钮
                                        updateDialog.setSingelOnSubmitListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                LogUtils.d("更新地址：" + versionInfo.getContent().getData().getDownLoadUrl());
                                                Intent intent = new Intent();
                                                // ACTION_VIEW with the parsed download URL passes
                                                // the link to whichever app handles it. Finishing
                                                // right after leaves the user outside the app until
                                                // it is launched again.
                                                intent.setAction("android.intent.action.VIEW");
                                                Uri contentUrl = Uri.parse(versionInfo.getContent().getData().getDownLoadUrl());
                                                intent.setData(contentUrl);
                                                startActivity(intent);
                                                finish();
                                                updateDialog.dismiss();
                                            }
                                        });
                                        updateDialog.show();
                                    } else if (versionInfo.getContent().getData().getUpdateStrategy() == 1) { // 1 可以软更新 可以取消
                                        // 开启弹窗
                                        UpdateDialog updateDialog = new UpdateDialog(StartPageActivity.this);
                                        // Optional update: the submit button opens the download
                                        // link and finishes this activity. The cancel button
                                        // dismisses the dialog and goes on with normal routing.
                                        updateDialog.setCancelable(false);
                                        updateDialog.setUpdateState(false);
                                        updateDialog.setMessage(versionInfo.getContent().getData().getDescribes());
                                        updateDialog.setVersion(versionInfo.getContent().getData().getVersion());
                                        updateDialog.setOnSubmitListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                Uri contentUrl = Uri.parse(versionInfo.getContent().getData().getDownLoadUrl());
                                                intent.setData(contentUrl);
                                                startActivity(intent);
                                                updateDialog.dismiss();
                                                finish();
                                            }
                                        });
                                        //点击取消
                                        updateDialog.setOnCancelListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                updateDialog.dismiss();
                                                toLoginActivity();
                                            }
                                        });

                                        updateDialog.show();
                                    } else {
                                        toLoginActivity();
                                    }
                                } else {
                                    toLoginActivity();
                                }
                            } else {
                                toLoginActivity();
                            }
                        } else {
                            toLoginActivity();
                        }
                    } else {
                        toLoginActivity();
                    }
                } else {
                    toLoginActivity();
                }

            }

            @Override
            public void onFailure(Exception e) {
                toLoginActivity();
            }
        });
    }

    /**
     * Routes the user after the version check. If the "first_open" flag reads false,
     * WelcomeGuideActivity opens at once. Otherwise a worker thread waits one second and posts
     * goLoginPage back with runOnUiThread, so the screen switch happens on the UI thread.
     */
    private void toLoginActivity() {
        boolean isFirstOpen = SharedPreferencesUtils.getBoolean(this, "first_open");
        if (!isFirstOpen) { //程序第一次运行
            Intent intent = new Intent(this, WelcomeGuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            //延时一秒进入正常界面
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt only cuts the wait short; goLoginPage is still posted.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            goLoginPage();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * 跳转到 登录页
     */
    private void goLoginPage() {
        // 根据保存的账号和appId直接跳转到主页
        if (!TextUtils.isEmpty(SharedPreferencesUtils.get(this, "login_user_account")) && !TextUtils.isEmpty(SharedPreferencesUtils.get(this, "app_id"))) {
            // The shortcut past the login screen needs both a saved account and a saved app_id. If
            // either is missing, LoginActivity opens instead.
            Intent intent = new Intent();

            // 未设置用户名时先进入用户名设置页
            if (TextUtils.isEmpty(SharedPreferencesUtils.get(this, "MyselfName"))) {
                // With this extra present, SetUserNameActivity hides its back button and opens
                // MainActivity after saving instead of returning a result.
                intent.putExtra("SetUserNameActivity", "LoginActivity");
                intent.setClass(this, SetUserNameActivity.class);
            } else {
                intent.setClass(this, MainActivity.class);
            }
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        }
        // Every branch finishes here, which removes the splash from the back stack, so pressing
        // back on the next screen does not return to it.
        finish();
    }


    //获取版本名称
    private String getVersionCode(Context context) {
        // Returns versionName, the dotted string that compareVersions splits. A failed lookup
        // returns "", which compareVersions treats as no update.
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    //比较版本名称
    public static boolean compareVersions(String v1, String v2) {
        if (TextUtils.equals(v1, "") || TextUtils.equals(v2, "")) {
            return false;
        }
        // 分割版本号
        String[] str1 = v1.split("\\.");   // 拿到版本号
        String[] str2 = v2.split("\\.");
        // Equal lengths: the first part that differs decides. For example, "1.10.0" against
        // "1.9.5" is true because 10 > 9. If every part is equal, the loop ends and the result is
        // false.
        if (str1.length == str2.length) {
            for (int index = 0; index < str1.length; index++) {
                //如果转换成整数之后大于
                if (Integer.parseInt(str1[index]) > Integer.parseInt(str2[index])) {
                    return true;
                    //如果转换成整数之后小于
                } else if (Integer.parseInt(str1[index]) < Integer.parseInt(str2[index])) {
                    return false;
                } else {
                    //相等 情况下 继续比较下一个
                    int one = Integer.parseInt(str1[index]);
                    int two = Integer.parseInt(str2[index]);
                }
            }
        } else if (str1.length > str2.length) {  // 长度不相同的话 取较小的值进行比较
            for (int index = 0; index < str2.length; index++) {
                if (Integer.parseInt(str1[index]) > Integer.parseInt(str2[index])) {
                    return true;
                } else if (Integer.parseInt(str1[index]) < Integer.parseInt(str2[index])) {
                    return false;
                }
                if (Integer.parseInt(str1[index]) == Integer.parseInt(str2[index])) {
                    if (str2.length == 1 || index != str2.length - 1) {
                        continue;
                    } else {
                        // 较长版本号多出的部分不全为0时更新
                        for (int i = index + 1; i < str1.length; i++) {
                            if (Integer.parseInt(str1[i]) != 0) {
                                return true;
                            } else if (i != str1.length - 1) {
                                continue;
                            } else {
                                return false;
                            }
                        }
                    }
                }
            }
        } else {
            // v1 shorter: only v1's parts are compared, and an equal prefix returns false. So
            // "1.2" against "1.2.5" and "1.2" against "1.2.0" both give false.
            for (int index = 0; index < str1.length; index++) {
                if (Integer.parseInt(str1[index]) > Integer.parseInt(str2[index])) {
                    return true;
                } else if (Integer.parseInt(str1[index]) < Integer.parseInt(str2[index])) {
                    return false;
                }
                if (Integer.parseInt(str1[index]) == Integer.parseInt(str2[index])) {
                    if (str1.length == 1 || index != str1.length - 1) {
                        continue;
                    } else {
                        return false;
                    }
                }

            }
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        // Releases the CommonDialog only if getDialog created one. The consent dialog and any
        // UpdateDialog are not touched here.
        if (mCommonDialog != null) {
            mCommonDialog.destory();
            mCommonDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Builds and shows the consent dialog. Its text is one TextView made of a plain intro followed
     * by seven appended pieces. Only four of those pieces are clickable spans: the first two are
     * styled black and do nothing when tapped, and the last two are blue and open WebViewActivity
     * with type 1 or 2.
     */
    public void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.CommonDialog);
        } else {
            // On a repeat call, a dialog that is still showing is cancelled before its content
            // view is replaced.
            if (mDialog.isShowing()) {
                mDialog.cancel();
            }
        }
        // Neither back nor a touch outside closes the dialog, so the user has to press one of its
        // two buttons.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.privacy_policy_and_user_agreement_layout, null);
        TextView commonTitleView = view.findViewById(R.id.common_title_view);
        TextView commonContentView = view.findViewById(R.id.common_content_view);
        TextView commonBottomDoubleView = view.findViewById(R.id.common_btn_ok);
        TextView commonBottomOneView = view.findViewById(R.id.common_btn_cancel);

        commonTitleView.setVisibility(View.VISIBLE);
        commonTitleView.setText("用户协议及隐私条款");

        commonContentView.setVisibility(View.VISIBLE);
        commonContentView.setText("请你务必谨慎阅读，充分理解“用户协议”和“隐私政策”各条款，包括但不限于: 为了向你提供即时通讯，音视频通信等服务，我们需要收集你的设备信息，操作日志等个人信息。你可阅读");

        //设置黑色
        SpannableString spanBlackUserAgreement = new SpannableString("《用户协议》");
        //获取对应这段文字的样式
        spanBlackUserAgreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // This span and the next black one only recolour their text and remove the
                // underline; their onClick bodies are empty.
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(false);
            }

        }, 0, spanBlackUserAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableString spanStrAnd1 = new SpannableString("和");

        SpannableString spanBlackPrivacyPolicy = new SpannableString("《隐私策略》");
        //获取对应这段文字的样式
        spanBlackPrivacyPolicy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(false);
            }

        }, 0, spanBlackPrivacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spanStrMsg = new SpannableString("了解详细信息。如你同意，请点击“同意”开始接受我们的服务。\n" +
                "\n" +
                "查看完整版");

        SpannableString spanStrClick = new SpannableString("《用户协议》");
        //获取对应这段文字的样式
        spanStrClick.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                intent.putExtra("web_activity_type",1);
                intent.setClass(StartPageActivity.this, WebViewActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Blue marks the two links that actually open a page.
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }

        }, 0, spanStrClick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spanStrAnd = new SpannableString("及");

        SpannableString spanStrClick1 = new SpannableString("《隐私政策》");
        //获取对应这段文字的样式
        spanStrClick1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent1 = new Intent();
                intent1.putExtra("web_activity_type",2);
                intent1.setClass(StartPageActivity.this, WebViewActivity.class);
                startActivity(intent1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }

        }, 0, spanStrClick1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        commonContentView.append(spanBlackUserAgreement);
        commonContentView.append(spanStrAnd1);
        commonContentView.append(spanBlackPrivacyPolicy);
        commonContentView.append(spanStrMsg);
        commonContentView.append(spanStrClick);
        commonContentView.append(spanStrAnd);
        commonContentView.append(spanStrClick1);


        commonContentView.setMovementMethod(LinkMovementMethod.getInstance());  //一定要写 否则不可以点击

        // The view with id common_btn_ok declines. It closes the dialog and finishes the splash
        // without saving consent, so the dialog appears again on the next launch. It acts only
        // while the dialog is showing.
        commonBottomDoubleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.cancel();
                    finish();
                }
            }
        });

        // The view with id common_btn_cancel accepts. It saves consent as a fixed non-empty
        // string, which onCreate checks on later launches, and then starts the version request.
        commonBottomOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.cancel();
                }
                SharedPreferencesUtils.save(StartPageActivity.this, "privacyPolicyAndUserAgreement", "PRIVACY_POLICY_AND_USER_AGREEMENT");
                reqAppVersion();
            }
        });



        mDialog.setContentView(view);
        mDialog.show();

    }

}
