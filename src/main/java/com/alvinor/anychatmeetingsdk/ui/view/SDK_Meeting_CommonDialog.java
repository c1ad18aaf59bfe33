/*
 * Shows one modal dialog at a time in one of five styles: a plain message with two buttons, a
 * single-button confirmation, a password entry, a page-jump entry or a whiteboard-creation panel.
 * All five panels sit in a single inflated layout, and the chosen style decides which panel is
 * visible. Each public show method resets the three stay-open flags, sets the one it needs and
 * funnels into the nine-argument showDialog, which stores the listener and rebuilds the content
 * view. Button clicks come back through onClick, which maps each button id to the confirm or
 * cancel callback and closes the dialog unless a stay-open flag is set. The shared instance, the
 * Dialog and the listener are process-wide state, so each show call replaces the listener of any
 * earlier one.
 */
package com.alvinor.anychatmeetingsdk.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.utils.StringUtils;

/**
 * 通用对话框
 */
public class SDK_Meeting_CommonDialog implements View.OnClickListener {
    private static final String TAG = "CommonDialog";
    /**
     * Style codes accepted by the nine-argument showDialog; any other value matches no branch, so
     * every panel keeps the visibility the layout gives it.
     */
    public static final int DIALOG_STYLE_DEFAULT = 1;
    public static final int DIALOG_CONFIRM = 4;
    public static final int DIALOG_CHANGE_PASSWORD = 5;
    public static final int DIALOG_PAGE_SKIPPING = 6;
    public static final int WHITE_BOARD_CREATE = 7;

    /**
     * Public so callers can read the entered text, for example in their confirm callback. Each
     * showDialog call points these at the views of the freshly inflated layout, so a reference
     * kept from an earlier call points at a replaced view.
     */
    public EditText passwordEditText;
    public EditText skippingPageEditText;
    public EditText whiteBoardName;
    private Dialog mDialog;
    /**
     * When a flag is true, onClick leaves the dialog open after calling the listener, and the
     * caller closes it with cancelDialog, which also clears all three flags.
     */
    private boolean isChangePassWord = false;
    private boolean isSkippingPage = false;
    private boolean isWhiteBoardCreate = false;
    /**
     * Listener of the most recent show call; every button click of the current content goes to it.
     */
    private ConfirmListener mConfirmListener;


    /**
     * Lazily created shared instance; volatile together with the synchronized double check in
     * getInstance makes a fully built instance visible to other threads. destory clears it, so the
     * next getInstance builds a new one.
     */
    private static volatile SDK_Meeting_CommonDialog mInstance = null;

    /**
     * 获取通用对话框的唯一实例
     *
     * @return 通用对话框的唯一实例
     */
    public static SDK_Meeting_CommonDialog getInstance() {
        if (mInstance == null) {
            synchronized (SDK_Meeting_CommonDialog.class) {
                if (mInstance == null) {
                    mInstance = new SDK_Meeting_CommonDialog();
                }
            }
        }
        return mInstance;
    }

    /**
     * False before the first show and after destory, because mDialog is null then.
     */
    public boolean isDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * 显示对话框
     *
     * @param context         context
     * @param contentStr      显示内容
     * @param onConfirmListener 按钮的点击回调
     */
    public void showDialog(Context context, String title, String contentStr, ConfirmListener onConfirmListener) {
        // Clears all three flags so a plain message dialog closes on any button, whatever the
        // previous dialog left set.
        isWhiteBoardCreate = false;
        isSkippingPage = false;
        isChangePassWord = false;
        // Empty button texts keep the layout's default labels, because the default branch only
        // overwrites a label when its text is non-empty.
        showDialog(context, DIALOG_STYLE_DEFAULT, 0, title, contentStr, "", "", "", onConfirmListener);
    }

    /**
     * 显示对话框
     *
     * @param context         context
     * @param contentStr      显示内容
     * @param leftBtnText     左按钮显示的文字
     * @param rightBtnText    右按钮显示的文字
     * @param onConfirmListener 按钮的点击回调
     */
    public void showDialog(Context context, String title, String contentStr, String leftBtnText,
                           String rightBtnText, ConfirmListener onConfirmListener) {
        isWhiteBoardCreate = false;
        isSkippingPage = false;
        isChangePassWord = false;
        showDialog(context, DIALOG_STYLE_DEFAULT, 0, title, contentStr, leftBtnText, rightBtnText, "", onConfirmListener);
    }

    /**
     * 显示修改密码dialog
     *
     * @param context         context
     * @param onConfirmListener 按钮的点击回调
     */
    public void showChangePassWordDialog(Context context, boolean isChangePassWord, ConfirmListener onConfirmListener) {
        // Only the password flag takes the caller's value; the other two are cleared so onClick's
        // stay-open check reflects this dialog alone.
        this.isChangePassWord = isChangePassWord;
        isWhiteBoardCreate = false;
        isSkippingPage = false;
        showDialog(context, DIALOG_CHANGE_PASSWORD, 0, "", "", "", "",
                "", onConfirmListener);
    }

    /**
     * 显示跳转页
     */
    public void showSkippingPageDailog(Context context, boolean isSkippingPage, ConfirmListener onConfirmListener) {
        // Same pattern as the password dialog, with the page-jump flag taken from the caller.
        this.isSkippingPage = isSkippingPage;
        isWhiteBoardCreate = false;
        isChangePassWord = false;
        this.showDialog(context, DIALOG_PAGE_SKIPPING, 0, "", "", "", "",
                "", onConfirmListener);
    }

    /**
     * 显示二次确认对话框
     *
     * @param context     context
     * @param contentStr  显示内容
     * @param onConfirmListener 确定按钮的点击事件
     */
    public void showConfirmDialog(Context context, String title, String contentStr, ConfirmListener onConfirmListener) {
        isWhiteBoardCreate = false;
        isSkippingPage = false;
        isChangePassWord = false;
        // Empty button text leaves the confirm button with its label from the layout.
        showDialog(context, DIALOG_CONFIRM, 0, title, contentStr, "", "", "",
                onConfirmListener);
    }

    /**
     * 显示二次确认对话框
     *
     * @param context     context
     * @param contentStr  显示内容
     * @param btnText     按钮显示的文字
     * @param onConfirmListener 确定按钮的点击事件
     */
    public void showConfirmDialog(Context context, String title, String contentStr, String btnText,
                                  ConfirmListener onConfirmListener) {
        isWhiteBoardCreate = false;
        isSkippingPage = false;
        isChangePassWord = false;
        showDialog(context, DIALOG_CONFIRM, 0, title, contentStr, btnText, "", "", onConfirmListener);
    }


    /**
     * 显示创建白板dialog
     *
     * @param context         context
     * @param onConfirmListener 按钮的点击回调
     */
    public void showWhiteBoardCreateDialog(Context context, boolean isWhiteBoardCreate, ConfirmListener onConfirmListener) {
        // Only the whiteboard flag takes the caller's value; with it true, neither whiteboard
        // button closes the dialog.
        this.isWhiteBoardCreate = isWhiteBoardCreate;
        isSkippingPage = false;
        isChangePassWord = false;
        showDialog(context, WHITE_BOARD_CREATE, 0, "", "", "", "",
                "", onConfirmListener);
    }


    /**
     * 显示对话框
     */
    public void showDialog(Context context, int showStyle, int resId, String title, String contentStr,
                           String leftBtnText, String rightBtnText, String confirmText, ConfirmListener okListener) {
        // Stored first so that clicks on the new content reach this call's listener; the earlier
        // dialog's listener is dropped.
        mConfirmListener = okListener;
        // One Dialog is built per owning activity and reused while that activity stays the same.
        // Later calls cancel it if it is showing and swap its content view.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
        // getActivity unwraps both contexts, so a ContextWrapper around the same activity counts
        // as the same owner and the existing Dialog is kept.
        if (mDialog == null || getActivity(mDialog.getContext()) != getActivity(context)) {
            mDialog = new Dialog(context, R.style.CommonDialog);
        }
        // Back press and outside touches cannot close it. Only a button, the whiteboard close
        // icon, a new show call, cancelDialog or destory does.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // A fresh view is inflated on every call, so no text or visibility from the last dialog
        // carries over, and every findViewById below searches this new view.
        View view = LayoutInflater.from(context).inflate(R.layout.sdk_meeting_view_common_dialog, null);
        LinearLayout commonDialog = (LinearLayout) view.findViewById(R.id.common_dialog);
        TextView commonTitleView = (TextView) view.findViewById(R.id.common_title_view);
        TextView commonContentView = (TextView) view.findViewById(R.id.common_content_view);
        TextView commonBottomDoubleView = (TextView) view.findViewById(R.id.common_btn_ok);
        TextView commonBottomOneView = (TextView) view.findViewById(R.id.common_btn_cancel);
        LinearLayout passwordDialog = (LinearLayout) view.findViewById(R.id.password_dialog);
        passwordEditText = (EditText) view.findViewById(R.id.password_dialog_edit_text);
        View passwordBottomDoubleView = view.findViewById(R.id.password_dialog_btn_ok);
        View passwordBottomOneView = view.findViewById(R.id.password_dialog_btn_cancel);
        LinearLayout confirmDialog = (LinearLayout) view.findViewById(R.id.confirm_dialog);
        TextView confirmTitleView = (TextView) view.findViewById(R.id.confirm_title_view);
        TextView confirmContentView = (TextView) view.findViewById(R.id.confirm_content_view);
        TextView confirmBottomDoubleView = (TextView) view.findViewById(R.id.confirm_btn_confirm);
        LinearLayout skippingPageLayout = (LinearLayout) view.findViewById(R.id.skipping_page_dialog);
        skippingPageEditText = (EditText) view.findViewById(R.id.skipping_page_dialog_edit_text);
        View skippingPageOk = view.findViewById(R.id.skipping_page_dialog_btn_ok);
        View skippingPageCancel = view.findViewById(R.id.skipping_page_dialog_btn_cancel);
        LinearLayout whiteBoardLayout = (LinearLayout) view.findViewById(R.id.white_board_create_dialog);
        ImageView closeImg = (ImageView) view.findViewById(R.id.close_create_whiteboard_dialog);
        // The close icon cancels directly, without calling the listener and regardless of the
        // stay-open flags.
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        TextView btnPptWhiteBoard = (TextView) view.findViewById(R.id.create_ppt_whiteboard);
        TextView btnEmptyWhiteBoard = (TextView) view.findViewById(R.id.create_empty_whiteboard);
        whiteBoardName = (EditText) view.findViewById(R.id.edittext);

        if (showStyle == DIALOG_STYLE_DEFAULT) {
            commonDialog.setVisibility(View.VISIBLE);
            passwordDialog.setVisibility(View.GONE);
            confirmDialog.setVisibility(View.GONE);
            skippingPageLayout.setVisibility(View.GONE);
            whiteBoardLayout.setVisibility(View.GONE);
            // A null or empty title hides the title view rather than leaving a blank line; the
            // content text below follows the same rule.
            if (StringUtils.isNullOrEmpty(title)) {
                commonTitleView.setVisibility(View.GONE);
            } else {
                commonTitleView.setVisibility(View.VISIBLE);
                commonTitleView.setText(StringUtils.getNotNullString(title));
            }

            if (StringUtils.isNullOrEmpty(contentStr)) {
                commonContentView.setVisibility(View.GONE);
            } else {
                commonContentView.setVisibility(View.VISIBLE);
                commonContentView.setText(StringUtils.getNotNullString(contentStr));
            }
            if (!StringUtils.isNullOrEmpty(leftBtnText)) {
                commonBottomDoubleView.setText(StringUtils.getNotNullString(leftBtnText));
            }
            if (!StringUtils.isNullOrEmpty(rightBtnText)) {
                commonBottomOneView.setText(StringUtils.getNotNullString(rightBtnText));
            }
        } else if (showStyle == DIALOG_CONFIRM) {
            commonDialog.setVisibility(View.GONE);
            passwordDialog.setVisibility(View.GONE);
            skippingPageLayout.setVisibility(View.GONE);
            confirmDialog.setVisibility(View.VISIBLE);
            whiteBoardLayout.setVisibility(View.GONE);
            if (StringUtils.isNullOrEmpty(title)) {
                confirmTitleView.setVisibility(View.GONE);
            } else {
                confirmTitleView.setVisibility(View.VISIBLE);
                confirmTitleView.setText(StringUtils.getNotNullString(title));
            }

            if (StringUtils.isNullOrEmpty(contentStr)) {
                confirmContentView.setVisibility(View.GONE);
            } else {
                confirmContentView.setVisibility(View.VISIBLE);
                confirmContentView.setText(StringUtils.getNotNullString(contentStr));
            }
            if (!StringUtils.isNullOrEmpty(leftBtnText)) {
                confirmBottomDoubleView.setText(StringUtils.getNotNullString(leftBtnText));
            }
        } else if (showStyle == DIALOG_CHANGE_PASSWORD) {
            commonDialog.setVisibility(View.GONE);
            passwordDialog.setVisibility(View.VISIBLE);
            confirmDialog.setVisibility(View.GONE);
            skippingPageLayout.setVisibility(View.GONE);
            whiteBoardLayout.setVisibility(View.GONE);

        } else if (showStyle == DIALOG_PAGE_SKIPPING) {
            commonDialog.setVisibility(View.GONE);
            passwordDialog.setVisibility(View.GONE);
            confirmDialog.setVisibility(View.GONE);
            skippingPageLayout.setVisibility(View.VISIBLE);
            whiteBoardLayout.setVisibility(View.GONE);
        }else if(showStyle == WHITE_BOARD_CREATE){
            commonDialog.setVisibility(View.GONE);
            passwordDialog.setVisibility(View.GONE);
            confirmDialog.setVisibility(View.GONE);
            skippingPageLayout.setVisibility(View.GONE);
            whiteBoardLayout.setVisibility(View.VISIBLE);
        }
        // Every button of every panel gets this listener even when its panel is hidden. Views
        // inside a GONE panel receive no taps, so only the visible panel's buttons fire.
        commonBottomDoubleView.setOnClickListener(this);
        commonBottomOneView.setOnClickListener(this);
        confirmBottomDoubleView.setOnClickListener(this);
        passwordBottomOneView.setOnClickListener(this);
        passwordBottomDoubleView.setOnClickListener(this);
        skippingPageOk.setOnClickListener(this);
        skippingPageCancel.setOnClickListener(this);
        btnPptWhiteBoard.setOnClickListener(this);
        btnEmptyWhiteBoard.setOnClickListener(this);

        // Setting the content view on a reused Dialog replaces the previous panel.
        mDialog.setContentView(view);
        Log.e(TAG, "showDialogIsFinishing=====: " + getActivity(context).isFinishing());
        Log.e(TAG, "context=====: " + context);
        // When the owning activity is finishing, show is skipped; the content and listener are
        // still updated.
        if (!getActivity(context).isFinishing()) {
            mDialog.show();
        }
    }

    // 沿 ContextWrapper 链向下查找所属的 Activity
    private Activity getActivity(Context context) {
        // Example: a ContextThemeWrapper around an Activity yields that Activity, while an
        // application context unwraps to a non-wrapper base and yields null.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Ok-side ids call onConfirmListener and cancel-side ids call onCancelListener. In the
        // whiteboard panel the PPT button counts as confirm and the empty-board button as cancel.
        int viewId = v.getId();
        if (viewId == R.id.common_btn_ok || viewId == R.id.password_dialog_btn_ok || viewId == R.id.confirm_btn_confirm
                || viewId == R.id.skipping_page_dialog_btn_ok || viewId == R.id.create_ppt_whiteboard) {
            mConfirmListener.onConfirmListener();
        } else if (viewId == R.id.common_btn_cancel || viewId == R.id.password_dialog_btn_cancel
                || viewId == R.id.skipping_page_dialog_btn_cancel || viewId == R.id.create_empty_whiteboard) {
            mConfirmListener.onCancelListener();
        }
        // The dialog closes after the callback only when no stay-open flag is set; with one set,
        // the caller must close it through cancelDialog.
        if(mDialog != null && mDialog.isShowing() && !isChangePassWord && !isSkippingPage  && !isWhiteBoardCreate){
            mDialog.cancel();
        }
    }


    /**
     * Dismisses the dialog and resets the three flags only when it is showing; on a hidden dialog
     * the flags stay as they are until the next show call resets them.
     */
    public void cancelDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                isChangePassWord = false;
                isSkippingPage = false;
                isWhiteBoardCreate = false;
            }
        }
    }

    /**
     * Callback pair for the dialog's buttons; onClick's id mapping decides which one fires.
     */
    public interface ConfirmListener {
        void onConfirmListener();
        void onCancelListener();
    }

    /**
     * 销毁对话框
     */
    public void destory() {
        // Dismisses and drops the Dialog, then clears the shared instance so the next getInstance
        // starts from a new object. A caller still holding the old instance has a null mDialog
        // until it shows again.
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
