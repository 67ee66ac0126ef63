/*
 * Shows a paged, pull-to-refresh list of jinju items fetched from the server. A load starts from
 * onResume (once, 500 ms after the first resume), from fresh(), from a pull gesture or from
 * scrolling to the list end; each sets mCurrentPage and calls onPageLoad, which posts the request
 * with mHandler as the reply target. mHandler turns the reply into mJinjuPojoTmps and calls
 * setData, which feeds the adapter, stops the spinner and tells the list whether more pages exist.
 * The comment and share handles are built on first use and then reused.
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
import com.dralevo.jiongx.fragmentbase.JiongTabBaseFragment;
import com.dralevo.jiongx.listener.BottomSheetOpenListener;
import com.dralevo.jiongx.listener.HomeFreshListener;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.JinjuParse;
import com.dralevo.jiongx.pojo.JinjuPojo;
import com.dralevo.jiongx.pojo.ObjBasePojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.widget.MyCommentHandle;
import com.dralevo.jiongx.widget.MyShareHandle;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JiongTabJinjuFragment extends JiongTabBaseFragment {
    /**
     * Tag read from the "param" argument JSON; it is passed on to the adapter and to the comment
     * and share handles.
     */
    private String mCurrentFragment;
    /**
     * Backing list for the adapter; initView replaces it with a new empty list each time the view
     * is built.
     */
    private List<JinjuPojo> mJinjuPojos = new ArrayList<JinjuPojo>();
    private SwipeRecyclerView jiong_tab_jinu_fragment_rc;
    private JinjuListAdapter mJinjuListAdapter;
    /**
     * Rows from the latest reply; every reply replaces it, and setData reads it.
     */
    private List<JinjuPojo> mJinjuPojoTmps = new ArrayList<JinjuPojo>();
    /**
     * Page number sent to the server, starting at 1; refresh paths reset it to 1 and load-more
     * adds one before loading.
     */
    private int mCurrentPage = 1;
    /**
     * Rows requested per page, and also the threshold in setData: a reply with fewer rows marks
     * the last page.
     */
    private int mPagerSize = 8;
    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;
    private SwipeRefreshLayout jiong_tab_jinju_fragment_rc_fresh;
    /**
     * Makes onResume start its automatic load once per instance instead of on every return to the
     * screen.
     */
    private boolean mHadFresh = false;
    private HomeFreshListener mHomeFreshListener;
    private BottomSheetLayout mBottomSheetLayout;

    /**
     * Keeps the sheet layout that the comment and share handles open their views in.
     */
    public JiongTabJinjuFragment(BottomSheetLayout bottomSheetLayout) {
        super(bottomSheetLayout);
        this.mBottomSheetLayout = bottomSheetLayout;
    }

    public JiongTabJinjuFragment() {
    }

    /**
     * Given to the adapter so rows can open comment or share sheets; each handle is created on its
     * first request and reused, so it keeps the mCurrentFragment value it was built with.
     */
    public BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {
        @Override
        public void openComment(Integer id, String app) {
            if (mMyCommentHandle == null) {
                MainBaseActivity activity = ((MainBaseActivity) getActivity());
                mMyCommentHandle = new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
            }
            mMyCommentHandle.initCommentView(id, app);
        }

        @Override
        public void openShare(ObjBasePojo itemBasePojo) {
            if (mMyShareHandle == null) {
                MainBaseActivity activity = ((MainBaseActivity) getActivity());
                mMyShareHandle = new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
            }
            mMyShareHandle.initShareView(itemBasePojo);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jiong_tab_jinju, null);
        // Arguments are read before initView because the adapter is created there with
        // mCurrentFragment; a missing, blank or key-less param leaves it null.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                mCurrentFragment = jsonObject.getString("currentFragment");
            }
        }
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // mHadFresh is set right after posting, not inside the delayed run, so a quick second
            // resume cannot post a second load.
            if (!mHadFresh) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (jiong_tab_jinju_fragment_rc_fresh != null) {
                            if (!jiong_tab_jinju_fragment_rc_fresh.isRefreshing()) {
                                jiong_tab_jinju_fragment_rc_fresh.setRefreshing(true);
                            }
                        }
                        mCurrentPage = 1;
                        onPageLoad();
                    }
                }, 500);
                mHadFresh = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void fresh(HomeFreshListener homeFreshListener) {
        mHomeFreshListener = homeFreshListener;
        if (jiong_tab_jinju_fragment_rc_fresh != null) {
            if (!jiong_tab_jinju_fragment_rc_fresh.isRefreshing()) {
                jiong_tab_jinju_fragment_rc_fresh.setRefreshing(true);
            }
        }
        mCurrentPage = 1;
        onPageLoad();
    }

    private void initView(View view) {
        jiong_tab_jinju_fragment_rc_fresh = (SwipeRefreshLayout) view.findViewById(R.id.jiong_tab_jinju_fragment_rc_fresh);
        jiong_tab_jinu_fragment_rc = (SwipeRecyclerView) view.findViewById(R.id.jiong_tab_jinju_fragment_rc);
        // A fresh list per view build, so a rebuilt view starts with an empty adapter.
        mJinjuPojos = new ArrayList<JinjuPojo>();
        mJinjuListAdapter = new JinjuListAdapter(getActivity(), mJinjuPojos, mBottomSheetOpenListener, mCurrentFragment, false,false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        jiong_tab_jinu_fragment_rc.setLayoutManager(linearLayoutManager);
        jiong_tab_jinu_fragment_rc.setAdapter(mJinjuListAdapter);

        jiong_tab_jinju_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        jiong_tab_jinu_fragment_rc.useDefaultLoadMore();
        jiong_tab_jinu_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after page 1 is shown, reaching the end requests page 2 with the same
                // size of 8.
                mCurrentPage++;
                onPageLoad();
            }
        });
        jiong_tab_jinju_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The check keeps the spinner on, because setData stops it and notifies
                // mHomeFreshListener only when it is showing.
                if (jiong_tab_jinju_fragment_rc_fresh != null) {
                    if (!jiong_tab_jinju_fragment_rc_fresh.isRefreshing()) {
                        jiong_tab_jinju_fragment_rc_fresh.setRefreshing(true);
                    }
                }
                mCurrentPage = 1;
                onPageLoad();
            }
        });
    }


    private void onPageLoad() {
        // Sends userid, page and size as strings; the reply reaches mHandler as what 1283 with the
        // JSON string in obj, or as 1282 on failure.
        HashMap map = new HashMap<>();
        map.put("userid", DataUtils.getUid(getActivity()));
        map.put("page", "" + mCurrentPage);
        map.put("size", "" + mPagerSize);
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jinju/app_get_jinju_fresh.php", map, 1283, 1282, mHandler);
    }


    /**
     * Bound to the looper of the thread that constructs the fragment, so replies and the 500 ms
     * post run on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1282:
                        // request failed: show an empty result
                        mJinjuPojoTmps = new ArrayList<>();
                        setData();
                        break;
                    case 1283:
                        try {
                            String resultjson = (String) msg.obj;
                            // If parsing throws, an empty result is shown as for a failed
                            // request, so the spinner and load-more state are finished.
                            mJinjuPojoTmps = JinjuParse.parsePL(resultjson);
                            setData();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mJinjuPojoTmps = new ArrayList<>();
                            setData();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void setData() {
        // Only a non-empty result changes the list; page 1 clears old rows and scrolls to the top,
        // so an empty page-1 reply leaves the shown rows in place.
        if (mJinjuPojoTmps != null && mJinjuPojoTmps.size() > 0) {
            if (mCurrentPage == 1) {
                mJinjuPojos.clear();
                mJinjuListAdapter.customNotifyDataSetChanged(mJinjuPojoTmps);
                jiong_tab_jinu_fragment_rc.smoothScrollToPosition(0);
            } else {
                mJinjuListAdapter.customNotifyDataSetChanged(mJinjuPojoTmps);
            }
        }
        // Stopping the spinner and calling afterFresh happen only when it was showing, i.e. for
        // refresh loads and not for load-more.
        if (jiong_tab_jinju_fragment_rc_fresh != null) {
            if (jiong_tab_jinju_fragment_rc_fresh.isRefreshing()) {
                jiong_tab_jinju_fragment_rc_fresh.setRefreshing(false);
                if(mHomeFreshListener!=null){
                    mHomeFreshListener.afterFresh();
                }
            }
        }
        if (jiong_tab_jinu_fragment_rc != null) {
            // loadMoreFinish takes (dataEmpty, hasMore): with size 8, no rows gives (true, false),
            // 5 rows give (false, false) and 8 rows give (false, true), so only a full page lets
            // the next scroll ask for another page.
            if (mJinjuPojoTmps == null || mJinjuPojoTmps.size() == 0) {
                jiong_tab_jinu_fragment_rc.loadMoreFinish(true, false);
            } else {
                if (mJinjuPojoTmps.size() < mPagerSize) {
                    jiong_tab_jinu_fragment_rc.loadMoreFinish(false, false);
                } else {
                    jiong_tab_jinu_fragment_rc.loadMoreFinish(false, true);
                }

            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
