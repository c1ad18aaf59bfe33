/*
 * Builds the view for each danmu item from a DanmuBean, giving it a random background color and
 * showing its text. Passed-in views are reused through a holder stored in the view's tag, and a
 * freshly inflated item is measured to report the height of one line.
 */
package com.alvinor.anychatmeetingsdk.ui.view.danmu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinor.anychatmeetingsdk.R;

import java.util.Random;

public class DanmuAdapter extends DanmuBaseAdapter<DanmuBean> {
    private Context context;
    Random random;

    public DanmuAdapter(Context c) {
        this.context = c;
        random = new Random();
    }

    @Override
    public View getView(DanmuBean danmuEntity, View convertView) {
        ViewHolder holder;
        // With no view to reuse, inflate the layout once and cache its child lookups in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_barrage, null);
            holder = new ViewHolder();
            holder.item_barrage_content = (TextView) convertView.findViewById(R.id.item_barrage_content);
            holder.item_barrage_linear = (LinearLayout) convertView.findViewById(R.id.item_barrage_linear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // mutate() lets this item's color change without affecting other views that share the same
        // background drawable.
        GradientDrawable btnPreDrawable = (GradientDrawable) holder.item_barrage_linear.getBackground().mutate();
        // Each channel is drawn from 0 to 255, so a reused view also gets a new color.
        btnPreDrawable.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        holder.item_barrage_content.setText(danmuEntity.content);
        return convertView;
    }

    @Override
    public int[] getViewTypeArray() {
        // Both types, 0 and 1, are rendered by the same layout in getView.
        return new int[]{
                0,
                1,
        };
    }

    @Override
    public int getSingleLineHeight() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_barrage, null);
        // Measure with unspecified constraints to get the natural item height
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    class ViewHolder {
        public TextView item_barrage_content;
        public LinearLayout item_barrage_linear;
    }
}
