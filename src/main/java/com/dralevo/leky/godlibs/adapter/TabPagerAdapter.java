/*
 * Feeds a fixed list of fragments to a ViewPager, returning the list's own instances by position
 * rather than creating new ones. In BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT mode, only the visible
 * page reaches the resumed state. FragmentStatePagerAdapter destroys pages that leave range and
 * saves their state.
 */
package com.dralevo.leky.godlibs.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    private List<T> fragments;
    private FragmentManager mFragmentManager;

    public TabPagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.mFragmentManager = fm;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @NonNull
    @Override
    public T getItem(int position) {
        // The list must hold a fragment for every position below getCount.
        return fragments.get(position);
    }
}
