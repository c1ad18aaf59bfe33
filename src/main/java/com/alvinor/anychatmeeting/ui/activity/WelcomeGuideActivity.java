/*
 * Shows a three-page swipeable guide built from two parallel arrays of text and background color,
 * with a start button that appears only on the last page. Pressing start saves the first_open
 * flag, opens the login screen and finishes this activity, so back does not return here. The
 * adapter inflates each page on demand and removes it when the pager discards it.
 */
package com.alvinor.anychatmeeting.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;

/**
 * 引导页：第一次打开应用时显示，看完后进入登录页，之后不再显示
 */
public class WelcomeGuideActivity extends BaseActivity {

    private static final String[] GUIDE_TEXTS = {
            "视频会议\n随时随地，轻松开会",
            "快速会议\n一键发起，邀请链接自动复制",
            "预约会议\n提前安排，输入会议号即可加入"
    };

    /**
     * Read at the same position as GUIDE_TEXTS, so both arrays must keep the same length; a
     * shorter color array would throw in instantiateItem.
     */
    private static final String[] GUIDE_COLORS = {"#086BFF", "#2BB673", "#FF8A00"};

    private ViewPager mVpGuide;
    private TextView mTvStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);

        mVpGuide = (ViewPager) findViewById(R.id.welcome_guide_view_pager);
        mTvStart = (TextView) findViewById(R.id.welcome_guide_start);

        mVpGuide.setAdapter(new GuideAdapter());
        // ViewPager does not call onPageSelected for the page shown first, so the button's initial
        // visibility comes from the layout.
        mVpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 最后一页才显示进入按钮
                mTvStart.setVisibility(position == GUIDE_TEXTS.length - 1 ? View.VISIBLE : View.GONE);
            }
        });

        mTvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录已打开过，启动页以后不再进入引导页
                SharedPreferencesUtils.putBoolean(WelcomeGuideActivity.this, "first_open", true);
                Intent intent = new Intent();
                intent.setClass(WelcomeGuideActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return GUIDE_TEXTS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // attachToRoot is false because the adapter adds the view to the container itself,
            // right after styling it.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_welcome_guide, container, false);
            TextView textView = (TextView) view.findViewById(R.id.welcome_guide_item_text);
            textView.setText(GUIDE_TEXTS[position]);
            // parseColor accepts the #RRGGBB strings above; a malformed entry would throw
            // IllegalArgumentException here.
            view.setBackgroundColor(Color.parseColor(GUIDE_COLORS[position]));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
