/*
 * Pages a caller-supplied list of fragments in a ViewPager, with the page count and each page read
 * straight from that list.
 */
package com.dralevo.jiongx.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Tab适配器
 */
public class TabPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
    private List<T> fragments;
    private FragmentManager mFragmentManager;

    public TabPagerAdapter(FragmentManager fm, List<T> fragments) {
        // With this behavior only the fragment on the current page is resumed; the others are held
        // at started.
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
}
