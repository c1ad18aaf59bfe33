/*
 * Holds local video settings as public mutable fields with defaults. AnyChatVideo.setVideoOpt
 * writes most of them to SDK options, and getVideoOpt fills a new instance back from those
 * options. The nested enums carry integer codes for mode, quality, preset and definition in
 * protected fields that code in the same package reads directly.
 */
package com.soltetra.anychat.video;

/**
 * 本地视频属性配置类
 */
public class AnyChatVideoOpt {

    public AnyChatVideoMode mode = AnyChatVideoMode.BRAC_VIDEO_MODE_LOCAL; //视频模式
    /**
     * Sent only when bitRate is 0; with the default bitRate of 150000, setVideoOpt does not send
     * the quality value.
     */
    public AnyChatVideoQuality quality = AnyChatVideoQuality.ANYCHAT_VIDEO_QUALITY_GOOD;//视频的质量，（bitRate = 0 ,有效）
    public int preset = 1; //视频预处理参数 1-3 ，数值越大效果越好，（效率-性能-质量，建议使用默认值）
    public int width = 640; //宽
    public int height = 480; //高
    /**
     * A nonzero value takes priority over quality in setVideoOpt; set it to 0 to use quality
     * instead.
     */
    public int bitRate = 150000; //比特率 单位：B
    public int fps = 10; //帧率
    public int overlay = 1;//0与1     0表示普通视频，1表示高级视频
    public int rotateMode = 0;//0 或 1   1表示 旋转角度的改变不触发采集设备的重启，0表示 采集设备重启
    public int colorDeviation = 0; //警告：一部手机不能适应所有的颜色类型，这个选项可以更正采集驱动给出的颜色,比如在有的手机上面出现的绿屏现象
    public int GPURender = 0;//0与1     0,传送的是 Byte[]数据     1，传送的是I420格式的Buffer       这是选择开启GPU渲染后，回调给软件层的格式，然后可以根据自己的需要进行渲染或者保存图片
    public int autoRotation = 1;//0 与 1     0:关 1:开   设置编码上传之前，视频是否自动旋转为正
    public int P2P = 1;//默认是使用P2P打洞通道
    public int HWCodec = 0;//是否开启编解码硬件加速0 关闭   1 开启
    public int mCameraFacing;//摄像头朝向
    /**
     * The camera facing defaults to 1 through the constructor rather than a field initializer.
     */
    public AnyChatVideoOpt(){
        mCameraFacing = 1;
    }
    /**
     * 将视频属性拼接为字符串
     * @return 返回参数说明
     */
    public String toStrVideoOpt(){
        // Each field is appended as name=value with a full-width comma as separator. Enum fields
        // print their constant names, for example mode=BRAC_VIDEO_MODE_LOCAL.
        StringBuffer str = new StringBuffer();
        str.append("mode=" + mode);
        str.append("，quality="+quality);
        str.append("，preset="+preset);
        str.append("，width="+width);
        str.append("，height="+height);
        str.append("，bitRate="+bitRate);
        str.append("，fps="+fps);
        str.append("，overlay="+overlay);
        str.append("，rotateMode="+rotateMode);
        str.append("，colorDeviation="+colorDeviation);
        str.append("，GPURender="+GPURender);
        str.append("，autoRotation="+autoRotation);
        str.append("，P2P="+P2P);
        str.append("，HWCodec="+HWCodec);
        str.append("，mCameraFacing="+mCameraFacing);

        return str.toString();
    }

    /**
     * 视频处理参数，范围：1-3 ，数值越大效果越好
     */
    public enum AnyChatVideoPresetStrategu{
        ANYCHAT_VIDEO_PRESET_EFFICIENCY(1),//效率
        ANYCHAT_VIDEO_PRESET_PERFORMANCE(2), //性能
        ANYCHAT_VIDEO_PRESET_QUALITY(3);//质量

        /**
         * Protected, so code in the same package can read the code value; the enum has no getter.
         */
        protected int preset;

        AnyChatVideoPresetStrategu(int preset) {
            this.preset = preset;
        }
    }

    /**
     * 本地视频定义策略,清晰度<br> 默认AnyChatVideoQuality.ANYCHAT_VIDEO_QUALITY_GOOD.quality
     */
    public enum AnyChatVideoQuality {
        ANYCHAT_VIDEO_QUALITY_NORMAL(2),// 普通
        ANYCHAT_VIDEO_QUALITY_GOOD(3),//标清（推荐）
        ANYCHAT_VIDEO_QUALITY_BEST(4);//高清

        /**
         * AnyChatVideo reads this code directly when it writes option 31.
         */
        protected int quality;

        AnyChatVideoQuality(int quality) {
            this.quality = quality;
        }
    }

    /**
     * 本地视频定义策略,清晰度<br>
     */
    public enum AnyChatVideoDefinitionStrategy {
        STANDARD_DEFINITION(1),// 普清
        GENERAL_DEFINITION(2),//标清（推荐）
        HIGH_DEFINITION(3);//高清

        protected int definition;

        AnyChatVideoDefinitionStrategy(int definition) {
            this.definition = definition;
        }
    }
    /**
     * VIDEO通信采用的模式类型<br>默认AnyChatVideoMode.BRAC_VIDEO_MODE_LOCAL.videoMode(1)
     */
    public enum AnyChatVideoMode {

        BRAC_VIDEO_MODE_SERVER(0),// 走服务器模式
        BRAC_VIDEO_MODE_LOCAL(1);// 走P2P直连模式

        /**
         * setVideoOpt compares this code with 1 to decide whether to write option 35.
         */
        protected int videoMode;

        private AnyChatVideoMode(int videoMode){
            this.videoMode = videoMode;
        }
    }
}
