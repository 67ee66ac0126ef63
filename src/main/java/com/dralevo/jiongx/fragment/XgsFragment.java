/*
 * Configures XgsBaseFragment with the XGS article base class and the XGS fragment identifier
 * through its setter hooks. The initTabs override does nothing with the indicator or pager it
 * receives.
 */
package com.dralevo.jiongx.fragment;

import androidx.viewpager.widget.ViewPager;

import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.fragmentbase.XgsBaseFragment;
import com.dralevo.jiongx.utils.AppUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class XgsFragment extends XgsBaseFragment {
	@Override
	public void setBaseClass() {
		// Assigns the inherited mBaseClass field, which the base class reads.
		mBaseClass = AppUtils.ARTICLE_BASE_CLASS_XGS;
	}

	@Override
	public void setCurrentFragment() {
		mCurrentFragment = MainBaseActivity.XGS_FRAGMENT;
	}

	@Override
	public void initTabs(MagicIndicator article_fragment_tablayout, ViewPager article_fragment_vp) {

	}
}
