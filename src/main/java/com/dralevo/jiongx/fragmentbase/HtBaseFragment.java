/*
 * Builds a topic page: it reads a topic id from the "param" JSON argument, inflates the layout,
 * lets a subclass set up the post tabs and pager, and then sends two POST requests with that id,
 * one for topic detail and one for the pinned top items. Both replies come back on mHandler on the
 * main thread and are told apart by message code. The detail reply fills mHtInfoPojo and the
 * header through initHtInfo. The top reply fills mHtTopPojos, which backs the upper pager and its
 * dot indicator. The join and add buttons both depend on mHtInfoPojo, so they only act once the
 * detail reply has arrived.
 */
package com.dralevo.jiongx.fragmentbase;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.HtTopListAdapter;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.HtParse;
import com.dralevo.jiongx.pojo.HtInfoPojo;
import com.dralevo.jiongx.pojo.HtTopPojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.widget.MyCircleNavigator;
import com.dralevo.jiongx.widget.ScaleTransitionPagerTitleView;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 话题页
 */
public abstract class HtBaseFragment extends BackHandleFragment {

    private TextView ht_fragment_scroll_head_descr_tv, ht_fragment_scroll_head_tz_cnt_tv, ht_fragment_scroll_head_add_cnt_tv;
    private TextView ht_fragment_head_gz_jion_tv, ht_fragment_head_title_tv, ht_fragment_scroll_head_title_tv;
    private MagicIndicator ht_fragment_tablayout;
    private ViewPager ht_fragment_vp;
    private ViewPager ht_fragment_top_vp;
    /**
     * Public so subclasses can reach the add button; its click listener goes through
     * setAddOnclickListener.
     */
    public View ht_fragment_head_gz_add_iv;

    private MyCircleNavigator mScaleCircleNavigator;

    private MagicIndicator ht_fragment_top_indicator;
    private HtTopListAdapter mHtTopListAdapter;

    /**
     * Topic id sent as "htid" in both requests; it stays 0 when there is no non-blank "param"
     * argument.
     */
    public Integer mId = 0;
    public BottomSheetLayout ht_fragment_bottomsheet;         //底部菜单

    /**
     * Null until a non-empty detail reply is parsed in the 1285 case; initHtInfo and the add
     * button's listener both check it first.
     */
    private HtInfoPojo mHtInfoPojo;

    /**
     * Backing list of the top pager; it starts empty and is only filled by the 1283 reply.
     */
    private List<HtTopPojo> mHtTopPojos = new ArrayList<>();

    /**
     * Read by the tab navigator's getCount and getTitleView, and public, so a subclass may replace
     * it inside initTabs, which runs before the navigator is built.
     */
    public String[] mTitles = new String[]{"最新", "热门"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ht, container, false);

        // Only a non-blank "param" string is parsed for "id"; a missing or blank one leaves mId at
        // 0, so the requests ask for topic "0".
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject o = JSONObject.parseObject(mParamJson);
                mId = o.getInteger("id");
            }
        }else{
            mParamJson = null;
        }
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.ht_fragment_head_back_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });

        ht_fragment_scroll_head_descr_tv = rootView.findViewById(R.id.ht_fragment_scroll_head_descr_tv);
        ht_fragment_scroll_head_tz_cnt_tv = rootView.findViewById(R.id.ht_fragment_scroll_head_tz_cnt_tv);
        ht_fragment_scroll_head_add_cnt_tv = rootView.findViewById(R.id.ht_fragment_scroll_head_add_cnt_tv);
        ht_fragment_bottomsheet = rootView.findViewById(R.id.ht_fragment_bottomsheet);

        ht_fragment_head_gz_jion_tv = rootView.findViewById(R.id.ht_fragment_head_gz_jion_tv);
        ht_fragment_head_title_tv = rootView.findViewById(R.id.ht_fragment_head_title_tv);
        ht_fragment_scroll_head_title_tv = rootView.findViewById(R.id.ht_fragment_scroll_head_title_tv);

        //初始化tabs，各子类自行实现
        ht_fragment_tablayout = rootView.findViewById(R.id.ht_fragment_tablayout);
        ht_fragment_vp = rootView.findViewById(R.id.ht_fragment_vp);
        // Runs before the CommonNavigator below is created and bound, so whatever the subclass
        // puts on the pager and in mTitles is already in place when the tab titles are built.
        initTabs(ht_fragment_tablayout, ht_fragment_vp);

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null mTitles gives zero tabs instead of failing; otherwise there is one title
                // view per entry.
                return mTitles == null ? 0 : mTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitles[index]);
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey_999999));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title pages the post pager to that index; the indicator then
                        // follows through the bind below.
                        ht_fragment_vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY gives the underline the fixed 16dp width set next, not the title's
                // width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                return indicator;
            }
        });
        ht_fragment_tablayout.setNavigator(commonNavigator);

        // Forwards the pager's scroll and page-change events to the tab indicator, so the title
        // scaling and the underline track swipes as well as taps.
        ViewPagerHelper.bind(ht_fragment_tablayout, ht_fragment_vp);

        //获取详情
        Map<String, String> url_params = new HashMap<>();
        // The id is sent as text, so an id of 0 becomes "0".
        url_params.put("htid", "" + mId);
        url_params.put("userid", DataUtils.getUid(getActivity()));
        Weburl weburl = new Weburl();
        // mHandler has a case only for 1285 of the two codes passed here; a message with 1284
        // matches no case and is ignored, leaving the header with its layout defaults.
        weburl.AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_ht_info.php", url_params, 1285, 1284, mHandler);

        // Must be looked up before setAddOnclickListener, which calls setOnClickListener on this
        // view.
        ht_fragment_head_gz_add_iv = rootView.findViewById(R.id.ht_fragment_head_gz_add_iv);
        setAddOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mHtInfoPojo is null until the detail reply arrives, so a tap before then does
                // nothing.
                if (mHtInfoPojo == null) return;
                MainBaseActivity topActivity = ((MainBaseActivity) getActivity());
                JSONObject param = new JSONObject();
                // Example payload: {"from": HT_FRAGMENT, "htId": topic id, "time": current millis
                // as text}, sent to the add screen.
                param.put("from", MainBaseActivity.HT_FRAGMENT);
                param.put("htId", mHtInfoPojo.getId());
                param.put("time", "" + new Date().getTime());
                topActivity.switchFragment(MainBaseActivity.ADD_SYS_FRAGMENT, param.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });


        ht_fragment_top_vp = rootView.findViewById(R.id.ht_fragment_top_vp);
        ht_fragment_top_indicator = rootView.findViewById(R.id.ht_fragment_top_indicator);
        // The adapter gets mHtTopPojos itself, which the 1283 case later fills, plus the top
        // pager.
        mHtTopListAdapter = new HtTopListAdapter(getActivity(), mHtTopPojos, MainBaseActivity.HT_FRAGMENT, ht_fragment_top_vp);
        ht_fragment_top_vp.setAdapter(mHtTopListAdapter);

        mScaleCircleNavigator = new MyCircleNavigator(getActivity());
        // Two dots until the top reply resets the count to the real number of items.
        mScaleCircleNavigator.setCircleCount(2);
        mScaleCircleNavigator.setSelectColor(ContextCompat.getColor(getActivity(), R.color.navigation_selected));
        mScaleCircleNavigator.setUnSelectColor(ContextCompat.getColor(getActivity(), R.color.navigation_unselect));

        ht_fragment_top_indicator.setNavigator(mScaleCircleNavigator);
        ViewPagerHelper.bind(ht_fragment_top_indicator, ht_fragment_top_vp);
        Map<String, String> params = new HashMap<>();
        params.put("htid", "" + mId);
        weburl = new Weburl();
        // Only 1283 has a case in mHandler; a 1282 message is ignored, and the top pager keeps
        // whatever the layout shows.
        weburl.AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_ht_top.php", params, 1283, 1282, mHandler);

    }

    /**
     * A subclass can override the default add behaviour by calling this; it dereferences
     * ht_fragment_head_gz_add_iv, so it only works once initView has found that view.
     */
    public void setAddOnclickListener(View.OnClickListener l) {
        ht_fragment_head_gz_add_iv.setOnClickListener(l);
    }

    /**
     * 子类去实现初始化tabs，以及viewpager的初始化
     */
    public abstract void initTabs(MagicIndicator tabLayout, ViewPager vp);

    /**
     * Fills the header from mHtInfoPojo. A getHasJion of 0 means not joined and shows "加入"; any
     * other value counts as joined and shows "已加入".
     */
    private void initHtInfo() {
        if (mHtInfoPojo == null) return;
        ht_fragment_scroll_head_descr_tv.setText(mHtInfoPojo.getDescr());
        // Counts are joined directly to their labels, e.g. getTzCnt 12 shows "12帖子" and getJionCnt
        // 5 shows "5人参与".
        ht_fragment_scroll_head_tz_cnt_tv.setText(mHtInfoPojo.getTzCnt() + "帖子");
        ht_fragment_scroll_head_add_cnt_tv.setText(mHtInfoPojo.getJionCnt() + "人参与");
        // The title is wrapped in hashes in both the fixed and the scrolling header, e.g. "abc"
        // becomes "#abc#".
        ht_fragment_head_title_tv.setText("#" + mHtInfoPojo.getTitle() + "#");
        ht_fragment_scroll_head_title_tv.setText("#" + mHtInfoPojo.getTitle() + "#");

        if (mHtInfoPojo.getHasJion() == 0) {
            //增加
            ht_fragment_head_gz_jion_tv.setText("加入");
            ht_fragment_head_gz_jion_tv.setBackgroundResource(R.drawable.shape_buttom_ht_jion);
            ht_fragment_head_gz_jion_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
        } else {
            //取消
            ht_fragment_head_gz_jion_tv.setText("已加入");
            ht_fragment_head_gz_jion_tv.setBackgroundResource(R.drawable.shape_button_ht_jion_y);
            ht_fragment_head_gz_jion_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey_cacaca));
        }
        ht_fragment_head_gz_jion_tv.setVisibility(View.VISIBLE);
        // The join listener is attached only here, so the button does nothing until the detail
        // reply arrives.
        ht_fragment_head_gz_jion_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(getActivity());
                // A missing or empty uid sends the user to login and leaves the join state
                // unchanged.
                if (uid == null || uid.equalsIgnoreCase("")) {
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.HT_FRAGMENT);
                    return;
                }
                if (mHtInfoPojo.getHasJion() == 0) {
                    // The local state and the button are flipped before the server call; 2 marks
                    // joined, and the 0 test above counts any nonzero value as joined, so a second
                    // tap goes to the else branch.
                    mHtInfoPojo.setHasJion(2);
                    ht_fragment_head_gz_jion_tv.setText("已加入");
                    ht_fragment_head_gz_jion_tv.setBackgroundResource(R.drawable.shape_button_ht_jion_y);
                    ht_fragment_head_gz_jion_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey_cacaca));
                    ActionUtils.addJionHt(mHtInfoPojo.getId(), getActivity());
                } else {
                    mHtInfoPojo.setHasJion(0);
                    ht_fragment_head_gz_jion_tv.setText("加入");
                    ht_fragment_head_gz_jion_tv.setBackgroundResource(R.drawable.shape_buttom_ht_jion);
                    ht_fragment_head_gz_jion_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                    ActionUtils.deleteJionHt(mHtInfoPojo.getId(), getActivity());
                }
            }
        });
    }

    /**
     * Created with the main looper when the fragment is constructed, so it exists before initView
     * sends requests and its cases can update views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            try {
                switch (msg.what) {
                    case 1285:
                        try {
                            String info = (String) msg.obj;
                            List<HtInfoPojo> pojos = HtParse.parseHtInfo(info);
                            // A null or empty parse result clears mHtInfoPojo and returns without
                            // touching the header, so the join button stays unwired.
                            if (pojos == null || pojos.size() <= 0) {
                                mHtInfoPojo = null;
                                return;
                            }
                            mHtInfoPojo = pojos.get(0);
                            initHtInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1283:
                        try {
                            String htTops = (String) msg.obj;
                            List<HtTopPojo> pojos = HtParse.parseHtTop(htTops);
                            // Zero items hide both the pager and the dots.
                            if (pojos.size() <= 0) {
                                ht_fragment_top_vp.setVisibility(View.GONE);
                                ht_fragment_top_indicator.setVisibility(View.GONE);
                            } else {
                                ht_fragment_top_vp.setVisibility(View.VISIBLE);
                                ht_fragment_top_indicator.setVisibility(View.VISIBLE);
                            }

                            // One item hides the dots again while the pager stays visible. Two or
                            // more leave both visible: size 0 gives both hidden, size 1 gives
                            // pager only, size 3 gives pager plus three dots.
                            if (pojos.size() == 1) {
                                ht_fragment_top_indicator.setVisibility(View.GONE);
                            } else {
                                ht_fragment_top_indicator.setVisibility(View.VISIBLE);
                            }
                            // Keeps the dot count equal to the number of items shown by the
                            // adapter.
                            mScaleCircleNavigator.setCircleCount(pojos.size());
                            // Appends to the list the adapter was built with, then notifies the
                            // adapter and the navigator so both redraw at the new size.
                            mHtTopPojos.addAll(pojos);
                            mHtTopListAdapter.notifyDataSetChanged();
                            mScaleCircleNavigator.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
