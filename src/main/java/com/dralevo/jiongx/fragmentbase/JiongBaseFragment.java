/*
 * Hosts a tabbed feed screen: a MagicIndicator tab strip bound to a ViewPager whose pages come
 * from the subclass's initTabs, plus a header button and a bottom bar that open other screens
 * through the host MainBaseActivity. initView builds everything once from onCreateView. The page
 * listener records the selected index in mCurrentPos, which fresh later uses to pick the page to
 * reload and to run a spinner on the home icon until that page reports back. Screens that need an
 * account first read the uid and send the user to login when it is null or empty.
 */
package com.dralevo.jiongx.fragmentbase;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.listener.HomeFreshListener;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.RotateUtils;
import com.dralevo.jiongx.widget.ScaleTransitionPagerTitleView;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public abstract class JiongBaseFragment extends BackHandleFragment {

    /**
     * Public because it is both the parent used to inflate the type-selection sheet and the view
     * that shows and dismisses it, so child code may reach it too.
     */
    public BottomSheetLayout jiong_fragment_bottomsheet;
    //tab栏
    private MagicIndicator jiong_fragment_tablayout;
    //tab内容区域
    private ViewPager jiong_fragment_vp;
    //fragment列表
    public List<JiongTabBaseFragment> mFragments = new ArrayList<JiongTabBaseFragment>();
    //标题列表
    public String[] mTitles = {"最新", "囧图", "笑话", "精华"};

    /**
     * Index of the page on screen, written only by onPageSelected and read by fresh; it starts at
     * 0 to match the ViewPager's first page before any swipe.
     */
    private int mCurrentPos = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_jiong, container, false);
        // The "param" argument string is kept when arguments exist; with no arguments it is reset
        // to null so an older value is not reused.
        if (null != getArguments()) {
            mParamJson = getArguments().getString("param");
            if (null != mParamJson && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject.parseObject(mParamJson);
            }

        } else {
            mParamJson = null;
        }

        // initView needs the inflated tree, so it runs before the view is returned to the
        // framework.
        initView(view);
        return view;
    }

    /**
     * 初始化界面
     */
    private void initView(View view) {
        //tab栏
        jiong_fragment_bottomsheet = (BottomSheetLayout) view.findViewById(R.id.jiong_fragment_bottomsheet);
        jiong_fragment_tablayout = (MagicIndicator) view.findViewById(R.id.jiong_fragment_tablayout);
        //tab内容区域
        jiong_fragment_vp = (ViewPager) view.findViewById(R.id.jiong_fragment_vp);

        // Only selection matters here; scroll callbacks are left empty because the indicator gets
        // its scroll updates from ViewPagerHelper.bind below.
        jiong_fragment_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: tapping the third tab calls setCurrentItem(2), this sets mCurrentPos to
                // 2, and the home button then refreshes mFragments.get(2).
                JiongBaseFragment.this.mCurrentPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //初始化tabs
        this.initTabs(jiong_fragment_tablayout, jiong_fragment_vp);
        // initTabs has already run at this point, so whatever it put into mFragments is what
        // getCount reports when the navigator asks for tabs.
        final CommonNavigator commonNavigator = new CommonNavigator(this.getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            //返回整个viewpager的数量
            @Override
            public int getCount() {
                // The tab count follows mFragments, not mTitles, so mTitles must have at least as
                // many entries as there are fragments for getTitleView to find a title at each
                // index.
                return mFragments == null ? 0 : mFragments.size();
            }

            //根据index获取相应位置的tab标题项
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // A new title view is made per index; the scaling subclass is used so the selected
                // title grows while the normal and selected colors below fade between grey and
                // black.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                //设置tab标题
                simplePagerTitleView.setText(mTitles[index]);
                //tab标题字体大小
                simplePagerTitleView.setTextSize(19);
                //tab标题字体颜色（未选中）
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(JiongBaseFragment.this.getActivity(), R.color.colorPrimaryFontGrey_999999));
                //tab标题字体颜色（选中）
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(JiongBaseFragment.this.getActivity(), R.color.colorPrimaryFontBlack));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title only moves the pager; the page listener then updates
                        // mCurrentPos, so both tap and swipe go through one path.
                        jiong_fragment_vp.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }

            //指示器
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the indicator use the fixed 16dp width set below instead of
                // stretching to the title width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 4));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 16));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 3));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // A single color is passed, so the line stays the same color on every tab.
                linePagerIndicator.setColors(ContextCompat.getColor(JiongBaseFragment.this.getActivity(), R.color.colorPrimaryFontYellow));
                return linePagerIndicator;
            }
        });
        // The navigator must be set on the indicator before binding, as bind drives the navigator
        // already attached.
        jiong_fragment_tablayout.setNavigator(commonNavigator);

        // Links the pager's scroll and selection events to the indicator so the line moves with
        // swipes.
        ViewPagerHelper.bind(jiong_fragment_tablayout, jiong_fragment_vp);

        //底栏和头部右侧的按钮处理
        View bottomView = view.findViewById(R.id.jiong_fragment_bottom_container);
        // The header's clickable area is one view for both roles; which icon shows inside it
        // decides whether a click posts or searches, using the same AppUtils check as the click
        // handler.
        View rightPostView = view.findViewById(R.id.jiong_fragment_head_right_v);
        View rightIconPostView = view.findViewById(R.id.jiong_fragment_head_right_post_iv);
        View rightIconSearchView = view.findViewById(R.id.jiong_fragment_head_right_search_iv);

        //当前应用为囧图时显示底栏和发布按钮
        if (AppUtils.APP_CURRENT.equalsIgnoreCase(AppUtils.JIONG_BASE_CLASS_JIONG)) {
            bottomView.setVisibility(View.VISIBLE);
            rightIconPostView.setVisibility(View.VISIBLE);
            rightIconSearchView.setVisibility(View.GONE);
        } else {
            //隐藏底栏
            bottomView.setVisibility(View.GONE);
            //隐藏发布按钮，显示搜索按钮
            rightIconPostView.setVisibility(View.GONE);
            rightIconSearchView.setVisibility(View.VISIBLE);
        }

        // The branch repeats the visibility check above, so the visible icon and the action taken
        // always agree.
        rightPostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //非囧图应用时进入搜索
                if (!AppUtils.APP_CURRENT.equalsIgnoreCase(AppUtils.JIONG_BASE_CLASS_JIONG)) {
                    // The cast assumes the host activity is a MainBaseActivity; any other host
                    // throws ClassCastException on click.
                    MainBaseActivity mainBaseActivity = (MainBaseActivity) JiongBaseFragment.this.getActivity();
                    JSONObject jb = new JSONObject();
                    jb.put("from", MainBaseActivity.JIONG_FRAGMENT);
                    jb.put("baseClass", AppUtils.JIONG_BASE_CLASS_JIONG);
                    // "time" is the current epoch milliseconds as a string, so every payload built
                    // by a tap differs from the one before.
                    jb.put("time", "" + (new Date().getTime()));
                    mainBaseActivity.switchFragment(MainBaseActivity.SEARCH_FRAGMENT, jb.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                } else {
                    //判断登陆
                    String uid = DataUtils.getUid(JiongBaseFragment.this.getActivity());
                    if (null != uid && !"".equalsIgnoreCase(uid)) {
                        //自定义bottomsheet
                        View dg = LayoutInflater.from(JiongBaseFragment.this.getActivity()).inflate(R.layout.dialog_select_jiong_type, jiong_fragment_bottomsheet, false);
                        jiong_fragment_bottomsheet.showWithSheetView(dg);
                        // Listeners are set on a fresh view each time the sheet opens, so no
                        // handlers carry over between openings.
                        View pic_v = dg.findViewById(R.id.dg_select_jiong_pic_v);
                        View txt_v = dg.findViewById(R.id.dg_select_jiong_txt_v);
                        View jinju_v = dg.findViewById(R.id.dg_select_jiong_jinju_v);
                        View cancle_v = dg.findViewById(R.id.dg_select_jiong_cancle_v);
                        cancle_v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                jiong_fragment_bottomsheet.dismissSheet();
                            }
                        });
                        // The three post options send the same payload except for "currentBlock",
                        // which is JIONG here, GX for text and JINJU for the last; each dismisses
                        // the sheet after starting the switch.
                        pic_v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MainBaseActivity mainBaseActivity = (MainBaseActivity) JiongBaseFragment.this.getActivity();
                                JSONObject jb = new JSONObject();
                                jb.put("from", MainBaseActivity.JIONG_FRAGMENT);
                                jb.put("currentBlock", AppUtils.JIONG_BASE_CLASS_JIONG);
                                jb.put("time", "" + (new Date().getTime()));
                                mainBaseActivity.switchFragment(MainBaseActivity.ADD_SYS_FRAGMENT, jb.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                                jiong_fragment_bottomsheet.dismissSheet();
                            }
                        });
                        txt_v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MainBaseActivity mainBaseActivity = (MainBaseActivity) JiongBaseFragment.this.getActivity();
                                JSONObject jb = new JSONObject();
                                jb.put("from", MainBaseActivity.JIONG_FRAGMENT);
                                jb.put("currentBlock", AppUtils.JIONG_BASE_CLASS_GX);
                                jb.put("time", "" + (new Date().getTime()));
                                mainBaseActivity.switchFragment(MainBaseActivity.ADD_SYS_FRAGMENT, jb.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                                jiong_fragment_bottomsheet.dismissSheet();
                            }
                        });
                        jinju_v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MainBaseActivity mainBaseActivity = (MainBaseActivity) JiongBaseFragment.this.getActivity();
                                JSONObject jb = new JSONObject();
                                jb.put("from", MainBaseActivity.JIONG_FRAGMENT);
                                jb.put("currentBlock", AppUtils.JINJU_BASE_CLASS_JINJU);
                                jb.put("time", "" + (new Date().getTime()));
                                mainBaseActivity.switchFragment(MainBaseActivity.ADD_SYS_FRAGMENT, jb.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                                jiong_fragment_bottomsheet.dismissSheet();
                            }
                        });
                    } else {
                        // Without a usable uid no sheet is built; the login screen gets
                        // JIONG_FRAGMENT as its source.
                        ActionUtils.gotoLogin(JiongBaseFragment.this.getActivity(), MainBaseActivity.JIONG_FRAGMENT);
                    }
                }

            }
        });
        //底栏
        View home_action_v = view.findViewById(R.id.jiong_fragment_bottom_action_home_v);
        // This field is declared further down and must be set here before fresh can start or clear
        // its animation.
        jiong_fragment_bottom_action_home_iv = (ImageView) view.findViewById(R.id.jiong_fragment_bottom_action_home_iv);
        View ds_action_v = view.findViewById(R.id.jiong_fragment_bottom_action_ds_v);
        View sc_action_v = view.findViewById(R.id.jiong_fragment_bottom_action_sc_v);
        View my_action_v = view.findViewById(R.id.jiong_fragment_bottom_action_my_v);
        //刷新
        home_action_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home button does not navigate; it reloads the page currently shown.
                JiongBaseFragment.this.fresh();
            }
        });
        ds_action_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainBaseActivity mainBaseActivity = (MainBaseActivity) JiongBaseFragment.this.getActivity();
                JSONObject jb = new JSONObject();
                jb.put("from", MainBaseActivity.JIONG_FRAGMENT);
                jb.put("time", "" + (new Date().getTime()));
                // This screen opens without a login check, unlike the two buttons below.
                mainBaseActivity.switchFragment(MainBaseActivity.DS_FRAGMENT, jb.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        sc_action_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(JiongBaseFragment.this.getActivity());
                // Same login rule as the post button: a null or empty uid sends the user to login
                // instead.
                if (null != uid && !"".equalsIgnoreCase(uid)) {
                    MainBaseActivity mainBaseActivity = (MainBaseActivity) JiongBaseFragment.this.getActivity();
                    JSONObject jb = new JSONObject();
                    jb.put("from", MainBaseActivity.JIONG_FRAGMENT);
                    jb.put("time", "" + (new Date().getTime()));
                    mainBaseActivity.switchFragment(MainBaseActivity.SC_FRAGMENT, jb.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                } else {
                    ActionUtils.gotoLogin(JiongBaseFragment.this.getActivity(), MainBaseActivity.JIONG_FRAGMENT);
                }
            }
        });

        my_action_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(JiongBaseFragment.this.getActivity());
                if (null != uid && !"".equalsIgnoreCase(uid)) {
                    MainBaseActivity mainBaseActivity = (MainBaseActivity) JiongBaseFragment.this.getActivity();
                    JSONObject jb = new JSONObject();
                    jb.put("from", MainBaseActivity.JIONG_FRAGMENT);
                    jb.put("time", "" + (new Date().getTime()));
                    // The logged-in uid is passed on so the opened screen knows whose data to
                    // show.
                    jb.put("userId", uid);
                    mainBaseActivity.switchFragment(MainBaseActivity.MY_FRAGMENT, jb.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                } else {
                    ActionUtils.gotoLogin(JiongBaseFragment.this.getActivity(), MainBaseActivity.JIONG_FRAGMENT);
                }
            }
        });

    }

    /**
     * Called once from initView after the pager listener is attached and before the navigator
     * adapter is created; mFragments and the pager's pages are expected to be ready after it
     * returns.
     */
    abstract public void initTabs(MagicIndicator jiong_fragment_tablayout, ViewPager jiong_fragment_vp);

    /**
     * Home icon of the bottom bar, used as the spinner while a refresh runs.
     */
    private ImageView jiong_fragment_bottom_action_home_iv;

    /**
     * Calls fresh on the page at mCurrentPos, handing it a callback, and then starts the rotation
     * on the home icon; afterFresh clears the rotation when the page reports it has finished.
     */
    public void fresh() {
        // get throws if mCurrentPos is outside mFragments, so the list must hold the selected
        // page; the null check only covers a null entry.
        JiongTabBaseFragment fragment = mFragments.get(mCurrentPos);
        if (null != fragment) {
            fragment.fresh(new HomeFreshListener() {
                @Override
                public void afterFresh() {
                    jiong_fragment_bottom_action_home_iv.clearAnimation();
                }
            });
            // The spinner starts after the refresh request has been handed off, and stopping it is
            // left to the page's afterFresh call.
            RotateUtils.setAnimate(jiong_fragment_bottom_action_home_iv);
        }

    }

    /**
     * Child pages are removed from the fragment manager in one transaction so they do not stay
     * attached after this fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // commit only schedules the removals; any exception from getting the manager or
            // committing is caught and ignored so destruction continues.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            for (Fragment fragment : mFragments) {
                ft.remove(fragment);
            }
            ft.commit();
        } catch (Exception e) {

        }
    }
}
