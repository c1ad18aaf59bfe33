/*
 * Binds a list of meeting records to RecyclerView rows, inflating one item layout per row and
 * caching its views in a holder. For each row it derives a day label (today, tomorrow or a weekday
 * name) from the first ten characters of the planned begin time. It shows a date header only when
 * that date differs from the previous row's, sets a colored type badge from the numeric type, and
 * formats the begin and end times. Row clicks pass their position to the listener set through
 * setOnItemClickListener, after a one-second throttle held in the adapter's shared timestamp
 * field.
 */
package com.alvinor.anychatmeeting.ui.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.model.MeetingListInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyMeetingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Holds the caller's list by reference, so changes the caller makes to that list show up in
     * later binds.
     */
    private List<MeetingListInfo.Content.ContentResult> meetingList;
    private MyMeetingListAdapter.OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(MyMeetingListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Used only to load the badge drawables in onBindViewHolder.
     */
    private Context mContext;
    public MyMeetingListAdapter(Context context,List<MeetingListInfo.Content.ContentResult> meetingList){
        this.meetingList = meetingList;
        mContext = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_meeting_list_item, parent, false);
        return new MeetingListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Final copy so the anonymous click listener below can capture the row position.
        final int position = pos;
        if (position == meetingList.size()) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            MeetingListHolder myHolder = (MeetingListHolder) holder;
            // The formatter yields today's date as yyyy-MM-dd, and the calendar moved one day
            // ahead yields tomorrow's date in the same form. Both compare against the first ten
            // characters of the begin time.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 1);
            String dateString = formatter.format(new Date());
            // A null begin time gives an empty label. A date equal to today's gives the today
            // label, one equal to tomorrow's gives the tomorrow label, and any other date gives a
            // weekday name from getWeek.
            if (meetingList.get(position).getPlanBeginTime() == null)
                myHolder.day_info.setText("");
            else if (meetingList.get(position).getPlanBeginTime().substring(0, 10).equals(dateString))
                myHolder.day_info.setText("今天");
            else if (meetingList.get(position).getPlanBeginTime().substring(0, 10).equals(formatter.format(c.getTime()) ))
                myHolder.day_info.setText("明天");
            else
                myHolder.day_info.setText(getWeek(meetingList.get(position).getPlanBeginTime().substring(0, 10)));


            // Rows that share a date with the row above hide the parent header and show the inner
            // layout instead. The first row, and the first row of each new date, shows the header.
            // This relies on the list being ordered so that same-date meetings are adjacent.
            if (position > 0) {
                if (meetingList.get(position).
                        getPlanBeginTime().substring(0, 10)
                        .equals(meetingList.get(position - 1).getPlanBeginTime()
                                .substring(0, 10))) {
                    myHolder.meeting_day_info_parent_layout.setVisibility(View.GONE);
                    myHolder.meeting_day_info_layout.setVisibility(View.VISIBLE);
                } else {
                    myHolder.meeting_day_info_parent_layout.setVisibility(View.VISIBLE);
                    myHolder.meeting_day_info_layout.setVisibility(View.GONE);
                }
            } else {
                myHolder.meeting_day_info_parent_layout.setVisibility(View.VISIBLE);
                myHolder.meeting_day_info_layout.setVisibility(View.GONE);
            }


            // Turns the begin time's date into year/month/day form with Chinese unit characters.
            myHolder.time_info.setText(getDateTime(meetingList.get(position).getPlanBeginTime()));
            myHolder.meeting_title.setText(meetingList.get(position).getTitle());
            // Types 0, 1 and 2 choose the green audio, blue video and orange live badge. For any
            // other value nothing is set here, so a recycled holder keeps the badge from the row
            // it showed before.
            if(meetingList.get(position).getType()==0) {
                myHolder.meeting_type_layout.setBackground(ContextCompat.getDrawable(mContext,R.drawable.meeting_type_green_shape));
                myHolder.meeting_type_image_view.setBackground(ContextCompat.getDrawable(mContext,R.mipmap.meeting_type_audio));
                myHolder.meeting_type_text_view.setText("语音会议");
            }
            else if(meetingList.get(position).getType()==1) {
                myHolder.meeting_type_layout.setBackground(ContextCompat.getDrawable(mContext,R.drawable.meeting_type_blue_shape));
                myHolder.meeting_type_image_view.setBackground(ContextCompat.getDrawable(mContext,R.mipmap.meeting_type_video));
                myHolder.meeting_type_text_view.setText("视频会议");
            }
            else if(meetingList.get(position).getType()==2){
                myHolder.meeting_type_layout.setBackground(ContextCompat.getDrawable(mContext,R.drawable.meeting_type_orange_shape));
                myHolder.meeting_type_image_view.setBackground(ContextCompat.getDrawable(mContext,R.mipmap.meeting_type_live));
                myHolder.meeting_type_text_view.setText("直播会议");
            }
            myHolder.host_name.setText(meetingList.get(position).getHostName());
            // Cutting both times to 16 characters keeps "yyyy-MM-dd HH:mm". getDateTimeWithHour
            // then appends everything from index 10, so the result is the converted date followed
            // by " HH:mm", and the two times are joined with "~".
            myHolder.meeting_start_time.setText(getDateTimeWithHour(
                    meetingList.get(position).getPlanBeginTime().substring(0,16))+
                    "~"+
                    getDateTimeWithHour(
                    meetingList.get(position).getPlanEndTime().substring(0,16)));
            myHolder.meeting_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops the click when another accepted click happened less than a second ago.
                    if (!elapsedRealtime())
                        return;
                    onItemClickListener.onClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return meetingList == null ? 0 : meetingList.size();
    }

    /**
     * Looks up each child view once per inflated item, so rebinding a recycled view skips the
     * findViewById calls.
     */
    private class MeetingListHolder extends RecyclerView.ViewHolder {
        TextView day_info, time_info, meeting_title,host_name,meeting_start_time,meeting_type_text_view;
        RelativeLayout meeting_day_info_parent_layout, meeting_day_info_layout;
        LinearLayout meeting_item_layout,meeting_type_layout;
        ImageView meeting_type_image_view;
        MeetingListHolder(View view) {
            super(view);
            day_info = view.findViewById(R.id.day_info);
            time_info = view.findViewById(R.id.time_info);
            meeting_title = view.findViewById(R.id.meeting_title);
            host_name = view.findViewById(R.id.host_name);
            meeting_start_time = view.findViewById(R.id.meeting_start_time);
            meeting_day_info_parent_layout = view.findViewById(R.id.meeting_day_info_parent_layout);
            meeting_day_info_layout = view.findViewById(R.id.meeting_day_info_layout);
            meeting_item_layout = view.findViewById(R.id.meeting_item_layout);
            meeting_type_layout = view.findViewById(R.id.meeting_type_layout);
            meeting_type_image_view = view.findViewById(R.id.meeting_type_image_view);
            meeting_type_text_view = view.findViewById(R.id.meeting_type_text_view);
        }
    }

    /**
     * Reads the year from indices 0–4, the month from 5–7 and the day from 8–10. This assumes
     * single separator characters at indices 4 and 7, and throws StringIndexOutOfBoundsException
     * for strings shorter than ten characters.
     */
    private String getDateTime(String strTime) {
        String temp1 = strTime.substring(0, 4);
        String temp2 = strTime.substring(5, 7);
        String temp3 = strTime.substring(8, 10);

        strTime.substring(0, 10);

        String temp = temp1 + "年" + temp2 + "月" + temp3 + "日";
        return temp;
    }
    private String getDateTimeWithHour(String strTime) {
        String temp1 = strTime.substring(0, 4);
        String temp2 = strTime.substring(5, 7);
        String temp3 = strTime.substring(8, 10);
        // Keeps everything after the date, including the separator before the hour, for example "
        // 09:30".
        String temp4 = strTime.substring(10);

        String temp = temp1 + "年" + temp2 + "月" + temp3 + "日";
        return temp+temp4;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK to a weekday name: 1 is Sunday, 2 is Monday, and so on up to 7 for
     * Saturday. If parsing fails, the stack trace is printed and the calendar keeps the current
     * time, so the current weekday is returned.
     */
    private String getWeek(String time) {

        String Week = "";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int wek = c.get(Calendar.DAY_OF_WEEK);

        if (wek == 1) {
            Week += "星期日";
        }
        if (wek == 2) {
            Week += "星期一";
        }
        if (wek == 3) {
            Week += "星期二";
        }
        if (wek == 4) {
            Week += "星期三";
        }
        if (wek == 5) {
            Week += "星期四";
        }
        if (wek == 6) {
            Week += "星期五";
        }
        if (wek == 7) {
            Week += "星期六";
        }
        return Week;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * Elapsed-realtime value of the last accepted click. Starting at 0 lets the first click
     * through once the device has been up for more than one second.
     */
    private long pre = 0;
    // Rejects clicks that come within one second of the last accepted one
    private boolean elapsedRealtime() {
        long cur = SystemClock.elapsedRealtime();
        if (cur - pre > 1000) {
            pre = SystemClock.elapsedRealtime();
            return true;
        }
        return false;
    }
}
