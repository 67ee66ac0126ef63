/*
 * Shows the search entry screen: a keyword field, a list of recent keywords read from a local
 * history store, and a two-page pager filled from a network request. A keyword submitted from the
 * field is trimmed and saved to history, then sent as JSON with "from", "time" and "keyword" to
 * the host activity, which switches to the result fragment. Tapping a history chip takes the same
 * route but does not save to history. The list mHtInfoPojos is shared with the pager adapter: the
 * handler refills that same instance from the response and then tells the adapter to refresh.
 */
package com.dralevo.jiongx.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.SearchVPPagerAdapter;
import com.dralevo.jiongx.db.DBManager_search_his;
import com.dralevo.jiongx.fragmentbase.BackHandleFragment;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.HtParse;
import com.dralevo.jiongx.pojo.HtInfoPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Back-handling fragment that builds its views, listeners and history chips in initView, called
 * once from onCreateView.
 */
public class SearchFragment extends BackHandleFragment {

    private View search_fragment_jiongx_head_search_v;
    private EditText search_fragment_jiongx_head_search_et;

    private View search_fragment_jiongx_delete_his;
    private FlowLayout search_fragment_jiongx_his_containr;
    /**
     * Replaced with a fresh list from the store on every intHisContainer call, so it always
     * mirrors the last reload.
     */
    private List<String> mSearchHis = new ArrayList<>();

    private ImageView search_fragment_jiongx_bezRound_1, search_fragment_jiongx_bezRound_2;
    private ViewPager search_fragment_jiongx_vp;

    private SearchVPPagerAdapter mSearchVPPagerAdapter;
    private LayoutInflater mInflater;
    /**
     * The same instance is handed to the adapter at construction and is only ever cleared and
     * refilled, never reassigned.
     */
    private List<HtInfoPojo> mHtInfoPojos = new ArrayList<>();

    private int[] res = new int[]{R.mipmap.hot_1, R.mipmap.hot_2, R.mipmap.hot_3, R.mipmap.hot_4, R.mipmap.hot_5,
            R.mipmap.hot_6, R.mipmap.hot_7, R.mipmap.hot_8, R.mipmap.hot_9, R.mipmap.hot_10};
    private View search_fragment_jiongx_his_containr_head;

    /**
     * Looper.myLooper() runs while the field initializer runs, so the handler is bound to the
     * looper of the thread that constructs this fragment.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            // If parsing throws, or msg.obj is not a String, the exception is swallowed before
            // clear() runs, so the pager keeps its previous items.
            try {
                switch (msg.what) {
                    // Only code 1281 is handled; 1280, the other code given to AsynsPost, falls
                    // through the switch and does nothing.
                    case 1281:
                        List<HtInfoPojo> list = HtParse.parseHtInfo((String) msg.obj);
                        mHtInfoPojos.clear();
                        mHtInfoPojos.addAll(list);
                        // Called after addAll so the adapter sees the complete new list and not a
                        // half-filled one.
                        mSearchVPPagerAdapter.customeNotifyChange();
                        break;
                }
            } catch (Exception e) {
                // unparsable responses are ignored
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_jiongx, container, false);

        // mParamJson comes from the "param" argument and is reset to null when the fragment has no
        // arguments.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject.parseObject(mParamJson);
            }
        } else {
            mParamJson = null;
        }
        // Must be set before initView, because intHisContainer, which initView calls, inflates the
        // history chips with this inflater.
        mInflater = inflater;
        initView(view);

        return view;
    }

    private void initView(View view) {
        search_fragment_jiongx_his_containr_head = (View) view.findViewById(R.id.search_fragment_jiongx_his_containr_head);

        view.findViewById(R.id.search_fragment_jiongx_head_back_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.dokeyback();
            }
        });

        search_fragment_jiongx_head_search_v = (View) view.findViewById(R.id.search_fragment_jiongx_head_search_v);
        search_fragment_jiongx_head_search_et = (EditText) view.findViewById(R.id.search_fragment_jiongx_head_search_et);

        search_fragment_jiongx_his_containr = (FlowLayout) view.findViewById(R.id.search_fragment_jiongx_his_containr);
        search_fragment_jiongx_delete_his = (View) view.findViewById(R.id.search_fragment_jiongx_delete_his);

        // Blank or whitespace-only input shows a toast and goes nowhere. Otherwise history gets
        // the trimmed text but the JSON gets the raw text, so "  cat " is stored as "cat" and sent
        // as "  cat ".
        search_fragment_jiongx_head_search_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = DataUtils.getEditText(search_fragment_jiongx_head_search_et);
                if (input != null && !"".equals(input.trim())) {
                    new DBManager_search_his(getActivity()).add(input.trim());
                    ScreenUtils.hideKeyboard(getActivity(), search_fragment_jiongx_head_search_et);

                    // The cast throws ClassCastException if the host activity is not a
                    // MainBaseActivity.
                    MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("from", MainBaseActivity.SEARCH_FRAGMENT);
                    jsonObject.put("time", "" + new Date().getTime());
                    jsonObject.put("keyword", input);
                    mainBaseActivity.switchFragment(MainBaseActivity.SEARCH_RESULT_FRAGMENT,
                            jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                } else {
                    Toast.makeText(getActivity(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Submitting from the soft keyboard follows the same route as the search view click, but
        // clears focus first.
        search_fragment_jiongx_head_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // && binds tighter than ||, so the Enter-key test is a third alternative. keyEvent
                // is null for plain IME actions, which is why it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH ||
                        keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    search_fragment_jiongx_head_search_et.clearFocus();
                    String input = DataUtils.getEditText(search_fragment_jiongx_head_search_et);
                    if (input != null && !"".equals(input.trim())) {
                        new DBManager_search_his(getActivity()).add(input.trim());
                        ScreenUtils.hideKeyboard(getActivity(), search_fragment_jiongx_head_search_et);

                        MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("from", MainBaseActivity.SEARCH_FRAGMENT);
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
                // Every path returns true, so the field consumes the event even for actions the
                // condition does not match.
                return true;
            }
        });
        // Deletes every row of mi_search_his, then rebuilds the chips. If the store then returns
        // no entries, the header and container are hidden.
        search_fragment_jiongx_delete_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DBManager_search_his(getActivity()).exesql("delete from mi_search_his");
                intHisContainer();
            }
        });
        // First build of the history chips. The header view must already be found, because
        // intHisContainer changes its visibility.
        intHisContainer();

        search_fragment_jiongx_bezRound_1 = (ImageView) view.findViewById(R.id.search_fragment_jiongx_bezRound_1);
        search_fragment_jiongx_bezRound_2 = (ImageView) view.findViewById(R.id.search_fragment_jiongx_bezRound_2);

        search_fragment_jiongx_vp = (ViewPager) view.findViewById(R.id.search_fragment_jiongx_vp);

        mSearchVPPagerAdapter = new SearchVPPagerAdapter(getActivity(), mHtInfoPojos);
        // A limit of 2 keeps both neighbouring pages built, so both pages of this two-dot pager
        // stay in memory.
        search_fragment_jiongx_vp.setOffscreenPageLimit(2);
        search_fragment_jiongx_vp.setAdapter(mSearchVPPagerAdapter);

        search_fragment_jiongx_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                search_fragment_jiongx_bezRound_1.setImageResource(R.drawable.shape_emoji_circle_nor);
                search_fragment_jiongx_bezRound_2.setImageResource(R.drawable.shape_emoji_circle_nor);
                if (position == 0) {
                    search_fragment_jiongx_bezRound_1.setImageResource(R.drawable.shape_emoji_circle_sel);
                } else if (position == 1) {
                    search_fragment_jiongx_bezRound_2.setImageResource(R.drawable.shape_emoji_circle_sel);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The request sends userid as an empty string. The reply comes back to mHandler under one
        // of the two message codes passed here.
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", "");
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_ht_by_user.php", params,
                1281, 1280, mHandler);
    }

    private void intHisContainer() {
        // Reloads history from the store, passing 8 to getSearchhis, and replaces mSearchHis.
        mSearchHis = new DBManager_search_his(getActivity()).getSearchhis(8);
        // Old chips are removed first, so repeated calls (at start and after delete) don't pile up
        // duplicates.
        search_fragment_jiongx_his_containr.removeAllViews();
        for (int i = 0; i < mSearchHis.size(); i++) {
            View view = mInflater.inflate(R.layout.item_search_his, search_fragment_jiongx_his_containr, false);
            TextView item_search_his_tv = (TextView) view.findViewById(R.id.item_search_his_tv);
            item_search_his_tv.setText(mSearchHis.get(i));
            // Each chip carries its own keyword as a tag, and the shared listener reads it back
            // from the clicked view rather than from the loop index.
            view.setTag(R.string.tag_string_1, mSearchHis.get(i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A chip click hides the keyboard and opens results directly, without adding
                    // the keyword to history again.
                    ScreenUtils.hideKeyboard(getActivity(), search_fragment_jiongx_head_search_et);
                    String keyword = (String) view.getTag(R.string.tag_string_1);

                    MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("from", MainBaseActivity.SEARCH_FRAGMENT);
                    jsonObject.put("time", "" + new Date().getTime());
                    jsonObject.put("keyword", keyword);
                    mainBaseActivity.switchFragment(MainBaseActivity.SEARCH_RESULT_FRAGMENT,
                            jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
            });
            search_fragment_jiongx_his_containr.addView(view);
        }
        search_fragment_jiongx_his_containr.invalidate();
        // The header and container are shown together only when at least one entry was loaded.
        if (mSearchHis.size() > 0) {
            search_fragment_jiongx_his_containr_head.setVisibility(View.VISIBLE);
            search_fragment_jiongx_his_containr.setVisibility(View.VISIBLE);
        } else {
            search_fragment_jiongx_his_containr_head.setVisibility(View.GONE);
            search_fragment_jiongx_his_containr.setVisibility(View.GONE);
        }
    }
}
