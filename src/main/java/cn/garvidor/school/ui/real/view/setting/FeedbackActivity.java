/*
 * Collects a feedback report made of a category chosen from three text tabs, free text, and images
 * picked into a grid, with maxImage bounding how many more can be picked. imageUrlList holds the
 * image paths with an empty string kept as its last entry, which the adapter draws as the add
 * tile; selecting, deleting and previewing all index into this list around that placeholder. On
 * submit, the non-empty paths become Files uploaded one at a time through the presenter. Each
 * success callback collects the returned URL and starts the next upload, and once the queue is
 * empty the feedback is sent with all the URLs. The commit success callback confirms and closes
 * the screen.
 */
package cn.garvidor.school.ui.real.view.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.aop.SingleClick;
import cn.garvidor.school.base.BaseAdapter;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.helper.InputTextHelper;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.demo.activity.ImagePreviewActivity;
import cn.garvidor.school.ui.demo.activity.ImageSelectActivity;
import cn.garvidor.school.ui.real.bean.FeedbackUploadBean;
import cn.garvidor.school.ui.real.controller.ISystemContract;
import cn.garvidor.school.ui.real.controller.impl.SystemContractImpl;
import cn.garvidor.school.utils.L;
import cn.garvidor.school.utils.ResourcesUtil;

import java.io.File;
import java.util.ArrayList;

/**
 *    desc   : 意见反馈
 */
public final class FeedbackActivity extends AbsActivity implements BaseAdapter.OnChildClickListener, BaseAdapter.OnItemClickListener , ISystemContract.IView {

    AppCompatTextView functionTV;
    AppCompatTextView adviceTV;
    AppCompatTextView feedbackTV;
    AppCompatEditText contentET;
    RecyclerView imageRV;
    AppCompatTextView confirmTV;

    ImageAdapter mAdapter;
    /**
     * Image paths followed by one empty-string placeholder for the add tile; every index check
     * below relies on the placeholder being last.
     */
    ArrayList<String> imageUrlList;

    /**
     * Upload queue for commit: the file at index 0 is sent next and is removed once its upload
     * succeeds.
     */
    ArrayList<File> uploadFileList;
    /**
     * URLs returned by the server in upload order, passed to commitFeedback at the end.
     */
    ArrayList<String> uploadFileUrlList;

    final int maxImage = 9;

    /**
     * Category sent with the report; it is set by the tab clicks and given a default in initData.
     */
    String type = "";

    ISystemContract.Presenter mSystemContract;

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // Registered as a presenter so that its results come back through the
        // ISystemContract.IView callbacks below.
        addToPresenters(mSystemContract = new SystemContractImpl());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_feedback;
    }

    @Override
    protected void initView() {
        functionTV = findViewById(R.id.activity_feedback_function_tv);
        adviceTV = findViewById(R.id.activity_feedback_advice_tv);
        feedbackTV = findViewById(R.id.activity_feedback_feedback_tv);
        contentET = findViewById(R.id.activity_feedback_content_et);
        imageRV = findViewById(R.id.activity_feedback_image_rv);
        confirmTV = findViewById(R.id.activity_feedback_confirm_tv);
        setOnClickListener(functionTV, adviceTV, feedbackTV,  confirmTV);
        mAdapter = new ImageAdapter(this);
        mAdapter.setOnChildClickListener(R.id.item_activity_feedback_content_iv, this);
        mAdapter.setOnChildClickListener(R.id.item_activity_feedback_delete_iv, this);
        mAdapter.setOnItemClickListener(this);
        imageRV.setAdapter(mAdapter);
        InputTextHelper.with(this)
                .addView(contentET)
                .setMain(confirmTV)
                .build();
    }


    @Override
    protected void initData() {
        imageUrlList = new ArrayList<>();
        uploadFileUrlList = new ArrayList<>();
        uploadFileList = new ArrayList<>();
        //最后一位为添加的占位
        imageUrlList.add("");
        mAdapter.setData(imageUrlList);

        // Simulates a tap on the first tab, so a category is selected and highlighted before the
        // user picks one.
        onClick(functionTV);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_feedback_function_tv:
                type = "功能异常";
                // Every tab is reset to the unselected style first and only then is the tapped one
                // highlighted, so exactly one appears selected.
                setDefaultSelect();
                setSelect(functionTV);
            break;
            case R.id.activity_feedback_advice_tv:
                type = "产品建议";
                setDefaultSelect();
                setSelect(adviceTV);
            break;
            case R.id.activity_feedback_feedback_tv:
                type = "其他问题";
                setDefaultSelect();
                setSelect(feedbackTV);
            break;
            case R.id.activity_feedback_confirm_tv:
                commit();
            break;
        }
    }

    /**
     * 初始化选择
     */
    private void setDefaultSelect(){
        functionTV .setTextColor(ResourcesUtil.getColor (R.color.colorButtonDisable));
        functionTV .setBackgroundResource(R.drawable.nuaa_bg_feedback_n);
        adviceTV   .setTextColor(ResourcesUtil.getColor (R.color.colorButtonDisable));
        adviceTV   .setBackgroundResource(R.drawable.nuaa_bg_feedback_n);
        feedbackTV .setTextColor(ResourcesUtil.getColor (R.color.colorButtonDisable));
        feedbackTV .setBackgroundResource(R.drawable.nuaa_bg_feedback_n);
    }

    /**
     * 设置选中
     * @param view 选中View
     */
    private void setSelect(TextView view) {
        view.setTextColor(ResourcesUtil.getColor(R.color.colorPrimary));
        view.setBackgroundResource(R.drawable.nuaa_bg_feedback_s);
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View childView, int position) {
        switch (childView.getId()){
            case R.id.item_activity_feedback_content_iv:
                // Tapping the last cell, the placeholder, opens the picker. With three images the
                // list size is 4, so 9 - 4 + 1 = 6 more may be picked, and they are inserted at
                // size - 1 to stay before the placeholder.
                if(position == imageUrlList.size() -1){
                    L.e("maxImage - imageUrlList.size() - 1    "+(maxImage - imageUrlList.size()+1));
                    ImageSelectActivity.start(this, maxImage - imageUrlList.size() + 1, selectedImages -> {
                        //追加
                        imageUrlList.addAll(imageUrlList.size()-1,selectedImages);
                        mAdapter.notifyDataSetChanged();
                    });
                }else{
                    openImageActivity(position);
                }
                break;
            case R.id.item_activity_feedback_delete_iv:
                // The delete icon is shown only on real images, so this removes a real image and
                // the placeholder stays last.
                imageUrlList.remove(position);
                mAdapter.notifyDataSetChanged();
            break;

        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // A tap on the placeholder cell does nothing here; only real images open the preview.
        if(position != imageUrlList.size() - 1){
            openImageActivity(position);
        }
    }

    /**
     * 打开图片查看页面
     * @param position 图片位置
     */
    private void openImageActivity(int position) {
        ArrayList<String> imageUrlTemp = new ArrayList<>();
        imageUrlTemp.addAll(imageUrlList);
        // The preview gets a copy without the trailing placeholder; the indexes of real images are
        // unchanged because the placeholder is last.
        imageUrlTemp.remove(imageUrlTemp.size()-1);
        ImagePreviewActivity.start(this, imageUrlTemp, position);
    }

    /**
     * 提交反馈
     */
    private void commit(){
        // Both lists are cleared so that a repeated submit does not carry files or URLs over from
        // an earlier attempt.
        uploadFileUrlList.clear();
        uploadFileList.clear();
        //将所有图片转换成File
        for (String url:imageUrlList){
            // Skips the empty placeholder, so only real paths become upload files.
            if(!TextUtils.isEmpty(url)){
                uploadFileList.add(new File(url));
            }
        }
        //进行网络请求
        if(uploadFileList.size()>0){
            mSystemContract.uploadFeedbackImage(uploadFileList.get(0));
        }else{
            mSystemContract.commitFeedback(type,contentET.getText().toString().trim(),new ArrayList<>());
        }
    }

    @Override
    public void uploadFeedbackImageSuccess(FeedbackUploadBean feedbackUploadBean) {
        uploadFileUrlList.add(feedbackUploadBean.getUrl());
        // Drops the file just uploaded so that index 0 is the next one; three files lead to three
        // uploads and then one commit with three URLs.
        uploadFileList.remove(0);
        if(uploadFileList.size()>0){
            mSystemContract.uploadFeedbackImage(uploadFileList.get(0));
        }else{
            mSystemContract.commitFeedback(type,contentET.getText().toString().trim(),uploadFileUrlList);
        }
    }

    @Override
    public void commitFeedbackSuccess() {
        // Shows a confirmation naming the chosen category and closes the screen 1500 ms later.
        onConfirm(getString(R.string.feedback_commit_success,type));
        postDelayed(this::finish,1500);
    }

    /**
     * Declared non-static so the view holder can read maxImage; it binds each path as a thumbnail
     * and the last item as the add tile.
     */
    public final class ImageAdapter extends AbsAdapter<String> {

        public ImageAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        @Override
        protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
            // Lays the images out four per row.
            return new GridLayoutManager(context, 4);
        }

        private final class ViewHolder extends AbsAdapter.ViewHolder {

            private final AppCompatImageView contentIV;
            private final AppCompatImageView deleteIV;

            private ViewHolder() {
                super(R.layout.item_activity_feedback);
                contentIV = findViewById(R.id.item_activity_feedback_content_iv);
                deleteIV = findViewById(R.id.item_activity_feedback_delete_iv);
            }

            @Override
            public void onBindView(int position) {
                // The last item is the placeholder, drawn with the add image and no delete icon.
                if ( position != getItemCount() - 1) {
                    GlideApp.with(getContext())
                            .load(getItem(position))
                            .into(contentIV);
                    deleteIV.setVisibility(View.VISIBLE);
                } else {
                    GlideApp.with(getContext())
                            .load(R.drawable.nuaa_bg_feedback_add_img)
                            .into(contentIV);
                    deleteIV.setVisibility(View.GONE);
                }

                // Items at position maxImage or beyond are hidden. With nine images the
                // placeholder sits at position 9 and is hidden, so the add tile is no longer
                // shown.
                if(position >= maxImage){
                    itemView.setVisibility(View.GONE);
                }else{
                    itemView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
