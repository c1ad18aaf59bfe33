package com.soltetra.anychat.whiteboard;

/**
 * 历史数据操作常量
 */
public class ActionType {

    /**
     * 创建电子画布
     */
    public static String CreateWhiteBoard = "createwhiteboard";

    /**
     * 删除电子画布
     */
    public static String DeleteWhiteBoard = "deletewhiteboard";

    /**
     * 创建电子画布页
     */
    public static String CreateWhiteBoardPage = "createpage";

    /**
     * 切换电子画布页
     */
    public static String ExchangeWhiteBoard = "switchpage";

    /**
     * 设置电子画布背景颜色
     */
    public static String SetWhiteBoardBgColor = "setbgcolor";

    /**
     * 设置电子画布背景图片
     */
    public static String SetWhiteBoardBgPic = "setbgimage";

    /**
     * 电子画布添加绘图
     */
    public static String WhiteBoardAddDraw = "adddrawdata";

    /**
     * 电子画布撤销最近一次绘图
     */
    public static String UnDoWhiteBoardLastDraw = "undolastdraw";

    /**
     * 电子画布清空画布函数
     */
    public static String ClearWhiteBoardData = "clearpage";

    /**
     * 关闭画布
     */
    public static String CloseWhite = "closewhiteboard";

    /**
     * 同步画布数据
     */
    public static String SyncDrawData = "syncdrawdata";

}
