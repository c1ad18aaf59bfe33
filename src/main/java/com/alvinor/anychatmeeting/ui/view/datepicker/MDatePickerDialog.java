/*
 * A dialog that picks a date, and optionally hours and minutes, then passes the chosen moment to a
 * listener as epoch milliseconds. Builder collects the options, and the dialog keeps a reference
 * to that Builder, reading its fields in onCreate for window setup and again when OK is pressed.
 * Both pickers start at the current time; OK builds a Calendar from their values and dismisses,
 * while cancel only dismisses.
 */
package com.alvinor.anychatmeeting.ui.view.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alvinor.anychatmeeting.R;

import java.util.Calendar;

/**
 * 日期（和时间）选择框，确定后回调所选时间的毫秒数。用 Builder 创建。
 */
public class MDatePickerDialog extends Dialog {

    /**
     * The same Builder object, not a copy, so option changes made on it after build() but before
     * the dialog is created still take effect.
     */
    private Builder mBuilder;
    private DatePicker date_picker;
    private TimePicker time_picker;

    /**
     * Private so instances come only from Builder.build(); the mdialog style is applied here.
     */
    private MDatePickerDialog(Builder builder) {
        super(builder.mContext, R.style.mdialog);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_m_date_picker);
        setCanceledOnTouchOutside(mBuilder.canceledTouchOutside);

        // The window exists once onCreate runs, so it is stretched to full width and placed by the
        // builder's gravity here rather than in the constructor.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(mBuilder.gravity);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        date_picker = findViewById(R.id.date_picker);
        time_picker = findViewById(R.id.time_picker);
        TextView date_picker_cancel = findViewById(R.id.date_picker_cancel);
        TextView date_picker_ok = findViewById(R.id.date_picker_ok);

        // 初始为当前时间
        Calendar calendar = Calendar.getInstance();
        // A null listener is enough since the date is read only when OK is pressed; Calendar.MONTH
        // is zero-based, the same as DatePicker expects.
        date_picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        // Sets the 24-hour display; setCurrentHour takes HOUR_OF_DAY in 0 to 23 either way.
        time_picker.setIs24HourView(true);
        time_picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        time_picker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        // The time picker is initialized even when hidden, but its values are ignored in date-only
        // mode.
        time_picker.setVisibility(mBuilder.supportTime ? View.VISIBLE : View.GONE);

        date_picker_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        date_picker_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar result = Calendar.getInstance();
                // clear() drops seconds, milliseconds and every other field, so the result lands
                // exactly on the chosen minute. Example: picking 9:30 with time on gives that day
                // at 09:30:00.000 local time; with time off it gives that day's midnight.
                result.clear();
                if (mBuilder.supportTime) {
                    result.set(date_picker.getYear(), date_picker.getMonth(), date_picker.getDayOfMonth(),
                            time_picker.getCurrentHour(), time_picker.getCurrentMinute(), 0);
                } else {
                    result.set(date_picker.getYear(), date_picker.getMonth(), date_picker.getDayOfMonth(), 0, 0, 0);
                }
                // The listener is optional; without one OK only closes the dialog.
                if (mBuilder.onDateResultListener != null) {
                    mBuilder.onDateResultListener.onDateResult(result.getTimeInMillis());
                }
                dismiss();
            }
        });
    }

    /**
     * Defaults are no cancel on outside tap, date only and centered.
     */
    public static class Builder {
        private Context mContext;
        private boolean canceledTouchOutside = false;
        private boolean supportTime = false;
        private int gravity = android.view.Gravity.CENTER;
        private OnDateResultListener onDateResultListener;

        /**
         * Passed to the Dialog constructor, so showing the dialog needs a context with a window,
         * such as an Activity.
         */
        public Builder(Context context) {
            mContext = context;
        }

        /** 点击外面是否关闭 */
        public Builder setCanceledTouchOutside(boolean canceledTouchOutside) {
            this.canceledTouchOutside = canceledTouchOutside;
            return this;
        }

        /** 是否同时选择时、分 */
        public Builder setSupportTime(boolean supportTime) {
            this.supportTime = supportTime;
            return this;
        }

        /** 对话框在屏幕上的位置 */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setOnDateResultListener(OnDateResultListener onDateResultListener) {
            this.onDateResultListener = onDateResultListener;
            return this;
        }

        public MDatePickerDialog build() {
            return new MDatePickerDialog(this);
        }
    }

    /**
     * Receives the chosen local date and time converted to epoch milliseconds in the device's
     * default time zone.
     */
    public interface OnDateResultListener {
        void onDateResult(long time);
    }
}
