// Stand-in for AndroidFilePicker (me.rosuh.filepicker): the picker screen, browsing external storage.
package me.rosuh.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import me.rosuh.filepicker.config.FilePickerManager;

/**
 * 列出目录内容：点目录进入，点文件选中/取消；“确定”返回所选文件（RESULT_OK），返回键先回上级目录。
 */
public class FilePickerActivity extends Activity {

    private final Set<String> mSelected = new LinkedHashSet<>();
    private final List<File> mFiles = new ArrayList<>();
    private File mRoot;
    private File mDir;
    private TextView mPathTV;
    private Button mConfirmBtn;
    private ArrayAdapter<File> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoot = Environment.getExternalStorageDirectory();
        if (mRoot == null || !mRoot.isDirectory()) {
            mRoot = getFilesDir();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mPathTV = new TextView(this);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mPathTV.setPadding(pad, pad, pad, pad);
        root.addView(mPathTV, new LinearLayout.LayoutParams(-1, -2));
        ListView listView = new ListView(this);
        mAdapter = new ArrayAdapter<File>(this, android.R.layout.simple_list_item_1, mFiles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                File file = getItem(position);
                String mark = file.isDirectory() ? "[目录] " : mSelected.contains(file.getPath()) ? "[已选] " : "";
                view.setText(mark + file.getName());
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(mFiles.get(position)));
        root.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1f));
        mConfirmBtn = new Button(this);
        mConfirmBtn.setGravity(Gravity.CENTER);
        mConfirmBtn.setOnClickListener(v -> confirm());
        root.addView(mConfirmBtn, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        show(mRoot);
    }

    private void onItemClick(File file) {
        if (file.isDirectory()) {
            show(file);
            return;
        }
        if (!mSelected.remove(file.getPath())) {
            mSelected.add(file.getPath());
        }
        updateConfirm();
        mAdapter.notifyDataSetChanged();
    }

    private void show(File dir) {
        mDir = dir;
        mFiles.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().toLowerCase(Locale.ROOT).compareTo(b.getName().toLowerCase(Locale.ROOT)));
            for (File file : files) {
                if (!file.isHidden()) {
                    mFiles.add(file);
                }
            }
        }
        mPathTV.setText(dir.getPath());
        updateConfirm();
        mAdapter.notifyDataSetChanged();
    }

    private void updateConfirm() {
        mConfirmBtn.setText("确定(" + mSelected.size() + ")");
        mConfirmBtn.setEnabled(!mSelected.isEmpty());
    }

    private void confirm() {
        FilePickerManager.INSTANCE.saveData(new ArrayList<>(mSelected));
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mDir != null && !mDir.equals(mRoot) && mDir.getParentFile() != null) {
            show(mDir.getParentFile());
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }
}
