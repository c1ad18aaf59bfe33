/*
 * Captures the device screen through MediaProjection and feeds each frame to AnyChatCoreSDK as raw
 * pixel bytes on an external video input stream. initScreenHelper must run first: it sizes the
 * capture, configures the stream and creates the ImageReader, the handler and the send pool. open
 * then either asks the user for capture permission or attaches a VirtualDisplay that mirrors the
 * screen into the ImageReader. handleCapture pulls frames on a single-thread executor, packs each
 * one into a byte array and hands it to a shared PostRunable on the cached pool. The WeakHandler
 * schedules the next pull 300 ms later, and closeCapture tears all of this down, which ends the
 * loop.
 */
package com.soltetra.anychat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AnyChatScreenHelper {
    private static final int MSG_SCREEN_CAPTURE = 1;
    private static final int REQUEST_CODE_PROJECTION = 2;

    private int mWidth;
    private int mHeight;
    private int mScreenDensity;
    private Bitmap mBitmap;

    private ImageReader mImageReader;
    private VirtualDisplay mVirtualDisplay;
    private MediaProjectionManager mMediaManager;
    private MediaProjection mMediaProjection;

    private WeakHandler mHandler;
    private ExecutorService executor;

    private int mResultCode;
    private Intent mResultData;

    /**
     * Read only by initScreenHelper, so setScale has any effect only when called before
     * initialisation.
     */
    private float mScale = 1;//采集分辨率相对屏幕分辨率的缩放比例
    private Activity mActivity;
    private PostRunable mPostRunable;
    private AlertDialog mCloseTipDialog;

    //AnyChat-----------------------------------------------------------------
    private String TAG = "=====" + AnyChatScreenHelper.class.getName();
    private ExecutorService cachedThreadPool;
    /**
     * Used both when the stream is configured in initScreenHelper and on every frame sent by
     * PostRunable, so a change after initialisation splits the two.
     */
    private int mStreamIndex = 1;
    private int bExtVideoInput = 1; //是否是外视频输入
    private int MEDIA_CODEC_ID_MJPEG = 2;
    private int MEDIA_CODEC_ID_NONE = 0;
    /**
     * Passed unchanged to SetInputVideoFormatEx together with dwFps and dwFlags.
     */
    private final int pixFmt = 10;
    private final int dwFps = 10;
    private int dwFlags = 0;
    private int ANYCHAT_INPUTMEDIAFLAGS_OTHERVIDEO = 8;


    public void setScale(float scale) {
        mScale = scale;
    }

    /**
     * Call this before initScreenHelper, because the stream settings are sent to the SDK there.
     */
    public void setStreamIndex(int streamIndex) {
        this.mStreamIndex = streamIndex;
    }


    /**
     * 第一步，初始化相关参数
     *
     * @param activity
     */
    public void initScreenHelper(Activity activity) {
        mActivity = activity;
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // Capture starts at half the display size in each dimension, before reSizeWithScale
        // shrinks it further.
        mWidth = windowManager.getDefaultDisplay().getWidth() / 2;
        mHeight = windowManager.getDefaultDisplay().getHeight() / 2;
        mScreenDensity = mActivity.getResources().getDisplayMetrics().densityDpi;

        // Must run before the SDK format call and the ImageReader creation so that both use the
        // final, 4-aligned size.
        reSizeWithScale(mScale);

        //采集视频分辨率分辨率宽高必须保证是4像素的倍数
        AnyChatCoreSDK.getInstance(activity).SetUserStreamInfoInt(-1, mStreamIndex, 30, 500000);
        AnyChatCoreSDK.getInstance(activity).SetUserStreamInfoInt(-1, mStreamIndex, 35, 1);
        AnyChatCoreSDK.getInstance(activity).SetUserStreamInfoInt(-1, mStreamIndex, 26, bExtVideoInput);
        // The width and height declared here must match the ImageReader size, because each frame
        // is sent as width × height RGBA pixels with no other size information.
        AnyChatCoreSDK.SetInputVideoFormatEx(mStreamIndex, MEDIA_CODEC_ID_NONE, pixFmt, mWidth, mHeight, dwFps, dwFlags);

        // RGBA_8888 matches the ARGB_8888 bitmap used in handleCapture, and up to 5 images can be
        // held before the reader stalls.
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 5);

        mMediaManager = (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mHandler == null) {
            // A Handler built with no Looper argument binds to the calling thread's Looper, so
            // initScreenHelper must be called on a thread that has one, such as the UI thread.
            mHandler = new WeakHandler(this);
        }

        if (cachedThreadPool == null) {
            cachedThreadPool = Executors.newCachedThreadPool();
        }

    }

    /**
     * 第二步，开启录屏请求
     *
     * @return
     */
    private boolean startScreenCapture() {
        if (mMediaProjection != null) {
            setUpVirtualDisplay();
            return true;
        } else if (mResultCode != 0 && mResultData != null) {
            setUpMediaProjection();
            setUpVirtualDisplay();
            return true;
        } else {
            Log.e(TAG, "Requesting confirmation");
            // The result arrives asynchronously in the Activity, which must forward it to
            // onActivityResult for capture to continue.
            mActivity.startActivityForResult(mMediaManager.createScreenCaptureIntent(), REQUEST_CODE_PROJECTION);
            return false;
        }
    }

    /**
     * Does nothing until permission exists. Otherwise it starts the capture loop on a
     * single-thread executor, so frame pulls never overlap.
     */
    public void open() {
        if (startScreenCapture()) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    handleCapture();
                }
            });
        }
    }

    private void setUpVirtualDisplay() {
        if (null == mVirtualDisplay) {
            // AUTO_MIRROR copies the main screen into the ImageReader's surface at the reduced
            // size, so every frame lands in mImageReader.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("AnyChatScreenHelper",
                    mWidth, mHeight, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null);
        }
    }

    private void setUpMediaProjection() {
        if (null == mMediaProjection) {
            mMediaProjection = mMediaManager.getMediaProjection(mResultCode, mResultData);
        }
    }


    /**
     * 第四步，处理截屏
     */
    private void handleCapture() {
        // Stops the whole capture once the host Activity is finishing, so the loop does not
        // outlive it.
        if (mActivity != null && mActivity.isFinishing()) {
            closeCapture();
            return;
        }

        if (mImageReader == null) {
            return;
        }
        Image image = mImageReader.acquireLatestImage();
        if (image == null) {
            // With no frame ready yet, open resubmits handleCapture at once instead of waiting the
            // 300 ms used after a delivered frame.
            open();
            return;
        }

        int width = image.getWidth();
        int height = image.getHeight();

        final Image.Plane[] planes = image.getPlanes();
        if (planes == null) {
            image.close();
            return;
        }

        final ByteBuffer buffer = planes[0].getBuffer();
        if (buffer == null) {
            image.close();
            return;
        }

        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Rows can be longer than width × pixelStride. With width 540, pixelStride 4 and rowStride
        // 2176, rowPadding is 2176 − 2160 = 16, so the bitmap is 540 + 16/4 = 544 pixels wide to
        // accept the buffer as is.
        int rowPadding = rowStride - pixelStride * width;
        mBitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height,
                Bitmap.Config.ARGB_8888);
        mBitmap.copyPixelsFromBuffer(buffer);

        // Crops the padded bitmap back to the real width, dropping the padding columns so the
        // bytes sent form a dense width × height image.
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height);
        image.close();

        if (mBitmap != null) {
            // create a new buffer
            int byteCount = mBitmap.getByteCount();
            ByteBuffer buf = ByteBuffer.allocate(byteCount);
            // A heap ByteBuffer is used because array() below needs a backing array.
            mBitmap.copyPixelsToBuffer(buf);
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
            }
            if (buf == null) {
                return;
            }
            byte[] datas = buf.array();
            if (datas == null || datas.length == 0) {
                return;
            }

            //数据投放到线程池
            if (mPostRunable == null) {
                // A single PostRunable is reused for every frame. setDatas swaps in the newest
                // array, and run sends whatever array it holds when it executes.
                mPostRunable = new PostRunable();
            }
            mPostRunable.setDatas(datas);
            if (cachedThreadPool != null) {
                cachedThreadPool.submit(mPostRunable);
            }

            // Copied to a local because closeCapture may set mHandler to null from another thread.
            // Once it is null, no further pull is scheduled and the loop ends.
            WeakHandler handler = mHandler;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_SCREEN_CAPTURE, 300);
            }
        }

    }


    /**
     * 第三步，处理录屏请求数据
     * result==Activity.RESULT_OK 是用户同意开启录屏
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes return false so the caller can route them elsewhere.
        if (requestCode != REQUEST_CODE_PROJECTION) {
            return false;
        }

        if (resultCode == -1 && data != null) {
            // Stored so that later open calls can rebuild the projection through
            // startScreenCapture without asking the user again.
            mResultCode = resultCode;
            mResultData = data;
            open();
            return true;
        } else {
            // On refusal, the dialog lets the user ask again through open. Because no result was
            // stored, that call launches the permission request again.
            showCloseTipDialog(mActivity);
            return false;
        }
    }

    private void releaseScreenVirtual() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
    }

    /**
     * Every resource is released independently and each field is reset to null, so calling this
     * more than once, or before open, is harmless. initScreenHelper must run again before the next
     * open, because the reader, handler and send pool are gone.
     */
    public void closeCapture() {
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }

        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }

        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (executor != null) {
            executor.shutdown();
            executor = null;
        }

        if (mPostRunable != null) {
            mPostRunable = null;
        }

        if (cachedThreadPool != null) {
            cachedThreadPool.shutdown();
            cachedThreadPool = null;
        }

    }


    private void handMessage(Message msg) {
        // Read once into a local because closeCapture can set executor to null between the check
        // and the submit.
        ExecutorService captureExecutor = executor;
        if (msg.what == MSG_SCREEN_CAPTURE && captureExecutor != null) {
            captureExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    handleCapture();
                }
            });
        }
    }

    /**
     * Holds the helper weakly so that pending delayed messages do not keep it alive. Messages that
     * arrive after it is collected are dropped.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<AnyChatScreenHelper> mWeakReference;

        private WeakHandler(AnyChatScreenHelper screenHelper) {
            mWeakReference = new WeakReference<>(screenHelper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference.get() == null) {
                return;
            }
            mWeakReference.get().handMessage(msg);
        }
    }


    /**
     * 图片采集相对于屏幕的缩放比例
     * @param scale
     */
    private void reSizeWithScale(float scale) {
        // The scale is made positive and capped at 1, so it can only shrink the capture. For
        // example, −0.5 acts as 0.5 and 2 acts as 1.
        scale = Math.abs(scale);
        if (scale > 1) {
            scale = 1;
        }
        // Compound assignment truncates the float product back to int. For example, a 1080 × 2340
        // screen halves to 540 × 1170, and at scale 0.5 that gives 270 × 585.
        mWidth *= scale;
        mHeight *= scale;

        // Rounds each side down to a multiple of 4, so 270 × 585 becomes 268 × 584, and 540 × 1170
        // becomes 540 × 1168.
        mWidth -= mWidth % 4;
        mHeight -= mHeight % 4;

    }

    class PostRunable implements Runnable {
        private byte[] datas;

        private void setDatas(byte[] datas) {
            this.datas = datas;
        }

        @Override
        public synchronized void run() {
            if (datas != null && datas.length > 0) {
                try {
                    // Sends the whole byte array as one frame on mStreamIndex. Exceptions are
                    // logged rather than rethrown, so one failed send does not stop the capture
                    // loop.
                    AnyChatCoreSDK.InputVideoDataEx(mStreamIndex, datas, datas.length, 0, ANYCHAT_INPUTMEDIAFLAGS_OTHERVIDEO);
                } catch (Exception e) {
                    Log.e("TAG", "Exception ", e.fillInStackTrace());
                }

            }
        }
    }

    /**
     * 录屏权限被拒绝提示，确定后重新请求录屏
     */

    private void showCloseTipDialog(Activity activity) {
        // The dialog is built only once and cached until one of its buttons sets it back to null.
        if (mCloseTipDialog == null) {
            LinearLayout parentLayout = new LinearLayout(activity);
            parentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parentLayout.setOrientation(LinearLayout.VERTICAL);
            parentLayout.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams tipParentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tipTv = new TextView(activity);
            tipTv.setText("权限被拒绝，是否重新开启？");
            tipTv.setPadding(0, 60, 0, 60);
            tipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tipTv.setTextColor(Color.parseColor("#333333"));
            tipTv.setGravity(Gravity.CENTER);
            tipTv.setLayoutParams(tipParentParams);
            parentLayout.addView(tipTv);

            LinearLayout centerView = new LinearLayout(activity);
            LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p2.height = 3;
            centerView.setLayoutParams(p2);
            centerView.setBackgroundColor(Color.parseColor("#dddddd"));
            parentLayout.addView(centerView);

            LinearLayout bottomLayout = new LinearLayout(activity);
            bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            parentLayout.addView(bottomLayout);


            LinearLayout.LayoutParams tv1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv1.weight = 1;
            TextView cancelTv = new TextView(activity);
            cancelTv.setText("取消");
            cancelTv.setPadding(0, 30, 0, 30);
            cancelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cancelTv.setTextColor(Color.parseColor("#333333"));
            cancelTv.setGravity(Gravity.CENTER);
            cancelTv.setLayoutParams(tv1);
            bottomLayout.addView(cancelTv);

            LinearLayout leftView = new LinearLayout(activity);
            LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            p3.width = 3;
            leftView.setLayoutParams(p3);
            leftView.setBackgroundColor(Color.parseColor("#dddddd"));
            bottomLayout.addView(leftView);

            TextView tv3 = new TextView(activity);
            tv3.setText("确定");
            tv3.setPadding(0, 30, 0, 30);
            tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv3.setTextColor(Color.parseColor("#333333"));
            tv3.setGravity(Gravity.CENTER);
            tv3.setLayoutParams(tv1);
            bottomLayout.addView(tv3);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                    .setView(parentLayout);
            mCloseTipDialog = builder.create();
            mCloseTipDialog.setInverseBackgroundForced(true);
            mCloseTipDialog.setCancelable(false);
            mCloseTipDialog.setCanceledOnTouchOutside(false);
            // The confirm button discards the cached dialog and retries through open, which asks
            // for permission again if none has been stored.
            tv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCloseTipDialog.dismiss();
                    mCloseTipDialog = null;
                    open();
                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCloseTipDialog.dismiss();
                    mCloseTipDialog = null;
                }
            });

        }
        // If the dialog is already showing, it is cancelled first, so repeated refusals never
        // stack more than one dialog.
        if (mCloseTipDialog.isShowing()) {
            mCloseTipDialog.cancel();
        }
        mCloseTipDialog.show();
    }
}
