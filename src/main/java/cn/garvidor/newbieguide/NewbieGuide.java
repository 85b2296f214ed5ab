/*
 * Static entry point that starts a Builder for an Activity or for a Fragment's host activity.
 * requireActivity throws if the fragment is not attached.
 */
package cn.garvidor.newbieguide;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import cn.garvidor.newbieguide.core.Builder;

/**
 * 新手引导入口：NewbieGuide.with(activity|fragment).setLabel(..).addGuidePage(..).show()
 */
public final class NewbieGuide {

    private NewbieGuide() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }
}
