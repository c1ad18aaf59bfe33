/*
 * Wraps one video capture device for local preview. prepare stores the ViewGroup that will host
 * the preview. openTextureView then replaces the group's children with a TextureView, selects a
 * device and starts capture through the shared AnyChatCoreSDK, and close stops capture again. When
 * SDK option 95 reads 3, the static camera helper on AnyChatCoreSDK drives the TextureView and the
 * device choice; otherwise the device is chosen by the stored capture name. After the view is
 * added, calculateSurfaceHolderTransform scales and centres the preview with a matrix and keeps a
 * global-layout listener that repeats this whenever the layout size changes.
 */
package com.soltetra.anychat.video;

import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatJournal;

/**
 * 视频采集设备管理类
 */
public class AnyChatCamera{

    /**
     * Obtained once in the constructor; every device and capture call in this class goes through
     * this shared instance.
     */
    private AnyChatCoreSDK mAnyChatCoreSDK;
    /**
     * Device name as listed by EnumVideoCapture; switchCamera overwrites it with the device it
     * switches to.
     */
    private String mVideoCapture;
    private Context mContext;
    private SurfaceView mSurfaceView;
    /**
     * Set only by prepare; both openTextureView variants return -2 while it is still null.
     */
    private ViewGroup mLocalLayout;
    private boolean mIsShowTop;
    private TextureView mTextureView;
    /**
     * At most one listener is registered at a time: calculateSurfaceHolderTransform removes the
     * previous one before adding a new one, and cameraRelease removes it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    /**
     * Last layout size seen, written by calculateSurfaceHolderTransform and its listener and read
     * by changePreviewSize to compute the view's aspect ratio.
     */
    int viewWidth;
    int viewHeight;


    public AnyChatCamera(String VideoCapture, Context context) {
        mVideoCapture = VideoCapture;
        mContext = context;
        mAnyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
    }

    /**
     * 获取音视频设备id（有设备名称）
     *
     * @return
     */
    public String getVideoCapture() {
        return mVideoCapture;
    }

    /**
     * 设置音视频设备
     *
     * @param videoCapture 相机的id
     */
    public void setVideoCapture(String videoCapture) {
        this.mVideoCapture = videoCapture;
    }

    /**
     * 准备播放本地视频的布局
     *
     * @param localLayout 布局
     * @param isShowTop   视频是否显示在顶层，使用场景是videoLayout背景设置半透明或者透明
     */
    public AnyChatCamera prepare(ViewGroup localLayout, boolean isShowTop) {
        // Returns null instead of this, so callers that chain from prepare must handle a null
        // result.
        if (localLayout == null) {
            AnyChatJournal.error("localLayout = " + localLayout);
            return null;
        }
        mLocalLayout = localLayout;
        mIsShowTop = isShowTop;
        return this;
    }

    //开启摄像头并预览
    public int openTextureView() {
        if (mLocalLayout == null) {
            return -2;
        }

        // Any earlier preview view in the layout is discarded, and each call builds a fresh
        // TextureView.
        mLocalLayout.removeAllViews();
        mTextureView = new TextureView(mContext);
        // With option 95 at 3, the helper receives the surface callbacks and picks the device at
        // index 1; otherwise the SDK selects the device by the stored name.
        if(AnyChatCoreSDK.GetSDKOptionInt(95) ==3){

            mTextureView.setSurfaceTextureListener(AnyChatCoreSDK.mCameraHelperTextureView);
            // 默认选择索引为1的摄像头
            AnyChatCoreSDK.mCameraHelperTextureView.SelectVideoCapture(1);
        }else{
            mAnyChatCoreSDK.SelectVideoCapture(mVideoCapture);
        }

        // Posted so the transform is computed later on the layout's message queue, after addView
        // below has run; the camera size is taken from the static helper in both branches.
        mLocalLayout.post(new Runnable() {
            @Override
            public void run() {
                calculateSurfaceHolderTransform(AnyChatCoreSDK.mCameraHelperTextureView.getCameraSize());
            }
        });
        mLocalLayout.addView(mTextureView);
        // Returns the SDK result of starting capture for user id -1, the same id close() uses to
        // stop it.
        return mAnyChatCoreSDK.UserCameraControl(-1, 1);
    }
    //开启摄像头并预览
    public int openTextureView(int videoCapture) {
        if (mLocalLayout == null) {
            return -2;
        }

        mLocalLayout.removeAllViews();
        mTextureView = new TextureView(mContext);
        if(AnyChatCoreSDK.GetSDKOptionInt(95) ==3){

            mTextureView.setSurfaceTextureListener(AnyChatCoreSDK.mCameraHelperTextureView);
            AnyChatCoreSDK.mCameraHelperTextureView.SelectVideoCapture(videoCapture);
        }else{
            mAnyChatCoreSDK.SelectVideoCapture(mVideoCapture);
        }

        mLocalLayout.post(new Runnable() {
            @Override
            public void run() {
                calculateSurfaceHolderTransform(AnyChatCoreSDK.mCameraHelperTextureView.getCameraSize());
            }
        });
        mLocalLayout.addView(mTextureView);
        return mAnyChatCoreSDK.UserCameraControl(-1, 1);
    }

    /**
     * 关闭Camera（同时会停止本地视频预览、停止发布视频）
     *
     * @return 关闭本地视频的返回值
     */
    public int close(){
        // The helper camera is closed whatever option 95 holds, and only then is capture stopped
        // for user -1.
        AnyChatCoreSDK.mCameraHelperTextureView.CloseCamera();
        return mAnyChatCoreSDK.UserCameraControl(-1, 0);
    }

    /**
     * 切换相机
     */
    public void switchCamera(){
        // In helper mode the switch happens only while GetCameraState(-1) is 2, the value
        // getCameraState treats as open.
        if(AnyChatCoreSDK.GetSDKOptionInt(95) ==3){
            if (mAnyChatCoreSDK.GetCameraState(-1)==2){
                AnyChatCoreSDK.mCameraHelperTextureView.SwitchCamera();
            }
        }else{
            String[] strVideoCaptures = mAnyChatCoreSDK.EnumVideoCapture();
            // Picks the first listed device whose name differs from the current one, then stops,
            // reselects and restarts capture in that order. With one device, or none that differs,
            // nothing changes. Example: devices [a, b] with current a switches to b, and a second
            // call switches back to a.
            for (int i = 0; i < strVideoCaptures.length; i++) {
                if (!mVideoCapture.equals(strVideoCaptures[i])) {

                    mVideoCapture = strVideoCaptures[i];
                    mAnyChatCoreSDK.UserCameraControl(-1, 0);
                    mAnyChatCoreSDK.SelectVideoCapture(mVideoCapture);
                    mAnyChatCoreSDK.UserCameraControl(-1, 1);
                    break;
                }
            }
        }

    }

    /**
     * 获取视频采集设备状态
     *
     * @return true-视频采集设备已打开，false-视频采集设备未打开
     */
    public boolean getCameraState(int userId) {
        return mAnyChatCoreSDK.GetCameraState(userId) == 2;
    }

    public void cameraRelease() {

        //释放surfaceView
        if (mSurfaceView != null) {
            mSurfaceView = null;
        }

        //释放view的layout
        if (mLocalLayout != null) {
            // The listener is removed before the layout reference is dropped, because it reads
            // mLocalLayout on every layout pass.
            if (mLayoutListener != null) {
                mLocalLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
                mLayoutListener = null;
            }
            mLocalLayout = null;
        }

        //释放context
        if (mContext != null) {
            mContext = null;
        }

        if (mTextureView!=null){
            mTextureView = null;
        }
    }

    /**
     * 监听布局的绘制范围，绘制范围发生了改变（例如相机Rotate后）时重新计算本地预览的Transform
     *
     * @param previewSize
     */
    public void calculateSurfaceHolderTransform(final Camera.Size previewSize) {

        // Records the current size so the listener below reacts only when the width or height
        // actually changes.
        viewHeight = mLocalLayout.getHeight();
        viewWidth = mLocalLayout.getWidth();

        if (mLayoutListener != null) {
            mLocalLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        }
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float viewChangeHeight = mLocalLayout.getHeight();
                float viewChangeWidth = mLocalLayout.getWidth();

                // Comparing against the stored size avoids rebuilding the matrix on layout passes
                // that leave the size unchanged.
                if (viewWidth != viewChangeWidth || viewHeight != viewChangeHeight) {
                    viewHeight = mLocalLayout.getHeight();
                    viewWidth = mLocalLayout.getWidth();
                    changePreviewSize(previewSize);
                }
            }
        };
        mLocalLayout.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        // Applies the transform once straight away, using the size read above.
        changePreviewSize(previewSize);
    }

    private void changePreviewSize(Camera.Size previewSize) {
        // A null size leaves the current transform untouched.
        if (previewSize == null) {
            return;
        }
        int previewHeight = previewSize.height;
        int previewWidth = previewSize.width;

        // 计算摄像头预览的宽度和高度比
        float previewRatio = (float) previewWidth / previewHeight;

        // 获取视图(线性布局父布局)的宽度和高度比
        float viewRatio = (float) viewWidth / viewHeight;
        Log.e("22222222", "viewWidth===" + viewWidth + "====viewHeight===" + viewHeight);

        // TextureView stretches the frame to the view, so one axis is scaled up to restore the
        // preview's ratio and the overflow falls outside the view. Example: a 640x480 preview
        // (ratio 1.333) in a 1080x1920 view (ratio 0.5625) takes this branch. The horizontal scale
        // becomes 1.333/0.5625 = 2.370 and the vertical scale 1, giving a layout width of 2560, dx
        // = (1080-2560)/2 = -740 and dy = 0.
        if (viewRatio < previewRatio) { // 如果父布局的宽高比小于预览的宽高比,
            // 此后 viewRatio 作为水平缩放因子，previewRatio 作为垂直缩放因子
            viewRatio = previewRatio / viewRatio;
            previewRatio = 1;
        } else { // 如果父布局的宽高比大于预览的宽高比
            // Example: a 1920x1080 view (ratio 1.778) with a 640x480 preview gives a vertical
            // scale of 1.333 and a horizontal scale of 1, a layout height of 1440 and dy =
            // (1080-1440)/2 = -180.
            previewRatio = viewRatio / previewRatio;
            viewRatio = 1;
        }

        // 计算缩放后的宽度和高度
        float layoutWidth = viewWidth * viewRatio;
        float layoutHeight = viewHeight * previewRatio;

        // 计算居中所需的偏移量
        float dx = (viewWidth - layoutWidth) / 2;
        float dy = (viewHeight - layoutHeight) / 2;

        // 调整textureView的缩放比例和偏移
        Matrix matrix = new Matrix();
        // The scale is applied first and the translation after it, so dx and dy are in view pixels
        // of the scaled result.
        matrix.postScale(viewRatio, previewRatio); // 调整视图内容的宽度和高度
        matrix.postTranslate(dx, dy); // 调整textureView的偏移
        mTextureView.setTransform(matrix);
    }

}
