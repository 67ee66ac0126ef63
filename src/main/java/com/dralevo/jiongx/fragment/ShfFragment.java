/*
 * Both tab hooks from ShfBaseFragment are overridden to do nothing with the given tab layout and
 * view pager.
 */
package com.dralevo.jiongx.fragment;

import androidx.viewpager.widget.ViewPager;

import com.dralevo.jiongx.fragmentbase.ShfBaseFragment;
import com.google.android.material.tabs.TabLayout;

public class ShfFragment extends ShfBaseFragment {
    @Override
    public void initTabs(TabLayout main_tab_layout, ViewPager main_tab_viewpager) {

    }

    @Override
    public void setSelected(TabLayout main_tab_layout) {

    }

}
