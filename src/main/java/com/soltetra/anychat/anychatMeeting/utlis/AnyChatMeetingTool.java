/*
 * Lazily created shared helper that compares meeting user lists and formats times as strings.
 * getChangeUserId relies on contains to match ids; the two time methods stand alone, and no method
 * reads or writes instance state.
 */
package com.soltetra.anychat.anychatMeeting.utlis;

import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AnyChatMeetingTool {

    /**
     * Declared volatile so that a thread which sees a non-null value under the double-checked
     * locking in getInstance also sees a fully constructed object.
     */
    private static volatile AnyChatMeetingTool mInstance;

    public static AnyChatMeetingTool getInstance() {
        if (mInstance == null) {
            synchronized (AnyChatMeetingTool.class) {
                if (mInstance == null) {
                    mInstance = new AnyChatMeetingTool();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the old ids absent from the new list, in old order with duplicates kept; old [1,2,3]
     * against users with ids "1" and "3" gives [2]. A null old list yields an empty list.
     */
    public List<Integer> getChangeUserId(List<Integer> oldUserList, List<AnyChatMeetingUserInfo> newUserList) {

        List<Integer> changeUserList = new ArrayList<>();
        changeUserList.clear();
        if (oldUserList != null) {
            for (int i = 0; i < oldUserList.size(); i++) {
                boolean contains = contains(newUserList, String.valueOf(oldUserList.get(i)));
                if (!contains) {
                    changeUserList.add(oldUserList.get(i));
                }
            }
        }

        return changeUserList;
    }

    /**
     * A null userList throws NullPointerException at size(), and a null userId throws at equals; a
     * user whose getUserId is null simply does not match.
     */
    public boolean contains(List<AnyChatMeetingUserInfo> userList, String userId) {
        for (int j = 0; j < userList.size(); j++) {
            if (userId.equals(userList.get(j).getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 格式化时间
     */
    public String formatTime(int second) {
        // 3725 gives hour 1, min 2 and s 5, hence "01:02:05"; hours never wrap, so 360000 gives
        // "100:00:00".
        int hour = second / 3600;
        int min = (second / 60) % 60;
        int s = second % 60;
        String strShow;
        String hourStr = hour < 10 ? "0" + hour : "" + hour;
        String minStr = min < 10 ? "0" + min : "" + min;
        String seondStr = s < 10 ? "0" + s : "" + s;
        strShow = hourStr + ":" + minStr + ":" + seondStr;
        return strShow;
    }

    /**
     * 获取当前时间
     */
    public String getCurrentFormatTime() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; the
        // result is 17 digits in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;
    }
}
