/*
 * Shows one shared dialog in one of three layouts held in the same inflated view: a default box
 * with title, content and two buttons, a confirm box with one button, or a change-password box.
 * The convenience methods route to the nine-argument showDialog. That method stores the listener,
 * reuses or creates the single Dialog, makes one layout visible and fills its texts. Button taps
 * come back through onClick, which calls the stored ConfirmListener and then closes the dialog
 * unless it is in change-password mode.
 */
package com.alvinor.anychatmeetingsdk.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinor.anychatmeetingsdk.utils.StringUtil;
import com.soltetra.anychatmeetingsdk.R;

public class CommonDialog implements View.OnClickListener{
    private static final String TAG = "CommonDialog";
    /**
     * Set only by showChangePassWordDialog. While true, onClick leaves the dialog open, so the
     * caller closes it, for example through destory, after checking the password. The flag stays
     * as last set for later dialogs from the same instance.
     */
    private boolean isChangePassWord = false;
    /** The change-password box of the last shown dialog; the caller reads the entered text here. */
    public EditText passwordEditText;


    /**
     * True only while a Dialog exists and is on screen.
     */
    public boolean isDialogShowing(){
        if (mDialog != null && mDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * onConfirmListener fires for the ok and confirm buttons, onCancelListener for the two cancel
     * buttons.
     */
    public interface ConfirmListener{
        void onConfirmListener();
        void onCancelListener();
    }

    private ConfirmListener mConfirmListener;

    /**
     * Values for showStyle; any other value leaves the three layouts with their inflated
     * visibility.
     */
    public static final int DIALOG_STYLE_DEFAULT = 1;// 默认样式
    public static final int DIALOG_CONFIRM = 4;// 提示知道信息
    public static final int DIALOG_CHANGE_PASSWORD = 5;// 修改密码
    /**
     * dialog 实例
     */
    private Dialog mDialog;
    /**
     * 单例模式的实例.
     */
    private volatile static CommonDialog mInstance = null;

    /**
     * 单例模式
     *
     */
    public static CommonDialog getInstance() {
        if (mInstance == null) {
            synchronized (CommonDialog.class) {
                if (mInstance == null) {
                    mInstance = new CommonDialog();
                }
            }
        }
        return mInstance;
    }

    public void showDialog(Context context, String title, String content, CommonDialog.ConfirmListener okListener){
        // Uses the default style; the empty button texts leave the layout's own button labels in
        // place.
        showDialog(context,DIALOG_STYLE_DEFAULT,0,title,content, "","","",okListener);

    }


    public void showDialog(Context context, String title, String content, CommonDialog.ConfirmListener okListener,String confirmText,String cancelText){
        showDialog(context,DIALOG_STYLE_DEFAULT,0,title,content, confirmText,cancelText,"",okListener);

    }

    /**
     * confirmText here becomes the dialog's content text, and the single button keeps its layout
     * label.
     */
    public void showConfirmDialog(Context context, String title, String confirmText, CommonDialog.ConfirmListener okListener){
        showDialog(context,DIALOG_CONFIRM,0,title,confirmText,"","","",okListener);

    }

    /**
     * confirmBtnText is passed as leftBtnText, which labels the confirm box's only button.
     */
    public void showConfirmDialog(Context context, String title, String confirmText, CommonDialog.ConfirmListener okListener,String confirmBtnText){
        showDialog(context,DIALOG_CONFIRM,0,title,confirmText, confirmBtnText,"","",okListener);

    }


    public void showChangePassWordDialog(Context context, boolean isChangePassWord, CommonDialog.ConfirmListener okListener){
        this.isChangePassWord = isChangePassWord;
        showDialog(context,DIALOG_CHANGE_PASSWORD,0,"","","","","",okListener);
    }



    /**
     * Each call replaces the listener and the passwordEditText reference, so only the last shown
     * dialog reports taps. A showing dialog is cancelled first and then refilled. The back key and
     * outside taps don't dismiss it, so only its buttons close it, and an empty or null title or
     * content hides that view.
     */
    public void showDialog(Context context, int showStyle, int resId, String title, String content, String leftBtnText, String rightBtnText, String confirmText, CommonDialog.ConfirmListener okListener) {
        mConfirmListener = okListener;
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.CommonDialog);
        }else {
            if (mDialog.isShowing()){
                mDialog.cancel();
            }
        }
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(context).inflate(R.layout.sdk_meeting_view_common_dialog, null);
        // 默认样式控件
        LinearLayout commonDialog = view.findViewById(R.id.common_dialog);
        TextView commonTitleView = view.findViewById(R.id.common_title_view);
        TextView commonContentView = view.findViewById(R.id.common_content_view);
        TextView commonBottomDoubleView = view.findViewById(R.id.common_btn_ok);
        TextView commonBottomOneView = view.findViewById(R.id.common_btn_cancel);

        // 密码框样式控件
        LinearLayout passwordDialog = view.findViewById(R.id.password_dialog);
        passwordEditText = view.findViewById(R.id.password_dialog_edit_text);
        View passwordBottomDoubleView = view.findViewById(R.id.password_dialog_btn_ok);
        View passwordBottomOneView = view.findViewById(R.id.password_dialog_btn_cancel);

        // 确认框样式控件
        LinearLayout confirmDialog = view.findViewById(R.id.confirm_dialog);
        TextView confirmTitleView = view.findViewById(R.id.confirm_title_view);
        TextView confirmContentView = view.findViewById(R.id.confirm_content_view);
        TextView confirmBottomDoubleView = view.findViewById(R.id.confirm_btn_confirm);

        if (showStyle == DIALOG_STYLE_DEFAULT) {
            commonDialog.setVisibility(View.VISIBLE);
            passwordDialog.setVisibility(View.GONE);
            confirmDialog.setVisibility(View.GONE);
            //标题
            if (StringUtil.isNullOrEmpty(title)) {
                commonTitleView.setVisibility(View.GONE);
            } else {
                commonTitleView.setVisibility(View.VISIBLE);
                commonTitleView.setText(StringUtil.getNotNullString(title));
            }
            //内容
            if (StringUtil.isNullOrEmpty(content)) {
                commonContentView.setVisibility(View.GONE);
            } else {
                commonContentView.setVisibility(View.VISIBLE);
                commonContentView.setText(StringUtil.getNotNullString(content));
            }
            //左侧按钮
            if (!StringUtil.isNullOrEmpty(leftBtnText)){
                commonBottomDoubleView.setText(StringUtil.getNotNullString(leftBtnText));
            }


            //右侧按钮
            if (!StringUtil.isNullOrEmpty(rightBtnText)){
                commonBottomOneView.setText(StringUtil.getNotNullString(rightBtnText));
            }

        } else if (showStyle == DIALOG_CONFIRM) {
            commonDialog.setVisibility(View.GONE);
            passwordDialog.setVisibility(View.GONE);
            confirmDialog.setVisibility(View.VISIBLE);
            //标题
            if (StringUtil.isNullOrEmpty(title)) {
                confirmTitleView.setVisibility(View.GONE);
            } else {
                confirmTitleView.setVisibility(View.VISIBLE);
                confirmTitleView.setText(StringUtil.getNotNullString(title));
            }
            //内容
            if (StringUtil.isNullOrEmpty(content)) {
                confirmContentView.setVisibility(View.GONE);
            } else {
                confirmContentView.setVisibility(View.VISIBLE);
                confirmContentView.setText(StringUtil.getNotNullString(content));
            }
            //左侧按钮
            if (!StringUtil.isNullOrEmpty(leftBtnText)){
                confirmBottomDoubleView.setText(StringUtil.getNotNullString(leftBtnText));
            }
        } else if (showStyle == DIALOG_CHANGE_PASSWORD) {
            commonDialog.setVisibility(View.GONE);
            passwordDialog.setVisibility(View.VISIBLE);
            confirmDialog.setVisibility(View.GONE);
        }

        // All five buttons get the listener whatever the style, but only the buttons in the
        // visible layout can be tapped.
        commonBottomDoubleView.setOnClickListener(this);
        commonBottomOneView.setOnClickListener(this);
        confirmBottomDoubleView.setOnClickListener(this);
        passwordBottomOneView.setOnClickListener(this);
        passwordBottomDoubleView.setOnClickListener(this);

        mDialog.setContentView(view);
        Log.e(TAG,"showDialogIsFinishing=====: " + getActivity(context).isFinishing());
        Log.e(TAG,"context=====: " + context);
        // The dialog is shown only when the context resolves to an Activity that is not finishing.
        if (!getActivity(context).isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Unwraps ContextWrapper layers through getBaseContext until an Activity turns up, and returns
     * null if the chain ends without one.
     */
    private Activity getActivity(Context context){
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
        int viewId = v.getId();
        if (viewId == R.id.common_btn_ok || viewId == R.id.password_dialog_btn_ok || viewId == R.id.confirm_btn_confirm) {
            mConfirmListener.onConfirmListener();

        } else if (viewId == R.id.common_btn_cancel || viewId == R.id.password_dialog_btn_cancel) {
            mConfirmListener.onCancelListener();
        }
        // This runs after the listener, so the callback still sees the dialog and its password
        // text before it closes.
        if (mDialog != null && mDialog.isShowing() && !isChangePassWord) {
            mDialog.cancel();
        }
    }

    /**
     * Dismisses and drops the Dialog together with the singleton, so the next getInstance and show
     * build fresh ones with the new context.
     */
    public void destory(){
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
