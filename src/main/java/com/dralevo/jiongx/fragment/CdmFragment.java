/*
 * Concrete CdmBaseFragment that gives its base-class, current-fragment and tab-setup hooks empty
 * bodies, so none of the three does anything here.
 */
package com.dralevo.jiongx.fragment;

import androidx.viewpager.widget.ViewPager;

import com.dralevo.jiongx.fragmentbase.CdmBaseFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CdmFragment extends CdmBaseFragment {
    @Override
    public void setBaseClass() {
    }

    @Override
    public void setmCurrentFragment() {
    }

    @Override
    public void initTabs(MagicIndicator tabLayout, ViewPager viewPager) {

    }
}
