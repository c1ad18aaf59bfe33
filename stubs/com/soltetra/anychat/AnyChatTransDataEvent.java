/*
 * Stand-in for part of the native media core (the JNI library under the SDK layer); no media is
 * carried. See AnyChatCoreSDK.
 */
package com.soltetra.anychat;

/** File and buffer transfers between users. */
public interface AnyChatTransDataEvent {
    void OnAnyChatTransFile(int dwUserid, String FileName, String TempFilePath, int dwFileLength, int wParam,
                            int lParam, int dwTaskId);

    void OnAnyChatTransBuffer(int dwUserid, byte[] lpBuf, int dwLen);

    void OnAnyChatTransBufferEx(int dwUserid, byte[] lpBuf, int dwLen, int wparam, int lparam, int taskid);

    void OnAnyChatSDKFilterData(byte[] lpBuf, int dwLen);
}
