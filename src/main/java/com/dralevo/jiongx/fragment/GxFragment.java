/*
 * Builds the tab pages of this section. initTabs creates seven GxTabFragment pages. Each page
 * shares the base fragment's gx_fragment_bottomsheet and the caller's loading listener, and gets
 * its settings as a JSON string under the argument key "param". Each page is appended to the
 * inherited mFragments list, and that list then backs the ViewPager through
 * MagicIndicatorPagerAdapter. Pages differ only in their subClass value: the first uses "-1" and
 * the rest use AppUtils constants.
 */
package com.dralevo.jiongx.fragment;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.MagicIndicatorPagerAdapter;
import com.dralevo.jiongx.fragmentbase.GxBaseFragment;
import com.dralevo.jiongx.listener.IPagerLoadingListener;
import com.dralevo.jiongx.utils.AppUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class GxFragment extends GxBaseFragment {

    @Override
    public void initTabs(MagicIndicator gx_fragment_tablayout, ViewPager gx_fragment_vp, IPagerLoadingListener loadingListener) {
        // Pages appear in the pager in the order they are added, so this "-1" page is index 0 and
        // the JIONG_GX_SUB_CLASS_BXQM page is index 6.
        GxTabFragment mGxTabFragment = new GxTabFragment(this.gx_fragment_bottomsheet,loadingListener);
        Bundle bundle = new Bundle();
        JSONObject mJSONObject_tmp = new JSONObject();
        mJSONObject_tmp.put("subClass", "-1");
        mJSONObject_tmp.put("currentFragment", MainBaseActivity.GX_FRAGMENT);
        // Settings travel in the Bundle as serialized JSON. setArguments keeps them with the
        // fragment, whereas constructor arguments are lost when the framework re-creates a page
        // through its no-arg constructor.
        bundle.putString("param", mJSONObject_tmp.toJSONString());
        mGxTabFragment.setArguments(bundle);
        mFragments.add(mGxTabFragment);

        // Each block builds a fresh Bundle and JSONObject, so no page shares or overwrites another
        // page's arguments.
        mGxTabFragment = new GxTabFragment(this.gx_fragment_bottomsheet,loadingListener);
        bundle = new Bundle();
        mJSONObject_tmp = new JSONObject();
        mJSONObject_tmp.put("subClass", AppUtils.JIONG_GX_SUB_CLASS_XHGC);
        mJSONObject_tmp.put("currentFragment", MainBaseActivity.GX_FRAGMENT);
        bundle.putString("param", mJSONObject_tmp.toJSONString());
        mGxTabFragment.setArguments(bundle);
        mFragments.add(mGxTabFragment);

        mGxTabFragment = new GxTabFragment(this.gx_fragment_bottomsheet,loadingListener);
        bundle = new Bundle();
        mJSONObject_tmp = new JSONObject();
        mJSONObject_tmp.put("subClass", AppUtils.JIONG_GX_SUB_CLASS_QSDQ);
        mJSONObject_tmp.put("currentFragment", MainBaseActivity.GX_FRAGMENT);
        bundle.putString("param", mJSONObject_tmp.toJSONString());
        mGxTabFragment.setArguments(bundle);
        mFragments.add(mGxTabFragment);

        mGxTabFragment = new GxTabFragment(this.gx_fragment_bottomsheet,loadingListener);
        bundle = new Bundle();
        mJSONObject_tmp = new JSONObject();
        mJSONObject_tmp.put("subClass", AppUtils.JIONG_GX_SUB_CLASS_LXH);
        mJSONObject_tmp.put("currentFragment", MainBaseActivity.GX_FRAGMENT);
        bundle.putString("param", mJSONObject_tmp.toJSONString());
        mGxTabFragment.setArguments(bundle);
        mFragments.add(mGxTabFragment);

        mGxTabFragment = new GxTabFragment(this.gx_fragment_bottomsheet,loadingListener);
        bundle = new Bundle();
        mJSONObject_tmp = new JSONObject();
        mJSONObject_tmp.put("subClass", AppUtils.JIONG_GX_SUB_CLASS_ETXH);
        mJSONObject_tmp.put("currentFragment", MainBaseActivity.GX_FRAGMENT);
        bundle.putString("param", mJSONObject_tmp.toJSONString());
        mGxTabFragment.setArguments(bundle);
        mFragments.add(mGxTabFragment);

        mGxTabFragment = new GxTabFragment(this.gx_fragment_bottomsheet,loadingListener);
        bundle = new Bundle();
        mJSONObject_tmp = new JSONObject();
        mJSONObject_tmp.put("subClass", AppUtils.JIONG_GX_SUB_CLASS_XYXH);
        mJSONObject_tmp.put("currentFragment", MainBaseActivity.GX_FRAGMENT);
        bundle.putString("param", mJSONObject_tmp.toJSONString());
        mGxTabFragment.setArguments(bundle);
        mFragments.add(mGxTabFragment);

        mGxTabFragment = new GxTabFragment(this.gx_fragment_bottomsheet,loadingListener);
        bundle = new Bundle();
        mJSONObject_tmp = new JSONObject();
        mJSONObject_tmp.put("subClass", AppUtils.JIONG_GX_SUB_CLASS_BXQM);
        mJSONObject_tmp.put("currentFragment", MainBaseActivity.GX_FRAGMENT);
        bundle.putString("param", mJSONObject_tmp.toJSONString());
        mGxTabFragment.setArguments(bundle);
        mFragments.add(mGxTabFragment);

        // getActivity() must be non-null here, so initTabs has to run while the fragment is
        // attached.
        gx_fragment_vp.setAdapter(new MagicIndicatorPagerAdapter<>(getActivity().getSupportFragmentManager(), mFragments));
        // With the seven pages added here and no earlier entries in mFragments, the limit is 7.
        // That exceeds the six neighbours any page can have, so no created page's view is dropped
        // while swiping.
        gx_fragment_vp.setOffscreenPageLimit(mFragments.size());

    }

}
