/*
 * Plays a media file or stream through the AnyChat core SDK, optionally drawing video into a
 * SurfaceView that is bound through the SDK's video helper. Each constructor gets a task GUID from
 * SDK option 29 and calls StreamPlayInit. start, pause, stop and seekTo then send
 * StreamPlayControl commands on that same GUID, and destroy stops before calling
 * StreamPlayDestroy. After start, a Handler polls the play info once a second and reports status
 * codes 1 to 4 to the callback. When a MediaTagOpt is given, start also adds a question or reading
 * tag to the recording.
 */
package com.soltetra.anychat.pptcontrol;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.record.recordtag.AnyChatRecordTag;
import com.soltetra.anychat.record.recordtag.QuestionTagOpt;
import com.soltetra.anychat.record.recordtag.ReadTagOpt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * AnyChat Application Programming Interface
 *
 * 
 */
public class AnyChatMediaPlayer {
	private AnyChatCoreSDK anychatSDK;
	private AnyChatMediaPlayerEvent e;
	/**
	 * GUID from SDK option 29 that ties every control, info and destroy call to the stream opened
	 * in the constructor.
	 */
	private String Taskguid;

	/**
	 * Set only by the path-and-tag constructor; when it is null, start adds no record tag.
	 */
	private MediaTagOpt tagOpt;

	/**
	 * 
	 * 
	 * @param path
	 *            需要播放的文件路径
	 * @param surfaceView
	 *            如果需要显示视频，需要传入SurfaceView控件
	 * @param isShowTop
	 *            是否显示在最上层，如果SurfaceView控件被其它控件覆盖，需将该参数设置为true
	 * @param e
	 *            播放状态回调函数
	 */
	public AnyChatMediaPlayer(String path, SurfaceView surfaceView, boolean isShowTop, AnyChatMediaPlayerEvent e) {
		this.e = e;
		anychatSDK = AnyChatCoreSDK.getInstance(null);
		Taskguid = AnyChatCoreSDK.GetSDKOptionString(29);
		anychatSDK.StreamPlayInit(Taskguid, path, 3, "{\"streamindex\":5}");
		// Both Z-order flags follow isShowTop, so the surface can draw above views that cover it.
		surfaceView.setZOrderOnTop(isShowTop);
		surfaceView.setZOrderMediaOverlay(isShowTop);
		// Binds the surface holder in the SDK video helper and assigns user 0 to the slot index it
		// returns.
		int index = anychatSDK.mVideoHelper.bindVideo(surfaceView.getHolder());
		anychatSDK.mVideoHelper.SetVideoUser(index, 0);
		surfaceView.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * 
	 * 
	 * @param mediaPlayerOpt
	 * @param e
	 *            播放状态回调函数
	 */
	public AnyChatMediaPlayer(MediaPlayerOpt mediaPlayerOpt, AnyChatMediaPlayerEvent e) {
		String path = mediaPlayerOpt.getPath();
		boolean isShowTop = mediaPlayerOpt.isShowTop();
		String encryptionKey = null;
		// A null key stays null; otherwise surrounding whitespace is trimmed, so a blank key
		// becomes empty and is left out of the JSON below.
		if (mediaPlayerOpt.getEncryptionKey() != null) {
			encryptionKey = mediaPlayerOpt.getEncryptionKey().trim();
		}
		int streamIndex=5;
		SurfaceView surfaceView = mediaPlayerOpt.getSurfaceView();
		this.e = e;
		JSONObject lpStrParamJson = new JSONObject();
		try {
			lpStrParamJson.put("streamindex", streamIndex);
			if (encryptionKey != null && !"".equals(encryptionKey)) {
				lpStrParamJson.put("enckey", encryptionKey);
			}
		} catch (JSONException ex) {
			// The exception is only printed, and construction goes on with whatever parameters
			// were added.
			ex.printStackTrace();
		}
		anychatSDK = AnyChatCoreSDK.getInstance(null);
		Taskguid = AnyChatCoreSDK.GetSDKOptionString(29);
		// Registers the callback with the main SDK singleton before any stream is opened.
		AnyChatSDK.getInstance().setMediaPlayByPptStream(e);
		// Media type chooses the init call: 3 opens with mode 131 and sends start at once, 1 opens
		// with mode 1 and returns before touching the surface, and 2 opens with mode 3 and the
		// JSON that may carry enckey. Any other type, including the default 0, opens nothing but
		// still binds the surface.
		if(!TextUtils.isEmpty(mediaPlayerOpt.getPath()) && mediaPlayerOpt.getMediaType() == 3){
			String filePath = mediaPlayerOpt.getPath().trim();
			// A path of only spaces returns before binding, so the surface is left untouched.
			if("".equalsIgnoreCase(filePath))
				return;
			
			int resultCode = anychatSDK.StreamPlayInit(Taskguid, filePath, 131, "{\"streamindex\":5}");
			
			// A nonzero init result skips the start command, but the surface is still bound below.
			if(resultCode == 0)
				anychatSDK.StreamPlayControl(Taskguid, 1, 0, 0, "");//直接收流模式，必须发送开始命令
		}else if(!TextUtils.isEmpty(mediaPlayerOpt.getPath()) && mediaPlayerOpt.getMediaType() == 1){
			anychatSDK.StreamPlayInit(Taskguid, path, 1, "{\"streamindex\":5}");
			return;
		}else if(!TextUtils.isEmpty(mediaPlayerOpt.getPath()) && mediaPlayerOpt.getMediaType() == 2)
		{
			anychatSDK.StreamPlayInit(Taskguid, path, 3, lpStrParamJson.toString());
		}

		surfaceView.setZOrderOnTop(isShowTop);
		surfaceView.setZOrderMediaOverlay(isShowTop);
		int index = anychatSDK.mVideoHelper.bindVideo(surfaceView.getHolder());
		anychatSDK.mVideoHelper.SetVideoUser(index, 0);
		surfaceView.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * 
	 * 
	 * @param path
	 *            需要播放的文件路径
	 * @param e
	 *            播放状态回调函数
	 */
	public AnyChatMediaPlayer(String path, AnyChatMediaPlayerEvent e) {
		// Opens the stream with mode 1 and binds no surface.
		this.e = e;
		anychatSDK = AnyChatCoreSDK.getInstance(null);
		Taskguid = AnyChatCoreSDK.GetSDKOptionString(29);
		anychatSDK.StreamPlayInit(Taskguid, path, 1, "{\"streamindex\":5}");
	}

	/**
	 * Same as the path-only constructor but keeps tagOpt, so each start call also adds a record
	 * tag.
	 */
	public AnyChatMediaPlayer(String path, MediaTagOpt tagOpt, AnyChatMediaPlayerEvent e) {
		this.e = e;
		this.tagOpt = tagOpt;
		anychatSDK = AnyChatCoreSDK.getInstance(null);
		Taskguid = AnyChatCoreSDK.GetSDKOptionString(29);
		anychatSDK.StreamPlayInit(Taskguid, path, 1, "{\"streamindex\":5}");
	}

	/**
	 * 开始播放
	 * 
	 */
	public int start() {
		// Sends control command 1; its result code is returned unchanged after the poll is
		// scheduled and PLAY is reported.
		int state = anychatSDK.StreamPlayControl(Taskguid, 1, 0, 0, "");
		if(mHandler!=null)
		{
			// Removing first keeps at most one pending poll, so repeated start calls do not stack
			// timers.
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, 1000);
		}
		if (e != null) {
			e.onPlayStatus(PLAY);
		}
		
		// Runs on every start, so resuming after a pause adds another tag.
		addRecordTag();
		return state;
	}
	
	
	private void addRecordTag()
	{
		// Tags are added only when tagOpt is set and the main SDK's tag flag is on; types other
		// than 3 and 5 add nothing.
		if(tagOpt != null && AnyChatSDK.getInstance().isTagFlag())
		{
			int type = tagOpt.getType();
			// A null or empty title gets a default for its type, and the default is written back
			// into tagOpt, so it stays for later starts.
			if(tagOpt.getTitle() == null || "".equals(tagOpt.getTitle()))
			{
				if(type == 3)
					tagOpt.setTitle("问题");
				else if(type == 5)
					tagOpt.setTitle("朗读声明");
			}
			
			if(type == 3)
			{
				QuestionTagOpt opt = new QuestionTagOpt();
				opt.setCheckQuestion(tagOpt.getCheckQuestion());
				opt.setUserData(tagOpt.getUserData());
				opt.setTitle(tagOpt.getTitle());
				AnyChatRecordTag.getInstance().addQuestionTag(opt);
			}
			else if(type == 5)
			{
				ReadTagOpt opt = new ReadTagOpt();
				opt.setExpectAnswer(tagOpt.getExpectAnswer());
				opt.setCheckQuestion(tagOpt.getCheckQuestion());
				opt.setUserData(tagOpt.getUserData());
				opt.setTitle(tagOpt.getTitle());
				AnyChatRecordTag.getInstance().addReadTag(opt);
			}
		}
	}

	/**
	 * 暂停播放
	 * 
	 */
	public int pause() {
		// Polling stops before the pause command so the poll cannot see a non-playing status and
		// report FINISH.
		if(mHandler!=null)
			mHandler.removeCallbacks(mRunnable);
		
		int state = anychatSDK.StreamPlayControl(Taskguid, 2, 0, 0, "");
		if (e != null) {
			e.onPlayStatus(PAUSE);
		}
		return state;
	}

	/**
	 * 停止播放
	 * 
	 */
	public int stop() {
		if(mHandler!=null)
			mHandler.removeCallbacks(mRunnable);
		
		int state = anychatSDK.StreamPlayControl(Taskguid, 3, 0, 0, "");
		if (e != null) {
			e.onPlayStatus(STOP);
		}
		return state;
	}

	/**
	 * 跳转到某个时间节点
	 * 
	 * @param time
	 *            时间节点
	 */
	public int seekTo(int time) {
		// Sends command 4 with time as its first argument; no status callback fires and the poll
		// is left as it was.
		int state = anychatSDK.StreamPlayControl(Taskguid, 4, time, 0, "");
		return state;
	}

	/**
	 * 关闭播放功能
	 */
	public int destroy() {
		// Stopping first cancels the poll and reports STOP before the task is destroyed.
		stop();
		int state = anychatSDK.StreamPlayDestroy(Taskguid, 0);
		return state;
	}

	public String getTaskguid() {
		return this.Taskguid;
	}

	public String getPlayStatus() {
		// Returns the SDK's info string for query 1, which the poll parses as JSON with a
		// playstatus field.
		return anychatSDK.StreamPlayGetInfo(Taskguid, 1);
	}
	
	/**
	 * Created on the thread that constructs the player, so that thread needs a Looper and the poll
	 * runs there.
	 */
	private Handler mHandler=new Handler();
	private Runnable mRunnable=new Runnable() {
		public void run() {
			try {
				String playInfo = getPlayStatus();
				JSONObject json = new JSONObject(playInfo);
				// A missing field reads as 0, which is not PLAY, so it ends polling and reports
				// FINISH.
				int playstatus = json.optInt("playstatus");
				if (PLAY == playstatus) {
					mHandler.postDelayed(mRunnable, 1000);
				}else{
					mHandler.removeCallbacks(mRunnable);
					
					if (e != null) {
						e.onPlayStatus(FINISH);
					}
				}
			} catch (JSONException e) {
				// A parse failure ends polling without any callback, since nothing is rescheduled.
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Status codes passed to onPlayStatus; PLAY is also compared with the polled playstatus.
	 */
	private static final int PLAY = 1;
	private static final int PAUSE = 2;
	private static final int STOP = 3;
	private static final int FINISH = 4;

	public interface AnyChatMediaPlayerEvent {
		/**
		 * 当前播放器状态回调函数
		 * 
		 * @param i
		 *            状态序号（1-播放2-暂停3-停止4-结束）
		 */
		public void onPlayStatus(int i);
	}
}
