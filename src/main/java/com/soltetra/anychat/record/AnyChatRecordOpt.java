/*
 * Holds the settings for one recording as a mutable bean, with a default already in place for
 * layout, mode, content, file type, clip mode, save path and both watermarks. Callers fill it
 * through the setters and read it back through the getters. The two watermark methods are separate
 * helpers: each builds a new JSONObject only from its arguments and ignores the matching fields.
 * The nested enums wrap the integer codes for layout, mode, content, file type and clip mode, each
 * code held in a field set by the constructor. toString prints a short summary of the core fields.
 */
package com.soltetra.anychat.record;

import android.os.Environment;

import com.soltetra.anychat.util.json.JSONException;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.List;

/***
 * 功	能：录像
 */
public class AnyChatRecordOpt {
    private int userID;
    /**
     * The setter assigns the caller's list directly, so later changes to that list show through
     * getStreamlist; it stays null until set.
     */
    private List<AnyChatRecordStreamOpt> streamlist;

    /**
     * Every enum-typed field starts non-null, so its getter returns a value even if never set,
     * while width and heigh start at 0.
     */
    private AnyChatRecordLayoutType recordlayout = AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_SINGLE_VIEW;
    private int width;
    private int heigh;
    private AnyChatRecordMode mode = AnyChatRecordMode.BRAC_RECORD_LOCAL_MODE;
    private AnyChatRecordContent content = AnyChatRecordContent.BRAC_RECORD_DEFAULT_CONTENT;
    private AnyChatRecordFileType fileType = AnyChatRecordFileType.BRAC_RECORD_FILE_TYPE_MP4; //录像文件类型
    private String fileName;
    private String category;
    /**
     * Built once per instance when it is constructed, by appending the relative folder to the
     * external storage directory's string form.
     */
    private String localFilePath = Environment.getExternalStorageDirectory() + "/AnyChat/Recording";
    private AnyChatRecordClipMode recordClipMode = AnyChatRecordClipMode.BRAC_RECORD_CLIPMODE_AUTO;

    /**
     * Picture watermark defaults; setPicWatermark does not read these fields but takes its values
     * as arguments.
     */
    private int picAlpha = 100;
    private int picPosx = 5;
    private int picPosy = 5;
    private int overlayimgwidth = 75;
    private int overlayimgheight = 35;
    private String imagepath;

    /**
     * Text watermark defaults, with the colour kept as a string rather than an int.
     */
    private String fontcolor = "0xffffff";
    private int textAlpha = 100;
    private int textPosx = 5;
    private int textPosy = 5;
    private int fontsize = 23;
    private String text;
    private String fontfile;
    private int useservertime;

    private String encryptionKey;
    private String strJson;
    private int statusnotify = 10;
    private boolean tagFlag;

    /**
     * Null until setAnyChatRecordLayoutOPt is called; nothing in this class fills it.
     */
    private AnyChatRecordLayoutOpt anyChatRecordLayoutOPt;

    private String tagFilename;
    private String recordExParam;

    public AnyChatRecordLayoutOpt getAnyChatRecordLayoutOPt() {
        return anyChatRecordLayoutOPt;
    }

    public void setAnyChatRecordLayoutOPt(AnyChatRecordLayoutOpt anyChatRecordLayoutOPt) {
        this.anyChatRecordLayoutOPt = anyChatRecordLayoutOPt;
    }

    public String getRecordExParam() {
        return recordExParam;
    }

    public void setRecordExParam(String recordExParam) {
        this.recordExParam = recordExParam;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public AnyChatRecordLayoutType getRecordlayout() {
        return recordlayout;
    }

    public void setRecordlayout(AnyChatRecordLayoutType recordlayout) {
        this.recordlayout = recordlayout;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeigh() {
        return heigh;
    }

    public void setHeigh(int heigh) {
        this.heigh = heigh;
    }

    public AnyChatRecordMode getMode() {
        return mode;
    }

    public void setMode(AnyChatRecordMode mode) {
        this.mode = mode;
    }

    public AnyChatRecordContent getContent() {
        return content;
    }

    public void setContent(AnyChatRecordContent content) {
        this.content = content;
    }

    public AnyChatRecordFileType getFileType() {
        return fileType;
    }

    public void setFileType(AnyChatRecordFileType fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }


    public AnyChatRecordClipMode getRecordClipMode() {
        return recordClipMode;
    }

    public void setRecordClipMode(AnyChatRecordClipMode recordClipMode) {
        this.recordClipMode = recordClipMode;
    }

    public int getPicAlpha() {
        return picAlpha;
    }

    public void setPicAlpha(int picAlpha) {
        this.picAlpha = picAlpha;
    }

    public int getPicPosx() {
        return picPosx;
    }

    public void setPicPosx(int picPosx) {
        this.picPosx = picPosx;
    }

    public int getPicPosy() {
        return picPosy;
    }

    public void setPicPosy(int picPosy) {
        this.picPosy = picPosy;
    }

    public int getOverlayimgwidth() {
        return overlayimgwidth;
    }

    public void setOverlayimgwidth(int overlayimgwidth) {
        this.overlayimgwidth = overlayimgwidth;
    }

    public int getOverlayimgheight() {
        return overlayimgheight;
    }

    public void setOverlayimgheight(int overlayimgheight) {
        this.overlayimgheight = overlayimgheight;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getFontcolor() {
        return fontcolor;
    }

    public void setFontcolor(String fontcolor) {
        this.fontcolor = fontcolor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getTextPosx() {
        return textPosx;
    }

    public void setTextPosx(int textPosx) {
        this.textPosx = textPosx;
    }

    public int getTextPosy() {
        return textPosy;
    }

    public void setTextPosy(int textPosy) {
        this.textPosy = textPosy;
    }

    public int getFontsize() {
        return fontsize;
    }

    public void setFontsize(int fontsize) {
        this.fontsize = fontsize;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontfile() {
        return fontfile;
    }

    public void setFontfile(String fontfile) {
        this.fontfile = fontfile;
    }

    /**
     * The getter and setter names differ in spelling, but both touch the same useservertime field.
     */
    public int getUseservertTime() {
        return useservertime;
    }

    public void setUseserverTime(int useservertime) {
        this.useservertime = useservertime;
    }

    /**
     * Returns the stored reference itself, or null if setStreamlist was never called.
     */
    public List<AnyChatRecordStreamOpt> getStreamlist() {
        return streamlist;
    }

    public void setStreamlist(List<AnyChatRecordStreamOpt> streamlist) {
        this.streamlist = streamlist;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public int getStatusnotify() {
        return statusnotify;
    }

    public void setStatusnotify(int statusnotify) {
        this.statusnotify = statusnotify;
    }

    public String getTagFilename() {
        return tagFilename;
    }

    public void setTagFilename(String tagFilename) {
        this.tagFilename = tagFilename;
    }

    public String getStrJson() {
        return strJson;
    }

    public void setStrJson(String strJson) {
        this.strJson = strJson;
    }

    public boolean isTagFlag() {
        return tagFlag;
    }

    public void setTagFlag(boolean tagFlag) {
        this.tagFlag = tagFlag;
    }

    /**
     * 设置图片水印
     */
    public JSONObject setPicWatermark(int alpha, int posx, int posy, int overlayimgwidth, int overlayimgheight, String imagepath) {
        // Each call returns a fresh object; the parameters shadow the same-named fields, so put
        // always stores the passed values, e.g. alpha 50 yields "alpha":50 even when picAlpha is
        // 100.
        JSONObject picJsonObject = new JSONObject();
        try {
            picJsonObject.put("alpha", alpha);
            picJsonObject.put("posx", posx);
            picJsonObject.put("posy", posy);
            picJsonObject.put("overlayimgwidth", overlayimgwidth);
            picJsonObject.put("overlayimgheight", overlayimgheight);
            picJsonObject.put("imagepath", imagepath);
        } catch (JSONException e) {
            // On JSONException the trace is printed and the object is still returned, holding only
            // the keys put before the failure.
            e.printStackTrace();
        }

        return picJsonObject;
    }

    /**
     * 设置文字水印
     */
    public JSONObject setTextWatermark(String fontcolor, int alpha, int posx, int posy, int fontsize, String text,
                                       String fontfile, int useservertime) {
        // Same pattern as the picture watermark: a new object filled only from the arguments,
        // using "alpha", "posx" and "posy" as key names just like the picture one.
        JSONObject textJsonObject = new JSONObject();
        try {
            textJsonObject.put("fontcolor", fontcolor);
            textJsonObject.put("alpha", alpha);
            textJsonObject.put("posx", posx);
            textJsonObject.put("posy", posy);
            textJsonObject.put("fontsize", fontsize);
            textJsonObject.put("text", text);
            textJsonObject.put("fontfile", fontfile);
            textJsonObject.put("useservertime", useservertime);

        } catch (JSONException e) {
            // A failure here also returns the partly filled object instead of throwing.
            e.printStackTrace();
        }

        return textJsonObject;
    }


    /**
     * 录制布局类型
     */
    public enum AnyChatRecordLayoutType {
        /**
         * Codes do not follow declaration order: THREE_VIEW_AND_VIEW is sixth (ordinal 5) but
         * carries 9, and FOUR_VIEW_AND_PIP_VIEW is eighth but carries 11, so any code needing the
         * number must read layoutId, not ordinal() + 1.
         */
        BRAC_RECORD_LAYOUT_SINGLE_VIEW(1),         //单画面
        BRAC_RECORD_LAYOUT_DOUBLE_VIEW(2),         //双画面
        BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW(3),     //双画中画
        BRAC_RECORD_LAYOUT_THREE_VIEW(4),          //三画面 用户选择
        BRAC_RECORD_LAYOUT_THREE_VIEW_AND_PIP_VIEW(5), //三画中画 用户选择
        BRAC_RECORD_LAYOUT_THREE_VIEW_AND_VIEW(9), //三画面
        BRAC_RECORD_LAYOUT_FOUR_VIEW(6),           //四画面
        BRAC_RECORD_LAYOUT_FOUR_VIEW_AND_PIP_VIEW(11), //四画中画
        BRAC_RECORD_LAYOUT_NINE_VIEW(7),           //九画面
        BRAC_RECORD_LAYOUT_EIGHT_VIEW(8),          //泛八画面（左上1个大画面(幕布区)，其它占4个小画面）
        BRAC_RECORD_LAYOUT_SIXTEEN_VIEW(10),       //十六画面
        ;
        private int layoutId;

        AnyChatRecordLayoutType(int layoutId) {
            this.layoutId = layoutId;
        }
    }

    /**
     * 录制模式
     */
    public enum AnyChatRecordMode {
        BRAC_RECORD_LOCAL_MODE(1), BRAC_RECORD_SERVER_MODE(2),
        BRAC_RECORD_STREAM_MODE(3);
        /**
         * Protected, so reachable from this package; here the code equals ordinal() + 1, e.g.
         * SERVER_MODE is 2.
         */
        protected int mode;

        AnyChatRecordMode(int mode) {
            this.mode = mode;
        }
    }

    /**
     * 录制内容类型
     */
    public enum AnyChatRecordContent {
        BRAC_RECORD_DEFAULT_CONTENT(1), BRAC_RECORD_AUDIO(2),
        BRAC_RECORD_VIDEO(3);
        /**
         * Codes run 1 to 3 in declaration order, DEFAULT_CONTENT being 1.
         */
        protected int recordContent;

        AnyChatRecordContent(int recordContent) {
            this.recordContent = recordContent;
        }

    }

    /**
     * 录像文件类型
     */
    public enum AnyChatRecordFileType {
        BRAC_RECORD_FILE_TYPE_MP4(1),
        BRAC_RECORD_FILE_TYPE_WMV(2),
        BRAC_RECORD_FILE_TYPE_FLV(3),
        BRAC_RECORD_FILE_TYPE_MP3(4);
        /**
         * Codes run 1 to 4 in declaration order, MP4 being 1.
         */
        protected int type;

        AnyChatRecordFileType(int type) {
            this.type = type;
        }

    }

    /**
     * 录像剪裁模式
     */
    public enum AnyChatRecordClipMode {
        BRAC_RECORD_CLIPMODE_UNKNOW(1), BRAC_RECORD_CLIPMODE_AUTO(2),
        BRAC_RECORD_CLIPMODE_OVERLAP(3), BRAC_RECORD_CLIPMODE_SHRINK(4),
        BRAC_RECORD_CLIPMODE_STRETCH(5), BRAC_RECORD_CLIPMODE_DYNAMIC(6);
        /**
         * Codes run 1 to 6 in declaration order, so the default AUTO carries 2.
         */
        protected int clipMode;

        AnyChatRecordClipMode(int clipMode) {
            this.clipMode = clipMode;
        }
    }

    @Override
    public String toString() {
        // Only nine fields go in, separated by full-width commas; enums print by constant name and
        // unset strings print as "null", e.g.
        // "userID=0，recordlayout=BRAC_RECORD_LAYOUT_SINGLE_VIEW，width=0…".
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("userID=" + getUserID());
        sBuffer.append("，recordlayout=" + getRecordlayout());
        sBuffer.append("，width=" + getWidth());
        sBuffer.append("，heigh=" + getHeigh());
        sBuffer.append("，mode=" + getMode());
        sBuffer.append("，content=" + getContent());
        sBuffer.append("，fileType=" + getFileType());
        sBuffer.append("，fileName=" + getFileName());
        sBuffer.append("，localFilePath=" + getLocalFilePath());
        return sBuffer.toString();
    }
}
