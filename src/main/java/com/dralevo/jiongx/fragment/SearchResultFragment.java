/*
 * Shows results for one keyword. The keyword comes from the "keyword" field of the "param" JSON
 * argument and is shown again in the search field. It builds three SearchResultTabFragment tabs;
 * each gets the same keyword, a different base class constant, and the shared bottom sheet. A
 * MagicIndicator CommonNavigator labels the tabs from mTitles and is bound to the ViewPager. A new
 * search from this screen saves the keyword to history and asks the host activity to open another
 * result fragment, with "from" set to this fragment's constant. The keyword must be parsed before
 * initView, and the bottom sheet found before initTabs, because both are read while the tabs are
 * built.
 */
package com.dralevo.jiongx.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.MagicIndicatorPagerAdapter;
import com.dralevo.jiongx.db.DBManager_search_his;
import com.dralevo.jiongx.fragmentbase.BackHandleFragment;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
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

public class SearchResultFragment extends BackHandleFragment {

    private View search_result_fragment_head_search_v, search_result_fragment_head_back_v;
    private EditText search_result_fragment_head_search_et;

    /**
     * Public and handed to every tab fragment's constructor, so all three tabs share this one
     * bottom sheet.
     */
    public BottomSheetLayout search_result_fragment_bottomsheet;

    private MagicIndicator search_result_fragment_tablayout;
    private ViewPager search_result_fragment_vp;

    /**
     * Filled by initTabs. Its size sets the pager page count, the offscreen limit and the
     * navigator title count.
     */
    public List<SearchResultTabFragment> mFragments = new ArrayList<>();
    /**
     * Indexed by tab position in getTitleView, so entry 0 labels fragment_1, entry 1 labels
     * fragment_2 and entry 2 labels fragment_3. It must have at least as many entries as
     * mFragments.
     */
    public String[] mTitles = {"图片","文字","金句"};
    private String mKeyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        // A blank param leaves mKeyword null. fastjson getString also returns null when the
        // "keyword" key is absent.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                mKeyword = jsonObject.getString("keyword");
            }
        } else {
            mParamJson = null;
        }

        initView(view);

        return view;
    }

    /**
     * Appends three tabs in the order that matches mTitles. Each gets a "param" JSON with its own
     * baseClass constant and the shared mKeyword. It then attaches them to the pager through an
     * adapter backed by the child fragment manager.
     */
    public void initTabs(MagicIndicator mTabLayout, ViewPager mViewPager) {

        SearchResultTabFragment fragment_1 = new SearchResultTabFragment(search_result_fragment_bottomsheet);
        Bundle bundle_1 = new Bundle();
        JSONObject jsonObject_1 = new JSONObject();
        jsonObject_1.put("baseClass", AppUtils.JIONG_BASE_CLASS_JIONG);
        jsonObject_1.put("keyword", mKeyword);
        bundle_1.putString("param", jsonObject_1.toJSONString());
        fragment_1.setArguments(bundle_1);
        mFragments.add(fragment_1);

        SearchResultTabFragment fragment_2 = new SearchResultTabFragment(search_result_fragment_bottomsheet);
        Bundle bundle_2 = new Bundle();
        JSONObject jsonObject_2 = new JSONObject();
        jsonObject_2.put("baseClass", AppUtils.JIONG_BASE_CLASS_GX);
        jsonObject_2.put("keyword", mKeyword);
        bundle_2.putString("param", jsonObject_2.toJSONString());
        fragment_2.setArguments(bundle_2);
        mFragments.add(fragment_2);

        SearchResultTabFragment fragment_3 = new SearchResultTabFragment(search_result_fragment_bottomsheet);
        Bundle bundle_3 = new Bundle();
        JSONObject jsonObject_3 = new JSONObject();
        jsonObject_3.put("baseClass", AppUtils.JINJU_BASE_CLASS_JINJU);
        jsonObject_3.put("keyword", mKeyword);
        bundle_3.putString("param", jsonObject_3.toJSONString());
        fragment_3.setArguments(bundle_3);
        mFragments.add(fragment_3);

        // The child fragment manager is used, so each instance of this fragment keeps its own tabs.
        mViewPager.setAdapter(new MagicIndicatorPagerAdapter(getChildFragmentManager(), mFragments));
        // With the limit equal to the tab count (3), every tab stays alive once created instead of
        // being torn down on swipes.
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    private void initView(View view) {
        search_result_fragment_head_search_v = (View) view.findViewById(R.id.search_result_fragment_head_search_v);

        search_result_fragment_head_back_v = (View) view.findViewById(R.id.search_result_fragment_head_back_v);
        search_result_fragment_head_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.dokeyback();
            }
        });

        search_result_fragment_head_search_et = (EditText) view.findViewById(R.id.search_result_fragment_head_search_et);
        // A null or empty keyword leaves the field untouched.
        if (mKeyword != null && !"".equalsIgnoreCase(mKeyword)) {
            search_result_fragment_head_search_et.setText(mKeyword);
        }

        // The button path saves the trimmed text and sends the raw text, like the search screen.
        // Unlike the editor-action path below, it does not hide the keyboard.
        search_result_fragment_head_search_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = DataUtils.getEditText(search_result_fragment_head_search_et);
                if (input != null && !"".equals(input.trim())) {
                    new DBManager_search_his(getActivity()).add(input.trim());
                    MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();

                    JSONObject jsonObject = new JSONObject();
                    // Source and target are both SEARCH_RESULT_FRAGMENT, so a new search here
                    // opens another result fragment, not the search screen.
                    jsonObject.put("from", MainBaseActivity.SEARCH_RESULT_FRAGMENT);
                    jsonObject.put("time", "" + new Date().getTime());
                    jsonObject.put("keyword", input);
                    mainBaseActivity.switchFragment(MainBaseActivity.SEARCH_RESULT_FRAGMENT,
                            jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                } else {
                    Toast.makeText(getActivity(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                }
            }
        });
        search_result_fragment_head_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Same trigger rule as the search screen: send or search IME actions, or an Enter
                // key event. Every branch returns true, so the event is always consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH ||
                        keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    search_result_fragment_head_search_et.clearFocus();
                    String input = DataUtils.getEditText(search_result_fragment_head_search_et);
                    if (input != null && !"".equals(input.trim())) {
                        new DBManager_search_his(getActivity()).add(input.trim());
                        ScreenUtils.hideKeyboard(getActivity(), search_result_fragment_head_search_et);

                        MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("from", MainBaseActivity.SEARCH_RESULT_FRAGMENT);
                        jsonObject.put("time", "" + new Date().getTime());
                        jsonObject.put("keyword", input);
                        mainBaseActivity.switchFragment(MainBaseActivity.SEARCH_RESULT_FRAGMENT,
                                jsonObject.toJSONString(), true, R.anim.slide_right_in,
                                R.anim.slide_left_out, null);
                    } else {
                        Toast.makeText(getActivity(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
                return true;
            }
        });

        // Must be found before initTabs runs; otherwise the tab constructors would receive the
        // field's default null.
        search_result_fragment_bottomsheet = (BottomSheetLayout) view.findViewById(R.id.search_result_fragment_bottomsheet);

        search_result_fragment_tablayout = (MagicIndicator) view.findViewById(R.id.search_result_fragment_tablayout);
        search_result_fragment_vp = (ViewPager) view.findViewById(R.id.search_result_fragment_vp);
        initTabs(search_result_fragment_tablayout, search_result_fragment_vp);

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null guard only matters before construction ends; after initTabs the count
                // is 3.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                // The index matches the page index, so tapping title i calls setCurrentItem(i) on
                // the page built at the same position.
                titleView.setText(mTitles[index]);
                titleView.setTextSize(17);
                titleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey_999999));
                titleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        search_result_fragment_vp.setCurrentItem(index);
                    }
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the indicator use the fixed line width below instead of the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // The line height is 0 dp, the width 16 dp and the corner radius 3 dp.
                indicator.setLineHeight(UIUtil.dip2px(context, 0));
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The start edge accelerates and the end edge decelerates with factor 2.0, so the
                // indicator stretches and then settles as pages change.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                return indicator;
            }
        });
        search_result_fragment_tablayout.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so the highlighted
        // title follows swipes. Title clicks go the other way, through setCurrentItem.
        ViewPagerHelper.bind(search_result_fragment_tablayout, search_result_fragment_vp);
    }
}
