/*
 * Keeps one process-wide loading dialog that can show an optional message. getInstance creates the
 * holder lazily with double-checked locking. showDialog builds the Dialog on first use; on later
 * calls it cancels any visible one and swaps in fresh content. destory dismisses the dialog and
 * drops both the Dialog and the singleton.
 */
package com.alvinor.anychatmeetingsdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.utils.StringUtil;

public class LoadingDialog{
    private volatile static LoadingDialog mInstance = null;
    private Dialog mDialog;

    /**
     * 单例模式
     *
     */
    public static LoadingDialog getInstance() {
        if (mInstance == null) {
            synchronized (LoadingDialog.class) {
                if (mInstance == null) {
                    mInstance = new LoadingDialog();
                }
            }
        }
        return mInstance;
    }


    public void showDialog(Context context, String msg) {
        showDialog(context,msg,true);
    }

    /**
     * The style, the outside-touch setting and isCancel apply only when the Dialog is created.
     * Later calls keep the first Dialog, its context and its cancelable setting until destory, and
     * an empty or null msg hides the tip text.
     */
    public void showDialog(Context context, String msg,boolean isCancel) {
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.RoundDialogStyle);
            mDialog.setCanceledOnTouchOutside(false);
            //true是可取消，false是不可取消
            mDialog.setCancelable(isCancel);
        }else {
            if (mDialog.isShowing()){
                mDialog.cancel();
            }
        }
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_round_dialog, null);
        TextView tipTextView = view.findViewById(com.soltetra.anychatmeetingsdk.R.id.tip_view);
        if (!StringUtil.isNullOrEmpty(msg)) {
            tipTextView.setText(StringUtil.getNotNullString(msg));
        }else {
            tipTextView.setVisibility(View.GONE);
        }
        mDialog.setContentView(view);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }




    /**
     * After this, getInstance returns a new object and the next showDialog builds its Dialog from
     * the context it is given.
     */
    public void destory(){
        if (mDialog != null){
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
