/*
 * Holds file-picker settings whose getters repair the raw fields. A null type falls back to image,
 * and the counts are clamped so that callers always get max >= 1 and 0 <= min <= max.
 */
package cn.garvidor.school.ui.real.view.web.baen;

/**
 * H5 文件选择参数：mimeType 为 image / audio / video / all
 */
public class UploadFileBean {

    private String mimeType = "image";
    private int maxSelectNum = 1;
    private int minSelectNum = 1;
    /**
     * 为 true 时选中的第一张图片以 base64 回传给 H5
     */
    private boolean isVue;

    public UploadFileBean() {
    }

    public String getMimeType() {
        return mimeType == null ? "image" : mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getMaxSelectNum() {
        return Math.max(maxSelectNum, 1);
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public int getMinSelectNum() {
        // Clamps min into [0, max]. With maxSelectNum 0 and minSelectNum 5, max is 1 and min is 1;
        // with minSelectNum -3, min is 0.
        return Math.max(Math.min(minSelectNum, getMaxSelectNum()), 0);
    }

    public void setMinSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
    }

    public boolean isVue() {
        return isVue;
    }

    public void setVue(boolean vue) {
        isVue = vue;
    }
}
