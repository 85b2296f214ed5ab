/*
 * Popup built on BasePopupWindow that asks for a group name. The constructor finds the name field
 * and the two buttons, pre-fills the field with the given name, and sends both button clicks to
 * onClick. Confirm trims the input. A non-empty name goes to the registered listener and the popup
 * closes, while an empty name shows a toast and the popup stays open. getResult must be called
 * before confirm is pressed.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.nuaa.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 功能描述：社交模块群聊创建群名称输入弹窗
 */
public class CommunityCreateGroupNameWindow extends BasePopupWindow implements View.OnClickListener {
    private Context mContext;
    private TextView cancelTV;
    private TextView confirmTV;
    private EditText nameET;
    private String mGroupName;

    public CommunityCreateGroupNameWindow(Context context, String mGroupName) {
        super(context);
        mContext = context;
        this.mGroupName = mGroupName;
        nameET = (EditText)findViewById(R.id.popup_community_create_group_name_name_et);
        cancelTV = (TextView) findViewById(R.id.popup_community_create_group_name_cancel_tv);
        confirmTV = (TextView)findViewById(R.id.popup_community_create_group_name_confirm_tv);
        nameET.setText(mGroupName);
        setViewClickListener(this, cancelTV, confirmTV);
    }

    @Override
    protected Animation initShowAnimation() {
        // The show animation is only the base class's default fade.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    @Override
    public View getClickToDismissView() {
        // The whole popup view is returned as the click-to-dismiss view.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_community_create_group_name);
    }

    /**
     * 参与动画的View
     */
    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_community_create_group_name_root_ll);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.popup_community_create_group_name_cancel_tv:
                //取消
                dismiss();
                break;
            case R.id.popup_community_create_group_name_confirm_tv:
                //确认
                String name = nameET.getText().toString().trim();
                if(!TextUtils.isEmpty(name)){
                    onClickResult.onResult(name);
                    dismiss();
                }else{
                    Toast.makeText(mContext, "请输入群名称", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private OnClickResult onClickResult;

    public interface OnClickResult{
        void onResult(String groupName);
    }

    public void getResult(OnClickResult onClickResult){
        this.onClickResult = onClickResult;
    }
}
