/*
 * Recording settings for a meeting: a mode, an output directory, a record type, a free-form
 * extra-parameter string and optional picture and text watermark options. Each enum pairs its
 * constants with an explicit numeric code, and two inner classes hold the watermark fields. A new
 * instance is already set for local recording of the host screen into a folder under external
 * storage, and its watermark options stay null until set.
 */
package com.soltetra.anychat.anychatMeeting.bean;

import android.os.Environment;

import com.soltetra.anychat.record.AnyChatRecordStreamOpt;

import java.io.Serializable;
import java.util.List;

public class AnyChatMeetingRecordConfig implements Serializable {
    /**
     * Local mode is the default, so a caller that never calls setMode gets code 0.
     */
    private AnyChatRecordMode mode = AnyChatRecordMode.AnyChatRecordModeLocal;
    /**
     * Built once per instance, at construction, by joining the external-storage directory's path
     * with a fixed subfolder; a storage root of /storage/emulated/0 gives
     * /storage/emulated/0/AnyChat/Recording, with no trailing slash.
     */
    private String localFilePath = Environment.getExternalStorageDirectory()
            + "/AnyChat/Recording";
    private AnyChatRecordType recordType = AnyChatRecordType.AnyChatMeetingRecordType_HostScreen;
    private String recordExParam;
    private AnyChatPicMarkOpt picOpt;
    private AnyChatTextMarkOpt textOpt;

    public AnyChatRecordMode getMode() {
        return mode;
    }

    public void setMode(AnyChatRecordMode mode) {
        this.mode = mode;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public AnyChatRecordType getRecordType() {
        return recordType;
    }

    public void setRecordType(AnyChatRecordType recordType) {
        this.recordType = recordType;
    }

    public String getRecordExParam() {
        return recordExParam;
    }

    public void setRecordExParam(String recordExParam) {
        this.recordExParam = recordExParam;
    }

    public AnyChatPicMarkOpt getPicOpt() {
        return picOpt;
    }

    public void setPicOpt(AnyChatPicMarkOpt picOpt) {
        this.picOpt = picOpt;
    }

    public AnyChatTextMarkOpt getTextOpt() {
        return textOpt;
    }

    public void setTextOpt(AnyChatTextMarkOpt textOpt) {
        this.textOpt = textOpt;
    }

    public enum AnyChatRecordType {
        AnyChatMeetingRecordType_HostScreen(1), AnyChatMeetingRecordType_UserListStream(2);
        /**
         * Codes start at 1 while ordinals start at 0, so HostScreen has code 1 but ordinal 0. Read
         * this field, not ordinal(), when a numeric type is needed. Being protected, it is visible
         * across this package.
         */
        protected int type;

        AnyChatRecordType(int type) {
            this.type = type;
        }
    }

    public enum AnyChatRecordMode {
        AnyChatRecordModeLocal(0), // 本地录像
        AnyChatRecordModeServer(1), // 服务器录像
        AnyChatRecordModeStream(2), // 音视频流录像
        AnyChatRecordModeLocalStream(3);  // 同时进行本地录像和音视频流录像
        /**
         * Each code here equals its constant's ordinal, 0 through 3, only because of declaration
         * order. Reordering the constants would change ordinal() but not this field.
         */
        protected int mode;

        AnyChatRecordMode(int mode) {
            this.mode = mode;
        }
    }

    /**
     * Non-static inner class, so creating one needs an enclosing instance, as in config.new
     * AnyChatTextMarkOpt(). Serializing it also serializes that enclosing config.
     */
    public class AnyChatTextMarkOpt implements Serializable{
        private String fontcolor;
        private String fontfile;
        /**
         * The numeric settings start at 0, the same as Java's int default, while font colour, font
         * file and text start null.
         */
        private int textAlpha = 0;
        private int textPosx = 0;
        private int textPosy = 0;
        private int fontsize = 0;
        private String text;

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

    }

    /**
     * Follows the same inner-class rule as the text option, so it must be built through an
     * existing config instance. Its image path starts null, and all sizes and positions start at
     * 0.
     */
    public class AnyChatPicMarkOpt implements Serializable{
        private int picAlpha = 0;
        private int picPosx = 0;
        private int picPosy = 0;
        private int overlayimgwidth = 0;
        private int overlayimgheight = 0;
        private String imagepath;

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
    }

    public enum  AnyChatRecordLayoutType {
        BRAC_RECORD_LAYOUT_SINGLE_VIEW (1),
        BRAC_RECORD_LAYOUT_DOUBLE_VIEW (2),
        BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW (3),
        BRAC_RECORD_LAYOUT_THREE_VIEW(4),
        BRAC_RECORD_LAYOUT_THREE_VIEW_AND_PIP_VIEW(5),
        BRAC_RECORD_LAYOUT_FOUR_VIEW(6),
        BRAC_RECORD_LAYOUT_NINE_VIEW(7);

        /**
         * Codes run 1 to 7 while ordinals run 0 to 6, so NINE_VIEW has code 7 but ordinal 6.
         */
        private int layoutId;

        AnyChatRecordLayoutType(int layoutId) {
            this.layoutId = layoutId;
        }
    }

    /**
     * Private and non-static, so only code inside this class can create it, and each instance is
     * tied to an enclosing config. Its layout defaults to single view, code 1, and its stream list
     * starts null.
     */
    private class RecordExParam implements Serializable{
        private String fileName;
        private AnyChatRecordLayoutType recordlayout = AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_SINGLE_VIEW;
        private List<AnyChatRecordStreamOpt> streamlist;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public AnyChatRecordLayoutType getRecordlayout() {
            return recordlayout;
        }

        public void setRecordlayout(AnyChatRecordLayoutType recordlayout) {
            this.recordlayout = recordlayout;
        }

        public List<AnyChatRecordStreamOpt> getStreamlist() {
            return streamlist;
        }

        public void setStreamlist(List<AnyChatRecordStreamOpt> streamlist) {
            this.streamlist = streamlist;
        }
    }
}
