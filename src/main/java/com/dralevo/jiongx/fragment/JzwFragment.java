/*
 * Concrete JzwBaseFragment whose tab setup, base-class and current-fragment hooks are all left
 * empty, so its behaviour is the base class's own.
 */
package com.dralevo.jiongx.fragment;

import androidx.viewpager.widget.ViewPager;

import com.dralevo.jiongx.fragmentbase.JzwBaseFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class JzwFragment extends JzwBaseFragment {

    public JzwFragment() {
    }

    @Override
    public void initTabs(MagicIndicator dzh_fragment_tablayout, ViewPager dzh_fragment_vp) {
    }

    @Override
    public void setBaseClass() {
    }

    @Override
    public void setmCurrentFragment() {
    }

}
