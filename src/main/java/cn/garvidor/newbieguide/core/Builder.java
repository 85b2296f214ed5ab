/*
 * Collects guide settings in package-visible fields that Controller reads directly. Each setter
 * returns this for chaining, and show passes the builder to a new Controller and displays it.
 */
package cn.garvidor.newbieguide.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import cn.garvidor.newbieguide.listener.OnPageChangedListener;
import cn.garvidor.newbieguide.model.GuidePage;

public class Builder {

    final Activity mActivity;
    String mLabel;
    /**
     * When true, a label that was already shown is displayed again.
     */
    boolean mAlwaysShow;
    OnPageChangedListener mOnPageChangedListener;
    /**
     * Pages in display order; show does nothing if none were added.
     */
    final List<GuidePage> mGuidePages = new ArrayList<>();

    public Builder(Activity activity) {
        mActivity = activity;
    }

    /** 引导的标识，同一标识默认只显示一次 */
    public Builder setLabel(String label) {
        mLabel = label;
        return this;
    }

    public Builder alwaysShow(boolean alwaysShow) {
        mAlwaysShow = alwaysShow;
        return this;
    }

    public Builder setOnPageChangedListener(OnPageChangedListener listener) {
        mOnPageChangedListener = listener;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        mGuidePages.add(page);
        return this;
    }

    /**
     * Each call creates a new Controller, so the label counter is checked and increased on every
     * call.
     */
    public Controller show() {
        Controller controller = new Controller(this);
        controller.show();
        return controller;
    }
}
