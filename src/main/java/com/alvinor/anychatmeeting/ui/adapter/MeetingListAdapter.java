/*
 * Binds meeting entries into list rows showing a day label, a date header, the date with its
 * weekday, the title, type, host and planned times. Each row compares its planned start date with
 * today, with tomorrow and with the previous entry to pick its label and icon and to decide
 * whether its date header is shown, so the result depends on list order. getDateTime and getWeek
 * turn a date string into the displayed year-month-day text and weekday. A row tap passes its
 * position to the listener.
 */
package com.alvinor.anychatmeeting.ui.adapter;

import android.content.Context;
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

public class MeetingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference from the constructor; the adapter never copies or changes it.
     */
    private List<MeetingListInfo.Content.ContentResult> meetingList;
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * Row clicks call this listener without a null check, so it has to be set before rows can be
     * tapped.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public MeetingListAdapter(Context context,List<MeetingListInfo.Content.ContentResult> meetingList) {
        this.meetingList = meetingList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_list_item, parent, false);
        MeetingListHolder vh = new MeetingListHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(position == meetingList.size()){
            holder.itemView.setVisibility(View.GONE);
        }else {
            MeetingListHolder viewHolder = (MeetingListHolder) holder;
            // Dates are compared as "yyyy-MM-dd" strings: dateString is today, and c is moved
            // forward one day to give tomorrow. The first 10 characters of a planned start decide
            // the label.
            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH,1);
            String dateString = formatter.format(new Date());
            // A meeting without a planned start gets no day label and the other-day icon.
            if(meetingList.get(position).getPlanBeginTime() == null){
                viewHolder.day_info.setText("");
                viewHolder.img.setBackground(context.getResources().getDrawable(R.mipmap.other_day_icon));
            }else {
                // Only today gets the orange text and the today icon; tomorrow and later dates
                // share the other-day icon, and only tomorrow gets a label.
                if(meetingList.get(position).getPlanBeginTime().substring(0,10).equals(dateString)){
                    viewHolder.day_info.setText("今天");
                    viewHolder.day_info.setTextColor(ContextCompat.getColor(context,R.color.orange));
                    viewHolder.img.setBackground(context.getResources().getDrawable(R.mipmap.today_icon));
                }else if(meetingList.get(position).getPlanBeginTime().substring(0,10).equals(formatter.format(c.getTime()))){
                    viewHolder.day_info.setText("明天");
                    viewHolder.day_info.setTextColor(ContextCompat.getColor(context,R.color.iten_two_color));
                    viewHolder.img.setBackground(context.getResources().getDrawable(R.mipmap.other_day_icon));
                }else {
                    viewHolder.day_info.setText("");
                    viewHolder.day_info.setTextColor(ContextCompat.getColor(context,R.color.iten_two_color));
                    viewHolder.img.setBackground(context.getResources().getDrawable(R.mipmap.other_day_icon));
                }
            }
            // Consecutive meetings on the same date share one header: for dates A, A, B the header
            // shows on rows 0 and 2, and row 1 shows meeting_day_info_layout instead. Row 0 always
            // shows the header, and a null start time on either row also shows it.
            if(position>0){
                String beginTime = meetingList.get(position).getPlanBeginTime();
                String previousBeginTime = meetingList.get(position-1).getPlanBeginTime();
                if (beginTime != null && previousBeginTime != null && beginTime.substring(0,10).equals(previousBeginTime.substring(0,10))){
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

            // The shown date comes from the planned start, or from createdTime when there is no
            // planned start. The string used must be at least 10 characters long.
            String planBeginTime = meetingList.get(position).getPlanBeginTime();
            viewHolder.time_info.setText(getDateTime(planBeginTime != null ? planBeginTime : meetingList.get(position).getCreatedTime()));
            viewHolder.meeting_title.setText(meetingList.get(position).getTitle());
            // Type 0 is audio, 1 is video and 2 is live; any other value leaves the icon and name
            // from the row's previous binding.
            if(meetingList.get(position).getType() == 0){
                viewHolder.meeting_type_img.setBackground(context.getResources().getDrawable(R.mipmap.meeting_list_item_audio));
                viewHolder.meeting_type_name.setText("语音会议");
            }else if(meetingList.get(position).getType() == 1){
                viewHolder.meeting_type_img.setBackground(context.getResources().getDrawable(R.mipmap.meeting_list_item_video));
                viewHolder.meeting_type_name.setText("视频会议");
            }else if(meetingList.get(position).getType() == 2){
                viewHolder.meeting_type_img.setBackground(context.getResources().getDrawable(R.mipmap.meeting_list_item_live));
                viewHolder.meeting_type_name.setText("直播模式");
            }
            viewHolder.host_name.setText(meetingList.get(position).getHostName());
            // Start and end times are shown as the raw strings, not reformatted.
            viewHolder.meeting_start_time.setText(meetingList.get(position).getPlanBeginTime());
            viewHolder.meeting_end_time.setText(meetingList.get(position).getPlanEndTime());
            // The listener gets the position captured when this row was bound.
            viewHolder.meeting_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return meetingList==null?0:meetingList.size();
    }

    /**
     * Holds the views of meeting_list_item so that each bind avoids repeated findViewById lookups.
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
        MeetingListHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            day_info = view.findViewById(R.id.day_info);
            time_info = view.findViewById(R.id.time_info);
            meeting_title = view.findViewById(R.id.meeting_title);
            meeting_type_name = view.findViewById(R.id.meeting_type_name);
            meeting_type_img = view.findViewById(R.id.meeting_type_img);
            host_name = view.findViewById(R.id.host_name);
            meeting_start_time = view.findViewById(R.id.meeting_start_time);
            meeting_end_time = view.findViewById(R.id.meeting_end_time);
            meeting_item_layout = view.findViewById(R.id.meeting_item_layout);
            meeting_day_info_parent_layout = view.findViewById(R.id.meeting_day_info_parent_layout);
            meeting_day_info_layout = view.findViewById(R.id.meeting_day_info_layout);
        }
    }

    /**
     * Receives the adapter position of the tapped row, which indexes the list passed to the
     * constructor.
     */
    public interface OnItemClickListener {
        void onClick(int pos);
    }

    /**
     * Reads the year from characters 0–3, the month from 5–6 and the day from 8–9, so strTime must
     * start with a 10-character yyyy-MM-dd value. "yyyy-MM-dd HH:mm" becomes "yyyy年MM月dd日"
     * followed by a space and the weekday from getWeek.
     */
    private String getDateTime(String strTime) {
        String temp1 = strTime.substring(0, 4);
        String temp2 = strTime.substring(5, 7);
        String temp3 = strTime.substring(8, 10);
        String temp4 = strTime.substring(0, 10);
        String temp = temp1 + "年" + temp2 + "月" + temp3 + "日";
        return temp + " " + getWeek(temp4);
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value adds one
     * Chinese weekday name. If parsing fails the Calendar keeps the current time, so today's
     * weekday is returned.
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

}
