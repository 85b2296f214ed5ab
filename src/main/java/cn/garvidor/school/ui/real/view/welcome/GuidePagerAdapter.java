/*
 * Supplies three guide pages to a ViewPager. Each page is a freshly inflated item layout showing
 * the image and caption at the same index of the two resource arrays.
 */
package cn.garvidor.school.ui.real.view.welcome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import cn.garvidor.school.R;

public final class GuidePagerAdapter extends PagerAdapter {

    /**
     * getCount uses this array's length, so TEXTS needs at least as many entries or
     * instantiateItem throws an index error for the extra positions.
     */
    private static final int[] DRAWABLES = {
            R.drawable.bg_guide_1,
            R.drawable.bg_guide_2,
            R.drawable.bg_guide_3,
    };

    private static final int[] TEXTS = {
            R.string.common_guide_1,
            R.string.common_guide_2,
            R.string.common_guide_3,
    };

    @Override
    public int getCount() {
        return DRAWABLES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with no parent and added to the container explicitly; destroyItem later removes
        // that same view when the pager drops the page.
        View childView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.view_item_nuaa_guide, null);
        AppCompatImageView iconView = childView.findViewById(R.id.item_guide_hint_iv);
        AppCompatTextView hintView = childView.findViewById(R.id.item_guide_hint_tv);
        iconView.setImageResource(DRAWABLES[position]);
        hintView.setText(TEXTS[position]);
        container.addView(childView);
        return childView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
