// Stand-in for the aboomy banner (com.to.aboomy.banner): a page indicator the banner shows and drives.
package com.to.aboomy.banner;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

public interface Indicator extends ViewPager.OnPageChangeListener {

    void initIndicatorCount(int pagerCount);

    View getView();

    RelativeLayout.LayoutParams getParams();
}
