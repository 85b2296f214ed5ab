/*
 * Collects a feedback category, free text and up to eight picked images, then submits them. The
 * image list always ends with an empty placeholder bean, which the adapter shows as the add tile,
 * so picked images go in before it and selectNum counts only the real ones. On confirm the text is
 * filtered and the images are uploaded one at a time through a chain of callbacks, with the
 * returned URLs gathered in imageUrl. A JSON body with the user id, type, content and those URLs
 * is then posted. A failed upload or post resets imageUrl and imageCount, so the next confirm
 * starts again from the first image.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.Base64Encoder;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.StringUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.common.utils.http.CallBack;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.mine.bean.MineFeedBackImageBean;
import cn.com.solmerel.bicedu.nuaa.ui.mine.bean.MineImageUploadBean;

import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout and the ViewInject fields below are bound through xUtils annotations.
 */
@ContentView(R.layout.activity_mine_setup_feedback)
public class MineSetupFeedBackActivity extends BaseActivity {
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.view_top_bar_back_iv)
    private ImageView backIV;
    @ViewInject(R.id.view_top_bar_root_ll)
    LinearLayout topLL;

    @ViewInject(R.id.activity_mine_setup_feedback_function_tv)
    private TextView functionTV;
    @ViewInject(R.id.activity_mine_setup_feedback_advice_tv)
    private TextView adviceTV;
    @ViewInject(R.id.activity_mine_setup_feedback_feedback_tv)
    private TextView feedbackTV;
    @ViewInject(R.id.activity_mine_setup_text_tv)
    private TextView textTV;//信息提示文字
    @ViewInject(R.id.activity_mine_setup_feedback_content_et)
    private EditText contentET;//反馈内容输入框
    @ViewInject(R.id.activity_mine_setup_feedback_confirm_tv)
    private TextView confirmTV;//确定
    @ViewInject(R.id.activity_mine_setup_feedback_upImage_rv)
    private RecyclerView imageRV;//显示上传图片的RecyclerView
    private MineSetupFeedbackImgAdapter mAdapter;

    private MineSetupFeedBackActivity mActivity;

    /**
     * Holds the picker result only while onActivityResult processes it, then is reset to null.
     */
    private List<LocalMedia> selectList;
    /**
     * Count of real images in mList, not counting the placeholder; raised for each accepted pick
     * and lowered on removal, and onAdd stops it from passing maxSelectNum.
     */
    private int selectNum = 0;
    private final int maxSelectNum = 8;
    private List<MineFeedBackImageBean> mList;//图片数据
    /**
     * URLs returned by the upload endpoint, added in the same order as the images sit in mList.
     */
    private List<String> imageUrl;//上传成功后的图片地址
    /**
     * Index in mList of the image being uploaded; the progress dialog shows it as imageCount + 1.
     */
    private int imageCount = 0;

    private String content;//反馈内容
    private String confirmType = "功能异常";//确认的类型 默认功能异常
    /**
     * Read from stored user info under the key "xgh"; a guest with nothing stored is sent as "0".
     */
    private String userAccount = "";//用户帐号

    @Override
    public void onStartInit() {
        titleTV.setText("意见反馈");
        userAccount = SPUtils.getUserInfo(this, "xgh", "").toString();
        if (TextUtils.isEmpty(userAccount)) {
            userAccount = "0";//游客未登录
        }
        mActivity = this;
        // Must be set before initView, because initView calls onTypeClick, which paints the
        // unselected buttons with this color.
        defaultColor = getResources().getColor(R.color.gray);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        topLL.getBackground().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        confirmTV.setBackgroundColor(themeColor);
        // Existing lists are cleared rather than replaced because the adapter keeps a reference to
        // mList.
        if (imageUrl == null) {
            imageUrl = new LinkedList<>();
        } else {
            imageUrl.clear();
        }
        textTV.requestFocus();
        if (mList == null) {
            mList = new LinkedList<>();
        } else {
            mList.clear();
        }
        // The trailing empty bean is the add tile; every image is inserted in front of it.
        mList.add(new MineFeedBackImageBean());//最后添加一个空数据
        // The adapter and its listener are created only once; later calls reuse them with the
        // cleared list.
        if (mAdapter == null) {
            mAdapter = new MineSetupFeedbackImgAdapter(mActivity, mList);
            mAdapter.onSetClickListener(new MineSetupFeedbackImgAdapter.ItemViewClickListener() {
                @Override
                public void onRemove(int position) {
                    // The position was captured when the tile was bound; notifyDataSetChanged
                    // rebinds the later tiles so their positions shift down by one.
                    mList.remove(position);
                    mAdapter.notifyDataSetChanged();
                    selectNum--;
                    // URLs from an earlier partial upload would no longer match the images in
                    // mList, so upload progress restarts at zero.
                    imageUrl.clear();
                    imageCount = 0;
                }

                @Override
                public void onAdd() {
                    // Requests only the free slots; for example, with 3 images already picked the
                    // picker allows up to 5 more.
                    if (selectNum != maxSelectNum) {
                        selectImage(maxSelectNum - selectNum);
                    } else {
                        ToastUtils.showToast("您最多可以添加" + maxSelectNum + "张反馈图片!");
                    }
                }
            });
        }
        imageRV.setHasFixedSize(true);
        imageRV.setAdapter(mAdapter);
        imageRV.setLayoutManager(new GridLayoutManager(mActivity, 4));//4列

        //默认选择功能
        onTypeClick(functionTV);
    }

    /**
     * Shared handler for the three category buttons; it resets all three, highlights the tapped
     * one and stores its label in confirmType.
     */
    @Event({R.id.activity_mine_setup_feedback_function_tv, R.id.activity_mine_setup_feedback_advice_tv,
            R.id.activity_mine_setup_feedback_feedback_tv})
    private void onTypeClick(View view) {
        setDefaultSelect();//按钮恢复默认
        switch (view.getId()) {
            case R.id.activity_mine_setup_feedback_advice_tv://产品建议
                setSelect(adviceTV);
                confirmType = "产品建议";
                break;
            case R.id.activity_mine_setup_feedback_function_tv://功能异常
                setSelect(functionTV);
                confirmType = "功能异常";
                break;
            case R.id.activity_mine_setup_feedback_feedback_tv://其他问题
                setSelect(feedbackTV);
                confirmType = "其他问题";
                break;

        }
    }

    //默认颜色
    int defaultColor = 0;

    //设置按钮没有选择状态
    private void setDefaultSelect() {
        functionTV.setTextColor(defaultColor);
        functionTV.setBackgroundResource(R.drawable.select_mine_setup_feedback_2_n);
        adviceTV.setTextColor(defaultColor);
        adviceTV.setBackgroundResource(R.drawable.select_mine_setup_feedback_2_n);
        feedbackTV.setTextColor(defaultColor);
        feedbackTV.setBackgroundResource(R.drawable.select_mine_setup_feedback_2_n);

    }

    //设置按钮选中状态
    private void setSelect(TextView textView) {
        textView.setTextColor(themeColor);
        textView.setBackgroundResource(R.drawable.select_mine_setup_feedback_all_s);
        // The selected background is tinted with the inherited theme color; SRC_ATOP keeps the
        // drawable's shape and only recolors it.
        textView.getBackground().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
    }

    @Event({R.id.view_top_bar_back_iv, R.id.activity_mine_setup_feedback_confirm_tv})
    private void onSetupClick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv://返回箭头
                finish();
                break;
            case R.id.activity_mine_setup_feedback_confirm_tv://确定
                // The input is trimmed and filtered before the empty check, so input made up only
                // of filtered characters counts as empty.
                content = StringUtils.stringFilter(contentET.getText().toString().trim());//避免带有特殊符号
                if (!TextUtils.isEmpty(content)) {
                    uploadImage();//上传图片
                } else {
                    ToastUtils.showToast("请输入内容！");
                }
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        // Each success either moves imageCount forward and calls this method again, or posts the
        // data after the last image. For example, with selectNum 3 the images at indices 0, 1 and
        // 2 are uploaded in order and then postData runs.
        if (selectNum > 0) {//图片上传
            showDialog("正在上传第" + (imageCount + 1) + "张图片", false);
            // imageCount stays below selectNum and the images come before the placeholder, so this
            // always reads a real image.
            HTTP.getInstance().UPLOAD_IMAGE("https://m.campus.example/api/upload/azupload", mList.get(imageCount).getLocalUrl(), new CallBack() {
                @Override
                public void onSuccess(String result) {
                    MineImageUploadBean bean = GsonUtils.getBean(result, MineImageUploadBean.class);
                    // Any state other than SUCCESS stops the chain; the dialog is closed and the
                    // state text is shown.
                    if (bean.getState().equals("SUCCESS")) {//上传成功
                        imageUrl.add(bean.getUrl());
                        if (imageCount == selectNum - 1) {//上传完毕所有图片
                            postData();
                        } else if (imageCount < selectNum - 1) {
                            imageCount++;
                            uploadImage();//上传下一张
                        }
                    } else {
                        dismissDialog();
                        ToastUtils.showToast(bean.getState());
                    }

                }

                @Override
                public void onFail(String errorMsg) {
                    ToastUtils.showToast(errorMsg);
                    // Resetting makes the next confirm upload every image again from index 0.
                    imageUrl.clear();
                    imageCount = 0;
                    dismissDialog();
                }
            });
        } else {//无图,直接上传
            postData();
        }
    }

    /**
     * 上传数据
     */
    private void postData() {
        showDialog("正在提交数据", false);
        // The body is built by hand with create_uid, type, content and a picture array of trimmed
        // URLs separated by commas. For example, two URLs give "picture":["a","b"] and no images
        // give "picture":[].
        StringBuffer sb = new StringBuffer();
        sb.append("{\"create_uid\":\"");
        sb.append(userAccount);
        sb.append("\",\"type\":\"");
        sb.append(confirmType);
        sb.append("\",\"content\":\"");
        sb.append(content);
        sb.append("\",\"picture\":[");
        if (imageUrl.size() > 0) {
            for (int i = 0; i < imageUrl.size(); i++) {
                sb.append("\"");
                sb.append(imageUrl.get(i).trim());
                sb.append("\"");
                if (i != imageUrl.size() - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append("]}");
        // Success closes the activity; failure clears upload progress so that a retry uploads all
        // images again.
        HTTP.getInstance().POST("https://m.campus.example/app/wap/feedback/save", null, null, sb.toString(), new CallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showToast("您的意见反馈已经提交成功！");
                dismissDialog();
                finish();
            }

            @Override
            public void onFail(String errorMsg) {
                imageUrl.clear();
                imageCount = 0;
                ToastUtils.showToast("提交失败,请重新提交!");
                dismissDialog();
            }
        });
    }

    /**
     * 图片选择器
     */
    private void selectImage(int maxSelectNum) {
        // The parameter hides the field and holds the remaining slot count passed in by onAdd.
        PictureSelector.create(mActivity)
                .openGallery(SelectMimeType.ofImage())//只选图片
                .setImageEngine(PictureAppMaster.getInstance().getPictureSelectorEngine().createImageLoaderEngine())
                .setMaxSelectNum(maxSelectNum)// 图片选择最大数量
                .setMinSelectNum(1)// 最小选择数量
                .setImageSpanCount(4)// 每行显示个数
                .setSelectionMode(SelectModeConfig.MULTIPLE)//多选
                .isPreviewImage(true)// 是否可预览图片
                .isDisplayCamera(true)// 是否显示拍照按钮
                .setCameraImageFormat(".png")// 拍照保存图片格式后缀
                .isSelectZoomAnim(true)// 图片列表点击 缩放效果
                .isGif(false)// 是否显示gif图片
                .isOpenClickSound(false)// 是否开启点击声音
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST && data != null) {
            selectList = PictureSelector.obtainSelectorList(data);
            if (selectList != null && selectList.size() > 0) {
                File file = null;
                for (LocalMedia media : selectList) {
                    if (media.isCompressed()) {//是否压缩
                        file = new File(media.getCompressPath());
                    } else if (media.isCut()) {//是否裁剪
                        file = new File(media.getCutPath());
                    } else {
                        // Picks the compressed file first, then the cropped file, then the real
                        // path, and falls back to the plain path when the real path is empty.
                        file = new File(TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath());
                    }
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        MineFeedBackImageBean mineFeedBackImageBean = new MineFeedBackImageBean();
                        mineFeedBackImageBean.setLocalUrl(file.getAbsolutePath());
                        mineFeedBackImageBean.setLocalUri(uri);
                        mineFeedBackImageBean.setImageFile(file);
                        mineFeedBackImageBean.setImageBase64("data:image/png;base64," + Base64Encoder.GetImageStr(file.getAbsolutePath()));
                        //判断图片合法性
                        String image = mineFeedBackImageBean.getLocalUrl().substring(mineFeedBackImageBean.getLocalUrl().lastIndexOf(".")).toLowerCase();
                        if (".jpg".equals(image) || ".png".equals(image) || ".gif".equals(image)
                                || ".bmp".equals(image) || ".jpeg".equals(image)) {
                            // Inserting at size - 1 keeps the placeholder last.
                            mList.add(mList.size() - 1, mineFeedBackImageBean);
                            selectNum++;
                        } else {
                            ToastUtils.showToast("图片" + mineFeedBackImageBean.getImageFile().getName() + "不符合图片规则,已自动移除!");
                        }
                    } else {
                        ToastUtils.showToast("图片" + file.getName() + "已损坏,已自动移除!");
                    }
                }
                // The grid is refreshed once after every picked file has been handled.
                mAdapter.notifyDataSetChanged();
            }
            selectList = null;
        }
    }

    @Override
    public void destroy() {

    }
}
