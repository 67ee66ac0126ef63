/*
 * Shows a vertically paged feed in which each swipe snaps to one item, filled from a server
 * request built in onPageLoad. A load starts once on the first resume after a 500 ms delay, on
 * pull-to-refresh, from fresh(), or when an idle scroll reaches the last item. Every request
 * answers through mHandler on the main thread. setData then either restarts the list for page 1 or
 * passes on a further batch, stops the refresh spinner and notifies any HomeFreshListener. The
 * gettingdate flag keeps scroll-triggered loads from overlapping until a response or failure
 * clears it.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.adapter.GxPagerAdapter;
import com.dralevo.jiongx.listener.HomeFreshListener;
import com.dralevo.jiongx.listener.IPagerLoadingListener;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.JiongParse;
import com.dralevo.jiongx.pojo.JiongPojo;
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

public abstract class GxTabBaseFragment extends BackHandleFragment {

    private SwipeRefreshLayout gx_tab_fragment_rc_fresh;
    private SwipeRecyclerView gx_tab_fragment_rc;

    /**
     * Sent as the subclass request parameter; it stays empty unless the "param" argument supplies
     * subClass.
     */
    private String mSubClass;

    private List<JiongPojo> mJiongPojos = new ArrayList<>();
    /**
     * Holds only the batch from the latest response; it is replaced before each request and before
     * a failure is handled.
     */
    private List<JiongPojo> mJiongPojoTmps = new ArrayList<>();

    private GxPagerAdapter mGxPagerAdapter;

    /**
     * Page 1 makes setData clear the shown list and scroll to the top; any higher value makes it
     * pass the batch on without clearing.
     */
    private int mCurrentPage = 1;
    private int mPagerSize = 10;

    private BottomSheetLayout mBottomSheetLayout;

    /**
     * Updated on every scroll and read once scrolling goes idle to decide whether the end of the
     * list was reached.
     */
    private int mLastVisibleItem = 0;

    private PagerSnapHelper mPortalSnapHelper;

    /**
     * Set the first time onResume runs, so later resumes never trigger the automatic first load
     * again.
     */
    private boolean mHadFresh = false;
    private HomeFreshListener mHomeFreshListener;

    /**
     * 1 while a scroll-triggered load is pending, otherwise 0; both handler branches reset it,
     * while refresh paths neither check nor set it.
     */
    private int gettingdate = 0;
    private String mCurrentFragment;
    private IPagerLoadingListener mIPagerLoadingListener;

    /**
     * The listener and sheet layout may be null, as the no-argument constructor passes; every
     * listener call below checks for null first.
     */
    public GxTabBaseFragment(BottomSheetLayout bottomSheetLayout, IPagerLoadingListener iPagerLoadingListener) {
        mSubClass = "";
        mBottomSheetLayout = bottomSheetLayout;
        mIPagerLoadingListener = iPagerLoadingListener;
    }

    public GxTabBaseFragment() {
        this(null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gx_tab, null);
        // The arguments have to be read before initView, because the share and comment handles and
        // the adapter take mCurrentFragment when they are built.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject job = JSONObject.parseObject(mParamJson);
                mSubClass = job.getString("subClass");
                mCurrentFragment = job.getString("currentFragment");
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
                // The flag is set right after posting rather than inside the runnable, so a second
                // resume within the 500 ms delay does not post another load.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (gx_tab_fragment_rc_fresh != null && !gx_tab_fragment_rc_fresh.isRefreshing()) {
                            gx_tab_fragment_rc_fresh.setRefreshing(true);
                        }
                        mCurrentPage = 1;
                        onPageLoad();
                    }
                }, 500);
                mHadFresh = true;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The listener is only called back if the spinner was shown, so calling this before the view
     * exists still loads data but never fires afterFresh.
     */
    public void fresh(HomeFreshListener homeFreshListener) {
        mHomeFreshListener = homeFreshListener;
        if (gx_tab_fragment_rc_fresh != null && !gx_tab_fragment_rc_fresh.isRefreshing()) {
            gx_tab_fragment_rc_fresh.setRefreshing(true);
        }
        mCurrentPage = 1;
        onPageLoad();

    }


    private void initView(View view) {
        gx_tab_fragment_rc_fresh = (SwipeRefreshLayout) view.findViewById(R.id.gx_tab_fragment_rc_fresh);
        gx_tab_fragment_rc = (SwipeRecyclerView) view.findViewById(R.id.gx_tab_fragment_rc);
        mPortalSnapHelper = new PagerSnapHelper();
        mPortalSnapHelper.attachToRecyclerView(gx_tab_fragment_rc);
        mJiongPojos = new ArrayList<>();
        MyShareHandle myShareHandle = new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
        MyCommentHandle myCommentHandle = new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
        // The adapter receives the same list object that setData clears, which ties the two
        // together; reassigning mJiongPojos elsewhere would break that link.
        mGxPagerAdapter = new GxPagerAdapter(getActivity(), mJiongPojos, myCommentHandle, myShareHandle, mCurrentFragment);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        gx_tab_fragment_rc.setLayoutManager(mLinearLayoutManager);
        gx_tab_fragment_rc.setAdapter(mGxPagerAdapter);
        gx_tab_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        gx_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe normally shows the spinner already, so this guard mostly passes; the
                // page reset is what makes the response replace the list.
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
                if (mGxPagerAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 10 items, a last visible index of 9 meets 9 >= 9 and loads
                    // page 2. With an empty adapter the bound is -1, so 0 >= -1 also starts a
                    // load.
                    if (mLastVisibleItem >= mGxPagerAdapter.getItemCount() - 1 && gettingdate == 0) {
                        mCurrentPage++;
                        if (mIPagerLoadingListener != null) {
                            mIPagerLoadingListener.startA();
                        }
                        gettingdate = 1;
                        onPageLoad();
                    }
                }
            }
        });
    }

    /**
     * The request carries the device id, base class, subclass, user id and page size, and it
     * leaves the result codes to be posted to mHandler.
     */
    private void onPageLoad() {
        mJiongPojoTmps = new ArrayList<>();
        HashMap param = new HashMap<>();
        param.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
        param.put("baseclass", AppUtils.JIONG_BASE_CLASS_GX);
        param.put("subclass", mSubClass);
        param.put("userid", DataUtils.getUid(getActivity()));
        param.put("size", "" + mPagerSize);

        // 1283 is delivered on success, 1282 on failure
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh_new.php", param,
                1283, 1282, mHandler);

    }

    /**
     * Bound to the main looper so that setData and the listener callbacks touch views on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 1280 is handled like the failure code: the flag and loading indicator are
                    // reset and an empty batch is handed to setData, which then only stops the
                    // spinner.
                    case 1280:
                    case 1282:
                        gettingdate = 0;
                        if (mIPagerLoadingListener != null) {
                            mIPagerLoadingListener.stopA();
                        }
                        mJiongPojoTmps = new ArrayList<>();
                        setData();
                        break;
                    case 1281:
                    // 1281 is handled like the success code. A parse error is caught here before
                    // setData runs, which leaves any refresh spinner running and gettingdate
                    // already reset.
                    case 1283:
                        try {
                            gettingdate = 0;
                            if (mIPagerLoadingListener != null) {
                                mIPagerLoadingListener.stopA();
                            }
                            List<JiongPojo> jiongPojos = JiongParse.parsePL((String) msg.obj);
                            for (JiongPojo jiongPojo : jiongPojos) {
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

    private void setData() {
        // An empty batch leaves the shown list untouched, so a failed or empty page keeps the
        // items already loaded.
        if (mJiongPojoTmps != null && mJiongPojoTmps.size() > 0) {
            if (mCurrentPage == 1) {
                mJiongPojos.clear();
                mGxPagerAdapter.customNotifyDataSetChanged(mJiongPojoTmps);
                gx_tab_fragment_rc.smoothScrollToPosition(0);
            } else {
                mGxPagerAdapter.customNotifyDataSetChanged(mJiongPojoTmps);
            }
        }
        // afterFresh fires only when this call actually stops a running spinner, so a load-more
        // response that finishes without a refresh does not notify the listener.
        if (gx_tab_fragment_rc_fresh != null && gx_tab_fragment_rc_fresh.isRefreshing()) {
            gx_tab_fragment_rc_fresh.setRefreshing(false);
            if (mHomeFreshListener != null) {
                mHomeFreshListener.afterFresh();
            }
        }
    }

}
