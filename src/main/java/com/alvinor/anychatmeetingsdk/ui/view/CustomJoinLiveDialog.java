/*
 * Builds a styled dialog with an animated circle view and one button. Tapping the button stops the
 * circle's animation and then calls ConfirmListener.onConfirmListener. Inflation and wiring happen
 * in the constructor, and the dialog does not dismiss itself. The listener must be set through
 * setmConfirmListener before the button is tapped.
 */
package com.alvinor.anychatmeetingsdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvinor.anychatmeetingsdk.R;

public class CustomJoinLiveDialog extends Dialog{
    private TextView btnEmptyWhiteBoard;
    private ConfirmListener mConfirmListener;
    private CircleView circleView;
    Context mContext;

    public CustomJoinLiveDialog(Context context){
        super(context, R.style.sdk_meeting_whiteboard_dialog);
        mContext = context;
        initView();
    }

    public void setmConfirmListener(ConfirmListener mConfirmListener) {
        this.mConfirmListener = mConfirmListener;
    }

    private void initView(){
        View view= LayoutInflater.from(mContext).inflate(R.layout.dialog_join_live, null);
        // Bound to the create_empty_whiteboard id in dialog_join_live; it is the dialog's only
        // button.
        btnEmptyWhiteBoard = view.findViewById(R.id.create_empty_whiteboard);
        circleView = view.findViewById(R.id.circle_view);

        btnEmptyWhiteBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                circleView.stopAnimate();
                mConfirmListener.onConfirmListener();
            }
        });
        super.setContentView(view);
    }

    public interface ConfirmListener{
        void onConfirmListener();
    }
}
