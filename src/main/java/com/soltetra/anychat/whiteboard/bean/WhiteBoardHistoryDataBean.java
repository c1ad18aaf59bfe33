package com.soltetra.anychat.whiteboard.bean;

import java.util.List;
import java.util.Map;

/**
 * 白板服务返回的历史数据：各白板、各页及每页按用户 id 分组的画笔数据。Numbers are kept as
 * strings here; the points are those of {@link DrawData}.
 */
public class WhiteBoardHistoryDataBean {
    private String appId;
    private String roomId;
    private String whiteboardIndex;
    private List<Whiteboard> whiteboard;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getWhiteboardIndex() {
        return whiteboardIndex;
    }

    public void setWhiteboardIndex(String whiteboardIndex) {
        this.whiteboardIndex = whiteboardIndex;
    }

    public List<Whiteboard> getWhiteboard() {
        return whiteboard;
    }

    public void setWhiteboard(List<Whiteboard> whiteboard) {
        this.whiteboard = whiteboard;
    }

    public static class Whiteboard {
        private String whiteboardName;
        private String whiteboardCreator;
        private String whiteboardId;
        private String whiteboardPageIndex;
        private String whiteboardCreateTime;
        private List<WhiteboardPage> whiteboardPage;

        public String getWhiteboardName() {
            return whiteboardName;
        }

        public void setWhiteboardName(String whiteboardName) {
            this.whiteboardName = whiteboardName;
        }

        public void setWhiteboardCreator(String whiteboardCreator) {
            this.whiteboardCreator = whiteboardCreator;
        }

        public String getWhiteboardId() {
            return whiteboardId;
        }

        public void setWhiteboardId(String whiteboardId) {
            this.whiteboardId = whiteboardId;
        }

        public String getWhiteboardPageIndex() {
            return whiteboardPageIndex;
        }

        public void setWhiteboardPageIndex(String whiteboardPageIndex) {
            this.whiteboardPageIndex = whiteboardPageIndex;
        }

        public void setWhiteboardCreateTime(String whiteboardCreateTime) {
            this.whiteboardCreateTime = whiteboardCreateTime;
        }

        public List<WhiteboardPage> getWhiteboardPage() {
            return whiteboardPage;
        }

        public void setWhiteboardPage(List<WhiteboardPage> whiteboardPage) {
            this.whiteboardPage = whiteboardPage;
        }

        public static class WhiteboardPage {
            private String pageBgImage;
            private String pageIndex;
            private String pageBgImageH;
            private String pageBgImageW;
            private String pagebgColor;
            private String pageId;
            private Map<String, List<PageDrawData>> pageDrawData;

            public String getPageBgImage() {
                return pageBgImage;
            }

            public void setPageBgImage(String pageBgImage) {
                this.pageBgImage = pageBgImage;
            }

            public String getPageIndex() {
                return pageIndex;
            }

            public void setPageIndex(String pageIndex) {
                this.pageIndex = pageIndex;
            }

            public String getPageBgImageH() {
                return pageBgImageH;
            }

            public void setPageBgImageH(String pageBgImageH) {
                this.pageBgImageH = pageBgImageH;
            }

            public String getPageBgImageW() {
                return pageBgImageW;
            }

            public void setPageBgImageW(String pageBgImageW) {
                this.pageBgImageW = pageBgImageW;
            }

            public String getPagebgColor() {
                return pagebgColor;
            }

            public void setPagebgColor(String pagebgColor) {
                this.pagebgColor = pagebgColor;
            }

            public String getPageId() {
                return pageId;
            }

            public void setPageId(String pageId) {
                this.pageId = pageId;
            }

            public Map<String, List<PageDrawData>> getPageDrawData() {
                return pageDrawData;
            }

            public void setPageDrawData(Map<String, List<PageDrawData>> pageDrawData) {
                this.pageDrawData = pageDrawData;
            }

            public static class PageDrawData {
                private String lineStyle;
                private String actionId;
                private String lineWidth;
                private String lineColor;
                private LineData lineData;

                public String getLineStyle() {
                    return lineStyle;
                }

                public void setLineStyle(String lineStyle) {
                    this.lineStyle = lineStyle;
                }

                public String getActionId() {
                    return actionId;
                }

                public void setActionId(String actionId) {
                    this.actionId = actionId;
                }

                public String getLineWidth() {
                    return lineWidth;
                }

                public void setLineWidth(String lineWidth) {
                    this.lineWidth = lineWidth;
                }

                public String getLineColor() {
                    return lineColor;
                }

                public void setLineColor(String lineColor) {
                    this.lineColor = lineColor;
                }

                public LineData getLineData() {
                    return lineData;
                }

                public void setLineData(LineData lineData) {
                    this.lineData = lineData;
                }

                public static class LineData {
                    private StartPoint startPoint;
                    private List<MovePoint> movePoint;
                    private EndPoint endPoint;

                    public StartPoint getStartPoint() {
                        return startPoint;
                    }

                    public void setStartPoint(StartPoint startPoint) {
                        this.startPoint = startPoint;
                    }

                    public List<MovePoint> getMovePoint() {
                        return movePoint;
                    }

                    public void setMovePoint(List<MovePoint> movePoint) {
                        this.movePoint = movePoint;
                    }

                    public void setEndPoint(EndPoint endPoint) {
                        this.endPoint = endPoint;
                    }

                    public static class StartPoint extends DrawData.DrawDataBean.LineDataBean.PointBean {
                    }

                    public static class MovePoint extends DrawData.DrawDataBean.LineDataBean.PointBean {
                    }

                    public static class EndPoint extends DrawData.DrawDataBean.LineDataBean.PointBean {
                    }
                }
            }
        }
    }
}
