/*
 * Feeds a list of meeting users to a list widget as rows that show either a user's request to
 * speak or a pending invitation to speak, chosen by each user's host-invitation flag. The owner
 * supplies data through setList and receives refuse, accept and cancel taps through the
 * onItemJoinListener set with setOnClick. Each callback carries the tapped row's user id and
 * position. Rows reuse inflated views through a tagged ViewHolder, and every bind rewires the
 * three button listeners so a recycled row reports its current position.
 */
package com.alvinor.anychatmeetingsdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinor.anychatmeetingsdk.R;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;

import java.util.List;

public class WaitForHandleAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference and not copied. A null list counts as zero rows, so getView and getItem
     * are only reached while it holds entries.
     */
    private List<AnyChatMeetingUserInfo> mList;

    private onItemJoinListener onClick;

    public void setOnClick(onItemJoinListener onClick) {
        this.onClick = onClick;
    }

    /**
     * Replaces the backing list and asks the widget to rebind all visible rows.
     */
    public void setList(List<AnyChatMeetingUserInfo> list){
        mList = list;
        notifyDataSetChanged();
    }

    public WaitForHandleAdapter(Context context){
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public AnyChatMeetingUserInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are inflated and looked up only for a fresh row; a recycled row brings its
        // ViewHolder in its tag.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sdk_meeting_item_wait_for_handle_layout,null);
            viewHolder = new ViewHolder();
            viewHolder.mTvJoinLivePeople = convertView.findViewById(R.id.meeting_join_live_people);
            viewHolder.mLlJoinLiveLayout1 = convertView.findViewById(R.id.meeting_join_live_layout_1);
            viewHolder.mLlJoinLiveLayout2 = convertView.findViewById(R.id.meeting_join_live_layout_2);
            viewHolder.mTvJoinLiveRefuse = convertView.findViewById(R.id.meeting_join_live_refuse);
            viewHolder.mTvJoinLiveAccept = convertView.findViewById(R.id.meeting_join_live_accept);
            viewHolder.mTvJoinLiveCancel = convertView.findViewById(R.id.meeting_join_live_cancel);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AnyChatMeetingUserInfo userInfo = getItem(position);
        if (userInfo != null){
            // Flag 1 shows layout 1, hides layout 2 and writes a request message naming the user;
            // flag 2 does the reverse with an invitation message. Any other value leaves the text
            // and visibility from the row's earlier binding.
            if (userInfo.getHostInvitation() == 1) {
                viewHolder.mTvJoinLivePeople.setText(userInfo.getUserName() + "向您申请发言");
                viewHolder.mLlJoinLiveLayout1.setVisibility(View.VISIBLE);
                viewHolder.mLlJoinLiveLayout2.setVisibility(View.GONE);
            }else if(userInfo.getHostInvitation() == 2){
                viewHolder.mTvJoinLivePeople.setText("正在邀请"+userInfo.getUserName()+"发言");
                viewHolder.mLlJoinLiveLayout1.setVisibility(View.GONE);
                viewHolder.mLlJoinLiveLayout2.setVisibility(View.VISIBLE);
            }

            viewHolder.mTvJoinLiveRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again at tap time, so if setList swapped the list
                    // after binding, the callback gets whoever now sits at this position.
                    // setOnClick must have been called before any tap.
                    onClick.onRefuse(getItem(position).getUserId(),position);
                }
            });

            viewHolder.mTvJoinLiveAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.onAccept(getItem(position).getUserId(),position);
                }
            });

            viewHolder.mTvJoinLiveCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.onCancel(getItem(position).getUserId(),position);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row.
     */
    private class ViewHolder{
        private TextView mTvJoinLivePeople,mTvJoinLiveRefuse,mTvJoinLiveAccept,mTvJoinLiveCancel;
        private LinearLayout mLlJoinLiveLayout1,mLlJoinLiveLayout2;
    }

    /**
     * targetId is the value of getUserId for the row's user, and position is its index in the
     * current list.
     */
    public interface onItemJoinListener{
        void onRefuse(String targetId,int position);
        void onAccept(String targetId,int position);
        void onCancel(String targetId,int position);
    }
}
