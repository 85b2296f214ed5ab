/*
 * Feeds a ViewPager from a list of fragments with a parallel list of titles, using
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT so only the current page is resumed. The adapter learns
 * its ViewPager in startUpdate. From then on it keeps the offscreen page limit at the page count
 * in lazy mode, or at 1 otherwise. It tracks the primary fragment through setPrimaryItem, and
 * clearFragment shifts item ids so pages added afterwards get ids not used before.
 */
package cn.garvidor.school.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : ViewPager 的 Fragment 适配器。
 *             懒加载模式：只有当前页会 onResume（BaseFragment 在第一次 onResume 时才初始化），
 *             并且所有页都留在内存里不被销毁。
 */
public class BaseFragmentAdapter<F extends Fragment> extends FragmentPagerAdapter {

    private final List<F> mFragmentSet = new ArrayList<>();
    private final List<CharSequence> mFragmentTitle = new ArrayList<>();

    /** 当前显示的Fragment */
    private F mShowFragment;
    /** 当前 ViewPager */
    private ViewPager mViewPager;
    /** 设置成懒加载模式 */
    private boolean mLazyMode = true;
    /** 清空页面后的 Item Id 偏移量 */
    private long mIdOffset;

    public BaseFragmentAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    public BaseFragmentAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    public BaseFragmentAdapter(FragmentManager manager) {
        // Non-current pages are held below RESUMED, which is what lets BaseFragment defer its
        // setup to the first resume.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return mFragmentSet.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentSet.size();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags its fragments with this id. After three pages are cleared the
        // offset is 3, so the new page 0 gets id 3, and the old fragment tagged 0 is not reused
        // for it.
        return mIdOffset + position;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Fragments no longer in the list report POSITION_NONE, so notifyDataSetChanged makes the
        // ViewPager remove them. Fragments still in the list keep their place.
        return mFragmentSet.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are parallel to the fragment list, and addFragment(F) stores a null title.
        return mFragmentTitle.get(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The ViewPager calls this for the current page, so mShowFragment follows the visible
        // page.
        if (getShowFragment() != object) {
            // 记录当前的 Fragment 对象
            mShowFragment = (F) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public void addFragment(F fragment) {
        addFragment(fragment, null);
    }

    public void addFragment(F fragment, CharSequence title) {
        mFragmentSet.add(fragment);
        mFragmentTitle.add(title);
        // Until the adapter has seen its ViewPager, the page is only stored, and startUpdate sets
        // the offscreen limit later.
        if (mViewPager == null) {
            return;
        }
        notifyDataSetChanged();
        if (mLazyMode) {
            // Lazy mode keeps every page alive by setting the offscreen limit to the whole count.
            mViewPager.setOffscreenPageLimit(getCount());
        } else {
            mViewPager.setOffscreenPageLimit(1);
        }
    }

    /** 清空全部页面 */
    public void clearFragment() {
        // Advances the id offset by the cleared count, for example from 0 to 3 for three pages,
        // before the list is emptied.
        mIdOffset += mFragmentSet.size();
        mFragmentSet.clear();
        mFragmentTitle.clear();
        mShowFragment = null;
        if (mViewPager != null) {
            notifyDataSetChanged();
        }
    }

    /** 获取当前的Fragment */
    public F getShowFragment() {
        return mShowFragment;
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // The ViewPager passes itself as the container, and this is the adapter's only source for
        // mViewPager.
        super.startUpdate(container);
        if (container instanceof ViewPager) {
            // 记录绑定 ViewPager
            mViewPager = (ViewPager) container;
            refreshLazyMode();
        }
    }

    /** 设置懒加载模式 */
    public void setLazyMode(boolean lazy) {
        mLazyMode = lazy;
        refreshLazyMode();
    }

    private void refreshLazyMode() {
        if (mViewPager == null) {
            return;
        }
        // With no pages, Math.max still sets the limit to 1.
        if (mLazyMode) {
            // 设置成懒加载模式（也就是不限制 Fragment 展示的数量）
            mViewPager.setOffscreenPageLimit(Math.max(1, getCount()));
        } else {
            mViewPager.setOffscreenPageLimit(1);
        }
    }
}
