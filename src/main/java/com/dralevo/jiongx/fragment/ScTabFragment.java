/*
 * One tab of saved items. It reads baseClass from its "param" argument and uses it to pick either
 * a JiongPojo list with JiongListAdapter or a JinjuPojo list with JinjuListAdapter, then loads
 * pages from the matching endpoint. onCreateView parses the argument, runs initView, shows the
 * spinner and starts the first load. Pull-to-refresh resets mCurrentPage to 1 and load-more
 * increments it; both then call onPageLoad. Responses reach mHandler on the main looper, which
 * stores the page in a temporary list and calls setData to merge it, stop the spinner and update
 * the load-more footer.
 */
package com.dralevo.jiongx.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.JinjuListAdapter;
import com.dralevo.jiongx.adapter.JiongListAdapter;
import com.dralevo.jiongx.fragmentbase.BackHandleFragment;
import com.dralevo.jiongx.listener.BottomSheetOpenListener;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.JinjuParse;
import com.dralevo.jiongx.parse.JiongParse;
import com.dralevo.jiongx.pojo.JinjuPojo;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.pojo.ObjBasePojo;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.IDSFileUtils;
import com.dralevo.jiongx.widget.MyCommentHandle;
import com.dralevo.jiongx.widget.MyShareHandle;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScTabFragment extends BackHandleFragment {
    private SwipeRefreshLayout sc_tab_fragment_rc_fresh;
    private SwipeRecyclerView sc_tab_fragment_rc;
    /**
     * The temporary lists hold only the most recent page. setData merges that page into the
     * displayed list.
     */
    private JiongListAdapter mPinlunListAdapter;
    private List<JiongPojo> mJiongPojos;
    private List<JiongPojo> mJiongPojoTmps;

    private List<JinjuPojo> mJinjuPojos;
    private List<JinjuPojo> mJinjuPojoTmps;

    /**
     * Pages are 1-based. Page 1 tells setData to replace the list instead of appending to it.
     */
    private int mCurrentPage = 1;
    private int mPagerSize = 10;

    private JinjuListAdapter mJinjuListAdapter;

    /**
     * If baseClass ends up null or matches none of the three constants, no adapter is set and
     * onPageLoad posts nothing.
     */
    private String baseClass = "";
    private BottomSheetLayout sc_fragment_bottomsheet;
    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;

    /**
     * Row buttons call back here. Each handle is created on first use and then reused, and both
     * draw into the bottom sheet supplied by the parent.
     */
    private BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {
        @Override
        public void openComment(Integer id,String app) {
            if (mMyCommentHandle == null) {
                MainBaseActivity mba = (MainBaseActivity) getActivity();
                mMyCommentHandle = new MyCommentHandle(ScTabFragment.this.sc_fragment_bottomsheet,  getActivity(), MainBaseActivity.SC_FRAGMENT);
            }
            mMyCommentHandle.initCommentView(id,app);
        }

        @Override
        public void openShare(ObjBasePojo itemBasePojo) {
            if (mMyShareHandle == null) {
                MainBaseActivity mba = (MainBaseActivity) getActivity();
                mMyShareHandle = new MyShareHandle(sc_fragment_bottomsheet,  getActivity(), MainBaseActivity.SC_FRAGMENT);
            }
            mMyShareHandle.initShareView(itemBasePojo);
        }
    };

    /**
     * ScFragment uses this constructor to share its bottom sheet. An instance created through the
     * no-argument constructor, as the framework does when it re-creates fragments, has no sheet
     * reference.
     */
    public ScTabFragment(BottomSheetLayout sc_fragment_bottomsheet) {
        this.sc_fragment_bottomsheet = sc_fragment_bottomsheet;
    }

    public ScTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sc_tab, container, false);
        if (getArguments() != null){
            mParamJson = getArguments().getString("param");
            JSONObject paramJson;
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim()) ){
                paramJson = JSONObject.parseObject(mParamJson);
                baseClass = paramJson.getString("baseClass");
            }
        }else{
            mParamJson = null;
        }
        initView(view);
        // The spinner is started before the first load; setData turns it off when the response
        // arrives.
        if (sc_tab_fragment_rc_fresh != null) {
            if (!sc_tab_fragment_rc_fresh.isRefreshing()) {
                sc_tab_fragment_rc_fresh.setRefreshing(true);
            }
        }
        onPageLoad();

        return view;
    }

    private void initView(View view) {
        sc_tab_fragment_rc_fresh = (SwipeRefreshLayout) view.findViewById(R.id.sc_tab_fragment_rc_fresh);
        sc_tab_fragment_rc = (SwipeRecyclerView) view.findViewById(R.id.sc_tab_fragment_rc);
        final LinearLayoutManager linearManager = new LinearLayoutManager(getActivity());
        sc_tab_fragment_rc.setLayoutManager(linearManager);

        // The JIONG and GX classes share the JiongPojo list and adapter. JINJU gets its own list
        // type.
        if (AppUtils.JIONG_BASE_CLASS_GX.equalsIgnoreCase(baseClass) || AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(baseClass)) {
            mJiongPojos = new ArrayList<>();
            mPinlunListAdapter = new JiongListAdapter(getActivity(), mJiongPojos,mBottomSheetOpenListener, MainBaseActivity.SC_FRAGMENT,false);
            sc_tab_fragment_rc.setAdapter(mPinlunListAdapter);
        } else if (AppUtils.JINJU_BASE_CLASS_JINJU.equalsIgnoreCase(baseClass)) {
            mJinjuPojos = new ArrayList<>();
            mJinjuListAdapter = new JinjuListAdapter(getActivity(), mJinjuPojos,mBottomSheetOpenListener, MainBaseActivity.SC_FRAGMENT,false,false);
            sc_tab_fragment_rc.setAdapter(mJinjuListAdapter);
        }

        sc_tab_fragment_rc.useDefaultLoadMore();
        sc_tab_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number is raised before the request. For example, after page 1 the next
                // load asks for page 2, and setData appends it.
                mCurrentPage++;
                onPageLoad();
            }
        });
        sc_tab_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        sc_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (sc_tab_fragment_rc_fresh != null) {
                    if (!sc_tab_fragment_rc_fresh.isRefreshing()) {
                        sc_tab_fragment_rc_fresh.setRefreshing(true);
                    }
                }
                // Resetting to page 1 makes setData clear the list, so a refresh replaces the
                // contents instead of adding duplicates.
                mCurrentPage = 1;
                onPageLoad();
            }
        });
    }

    /**
     * Sends page and size as strings, for example "2" and "10". The jiong request also sends
     * deviceid and the jinju request does not. The message codes passed to AsynsPost are the ones
     * mHandler switches on.
     */
    private void onPageLoad() {
        HashMap params = new HashMap<>();

        if (AppUtils.JIONG_BASE_CLASS_GX.equalsIgnoreCase(baseClass) || AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(baseClass)) {
            params.put("page", mCurrentPage + "");
            params.put("size", mPagerSize + "");
            params.put("baseclass", baseClass);
            params.put("userid", DataUtils.getUid(getActivity()));
            params.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/app_get_sc_jiong.php", params, 1281, 1280, mHandler);
        } else if (AppUtils.JINJU_BASE_CLASS_JINJU.equalsIgnoreCase(baseClass)) {
            params.put("page", mCurrentPage + "");
            params.put("size", mPagerSize + "");
            params.put("baseclass", baseClass);
            params.put("userid", DataUtils.getUid(getActivity()));
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jinju/app_get_sc_jinju.php", params, 1283, 1282, mHandler);
        }
    }

    // 1281/1283 carry the response text to parse; 1280/1282 show an empty page
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // An exception while parsing skips setData, so the list, the spinner and the load-more
            // state stay as they were.
            try {
                switch (msg.what) {
                    case 1281:
                        String resultSC_JIONG_FINISH = (String) msg.obj;
                        mJiongPojoTmps = JiongParse.parsePL(resultSC_JIONG_FINISH);
                        setData();
                        break;
                    case 1280:
                        mJiongPojoTmps = new ArrayList<>();
                        setData();
                        break;
                    case 1283:
                        String resultSC_JINJU_FINISH = (String) msg.obj;
                        mJinjuPojoTmps = JinjuParse.parsePL(resultSC_JINJU_FINISH);
                        setData();
                        break;
                    case 1282:
                        mJinjuPojoTmps = new ArrayList<>();
                        setData();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * On page 1 the list is cleared and refilled, and on later pages the new items are appended.
     * Then loadMoreFinish(dataEmpty, hasMore) is told whether to expect more: an empty page gives
     * (true, false), a short page such as 7 of 10 gives (false, false), and a full page of 10
     * gives (false, true), which keeps load-more active.
     */
    private void setData() {
        if (AppUtils.JIONG_BASE_CLASS_GX.equalsIgnoreCase(baseClass) || AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(baseClass)) {
            if (mCurrentPage == 1) {
                mJiongPojos.clear();
            }
            mJiongPojos.addAll(mJiongPojoTmps);
            mPinlunListAdapter.notifyDataSetChanged();
            if (sc_tab_fragment_rc_fresh != null) {
                if (sc_tab_fragment_rc_fresh.isRefreshing()) {
                    sc_tab_fragment_rc_fresh.setRefreshing(false);
                }
            }
            if (sc_tab_fragment_rc != null) {
                if (mJiongPojoTmps == null || mJiongPojoTmps.size() == 0) {
                    sc_tab_fragment_rc.loadMoreFinish(true, false);
                } else {
                    if (mJiongPojoTmps.size() < mPagerSize) {
                        sc_tab_fragment_rc.loadMoreFinish(false, false);
                    } else {
                        sc_tab_fragment_rc.loadMoreFinish(false, true);
                    }
                }
            }
        } else if (AppUtils.JINJU_BASE_CLASS_JINJU.equalsIgnoreCase(baseClass)) {
            // Same flow as the jiong branch, using the JinjuPojo list and adapter.
            if (mCurrentPage == 1) {
                mJinjuPojos.clear();
            }
            mJinjuPojos.addAll(mJinjuPojoTmps);
            mJinjuListAdapter.notifyDataSetChanged();
            if (sc_tab_fragment_rc_fresh != null) {
                if (sc_tab_fragment_rc_fresh.isRefreshing()) {
                    sc_tab_fragment_rc_fresh.setRefreshing(false);
                }
            }
            if (sc_tab_fragment_rc != null) {
                if (mJinjuPojoTmps == null || mJinjuPojoTmps.size() == 0) {
                    sc_tab_fragment_rc.loadMoreFinish(true, false);
                } else {
                    if (mJinjuPojoTmps.size() < mPagerSize) {
                        sc_tab_fragment_rc.loadMoreFinish(false, false);
                    } else {
                        sc_tab_fragment_rc.loadMoreFinish(false, true);
                    }
                }
            }
        }
    }

}
