/*
 * Receives the outcome of one image download: either the downloaded file or a failure with no
 * detail.
 */
package cn.garvidor.school.ui.real.view.web.download;

import java.io.File;

/**
 * 图片下载结果
 */
public interface DownloadCallBack {

    void onDownloadSuccess(File file);

    void onDownloadFailed();
}
