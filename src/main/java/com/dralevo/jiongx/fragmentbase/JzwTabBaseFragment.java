/*
 * Shows a vertically paged, snap-to-item feed of posts fetched from the server, with
 * pull-to-refresh and loading more as the list nears its end. The JSON in the "param" argument
 * picks the base and sub class sent with each request, and the fragment tag handed to the adapter
 * and to the share and comment handles. Every load goes through onPageLoad, whose asynchronous
 * post reports back to mHandler. The handler parses the body into mJzwPojoTmps and calls setData,
 * which uses mCurrentPage to choose between replacing the list and handing over a further batch. A
 * thin bar, widened by a repeating animator, marks a load-more in progress and is hidden again
 * when a reply message arrives.
 */
package com.dralevo.jiongx.fragmentbase;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.adapter.DzhPagerAdapter;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.DzhParse;
import com.dralevo.jiongx.pojo.DzhPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.IDSFileUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.widget.MyCommentHandle;
import com.dralevo.jiongx.widget.MyShareHandle;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class JzwTabBaseFragment extends BackHandleFragment {
    private List<DzhPojo> mJzwPojos = new ArrayList<>();
    /**
     * Holds the batch from the latest reply until setData passes it to the adapter; each reply
     * replaces it, with an empty list on failure codes.
     */
    private List<DzhPojo> mJzwPojoTmps = new ArrayList<>();
    private SwipeRecyclerView jzw_tab_fragment_rc;
    private SwipeRefreshLayout jzw_tab_fragment_rc_fresh;
    private DzhPagerAdapter mJzwPagerAdapter;
    private String mBaseClass = "";
    private String mSubClass = "";
    private String mCurrentFragment;
    /**
     * A value of 1 means the next result replaces the list. Pull-to-refresh and the first load
     * reset it, and each load-more raises it by one.
     */
    private int mCurrentPage = 1;
    /**
     * Sent as the "size" field of every request.
     */
    private int mPagerSize = 8;
    /**
     * Updated on every scroll and read when scrolling stops to decide whether to load more.
     */
    private int mLastVisibleItem = 0;

    /**
     * Set once the first delayed load is scheduled, so later resumes of the same instance do not
     * reload.
     */
    private boolean mHadFresh = false;
    private PagerSnapHelper mPortalSnapHelper;
    private BottomSheetLayout mBottomSheetLayout;
    private ValueAnimator animator;
    private View jzw_fragment_loading_v;

    /**
     * The sheet is passed to the share and comment handles built in initView; with the no-arg
     * constructor it stays null.
     */
    public JzwTabBaseFragment(BottomSheetLayout bottomSheetLayout) {
        mBottomSheetLayout = bottomSheetLayout;
    }

    public JzwTabBaseFragment() {
    }

    /**
     * Bound to the main looper, so the parse and every view update in setData run on the UI thread
     * whichever thread sends the messages.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                // 1283 carries the response body; 1280 and 1282 clear the pending page data
                switch (msg.what) {
                    case 1280:
                    case 1282:
                        stopAnimate();
                        mJzwPojoTmps = new ArrayList<>();
                        setData();
                        break;
                    case 1283:
                        try {
                            // A reply ends the load-more bar before its body is parsed. A parse
                            // failure is swallowed, leaving the previous batch and the refresh
                            // spinner as they were.
                            stopAnimate();
                            String reStr = (String) msg.obj;
                            mJzwPojoTmps = DzhParse.parsePL(reStr);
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


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jzw_tab, null);
        // Arguments are parsed before initView because mCurrentFragment must already be set when
        // the handles and the adapter are built.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            // A missing or blank string leaves the class fields at their defaults and
            // mCurrentFragment null.
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                mBaseClass = jsonObject.getString("baseClass");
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
                // The first load waits 500 ms after the first resume and turns on the refresh
                // spinner itself, as a manual pull would.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (jzw_tab_fragment_rc_fresh != null && !jzw_tab_fragment_rc_fresh.isRefreshing()) {
                            jzw_tab_fragment_rc_fresh.setRefreshing(true);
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

    private void initView(View view) {
        jzw_fragment_loading_v = view.findViewById(R.id.jzw_fragment_loading_v);
        jzw_tab_fragment_rc_fresh = view.findViewById(R.id.jzw_tab_fragment_rc_fresh);
        jzw_tab_fragment_rc = view.findViewById(R.id.jzw_tab_fragment_rc);
        mPortalSnapHelper = new PagerSnapHelper();
        // With the vertical LinearLayoutManager below, the snap helper settles on one item per
        // fling, so the list behaves like a vertical pager.
        mPortalSnapHelper.attachToRecyclerView(jzw_tab_fragment_rc);
        mJzwPojos = new ArrayList<>();
        MyShareHandle myShareHandle = new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
        MyCommentHandle myCommentHandle = new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
        mJzwPagerAdapter = new DzhPagerAdapter(getActivity(), mJzwPojos, myCommentHandle, myShareHandle, mCurrentFragment);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        jzw_tab_fragment_rc.setLayoutManager(linearLayoutManager);
        jzw_tab_fragment_rc.setAdapter(mJzwPagerAdapter);

        jzw_tab_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        jzw_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (jzw_tab_fragment_rc_fresh != null && !jzw_tab_fragment_rc_fresh.isRefreshing()) {
                    jzw_tab_fragment_rc_fresh.setRefreshing(true);
                }
                // Resetting to page 1 makes setData replace the list instead of handing over a
                // further batch.
                mCurrentPage = 1;
                onPageLoad();
            }
        });

        jzw_tab_fragment_rc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                mLastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (null != mJzwPagerAdapter) {
                    // Loads more once scrolling stops with the last visible item within two of the
                    // end. With 8 items, reaching position 6 triggers it. mCurrentPage rises
                    // before the request, so setData treats the reply as a later page.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItem >= mJzwPagerAdapter.getItemCount() - 2) {
                        mCurrentPage++;
                        startAnimate();
                        onPageLoad();
                    }
                }
            }
        });

    }

    private void onPageLoad() {
        // Sends device and user ids, the page size and both classes. The success code 1283 and
        // failure code 1282 are the message codes mHandler switches on.
        HashMap<String, String> param = new HashMap<>();
        param.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
        param.put("size", mPagerSize + "");
        param.put("baseclass", mBaseClass);
        param.put("subclass", mSubClass);
        param.put("userid", DataUtils.getUid(getActivity()));
        Weburl http = new Weburl();
        String r_url = HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh_new.php";
        http.AsynsPost(r_url, param, 1283, 1282, mHandler);
    }

    private void setData() {
        // A null or empty batch leaves the list untouched; only the spinner below is stopped.
        if (null != mJzwPojoTmps && mJzwPojoTmps.size() > 0) {
            if (mCurrentPage == 1) {
                // On page 1 the list given to the adapter at creation is cleared, the new batch is
                // handed over, and the view scrolls back to the first item.
                mJzwPojos.clear();
                mJzwPagerAdapter.customNotifyDataSetChanged(mJzwPojoTmps);
                jzw_tab_fragment_rc.smoothScrollToPosition(0);
            } else {
                mJzwPagerAdapter.customNotifyDataSetChanged(mJzwPojoTmps);
            }
        }
        // Runs for every handled reply, including failures and empty batches, so a successful or
        // failed response always turns off the pull-to-refresh spinner.
        if (jzw_tab_fragment_rc_fresh != null && jzw_tab_fragment_rc_fresh.isRefreshing()) {
            jzw_tab_fragment_rc_fresh.setRefreshing(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    private void startAnimate() {
        try {
            // Built lazily once. It runs from 0 to the screen width over 800 ms linearly and
            // restarts indefinitely, and each frame sets the loading bar's width, so the bar grows
            // across the screen again and again.
            if (animator == null) {
                animator = ValueAnimator.ofInt(0, ScreenUtils.getScreenWith(getActivity()));
                animator.setDuration(800);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) jzw_fragment_loading_v.getLayoutParams();
                        layoutParams.width = Integer.valueOf(animation.getAnimatedValue().toString());
                        jzw_fragment_loading_v.setLayoutParams(layoutParams);
                    }
                });
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.RESTART);
            }
            if (jzw_fragment_loading_v != null) {
                jzw_fragment_loading_v.setVisibility(View.VISIBLE);
            }
            // A paused animator is resumed from where it stopped; a new one starts from width 0.
            if (animator.isPaused()) {
                animator.resume();
            } else {
                animator.start();
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void stopAnimate() {
        try {
            if (animator != null) {
                // Pausing keeps the animator for reuse by startAnimate. INVISIBLE hides the bar
                // but keeps its layout space.
                animator.pause();
            }
            if (jzw_fragment_loading_v != null) {
                jzw_fragment_loading_v.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }
}
