/*
 * A Dialog subclass that inflates the update layout in its constructor and keeps references to the
 * version and message texts and to the buttons in a one-button and a two-button row. Callers fill
 * in the version and message, choose a row with setUpdateState and attach a click listener to each
 * button. The dialog never dismisses itself on a click, so the listeners decide what happens next.
 */
package com.alvinor.anychatmeeting.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinor.anychatmeeting.R;

/**
 * 更新
 */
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
		// mContext has to be set before initView, because initView inflates the layout with it.
		this.mContext=context;
		initView();
	}

	/**
	 * Description 初始化控件资源
	 */
	public void initView(){
		View mView = LayoutInflater.from(mContext).inflate(R.layout.update_dialog, null);
		upDateVersionTv=(TextView)mView.findViewById(R.id.update_dialog_version);
		upDateMessageTv=(TextView)mView.findViewById(R.id.update_dialog_message_text);
		singleSommiteBtn=(TextView)mView.findViewById(R.id.update_dialog_single_submit_btn);
		submiteBtn=(TextView)mView.findViewById(R.id.update_dialog_submit);
		cancelBtn=(TextView)mView.findViewById(R.id.update_dialog_cancel);
		oneBtnLayout = (LinearLayout) mView.findViewById(R.id.update_dialog_one_btn_layout);
		twoBtnLayout = (LinearLayout) mView.findViewById(R.id.update_dialog_two_btn_layout);

		oneBtnLayout = (LinearLayout) mView.findViewById(R.id.update_dialog_one_btn_layout);
		twoBtnLayout = (LinearLayout) mView.findViewById(R.id.update_dialog_two_btn_layout);

		// The content is set once here, so the setters below only change views that already exist.
		super.setContentView(mView);
	}

	/**
	 * Description 设置版本号
	 * @param version
	 */
	public void setVersion(String version){
		// The text is prefixed with V, so "2.1.0" is shown as "V2.1.0".
		upDateVersionTv.setText("V"+version);
	}

	/**
	 * Description 设置更新信息
	 * @param message
	 */
	public void setMessage(String message){
		upDateMessageTv.setText(message);
	}

	/**
	 * Description 设置更新状态
	 * @param isSingelBtn
	 */
	public void setUpdateState(boolean isSingelBtn){
		// Exactly one row is visible after this call. Before any call, the visibility is whatever
		// the layout defines.
		if (isSingelBtn) {
			oneBtnLayout.setVisibility(View.VISIBLE);
			twoBtnLayout.setVisibility(View.GONE);
		} else {
			oneBtnLayout.setVisibility(View.GONE);
			twoBtnLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Description 取消按钮
	 * @param listener
	 */
	public void setOnCancelListener(android.view.View.OnClickListener listener){
		// This takes a View.OnClickListener, so it overloads rather than overrides Dialog's
		// setOnCancelListener. It reacts to the cancel button being pressed, not to the dialog
		// being cancelled.
		cancelBtn.setOnClickListener(listener);
	}

	/**
	 * Description 提交按钮
	 * @param listener
	 */
	public void setOnSubmitListener(android.view.View.OnClickListener listener){
		submiteBtn.setOnClickListener(listener);
	}

	/**
	 * Description 单按钮提交按钮
	 * @param listener
	 */
	public void setSingelOnSubmitListener(android.view.View.OnClickListener listener){
		// This button only matters when setUpdateState(true) has made the one-button row visible.
		singleSommiteBtn.setOnClickListener(listener);
	}

}
