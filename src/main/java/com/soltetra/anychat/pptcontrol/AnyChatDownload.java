/*
 * Starts file downloads through SDK control calls built as JSON strings, then polls the download
 * status once a second on an Android Handler. Each poll reports progress, completion or an error
 * to an AnyChatDownloadEvent listener. On completion the file's detail string is fetched and
 * cached in the static pptDetail map under its file id. Either construct an instance with a bean,
 * which sets the save path at once, or use the getInstance singleton and call initAnyChatDownload
 * before start. Each start replaces the current bean and listener, so an instance polls one
 * download at a time. Callbacks run on the thread whose Looper the Handler was created on.
 */
package com.soltetra.anychat.pptcontrol;

import android.os.Handler;

import com.soltetra.anychat.AnyChatCoreSDK;

import java.util.HashMap;

import org.json.JSONObject;

public class AnyChatDownload {
	/**************************
	 * 常量
	 **************************/
	/*! PPT 教学相关事件:PPT 下载进度通知 */
	public static final int ANYCHAT_CORESDKEVENT_PPTHELPER = 31;
	/*! PPT 教学相关事件-参数定义：查询PPT 文件信息 */
	public static final int ANYCHAT_SERVERQUERY_PPTFILEINFO = 10;

	/*! PPT 教学相关事件-参数定义,PPT:类型:PPT */
	public static final int BRPPT_FILETYPE_PPT = 1;
	/*! PPT 教学相关事件-参数定义,PPT:类型:视频 */
	public static final int BRPPT_FILETYPE_VIDEO = 2;
	/*! PPT 教学相关事件-参数定义,PPT:类型:音频 */
	public static final int BRPPT_FILETYPE_AUDIO = 3;

	/*! PPT 教学相关事件-参数定义,PPT:类型:公共资源 */
	public static final int BRPPT_FILETYPE_COMMZIP = 4;

	/*! PPT 教学相关事件-参数定义,PPT:文件管理类型：下载文件 */
	public static final int BRPPT_FILECTRL_DOWNLOAD = 1;
	/*! PPT 教学相关事件-参数定义,PPT:文件管理类型：取消下载文件 */
	public static final int BRPPT_FILECTRL_CANCEL = 2;
	/*! PPT 教学相关事件-参数定义,PPT:文件管理类型：删除文件 */
	public static final int BRPPT_FILECTRL_DELETE = 4;

	/*! PPT 教学相关事件-参数定义,PPT:文件信息查询项：查询文件下载状态 */
	public static final int BRPPT_FILEINFO_DOWNLOAD_STATUS = 1;
	/*! PPT 教学相关事件-参数定义,PPT:文件信息查询项：查询PPT文件详细信息 */
	public static final int BRPPT_FILEINFO_PPTDETAILS = 2;

	/**
	 * Every constructor reassigns this static handle from AnyChatCoreSDK.getInstance.
	 */
	private static AnyChatCoreSDK anyChatCoreSDK ;

	/**
	 * volatile makes the fully built instance visible to threads that pass the unlocked check in
	 * getInstance.
	 */
	private static volatile AnyChatDownload main = null;

	private DowloadBean dowloadBean;

	private Handler handler;

	private AnyChatDownloadEvent downloadEvent;

	public interface AnyChatDownloadEvent {

		public void onProgress(int progress);

		public void onFinish(String info);

		public void onError(int errorcode);

	}

	/**
	 * Static, so the cache is shared by every instance. It maps a file id to the raw detail string
	 * obtained when that download finished.
	 */
	public static HashMap<String,String>pptDetail=new HashMap<String,String>();
	public AnyChatDownload(DowloadBean dowloadBean, AnyChatDownloadEvent downloadEvent) {
		this.dowloadBean = dowloadBean;
		this.downloadEvent = downloadEvent;
		// new Handler() binds to the calling thread's Looper, and every callback and poll later
		// runs on that thread.
		handler = new Handler();
		// 获取SDK单例
		anyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
		// 设置下载保存路径
		String savecontrol = "{" + "\"savepath\":" + "\"" + dowloadBean.getSavepath() + "\"}";
		// The path is inserted as is, so a save path of /sdcard/ppt yields
		// {"savepath":"/sdcard/ppt"}.
		anyChatCoreSDK.SDKControl(90, savecontrol);
	}

	/**
	 * Sets no save path; singleton users call initAnyChatDownload for that.
	 */
	private AnyChatDownload(){
		handler = new Handler();
		// 获取SDK单例
		anyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
	}
	public void initAnyChatDownload(String savepath) {
		// 设置下载保存路径
		String savecontrol = "{" + "\"savepath\":" + "\"" +savepath + "\"}";
		anyChatCoreSDK.SDKControl(90, savecontrol);
	}
	//    先调用initAnyChatDownload初始化AnyChatDownload缓存路径
	public static AnyChatDownload getInstance(){
//	    双检锁/双重校验锁（DCL，即 double-checked locking）
		if(main==null ){
			// The second null check inside the lock stops two threads that both saw null from each
			// creating an instance.
			synchronized (AnyChatDownload.class){
				if(main==null){
					main=new AnyChatDownload() ;
				}

			}
		}
		return main;
	}
	/**********************
	 * 功能列表
	 **********************/
	/**
	 * 开启下载
	 *
	 */

	public String start(HashMap<String,String>hashMap,AnyChatDownloadEvent downloadEvent) {

		// This overwrites the listener and the bean. The bean's save path is null, and polling
		// always reads the latest bean's file id.
		this.downloadEvent = downloadEvent;
		this.dowloadBean = new DowloadBean(hashMap.get("fileid"), hashMap.get("fileurl"),hashMap.get("filemd5"),hashMap.get("filetype"),null );
		// ctrlcode 1 matches BRPPT_FILECTRL_DOWNLOAD. A key missing from the map is concatenated
		// as the text null.
		String control = "{" + "\"ctrlcode\"" + ":1," + "\"fileid\"" + ":\"" + hashMap.get("fileid") + "\", \"fileurl\"" + ":\"" + hashMap.get("fileurl")
				+ "\"," + "\"filemd5\"" + ":\"" + hashMap.get("filemd5") + "\"," + "\"filetype\"" + ":\"" + hashMap.get("filetype") + "\"" + "}";
		String status = anyChatCoreSDK.SDKControl(91, control);
		// Removing pending polls first keeps a repeated start from running two polling chains at
		// once.
		handler.removeCallbacks(dowloadRunnable);
		// The first poll runs one second later. The returned status is the SDK's immediate reply,
		// not the download result.
		handler.postDelayed(dowloadRunnable, 1000);
		return status;
	}
	/**
	 * Relies on the bean set by the public constructor or by an earlier start(HashMap, …). On a
	 * singleton that has neither, dowloadBean is null.
	 */
	public String start() {

		String control = "{" + "\"ctrlcode\"" + ":1," + "\"fileid\"" + ":\"" + dowloadBean.getFileid() + "\", \"fileurl\"" + ":\"" + dowloadBean.getFileurl()
				+ "\"," + "\"filemd5\"" + ":\"" + dowloadBean.getFilemd5() + "\"," + "\"filetype\"" + ":\"" + dowloadBean.getFiletype() + "\"" + "}";
		String status = anyChatCoreSDK.SDKControl(91, control);
		handler.removeCallbacks(dowloadRunnable);
		handler.postDelayed(dowloadRunnable, 1000);
		return status;
	}

	/**
	 * 进度回调
	 *
	 */
	private void callbackProgress(final AnyChatDownloadEvent downloadEvent, final int progress) {
		// Posting moves the listener call onto the Handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				downloadEvent.onProgress(progress);
			}
		});
	}

	/**
	 * 下载完成回调
	 *
	 */
	private void callbackFinish(final AnyChatDownloadEvent downloadEvent, final String pptDetail) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The cache is filled just before onFinish, using the bean's file id as it is when
				// this runs.
				AnyChatDownload.pptDetail.put(dowloadBean.getFileid(),pptDetail);
				downloadEvent.onFinish(pptDetail);
			}
		});
	}

	/**
	 * 错误码回调
	 *
	 */
	private void callbackError(final AnyChatDownloadEvent downloadEvent, final int errorcode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				downloadEvent.onError(errorcode);
			}
		});
	}

	/**
	 * 取消下载
	 *
	 */

	public String cancel(String fileid) {

		String control = "{" + "\"ctrlcode\"" + ":2," + "\"fileid\"" + ":\"" + fileid + "\"" + "}";
		// This stops polling whatever download is current, whichever fileid is passed, and no
		// error callback is sent.
		handler.removeCallbacks(dowloadRunnable);
		return anyChatCoreSDK.SDKControl(91, control);
	}

	/**
	 * 删除下载
	 *
	 */

	public String delete(String fileid) {
		String control = "{" + "\"ctrlcode\"" + ":4," + "\"fileid\"" + ":\"" + fileid + "\"" + "}";
		// Deleting does not stop polling, so a running poll keeps querying the deleted file's id.
		return anyChatCoreSDK.SDKControl(91, control);
	}

	/**
	 * 下载进度
	 *
	 */
	public String getStatus(String fileid) {
		// infocode 1 matches BRPPT_FILEINFO_DOWNLOAD_STATUS and infocode 2 matches
		// BRPPT_FILEINFO_PPTDETAILS, both sent with control code 92.
		String control = "{" + "\"infocode\"" + ":1," + "\"fileid\"" + ":\"" + fileid + "\"" + "}";
		return anyChatCoreSDK.SDKControl(92, control);
	}

	/**
	 * ppt详细信息
	 *
	 */
	public String getInfo(String fileid) {
		String control = "{" + "\"infocode\"" + ":2," + "\"fileid\"" + ":\"" + fileid + "\"" + "}";
		return anyChatCoreSDK.SDKControl(92, control);
	}
	private Runnable dowloadRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String downloadStatus = getStatus(dowloadBean.getFileid());
				JSONObject downloadStatusJson = new JSONObject(downloadStatus);
				// If errorcode is missing, getInt throws, and the catch reports -2.
				int errorcode = downloadStatusJson.getInt("errorcode");
				if (errorcode == 0) {
					// optInt returns 0 when progress is absent, so such a reply reports 0 and
					// polling continues.
					int progress = downloadStatusJson.optInt("progress");
					// Only exactly 100 ends polling. A reply of 40 calls onProgress(40) and
					// schedules another poll one second later.
					if (100 == progress) {
						handler.removeCallbacks(dowloadRunnable);
						String pptDetail = getInfo(dowloadBean.getFileid());
						callbackFinish(downloadEvent, pptDetail);
					} else {
						callbackProgress(downloadEvent, progress);
						handler.postDelayed(dowloadRunnable, 1000);
					}
				} else {
					// 下载错误
					callbackError(downloadEvent, errorcode);
					handler.removeCallbacks(dowloadRunnable);
				}
			} catch (Exception e) {
				// -2 is this class's own code for a failed poll, such as a status reply that is
				// not valid JSON.
				callbackError(downloadEvent, -2);
				handler.removeCallbacks(dowloadRunnable);
				e.printStackTrace();
			}

		}
	};
}
