/*
 * Callback contract reporting skin load start, progress, success or failure message.
 */
package cn.com.solmerel.bicedu.nuaa.skinlibrary;

/**
 * 皮肤加载回调
 */

public interface SkinLoaderListener {

    void onStart();

    void onSuccess();

    void onFailed(String errMsg);

    void onProgress(int progress);
}
