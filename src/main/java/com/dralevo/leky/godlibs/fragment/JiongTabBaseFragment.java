/*
 * Shows one tab of a paged list of JiongPojo rows in a SwipeRecyclerView inside a pull-to-refresh
 * layout, taking its class filters and flags from a JSON "param" argument. Pull-to-refresh, the
 * public fresh call and the first resume load page 1, and scrolling to the footer raises the page;
 * each path calls onPageLoad, which posts the request through Weburl. The reply comes back as a
 * message to mHandler, which parses rows into the page buffer and calls setData to update the
 * adapter, stop the spinner and set the footer state. mCurrentPage and mJiongPojoTmps are shared
 * by all of these paths.
 */
package com.dralevo.leky.godlibs.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.adapter.JiongListAdapter;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.listener.BottomSheetOpenListener;
import com.dralevo.leky.godlibs.listener.HomeFreshListener;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.JiongParse;
import com.dralevo.leky.godlibs.pojo.JiongPojo;
import com.dralevo.leky.godlibs.pojo.ObjBasePojo;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.IDSFileUtils;
import com.dralevo.leky.godlibs.widget.CustDefaultLoadMoreView;
import com.dralevo.leky.godlibs.widget.MyCommentHandle;
import com.dralevo.leky.godlibs.widget.MyShareHandle;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class JiongTabBaseFragment extends BackHandleFragment {
    /**
     * Backing list handed to the adapter in initView, where it is replaced by a new list; a page 1
     * result clears it before the adapter gets the new rows.
     */
    private List<JiongPojo> mJiongPojos = new ArrayList<JiongPojo>();
    /**
     * Made new for each request in onPageLoad and null after a failure; setData tells these apart,
     * since null keeps load-more open while an empty list closes it.
     */
    private List<JiongPojo> mJiongPojoTmps = new ArrayList<JiongPojo>();//当前请求页的数据
    private String mSubClass = "";
    private String mBaseClass;
    private String mSorting;
    private String mCurrentFragment = "";
    /**
     * 1-based page sent as "page"; reset to 1 by the refresh paths and raised by load-more.
     */
    private int mCurrentPage = 1;
    private int mPagerSize = 10;
    private SwipeRecyclerView jiong_tab_fragment_rc;
    private SwipeRefreshLayout jiong_tab_fragment_rc_fresh;
    private JiongListAdapter mJiongListAdapter;
    private BottomSheetLayout mBottomSheetLayout;
    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;
    private HomeFreshListener mHomeFreshListener;
    /**
     * Set when the param JSON has any non-null "showMyAction" value, even "false", and passed to
     * the adapter.
     */
    private boolean mShowMyAction = false;
    /**
     * Keeps onResume from scheduling the first load more than once.
     */
    private boolean mHadFresh = false;
    /**
     * Passed to the adapter so rows can open the comment or share sheet; each handle is built on
     * first use with the bottom sheet layout and the fragment tag, then reused for later opens.
     */
    public BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {
        @Override
        public void openComment(Integer comment_id, String content_id) {
            if (mMyCommentHandle == null) {
                final MainBaseActivity activity = (MainBaseActivity) getActivity();
                mMyCommentHandle = new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
            }
            mMyCommentHandle.initCommentView(comment_id, content_id);
        }

        @Override
        public void openShare(ObjBasePojo objBasePojo) {
            if (mMyShareHandle == null) {
                final MainBaseActivity activity = (MainBaseActivity) getActivity();
                mMyShareHandle = new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
            }
            mMyShareHandle.initShareView(objBasePojo);
        }
    };
    /**
     * Receives Weburl's replies by message code: 1281 is the success code and 1280 the failure
     * code passed in onPageLoad, and 1282 is handled the same way as failure. Exceptions during
     * handling are printed rather than thrown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1280://没有获取到数据
                    case 1282:
                        // On failure the page buffer is dropped and the page number is stepped back,
                        // so setData adds no rows but still stops the spinner and updates the footer.
                        if (mCurrentPage > 1) mCurrentPage--;
                        mJiongPojoTmps = null;
                        setData();
                        break;
                    case 1281://获取到数据 回调到这里
                        // The JSON string in msg.obj is parsed and each row is added to the page
                        // buffer, which is recreated first if a failure had set it to null.
                        try {
                            String json = (String) msg.obj;
                            List<JiongPojo> list = JiongParse.parsePL(json);
                            if (mJiongPojoTmps == null) mJiongPojoTmps = new ArrayList<>();
                            for (JiongPojo jiongPojo : list) {
                                mJiongPojoTmps.add(jiongPojo);
                            }
                            setData();
                        } catch (Exception e) {

                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public JiongTabBaseFragment(BottomSheetLayout bottomSheetLayout) {
        mBottomSheetLayout = bottomSheetLayout;
    }

    /**
     * Public no-argument form, as the platform needs to recreate fragments; mBottomSheetLayout
     * stays unset with it.
     */
    public JiongTabBaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jiong_tab, null);
        // Reads the JSON in the "param" argument; a missing, null or blank value keeps the
        // defaults, so mSubClass and mCurrentFragment stay empty and mBaseClass stays null.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject json = JSONObject.parseObject(mParamJson);
                mSubClass = json.getString("subClass");
                mBaseClass = json.getString("baseClass");
                mSorting = json.getString("sorting");
                mCurrentFragment = json.getString("currentFragment");
                if (json.getString("showMyAction") != null) {
                    mShowMyAction = true;
                }
            }
        }
        // Runs after the arguments are read, because the adapter built there takes
        // mCurrentFragment and mShowMyAction.
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!mHadFresh) { //首次显示时延迟500ms加载第一页
                // The delayed task shows the spinner and loads page 1; the flag is also set at
                // once below, so a second resume within the 500 ms does not schedule another load.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (jiong_tab_fragment_rc_fresh != null && !jiong_tab_fragment_rc_fresh.isRefreshing()) { //防报空指针
                            jiong_tab_fragment_rc_fresh.setRefreshing(true);
                        }
                        mHadFresh = true;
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

    private void initView(View view) {
        jiong_tab_fragment_rc_fresh = (SwipeRefreshLayout) view.findViewById(R.id.jiong_tab_fragment_rc_fresh);
        jiong_tab_fragment_rc = (SwipeRecyclerView) view.findViewById(R.id.jiong_tab_fragment_rc);
        mJiongPojos = new ArrayList<>();
        mJiongListAdapter = new JiongListAdapter(getActivity(), mJiongPojos, mBottomSheetOpenListener, mCurrentFragment, mShowMyAction);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        jiong_tab_fragment_rc.setLayoutManager(manager);
        jiong_tab_fragment_rc.setAdapter(mJiongListAdapter);
        jiong_tab_fragment_rc_fresh.setColorSchemeResources(R.color.loadingCircle);

        //CustDefaultLoadMoreView为自定义的底部布局 使用该属性即可添加到底部
        CustDefaultLoadMoreView loadMoreView = new CustDefaultLoadMoreView(getContext());
        jiong_tab_fragment_rc.addFooterView(loadMoreView); // 添加为Footer。
        jiong_tab_fragment_rc.setLoadMoreView(loadMoreView); // 设置LoadMoreView更新监听。
        jiong_tab_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number is raised before the request. A failed load-more rolls it back,
                // so the next attempt asks for the same page again.
                mCurrentPage++;
                onPageLoad();
            }
        });

        // Pull-to-refresh restarts from page 1; the spinner is turned on if needed, since setData
        // stops it, and calls the fresh listener, only when it is refreshing.
        jiong_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (jiong_tab_fragment_rc_fresh != null && !jiong_tab_fragment_rc_fresh.isRefreshing()) { //防报空指针
                    jiong_tab_fragment_rc_fresh.setRefreshing(true);
                }
                mCurrentPage = 1;
                onPageLoad();
            }
        });
    }

    /**
     * Lets a parent force a reload of page 1; the listener is stored and called from setData once
     * the spinner is turned off, so the caller can end its own busy state.
     */
    public void fresh(HomeFreshListener homeFreshListener) {
        mHomeFreshListener = homeFreshListener;
        if (jiong_tab_fragment_rc_fresh != null && !jiong_tab_fragment_rc_fresh.isRefreshing()) { //防报空指针
            jiong_tab_fragment_rc_fresh.setRefreshing(true);
        }
        mCurrentPage = 1;
        onPageLoad();
    }

    private void onPageLoad() {
        // A new buffer per request keeps rows from an earlier page out of the one being loaded; on
        // a failed load the handler sets it to null.
        mJiongPojoTmps = new ArrayList<>();
        String url = HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh_new.php";  //web url
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
        map.put("baseclass", mBaseClass);
        map.put("subclass", mSubClass);
        map.put("userid", DataUtils.getUid(getActivity()));
        // For the third load-more after a refresh, this sends size=10 and page=4.
        map.put("size", "" + mPagerSize);
        map.put("page", "" + mCurrentPage);
        Weburl load = new Weburl();
        load.AsynsPost(url, map,
                1281,
                1280,
                mHandler);
    }

    /**
     * Called by the handler after both success and failure, so the spinner and footer are updated
     * either way.
     */
    private void setData() {
        //处理数据 并显示在recycleview中
        if (mJiongPojoTmps != null && mJiongPojoTmps.size() > 0) {
            // Page 1 replaces the list: the backing list is cleared, the adapter gets the new rows
            // and the view scrolls to the top.
            if (mCurrentPage == 1) {
                mJiongPojos.clear();
                mJiongListAdapter.customNotifyDataSetChanged(mJiongPojoTmps);
                jiong_tab_fragment_rc.smoothScrollToPosition(0);
            } else {
                // Later pages skip the clear, so earlier rows stay in the backing list.
                mJiongListAdapter.customNotifyDataSetChanged(mJiongPojoTmps);
            }
        }
        //数据读取完成后，停止刷新。
        if (jiong_tab_fragment_rc_fresh != null && jiong_tab_fragment_rc_fresh.isRefreshing()) {
            // The listener from fresh is called only when the spinner was on, and it stays set for
            // later loads.
            jiong_tab_fragment_rc_fresh.setRefreshing(false);
            if (mHomeFreshListener != null)
                mHomeFreshListener.afterFresh();
        }
        //根据列表是否为空设置加载更多的状态
        if (jiong_tab_fragment_rc != null) {
            // A non-empty list reports "not empty", with more available unless the last page came
            // back without rows, and an empty one reports "empty, no more".
            if (mJiongPojos != null && mJiongPojos.size() != 0)
                jiong_tab_fragment_rc.loadMoreFinish(false, mJiongPojoTmps == null || mJiongPojoTmps.size() > 0);
            else
                jiong_tab_fragment_rc.loadMoreFinish(true, false);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
