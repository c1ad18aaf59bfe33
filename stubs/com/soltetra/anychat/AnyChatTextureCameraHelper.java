/*
 * Stand-in for part of the native media core (the JNI library under the SDK layer); no media is
 * carried. See AnyChatCoreSDK.
 */
package com.soltetra.anychat;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

/**
 * Camera capture helper of the TextureView path: which camera is chosen, whether capture is on and
 * whether the preview surface exists. State only; there is no capture device, so no preview size.
 */
public class AnyChatTextureCameraHelper implements TextureView.SurfaceTextureListener {
    private volatile int facing = 1;
    private volatile boolean capturing;
    private volatile SurfaceTexture surface;

    public void SelectVideoCapture(int facing) {
        this.facing = facing;
        capturing = true;
    }

    public void SwitchCamera() {
        facing = facing == 1 ? 0 : 1;
    }

    public void CloseCamera() {
        capturing = false;
    }

    public Camera.Size getCameraSize() {
        return null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = texture;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
