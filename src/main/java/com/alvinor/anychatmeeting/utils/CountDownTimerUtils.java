/*
 * Drives a resend-code button. While the countdown runs, the TextView is made unclickable and
 * shows the whole seconds left. When it ends, the view becomes clickable with new text, color and
 * background, and every callback cancels the timer once the view has been collected.
 */
package com.alvinor.anychatmeeting.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.alvinor.anychatmeeting.R;

import java.lang.ref.WeakReference;

public class CountDownTimerUtils extends CountDownTimer {
    /**
     * Held weakly so that a running timer does not keep a closed screen's view alive.
     */
    private WeakReference<TextView> mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = new WeakReference<TextView>(textView);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mTextView.get() == null){
            cancle();
            return;
        }
        mTextView.get().setClickable(false);
        // Integer division drops the remainder, so 59,800 ms left shows as 59.
        mTextView.get().setText(millisUntilFinished / 1000 + "秒后可重发");
        mTextView.get().setTextColor(Color.parseColor("#000000"));
        mTextView.get().setBackgroundResource(R.drawable.send_sms_code_btn);

    }

    @Override
    public void onFinish() {
        if (mTextView.get() == null){
            cancle();
            return;
        }
        mTextView.get().setText("重新获取");
        mTextView.get().setTextColor(Color.parseColor("#ff086bff"));
        mTextView.get().setClickable(true);
        mTextView.get().setBackgroundResource(R.drawable.shape_login_send_code);
    }

    public void cancle(){
        this.cancel();
    }
}
