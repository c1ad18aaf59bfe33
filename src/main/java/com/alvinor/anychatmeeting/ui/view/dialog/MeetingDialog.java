/*
 * A custom dialog whose single inflated layout serves several uses, chosen by calling
 * EnterMeeting, inputPassword or liveMeetingModel. Those methods only toggle view visibility. The
 * uses are a text field with audio and video check boxes, a meeting id input, and a password
 * input. The meeting id field reformats input into dash-separated groups, and an eye icon flips
 * the password field between masked and plain text. Callers wire the confirm and cancel buttons
 * through the setters and read the check boxes afterwards; many views are public fields for direct
 * access.
 */
package com.alvinor.anychatmeeting.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvinor.anychatmeeting.R;

public class MeetingDialog extends Dialog {
    Context mContext;
    private TextView title;
    public EditText editText;
    private TextView enterMeetingBtn;
    private TextView cancelBtn;
    public CheckBox audioCheckBox;
    public CheckBox videoCheckBox;
    public RelativeLayout videoLayout;
    public TextView dialogTitle;
    public EditText meetingIdEdit;
    public TextView meetingId;
    private RelativeLayout video_and_audio_control_layout;
    public TextView input_password_title;
    public EditText input_password_edit_text;
    private ImageView mIvEye;
    /**
     * True while the password is masked; each eye click flips it.
     */
    private boolean isHideFirst = true;
    private RelativeLayout.LayoutParams params;
    /**
     * Uses the mdialog style and blocks dismissal by touching outside; initView runs here, so
     * every view field is set before the constructor returns.
     */
    public MeetingDialog(Context context) {
        super(context, R.style.mdialog);
        mContext = context;
        initView();
        setCanceledOnTouchOutside(false);
    }

    public void initView(){
        // Inflated with no parent, so the root's layout parameters are not applied; the view is
        // then set as the dialog's content.
        View view = LayoutInflater.from(mContext).inflate(R.layout.meeting_dialog,null);
        title = view.findViewById(R.id.title);
        editText = view.findViewById(R.id.edittext);
        enterMeetingBtn = view.findViewById(R.id.enter_meeting);
        cancelBtn = view.findViewById(R.id.cancel);
        audioCheckBox = view.findViewById(R.id.audioCheckBox);
        videoCheckBox = view.findViewById(R.id.videoCheckBox);
        videoLayout = view.findViewById(R.id.Layout);
        dialogTitle = view.findViewById(R.id.dialog_title);
        meetingId = view.findViewById(R.id.meeting_id);
        meetingIdEdit = view.findViewById(R.id.meeting_id_edit);
        video_and_audio_control_layout = view.findViewById(R.id.video_and_audio_control_layout);
        input_password_title = view.findViewById(R.id.input_password_title);
        input_password_edit_text = view.findViewById(R.id.input_password_edit_text);
        mIvEye = view.findViewById(R.id.eye_image_view);


        super.setContentView(view);
        //添加输入格式监听
        meetingIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only insertions are reformatted. Dashes are stripped and placed after the 3rd
                // and 6th digits, so "1234567" becomes "123-456-7". The watcher is detached during
                // setText to avoid re-entry, and the cursor is moved to the end.
                if (count > 0) {
                    String str = s.toString().replace("-", "");
                    if (str.length() > 2) {
                        str = str.substring(0, 3) + "-" + str.substring(3, str.length());
                    }
                    if (str.length() > 6) {
                        str = str.substring(0, 7) + "-" + str.substring(7, str.length());
                    }
                    meetingIdEdit.removeTextChangedListener(this);
                    meetingIdEdit.setText(str);
                    meetingIdEdit.addTextChangedListener(this);
                    meetingIdEdit.setSelection(meetingIdEdit.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //设置输入密码时点击眼睛的监听事件
        mIvEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Revealing: the icon gets the open-eye image at 16×12 dp, right-aligned and
                // vertically centred with a 23 dp right margin, and the field shows plain text.
                if(isHideFirst){
                    params = new RelativeLayout.LayoutParams(dpToPx(16),dpToPx(12));
                    params.setMargins(0,0,dpToPx(23),0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    mIvEye.setLayoutParams(params);
                    mIvEye.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.open_eye));
                    HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
                    input_password_edit_text.setTransformationMethod(method);
                    isHideFirst = false;
                }else{
                    // Masking again: same placement, but only 8 dp tall for the closed-eye image.
                    params = new RelativeLayout.LayoutParams(dpToPx(16),dpToPx(8));
                    params.setMargins(0,0,dpToPx(23),0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    mIvEye.setLayoutParams(params);
                    mIvEye.setBackground(ContextCompat.getDrawable(mContext,R.mipmap.close_eye));
                    TransformationMethod method = PasswordTransformationMethod.getInstance();
                    input_password_edit_text.setTransformationMethod(method);
                    isHideFirst = true;
                }
                // Puts the cursor back at the end of the password after the transformation is
                // switched.
                int selectionEnd = input_password_edit_text.getText().toString().length();
                input_password_edit_text.setSelection(selectionEnd);
            }
        });
    }

    //进入会议模式
    public void EnterMeeting(){
        // Shows the id label and input and hides the title, the text field and the audio/video
        // switches; the password views are left as they are.
        meetingId.setVisibility(View.VISIBLE);
        meetingIdEdit.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        video_and_audio_control_layout.setVisibility(View.GONE);
    }

    //输入会议密码
    public void inputPassword(){
        // Hides every other input and shows only the password title and field.
        meetingId.setVisibility(View.GONE);
        meetingIdEdit.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        video_and_audio_control_layout.setVisibility(View.GONE);
        input_password_title.setVisibility(View.VISIBLE);
        input_password_edit_text.setVisibility(View.VISIBLE);
    }

    //设置直播模式自定义Dialog
    public void liveMeetingModel(){
        // Hides only the audio/video switches and leaves the title and text field visible.
        video_and_audio_control_layout.setVisibility(View.GONE);
    }

    /**
     * Returns the dialog so calls can be chained.
     */
    public MeetingDialog setTile(String str){
        title.setText(str);
        return this;
    }

    public View getEditText(){
        return editText;
    }

    /**
     * 判断开启麦克风开关是否选中
     */
    public boolean isAudioCheck(){
        // Only reads the box; nothing in the dialog acts on its state.
        return audioCheckBox.isChecked();
    }

    /**
     * 判断开启摄像头开关是否选中
     */
    public boolean isVideoChack(){
        return videoCheckBox.isChecked();
    }

    /**
     * 设置取消按钮监听
     */
    public void setOnCancelListener(View.OnClickListener listener){
        // Overloads Dialog's own setOnCancelListener with a View.OnClickListener. It wires the
        // cancel button's click, not the dialog's cancel event, and neither button dismisses the
        // dialog unless the supplied listener does.
        cancelBtn.setOnClickListener(listener);
    }

    /**
     * 设置确定按钮监听
     */
    public void setOnEnterMeetingListener(View.OnClickListener listener){
        enterMeetingBtn.setOnClickListener(listener);
    }

    //dp转px
    private int dpToPx(float dp) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 23 dp at density 1.5 is
        // 34.5, plus 0.5 gives 35 px.
        return (int) (dp * scale + 0.5f);
    }
}
