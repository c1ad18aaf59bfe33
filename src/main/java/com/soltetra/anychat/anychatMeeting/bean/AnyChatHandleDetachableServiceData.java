/*
 * Mutable parameter holder with an int command code, string fields for server object, app id, user
 * id and data buffer, and int sync and timeout values. Nothing is validated or defaulted, so unset
 * ints read 0 and unset strings read null, and a caller that skips a setter passes those values
 * on.
 */
package com.soltetra.anychat.anychatMeeting.bean;

public class AnyChatHandleDetachableServiceData {

     private int cmd;
     private String serverobject;
     private String appid;
     private String userid;
     /**
      * Stored as an int rather than a boolean, so any value is accepted, including negatives.
      */
     private int sync;
     private String databuf;
     private int timeout;

     public int getCmd() {
          return cmd;
     }

     public void setCmd(int cmd) {
          this.cmd = cmd;
     }

     public String getServerobject() {
          return serverobject;
     }

     public void setServerobject(String serverobject) {
          this.serverobject = serverobject;
     }

     public String getAppid() {
          return appid;
     }

     public void setAppid(String appid) {
          this.appid = appid;
     }

     public String getUserid() {
          return userid;
     }

     public void setUserid(String userid) {
          this.userid = userid;
     }

     public int getSync() {
          return sync;
     }

     public void setSync(int sync) {
          this.sync = sync;
     }

     public String getDatabuf() {
          return databuf;
     }

     public void setDatabuf(String databuf) {
          this.databuf = databuf;
     }

     public int getTimeout() {
          return timeout;
     }

     public void setTimeout(int timeout) {
          this.timeout = timeout;
     }
}
