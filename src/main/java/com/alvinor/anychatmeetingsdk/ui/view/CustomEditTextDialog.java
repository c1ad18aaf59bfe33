/*
 * Dialog with a title, a text input and two whiteboard buttons on a transparent window background.
 * onCreate inflates the layout and then initView looks up the views, so the setters and getter
 * work only after the dialog is shown. Its close image dismisses it.
 */
package com.alvinor.anychatmeetingsdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvinor.anychatmeetingsdk.R;

public class CustomEditTextDialog extends Dialog {

    Context mContext;
    private TextView title;
    private EditText editText;
    private TextView btnPptWhiteBoard;
    private TextView btnEmptyWhiteBoard;
    private ImageView closeImg;

    public CustomEditTextDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);

        Window dialogWindow = getWindow();
        // The transparent background replaces the window's default one, so only the layout's own
        // drawables are painted.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must follow setContentView, because findViewById searches the inflated layout.
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        editText = (EditText) findViewById(R.id.edittext);
        btnPptWhiteBoard = (TextView) findViewById(R.id.create_ppt_whiteboard);
        btnEmptyWhiteBoard = (TextView) findViewById(R.id.create_empty_whiteboard);
        closeImg = (ImageView) findViewById(R.id.close_create_whiteboard_dialog);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomEditTextDialog.this.dismiss();
            }
        });
    }

    /**
     * 给标题设置内容
     */
    public CustomEditTextDialog setTile(String st) {
        // The title view is null until onCreate runs, so call this after show(); it returns this
        // so calls can be chained.
        title.setText(st);
        return this;
    }

    /**
     * 返回输入框
     */
    public View getEditText() {
        // It is typed as View, so reading the entered text needs a cast to EditText.
        return editText;
    }

    /**
     * 空白白板按钮监听器
     */
    public void setOnBasicListener(View.OnClickListener listener) {
        btnEmptyWhiteBoard.setOnClickListener(listener);
    }

    /**
     * Clicking this button does not dismiss the dialog; only the close image does.
     */
    public void setOnPPTListener(View.OnClickListener listener) {
        btnPptWhiteBoard.setOnClickListener(listener);
    }

}
