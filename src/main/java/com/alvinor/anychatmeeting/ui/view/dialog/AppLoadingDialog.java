/*
 * A Dialog subclass that inflates its loading layout once in the constructor and keeps the tip
 * text in a field. showDialog stores the text and then calls show. The show override displays the
 * dialog and then shows or hides the tip view depending on whether the stored text is empty.
 */
package com.alvinor.anychatmeeting.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeetingsdk.utils.StringUtils;

/*
 * 加载提示框
 */
public class AppLoadingDialog extends Dialog {

    private Context        mContext;
    private TextView tvTip;
    private String StringTip;
    public AppLoadingDialog(Context context) {
        super(context, R.style.RoundDialogStyle);
        mContext = context;
        setContentView(R.layout.dialog_app_loading);
        tvTip = findViewById(R.id.app_loading_tip);
        setParams();
    }

    private void setParams() {
        setCanceledOnTouchOutside(false);
    }

    public void showDialog(String StringTip) {
        this.StringTip=StringTip;
        show();

    }
    /**
     * A direct show() call reuses whatever tip was last stored by showDialog.
     */
    @Override
    public void show(){
        super.show();
        if(!StringUtils.isEmpty(StringTip)){
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(StringTip);
        }else{
            tvTip.setVisibility(View.GONE);
        }
    }
    public void cancelDialog(){
        if(isShowing()){
            cancel();
        }
    }
}
