/*
 * Helper singleton for the meeting screens, built on the SDK-layer tool whose contains method it
 * reuses. It reads the display size, locks orientation and turns a picked Uri into a local file
 * path, copying the content into the cache directory when no path is on record. It also checks
 * document and image extensions and tiles participant video views. getDifferent and
 * getDifferentAddMeetingUser compare the views on screen with the user list by the user id stored
 * as the tag of each view's surface_meeting child, so callers can drop stale views and add missing
 * ones before calling controlItemParams.
 */
package com.alvinor.anychatmeetingsdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.alvinor.anychatmeetingsdk.utils.ScreenConvertUtils;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatJournal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 会议界面工具：屏幕、方向、文件选择、参会人画面布局、剪贴板。
 * contains、formatTime 等由 SDK 层的 AnyChatMeetingTool 提供。
 */
public class AnyChatMeetingTool extends com.soltetra.anychat.anychatMeeting.utlis.AnyChatMeetingTool {

    /**
     * Volatile, so the unlocked read in getInstance never sees a half-built instance published by
     * another thread.
     */
    private static volatile AnyChatMeetingTool mInstance;

    public static AnyChatMeetingTool getInstance() {
        if (mInstance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (AnyChatMeetingTool.class) {
                if (mInstance == null) {
                    mInstance = new AnyChatMeetingTool();
                }
            }
        }
        return mInstance;
    }

    public int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics come from the default display, so width and height follow its current rotation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 选中文件的本地路径：file 地址直接取路径；content 地址先查媒体库路径，查不到时把内容复制到缓存目录
     */
    public String getPath(Context context, Uri uri) {
        // A null Uri yields null instead of throwing.
        if (uri == null) {
            return null;
        }
        // The scheme compare ignores case, so "FILE" also takes this path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // The media store path is tried first, so no copy is made when the provider exposes a DATA
        // column value.
        String path = getRealPathFromURI(context, uri);
        if (path != null) {
            return path;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            // The copy is named after the provider's display name; an existing cache file with
            // that name is overwritten.
            File file = new File(context.getCacheDir(), getDisplayName(context, uri));
            in = context.getContentResolver().openInputStream(uri);
            // The resolver can return null for a provider with no data; this is treated as
            // failure.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closes on the success path; the finally block covers exceptions thrown during the
            // copy.
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any exception while opening, reading or writing ends in null.
            return null;
        } finally {
            AnyChatJournal.closeStream(out);
            AnyChatJournal.closeStream(in);
        }
    }

    /**
     * 媒体库中记录的文件路径，没有时返回 null
     */
    public String getRealPathFromURI(Context context, Uri uri) {
        String path = null;
        try {
            // Only the DATA column is asked for; providers without it end in null, either through
            // a missing column index or through an exception.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // getColumnIndex returns -1 when the column is absent.
                    if (index >= 0) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            path = null;
        }
        return path;
    }

    private String getDisplayName(Context context, Uri uri) {
        String name = null;
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0) {
                    name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
                cursor.close();
            }
        } catch (Exception e) {
            name = null;
        }
        if (name == null) {
            // Without a display name the last Uri path segment is used, so a content Uri ending in
            // /docs/42 gives 42.
            name = uri.getLastPathSegment();
        }
        // getName keeps only the text after the last separator, so a display name like a/b.pdf
        // becomes b.pdf and the copy sits directly in the cache directory; "file" is used when no
        // name is known.
        return new File(name == null ? "file" : name).getName();
    }

    /**
     * 文档类型检查：不是 doc/docx/pdf/ppt/pptx/xls/xlsx 时返回 true（不支持）
     */
    public boolean checkInPutType(String path) {
        // A null path returns false, the same answer as a supported file; "report.PDF" also
        // returns false because matching ignores case.
        return path != null && !hasSuffix(path, "doc", "docx", "pdf", "ppt", "pptx", "xls", "xlsx");
    }

    /**
     * 图片类型检查：不是 jpg/jpeg/png/bmp 时返回 true（不支持）
     */
    public boolean checkInPutPicType(String path) {
        return path != null && !hasSuffix(path, "jpg", "jpeg", "png", "bmp");
    }

    private boolean hasSuffix(String path, String... suffixes) {
        // Locale.ROOT keeps lowercasing independent of the device language.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            // The dot is prefixed, so "mydoc" with no extension does not match "doc".
            if (lower.endsWith("." + suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 界面上有画面、但已不在 userList 中的用户 id（画面的 surface_meeting 的 tag 为用户 id）
     */
    public List<String> getDifferent(List<View> viewList, List<AnyChatMeetingUserInfo> userList) {
        List<String> userIdList = new ArrayList<>();
        for (View view : viewList) {
            // String.valueOf turns a missing tag into "null"; a view without a surface_meeting
            // child throws NullPointerException.
            String userId = String.valueOf(view.findViewById(R.id.surface_meeting).getTag());
            if (!contains(userList, userId)) {
                userIdList.add(userId);
            }
        }
        return userIdList;
    }

    /**
     * userList 中还没有画面的用户 id
     */
    public List<String> getDifferentAddMeetingUser(List<View> viewList, List<AnyChatMeetingUserInfo> userList) {
        List<String> userIdList = new ArrayList<>();
        for (AnyChatMeetingUserInfo userInfo : userList) {
            boolean hasView = false;
            for (View view : viewList) {
                // The inner scan stops at the first matching view; each user without a view is
                // reported once for each time it appears in userList.
                if (String.valueOf(view.findViewById(R.id.surface_meeting).getTag()).equals(userInfo.getUserId())) {
                    hasView = true;
                    break;
                }
            }
            if (!hasView) {
                userIdList.add(userInfo.getUserId());
            }
        }
        return userIdList;
    }

    /**
     * 按人数排布参会人画面（4:3）：1 人居中，尽量占满；2 人左右并排、垂直居中；
     * 3 人及以上分两行，每行水平居中，行间隔 4dp。画面宽度同时受区域宽度/列数和区域高度/行数限制
     */
    public void controlItemParams(List<View> viewList, int screenWidth, int screenHeight) {
        int count = viewList.size();
        if (count == 0) {
            return;
        }
        int padding = ScreenConvertUtils.dipConvertPx(viewList.get(0).getContext(), 4);
        // Up to 2 users sit in one row; from 3 on, columns round up, so 5 users give 3 columns and
        // 2 rows.
        int columns = count <= 2 ? count : (count + 1) / 2;
        int rows = count <= 2 ? 1 : 2;
        int rowHeight = (screenHeight - (rows - 1) * padding) / rows;
        // Worked example: 5 users on 1920x1080 with 12px padding give rowHeight (1080-12)/2=534
        // and width min(640, 712)=640, so height is 480.
        int width = Math.min(screenWidth / columns, rowHeight * 4 / 3);
        int height = width * 3 / 4;
        // Centres the whole block vertically: (1080-960-12)/2=54 in the example.
        int firstTop = (screenHeight - rows * height - (rows - 1) * padding) / 2;
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            // The last row may be short: in the example, row 1 holds 5-3=2 views.
            int inRow = Math.min(columns, count - row * columns);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            // Centres each row on its own: row 1 starts at (1920-1280)/2=320, so views 3 and 4
            // land at 320 and 960; row 0 fills the width from 0.
            params.leftMargin = (screenWidth - inRow * width) / 2 + (i % columns) * width;
            params.topMargin = firstTop + row * (height + padding);
            viewList.get(i).setLayoutParams(params);
        }
    }

    public void CopyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip; "text" is only the clip's description label.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
