package com.soltetra.anychat.whiteboard.bean;

import java.util.List;

/**
 * 一笔完整的画笔数据（Gson，发给白板服务保存）：所在白板、页、画笔样式与起点、移动点、终点
 */
public class DrawData {
    private String whiteboardId;
    private String pageId;
    private int pageIndex;
    private String actionId;
    private DrawDataBean drawData;
    private String roomId;

    public void setWhiteboardId(String whiteboardId) {
        this.whiteboardId = whiteboardId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setDrawData(DrawDataBean drawData) {
        this.drawData = drawData;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public static class DrawDataBean {
        private LineDataBean lineData;
        private int lineStyle;
        private int lineWidth;
        private String lineColor;

        public void setLineData(LineDataBean lineData) {
            this.lineData = lineData;
        }

        public void setLineStyle(int lineStyle) {
            this.lineStyle = lineStyle;
        }

        public void setLineWidth(int lineWidth) {
            this.lineWidth = lineWidth;
        }

        public void setLineColor(String lineColor) {
            this.lineColor = lineColor;
        }

        public static class LineDataBean {
            private StartPointBean startPoint;
            private List<MovePointBean> movePoint;
            private EndPointBean endPoint;

            public void setStartPoint(StartPointBean startPoint) {
                this.startPoint = startPoint;
            }

            public void setMovePoint(List<MovePointBean> movePoint) {
                this.movePoint = movePoint;
            }

            public void setEndPoint(EndPointBean endPoint) {
                this.endPoint = endPoint;
            }

            /** 坐标按白板宽高归一化 */
            public static class PointBean {
                private float xPosition;
                private float yPosition;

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
            }

            public static class StartPointBean extends PointBean {
            }

            public static class MovePointBean extends PointBean {
            }

            public static class EndPointBean extends PointBean {
            }
        }
    }
}
