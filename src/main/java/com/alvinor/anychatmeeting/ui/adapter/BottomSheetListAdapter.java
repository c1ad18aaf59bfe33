/*
 * Single-choice RecyclerView adapter over AppInfos.ContentBean items, showing each app name with a
 * selected or unselected icon. mSelectedPos is the shared state: binding draws each row from it. A
 * row click highlights the tapped row at once and asks RecyclerView to rebind only the old row
 * through a payload. getSelectedPos reports the current choice.
 */
package com.alvinor.anychatmeeting.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.model.AppInfos;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<AppInfos.ContentBean> mList;
    private LayoutInflater mInflater;
    private int mSelectedPos = 0;

    /**
     * selectPos is the row highlighted at first; -1 means no row, which the click handler checks
     * before notifying the old row.
     */
    public BottomSheetListAdapter(Context context, int selectPos) {

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = new ArrayList<>();
        mSelectedPos = selectPos;
    }

    /**
     * Keeps the given list by reference and ignores null; it does not notify the RecyclerView, so
     * a redraw must be requested separately.
     */
    public void setDataSource(List<AppInfos.ContentBean> list) {

        if (list != null) {

            mList = list;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        ViewHolder viewHolder = new ViewHolder(mInflater.inflate(R.layout.contact_select_recyclerview_item, parent, false));
        return viewHolder;
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, which does all the binding
     * once it is overridden.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position, @NonNull List payloads) {

        // Empty payloads mean a full bind of the name and selection state. A non-empty list, such
        // as the 0 passed by notifyItemChanged in the click handler, only redraws the selection
        // icons and leaves the name as it was.
        final ViewHolder viewHolder = (ViewHolder) holder;

        // 伪局部刷新数据
        if (payloads.isEmpty()) {

            AppInfos.ContentBean bussinessMsg = mList.get(position);

            viewHolder.mTvCompanyName.setText(bussinessMsg.getAppName());

            if (mSelectedPos == position) {

                viewHolder.mIvCompany.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.gongsi_select));
                viewHolder.mIvCompanySelect.setVisibility(View.VISIBLE);
            } else {

                viewHolder.mIvCompany.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.gongsi_no_select));
                viewHolder.mIvCompanySelect.setVisibility(View.GONE);
            }
        } else {

            if (mSelectedPos == position) {

                viewHolder.mIvCompany.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.gongsi_select));
                viewHolder.mIvCompanySelect.setVisibility(View.VISIBLE);
            } else {

                viewHolder.mIvCompany.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.gongsi_no_select));
                viewHolder.mIvCompanySelect.setVisibility(View.GONE);
            }
        }

        // The click redraws this holder directly, then notifies the old row. Example: with row 2
        // selected, tapping row 5 draws row 5 as selected and queues a payload rebind of row 2.
        // mSelectedPos becomes 5 before that rebind runs, so row 2 is redrawn unselected. Tapping
        // the already selected row does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSelectedPos != position) {

                    viewHolder.mIvCompany.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.gongsi_select));
                    viewHolder.mIvCompanySelect.setVisibility(View.VISIBLE);

                    if (mSelectedPos != -1) {

                        notifyItemChanged(mSelectedPos, 0);
                    }

                    mSelectedPos = position;
                }
            }
        });
    }

    /**
     * @return 获取选中位置
     */
    public int getSelectedPos() {

        return mSelectedPos;
    }

    @Override
    public int getItemCount() {

        // Logs the size at error level on every call.
        Log.e("ItemCount", "getItemCount: " + mList.size());
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvCompany;

        public TextView mTvCompanyName;

        public ImageView mIvCompanySelect;

        public ViewHolder(View itemView) {

            super(itemView);

            mIvCompany = itemView.findViewById(R.id.company_list_item_img);
            mTvCompanyName = itemView.findViewById(R.id.company_list_item_name);
            mIvCompanySelect = itemView.findViewById(R.id.company_list_item_select_img);
        }
    }
}
