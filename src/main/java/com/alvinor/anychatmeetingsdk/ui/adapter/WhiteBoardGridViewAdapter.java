/*
 * Shows whiteboards as grid cells with a rounded thumbnail, a name and a page label. It highlights
 * the cell whose id matches the current wbid and can toggle a delete button on every cell at once.
 * The owner passes the list in the constructor, must call setWbid before the grid first binds, and
 * hears delete taps through OnItemDeleteListener. Delete-button visibility lives in two places:
 * the isShowView flag, which each bind applies, and the deleteViews list of buttons collected
 * during binds, which showAllDeleteView and dismissAllDeleteView update directly before forcing a
 * rebind.
 */
package com.alvinor.anychatmeetingsdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.WhiteBoardSwitchBean;
import com.alvinor.anychatmeetingsdk.utils.RoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WhiteBoardGridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The LinkedList default is replaced by the constructor argument, so the adapter works on the
     * caller's list; a null list gives zero cells.
     */
    private List<WhiteBoardSwitchBean> whiteBoardListBean = new LinkedList<>();
    private OnItemDeleteListener onItemDeleteListener;
    private String wbid;

    /**
     * Delete buttons gathered while binding. A recycled cell adds its button again, so one view
     * can appear several times.
     */
    List<View> deleteViews = new ArrayList<>();
    /**
     * Whether delete buttons are shown; every bind reads it.
     */
    private boolean isShowView = false;

    public WhiteBoardGridViewAdapter(Context mContext, List<WhiteBoardSwitchBean> whiteBoardListBean) {
        this.mContext = mContext;
        this.whiteBoardListBean = whiteBoardListBean;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    /**
     * Sets the selected whiteboard id and rebinds so the highlight moves. It must be non-null
     * before the first bind, because getView calls equals on it.
     */
    public void setWbid(String wbid) {
        this.wbid = wbid;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return whiteBoardListBean == null ? 0 : whiteBoardListBean.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean; callers that need the whiteboard read the
        // list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.gridview_cell, null);
            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.funcItemImage);
            holder.funcItemImageLayout = (LinearLayout) convertView.findViewById(R.id.funcItemImage_layout);
            holder.DeleteWhiteBoard = (ImageView) convertView.findViewById(R.id.delete_whiteBoard_btn);
            holder.pageInfo=(TextView) convertView.findViewById(R.id.pageInfo);

            holder.imageName = (TextView) convertView.findViewById(R.id.funcItemText);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //显示关闭按钮点击关闭白板
        deleteViews.add(holder.DeleteWhiteBoard);
        // Visibility comes from the flag on every bind, because a reused cell may still carry the
        // state of its last position.
        holder.DeleteWhiteBoard.setVisibility(isShowView ? View.VISIBLE : View.GONE);

        //设置白板选中时的样式
        if (wbid.equals(whiteBoardListBean.get(position).getWhiteBoardId())){
            // Example: with wbid "b2" and beans b1, b2, only the cell at position 1 gets the
            // selected background and the other gets the unselected one.
            holder.funcItemImageLayout.setBackground(mContext.getResources().getDrawable(R.drawable.white_board_select_shape));
        }else{
            holder.funcItemImageLayout.setBackground(mContext.getResources().getDrawable(R.drawable.white_board_no_select_shape));
        }

        // A bean without a bitmap falls back to the error background drawable. Both paths use the
        // same center-crop and RoundTransform options.
        if(whiteBoardListBean.get(position).getWhiteBoardBitmap()!=null){
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .transform(new RoundTransform(mContext, 8));
            Glide.with(mContext)
                    .load(whiteBoardListBean.get(position).getWhiteBoardBitmap())
                    .apply(options)
                    .into(holder.imageView);

        }else{
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .transform(new RoundTransform(mContext, 8));
            Glide.with(mContext)
                    .load(R.drawable.sdk_meeting_white_board_error_bg)
                    .apply(options)
                    .into(holder.imageView);

        }
        holder.imageName.setText(whiteBoardListBean.get(position).getWhiteBoardName());
        holder.pageInfo.setText(whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage());

        holder.DeleteWhiteBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read at tap time from the current list. The button leaves deleteViews
                // before the callback runs, and the listener must already be set.
                String whiteBid =whiteBoardListBean.get(position).getWhiteBoardId();
                deleteViews.remove(v);
                onItemDeleteListener.onItemDeleteListener(position,whiteBid);
            }
        });

        return convertView;
    }
    class ViewHolder {
        ImageView imageView;
        TextView imageName;
        ImageView DeleteWhiteBoard;
        TextView pageInfo;
        LinearLayout funcItemImageLayout;
    }

    /**
     * Toggles the delete buttons: hides them all if they are shown, shows them all otherwise.
     */
    public void setDeleteViews(){
        if (isShowView){
            dismissAllDeleteView();
        }else{
            showAllDeleteView();
        }
    }

    public void showAllDeleteView(){
        for (View view : deleteViews) {
            view.setVisibility(View.VISIBLE);
        }
        isShowView = true;
        // Rebinding sets the delete button's visibility from isShowView, so new cells match what
        // this loop set.
        notifyDataSetChanged();
    }

    /**
     * Mirrors showAllDeleteView. It hides the collected buttons and clears the flag, then rebinds
     * so every cell, including ones not yet collected, follows the flag.
     */
    public void dismissAllDeleteView(){
        for (View view : deleteViews) {
            view.setVisibility(View.GONE);
        }
        isShowView = false;
        notifyDataSetChanged();
    }

    /**
     * position and whiteBoardId identify the cell whose delete button was tapped; the adapter does
     * not remove the entry itself.
     */
    public interface OnItemDeleteListener{
        void onItemDeleteListener(int position, String whiteBoardId);
    }
}
