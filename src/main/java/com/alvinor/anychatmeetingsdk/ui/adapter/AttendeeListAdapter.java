/*
 * Binds each meeting attendee to a list row, choosing icons, labels and button visibility from the
 * attendee's role, session status, microphone and camera state, and from the meeting type given to
 * setMeetingType. The viewer's own user info, passed to the constructor, decides where the per-row
 * more button appears: a role-1 viewer sees it on role-0 and role-2 rows, a role-2 viewer only on
 * role-0 rows, and any other viewer never sees it. Tapping it sends the row position to the
 * listener set with setOnItemMoreListener and switches the button to its selected background,
 * which the next bind of that row resets.
 */
package com.alvinor.anychatmeetingsdk.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvinor.anychatmeetingsdk.R;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;

import java.util.List;

public class AttendeeListAdapter extends BaseAdapter {

    /**
     * Value 1 shows the video button; any value other than 1 or 2, including this default of 0,
     * hides both the video button and the live indicator.
     */
    private int meetingType = 0;//2为语音会议

    private Context mContext;

    /**
     * Held as given, not copied; getCount and getView read it on every call, so edits by the
     * caller show once the list is redrawn.
     */
    private List<AnyChatMeetingUserInfo> meetingPeopleList;

    /**
     * The viewing user's own info; only its role is read, to decide whether each row's more button
     * is visible.
     */
    private AnyChatMeetingUserInfo meetingUserInfo;

    public AttendeeListAdapter(Context mContext, List<AnyChatMeetingUserInfo> meetingPeopleList, AnyChatMeetingUserInfo meetingUserInfo) {
        this.mContext = mContext;
        this.meetingPeopleList = meetingPeopleList;
        this.meetingUserInfo = meetingUserInfo;
    }

    /**
     * Only stored; it takes effect on the next getView and does not redraw the list by itself.
     */
    public void setMeetingType(int meetingType) {
        this.meetingType = meetingType;
    }

    @Override
    public int getCount() {
        return meetingPeopleList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the attendee at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {


        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so findViewById runs only once
        // per inflated row.
        if (view == null) {
            view = View.inflate(mContext, R.layout.sdk_meeting_attendee_people_list_item, null);
            holder = new ViewHolder();
            holder.userIcon = view.findViewById(R.id.user_icon);
            holder.userName = view.findViewById(R.id.user_name);
            holder.hostType = view.findViewById(R.id.host_type);
            holder.audioBtn = view.findViewById(R.id.audio_btn);
            holder.videoBtn = view.findViewById(R.id.video_btn);
            holder.connect_btn = view.findViewById(R.id.connect_btn);
            holder.isLive = view.findViewById(R.id.isLive);
            holder.changeHostBtn = view.findViewById(R.id.change_host_btn);
            holder.moreBtn = view.findViewById(R.id.sdk_meeting_more);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Only statuses 1 and 0 set a background; any other value leaves whatever icon the
        // recycled row last showed.
        if (meetingPeopleList.get(position).getKeepSessionStatus() == 1) {
            holder.connect_btn.setBackgroundResource(R.drawable.ic_connect_on);
        } else if (meetingPeopleList.get(position).getKeepSessionStatus() == 0) {
            holder.connect_btn.setBackgroundResource(R.drawable.ic_connect_off);
        }


        if (meetingUserInfo.getUserRole() == 1) {//主持人
            if (meetingPeopleList.get(position).getUserRole() == 0 || meetingPeopleList.get(position).getUserRole() == 2) {
                holder.moreBtn.setVisibility(View.VISIBLE);
            } else {
                holder.moreBtn.setVisibility(View.INVISIBLE);
            }
        } else if (meetingUserInfo.getUserRole() == 2) {//管理员
            if (meetingPeopleList.get(position).getUserRole() == 0) {
                holder.moreBtn.setVisibility(View.VISIBLE);
            } else {
                holder.moreBtn.setVisibility(View.INVISIBLE);
            }
        } else {//普通用户
            holder.moreBtn.setVisibility(View.INVISIBLE);
        }
        // Reset on every bind so a recycled row does not keep the selected background from an
        // earlier tap.
        holder.moreBtn.setBackgroundResource(R.drawable.sdk_meeting_more_normal);


        holder.userName.setText(meetingPeopleList.get(position).getUserName());

        Log.e("adapter", "meetingType==: " + meetingType);
        // Type 1 changes only the video button; the audio button and live indicator keep the
        // visibility the recycled row had.
        if (meetingType == 1) {
            holder.videoBtn.setVisibility(View.VISIBLE);
        } else if (meetingType == 2) {
            //语音
            holder.videoBtn.setVisibility(View.GONE);
            holder.audioBtn.setVisibility(View.INVISIBLE);
            if (meetingPeopleList.get(position).isConnectMicrophone()) {
                holder.isLive.setVisibility(View.VISIBLE);
            } else {
                holder.isLive.setVisibility(View.GONE);
            }
        } else {
            holder.videoBtn.setVisibility(View.GONE);
            holder.isLive.setVisibility(View.GONE);

        }

        // Role 1 is labelled host and role 2 administrator; every other role gets the plain user
        // icon and no label.
        if (meetingPeopleList.get(position).getUserRole() == 1) {
            holder.userIcon.setBackgroundResource(R.drawable.sdk_meeting_change_host_press_icon);
            holder.hostType.setVisibility(View.VISIBLE);
            holder.hostType.setText("主持人");
        } else if (meetingPeopleList.get(position).getUserRole() == 2) {
            holder.userIcon.setBackgroundResource(R.drawable.sdk_meeting_administrators_icon);
            holder.hostType.setVisibility(View.VISIBLE);
            holder.hostType.setText("管理员");
        } else {
            holder.userIcon.setBackgroundResource(R.drawable.sdk_meeting_user);
            holder.hostType.setVisibility(View.GONE);
        }

        // Only state 1 counts as open; every other value, not just 0, shows the closed icon.
        if (meetingPeopleList.get(position).getMicrophoneState() == 1) {
            holder.audioBtn.setBackgroundResource(R.drawable.sdk_meeting_microphone_open);
        } else {
            holder.audioBtn.setBackgroundResource(R.drawable.sdk_meeting_microphone_close);
        }

        // Same rule as the microphone: 1 is on, anything else shows the closed camera icon.
        if (meetingPeopleList.get(position).getCameraState() == 1) {
            holder.videoBtn.setBackgroundResource(R.drawable.sdk_meeting_menu_video);
        } else {
            holder.videoBtn.setBackgroundResource(R.drawable.sdk_meeting_menu_video_close);
        }


        // A new listener is attached on every bind so the captured position matches the row now
        // shown; onItemMoreListener is called without a null check, so it has to be set before any
        // tap.
        holder.moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemMoreListener.onItemMoreClick(position);
                holder.moreBtn.setBackgroundResource(R.drawable.sdk_meeting_more_select);
            }
        });

        return view;
    }


    /**
     * Caches the child views of one inflated row; it is stored as that row's tag and reused when
     * the row is recycled.
     */
    class ViewHolder {
        private ImageView userIcon, isLive;
        private TextView userName;
        private TextView hostType;


        private ImageButton audioBtn, videoBtn, connect_btn, changeHostBtn, moreBtn;
    }


    /**
     * Receives the position of the row whose more button was tapped.
     */
    public interface OnItemMoreListener {
        void onItemMoreClick(int position);
    }

    private OnItemMoreListener onItemMoreListener;

    public void setOnItemMoreListener(OnItemMoreListener onItemMoreListener) {
        this.onItemMoreListener = onItemMoreListener;
    }
}
