/*
 * Sets the local file save path through SDK option 14, logging any nonzero result and returning
 * it.
 */
package com.soltetra.anychat.transfer;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatJournal;

public class AnyChatFileOpt {
    /**
     * String SAVE_PATH  本地文件保存路径
     */
    public int setSavePath(String SAVE_PATH) {
        // The returned instance is discarded; the call is made before the static option setter.
        AnyChatCoreSDK.getInstance(null);
        int result = AnyChatCoreSDK.SetSDKOptionString(14, SAVE_PATH);
        if (result != 0) {
            AnyChatJournal.error(" setFileSavePath = " + result);
        }
        return result;
    }
}
