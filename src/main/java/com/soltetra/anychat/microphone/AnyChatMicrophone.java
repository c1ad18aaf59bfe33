/*
 * Wraps the shared native SDK instance to list, select and configure local audio capture devices
 * and to switch the local user's speaking on or off. setMicrophoneOpt pushes each field of an
 * AnyChatAudioOpt that is not -1 to an SDK integer option under a fixed code, then keeps the
 * object. getMicrophones reads those same option codes back into one options object per device and
 * marks which device the SDK reports as current, selecting the first one if none is selected yet.
 * getMicrophone builds that list and returns its marked entry. The SDK handle is a static field
 * shared by every instance and is fetched on first use.
 */
package com.soltetra.anychat.microphone;

import com.soltetra.anychat.AnyChatCoreSDK;

import java.util.ArrayList;
import java.util.List;

public class AnyChatMicrophone {

    // ** 环境对象*/
    private static AnyChatCoreSDK anychatCoreSDK = null;
    
    // ** 设备id*/
    private int deviceIndex = -1;
    
    // ** 当前麦克风的名称*/
    public String  deviceName;
    
    // ** 当前麦克风的是否正在使用*/
    private boolean isUsed = false;
    
    // ** 麦克风参数对象*/
    private AnyChatAudioOpt microphoneOpt;
    
    /**
    * 默认构造函数
    */
    public AnyChatMicrophone(){
        // The handle is static, so only the first constructor or getMicrophones call fetches it
        // and every later instance reuses it.
        if (anychatCoreSDK == null)
            anychatCoreSDK = AnyChatCoreSDK.getInstance(null);
        
        // With no capture devices the constructor returns here, so no device is selected and
        // microphoneOpt stays null.
        String[] audios = anychatCoreSDK.EnumAudioCapture();
        if(audios == null || audios.length <= 0)
            return;
        
        // 默认选择第一个麦克风
        anychatCoreSDK.SelectAudioCapture(audios[0]);
        // A fresh options object is pushed through setMicrophoneOpt, so any field it leaves at -1
        // does not change the SDK.
        AnyChatAudioOpt audioOpt = new AnyChatAudioOpt();
        setMicrophoneOpt(audioOpt);
    }
    
    /**
    * 构造函数
    * 
    * @param microphoneOpt
    *            麦克风参数对象
    */
    public AnyChatMicrophone(AnyChatAudioOpt microphoneOpt){
        if (anychatCoreSDK == null)
            anychatCoreSDK = AnyChatCoreSDK.getInstance(null);
        // Unlike the no-argument constructor, this does not enumerate or select a device;
        // deviceName and deviceIndex are left for the caller to set.
        setMicrophoneOpt(microphoneOpt);
    }

    /**
    * 设置设备id
    * 
    * @param deviceIndex
    *            设备id
    */
    public void setDeviceIndex(int deviceIndex){
        this.deviceIndex = deviceIndex;
    }

    /**
    * 获取设备id
    * 
    * @return int 设备id
    */
    public int getDeviceIndex(){
        return deviceIndex;
    }

    /**
    * 设置麦克风名称
    * 
    * @param deviceName
    *            麦克风名称
    */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
    * 得到麦克风名称
    * 
    * @return String 麦克风名称
    */
    public String getDeviceName() {
        return deviceName;
    }

    /**
    * 设置状态(是否正在使用)
    * 
    * @param isUsed 麦克风状态
    */
    public void setIsUsed(boolean isUsed) {
        this.isUsed = isUsed;
    }

    /**
    * 得到麦克风状态(是否被使用)
    * 
    * @return isUsed 麦克风状态
    */
    public boolean getIsUsed() {
        return isUsed;
    }

    /**
    * 获取麦克风参数
    * 
    * @return audioOpt 麦克风参数对象
    */
    public AnyChatAudioOpt getMicrophoneOpt(){
        return microphoneOpt;
    }

    /**
    * 设置麦克风参数(只需要专递参数，程序将自动设置到当前麦克风。)
    * 
    * @param microphoneOpt
    *            麦克风参数对象
    */
    public void setMicrophoneOpt(AnyChatAudioOpt microphoneOpt){
        // A null argument writes nothing to the SDK and keeps the previously stored options.
        if (microphoneOpt == null)
            return;

        // Here -1 means leave that SDK option unchanged; every other value is written under the
        // same code that getMicrophones reads back. For example, an object whose only non -1 field
        // is nsctrl = 1 causes the single call SetSDKOptionInt(2, 1).
        if (microphoneOpt.vadctrl != -1)
            AnyChatCoreSDK.SetSDKOptionInt(1,microphoneOpt.vadctrl);
        if (microphoneOpt.nsctrl != -1)
            AnyChatCoreSDK.SetSDKOptionInt(2,microphoneOpt.nsctrl);
        if (microphoneOpt.echoctrl != -1)
            AnyChatCoreSDK.SetSDKOptionInt(3,microphoneOpt.echoctrl);
        if (microphoneOpt.agcctrl != -1)
            AnyChatCoreSDK.SetSDKOptionInt(4,microphoneOpt.agcctrl);
        if (microphoneOpt.capturemode != -1)
            AnyChatCoreSDK.SetSDKOptionInt(5,microphoneOpt.capturemode);
        if (microphoneOpt.micboost.boots != -1)
            AnyChatCoreSDK.SetSDKOptionInt(6,microphoneOpt.micboost.boots);
        if (microphoneOpt.autoparam != -1)
            AnyChatCoreSDK.SetSDKOptionInt(7,microphoneOpt.autoparam);
        if (microphoneOpt.monobitrate != -1)
            AnyChatCoreSDK.SetSDKOptionInt(8,microphoneOpt.monobitrate);
        if (microphoneOpt.stereobitrate != -1)
            AnyChatCoreSDK.SetSDKOptionInt(9,microphoneOpt.stereobitrate);
        if (microphoneOpt.playdrvctrl != -1)
            AnyChatCoreSDK.SetSDKOptionInt(70,microphoneOpt.playdrvctrl);
        if (microphoneOpt.softvolmode != -1)
            AnyChatCoreSDK.SetSDKOptionInt(73,microphoneOpt.softvolmode);
        if (microphoneOpt.recorddrvctrl != -1)
            AnyChatCoreSDK.SetSDKOptionInt(74,microphoneOpt.recorddrvctrl);
        if (microphoneOpt.echodelay != -1)
            AnyChatCoreSDK.SetSDKOptionInt(75, microphoneOpt.echodelay);
        if (microphoneOpt.nslevel != -1)
            AnyChatCoreSDK.SetSDKOptionInt(76, microphoneOpt.nslevel);
        if (microphoneOpt.recordaudiobr != -1)
            AnyChatCoreSDK.SetSDKOptionInt(11,microphoneOpt.recordaudiobr);

        // The reference is stored only after the writes, so later changes to this object reach the
        // SDK only if it is passed to setMicrophoneOpt again.
        this.microphoneOpt = microphoneOpt;
    }

    /*
     * 公有静态方法
     */
    /**
    * 获取使用中的麦克风（未设置参数）
    * 
    * @return AnyChatMicrophone 麦克风对象
    */
    public static AnyChatMicrophone getMicrophone(){
        // Building the list can itself select the first device in the SDK when none was selected.
        List<AnyChatMicrophone> microphones = AnyChatMicrophone.getMicrophones();
        if (microphones != null && microphones.size() > 0) {
            for (AnyChatMicrophone mic : microphones) {
                if (mic.isUsed)
                    return mic;
            }
        }
        
        // Returns null when no devices exist or when no entry was marked as used.
        return null;
    }

    /**
    * 枚举本地麦克风，并进行初始化各个参数（未设置参数）
    *
    * @return List<AnyChatMicrophone> 麦克风对象列表
    */
    public static List<AnyChatMicrophone> getMicrophones(){
        if (anychatCoreSDK == null)
            anychatCoreSDK = AnyChatCoreSDK.getInstance(null);
        String[] microphones = anychatCoreSDK.EnumAudioCapture();
        if (microphones == null || microphones.length == 0) {
            return null;
        }

        List<AnyChatMicrophone> microphoneList = new ArrayList<AnyChatMicrophone>();
        // The current device name is read once here, only to decide whether a device has already
        // been selected.
        String curUsingMicrophoneName = anychatCoreSDK.GetCurAudioCapture();
        boolean selectedDeviceFlag = false;
        // 判断是否已经设置默认麦克风
        if (curUsingMicrophoneName != null && !curUsingMicrophoneName.isEmpty()) {
            selectedDeviceFlag = true;
        }

        // The index runs from 1 to length, so deviceIndex is 1-based: three devices get indexes 1,
        // 2 and 3.
        for(int i = 1,length = microphones.length;i <= length;i++){
            String microphone = microphones[i-1];
            AnyChatAudioOpt microphoneOpt = new AnyChatAudioOpt();
        
            // These options are read from the SDK as a whole, not per device, so every entry in
            // the list gets the same values.
            microphoneOpt.vadctrl = AnyChatCoreSDK.GetSDKOptionInt(1);
            microphoneOpt.nsctrl = AnyChatCoreSDK.GetSDKOptionInt(2);
            microphoneOpt.echoctrl = AnyChatCoreSDK.GetSDKOptionInt(3);
            microphoneOpt.agcctrl = AnyChatCoreSDK.GetSDKOptionInt(4);
            microphoneOpt.capturemode = AnyChatCoreSDK.GetSDKOptionInt(5);
            microphoneOpt.micboost.boots= AnyChatCoreSDK.GetSDKOptionInt(6);
            microphoneOpt.autoparam =AnyChatCoreSDK.GetSDKOptionInt(7);
            microphoneOpt.monobitrate =AnyChatCoreSDK.GetSDKOptionInt(8);
            microphoneOpt.stereobitrate =AnyChatCoreSDK.GetSDKOptionInt(9);
            microphoneOpt.playdrvctrl = AnyChatCoreSDK.GetSDKOptionInt(70);
            microphoneOpt.softvolmode = AnyChatCoreSDK.GetSDKOptionInt(73);
            microphoneOpt.recorddrvctrl = AnyChatCoreSDK.GetSDKOptionInt(74);
            microphoneOpt.echodelay = AnyChatCoreSDK.GetSDKOptionInt(75);
            microphoneOpt.nslevel = AnyChatCoreSDK.GetSDKOptionInt(76);
            microphoneOpt.recordaudiobr = AnyChatCoreSDK.GetSDKOptionInt(11);

            // This constructor calls setMicrophoneOpt, which writes back the values just read,
            // skipping any that are -1.
            AnyChatMicrophone camerItem = new AnyChatMicrophone(microphoneOpt);
            camerItem.setDeviceName(microphone);
            camerItem.setDeviceIndex(i);

            // If nothing was selected, the first device is selected and marked as used. Later
            // devices are then compared with the name the SDK now reports. With devices A and B
            // and no prior selection, A is selected and marked, and B is compared with A and left
            // unmarked.
            if (!selectedDeviceFlag) {
                selectedDeviceFlag = true;
                anychatCoreSDK.SelectAudioCapture(microphone);
                camerItem.setIsUsed(true);
            } else {
                // The SDK is asked for the current name on every pass, and the comparison ignores
                // case.
                if(microphone.equalsIgnoreCase(anychatCoreSDK.GetCurAudioCapture()))
                    camerItem.setIsUsed(true);
            }

            microphoneList.add(camerItem);
        }

        return microphoneList;
    }

    public int open() {
        // open and close make the same call with -1 as the first argument, passing 1 to open and 0
        // to close. Each returns the SDK result code.
        return anychatCoreSDK.UserSpeakControl(-1, 1);
    }

    public int close() {
        return anychatCoreSDK.UserSpeakControl(-1, 0);
    }

    /**
    * 用户麦克风的状态
    * 
    * @param userId
    *            用户id
    */
    public boolean getMicrophoneState(String userId) {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric id. Only a speak
        // state of exactly 1 counts as true.
        int state = anychatCoreSDK.GetSpeakState(Integer.parseInt(userId));
        return (state == 1);
    }
}
