/*
 * Holds a fixed appid key name and a mutable static flag for cluster login.
 */
package com.alvinor.anychatmeetingsdk.constant;

public class FinalConstant {

    public static final String LOGIN_CLUSTER_APPID = "login_cluster_appid";  //登陆集群时候需要使用的appid参数
    public static boolean isLoginCluster = false;   //是否登陆集群
}
