/*
 * Builds a styled dialog for answering an invitation to join, with a message line, an animated
 * circle view, and refuse and accept buttons. The layout is inflated and wired in the constructor,
 * so setMessage works right after construction. Each button stops the circle's animation and then
 * calls the matching ConfirmListener method. The dialog does not dismiss itself, which leaves that
 * to the listener, and setmConfirmListener must be called before either button can be tapped.
 */
package com.alvinor.anychatmeetingsdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvinor.anychatmeetingsdk.R;

public class CustomInviteLiveDialog extends Dialog{
    private TextView accept_invite_join,refuse_invite_join,message;
    private ConfirmListener mConfirmListener;
    private CircleView circleView;
    Context mContext;

    public CustomInviteLiveDialog(Context context){
        super(context, R.style.sdk_meeting_whiteboard_dialog);
        mContext = context;
        initView();
    }

    public void setmConfirmListener(ConfirmListener mConfirmListener) {
        this.mConfirmListener = mConfirmListener;
    }

    private void initView(){
        View view= LayoutInflater.from(mContext).inflate(R.layout.dialog_invite_join_live, null);
        refuse_invite_join = view.findViewById(R.id.refuse_invite_join);
        accept_invite_join = view.findViewById(R.id.accept_invite_join);
        message = view.findViewById(R.id.message);
        circleView = view.findViewById(R.id.circle_view);
        refuse_invite_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                circleView.stopAnimate();
                mConfirmListener.onRefuseListener();
            }
        });

        accept_invite_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                circleView.stopAnimate();
                mConfirmListener.onAcceptListener();
            }
        });
        super.setContentView(view);
    }

    /**
     * The text view was found in the constructor, so this can be called before the dialog is
     * shown.
     */
    public void setMessage(String msg){
        message.setText(msg);
    }

    public interface ConfirmListener{
        void onRefuseListener();
        void onAcceptListener();
    }
}
