/*
 * File-picker options, defaulting to one image with no crop. The getters turn a null type and
 * out-of-range counts into usable values.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web.bean;

/**
 * H5 文件选择参数（initMime / initMimeType）：mimeType 为 image / audio / video / all，
 * 选择张数，是否裁剪
 */
public class UploadFileBean {
    private String mimeType = "image";
    private int maxSelectNum = 1;
    private int minSelectNum = 1;
    private boolean enableCrop;

    public UploadFileBean() {
    }

    public String getMimeType() {
        return mimeType == null ? "image" : mimeType;
    }

    public int getMaxSelectNum() {
        return Math.max(maxSelectNum, 1);
    }

    public int getMinSelectNum() {
        // Clamped into 0..max: for example, min 3 with max 2 gives 2, and min -1 gives 0.
        return Math.max(Math.min(minSelectNum, getMaxSelectNum()), 0);
    }

    public boolean isEnableCrop() {
        return enableCrop;
    }
}
