/*
 * Splash screen that asks a server whether a newer app release exists and then routes the user
 * onward. onCreate posts the installed versionName to the version endpoint. The callback parses
 * the reply, compares the offered version with compareVersions, and either shows a forced or an
 * optional update dialog or calls toLoginActivity. toLoginActivity waits two seconds on a worker
 * thread, then runs goLoginPage on the UI thread, which picks the meeting list or the login screen
 * from saved preferences and finishes the splash. Every path that does not open a download link
 * ends in toLoginActivity, including a network failure.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.config.Constant;
import com.alvinor.anychatmeetingsdk.model.AppVersionInfo;
import com.alvinor.anychatmeetingsdk.model.MeetingListInfo;
import com.alvinor.anychatmeetingsdk.ui.view.dialog.CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.dialog.UpdateDialog;
import com.alvinor.anychatmeetingsdk.utils.OkHttpUtils;
import com.alvinor.anychatmeetingsdk.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class StartPageActivity extends BaseActivity {
    private MeetingListInfo meetingInfo;
    private String TAG = "StartPageActivity";
    /**
     * Created lazily by getDialog and released in onDestroy; stays null unless getDialog has run.
     */
    private CommonDialog mCommonDialog;

    private CommonDialog getDialog() {
        if (mCommonDialog == null) {
            mCommonDialog = CommonDialog.getInstance();
        }
        return mCommonDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the launch only brought
        // an existing task forward, so the splash closes at once without inflating its layout or
        // repeating the version request.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Hides the status bar for the splash before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start_page);
        // The version request starts every forward navigation from this screen; without it the
        // activity would stay on the splash.
        reqAppVersion();
    }

    /**
     * @Description 请求版本更新信息
     */
    private void reqAppVersion() {
        String ip = "";
        // A stored server address overrides the built-in one; only a stored value equal to the
        // empty string falls back to Constant.API_SERVER.
        if ("".equals(SharedPreferencesUtils.get(StartPageActivity.this, "service_ip"))) {
            ip = Constant.API_SERVER;
        } else {
            ip = SharedPreferencesUtils.get(StartPageActivity.this, "service_ip");
        }
        String url = ip + Constant.GET_DEFAULT_APP_VERSION;
        JsonObject objectData = new JsonObject();
        // The "version" field carries the package versionName returned by getVersionCode, for
        // example "1.2.3", not the numeric version code.
        objectData.addProperty("version", getVersionCode(this));
        objectData.addProperty("useTypeCode", "Android_PGY");
        Log.e(TAG, "reqAppVersion: " + objectData.toString());
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                Log.e(TAG, "onSuccess:=== " + jsonObject.toString());
                Gson gson = new Gson();
                // Gson maps the reply object onto AppVersionInfo. Each nested level is checked
                // before use, so a reply missing content, data or version falls through to the
                // login route.
                AppVersionInfo versionInfo = gson.fromJson(jsonObject, AppVersionInfo.class);
                if (versionInfo != null) {
                    if (versionInfo.getErrorcode() == 0) {
                        if (versionInfo.getContent() != null && versionInfo.getContent().getData() != null && versionInfo.getContent().getData().getVersion() != null) {
                            if (!TextUtils.isEmpty(versionInfo.getContent().getData().getVersion())) {
                                String version = versionInfo.getContent().getData().getVersion();
                                // compareVersions(server, installed) is true only when the server
                                // version is strictly newer; for example "1.3.0" against an
                                // installed "1.2.9" gives true and the dialog branch runs.
                                if (compareVersions(version, getVersionCode(StartPageActivity.this))) {
                                    // Update strategy 0 is a forced update: the dialog cannot be
                                    // cancelled and has a single button, so the user can only
                                    // leave through the download link.
                                    if (versionInfo.getContent().getData().getUpdateStrategy() == 0) {
                                        UpdateDialog updateDialog = new UpdateDialog(StartPageActivity.this);
                                        updateDialog.setCancelable(false);
                                        updateDialog.setUpdateState(true);
                                        updateDialog.setMessage(versionInfo.getContent().getData().getDescribes());
                                        updateDialog.setVersion(versionInfo.getContent().getData().getVersion());
                                        updateDialog.setSingelOnSubmitListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //强制更新
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                Uri content_url = Uri.parse(versionInfo.getContent().getData().getDownLoadUrl());
                                                intent.setData(content_url);
                                                // Opens the download URL with whatever app handles
                                                // ACTION_VIEW, then finishes the splash so the
                                                // installed version does not continue.
                                                startActivity(intent);
                                                finish();
                                                updateDialog.dismiss();
                                            }
                                        });
                                        updateDialog.show();
                                    } else if (versionInfo.getContent().getData().getUpdateStrategy() == 1) {
                                        UpdateDialog updateDialog = new UpdateDialog(StartPageActivity.this);
                                        updateDialog.setCancelable(false);
                                        updateDialog.setUpdateState(false);
                                        updateDialog.setMessage(versionInfo.getContent().getData().getDescribes());
                                        updateDialog.setVersion(versionInfo.getContent().getData().getVersion());
                                        updateDialog.setOnSubmitListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                Uri content_url = Uri.parse(versionInfo.getContent().getData().getDownLoadUrl());
                                                intent.setData(content_url);
                                                startActivity(intent);
                                                finish();
                                                updateDialog.dismiss();
                                            }
                                        });
                                        updateDialog.setOnCancelListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                toLoginActivity();
                                                updateDialog.dismiss();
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
     * Keeps the splash visible for about two seconds before navigating. The sleep runs on a new
     * worker thread so the UI thread is not blocked, and the navigation is posted back with
     * runOnUiThread. An interrupt only prints the stack trace and navigates early.
     */
    private void toLoginActivity() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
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

    /**
     * Both "login_user_account" and "app_id" must be non-empty in preferences to skip login and
     * open the meeting list; if either is missing or empty, the login screen opens. finish() runs
     * in both cases, so the splash leaves the back stack.
     */
    private void goLoginPage() {
        if (!TextUtils.isEmpty(SharedPreferencesUtils.get(StartPageActivity.this, "login_user_account")) &&
                !TextUtils.isEmpty(SharedPreferencesUtils.get(StartPageActivity.this, "app_id"))) {
            Intent intent = new Intent();
            intent.setClass(StartPageActivity.this, MeetingListActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(StartPageActivity.this, LoginActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 获取版本号
     */
    private String getVersionCode(Context context) {
        // Despite the method name, this returns the package versionName string. On
        // NameNotFoundException it returns "", which compareVersions treats as not newer.
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private boolean compareVersion(String serviceVersion, String appVersion) {
        boolean isUpgrade = true;
        if (serviceVersion.contains(".") && appVersion.contains(".")) {
            String[] serviceVersionList = serviceVersion.split("[.]");
            String[] appVersionList = appVersion.split("[.]");
            if (serviceVersionList.length > 0 && appVersionList.length > 0) {
                for (int i = 0; i < serviceVersionList.length; i++) {
                    if (Integer.valueOf(appVersionList[i]) > Integer.valueOf(serviceVersionList[i])) {
                        return false;
                    }
                }
            }

        } else {
            return true;
        }
        return isUpgrade;
    }

    /**
     * Returns true only when v1 is strictly newer than v2, comparing dot-separated parts as
     * integers from left to right; an empty argument gives false. With equal part counts, the
     * first differing part decides, and identical strings give false. When v1 has more parts and
     * the shared prefix is equal, v1 is newer only if a trailing part is non-zero: "1.2.1" against
     * "1.2" is true, while "1.2.0" against "1.2" is false.
     */
    public static boolean compareVersions(String v1, String v2) {
        if (TextUtils.equals(v1, "") || TextUtils.equals(v2, "")) {
            return false;
        }
        String[] v1Parts = v1.split("\\."); // 注意此处为正则匹配，不能用.
        String[] v2Parts = v2.split("\\."); // 注意此处为正则匹配，不能用.

        if (v1Parts.length == v2Parts.length) {
            for (int i = 0; i < v1Parts.length; ++i) {
                if (Integer.parseInt(v1Parts[i]) > Integer.parseInt(v2Parts[i])) {
                    return true;
                } else if (Integer.parseInt(v1Parts[i]) < Integer.parseInt(v2Parts[i])) {
                    return false;
                }
            }
        } else {
            if (v1Parts.length > v2Parts.length) {
                for (int i = 0; i < v2Parts.length; ++i) {
                    if (Integer.parseInt(v1Parts[i]) > Integer.parseInt(v2Parts[i])) {
                        return true;
                    } else if (Integer.parseInt(v1Parts[i]) < Integer.parseInt(v2Parts[i])) {
                        return false;
                    } else {
                        // v1's extra parts are inspected only on the last shared part, and only
                        // when v2 has more than one part. When v2 is a single number, as in "2.1"
                        // against "2", the loop ends and the method returns false.
                        if (v2Parts.length != 1 && i == v2Parts.length - 1) {
                            for (int j = i + 1; j < v1Parts.length; j++) {
                                if (Integer.parseInt(v1Parts[j]) != 0) {
                                    return true;
                                } else {
                                    if (j == v1Parts.length - 1) {
                                        return false;
                                    }
                                }
                            }
                            return true;
                        }
                    }
                }
            } else {
                for (int i = 0; i < v1Parts.length; ++i) {
                    if (Integer.parseInt(v1Parts[i]) > Integer.parseInt(v2Parts[i])) {
                        return true;
                    } else if (Integer.parseInt(v1Parts[i]) < Integer.parseInt(v2Parts[i])) {
                        return false;
                    } else {
                        // When v2 has more parts and the shared prefix matches, v1 is never newer:
                        // "1.2" against "1.2.5" gives false here.
                        if (v1Parts.length != 1 && i == v1Parts.length - 1) {
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // mCommonDialog is non-null only if getDialog was called. destory is called and the
        // reference cleared before the superclass teardown.
        if (mCommonDialog != null) {
            mCommonDialog.destory();
            mCommonDialog = null;
        }
        super.onDestroy();
    }
}
