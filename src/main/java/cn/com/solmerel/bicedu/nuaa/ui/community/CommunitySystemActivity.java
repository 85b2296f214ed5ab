/*
 * Shows a screen whose title is the "title" query parameter of the launching Intent's data URI,
 * and the back icon finishes it.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.nuaa.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_community_system)
public class CommunitySystemActivity extends BaseActivity {

    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.view_top_bar_back_iv)
    private ImageView backIV;


    @Override
    public void onStartInit() {
        // The Intent must carry a data URI. getData returns null otherwise, and the next call
        // would throw.
        Uri uri = getIntent().getData();

        // If the parameter is absent, getQueryParameter returns null and the title is left empty.
        String title = uri.getQueryParameter("title");
        titleTV.setText(title);
    }

    @Event({R.id.view_top_bar_back_iv})
    private void communityConversationOnClick(View view) {

        switch (view.getId()) {
            case R.id.view_top_bar_back_iv: {
                finish();
            }
            break;
        }
    }


    @Override
    public void destroy() {

    }
}
