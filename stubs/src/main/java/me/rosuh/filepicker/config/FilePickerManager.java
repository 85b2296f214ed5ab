// Stand-in for AndroidFilePicker (me.rosuh.filepicker): opens the picker screen and hands back the chosen paths.
package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.FilePickerActivity;

/**
 * Only from(...).forResult(...) is offered, without the real builder's options such as
 * maxSelectable or file filters, and the chosen paths stay in memory until the next confirm.
 */
public final class FilePickerManager {

    public static final FilePickerManager INSTANCE = new FilePickerManager();

    private final List<String> mData = new ArrayList<>();

    private FilePickerManager() {
    }

    public FilePickerConfig from(Activity activity) {
        return new FilePickerConfig(activity, null);
    }

    public FilePickerConfig from(Fragment fragment) {
        return new FilePickerConfig(fragment.requireActivity(), fragment);
    }

    /** 上一次选择的文件路径 */
    public List<String> obtainData() {
        synchronized (mData) {
            return new ArrayList<>(mData);
        }
    }

    /** 选择界面确定时调用 */
    public void saveData(List<String> paths) {
        synchronized (mData) {
            mData.clear();
            mData.addAll(paths);
        }
    }

    public static final class FilePickerConfig {
        private final Activity mActivity;
        private final Fragment mFragment;

        FilePickerConfig(Activity activity, Fragment fragment) {
            mActivity = activity;
            mFragment = fragment;
        }

        public void forResult(int requestCode) {
            Intent intent = new Intent(mActivity, FilePickerActivity.class);
            if (mFragment != null) {
                mFragment.startActivityForResult(intent, requestCode);
            } else {
                mActivity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
