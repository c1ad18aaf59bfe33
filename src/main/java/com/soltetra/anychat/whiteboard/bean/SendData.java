package com.soltetra.anychat.whiteboard.bean;

/**
 * 透明通道消息信封（Gson）：{"userid","cmd","data":{"msg","fromUserid"}}
 */
public class SendData {
    private int userid;
    private String cmd;
    private DataBean data;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String msg;
        private int fromUserid;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setFromUserid(int fromUserid) {
            this.fromUserid = fromUserid;
        }
    }
}
