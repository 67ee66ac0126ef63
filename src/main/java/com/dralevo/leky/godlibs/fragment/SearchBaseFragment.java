/*
 * Builds a search screen for the app named by baseClass in the "param" argument. It shows up to
 * eight saved keywords from the local search history as clickable chips. It also asks the server
 * for suggested keywords, which the handler passes to SearchTopicUtils to fill the suggestion
 * container. Submitting non-blank text, or tapping a history chip, switches the main activity to
 * the search result fragment with a JSON string holding from, time and keyword. The chips are
 * reread from the history table and rebuilt after a deletion.
 */
package com.dralevo.leky.godlibs.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.db.DBManager_search_his;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.SysParse;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;
import com.dralevo.leky.godlibs.utils.SearchTopicUtils;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class SearchBaseFragment extends BackHandleFragment {
    private View search_fragment_head_search_v;
    private EditText search_fragment_head_search_et;
    private LinearLayout search_fragment_tj_containr;//搜索建议容器
    private FlowLayout search_fragment_his_containr;//搜索记录容器
    private View search_fragment_delete_his;//删除搜索记录按钮
    private List<String> mSearchHis = new ArrayList<>();//搜索记录
    private List<String> mSearchTj = new ArrayList<>();//搜索推荐
    private View search_fragment_his_containr_head;

    private LayoutInflater mInflater;
    /**
     * Base class read from the param JSON and sent as baseclass with the suggestion request; it
     * stays null when no param is given.
     */
    private String mApp;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        Bundle args = getArguments();
        if (args != null) {
            mParamJson = args.getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                mApp = jsonObject.getString("baseClass");
            }
        } else {
            mParamJson = null;
        }
        // Stored before initView, because intHisContainer inflates the history chips with it
        // during initView.
        mInflater = inflater;

        initView(rootView);
        return rootView;
    }


    private void initView(View rootView) {
        search_fragment_his_containr_head = rootView.findViewById(R.id.search_fragment_his_containr_head);
        rootView.findViewById(R.id.search_fragment_head_back_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });
        search_fragment_head_search_v = rootView.findViewById(R.id.search_fragment_head_search_v);
        search_fragment_head_search_et = rootView.findViewById(R.id.search_fragment_head_search_et);
        search_fragment_tj_containr = rootView.findViewById(R.id.search_fragment_tj_containr);
        search_fragment_his_containr = rootView.findViewById(R.id.search_fragment_his_containr);
        search_fragment_delete_his = rootView.findViewById(R.id.search_fragment_delete_his);
        search_fragment_head_search_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchText = DataUtils.getEditText(search_fragment_head_search_et);
                // Blank or whitespace-only input shows a toast and saves nothing; the history gets
                // the trimmed text while the result screen gets the text as typed.
                if (searchText != null && !"".equals(searchText.trim())) {
                    DBManager_search_his dBManagerSearchHis = new DBManager_search_his(getActivity());
                    dBManagerSearchHis.add(searchText.trim());
                    ScreenUtils.hideKeyboard(getActivity(), search_fragment_head_search_et);
                    MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                    JSONObject jsonObjectStr = new JSONObject();
                    jsonObjectStr.put("from", MainBaseActivity.SEARCH_FRAGMENT);
                    // time carries the current epoch milliseconds as a string.
                    jsonObjectStr.put("time", "" + new Date().getTime());
                    jsonObjectStr.put("keyword", searchText);
                    mainBaseActivity.switchFragment(MainBaseActivity.SEARCH_RESULT_FRAGMENT, jsonObjectStr.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                } else {
                    Toast.makeText(getActivity(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                }
            }
        });
        search_fragment_delete_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBManager_search_his dBManagerSearchHis = new DBManager_search_his(getActivity());
                // Removes every saved keyword, then rebuilds the chips, which also hides the
                // history header.
                dBManagerSearchHis.exesql("delete from mi_search_his");
                intHisContainer();
            }
        });
        intHisContainer();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("baseclass", mApp);
        // The suggestion reply arrives in mHandler under code 1281; code 1280 has no case there,
        // so it changes nothing on screen.
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_search_tj.php", params, 1281, 1280, mHandler);


    }

    private void intHisContainer() {
        DBManager_search_his dBManagerSearchHis = new DBManager_search_his(getActivity());
        // Reads at most 8 entries; the container is emptied first so each call shows only the
        // current history, without duplicate chips.
        mSearchHis = dBManagerSearchHis.getSearchhis(8);
        search_fragment_his_containr.removeAllViews();
        for (int i = 0; i < mSearchHis.size(); i++) {
            View view = mInflater.inflate(R.layout.item_search_his, search_fragment_his_containr, false);
            TextView item_search_his_tv = view.findViewById(R.id.item_search_his_tv);
            item_search_his_tv.setText(mSearchHis.get(i));
            // The keyword is stored in the chip's tag, and the click listener reads it back from
            // the clicked view, so every chip opens its own keyword.
            view.setTag(R.string.tag_string_1, mSearchHis.get(i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenUtils.hideKeyboard(getActivity(), search_fragment_head_search_et);
                    String keyword = (String) v.getTag(R.string.tag_string_1);
                    MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                    JSONObject jsonObjectStr = new JSONObject();
                    jsonObjectStr.put("from", MainBaseActivity.SEARCH_FRAGMENT);
                    jsonObjectStr.put("time", "" + new Date().getTime());
                    jsonObjectStr.put("keyword", keyword);
                    mainBaseActivity.switchFragment(MainBaseActivity.SEARCH_RESULT_FRAGMENT, jsonObjectStr.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
            });
            search_fragment_his_containr.addView(view);

        }
        search_fragment_his_containr.invalidate();
        // The history header is shown only when at least one saved keyword exists.
        if (mSearchHis.size() > 0) {
            search_fragment_his_containr_head.setVisibility(View.VISIBLE);
        } else {
            search_fragment_his_containr_head.setVisibility(View.GONE);
        }

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1281: //搜索推荐返回
                        String result = (String) msg.obj;
                        // Parses the reply into the suggestion list and lets SearchTopicUtils
                        // build its views in the suggestion container; any exception thrown here
                        // is caught and ignored.
                        mSearchTj = SysParse.parSearchTjJsonStr(result);
                        SearchTopicUtils searchTopicUtils = new SearchTopicUtils(getActivity(), mFragmentName, search_fragment_head_search_et);
                        searchTopicUtils.intit(mSearchTj, search_fragment_tj_containr);
                        break;
                }
            } catch (Exception e) {
            }
        }
    };


}
