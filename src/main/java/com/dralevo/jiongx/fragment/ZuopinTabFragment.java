/*
 * Shows one page of the user's own items in a swipeable list with pull-to-refresh and load-more.
 * The "param" argument sets mBaseClass, which picks both the adapter and the endpoint:
 * JiongListAdapter for the JIONG and GX classes, JinjuListAdapter for JINJU. onCreateView parses
 * the arguments, builds the views, turns on the spinner and requests the first page. Refresh
 * resets mCurrentPage to 1 and load-more raises it; both then call onPageLoad. Replies come back
 * as messages to a main-looper Handler, which parses them into the temporary lists and calls
 * setData to merge them and update the spinner and footer.
 */
package com.dralevo.jiongx.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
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

public class ZuopinTabFragment extends BackHandleFragment {

    /**
     * Stays empty unless arguments supply it; when it matches none of the three classes, no
     * adapter is set and onPageLoad sends no request.
     */
    private String mBaseClass = "";

    public String mCurrentFragment = "";


    /**
     * mCurrentPage is 1-based and is sent as "page". mPagerSize is sent as "size" and is also the
     * threshold setData uses to decide whether another page may exist.
     */
    private int mCurrentPage = 1;
    private int mPagerSize = 10;

    /**
     * mJiongPojos backs the adapter and accumulates every page loaded; mJiongPojoTmps holds only
     * the latest response.
     */
    private List<JiongPojo> mJiongPojos, mJiongPojoTmps;

    private JiongListAdapter mJiongListAdapter;

    public SwipeRecyclerView zuopin_tab_fragment_rc;
    private SwipeRefreshLayout zuopin_tab_fragment_rc_fresh;
    /**
     * Same split as the JIONG lists: mJinjuPojos is shown and accumulated, and mJinjuPojoTmps is
     * the latest page only.
     */
    private List<JinjuPojo> mJinjuPojos, mJinjuPojoTmps;
    private JinjuListAdapter mJinjuListAdapter;


    private BottomSheetLayout mBottomSheetLayout;

    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;

    /**
     * Set to true whenever a non-blank param string is present, then passed to whichever adapter
     * is built.
     */
    private boolean mShowMyAction = false;


    /**
     * Each handle is created on first use and reused afterwards; it is bound to mBottomSheetLayout
     * and mCurrentFragment as they are at that moment.
     */
    public BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {
        @Override
        public void openComment(Integer type, String typeid) {
            if (mMyCommentHandle == null) {
                mMyCommentHandle = new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
            }
            mMyCommentHandle.initCommentView(type, typeid);
        }

        @Override
        public void openShare(ObjBasePojo itemBasePojo) {
            if (mMyShareHandle == null) {
                mMyShareHandle = new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
            }
            mMyShareHandle.initShareView(itemBasePojo);
        }
    };

    /**
     * The no-argument constructor lets the system recreate this fragment after process death or
     * rotation; a recreated instance has no bottom sheet layout.
     */
    public ZuopinTabFragment() {
    }

    /**
     * The layout passed here is shared with the sibling pages created by the same parent screen.
     */
    public ZuopinTabFragment(BottomSheetLayout bottomSheetLayout) {
        this.mBottomSheetLayout = bottomSheetLayout;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout_ attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_zuopin_tab, null);

        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            // Both keys are read only for a non-blank string; otherwise mBaseClass and
            // mCurrentFragment keep their empty defaults.
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                final JSONObject obj = JSONObject.parseObject(mParamJson);
                mBaseClass = obj.getString("baseClass");
                mCurrentFragment = obj.getString("currentFragment");
                mShowMyAction = true;
            }
        }
        initView(view);
        // The spinner is turned on by hand because setRefreshing(true) does not call onRefresh;
        // the first request is started directly by onPageLoad below.
        if (zuopin_tab_fragment_rc_fresh != null && !zuopin_tab_fragment_rc_fresh.isRefreshing()) {
            zuopin_tab_fragment_rc_fresh.setRefreshing(true);
        }
        onPageLoad();
        return view;
    }

    private void initView(View view) {

        zuopin_tab_fragment_rc_fresh = view.findViewById(R.id.zuopin_tab_fragment_rc_fresh);


        zuopin_tab_fragment_rc = (SwipeRecyclerView) view.findViewById(R.id.zuopin_tab_fragment_rc);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        zuopin_tab_fragment_rc.setLayoutManager(layoutManager);
        // Only the list and adapter for the matching class are created; the others stay null,
        // which is safe because setData uses only the branch that matches mBaseClass.
        if (AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(mBaseClass)
                || AppUtils.JIONG_BASE_CLASS_GX.equalsIgnoreCase(mBaseClass)) {
            mJiongPojos = new ArrayList<>();
            mJiongListAdapter = new JiongListAdapter(getActivity(), mJiongPojos, mBottomSheetOpenListener, mCurrentFragment, mShowMyAction);
            zuopin_tab_fragment_rc.setAdapter(mJiongListAdapter);
        }

        if (AppUtils.JINJU_BASE_CLASS_JINJU.equalsIgnoreCase(mBaseClass)) {
            mJinjuPojos = new ArrayList<>();
            mJinjuListAdapter = new JinjuListAdapter(getActivity(), mJinjuPojos, mBottomSheetOpenListener, mCurrentFragment, mShowMyAction, false);
            zuopin_tab_fragment_rc.setAdapter(mJinjuListAdapter);
        }
        zuopin_tab_fragment_rc.useDefaultLoadMore();
        // Each load-more raises the page before requesting it, so starting from 1, the third
        // load-more asks for page 4.
        zuopin_tab_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                mCurrentPage++;
                onPageLoad();
            }
        });


        zuopin_tab_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        zuopin_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (zuopin_tab_fragment_rc_fresh != null && !zuopin_tab_fragment_rc_fresh.isRefreshing()) {
                    zuopin_tab_fragment_rc_fresh.setRefreshing(true);
                }
                // Resetting to page 1 makes setData clear the shown list before adding the fresh
                // results, as long as the reply has items.
                mCurrentPage = 1;
                onPageLoad();
            }
        });
    }

    private void onPageLoad() {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
        params.put("userid", DataUtils.getUid(getActivity()));
        params.put("page", "" + mCurrentPage);
        params.put("size", "" + mPagerSize);
        params.put("baseclass", mBaseClass);
        // The "showmyaction" key is sent with its own name as its value. Each AsynsPost gets two
        // message codes that handleMessage reads: the first carries the reply string in msg.obj,
        // and the second is treated as an empty result.
        params.put("showmyaction", "showmyaction");
        if (AppUtils.JIONG_BASE_CLASS_GX.equalsIgnoreCase(mBaseClass) || AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(mBaseClass)) {
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/app_get_user_jiong.php", params, 1283, 1282, mHandler);
        }
        if (AppUtils.JINJU_BASE_CLASS_JINJU.equalsIgnoreCase(mBaseClass)) {
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jinju/app_get_user_jinju.php", params, 1281, 1280, mHandler);
        }
    }

    /**
     * Bound to the main looper so setData can touch views and adapters directly; an exception from
     * parsing or merging is caught and only printed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case 1283:
                        String JiongResult = (String) msg.obj;
                        mJiongPojoTmps = JiongParse.parsePL(JiongResult);
                        setData();
                        break;
                    case 1282:
                        // An empty list here leads setData to stop the spinner and report an empty
                        // list with no more pages.
                        mJiongPojoTmps = new ArrayList<>();
                        setData();
                        break;
                    case 1281:
                        String JinjuResult = (String) msg.obj;
                        mJinjuPojoTmps = JinjuParse.parsePL(JinjuResult);
                        setData();
                        break;
                    case 1280:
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
     * Merges the latest page and updates the spinner and load-more footer; the two branches do the
     * same steps on different lists and adapters.
     */
    private void setData() {
        if (AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(mBaseClass)
                || AppUtils.JIONG_BASE_CLASS_GX.equalsIgnoreCase(mBaseClass)) {
            // An empty reply leaves the shown list untouched, so a refresh that returns nothing
            // keeps the old items on screen.
            if (mJiongPojoTmps != null && mJiongPojoTmps.size() > 0) {
                if (mCurrentPage == 1) {
                    mJiongPojos.clear();
                }
                mJiongPojos.addAll(mJiongPojoTmps);
                mJiongListAdapter.notifyDataSetChanged();
            }
            if (zuopin_tab_fragment_rc_fresh != null && zuopin_tab_fragment_rc_fresh.isRefreshing()) {
                zuopin_tab_fragment_rc_fresh.setRefreshing(false);
            }

            // The arguments of loadMoreFinish are (dataEmpty, hasMore): no items gives (true,
            // false); 7 items with size 10 gives (false, false), marking the last page; exactly 10
            // gives (false, true), so another load-more is allowed.
            if (zuopin_tab_fragment_rc != null) {
                if (mJiongPojoTmps == null || mJiongPojoTmps.size() == 0) {
                    zuopin_tab_fragment_rc.loadMoreFinish(true, false);
                } else {
                    if (mJiongPojoTmps.size() < mPagerSize) {
                        zuopin_tab_fragment_rc.loadMoreFinish(false, false);
                    } else {
                        zuopin_tab_fragment_rc.loadMoreFinish(false, true);
                    }
                }
            }
        }
        // Same merge and footer rules as the JIONG branch, applied to the JINJU lists and adapter.
        if (AppUtils.JINJU_BASE_CLASS_JINJU.equalsIgnoreCase(mBaseClass)) {
            if (mJinjuPojoTmps != null && mJinjuPojoTmps.size() > 0) {
                if (mCurrentPage == 1) {
                    mJinjuPojos.clear();
                }
                mJinjuPojos.addAll(mJinjuPojoTmps);
                mJinjuListAdapter.notifyDataSetChanged();
            }
            if (zuopin_tab_fragment_rc_fresh != null && zuopin_tab_fragment_rc_fresh.isRefreshing()) {
                zuopin_tab_fragment_rc_fresh.setRefreshing(false);
            }

            if (zuopin_tab_fragment_rc != null) {
                if (mJinjuPojoTmps == null || mJinjuPojoTmps.size() == 0) {
                    zuopin_tab_fragment_rc.loadMoreFinish(true, false);
                } else {
                    if (mJinjuPojoTmps.size() < mPagerSize) {
                        zuopin_tab_fragment_rc.loadMoreFinish(false, false);
                    } else {
                        zuopin_tab_fragment_rc.loadMoreFinish(false, true);
                    }
                }
            }
        }
    }

    /**
     * Returns false for every back press, so this page never consumes it.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
