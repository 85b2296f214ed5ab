/*
 * Screen bound to the downloaded-file layout through its ContentView annotation, with empty start
 * and teardown hooks.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.nuaa.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_downloaded_file)
public class DownloadedFileActivity extends BaseActivity {



    @Override
    public void onStartInit() {

    }

    @Override
    public void destroy() {

    }
}
