/*
 * Shows a changelog screen. The JSON text loaded under the name updateLog.json is parsed with Gson
 * into a list bean and handed to a RecyclerView adapter, whose holders fill in each entry's time,
 * version name and log text. If no text comes back, an error is shown and the screen closes two
 * seconds later. initData uses the logAdapter created in initView, so initView must run before it.
 */
package cn.garvidor.school.ui.real.view.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.http.gson.GsonUtil;
import cn.garvidor.school.ui.real.bean.update_log.UpdateLogBean;
import cn.garvidor.school.ui.real.bean.update_log.UpdateLogListBean;
import cn.garvidor.school.utils.FileUtils;

public final class UpdateLogActivity extends AbsActivity {
    RecyclerView logRV;
    UpdateLogAdapter logAdapter;
    String updateLogFileName = "updateLog.json";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_update_log;
    }

    @Override
    protected void initView() {
        logRV = (RecyclerView) findViewById(R.id.activity_update_log_rv);
        logAdapter = new UpdateLogAdapter(this);
        logRV.setAdapter(logAdapter);
    }

    @Override
    protected void initData() {
        String json = FileUtils.getFromAssets(updateLogFileName);
        // TextUtils.isEmpty is true for both null and "", so either result takes the error branch.
        if (!TextUtils.isEmpty(json)) {
            UpdateLogListBean bean = GsonUtil.getGson().fromJson(json, UpdateLogListBean.class);
            logAdapter.setData(bean.getUpdateLogList());
        } else {
            onError("未找到更新文件");
            // Closes the activity 2000 ms after the error is shown.
            postDelayed(() -> finish(), 2000);
        }
    }

    public final class UpdateLogAdapter extends AbsAdapter<UpdateLogBean> {
        public UpdateLogAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AbsAdapter.ViewHolder {
            /**
             * Field initializers run after the super(...) call in the constructor, so itemView
             * already holds the inflated item layout when these lookups run.
             */
            View headLineV = itemView.findViewById(R.id.item_activity_update_log_time_line_top_view);
            AppCompatTextView timeTV = itemView.findViewById(R.id.item_activity_update_log_time_tv);
            AppCompatTextView versionNameTV = itemView.findViewById(R.id.item_activity_update_log_version_name_tv);
            AppCompatTextView contentTV = itemView.findViewById(R.id.item_activity_update_log_content_tv);

            private ViewHolder() {
                super(R.layout.item_activity_update_log);
            }

            /**
             * Visibility is set in both branches because holders are reused, so a holder hidden at
             * position 0 must be made visible again at any later position.
             */
            @Override
            public void onBindView(int position) {
                // the first entry has no timeline segment above it
                if (position == 0) headLineV.setVisibility(View.INVISIBLE);
                else headLineV.setVisibility(View.VISIBLE);
                timeTV.setText(getItem(position).getTime());
                // Fills the version name into the format string common_version_name.
                versionNameTV.setText(getString(R.string.common_version_name,getItem(position).getVersionName()));
                contentTV.setText(getItem(position).getLog());
            }
        }
    }
}
