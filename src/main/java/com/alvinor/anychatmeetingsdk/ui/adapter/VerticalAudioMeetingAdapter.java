/*
 * Shows voice-meeting participants as circular avatar cells, capped at 10 cells by getItemCount.
 * With more than 10 users, the cell at position 9 becomes an overflow cell that shows how many
 * users are left over; it is the only cell with a click listener and forwards taps to the listener
 * given to setOnItemClickListener. Every bind recomputes all cell sizes as fractions of the
 * display width in pixels returned by getScreenWidth.
 */
package com.alvinor.anychatmeetingsdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.anychatmeetingsdk.R;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;

import java.util.List;

public class VerticalAudioMeetingAdapter extends RecyclerView.Adapter<VerticalAudioMeetingAdapter.ViewHolder> {

    private Context context;
    /**
     * Held as given; a null list is treated as empty by getItemCount.
     */
    private List<AnyChatMeetingUserInfo> list;

    private final LayoutInflater mLayoutInflater;


    /**
     * Null until setOnItemClickListener is called; the overflow cell checks for null before
     * calling it.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public VerticalAudioMeetingAdapter(Context context, List<AnyChatMeetingUserInfo> list) {
        this.context = context;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.sdk_meeting_audio_meeting_recycle_view_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Position 9 never gets a role badge, because it may be the overflow cell.
        if (position < 9) {//最大显示10个
            if (list.get(position).getUserRole() == 0) {
                //没有身份则不会显示host标识
                holder.hostImage.setVisibility(View.GONE);
            } else {
                holder.hostImage.setVisibility(View.VISIBLE);
                // A role other than 0, 1 or 2 makes the badge visible but keeps whatever drawable
                // the recycled view last had.
                if (list.get(position).getUserRole() == 1) {
                    holder.hostImage.setBackground(ContextCompat.getDrawable(context, R.drawable.sdk_meeting_change_host_press_icon));
                } else if (list.get(position).getUserRole() == 2) {
                    holder.hostImage.setBackground(ContextCompat.getDrawable(context, R.drawable.sdk_meeting_administrators_icon));
                }
            }
        } else {
            holder.hostImage.setVisibility(View.GONE);
        }


        // Example for a width of 1080 pixels: badge 31 by 38, speaking icon 49 square, cell height
        // 236 (216 plus 20), avatar circle 154 square, with integer division truncating each
        // result.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(getScreenWidth(context) / 34, getScreenWidth(context) / 28);
        imageParams.addRule(RelativeLayout.ABOVE, R.id.audio_item_name);
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The negative margins let the badge overlap the name by 5 pixels and let the speaking
        // icon hang 10 pixels below the circle's bottom edge.
        imageParams.bottomMargin = -5;

        RelativeLayout.LayoutParams soundImageParams = new RelativeLayout.LayoutParams(getScreenWidth(context) / 22, getScreenWidth(context) / 22);
        soundImageParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        soundImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        soundImageParams.bottomMargin = -10;

        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getScreenWidth(context) / 5 + 20);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getScreenWidth(context) / 7, getScreenWidth(context) / 7);//圆的大小
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        holder.image.setLayoutParams(params);
        holder.hostImage.setLayoutParams(imageParams);
        holder.sound_image.setLayoutParams(soundImageParams);
        holder.itemParentLayout.setLayoutParams(parentParams);

        holder.textView.setText(list.get(position).getUserName());


        // Position 9 never shows the speaking icon, just as it never shows a badge.
        if (list.get(position).isSpeakingNow() && (position < 9)) {
            holder.sound_image.setVisibility(View.VISIBLE);
        } else {
            holder.sound_image.setVisibility(View.GONE);
        }

        // Cleared first because a recycled holder may still carry the overflow cell's listener.
        holder.image.setOnClickListener(null);
        // Example: with 14 users there are 10 cells, and position 9 reads "5+", standing for users
        // 9 to 13, which get no cell of their own.
        if (list.size() > 10) {//超出位数，直接替换最后一个
            if (position == 9) {//最后一个
                holder.image.setBackgroundResource(R.drawable.sdk_meeting_audio_item_circle_shape_max);
                holder.textView.setText((list.size() - 9) + "+");//显示剩余多少位用户
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // Only this cell has a listener, so the reported position is always 9.
                            mOnItemClickListener.onItemClick(v, position);
                        }
                    }
                });
            } else {
                holder.image.setBackgroundResource(R.drawable.sdk_meeting_audio_item_circle_shape);
            }
        } else {
            holder.image.setBackgroundResource(R.drawable.sdk_meeting_audio_item_circle_shape);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Examples: a null list gives 0, 14 users give 10, and 4 users give 4.
        int num = 0;
        if (list == null) {
            num = 0;
        } else if (list.size() > 10) {
            num = 10;
        } else {
            num = list.size();
        }
        return num;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView hostImage, image, sound_image;

        RelativeLayout itemParentLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.audio_item_name);
            hostImage = (ImageView) itemView.findViewById(R.id.host_image);
            image = (ImageView) itemView.findViewById(R.id.image);
            sound_image = (ImageView) itemView.findViewById(R.id.sdk_audio_meeting_sound_image);
            itemParentLayout = (RelativeLayout) itemView.findViewById(R.id.item_parent_layout);
        }
    }

    /**
     * Returns widthPixels from the application's display metrics; every cell dimension above is
     * derived from it.
     */
    public static int getScreenWidth(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }
}
