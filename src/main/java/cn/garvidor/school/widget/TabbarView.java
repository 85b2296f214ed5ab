/*
 * Builds one tab item by inflating view_tabbar into itself and holding its icon and title. Callers
 * register either drawable ids or image URLs for the default and chosen states, then call
 * setDefault or setChoose to switch state. When URLs are set, Glide loads the default image once
 * and the state switches only tint it. Otherwise the icon resource is swapped as well. The chosen
 * tint comes from the theme color string in the shared DataManager settings.
 */
package cn.garvidor.school.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.garvidor.school.R;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.utils.ResourcesUtil;

public class TabbarView extends LinearLayout{

    private Context mContext;
    private View mView;
    private ImageView mIcon;
    private TextView mTitle;
    private int mIdDefault = -1;            // 默认图标资源
    private int mIdChoose = -1;             // 选择图标资源
    /**
     * A non-empty URL here puts setDefault into tint-only mode, so it no longer swaps the icon
     * resource.
     */
    private String mIdDefaultUrl;            // 默认地址
    private String mIdChooseUrl;             // 选择地址
    private String title = "";

    public TabbarView(Context context){
        super(context);
        mContext = context;

        findView();
    }

    public TabbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        findView();
    }

    public TabbarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        findView();
    }

    private void findView(){
        // With attachToRoot true the layout's views are added under this LinearLayout, so the
        // lookups below search those children.
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_tabbar, this, true);
        mIcon = mView.findViewById(R.id.view_tabbar_iv);
        mTitle= mView.findViewById(R.id.view_tabbar_tv);
    }

    public ImageView getmIcon() {
        return mIcon;
    }

    public TextView getmTitle() {
        return mTitle;
    }

    // 设置图标
    public void setIcon(int default_id, int choose_id){
        // Only stores the ids; the icon appears once setDefault or setChoose runs.
        mIdDefault = default_id;
        mIdChoose = choose_id;
    }

    public void setIcon(String default_url,String choose_url){
        mIdDefaultUrl = default_url;
        mIdChooseUrl = choose_url;

        // Only the default image is loaded; with a choose URL set, setChoose skips the resource
        // swap and just tints this same image.
        GlideApp.with(mContext).load(mIdDefaultUrl).into(mIcon);
    }

    public void setTitle(String text){
        title = text;
        mTitle.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    // 默认状态
    public void setDefault() {
        // Without a URL and without setIcon(int, int), mIdDefault is still -1 when it reaches
        // setImageResource.
        if(TextUtils.isEmpty(mIdDefaultUrl) ){
            mIcon.setImageResource(mIdDefault);
        }
        mIcon.setColorFilter(ResourcesUtil.getColor(R.color.text_color_dark_2));
        mTitle.setTextColor(ResourcesUtil.getColor(R.color.text_color_dark_2));
    }

    // 激活状态
    public void setChoose(){
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // theme color must be in a form such as "#RRGGBB".
        int mid_color = Color.parseColor(DataManager.getInstance().getSystemSetting().getAppThemeBean().getColor()) ;
        if(TextUtils.isEmpty(mIdChooseUrl) ) {
            mIcon.setImageResource(mIdChoose);
        }
        mIcon.setColorFilter(mid_color);
        mTitle.setTextColor(mid_color);
    }
}
