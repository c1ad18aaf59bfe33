/*
 * Nested data holder: a string code plus one DataBean. DataBean puts whiteboard-level fields,
 * page-level fields and drawing-point fields into one flat object. Whiteboard fields are id, name,
 * creator, creation time and page index. Page fields are page id, index, and background color and
 * image with size. Drawing fields are user, action id, start and end timestamps, line width, color
 * and style, point status, and x and y. DataBean may also carry a list of WhiteboardPageBean
 * entries, each with its own page background data and a PageDrawData reference. Every field goes
 * through plain accessors with no checks.
 */
package com.soltetra.anychat.whiteboard.bean;

import java.util.List;

public class WhiteDataBean {


    /**
     * A status code kept as a string; no value of it is interpreted in these classes.
     */
    private String code;
    /**
     * Nothing initializes the payload, so it reads as null until setData is called.
     */
    private DataBean data;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without a WhiteDataBean instance; fields missing from a
     * given payload keep their defaults of null, 0 or 0.0.
     */
    public static class DataBean {

        private String whiteboardId;
        private String whiteboardName;
        private String whiteboardCreateTime;
        private String whiteboardCreator;
        /**
         * Separate from pageIndex below, and nothing links the two; both read 0 when unset.
         */
        private int whiteboardPageIndex;
        private String pageId;
        private int pageIndex;
        private String pageBgColor;
        private String pageBgImage;
        /**
         * The background image size is int here but float in WhiteboardPageBean, so copying from a
         * page entry needs a cast that truncates: a width of 640.5 becomes 640.
         */
        private int pageBgImageH;
        private int pageBgImageW;
        private String userId;
        private String actionId;
        /**
         * Start and end timestamps are strings, so ordering them or computing a duration means
         * parsing them first.
         */
        private String sTimestamp;
        private String eTimestamp;
        private int lineWidth;
        private String lineColor;
        /**
         * lineStyle and pointStatus are bare int codes; no meaning for any value is defined in
         * these classes.
         */
        private int lineStyle;
        private int pointStatus;
        private float xPosition;
        private float yPosition;
        private String roomId;

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getWhiteboardId() {
            return whiteboardId;
        }

        public void setWhiteboardId(String whiteboardId) {
            this.whiteboardId = whiteboardId;
        }

        public String getWhiteboardCreator() {
            return whiteboardCreator;
        }

        public void setWhiteboardCreator(String whiteboardCreator) {
            this.whiteboardCreator = whiteboardCreator;
        }

        public String getWhiteboardName() {
            return whiteboardName;
        }

        public void setWhiteboardName(String whiteboardName) {
            this.whiteboardName = whiteboardName;
        }

        public String getWhiteboardCreateTime() {
            return whiteboardCreateTime;
        }

        public void setWhiteboardCreateTime(String whiteboardCreateTime) {
            this.whiteboardCreateTime = whiteboardCreateTime;
        }

        public int getWhiteboardPageIndex() {
            return whiteboardPageIndex;
        }

        public void setWhiteboardPageIndex(int whiteboardPageIndex) {
            this.whiteboardPageIndex = whiteboardPageIndex;
        }

        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public String getPageBgColor() {
            return pageBgColor;
        }

        public void setPageBgColor(String pageBgColor) {
            this.pageBgColor = pageBgColor;
        }

        public String getPageBgImage() {
            return pageBgImage;
        }

        public void setPageBgImage(String pageBgImage) {
            this.pageBgImage = pageBgImage;
        }

        public int getPageBgImageW() {
            return pageBgImageW;
        }

        public void setPageBgImageW(int pageBgImageW) {
            this.pageBgImageW = pageBgImageW;
        }

        public int getPageBgImageH() {
            return pageBgImageH;
        }

        public void setPageBgImageH(int pageBgImageH) {
            this.pageBgImageH = pageBgImageH;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getActionId() {
            return actionId;
        }

        public void setActionId(String actionId) {
            this.actionId = actionId;
        }

        /**
         * The accessor keeps the field's leading lowercase letter (getsTimestamp, getxPosition),
         * so the text after get or set matches the field's spelling exactly.
         */
        public String getsTimestamp() {
            return sTimestamp;
        }

        public void setsTimestamp(String sTimestamp) {
            this.sTimestamp = sTimestamp;
        }

        public String geteTimestamp() {
            return eTimestamp;
        }

        public void seteTimestamp(String eTimestamp) {
            this.eTimestamp = eTimestamp;
        }

        public int getLineWidth() {
            return lineWidth;
        }

        public void setLineWidth(int lineWidth) {
            this.lineWidth = lineWidth;
        }

        public String getLineColor() {
            return lineColor;
        }

        public void setLineColor(String lineColor) {
            this.lineColor = lineColor;
        }

        public int getLineStyle() {
            return lineStyle;
        }

        public void setLineStyle(int lineStyle) {
            this.lineStyle = lineStyle;
        }

        public int getPointStatus() {
            return pointStatus;
        }

        public void setPointStatus(int pointStatus) {
            this.pointStatus = pointStatus;
        }

        public float getxPosition() {
            return xPosition;
        }

        public void setxPosition(float xPosition) {
            this.xPosition = xPosition;
        }

        public float getyPosition() {
            return yPosition;
        }

        public void setyPosition(float yPosition) {
            this.yPosition = yPosition;
        }

        /**
         * Declared after the accessors, which makes no difference in Java; it stays null until
         * set, so a reader must check it before iterating.
         */
        private List<WhiteboardPageBean> whiteboardPage;

        public List<WhiteboardPageBean> getWhiteboardPage() {
            return whiteboardPage;
        }

        public void setWhiteboardPage(List<WhiteboardPageBean> whiteboardPage) {
            this.whiteboardPage = whiteboardPage;
        }

        /**
         * One entry of whiteboardPage. It repeats DataBean's page id, index, background color and
         * background image, stores the image size as float, and adds a PageDrawData reference.
         */
        public static class WhiteboardPageBean {

            private String pageId;
            private int pageIndex;
            private String pageBgImage;
            private float pageBgImageW;
            private float pageBgImageH;
            private String pageBgColor;


            public PageDrawData getPageDrawData() {
                return pageDrawData;
            }

            public void setPageDrawData(PageDrawData pageDrawData) {
                this.pageDrawData = pageDrawData;
            }

            /**
             * Declared below its own accessors, which has no effect on behaviour; null until
             * setPageDrawData is called.
             */
            private PageDrawData pageDrawData;

            /**
             * Declares no fields or methods, so an instance carries nothing beyond being present
             * or null.
             */
            public static  class PageDrawData {

            }


            public String getPageId() {
                return pageId;
            }


            public void setPageId(String pageId) {
                this.pageId = pageId;
            }

            public int getPageIndex() {
                return pageIndex;
            }

            public void setPageIndex(int pageIndex) {
                this.pageIndex = pageIndex;
            }

            public String getPageBgImage() {
                return pageBgImage;
            }

            public void setPageBgImage(String pageBgImage) {
                this.pageBgImage = pageBgImage;
            }

            public float getPageBgImageW() {
                return pageBgImageW;
            }


            public void setPageBgImageW(float pageBgImageW) {
                this.pageBgImageW = pageBgImageW;
            }


            public float getPageBgImageH() {
                return pageBgImageH;
            }

            public void setPageBgImageH(float pageBgImageH) {
                this.pageBgImageH = pageBgImageH;
            }

            public String getPageBgColor() {
                return pageBgColor;
            }

            public void setPageBgColor(String pageBgColor) {
                this.pageBgColor = pageBgColor;
            }

        }
   }
}
