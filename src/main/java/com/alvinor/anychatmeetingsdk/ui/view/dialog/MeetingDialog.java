/*
 * Provides a dialog for entering a meeting. It has a meeting ID field auto-formatted with dashes,
 * a titled text field, audio and video check boxes, and a password mode. The caller picks a mode
 * with EnterMeeting or inputPassword and wires the two buttons through the set…Listener methods.
 * When enter is tapped, the caller reads the public fields or isAudioCheck and isVideoChack.
 */
package com.alvinor.anychatmeetingsdk.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alvinor.anychatmeetingsdk.R;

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
    public TextView meetingId;
    public EditText meetingIdEdit;
    private RelativeLayout video_and_audio_control_layout;
    public TextView input_password_title;
    public EditText input_password_edit_text;


    public MeetingDialog(@NonNull Context context) {
        super(context, R.style.mdialog);
        this.mContext = context;
        initView();
    }

    /**
     * Called from the constructor. A second call inflates a new view and replaces the content and
     * every field reference, including the ID watcher.
     */
    public void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.meeting_dialog, null);
        title = view.findViewById(androidx.media.R.id.title);
        editText = view.findViewById(com.soltetra.anychatmeetingsdk.R.id.edittext);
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
        super.setContentView(view);

        meetingIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reformats only when characters were inserted (count > 0), so deletions leave the
                // text as typed. Dashes are stripped and re-added after the third and sixth
                // characters. Typing "1234567890" gives "123-4567890" and then "123-456-7890",
                // while exactly three characters give "123-" and six give "123-456-".
                if (count > 0) {
                    String value = s.toString().replace("-", "");


                    if (value.length() > 2) {
                        value = value.substring(0, 3) + "-" + value.substring(3, value.length());
                    }

                    if (value.length() > 6) {
                        value = value.substring(0, 7) + "-" + value.substring(7, value.length());
                    }
                    // The watcher is removed around setText; otherwise setting the text would fire
                    // onTextChanged again and recurse.
                    meetingIdEdit.removeTextChangedListener(this);
                    meetingIdEdit.setText(value);
                    meetingIdEdit.addTextChangedListener(this);
                    // The cursor always moves to the end, even after an edit in the middle of the
                    // ID.
                    meetingIdEdit.setSelection(meetingIdEdit.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only shows the ID label and field; other views keep their current visibility.
     */
    public void EnterMeeting() {
        meetingId.setVisibility(View.VISIBLE);
        meetingIdEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to password mode by hiding the ID, title, text field and audio/video rows and
     * showing the password title and field. Nothing in this class switches back.
     */
    public void inputPassword() {
        meetingId.setVisibility(View.GONE);
        meetingIdEdit.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        video_and_audio_control_layout.setVisibility(View.GONE);
        input_password_title.setVisibility(View.VISIBLE);
        input_password_edit_text.setVisibility(View.VISIBLE);
    }


    /**
     * Returns this so calls can be chained.
     */
    public MeetingDialog setTile(String s) {
        title.setText(s);
        return this;
    }

    public View getEditText() {
        return this.editText;
    }

    public boolean isAudioCheck() {
        return audioCheckBox.isChecked();
    }

    public boolean isVideoChack() {
        return videoCheckBox.isChecked();
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener);
    }

    public void setOnEnterMeetingListener(View.OnClickListener listener) {
        enterMeetingBtn.setOnClickListener(listener);
    }


}
