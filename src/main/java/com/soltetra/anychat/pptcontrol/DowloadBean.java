/*
 * Immutable description of one file to download. The constructor fixes all five values, and the
 * class exposes them only through getters.
 */
package com.soltetra.anychat.pptcontrol;

/**
 * 要下载的文件：文件 id、地址、MD5、类型与保存目录
 */
public class DowloadBean {
    private final String fileid;
    private final String fileurl;
    /**
     * MD5 digest string as given; nothing here checks its length or format.
     */
    private final String filemd5;
    private final String filetype;
    private final String savepath;

    /**
     * Arguments are stored without validation, so a null passed in is returned unchanged by its
     * getter.
     */
    public DowloadBean(String fileid, String fileurl, String filemd5, String filetype, String savepath) {
        this.fileid = fileid;
        this.fileurl = fileurl;
        this.filemd5 = filemd5;
        this.filetype = filetype;
        this.savepath = savepath;
    }

    public String getFileid() {
        return fileid;
    }

    public String getFileurl() {
        return fileurl;
    }

    public String getFilemd5() {
        return filemd5;
    }

    public String getFiletype() {
        return filetype;
    }

    public String getSavepath() {
        return savepath;
    }
}
