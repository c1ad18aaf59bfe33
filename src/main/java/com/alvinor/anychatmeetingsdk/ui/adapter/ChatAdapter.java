/*
 * Shows meeting chat messages in a list, each row as the nickname and content joined by a
 * full-width colon, plus the send time. The text is red when the nickname equals the system-tip
 * string resource and white otherwise, and the light-colour flag picks one of two row backgrounds.
 * setList and setLightColour both replace state and redraw the list. Taps go to the listener set
 * with setOnClick: tapping the text of a recording-success message calls onRecordOnClick, and any
 * other tap on the text or the row calls onItemBackGroundChange with the current flag.
 */
package com.alvinor.anychatmeetingsdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingRoomMessage;
import com.alvinor.anychatmeetingsdk.utils.StringUtils;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setList is called; getCount reports 0 while it is null.
     */
    private List<AnyChatMeetingRoomMessage> mList;
    private boolean isLightColour = false;//背景颜色是否为浅色

    public ChatAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the given list as is and redraws at once.
     */
    public void setList(List<AnyChatMeetingRoomMessage> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }


    public void setLightColour(boolean lightColour) {
        isLightColour = lightColour;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public AnyChatMeetingRoomMessage getItem(int position) {
        // Throws if mList is null or the position is out of range; getView calls it only for
        // positions below getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses a recycled row and its tagged ViewHolder when one is passed in, so the three
        // views are looked up once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sdk_meeting_item_chat_list_view, null);

            holder = new ViewHolder();
            holder.itemLayout = convertView.findViewById(R.id.sdk_meeting_chat_item_layout);
            holder.contentView = convertView.findViewById(R.id.tv_content);
            holder.contentTime = convertView.findViewById(R.id.tv_time);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AnyChatMeetingRoomMessage msgModel = getItem(position);

        if (msgModel != null) {
            String userName = msgModel.getNickName();
            String content = msgModel.getMsgContent();
            String sendTime = msgModel.getSendTime();

            // Text and time are only shown when both the nickname and the content are non-empty; otherwise they are cleared.
            if (!StringUtils.isNullOrEmpty(userName) && !StringUtils.isNullOrEmpty(content)) {
                String text = StringUtils.append(new String[]{userName, content}, "：");
                // If the joined text is empty, the row keeps the text and colour of its recycled
                // message, while the time below is still updated.
                if (!StringUtils.isNullOrEmpty(text)) {
                    // Messages whose nickname equals the localized system-tip string are drawn
                    // red.
                    if (mContext.getResources().getString(R.string.sdk_system_tip).equals(userName)) {
                        holder.contentView.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                    } else {
                        holder.contentView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    }
                    holder.contentView.setText(text);
                }

                holder.contentTime.setText(sendTime);
            } else {
                holder.contentView.setText("");
                holder.contentTime.setText("");
            }

            // Set on every bind, so rows recycled before a setLightColour call pick up the new
            // background.
            if (isLightColour) {
                //浅色背景
                holder.itemLayout.setBackgroundResource(R.drawable.sdk_meeting_chat_light_bg);
            } else {
                //黑色背景
                holder.itemLayout.setBackgroundResource(R.drawable.sdk_meeting_chat_bg);
            }

            // A recording message is recognized only by that exact prefix and suffix of its
            // content; onClick is called without a null check, so it has to be set before any tap.
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getItem(position).getMsgContent() != null && getItem(position).getMsgContent().startsWith("录制成功，文件名(") && getItem(position).getMsgContent().endsWith(")，点击查看。")) {
                        //录制
                        onClick.onRecordOnClick();
                    } else {
                        //onItemBackGroundChange
                        onClick.onItemBackGroundChange(isLightColour);
                    }
                }
            });

            // Taps on the row outside the text always report a background change, never a
            // recording.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //onItemBackGroundChange
                    onClick.onItemBackGroundChange(isLightColour);
                }
            });

        }

        return convertView;
    }

    /**
     * Receives both kinds of tap; the adapter changes its own flag only through setLightColour.
     */
    private onItemRecordPathListener onClick;

    public void setOnClick(onItemRecordPathListener click) {
        this.onClick = click;
    }

    public interface onItemRecordPathListener {
        void onRecordOnClick();

        void onItemBackGroundChange(boolean isLightColour);
    }

    /**
     * Caches one row's layout and its two text views; it is stored as the row's tag.
     */
    private class ViewHolder {
        private RelativeLayout itemLayout;
        private TextView contentView;
        private TextView contentTime;
    }
}
