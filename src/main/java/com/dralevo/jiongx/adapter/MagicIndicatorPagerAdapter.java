/*
 * Serves a caller-supplied list of fragments to a ViewPager, one page per element in list order.
 * getItem returns the caller's own fragment instance at that index rather than building a new one.
 * getCount follows the list's current size, so edits to the list appear after
 * notifyDataSetChanged.
 */
package com.dralevo.jiongx.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MagicIndicatorPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    private FragmentManager mFragmentManager;
    private List<T> fragments;

    public MagicIndicatorPagerAdapter(FragmentManager fm, List<T> fragments) {
        // With this behavior only the fragment of the visible page reaches RESUMED; the other
        // pages stop at STARTED.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.mFragmentManager = fm;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public T getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * 使得调用notifyDatasetChanged方法可以更新FragmentStatePagerAdapter中的viewPager
     */
    @Override
    public int getItemPosition(Object object) {
        // Because every page reports POSITION_NONE, notifyDataSetChanged makes the pager discard
        // all pages and fetch them again through getItem, even ones that did not change.
        return POSITION_NONE;
    }
}
