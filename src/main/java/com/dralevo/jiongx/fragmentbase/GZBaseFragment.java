/*
 * Builds a two-tab pager screen on a Material TabLayout, with tabs and the ViewPager wired by the
 * subclass's initTabs. The "type" value from the param argument picks the starting tab: "2"
 * selects the second tab shortly after layout. A MyOnTabSelectedListener styles the selected tab's
 * text, and the back button triggers a key-back. On destroy, every fragment in mFragments is
 * removed in one transaction.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.listener.MyOnTabSelectedListener;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class GZBaseFragment extends BackHandleFragment {
    private TabLayout mTabLayout;
    /**
     * Default titles for the two tabs; the subclass uses them when building tabs in initTabs.
     */
    public String[] mTitles = {"粉丝", "关注"};
    public List<GZTabBaseFragment> mFragments = new ArrayList<>();
    /**
     * Defaults to "1"; a param without "type" sets it to null, which the "2" comparison treats as
     * not equal.
     */
    private String mType = "1";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gz, container, false);
        if(getArguments() != null){
            mParamJson = getArguments().getString("param");
            if(mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject object = JSONObject.parseObject(mParamJson);
                mType = object.getString("type");
            }
        }else{
            mParamJson = null;
        }
        initView(view);
        return view;
    }


    private void initView(View view) {
        view.findViewById(R.id.gz_fragment_head_back_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });
        TextView head_tv =(TextView) view.findViewById(R.id.gz_fragment_head_tv);
        head_tv.setText("关注");
        mTabLayout = view.findViewById(R.id.gz_fragment_tablayout);
        ViewPager viewPager=(ViewPager) view.findViewById(R.id.gz_fragment_vp);
        initTabs(mTabLayout,viewPager);
        MyOnTabSelectedListener tabSelectedListener = new MyOnTabSelectedListener(getActivity());
        // Adding a listener does not fire a callback for the tab that is already selected, so that
        // tab's text is styled directly first.
        tabSelectedListener.updateTabTextView(mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition()),true);
        mTabLayout.addOnTabSelectedListener(tabSelectedListener);
        if("2".equalsIgnoreCase(mType)){
            // The short delay lets the tabs built in initTabs settle before switching. getTabAt(1)
            // needs at least two tabs, or the runnable throws.
            mTabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTabLayout.getTabAt(1).select();
                }
            },100);
        }
    }

    public abstract void initTabs(TabLayout tabLayout, ViewPager viewPager);

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Any failure while removing the tab fragments is ignored so that destruction still
            // completes.
            FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
            for(Fragment fragment:mFragments){
                localFragmentTransaction.remove(fragment);
            }
            localFragmentTransaction.commit();
        }catch (Exception e){

        }
    }
}
