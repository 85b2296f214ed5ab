/*
 * Message codes that AndroidDownLoadInterface queues on the getWebJsHandler handler; their values
 * overlap CallJsType's.
 */
package cn.garvidor.school.ui.real.view.web;

public class CallJsDownLoadType {

    /**
     * 历史后退
     */
    public static final int TYPE_HISTORY_BACK = 0X00000001;

    /**
     * 历史前进
     */
    public static final int TYPE_HISTORY_GO = 0X00000000;

    public static final int TYPE_DOWNLOAD = 0X00000002;

}
