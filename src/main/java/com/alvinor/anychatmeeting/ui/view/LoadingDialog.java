/*
 * Keeps one process-wide Dialog behind a lazily created singleton. The first showDialog builds the
 * Dialog with that call's context and rounded style. Each later call cancels the Dialog if it is
 * visible, inflates a fresh tip layout, sets it as the content and shows the Dialog again. destory
 * dismisses and drops both the Dialog and the singleton, so the next getInstance and showDialog
 * start from scratch.
 */
package com.alvinor.anychatmeeting.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeetingsdk.utils.StringUtils;

public class LoadingDialog{
    /**
     * Volatile so that other threads see a fully built instance after the double-checked lock in
     * getInstance.
     */
    private volatile static LoadingDialog mInstance = null ;

    private Dialog mDialog;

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

    public void showDialog(Context context, String msg){
        showDialog(context, msg,true);
    }

    /**
     * isCancel only takes effect on the call that creates the Dialog; later calls keep that first
     * setting until destory clears the Dialog.
     */
    public void showDialog(Context context, String msg, boolean isCancel){

        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.RoundDialogStyle);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(isCancel);
        }else{
            // Cancelling first means the content swap below is followed by a fresh show.
            if (mDialog.isShowing()){
                mDialog.cancel();
            }
        }

        View view = LayoutInflater.from(context).inflate(R.layout.view_round_dialog, null);
        TextView tipTextView = (TextView) view.findViewById(R.id.tip_view);
        // An empty or null message hides the tip view instead of showing blank text.
        if (!StringUtils.isNullOrEmpty(msg)) {
            tipTextView.setText(StringUtils.getNotNullString(msg));
        } else {
            tipTextView.setVisibility(View.GONE);
        }
        mDialog.setContentView(view);


        if(!mDialog.isShowing()){
            mDialog.show();
        }
    }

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
