/*
 * Holds one picture chosen for feedback, in up to four forms: Base64 text, a local Uri, a path
 * string and a File. The two String fields read and store null as an empty string. The Uri and
 * File fields stay nullable and are passed through unchanged.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine.bean;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/**
 * Des:设置模块-意见反馈使用-上传图片bean
 */
public class MineFeedBackImageBean implements Serializable {
    
    private String imageBase64;//base64图片

    /**
     * 本地图片uri
     */
    private Uri localUri;
    
    /**
     * 本地图片path
     */
    private String localUrl;

    /**
     * 本地图片file
     */
    private File imageFile;

    public String getImageBase64() {
        return imageBase64 == null ? "" : imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64 == null ? "" : imageBase64;
    }

    public String getLocalUrl() {
        return localUrl == null ? "" : localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl == null ? "" : localUrl;
    }

    /**
     * Unlike the String getters, this returns null when no Uri was set.
     */
    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    /**
     * Returns null when no File was set.
     */
    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
