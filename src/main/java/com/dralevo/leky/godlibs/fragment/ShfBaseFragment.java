/*
 * Hosts a tabbed page whose tabs and pages are set up by subclasses through initTabs and
 * setSelected. Each page maps to an entry in mFragments, and mCurrentPos records the selected page
 * for the refresh actions. A refresh calls fresh on the current ShfTabBaseFragment and spins an
 * icon until that tab calls back afterFresh. AppUtils.APP_CURRENT decides whether the bottom bar
 * and post icon show, or the search and refresh icons instead. It also decides what the header's
 * right-hand view does when tapped. Comment and share panels are created lazily in the bottom
 * sheet through mBottomSheetOpenListener. onDestroy removes the tab fragments in one transaction.
 */
package com.dralevo.leky.godlibs.fragment;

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
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.listener.BottomSheetOpenListener;
import com.dralevo.leky.godlibs.listener.HomeFreshListener;
import com.dralevo.leky.godlibs.listener.MyOnTabSelectedListener;
import com.dralevo.leky.godlibs.pojo.ObjBasePojo;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.RotateUtils;
import com.dralevo.leky.godlibs.widget.MyCommentHandle;
import com.dralevo.leky.godlibs.widget.MyShareHandle;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class ShfBaseFragment extends BackHandleFragment {


    private TabLayout shf_fragment_tablayout;
    /**
     * Seven fixed tab titles, public so subclasses can read them.
     */
    public String[] mTitles = new String[]{"关注", "神回复", "趣图", "笑话", "灯谜", "绕口令", "急转弯"};
    /**
     * Filled by subclasses. The refresh paths look it up by mCurrentPos, so it needs an entry for
     * every page position in pager order; a missing position makes get throw
     * IndexOutOfBoundsException.
     */
    public List<ShfTabBaseFragment> mFragments = new ArrayList<>();
    /**
     * Created on the first openComment call and reused afterwards; mMyShareHandle below follows
     * the same rule for openShare.
     */
    public MyCommentHandle mMyCommentHandle;
    public MyShareHandle mMyShareHandle;
    /**
     * Starts at page 0 and changes only through onPageSelected.
     */
    private int mCurrentPos = 0;
    private ViewPager shf_fragment_vp;
    public BottomSheetLayout shf_fragment_bottomsheet;
    private View shf_fragment_refresh_iv;
    private ImageView shf_fragment_bottom_action_home_iv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shf, container, false);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            // A blank or whitespace-only param is skipped before parsing; without arguments
            // mParamJson is set to null.
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject paramjson = JSONObject.parseObject(mParamJson);

            }
        } else {
            mParamJson = null;
        }


        initView(view);
        return view;
    }

    private void initView(View view) {
        shf_fragment_bottomsheet = (BottomSheetLayout) view.findViewById(R.id.shf_fragment_bottomsheet);
        shf_fragment_tablayout = view.findViewById(R.id.shf_fragment_tablayout);
        shf_fragment_vp = (ViewPager) view.findViewById(R.id.shf_fragment_vp);
        // This listener is registered before initTabs and setSelected run, so a page change they
        // make is already recorded in mCurrentPos.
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
        // Subclass hook; the tabs must exist when it returns, because the next lines read the
        // selected tab.
        initTabs(shf_fragment_tablayout, shf_fragment_vp);

        MyOnTabSelectedListener myOnTabSelectedListener = new MyOnTabSelectedListener(getActivity());
        // The tab selected at this point is styled directly, because the listener reacts only to
        // selection changes after it is added.
        myOnTabSelectedListener.updateTabTextView(shf_fragment_tablayout.getTabAt(shf_fragment_tablayout.getSelectedTabPosition()), true);
        shf_fragment_tablayout.addOnTabSelectedListener(myOnTabSelectedListener);
        // setSelected runs after the listener is attached, so any selection it makes gets the same
        // text styling.
        setSelected(shf_fragment_tablayout);


        View shf_fragment_bottom_container = view.findViewById(R.id.shf_fragment_bottom_container);
        View shf_fragment_head_right_v = view.findViewById(R.id.shf_fragment_head_right_v);
        View shf_fragment_head_right_post_iv = view.findViewById(R.id.shf_fragment_head_right_post_iv);
        View shf_fragment_head_right_search_iv = view.findViewById(R.id.shf_fragment_head_right_search_iv);
        shf_fragment_refresh_iv = view.findViewById(R.id.shf_fragment_refresh_iv);
        // A case-insensitive match with SHF_BASE_CLASS_SHF shows the bottom bar and post icon and
        // hides search and refresh; any other value does the reverse. The home icon and the
        // refresh icon are therefore never shown together.
        if (AppUtils.APP_CURRENT.equalsIgnoreCase(AppUtils.SHF_BASE_CLASS_SHF)) {
            shf_fragment_bottom_container.setVisibility(View.VISIBLE);
            shf_fragment_head_right_post_iv.setVisibility(View.VISIBLE);
            shf_fragment_head_right_search_iv.setVisibility(View.GONE);
            shf_fragment_refresh_iv.setVisibility(View.GONE);
        } else {
            shf_fragment_bottom_container.setVisibility(View.GONE);
            shf_fragment_head_right_post_iv.setVisibility(View.GONE);
            shf_fragment_head_right_search_iv.setVisibility(View.VISIBLE);
            shf_fragment_refresh_iv.setVisibility(View.VISIBLE);
        }
        // Uses the same mode test. Other modes open SEARCH_FRAGMENT with baseClass set to
        // SHF_BASE_CLASS_SHF; the SHF mode opens ADD_SYS_FRAGMENT, but only for a signed-in user.
        shf_fragment_head_right_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.APP_CURRENT.equalsIgnoreCase(AppUtils.SHF_BASE_CLASS_SHF)) {
                    MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                    JSONObject paramjson = new JSONObject();
                    paramjson.put("from", MainBaseActivity.SHF_FRAGMENT);
                    paramjson.put("baseClass", AppUtils.SHF_BASE_CLASS_SHF);
                    paramjson.put("time", "" + (new Date()).getTime());
                    mainActivity.switchFragment(MainBaseActivity.SEARCH_FRAGMENT, paramjson.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                } else {
                    //神回复
                    String userId = DataUtils.getUid(getActivity());
                    // A null or empty uid sends the user to login with SHF_FRAGMENT as the origin
                    // and returns without navigating. The sc and my buttons below use the same
                    // check.
                    if (userId == null || "".equalsIgnoreCase(userId)) {
                        ActionUtils.gotoLogin(getActivity(), MainBaseActivity.SHF_FRAGMENT);
                        return;
                    }

                    MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                    JSONObject paramjson = new JSONObject();
                    paramjson.put("from", MainBaseActivity.SHF_FRAGMENT);
                    paramjson.put("time", "" + (new Date()).getTime());
                    mainActivity.switchFragment(MainBaseActivity.ADD_SYS_FRAGMENT, paramjson.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
            }
        });

        View shf_fragment_bottom_action_home_v = view.findViewById(R.id.shf_fragment_bottom_action_home_v);
        shf_fragment_bottom_action_home_iv = view.findViewById(R.id.shf_fragment_bottom_action_home_iv);
        View shf_fragment_bottom_action_ds_v = view.findViewById(R.id.shf_fragment_bottom_action_ds_v);
        View shf_fragment_bottom_action_sc_v = view.findViewById(R.id.shf_fragment_bottom_action_sc_v);
        View shf_fragment_bottom_action_my_v = view.findViewById(R.id.shf_fragment_bottom_action_my_v);

        shf_fragment_bottom_action_home_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home button refreshes the current tab through fresh(), which spins the home
                // icon.
                fresh();
            }
        });

        // No login check here, unlike the sc and my buttons.
        shf_fragment_bottom_action_ds_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                JSONObject paramjson = new JSONObject();
                paramjson.put("from", MainBaseActivity.SHF_FRAGMENT);
                paramjson.put("time", "" + (new Date()).getTime());
                mainActivity.switchFragment(MainBaseActivity.DS_FRAGMENT, paramjson.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        shf_fragment_bottom_action_sc_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = DataUtils.getUid(getActivity());
                if (userId == null || "".equalsIgnoreCase(userId)) {
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.SHF_FRAGMENT);
                    return;
                }
                MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                JSONObject paramjson = new JSONObject();
                paramjson.put("from", MainBaseActivity.SHF_FRAGMENT);
                paramjson.put("time", "" + (new Date()).getTime());
                mainActivity.switchFragment(MainBaseActivity.SC_FRAGMENT, paramjson.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        shf_fragment_bottom_action_my_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = DataUtils.getUid(getActivity());
                if (userId == null || "".equalsIgnoreCase(userId)) {
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.SHF_FRAGMENT);
                    return;
                }

                MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                JSONObject paramjson = new JSONObject();
                paramjson.put("from", MainBaseActivity.SHF_FRAGMENT);
                paramjson.put("time", "" + (new Date()).getTime());
                // Only the my button passes the signed-in uid on as "userId".
                paramjson.put("userId", userId);
                mainActivity.switchFragment(MainBaseActivity.MY_FRAGMENT, paramjson.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

        // Same flow as fresh(), but it spins and stops the header refresh icon instead of the home
        // icon.
        shf_fragment_refresh_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShfTabBaseFragment shfTabBaseFragment = mFragments.get(mCurrentPos);
                // The null check covers a null entry in the list, not a position the list lacks.
                if (shfTabBaseFragment != null) {
                    shfTabBaseFragment.fresh(new HomeFreshListener() {
                        @Override
                        public void afterFresh() {
                            shf_fragment_refresh_iv.clearAnimation();
                        }
                    });
                    // The spin starts after fresh is called and stops only when the tab calls
                    // afterFresh. A clear that happened inside the fresh call itself would run
                    // before this start.
                    RotateUtils.setAnimate(shf_fragment_refresh_iv);
                }

            }
        });
    }

    /**
     * Public, so it can be called from outside as well as by the home button; afterFresh stops the
     * home icon's animation.
     */
    public void fresh() {
        ShfTabBaseFragment shfTabBaseFragment = mFragments.get(mCurrentPos);
        if (shfTabBaseFragment != null) {
            shfTabBaseFragment.fresh(new HomeFreshListener() {
                @Override
                public void afterFresh() {
                    shf_fragment_bottom_action_home_iv.clearAnimation();
                }
            });
            RotateUtils.setAnimate(shf_fragment_bottom_action_home_iv);
        }

    }

    /**
     * Subclass hook that must create the tabs, attach the pager and fill mFragments in page order.
     */
    public abstract void initTabs(TabLayout tabLayout, ViewPager viewPager);

    /**
     * Subclass hook that chooses the initially selected tab once the listeners are in place.
     */
    public abstract void setSelected(TabLayout tabLayout);

    /**
     * Public so tab pages can be given it; both panels open inside shf_fragment_bottomsheet and
     * are tagged with SHF_FRAGMENT.
     */
    public BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {
        @Override
        public void openComment(Integer id, String type) {
            if (mMyCommentHandle == null) {
                MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                mMyCommentHandle = new MyCommentHandle(shf_fragment_bottomsheet, getActivity(), MainBaseActivity.SHF_FRAGMENT);
            }
            // Repeat opens reuse the same handle and only reinitialise it with the new id and
            // type.
            mMyCommentHandle.initCommentView(id, type);
        }

        @Override
        public void openShare(ObjBasePojo objBasePojo) {
            if (mMyShareHandle == null) {
                MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                mMyShareHandle = new MyShareHandle(shf_fragment_bottomsheet, getActivity(), MainBaseActivity.SHF_FRAGMENT);
            }
            // As with comments, the share handle is reused and only reinitialised with the new
            // object.
            mMyShareHandle.initShareView(objBasePojo);
        }

    };


    @Override
    public void onDestroy() {
        // After super, every tab fragment is removed in one transaction. Any exception is
        // swallowed, such as a null fragment manager or an IllegalStateException from committing
        // after state was saved.
        super.onDestroy();
        try {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment f : mFragments) {
                transaction.remove(f);
            }
            transaction.commit();
        } catch (Exception e) {

        }

    }
}
