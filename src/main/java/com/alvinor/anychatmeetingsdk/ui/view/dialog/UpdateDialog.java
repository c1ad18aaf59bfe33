/*
 * Builds an update prompt dialog whose whole content view is inflated and wired up once, by the
 * constructor through initView. Callers then fill in the version and message text, choose a
 * one-button or two-button footer with setUpdateState, and attach click handlers. Every setter
 * uses view references found during inflation, so they rely on initView having run first. The
 * dialog never dismisses itself on a button click, so each supplied listener must do that if it is
 * wanted.
 */
package com.alvinor.anychatmeetingsdk.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinor.anychatmeetingsdk.R;

public class UpdateDialog extends Dialog {

    private Context mContext;
    private TextView upDateVersionTv;
    private TextView upDateMessageTv;
    private TextView singleSommiteBtn;
    private TextView submiteBtn;
    private TextView cancelBtn;
    private LinearLayout oneBtnLayout;
    private LinearLayout twoBtnLayout;

    public UpdateDialog(Context context) {
        super(context, R.style.mdialog);
        this.mContext = context;
        initView();
    }

    public void initView () {
        // With a null parent the layout's root keeps none of its own layout_ sizing attributes;
        // setContentView then decides how the root fills the dialog window.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.update_dialog, null);
        upDateVersionTv = (TextView) mView.findViewById(R.id.update_dialog_version);
        upDateMessageTv = (TextView) mView.findViewById(R.id.update_dialog_message_text);
        singleSommiteBtn = (TextView) mView.findViewById(R.id.update_dialog_single_submit_btn);
        submiteBtn = (TextView) mView.findViewById(R.id.update_dialog_submit);
        cancelBtn = (TextView) mView.findViewById(R.id.update_dialog_cancel);
        oneBtnLayout = (LinearLayout) mView.findViewById(R.id.update_dialog_one_btn_layout);
        twoBtnLayout = (LinearLayout) mView.findViewById(R.id.update_dialog_two_btn_layout);

        oneBtnLayout = (LinearLayout) mView.findViewById(R.id.update_dialog_one_btn_layout);
        twoBtnLayout = (LinearLayout) mView.findViewById(R.id.update_dialog_two_btn_layout);

        super.setContentView(mView);
    }

    public void setVersion (String version) {
        // The text shown is the given version with a "V" in front, so "2.1" appears as "V2.1".
        upDateVersionTv.setText("V" + version);
    }

    public void setMessage (String msgStr) {
        upDateMessageTv.setText(msgStr);
    }

    /**
     * Exactly one footer is visible after this call: true shows only the single-submit layout, and
     * false shows the layout with cancel and submit. GONE also frees the hidden layout's space.
     */
    public void setUpdateState (boolean isSingelBtn) {
        if (isSingelBtn) {
            oneBtnLayout.setVisibility(View.VISIBLE);
            twoBtnLayout.setVisibility(View.GONE);
        } else {
            oneBtnLayout.setVisibility(View.GONE);
            twoBtnLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cancel button sits in the two-button layout, so it can only be clicked after
     * setUpdateState(false).
     */
    public void setOnCancelListener (View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener);
    }

    public void setOnSubmitListener (View.OnClickListener listener) {
        submiteBtn.setOnClickListener(listener);
    }

    public void setSingelOnSubmitListener (View.OnClickListener listener) {
        singleSommiteBtn.setOnClickListener(listener);
    }

}
