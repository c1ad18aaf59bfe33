/*
 * Mutable set of connection and login settings handed to AnyChatLogin, which reads them in its
 * constructor and never rereads them, so later changes don't affect a login already started. The
 * constructor covers password login, and token-style fields are filled through setters. Most
 * setters return this for chaining, but setTimeStamp and setLoginEvent return void and end a
 * chain.
 */
package com.soltetra.anychat.main;

import com.soltetra.anychat.login.AnyChatLoginEvent;

/**
 * AnyChat SDK 初始化设置封装类
 *
 */
public class AnyChatInitOpt {
	private String nickName;
	private String strUserId;
	private String password;
	private String serverIp;
	private int serverPort;
	/**
	 * Kept as a string, so AnyChatLogin converts it and the default "-1" reaches LoginEx as -1
	 * unless it is replaced.
	 */
	private String userId   = "-1";
	/**
	 * Non-null by default, which makes AnyChatLogin choose LoginEx over password login until
	 * setSign(null) is called.
	 */
	private String sign     = "";
	private String appId;
	/**
	 * Stays 0 when never set, and is passed to LoginEx unchanged.
	 */
	private int timeStamp;
	private String strparam;

	
	private AnyChatLoginEvent loginEvent;

	public AnyChatInitOpt(String nickName, String strUserId, String password, String serverIp, int serverPort, AnyChatLoginEvent loginEvent){
		this.nickName = nickName;
		this.strUserId = strUserId;
		this.serverIp = serverIp;
		this.serverPort = serverPort;
		this.loginEvent = loginEvent;
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public String getStruserid() {
		return strUserId;
	}

	public AnyChatInitOpt setStruserid(String struserid) {
		this.strUserId = struserid;
		return this;
	}
	public String getStrParam(){
		return strparam;
	}

	public AnyChatInitOpt setStrParam(String strparam) {
		this.strparam = strparam;
		return this;
	}

	public int getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(int timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getAppId() {
		return appId;
	}

	public AnyChatInitOpt setAppId(String appId) {
		this.appId = appId;
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public AnyChatInitOpt setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public String getNickName() {
		return nickName;
	}

	public AnyChatInitOpt setNickName(String nickName) {
		this.nickName = nickName;
		return this;
	}
	
	public String getSign() {
		return sign;
	}

	public AnyChatInitOpt setSign(String sign) {
		this.sign = sign;
		return this;
	}
	public String getServerIp() {
		return serverIp;
	}

	public AnyChatInitOpt setServerIp(String serverIp) {
		this.serverIp = serverIp;
		return this;
	}

	public int getServerPort() {
		return serverPort;
	}

	public AnyChatInitOpt setServerPort(int serverPort) {
		this.serverPort = serverPort;
		return this;
	}

	public void setLoginEvent(AnyChatLoginEvent loginEvent) {
		this.loginEvent = loginEvent;
	}
	
	public AnyChatLoginEvent getLoginEvent() {
		return loginEvent;
	}

	/**
	 * 将设置项拼接为字符串
	 */
	public String toStrInitOpt(){
		// Every entry, the first included, starts with a full-width comma, e.g.
		// "，nickName=a，strUserId=b…". Unset strings print as null, and the login event is left
		// out.
		StringBuffer str = new StringBuffer();
		str.append( "，nickName=" + nickName);
		str.append( "，strUserId=" + strUserId);
		str.append( "，serverIp=" + serverIp);
		str.append( "，serverPort=" + serverPort);
		str.append( "，password=" + password);
		str.append( "，sign=" + sign);
		str.append( "，appId=" + appId);
		str.append( "，timeStamp=" + timeStamp);
		str.append( "，strparam=" + strparam);

		return str.toString();
	}
}
