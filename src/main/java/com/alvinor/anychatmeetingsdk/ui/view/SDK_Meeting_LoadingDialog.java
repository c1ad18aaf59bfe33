/*
 * Shows a single process-wide loading dialog with an optional tip message, reusing one Dialog
 * across calls and swapping in a newly inflated view each time. getInstance hands out the shared
 * object, showDialog builds or reuses the Dialog and fills the tip, setTipTextView updates the tip
 * of the latest view, and destory drops both the Dialog and the shared instance.
 */
package com.alvinor.anychatmeetingsdk.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.utils.StringUtils;

/**
 * 等待对话框
 */
public class SDK_Meeting_LoadingDialog {
    private Dialog mDialog;
    private TextView tipTextView;
    private static volatile SDK_Meeting_LoadingDialog mInstance = null;

    /**
     * 获取等待对话框的唯一实例
     *
     * @return 等待对话框的唯一实例
     */
    public static SDK_Meeting_LoadingDialog getInstance() {
        if (mInstance == null) {
            synchronized (SDK_Meeting_LoadingDialog.class) {
                if (mInstance == null) {
                    mInstance = new SDK_Meeting_LoadingDialog();
                }
            }
        }
        return mInstance;
    }

    /**
     * 显示等待对话框
     *
     * @param activity context
     */
    public void showDialog(Context activity, String msg) {
        // Defaults to a dialog that the back key can cancel.
        showDialog(activity, msg, true);
    }

    /**
     * Does nothing before the first showDialog. A non-empty text makes a hidden tip visible; an
     * empty text leaves the visibility unchanged.
     */
    public void setTipTextView(String tipStr) {
        if (tipTextView != null) {
            if (!StringUtils.isNullOrEmpty(tipStr)) {
                tipTextView.setVisibility(View.VISIBLE);
            }
            tipTextView.setText(tipStr);
        }
    }

    /**
     * 显示等待对话框
     *
     * @param context  context
     * @param isCancel 是否可以取消
     */
    public void showDialog(Context context, String msg, boolean isCancel) {
        // Cancelability and outside-touch settings are applied only when the Dialog is created, so
        // a later isCancel value has no effect until destory clears the Dialog.
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.sdk_meeting_RoundDialogStyle);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(isCancel);
        } else {
            if (mDialog.isShowing()) {
                mDialog.cancel();
            }
        }

        View view = LayoutInflater.from(context).inflate(R.layout.sdk_meeting_view_round_dialog, null);
        tipTextView = (TextView) view.findViewById(R.id.tip_view);

        if (!StringUtils.isNullOrEmpty(msg)) {
            tipTextView.setText(StringUtils.getNotNullString(msg));
        } else {
            tipTextView.setVisibility(View.GONE);
        }

        mDialog.setContentView(view);

        // Showing is skipped while the owning activity is finishing, and the content is still
        // replaced.
        if (!getActivity(context).isFinishing()) {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    // 沿 ContextWrapper 链向下查找所属的 Activity
    private Activity getActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    /**
     * 销毁等待对话框
     */
    public void destory() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        if (mInstance != null) {
            mInstance = null;
        }
    }
}
