/*
 * Shows a two-page tab set for the id in mId, and wires the header's add button. Both
 * HtTabFragment pages share ht_fragment_bottomsheet and get a JSON "param" with that id,
 * HT_FRAGMENT and a type of "1" or "2". The add button sends users without a uid to login.
 * Otherwise it opens a bottom sheet whose two choice views switch the activity to ADD_SYS_FRAGMENT
 * with different currentBlock values. When destroyed, it removes its pages from the parent
 * fragment manager.
 */
package com.dralevo.jiongx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.MagicIndicatorPagerAdapter;
import com.dralevo.jiongx.fragmentbase.HtBaseFragment;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HtFragment extends HtBaseFragment {
    /**
     * Holds the pages created by initTabs in pager order; onDestroy later removes each of them.
     */
    public List<HtTabFragment> mFragments = new ArrayList<>();

    @Override
    public void initTabs(MagicIndicator tabLayout, ViewPager viewPager) {
        // The type "1" page is added first and becomes pager index 0; the type "2" page is index
        // 1.
        HtTabFragment mHtTabFragment = new HtTabFragment(ht_fragment_bottomsheet);
        Bundle bundle = new Bundle();
        JSONObject mJSONObject_tmp = new JSONObject();
        mJSONObject_tmp.put("id", mId);
        mJSONObject_tmp.put("currentFragment", MainBaseActivity.HT_FRAGMENT);
        mJSONObject_tmp.put("type", "1");
        bundle.putString("param", mJSONObject_tmp.toJSONString());
        mHtTabFragment.setArguments(bundle);
        mFragments.add(mHtTabFragment);

        mHtTabFragment = new HtTabFragment(ht_fragment_bottomsheet);
        bundle = new Bundle();
        mJSONObject_tmp = new JSONObject();
        mJSONObject_tmp.put("id", mId);
        mJSONObject_tmp.put("currentFragment", MainBaseActivity.HT_FRAGMENT);
        mJSONObject_tmp.put("type", "2");
        bundle.putString("param", mJSONObject_tmp.toJSONString());
        mHtTabFragment.setArguments(bundle);
        mFragments.add(mHtTabFragment);

        // The offscreen limit equals the page count (2 here), so both pages stay alive once
        // created.
        viewPager.setAdapter(new MagicIndicatorPagerAdapter<>( getActivity().getSupportFragmentManager(), mFragments));
        viewPager.setOffscreenPageLimit(mFragments.size());

    }

    @Override
    public void setAddOnclickListener(View.OnClickListener l) {
        // The click handler is built here; it checks the login state before showing any sheet.
        ht_fragment_head_gz_add_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(getActivity());
                // A null or empty uid counts as logged out. gotoLogin receives HT_FRAGMENT as the
                // origin, and the sheet is never shown.
                if(uid == null || "".equalsIgnoreCase(uid)){
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.HT_FRAGMENT);
                    return ;
                }
                // attachToRoot is false, so the bottom sheet only supplies layout params and
                // showWithSheetView does the attaching.
                View dse_sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_jiong_type, ht_fragment_bottomsheet, false);
                ht_fragment_bottomsheet.showWithSheetView(dse_sheetView);
                View pv = dse_sheetView.findViewById(R.id.dg_select_jiong_pic_v);
                View tv = dse_sheetView.findViewById(R.id.dg_select_jiong_txt_v);
                View cv = dse_sheetView.findViewById(R.id.dg_select_jiong_cancle_v);
                cv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ht_fragment_bottomsheet.dismissSheet();
                    }
                });
                pv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The host activity must be a MainBaseActivity for this cast. The payload
                        // carries the origin, the block, the id and the click time as a decimal
                        // millisecond string.
                        MainBaseActivity currentActivity = (MainBaseActivity)getActivity();
                        JSONObject mJSONObject_tmp = new JSONObject();
                        mJSONObject_tmp.put("from" ,MainBaseActivity.HT_FRAGMENT);
                        mJSONObject_tmp.put("currentBlock", AppUtils.JIONG_BASE_CLASS_JIONG);
                        mJSONObject_tmp.put("htId", mId);
                        mJSONObject_tmp.put("time", ""+new Date().getTime());
                        // The sheet is dismissed only after the switch is requested.
                        currentActivity.switchFragment(MainBaseActivity.ADD_SYS_FRAGMENT, mJSONObject_tmp.toJSONString(),
                                true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                        ht_fragment_bottomsheet.dismissSheet();
                    }
                });
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainBaseActivity currentActivity = (MainBaseActivity)getActivity();
                        JSONObject mJSONObject_tmp = new JSONObject();
                        mJSONObject_tmp.put("from" ,MainBaseActivity.HT_FRAGMENT);
                        // This handler matches the one above except that currentBlock is
                        // JIONG_BASE_CLASS_GX.
                        mJSONObject_tmp.put("currentBlock", AppUtils.JIONG_BASE_CLASS_GX);
                        mJSONObject_tmp.put("htId", mId);
                        mJSONObject_tmp.put("time", ""+new Date().getTime());
                        currentActivity.switchFragment(MainBaseActivity.ADD_SYS_FRAGMENT, mJSONObject_tmp.toJSONString(),
                                true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                        ht_fragment_bottomsheet.dismissSheet();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // The pages are removed after super.onDestroy in a single transaction. Any exception is
        // swallowed, including the IllegalStateException that commit throws once state has been
        // saved.
        super.onDestroy();
        try {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            for (Fragment fragment : mFragments) {
                transaction.remove(fragment);
            }
            transaction.commit();
        }catch (Exception e){

        }

    }
}
