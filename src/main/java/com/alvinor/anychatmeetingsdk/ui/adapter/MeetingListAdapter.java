/*
 * Binds a list of meeting records into RecyclerView rows inflated from meeting_list_item. Each row
 * shows a day label, a date header, the meeting type, the host and the planned start and end.
 * onBindViewHolder compares each record's planned start date with today and tomorrow to pick the
 * label, color and icon. It also compares that date with the previous record's to decide whether
 * the row starts a new date group. getDateTime and getWeek turn the leading yyyy-MM-dd part of a
 * time string into a Chinese date with weekday for the header, and row taps reach the
 * OnItemClickListener as the row position.
 */
package com.alvinor.anychatmeetingsdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.model.MeetingListInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MeetingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    

    private Context context;
    /**
     * The caller's list is kept by reference, so the caller changes it and notifies the adapter;
     * getItemCount treats a null list as empty.
     */
    private List<MeetingListInfo.Content.ContentResult> meetingList;
    private OnItemClickListener onItemClickListener;
    /**
     * Set this before any row can be tapped, because each row's click handler calls it directly.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    public MeetingListAdapter(Context context,List<MeetingListInfo.Content.ContentResult> meetingList){
        this.meetingList=meetingList;
        this.context=context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_list_item,parent,false);
        return new MeetingListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MeetingListHolder viewHolder= (MeetingListHolder) holder;
        // Dates are compared as "yyyy-MM-dd" strings in the device's default time zone. The first
        // 10 characters of planBeginTime are checked against today's date and against tomorrow's,
        // which comes from c moved one day ahead.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c=Calendar.getInstance();
        c.add(Calendar.DATE,1);
        String dateString = formatter.format(new Date());
        // A record with no planned start gets no label and the other-day icon, and the grouping
        // check below always gives it its own date header.
        if (meetingList.get(position).getPlanBeginTime()==null) {
            viewHolder.day_info.setText("");
            viewHolder.img.setBackground(context.getResources().getDrawable(R.mipmap.other_day_icon));
        }else {
            // Same date as today: label "今天" (today) in orange with the today icon.
            if (meetingList.get(position).getPlanBeginTime().substring(0, 10).equals(dateString)) {
                viewHolder.day_info.setText("今天");
                viewHolder.day_info.setTextColor(ContextCompat.getColor(context, R.color.orange));
                viewHolder.img.setBackground(context.getResources().getDrawable(R.mipmap.today_icon));
            } else if (meetingList.get(position).getPlanBeginTime().substring(0, 10).equals(formatter.format(c.getTime()))) {
                viewHolder.day_info.setText("明天");
                viewHolder.day_info.setTextColor(ContextCompat.getColor(context, R.color.iten_two_color));
                viewHolder.img.setBackground(context.getResources().getDrawable(R.mipmap.other_day_icon));
            } else {
                viewHolder.day_info.setText("");
                viewHolder.day_info.setTextColor(ContextCompat.getColor(context, R.color.iten_two_color));
                viewHolder.img.setBackground(context.getResources().getDrawable(R.mipmap.other_day_icon));
            }
        }
        // Later rows hide the date header when their planned start date equals the previous row's,
        // so consecutive meetings on one day share the header of the first one. A null on either
        // side counts as a different date, and the first row always shows the header.
        if (position>0) {
            if (meetingList.get(position).getPlanBeginTime()!=null && meetingList.get(position-1).getPlanBeginTime()!=null
                    && meetingList.get(position).getPlanBeginTime().substring(0, 10).equals(meetingList.get(position-1).getPlanBeginTime().substring(0, 10))){
                viewHolder.meeting_day_info_parent_layout.setVisibility(View.GONE);
                viewHolder.meeting_day_info_layout.setVisibility(View.VISIBLE);
            }else {
                viewHolder.meeting_day_info_parent_layout.setVisibility(View.VISIBLE);
                viewHolder.meeting_day_info_layout.setVisibility(View.GONE);
            }
        }else {
            viewHolder.meeting_day_info_parent_layout.setVisibility(View.VISIBLE);
            viewHolder.meeting_day_info_layout.setVisibility(View.GONE);
        }
        // The header shows the planned start, or createdTime when there is no planned start.
        String planBeginTime = meetingList.get(position).getPlanBeginTime();
        viewHolder.time_info.setText(getDateTime(planBeginTime != null ? planBeginTime : meetingList.get(position).getCreatedTime()));
        viewHolder.meeting_title.setText(meetingList.get(position).getTitle());
        // Type 0 is an audio meeting ("语音会议"); any other value is shown as a video meeting
        // ("视频会议").
        if (meetingList.get(position).getType()==0){
            viewHolder.meeting_type_img.setBackground(context.getResources().getDrawable(R.mipmap.meeting_list_item_audio));
            viewHolder.meeting_type_name.setText("语音会议");
        }else {
            viewHolder.meeting_type_img.setBackground(context.getResources().getDrawable(R.mipmap.meeting_list_item_video));
            viewHolder.meeting_type_name.setText("视频会议");
        }
        viewHolder.host_name.setText(meetingList.get(position).getHostName());
        viewHolder.meeting_start_time.setText(meetingList.get(position).getPlanBeginTime());
        viewHolder.meeting_end_time.setText(meetingList.get(position).getPlanEndTime());
        // The handler reports the position captured when this row was bound.
        viewHolder.meeting_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return meetingList==null?0:meetingList.size();
    }

    /**
     * Looks up each row's views once per inflated layout, so binding does not repeat findViewById.
     */
    private class MeetingListHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView day_info;
        TextView time_info;
        TextView meeting_title;
        TextView meeting_type_name;
        ImageView meeting_type_img;
        TextView host_name;
        TextView meeting_start_time;
        TextView meeting_end_time;
        LinearLayout meeting_item_layout;
        RelativeLayout meeting_day_info_parent_layout;
        RelativeLayout meeting_day_info_layout;

        MeetingListHolder(@NonNull View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img);
            day_info = (TextView) view.findViewById(R.id.day_info);
            time_info = (TextView) view.findViewById(R.id.time_info);
            meeting_title = (TextView) view.findViewById(R.id.meeting_title);
            meeting_type_name = (TextView) view.findViewById(R.id.meeting_type_name);
            meeting_type_img = (ImageView) view.findViewById(R.id.meeting_type_img);
            host_name = (TextView) view.findViewById(R.id.host_name);
            meeting_start_time = (TextView) view.findViewById(R.id.meeting_start_time);
            meeting_end_time = (TextView) view.findViewById(R.id.meeting_end_time);
            meeting_item_layout = (LinearLayout) view.findViewById(R.id.meeting_item_layout);
            meeting_day_info_parent_layout = (RelativeLayout) view.findViewById(R.id.meeting_day_info_parent_layout);
            meeting_day_info_layout = (RelativeLayout) view.findViewById(R.id.meeting_day_info_layout);
        }
    }

    /**
     * Cuts year, month and day from fixed offsets 0–4, 5–7 and 8–10, so strTime must start with
     * "yyyy-MM-dd". A value shaped "YYYY-MM-DD hh:mm" becomes "YYYY年MM月DD日" followed by a space
     * and the weekday from getWeek.
     */
    private String getDateTime(String strTime) {
        String temp1 = strTime.substring(0, 4);
        String temp2 = strTime.substring(5, 7);
        String temp3 = strTime.substring(8, 10);
        String temp4 = strTime.substring(0, 10);//年月日
        String temp = temp1 + "年" + temp2 + "月" + temp3 + "日";
        temp = temp + " " + getWeek(temp4);
        return temp;

    }

    /**
     * Parses the yyyy-MM-dd date and reads Calendar.DAY_OF_WEEK, which runs 1 for Sunday through 7
     * for Saturday. It maps that number to 星期日 through 星期六.
     */
    private String getWeek(String time) {
        String Week = "";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        // If parsing fails, the stack trace is printed and c keeps the current time, so the
        // current weekday is returned.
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

    /**
     * Callback for row taps; pos is the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onClick(int pos);
    }

}
