package com.soltetra.anychat;

/**
 * Receives raw per-user stream data; dwBufSize gives the valid byte count of dataBuf, and the
 * other values describe how to read it.
 */
public interface AnyChatStreamCallBack {

    /**
     *
     * @param dwUserId      用户ID
     * @param streamType    类型
     * @param dataBuf       数据
     * @param dwBufSize     数据大小
     * @param dwWidth       视频宽度
     * @param dwHeight      视频高度
     */
    void OnAnyChatVideoDataCallBack(int dwUserId, int streamType, byte[] dataBuf, int dwBufSize, int dwWidth, int dwHeight );

    /**
     *
     * @param dwUserId          用户ID
     * @param streamType        类型
     * @param dataBuf           数据
     * @param dwBufSize         数据大小
     * @param dwSampleRate      采样率
     * @param dwAudioChannels   声道数
     * @param dwSampleRate2     采样点数
     * @param dwIndex           音频索引
     */
    void OnAnyChatAudioDataCallBack(int dwUserId, int streamType, byte[] dataBuf, int dwBufSize, int dwSampleRate, int dwAudioChannels, int dwSampleRate2, int dwIndex );
}
