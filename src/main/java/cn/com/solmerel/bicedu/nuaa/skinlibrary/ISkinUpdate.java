package cn.com.solmerel.bicedu.nuaa.skinlibrary;

/**
 * 应用内换肤需要实现的接口
 */

public interface ISkinUpdate {

    /**
     * 换肤时会调用该方法
     */
    void onThemeUpdate();
}
