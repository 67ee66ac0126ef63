/*
 * Builds a tabbed screen: it reads the optional "param" argument, lets subclasses fill the
 * ViewPager and TabLayout through initTabs and setSelected, and wires a header button and a bottom
 * action bar that navigate through MainBaseActivity.switchFragment. A page-change listener keeps
 * mCurrentPos in step with the visible page, so the home action can refresh the matching entry of
 * mFragments and spin the home icon until that page calls afterFresh. Comment and share bottom
 * sheets are built on first request through mBottomSheetOpenListener and reused after that. When
 * the fragment is destroyed, the page fragments are removed from the fragment manager in a single
 * transaction.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.listener.BottomSheetOpenListener;
import com.dralevo.jiongx.listener.HomeFreshListener;
import com.dralevo.jiongx.listener.MyOnTabSelectedListener;
import com.dralevo.jiongx.pojo.ObjBasePojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.RotateUtils;
import com.dralevo.jiongx.widget.MyCommentHandle;
import com.dralevo.jiongx.widget.MyShareHandle;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class ShfBaseFragment extends BackHandleFragment {
    private ViewPager shf_fragment_vp;
    public BottomSheetLayout shf_fragment_bottomsheet;
    private TabLayout shf_fragment_tablayout;
    private ImageView shf_fragment_bottom_action_home_iv;
    /**
     * Default tab titles, public so subclasses can read or replace them; nothing in this class
     * reads them.
     */
    public String[] mTitles = {"关注","神回复","趣图","笑话","灯谜","绕口令","急转弯"};
    /**
     * Pages in pager order; fresh() indexes this list by pager position, so it must hold an entry
     * for every page that can be selected.
     */
    public List<ShfTabBaseFragment> mFragments = new ArrayList<ShfTabBaseFragment>();
    /**
     * Starts at 0 to match the pager's first page and is changed only by onPageSelected.
     */
    private int mCurrentPos = 0;
    public MyCommentHandle mMyCommentHandle;
    public MyShareHandle mMyShareHandle;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shf, container, false);
        // mParamJson is inherited; it ends up null when there are no arguments, or when the
        // arguments carry no "param" key.
        if(getArguments()!=null){
            mParamJson = getArguments().getString("param");
            if(mParamJson!=null&&!"".equalsIgnoreCase(mParamJson.trim())){
                JSONObject.parseObject(mParamJson);
            }
        }else {
            mParamJson = null;
        }
        //-------------------------------绑定监听事件-------------------------------
        initView(view);
        return view;
    }
    private void initView(View view){
        shf_fragment_bottomsheet = view.findViewById(R.id.shf_fragment_bottomsheet);
        shf_fragment_tablayout = view.findViewById(R.id.shf_fragment_tablayout);
        shf_fragment_vp = view.findViewById(R.id.shf_fragment_vp);
        // Only onPageSelected does work here; the position it records decides which page the home
        // action refreshes.
        shf_fragment_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                mCurrentPos = position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This must run before the next two lines, because getTabAt reads the tabs that initTabs
        // creates; with no tab selected, getSelectedTabPosition gives -1 and getTabAt then returns
        // null.
        initTabs(shf_fragment_tablayout,shf_fragment_vp);//TabLayout时设置tab名称和tab对应用的pager-fragment
        MyOnTabSelectedListener monTabSelectedListener = new MyOnTabSelectedListener(getActivity());
        // The tab that is already selected is styled by hand, because the listener is attached
        // only afterwards and so never receives a callback for it.
        monTabSelectedListener.updateTabTextView(shf_fragment_tablayout.getTabAt(shf_fragment_tablayout.getSelectedTabPosition()),true);
        shf_fragment_tablayout.addOnTabSelectedListener(monTabSelectedListener);
        // This runs after the listener is attached, so any tab change it makes passes through
        // MyOnTabSelectedListener and gets restyled.
        setSelected(shf_fragment_tablayout);

        final View shf_fragment_bottom_container = view.findViewById(R.id.shf_fragment_bottom_container);
        View shf_fragment_head_right_v = view.findViewById(R.id.shf_fragment_head_right_v);
        View shf_fragment_head_right_post_iv = view.findViewById(R.id.shf_fragment_head_right_post_iv);
        View shf_fragment_head_right_search_iv = view.findViewById(R.id.shf_fragment_head_right_search_iv);
        // A case-insensitive match on APP_CURRENT picks the variant: a match shows the bottom bar
        // and the post button and hides search, and any other value does the reverse.
        if(AppUtils.APP_CURRENT.equalsIgnoreCase(AppUtils.SHF_BASE_CLASS_SHF)){
            shf_fragment_bottom_container.setVisibility(View.VISIBLE);
            shf_fragment_head_right_post_iv.setVisibility(View.VISIBLE);
            shf_fragment_head_right_search_iv.setVisibility(View.GONE);
        }else{
            shf_fragment_bottom_container.setVisibility(View.GONE);
            shf_fragment_head_right_post_iv.setVisibility(View.GONE);
            shf_fragment_head_right_search_iv.setVisibility(View.VISIBLE);
        }
        // One click target serves both variants, using the same APP_CURRENT test: a match opens
        // ADD_SYS_FRAGMENT, which needs a login, and any other value opens SEARCH_FRAGMENT.
        shf_fragment_head_right_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.APP_CURRENT.equalsIgnoreCase(AppUtils.SHF_BASE_CLASS_SHF)){
                    String uid = DataUtils.getUid(getActivity());
                    // A null or empty uid counts as logged out, and the user is sent to login with
                    // SHF_FRAGMENT as the origin.
                    if(uid!=null&&!"".equalsIgnoreCase(uid)){
                        MainBaseActivity ma = (MainBaseActivity)getActivity();
                        JSONObject param2 = new JSONObject();
                        param2.put("from",MainBaseActivity.SHF_FRAGMENT);
                        // The current time in milliseconds is added so that each navigation builds
                        // a distinct param string.
                        param2.put("time",""+new Date().getTime());
                        ma.switchFragment(MainBaseActivity.ADD_SYS_FRAGMENT,param2.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);
                    }else{
                        ActionUtils.gotoLogin(getActivity(),MainBaseActivity.SHF_FRAGMENT);
                    }
                }else{
                    MainBaseActivity ma = (MainBaseActivity)getActivity();
                    JSONObject param2 = new JSONObject();
                    param2.put("from",MainBaseActivity.SHF_FRAGMENT);
                    // The search screen always receives SHF_BASE_CLASS_SHF as baseClass, even
                    // though this branch runs only when APP_CURRENT differs from it.
                    param2.put("baseClass",AppUtils.SHF_BASE_CLASS_SHF);
                    param2.put("time",""+new Date().getTime());
                    ma.switchFragment(MainBaseActivity.SEARCH_FRAGMENT,param2.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);
                }
            }
        });

        View shf_fragment_bottom_action_home_v = view.findViewById(R.id.shf_fragment_bottom_action_home_v);
        shf_fragment_bottom_action_home_iv = view.findViewById(R.id.shf_fragment_bottom_action_home_iv);
        View shf_fragment_bottom_action_ds_v = view.findViewById(R.id.shf_fragment_bottom_action_ds_v);
        View shf_fragment_bottom_action_sc_v = view.findViewById(R.id.shf_fragment_bottom_action_sc_v);
        View shf_fragment_bottom_action_my_v = view.findViewById(R.id.shf_fragment_bottom_action_my_v);
        // The home action stays on this screen and refreshes the current page instead of
        // navigating away.
        shf_fragment_bottom_action_home_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fresh();
            }
        });

        // Unlike the sc and my actions, this one opens its target without checking the login.
        shf_fragment_bottom_action_ds_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainBaseActivity ma = (MainBaseActivity)getActivity();
                JSONObject param2 = new JSONObject();
                param2.put("from",MainBaseActivity.SHF_FRAGMENT);
                param2.put("time",""+new Date().getTime());
                ma.switchFragment(MainBaseActivity.DS_FRAGMENT,param2.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);
            }
        });

        shf_fragment_bottom_action_sc_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(getActivity());
                if(uid!=null&&!"".equalsIgnoreCase(uid)){
                    MainBaseActivity ma = (MainBaseActivity)getActivity();
                    JSONObject param2 = new JSONObject();
                    param2.put("from",MainBaseActivity.SHF_FRAGMENT);
                    param2.put("time",""+new Date().getTime());
                    ma.switchFragment(MainBaseActivity.SC_FRAGMENT,param2.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);
                }else{
                    ActionUtils.gotoLogin(getActivity(),MainBaseActivity.SHF_FRAGMENT);
                }
            }
        });

        shf_fragment_bottom_action_my_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(getActivity());
                if(uid!=null&&!"".equalsIgnoreCase(uid)){
                    MainBaseActivity ma = (MainBaseActivity)getActivity();
                    JSONObject param2 = new JSONObject();
                    param2.put("from",MainBaseActivity.SHF_FRAGMENT);
                    param2.put("time",""+new Date().getTime());
                    // The profile screen receives the logged-in uid as userId.
                    param2.put("userId",uid);
                    ma.switchFragment(MainBaseActivity.MY_FRAGMENT,param2.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);
                }else{
                    ActionUtils.gotoLogin(getActivity(),MainBaseActivity.SHF_FRAGMENT);
                }
            }
        });
    }
    /**
     * Implementations must attach the pages to vp and fill tl; fresh() relies on mFragments
     * holding the page for each pager position.
     */
    public abstract void initTabs(TabLayout tl,ViewPager vp);
    /**
     * Called once, after the tab listener is attached.
     */
    public abstract void setSelected(TabLayout tl);
    /**
     * Refreshes the visible page, for example after a swipe to the third tab mCurrentPos is 2 and
     * mFragments.get(2) is refreshed; a null entry is skipped with no animation.
     */
    public void fresh(){
        ShfTabBaseFragment stbf = mFragments.get(mCurrentPos);
        if (stbf != null) {
            stbf.fresh(new HomeFreshListener() {
                @Override
                public void afterFresh() {
                    shf_fragment_bottom_action_home_iv.clearAnimation();
                }
            });
            // The icon starts spinning after fresh() is called and stops only when the page calls
            // afterFresh.
            RotateUtils.setAnimate(shf_fragment_bottom_action_home_iv);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            for(Fragment f:mFragments){
                ft.remove(f);
            }
            ft.commit();
        }catch(Exception e){

        }
    }
    /**
     * This listener is public so pages can open sheets; each handle is built on first use, bound
     * to the bottom sheet, and kept, so later opens only call initCommentView or initShareView.
     */
    public BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {
        @Override
        public void openComment(Integer itemId,String itemClass) {
            if(mMyCommentHandle==null){
                MainBaseActivity ma = (MainBaseActivity)getActivity();
                mMyCommentHandle = new MyCommentHandle(shf_fragment_bottomsheet,getActivity(),MainBaseActivity.SHF_FRAGMENT);
            }
            mMyCommentHandle.initCommentView(itemId,itemClass);
        }

        @Override
        public void openShare(ObjBasePojo osp) {
            if(mMyShareHandle==null){
                MainBaseActivity ma = (MainBaseActivity)getActivity();
                mMyShareHandle = new MyShareHandle(shf_fragment_bottomsheet,getActivity(),MainBaseActivity.SHF_FRAGMENT);
            }
            mMyShareHandle.initShareView(osp);
        }
    };
}
