/*
 * Offers a single shared dialog whose layout holds four panels: common two-button, password entry,
 * single confirm and meeting success. The convenience methods all feed the main showDialog with a
 * style code. That method reuses one Dialog, inflates the layout again, makes one panel visible,
 * routes every button click to this object and shows the dialog only when the context leads to a
 * live Activity. onClick turns button ids into the confirm or cancel callback of the most recent
 * listener. It then closes the dialog unless change-password mode is on.
 */
package com.alvinor.anychatmeeting.ui.view.dialog;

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

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeetingsdk.utils.StringUtils;

public class CommonDialog implements View.OnClickListener {

	private static final String TAG = "CommonDialog";

	private volatile static CommonDialog mInstance = null;

	/**
	 * Only showChangePassWordDialog sets this, and it persists into later dialogs. While it is
	 * true, onClick leaves the dialog open, so the caller has to close it, for example through
	 * destory.
	 */
	private boolean isChangePassWord = false;
	/** The change-password box of the last shown dialog; the caller reads the entered text here. */
	public EditText passwordDialogEditText;

	private Dialog mDialog;
	/**
	 * Replaced on every showDialog, so only the listener from the latest call receives clicks.
	 */
	private ConfirmListener mConfirmListener;

	public boolean isDialogShowing(){
		return mDialog != null && mDialog.isShowing();
	}

	/**
	 * These codes are compared in showDialog. A value that matches none of them leaves the panel
	 * visibility as the layout defines it.
	 */
	public static final int DIALOG_STYLE_DEFAULT = 1;

	public static final int DIALOG_CONFIRM = 4;
	public static final int DIALOG_CHANGE_PASSWORD = 5;
	public static final int CREATE_MEETING_SUC=6;
	public static final int ARRANGE_MEETING_SUC=7;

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


	public void showDialog(Context context, String title, String content, ConfirmListener okListener){
		// Empty button texts keep the layout's default labels, because the main method only sets a
		// label when it gets a non-empty string.
		showDialog(context,DIALOG_STYLE_DEFAULT, 0, title, content,"","","",okListener);
	}
	public void showDialog(Context context, String title, String content, ConfirmListener okListener,String leftBtn,String rightBtn){
		showDialog(context,DIALOG_STYLE_DEFAULT, 0, title, content,leftBtn,rightBtn,"",okListener);
	}
	/**
	 * confirmText is passed in the content slot, so it fills the confirm panel's body text.
	 */
	public void showConfirmDialog(Context context, String title,String confirmText,ConfirmListener okListener){
		showDialog(context, DIALOG_CONFIRM, 0, title, confirmText,"","","",okListener);
	}

	public void showConfirmDialog(Context context, String title,String confirmText,ConfirmListener okListener,String leftBtn){
		showDialog(context, DIALOG_CONFIRM, 0, title, confirmText,leftBtn,"","",okListener);
	}

	public void showChangePassWordDialog(Context context, boolean isChangePassWord,ConfirmListener okListener){
		this.isChangePassWord = isChangePassWord;
		showDialog(context, DIALOG_CHANGE_PASSWORD, 0, "", "","","","",okListener);
	}

	public void showCreateSucDialog(Context context, ConfirmListener okListener){
		showDialog(context, CREATE_MEETING_SUC, 0, "", "","","","",okListener);
	}
	public void showArrangeSucDialog(Context context, ConfirmListener okListener){
		showDialog(context, ARRANGE_MEETING_SUC, 0, "", "","","","",okListener);
	}

	/**
	 * Styles map to panels as follows: 1 shows common, 4 shows confirm, 5 shows password, and 6
	 * and 7 both show the success panel, with 7 changing its contents.
	 */
	public void showDialog(Context context, int showStyle, int callTime, String title, String content,String leftBtnText,String rightBtnText,String confirmText, ConfirmListener okListener) {

		mConfirmListener = okListener;

		// The Dialog is created with the first caller's context. Later calls reuse it until
		// onClick or destory sets it to null.
		if (mDialog == null) {
			mDialog = new Dialog(context, R.style.CommonDialog);
		}else{
			if (mDialog.isShowing()){
				mDialog.cancel();
			}
		}
		// Both flags are reset on every call, so neither the back key nor an outside touch
		// dismisses the dialog.
		mDialog.setCancelable(false);//点击物理返回键不消失
		mDialog.setCanceledOnTouchOutside(false);

		// A new view is inflated each time, so passwordDialogEditText always points at the box of
		// the newest dialog.
		View view = LayoutInflater.from(context).inflate(R.layout.sdk_meeting_view_common_dialog, null);

		// 普通类型，左右按钮居中对话框
		LinearLayout commonDialog = (LinearLayout) view.findViewById(R.id.common_dialog);
		TextView commonTitleView = (TextView) view.findViewById(R.id.common_title_view);
		TextView commonContentView = (TextView) view.findViewById(R.id.common_content_view);
		TextView commonBottomDoubleView = (TextView) view.findViewById(R.id.common_btn_ok);
		TextView commonBottomOneView = (TextView) view.findViewById(R.id.common_btn_cancel);

		// 带输入框类型,左右按钮居中对话框
		LinearLayout passwordDialog = (LinearLayout) view.findViewById(R.id.password_dialog);
		passwordDialogEditText = (EditText) view.findViewById(R.id.password_dialog_edit_text);
		View passwordDialogBottomDouble = view.findViewById(R.id.password_dialog_btn_ok);
		View passwordDialogBottomOne = view.findViewById(R.id.password_dialog_btn_cancel);

		// 确认类型,无取消按钮，中间确认按钮
		LinearLayout confirmDialog = (LinearLayout) view.findViewById(R.id.confirm_dialog);
		TextView confirmTitleView = (TextView) view.findViewById(R.id.confirm_title_view);
		TextView confirmContentView = (TextView) view.findViewById(R.id.confirm_content_view);
		TextView confirmBottomDoubleView = (TextView) view.findViewById(R.id.confirm_btn_confirm);


		LinearLayout createSucDialog=view.findViewById(R.id.dialog_create_meeting_suc);
		//文字提示框
		TextView create_meeting_suc_hint=view.findViewById(R.id.create_meeting_suc_hint);
		//底部文字
		TextView create_meeting_suc_content=view.findViewById(R.id.create_meeting_suc_content);
		//底部按钮
		LinearLayout create_meeting_suc_btn_linear=view.findViewById(R.id.create_meeting_suc_btn_linear);
		//进入会议
		TextView create_suc_join=view.findViewById(R.id.create_suc_join);
		//取消
		TextView create_suc_cancel=view.findViewById(R.id.create_suc_cancel);
		//安排会议之后的确定按钮
		TextView create_meeting_suc_sure=view.findViewById(R.id.create_meeting_suc_sure);


		if (showStyle == DIALOG_STYLE_DEFAULT) {
			commonDialog.setVisibility(View.VISIBLE);
			passwordDialog.setVisibility(View.GONE);
			confirmDialog.setVisibility(View.GONE);
			createSucDialog.setVisibility(View.GONE);

			if (StringUtils.isNullOrEmpty(title)) {
				commonTitleView.setVisibility(View.GONE);
			} else {
				commonTitleView.setVisibility(View.VISIBLE);
				commonTitleView.setText(StringUtils.getNotNullString(title));
			}

			if (StringUtils.isNullOrEmpty(content)) {
				commonContentView.setVisibility(View.GONE);
			} else {
				commonContentView.setVisibility(View.VISIBLE);
				commonContentView.setText(StringUtils.getNotNullString(content));
			}
			// The left text relabels common_btn_ok and the right text relabels common_btn_cancel.
			if(!StringUtils.isNullOrEmpty(leftBtnText)){
				commonBottomDoubleView.setText(StringUtils.getNotNullString(leftBtnText));
			}
			if(!StringUtils.isNullOrEmpty(rightBtnText)){
				commonBottomOneView.setText(StringUtils.getNotNullString(rightBtnText));
			}

		} else if (showStyle == DIALOG_CONFIRM) {
			commonDialog.setVisibility(View.GONE);
			passwordDialog.setVisibility(View.GONE);
			confirmDialog.setVisibility(View.VISIBLE);
			createSucDialog.setVisibility(View.GONE);

			if (StringUtils.isNullOrEmpty(title)) {
				confirmTitleView.setVisibility(View.GONE);
			} else {
				confirmTitleView.setVisibility(View.VISIBLE);
				confirmTitleView.setText(StringUtils.getNotNullString(title));
			}

			if (StringUtils.isNullOrEmpty(content)) {
				confirmContentView.setVisibility(View.GONE);
			} else {
				confirmContentView.setVisibility(View.VISIBLE);
				confirmContentView.setText(StringUtils.getNotNullString(content));
			}
			if(!StringUtils.isNullOrEmpty(leftBtnText)){
				confirmBottomDoubleView.setText(StringUtils.getNotNullString(leftBtnText));
			}
		}else if (showStyle == DIALOG_CHANGE_PASSWORD) {
			commonDialog.setVisibility(View.GONE);
			passwordDialog.setVisibility(View.VISIBLE);
			confirmDialog.setVisibility(View.GONE);
			createSucDialog.setVisibility(View.GONE);

		}else if(showStyle == CREATE_MEETING_SUC){
			commonDialog.setVisibility(View.GONE);
			passwordDialog.setVisibility(View.GONE);
			confirmDialog.setVisibility(View.GONE);
			createSucDialog.setVisibility(View.VISIBLE);
		}else if(showStyle==ARRANGE_MEETING_SUC){
			commonDialog.setVisibility(View.GONE);
			passwordDialog.setVisibility(View.GONE);
			confirmDialog.setVisibility(View.GONE);
			createSucDialog.setVisibility(View.VISIBLE);
			create_meeting_suc_hint.setVisibility(View.GONE);
			create_meeting_suc_content.setText("预约会议成功");
			create_meeting_suc_btn_linear.setVisibility(View.GONE);
			create_meeting_suc_sure.setVisibility(View.VISIBLE);
		}


		// Every button is wired whatever the style; buttons in hidden panels cannot be clicked.
		commonBottomDoubleView.setOnClickListener(this);
		commonBottomOneView.setOnClickListener(this);
		confirmBottomDoubleView.setOnClickListener(this);
		passwordDialogBottomOne.setOnClickListener(this);
		passwordDialogBottomDouble.setOnClickListener(this);
		create_suc_join.setOnClickListener(this);
		create_suc_cancel.setOnClickListener(this);
		create_meeting_suc_sure.setOnClickListener(this);

		mDialog.setContentView(view);
		Log.e(TAG, "context=====: " + context);
		// The dialog only shows when the context unwraps to an Activity that is not finishing.
		// Otherwise it gets the content but stays hidden.
		if(getActivity(context)!=null&&!getActivity(context).isFinishing()){
			mDialog.show();
		}

	}



	/**
	 * Walks the chain of base contexts. For example, a ContextThemeWrapper around an Activity
	 * returns that Activity. A context chain that ends in a non-wrapper, non-Activity context
	 * returns null.
	 */
	private Activity getActivity(Context context)
	{
		while (!(context instanceof Activity) && context instanceof ContextWrapper)
		{
			context = ((ContextWrapper)context).getBaseContext();
		}
		if (context instanceof Activity)
			return (Activity)context;
		return null;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The positive buttons from every panel fire onConfirmListener, and the negative ones fire
		// onCancelListener. Both groups then reach the close step below.
		if (viewId == R.id.common_btn_ok
				|| viewId == R.id.password_dialog_btn_ok
				|| viewId == R.id.confirm_btn_confirm
				|| viewId == R.id.create_suc_join
				|| viewId == R.id.create_meeting_suc_sure) {
			//回调接口
			mConfirmListener.onConfirmListener();
		} else if (viewId == R.id.common_btn_cancel
				|| viewId == R.id.password_dialog_btn_cancel
				|| viewId == R.id.create_suc_cancel) {
			//回调接口
			mConfirmListener.onCancelListener();
		}
		// Setting the field to null makes the next showDialog build a new Dialog with that call's
		// context.
		if (mDialog != null && mDialog.isShowing() && !isChangePassWord) {
			mDialog.cancel();
			mDialog = null;
		}
	}


	/**
	 * Clears the Dialog and the singleton, so the next getInstance returns a new object whose
	 * isChangePassWord is false again.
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

	/**
	 * The caller supplies both callbacks, and onClick invokes exactly one of them per positive or
	 * negative button press.
	 */
	public interface ConfirmListener {
		//确定
		void onConfirmListener();
		//取消
		void onCancelListener();
	}

}
