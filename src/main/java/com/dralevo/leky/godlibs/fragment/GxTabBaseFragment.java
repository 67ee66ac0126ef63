/*
 * Shows a vertically paged feed of JiongPojo items, with one item snapping into view at a time,
 * pull-to-refresh, and load-more when the end is reached. Every load goes through onPageLoad,
 * which posts a form request whose reply comes back to mHandler as a message. The handler fills
 * mJiongPojoTmps and calls setData, which merges that buffer into the list the adapter reads.
 * mCurrentPage decides whether setData replaces or appends, and gettingdate blocks a second
 * load-more until a reply is handled. onCreateView reads the arguments and builds the views and
 * adapter that the load path later uses.
 */
package com.dralevo.leky.godlibs.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.adapter.GxPagerAdapter;
import com.dralevo.leky.godlibs.listener.HomeFreshListener;
import com.dralevo.leky.godlibs.listener.IPagerLoadingListener;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.JiongParse;
import com.dralevo.leky.godlibs.pojo.JiongPojo;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.IDSFileUtils;
import com.dralevo.leky.godlibs.widget.MyCommentHandle;
import com.dralevo.leky.godlibs.widget.MyShareHandle;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class GxTabBaseFragment extends BackHandleFragment {
    private PagerSnapHelper mPortalSnapHelper;
    private SwipeRefreshLayout gx_tab_fragment_rc_fresh;
    private SwipeRecyclerView gx_tab_fragment_rc;
    /**
     * mIPagerLoadingListener setting the loading state
     */
    private IPagerLoadingListener mIPagerLoadingListener;
    private GxPagerAdapter mGxPagerAdapter;
    /**
     * The adapter is given this exact list instance in initView, so setData changes it in place.
     * Reassigning it after initView would leave the adapter showing the old list.
     */
    private List<JiongPojo> mJiongPojos = new ArrayList<JiongPojo>();
    /**
     * Holds the items from one reply. onPageLoad empties it before each request, and setData
     * copies it into mJiongPojos.
     */
    private List<JiongPojo> mJiongPojoTmps = new ArrayList<JiongPojo>();
    private String mSubClass = "";
    private String mCurrentFragment;
    /**
     * A value of 1 means the next reply replaces the list, and higher values mean it is appended.
     * Load-more increments it, and each refresh path resets it to 1.
     */
    private int mCurrentPage = 1;
    /**
     * Sent as the "size" form field of every request.
     */
    private int mPagerSize = 10;
    /**
     * Updated from the layout manager on each scroll and read when scrolling stops.
     */
    private int mLastVisibleItem = 0;
    /**
     * Set on the first onResume so the delayed initial load is scheduled only once per instance.
     */
    private boolean mHadFresh = false;
    /**
     * This is 1 while a load-more request is pending and 0 otherwise. Only the scroll listener
     * sets it to 1, and each handled reply sets it back to 0.
     */
    private int gettingdate = 0;
    private BottomSheetLayout mBottomSheetLayout;
    private HomeFreshListener mHomeFreshListener;
    /**
     * Handles request replies. Codes 1281 and 1283 carry the response text in msg.obj. Codes 1280
     * and 1282 reset the buffer to empty, so setData only ends the refresh indicator.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1280:
                case 1282: {
                    try {
                        // Cleared first so load-more is allowed again even if the later steps
                        // throw.
                        gettingdate = 0;
                        if (mIPagerLoadingListener != null) mIPagerLoadingListener.stopA();
                        mJiongPojoTmps = new ArrayList<JiongPojo>();
                        setData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 1281:
                case 1283: {
                    try {
                        gettingdate = 0;
                        if (mIPagerLoadingListener != null) mIPagerLoadingListener.stopA();
                        // msg.obj must be a String. If parsing throws, the empty catch skips
                        // setData, so the list and the refresh indicator stay as they were.
                        List<JiongPojo> jiongPojos = JiongParse.parsePL((String) msg.obj);
                        for(JiongPojo jiongPojo : jiongPojos){
                            mJiongPojoTmps.add(jiongPojo);
                        }
                        setData();
                    } catch (Exception e) {
                    }
                    break;
                }

            }
        }
    };

    /**
     * The bottom sheet is handed to the share and comment handles built in initView. The listener
     * is told when a load-more starts and when a reply is handled.
     */
    public GxTabBaseFragment(BottomSheetLayout bottomSheetLayout,IPagerLoadingListener iPagerLoadingListener) {
        this.mBottomSheetLayout = bottomSheetLayout;
        //初始化BottomSheet，用于分享和查看评论
        this.mIPagerLoadingListener = iPagerLoadingListener;
    }

    /**
     * Leaves both the bottom sheet and the loading listener null. Every use of the listener in
     * this class checks for null first.
     */
    public GxTabBaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gx_tab, null);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            // The "param" argument is a JSON object. subClass becomes the "subclass" request
            // field, and currentFragment is passed to the adapter and both handles. Both values
            // are read here, before initView uses mCurrentFragment.
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                mSubClass = jsonObject.getString("subClass");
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
            if (!mHadFresh) {
                // Delays the first load by 500 ms through mHandler. mHadFresh is set straight
                // away, so a second resume inside that window does not schedule another load.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新
                        if (gx_tab_fragment_rc_fresh != null && !gx_tab_fragment_rc_fresh.isRefreshing()) {
                            gx_tab_fragment_rc_fresh.setRefreshing(true);
                        }
                        mCurrentPage = 1;
                        onPageLoad();
                    }
                }, 500);
                mHadFresh = true;
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Public refresh entry that follows the same steps as a swipe. The given listener gets
     * afterFresh once setData turns the spinner off.
     */
    public void fresh(HomeFreshListener homeFreshListener) {
        this.mHomeFreshListener = homeFreshListener;
        // 刷新
        if (gx_tab_fragment_rc_fresh != null && !gx_tab_fragment_rc_fresh.isRefreshing()) {
            gx_tab_fragment_rc_fresh.setRefreshing(true);
        }
        mCurrentPage = 1;
        onPageLoad();
    }

    /**
     * initView
     *
     * @param view
     */
    private void initView(View view) {
        gx_tab_fragment_rc_fresh = (SwipeRefreshLayout) view.findViewById(R.id.gx_tab_fragment_rc_fresh);
        gx_tab_fragment_rc = (SwipeRecyclerView) view.findViewById(R.id.gx_tab_fragment_rc);
        mPortalSnapHelper = new PagerSnapHelper();
        // Snaps the vertical list so one item fills the view after each fling, giving page-by-page
        // scrolling.
        mPortalSnapHelper.attachToRecyclerView(gx_tab_fragment_rc);
        mJiongPojos = new ArrayList<JiongPojo>();
        MyShareHandle shareHandle = new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
        MyCommentHandle commentHandle = new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
        // The adapter, both handles and mJiongPojos are created here, so setData and the scroll
        // listener depend on initView having run.
        mGxPagerAdapter = new GxPagerAdapter(getActivity(), mJiongPojos, commentHandle, shareHandle, mCurrentFragment);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        gx_tab_fragment_rc.setLayoutManager(mLayoutManager);
        gx_tab_fragment_rc.setAdapter(mGxPagerAdapter);
        //设置fresh
        gx_tab_fragment_rc_fresh.setColorSchemeResources(R.color.loadingCircle);
        gx_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新
                if (gx_tab_fragment_rc_fresh != null && !gx_tab_fragment_rc_fresh.isRefreshing()) {
                    gx_tab_fragment_rc_fresh.setRefreshing(true);
                }
                mCurrentPage = 1;
                onPageLoad();
            }
        });
        gx_tab_fragment_rc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mLastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires when scrolling stops with the last item visible and no load
                // pending. For example, with 10 items, itemCount - 1 is 9, so a last visible
                // position of 9 triggers page 2. With no items the bound is -1, so the initial
                // mLastVisibleItem of 0 passes the position check.
                if (mGxPagerAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItem >= (mGxPagerAdapter.getItemCount() - 1) && gettingdate == 0) {
                    mCurrentPage++;
                    if (mIPagerLoadingListener != null) mIPagerLoadingListener.startA();
                    gettingdate = 1;
                    onPageLoad();
                }
            }
        });
    }

    /**
     * onPageLoad 加载数据
     */
    private void onPageLoad() {
        // Empties the buffer so that one reply's items are never merged with an earlier one's.
        mJiongPojoTmps = new ArrayList<JiongPojo>();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
        hashMap.put("baseclass", AppUtils.JIONG_BASE_CLASS_GX);
        hashMap.put("subclass", mSubClass);
        hashMap.put("userid", DataUtils.getUid(getActivity()));
        hashMap.put("size", "" + mPagerSize);
        // Passes 1283 and 1282 as the message codes for the reply, and mHandler handles both.
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh_new.php", hashMap, 1283, 1282, mHandler);
    }

    /**
     * set data
     */
    private void setData() {
        // A null or empty buffer leaves the shown list untouched.
        if (this.mJiongPojoTmps != null && this.mJiongPojoTmps.size() > 0) {
            // Page 1 replaces the list and scrolls back to the top. Later pages append after the
            // existing items.
            if (mCurrentPage == 1) {
                this.mJiongPojos.clear();
                this.mJiongPojos.addAll(this.mJiongPojoTmps);
                mGxPagerAdapter.notifyDataSetChanged();
                gx_tab_fragment_rc.smoothScrollToPosition(0);
            } else {
                this.mJiongPojos.addAll(this.mJiongPojoTmps);
                mGxPagerAdapter.notifyDataSetChanged();
            }
        }
        // Runs even when nothing was added, so every reply that reaches setData ends the
        // pull-to-refresh spinner. afterFresh is called only if the spinner was showing.
        if (gx_tab_fragment_rc_fresh != null && gx_tab_fragment_rc_fresh.isRefreshing()) {
            gx_tab_fragment_rc_fresh.setRefreshing(false);
            if (mHomeFreshListener != null) {
                mHomeFreshListener.afterFresh();
            }
        }
    }
}
