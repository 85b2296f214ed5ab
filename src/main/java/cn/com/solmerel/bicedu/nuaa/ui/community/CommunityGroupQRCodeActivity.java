/*
 * Shows a QR code for one group. It reads the group's name, id and icon from the launching
 * Intent's extras. It shows the name and encodes the group id with CodeUtils into a 300 by 300
 * bitmap placed in qrIconIV. The only click handler, the top-bar back button, closes the screen.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.utils.CodeUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_community_group_qr_code)
public class CommunityGroupQRCodeActivity extends BaseActivity{

    @ViewInject(R.id.view_top_bar_title_tv) private TextView titleTV;

    @ViewInject(R.id.activity_community_group_qr_group_iv) private ImageView qrIconIV;

    @ViewInject(R.id.activity_community_group_qr_group_name_tv) private TextView groupNameTV;

    @ViewInject(R.id.activity_community_group_qr_group_icon_iv) private ImageView groupIconIV;

    private Bitmap mBitmap;

    private CommunityGroupQRCodeActivity mActivity;

     String groupName = "";
     String groupId = "";
     String groupIcon = "";

    @Override
    public void onStartInit() {
        mActivity = this;

        // getStringExtra returns null for a missing extra, which replaces the "" defaults above.
        groupName = getIntent().getStringExtra("groupName");
        groupId = getIntent().getStringExtra("groupId");
        groupIcon = getIntent().getStringExtra("groupIcon");

        titleTV.setText("群二维码");
        groupNameTV.setText(groupName);
        // The QR content is the group id alone. The bitmap is kept in mBitmap for the activity's
        // lifetime.
        mBitmap = CodeUtils.createImage(this, groupId, 300, 300, null);
        qrIconIV.setImageBitmap(mBitmap);
    }

    /**
     * xUtils binds this method to the back view by id. The switch has only the back case.
     */
    @Event(value = {R.id.view_top_bar_back_iv})
    private void communityConversationOnClick(View v) {
        switch (v.getId()){
            case R.id.view_top_bar_back_iv: finish(); break;
            default: break;
        }
    }

    @Override
    public void destroy() {

    }
}
