/*
 * Shows a slide deck in a ViewPager and, in type 1 mode, keeps it in step with one audio stream
 * played through the AnyChat core SDK. Slides come either from a caller's list or from JSON cached
 * under a file id, each as a map with ppt_address, audio_address, audio_start and audio_end
 * strings. initAnyChatPlayer must run first; it sets the adapter and, for type 1, opens the stream
 * on a task GUID from SDK option 29 using the first slide's audio_address. play starts a
 * one-second poll that moves to the next slide when the play time enters that slide's audio range.
 * The paging and seek methods move currentPpt and the audio position together.
 */
package com.soltetra.anychat.pptcontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.soltetra.anychat.AnyChatCoreSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * AnyChat Application Programming Interface
 *
 * 
 */
public class AnyChatPlayer {
	private ViewPager mPlayView;
	private AnyChatCoreSDK mAnyChatCoreSDK;
	private int mType;
	private AnyChatPlayerEvent mIAnyChatPlayer;
	private ArrayList<HashMap<String, String>> pptList;
	private String pptTaskguid = "";
	private PptAdapter pptAdapter;
	/**
	 * Last polled position in seconds; nextFrame and previousFrame also set it to a slide's
	 * audio_start, and it is reset to 0 on stop, finish or a parse failure.
	 */
	private double playTime;
	/**
	 * Index of the slide shown; the poll and the paging and seek methods move it, and stop resets
	 * it to 0.
	 */
	private int currentPpt;
	/**
	 * Slide count fixed at init; it bounds nextFrame and the poll's look-ahead.
	 */
	private int pptSize;
	private Context mContext;

	private final static int PLAY = 1;
	private final static int PAUSE = 2;
	private final static int STOP = 3;
	private final static int FINISH = 4;

	public interface AnyChatPlayerEvent {
		/**
		 * PPT翻页回调函数
		 * 
		 * @param i
		 *            当前PPT索引
		 * @param pptPath
		 *            PPT文件路径
		 */
		public void onScrollToIndex(int i, String pptPath);

		/**
		 * 当前播放器状态回调函数
		 * 
		 * @param i
		 *            状态序号（1-播放2-暂停3-停止4-结束）
		 */
		public void onPlayStatus(int i);
	}

	/**
	 * Builds one full-size ImageView per slide from the image file at its ppt_address.
	 */
	private class PptAdapter extends PagerAdapter {
		private ArrayList<HashMap<String, String>> pptList;

		public PptAdapter(ArrayList<HashMap<String, String>> pptList) {
			this.pptList = pptList;
		}

		@Override
		public int getCount() {
			return pptList == null ? 0 : pptList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView view = new ImageView(mContext);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			((ViewPager) container).addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			ImageView imageView = (ImageView) view;
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// A missing file gives a null bitmap, which leaves the page blank.
			Bitmap bitmap = getDiskBitmap(pptList.get(position).get("ppt_address"));
			imageView.setImageBitmap(bitmap);
			return view;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		private Bitmap getDiskBitmap(String pathString) {
			Bitmap bitmap = null;
			try {
				File file = new File(pathString);
				// decodeFile is tried only for existing files; any exception is printed and gives
				// null.
				if (file.exists()) {
					bitmap = BitmapFactory.decodeFile(pathString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}

	/**
	 * The context is used for the SDK singleton and to create the slide ImageViews.
	 */
	public AnyChatPlayer(Context context) {
		mAnyChatCoreSDK = AnyChatCoreSDK.getInstance(context);
		mContext = context;
	}
	
	/**
	 * 播放器初始化
	 * 
	 * @param playView
	 *            PPT放映图片控件
	 * @param pptlist
	 *            PPT相关信息
	 * @param iAnyChatPlayer
	 *            播放器事件回调接口
	 * @param type
	 *            播放类型（1-带音频）
	 * @return 返回值：0：成功，其它：错误码
	 */
	public int initAnyChatPlayer(ViewPager playView, ArrayList<HashMap<String, String>> pptlist,
			AnyChatPlayerEvent iAnyChatPlayer, int type) {
		mIAnyChatPlayer = iAnyChatPlayer;
		pptList = pptlist;
		mPlayView = playView;
		mType = type;
		// The list must be non-null here; pptSize fixes the page count used by paging and polling.
		pptSize = pptList.size();
		pptAdapter = new PptAdapter(pptList);
		// An offscreen limit equal to the slide count keeps every slide page loaded at once.
		playView.setOffscreenPageLimit(pptList.size());
		playView.setAdapter(pptAdapter);
		int resultCode = 0;
		// 播放本地音频流
		if (mType == 1) {
			if (pptList != null && pptList.size() > 0) { 
				pptTaskguid = AnyChatCoreSDK.GetSDKOptionString(29);
				// The stream uses the first slide's audio_address; getPptDetail gives every slide
				// the same address.
				resultCode = mAnyChatCoreSDK.StreamPlayInit(pptTaskguid, pptList.get(0).get("audio_address"), 1, "");
			}
		}
		return resultCode;
	}

	/**
	 * 播放器初始化
	 * 
	 * @param playView
	 *            PPT放映图片控件
	 * @param fileid
	 *            文件ID
	 * @param type
	 *            播放类型（1-带音频）
	 * @param iAnyChatPlayer
	 *            播放器事件回调接口
	 * @return 返回值：0：成功，其它：错误码
	 */
	public int initAnyChatPlayer(ViewPager playView, String fileid, int type, AnyChatPlayerEvent iAnyChatPlayer) {
		mIAnyChatPlayer = iAnyChatPlayer;
		pptList = getPptDetail(fileid);
		mPlayView = playView;
		mType = type;
		// Returns -1 before setting the adapter when no cached detail exists for fileid or the
		// detail fails to parse.
		if(pptList == null)
			return -1;
		pptSize = pptList.size();
		pptAdapter = new PptAdapter(pptList);
		playView.setOffscreenPageLimit(pptList.size());
		playView.setAdapter(pptAdapter);
		int resultCode = 0;
		if (mType == 1) {
			if (pptList != null && pptList.size() > 0) {
				pptTaskguid = AnyChatCoreSDK.GetSDKOptionString(29);
				resultCode = mAnyChatCoreSDK.StreamPlayInit(pptTaskguid, pptList.get(0).get("audio_address"), 1, "");
			}
		}
		return resultCode;
	}

	/**
	 * 播放控制
	 * 
	 */
	public int play() {
		if (1 == mType) {
			int state = mAnyChatCoreSDK.StreamPlayControl(pptTaskguid, 1, 0, 0, "");
			
			// Removing and then posting keeps a single poll, first run one second after the play
			// command.
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, 1000);
			
			if (mIAnyChatPlayer != null) {
				mIAnyChatPlayer.onPlayStatus(PLAY);
			}
			return state;
		}
		return 0;
	}
	/**
	 * 暂停控制
	 * 
	 */
	public int pause() {
		if (1 != mType) {
			return 0;
		}
		int state = mAnyChatCoreSDK.StreamPlayControl(pptTaskguid, 2, 0, 0, "");
		mHandler.removeCallbacks(mRunnable);
        if (mIAnyChatPlayer != null) {
			mIAnyChatPlayer.onPlayStatus(PAUSE);
		}
		return state;
	}
	/**
	 * 停止控制
	 * 
	 */
	public int stop() {
		if (1 != mType) {
			return 0;
		}
		int state = mAnyChatCoreSDK.StreamPlayControl(pptTaskguid, 3, 0, 0, "");
		mHandler.removeCallbacks(mRunnable);
		// Rewinds the view to slide 0 together with the stopped stream.
		playTime = 0.0;
		currentPpt = 0;
		mPlayView.setCurrentItem(currentPpt);
		if (mIAnyChatPlayer != null) {
			mIAnyChatPlayer.onPlayStatus(STOP);
		}
		return state;
	}
	/**
	 * 销毁控制
	 * 
	 */
	public int destroy() {
		// stop only rewinds and notifies in type 1, but the destroy call is sent for any type.
		stop();
		int state = mAnyChatCoreSDK.StreamPlayDestroy(pptTaskguid, 0);
		return state;
	}
	/**
	 * 下一页控制
	 * 
	 */
	public int nextFrame() {
		int resultcode = 0;
		// Moves on only while a later slide exists; for example, with 3 slides and currentPpt at 2
		// nothing changes and -1 is returned.
		if (pptSize - 1 > currentPpt) {
			currentPpt++;
			if (1 == mType) {
				// audio_start is parsed as a double and truncated, so "12.7" seeks to 12; the seek
				// result becomes the return value.
				playTime = Double.valueOf(pptList.get(currentPpt).get("audio_start"));
				resultcode = mAnyChatCoreSDK.StreamPlayControl(pptTaskguid, 4,
						(int) playTime, 0, "");
			}

			mPlayView.setCurrentItem(currentPpt);

			if (mIAnyChatPlayer != null) {
				mIAnyChatPlayer.onScrollToIndex(currentPpt, pptList.get(currentPpt).get("ppt_address"));
			}
		} else {
			resultcode = -1;
		}
		return resultcode;
	}
	/**
	 * 上一页控制
	 * 
	 */
	public int previousFrame() {
		int resultcode = 0;
		// Returns -1 at the first slide; otherwise it mirrors nextFrame, seeking to the earlier
		// slide's audio_start.
		if (currentPpt > 0) {
			currentPpt--;
			if (1 == mType) {
				playTime = Double.valueOf(pptList.get(currentPpt).get("audio_start"));
				resultcode = mAnyChatCoreSDK.StreamPlayControl(pptTaskguid, 4,
						(int) playTime, 0, "");
			}
			mPlayView.setCurrentItem(currentPpt);

			if (mIAnyChatPlayer != null) {
				mIAnyChatPlayer.onScrollToIndex(currentPpt, pptList.get(currentPpt).get("ppt_address"));
			}
		} else {
			resultcode = -1;
		}
		return resultcode;
	}

	/**
	 * 翻页控制
	 * 
	 * @param index
	 *            PPT翻页索引值
	 * @param hasAudio
	 *            是否同时定位音频
	 * @return 返回值：0：成功，其它：错误码
	 */
	public int pptScrollToIndex(int index, boolean hasAudio) {
		int resultcode = 0;
		// Without audio only the page changes; currentPpt and the stream keep their values, so the
		// poll and nextFrame still count from the old index.
		if (hasAudio) {
			int size = pptList.size();
			// An index at or beyond the list size returns -1 and leaves the view and currentPpt
			// unchanged.
			if (index < size) {
				if (1 == mType) {
					int startTime = Integer.valueOf(pptList.get(index).get("audio_start"));
					resultcode = mAnyChatCoreSDK.StreamPlayControl(pptTaskguid, 4,
							startTime, 0, "");
				}
				currentPpt = index;
				mPlayView.setCurrentItem(currentPpt);
			} else {
				resultcode = -1;
			}
		} else {
			mPlayView.setCurrentItem(index);
		}
		return resultcode;
	}

	public int seekTo(int time) {
		if (1 != mType) {
			return 0;
		}
		int resultcode = 0;
		int size = pptList.size();
		// Scans for the first slide whose range strictly contains time, seeks the stream there and
		// shows that slide. With ranges 0–10 and 10–20, time 15 picks slide 1, but time 10 matches
		// neither, so nothing moves and -1 is returned.
		for (int i = 0; i < size; i++) {
			int startTime = Integer.valueOf(pptList.get(i).get("audio_start"));
			int endTime = Integer.valueOf(pptList.get(i).get("audio_end"));
			if (startTime < time && time < endTime) {
				resultcode = mAnyChatCoreSDK.StreamPlayControl(pptTaskguid, 4, time, 0,
						"");
				currentPpt = i;
				mPlayView.setCurrentItem(currentPpt);
				break;
			} else {
				resultcode = -1;
			}
		}
		return resultcode;
	}

	/**
	 * 获取PPT播放状态
	 * 
	 * @return 返回值：PPT播放状态
	 */
	public String getPlayStatus() {
		// Returns null for other types; the poll only runs after play, which acts only in type 1.
		if (1 != mType) {
			return null;
		}
		return mAnyChatCoreSDK.StreamPlayGetInfo(pptTaskguid, 1);
	}

	private ArrayList<HashMap<String, String>> getPptDetail(String fileid) {
		try {
			ArrayList<HashMap<String, String>> pptInfoList = new ArrayList<HashMap<String, String>>();
			// Detail JSON is looked up by file id in AnyChatDownload.pptDetail, and an absent
			// entry returns null.
			if (AnyChatDownload.pptDetail.get(fileid) == null) {
				return null;
			}
			JSONObject json = new JSONObject(AnyChatDownload.pptDetail.get(fileid));
			String filepath = json.getString("filepath");
			JSONObject detailJson = json.getJSONObject("details");
			// Relative addresses from details are prefixed with filepath, and the one audio
			// address is shared by every slide.
			String audio_address = filepath + detailJson.getString("audio_address");
			JSONArray pptlist = detailJson.getJSONArray("pptlist");
			int length = pptlist.length();
			for (int i = 0; i < length; i++) {
				JSONObject pptItemJson = pptlist.getJSONObject(i);
				HashMap<String, String> pptItem = new HashMap<String, String>();
				pptItem.put("audio_start", pptItemJson.getString("audio_start"));
				pptItem.put("audio_end", pptItemJson.getString("audio_end"));
				pptItem.put("ppt_address", filepath + pptItemJson.getString("ppt_address"));
				pptItem.put("audio_address", audio_address);
				pptInfoList.add(pptItem);
			}
			return pptInfoList;
		} catch (JSONException e) {
			// Any missing key or malformed JSON makes the whole result null instead of a partial
			// list.
			e.printStackTrace();
			return null;
		}
	}

	public void notifyDataSetChanged() {
		// Requires a prior successful init, which creates the adapter.
		pptAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Bound to the Looper of the thread that constructs the player; the poll and its view updates
	 * run there.
	 */
	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {
		public void run() {
			try {
				String playInfo = getPlayStatus();
				JSONObject json = new JSONObject(playInfo);
				// playtime is divided by 1000 before it is compared with the slide ranges; for
				// example, 12500 becomes 12.5.
				playTime =  json.optInt("playtime") * 1.0 / 1000;
				int playstatus = json.optInt("playstatus");
				if (PLAY == playstatus) {
					// 播放进度进入下一页对应的音频段落时，切换到下一页
					if (pptSize - 1 > currentPpt) {
						int startTime = Integer.valueOf(pptList.get(currentPpt + 1).get("audio_start"));
						int endTime = Integer.valueOf(pptList.get(currentPpt + 1).get("audio_end"));
						if (playTime > startTime && playTime < endTime) {
							currentPpt++;
							mPlayView.setCurrentItem(currentPpt);
							
							if (mIAnyChatPlayer != null) {
								mIAnyChatPlayer.onScrollToIndex(currentPpt, pptList.get(currentPpt).get("ppt_address"));
							}
						}
					}
					mHandler.postDelayed(mRunnable, 1000);
				}else{
					// Any status other than PLAY reports FINISH and clears playTime; pause and
					// stop remove the poll first, so they do not reach this branch.
					if (mIAnyChatPlayer != null) {
						mIAnyChatPlayer.onPlayStatus(FINISH);
					}
					
					mHandler.removeCallbacks(mRunnable);
					playTime = 0;
				}
			} catch (JSONException e) {
				// A parse failure also ends polling, but without a FINISH callback.
				playTime = 0;
				mHandler.removeCallbacks(mRunnable);
				e.printStackTrace();
			}
		}
	};
}
