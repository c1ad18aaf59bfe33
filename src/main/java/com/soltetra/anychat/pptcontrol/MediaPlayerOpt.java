/*
 * Holds the options read by AnyChatMediaPlayer's MediaPlayerOpt constructor: the source path, the
 * target SurfaceView, whether it draws on top, an optional encryption key and the media type that
 * selects how the stream is opened.
 */
package com.soltetra.anychat.pptcontrol;

import android.view.SurfaceView;

public class MediaPlayerOpt {
	private String path;
	private SurfaceView surfaceView;
	/**
	 * Defaults to true, so the surface is put on top unless this is cleared.
	 */
	private boolean isShowTop=true;
	private String encryptionKey;
	/**
	 * 0 matches none of the player's type branches (1, 2, 3), so no stream is opened, though the
	 * surface is still bound.
	 */
	private int mediaType = 0;
	
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public SurfaceView getSurfaceView() {
		return surfaceView;
	}
	
	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}
	
	public boolean isShowTop() {
		return isShowTop;
	}
	
	public void setShowTop(boolean showTop) {
		this.isShowTop = showTop;
	}

	public String getEncryptionKey() {
		return encryptionKey;
	}

	public void setEncryptionKey(String encryptionKey) {
		this.encryptionKey = encryptionKey;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	@Override
	public String toString() {
		// The surface view is left out, and a null path or key prints as "null".
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("path="+getPath());
		sBuffer.append(",isShowTop="+isShowTop());
		sBuffer.append(",encryptionKey="+getEncryptionKey());
		sBuffer.append(",mediaType="+getMediaType());
		return sBuffer.toString();
	}
	
	
}
