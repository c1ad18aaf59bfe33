/*
 * Connects and logs in to an AnyChat server as soon as it is constructed. It then turns the SDK's
 * connect and login callbacks into calls on the AnyChatLoginEvent taken from the options. Every
 * setting comes from one AnyChatInitOpt, read once in the constructor. The SDK singleton is
 * fetched there and kept for the object's life.
 */
package com.soltetra.anychat.login;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatInitOpt;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatConverterUtils;
import com.soltetra.anychat.util.AnyChatErrorMsg;

/**
 * AnyChat SDK 初始化封装类
 *
 */
public class AnyChatLogin {
	private AnyChatCoreSDK mAnyChatCoreSDK;
	private AnyChatInitOpt mInitOpt;
	private AnyChatLoginEvent mLoginEvent;

	public AnyChatLogin(AnyChatInitOpt initOpt) {
		this.mInitOpt = initOpt;
		this.mLoginEvent = initOpt.getLoginEvent();
		mAnyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
		
		// Connect is issued before any login call, so the login request always follows the
		// connection request on the same SDK instance.
		mAnyChatCoreSDK.Connect(initOpt.getServerIp(), initOpt.getServerPort());
		String nickname = mInitOpt.getNickName();
		// The user id is held as a string that defaults to "-1", and is converted to int here for
		// LoginEx.
		int userid = AnyChatConverterUtils.toInt(mInitOpt.getUserId());
		String struserid = mInitOpt.getStruserid();
		String appid = mInitOpt.getAppId();
		int timestamp = mInitOpt.getTimeStamp();
		String sigstr = mInitOpt.getSign();
		String strparam = mInitOpt.getStrParam();
		// Sign defaults to a non-null value in AnyChatInitOpt, so the password branch is reached
		// only after setSign(null); the other two branches make the same LoginEx call.
		if (initOpt.getSign()!=null){
			mAnyChatCoreSDK.LoginEx(nickname, userid, struserid, appid, timestamp, sigstr, strparam);
		}else if (initOpt.getPassword()!=null){
			String password = mInitOpt.getPassword();
			mAnyChatCoreSDK.Login(nickname, password);
		} else {
			mAnyChatCoreSDK.LoginEx(nickname, userid, struserid, appid, timestamp, sigstr, strparam);
		}
	}

	public void OnAnyChatConnectMessage(boolean bSuccess){
		if (!bSuccess) {
			// This runs only on failure, with the SDK option read here supplying the error code; a
			// successful connect raises no event.
			int errorCode = AnyChatCoreSDK.GetSDKOptionInt(237);
			// 未取到有效错误码时使用默认错误码
			if(errorCode<=0){
				errorCode = 101;
			}
			AnyChatResult result = new AnyChatResult(errorCode, AnyChatErrorMsg.getErrorMsg(errorCode)) ;
			mLoginEvent.onDisconnect(result);
		}
	}

	/**
	 * Error code 0 reports the user id through onLogin. Any other code goes to onDisconnect with
	 * its looked-up message, which is the same event a failed connect raises.
	 */
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode){
		if(mLoginEvent!=null){
			if (dwErrorCode == 0) {
				mLoginEvent.onLogin(dwUserId);
				AnyChatJournal.info("userId=" + dwUserId);
			} else {
				AnyChatResult result = new AnyChatResult(dwErrorCode, AnyChatErrorMsg.getErrorMsg(dwErrorCode)) ;
				this.mLoginEvent.onDisconnect(result);
				AnyChatJournal.info("result.errCode="+result.errCode+"，result.errMsg="+result.errMsg);
			}

		}
	}
	
	public void OnAnyChatLinkCloseMessage(int dwErrorCode){
	}
}
