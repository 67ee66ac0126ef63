/*
 * Shows a vertical feed that snaps one item at a time and loads pages of DzhPojo items from a
 * server endpoint, filtered by the baseClass and subClass values in the fragment's "param" JSON
 * argument. onCreateView parses that argument before initView builds the adapter, so the
 * currentFragment value reaches the share handler, the comment handler and the adapter. A first
 * load runs shortly after the first onResume, and pull-to-refresh reloads page 1. When scrolling
 * stops near the end of the list, mCurrentPage goes up and the next page loads. Each response
 * arrives through mHandler on the main thread, which stops the loading bar and passes the parsed
 * list to setData.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public abstract class XhyTabBaseFragment extends BackHandleFragment {
    /**
     * Loading bar whose width startAnimate grows from 0 to the screen width, over and over, while
     * a next-page request is running.
     */
    private View xhy_fragment_loading_v;
    private SwipeRefreshLayout xhy_tab_fragment_rc_fresh;
    private SwipeRecyclerView xhy_tab_fragment_rc;

    private PagerSnapHelper mPortalSnapHelper;

    private DzhPagerAdapter mXhyPagerAdapter;
    /**
     * List handed to the adapter at construction; initView replaces the initial instance before
     * the adapter is created.
     */
    private List<DzhPojo> mXhyPojos = new ArrayList<>();
    /**
     * Latest response only; every handler message overwrites it, and it is emptied on failure.
     */
    private List<DzhPojo> mXhyPojoTmps = new ArrayList<>();
    private String mBaseClass = "", mSubClass = "";
    private String mCurrentFragment;
    /**
     * Page 1 means a fresh load that replaces the shown items and scrolls to the top; any higher
     * value adds items through the adapter.
     */
    private int mCurrentPage = 1;
    /**
     * Sent as the "size" request parameter.
     */
    private int mPagerSize = 8;
    private List<Integer> xhyIds = new ArrayList<>();
    /**
     * Updated on every scroll event and read only when scrolling becomes idle.
     */
    private int mLastVisibleItem = 0;
    private BottomSheetLayout mBottomSheetLayout;
    /**
     * Makes the delayed automatic load happen once per fragment instance.
     */
    private boolean mHadFresh = false;

    /**
     * The bottom sheet is passed to the share and comment handlers in initView; the no-argument
     * constructor leaves it null.
     */
    public XhyTabBaseFragment(BottomSheetLayout mBottomSheetLayout) {
        this.mBottomSheetLayout = mBottomSheetLayout;
    }

    public XhyTabBaseFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's own layout_ attributes are not applied.
        View view = inflater.inflate(R.layout.fragment_xhy_tab, null);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                // Must run before initView, because initView passes mCurrentFragment to the
                // handlers and the adapter.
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
                // The load runs 500 ms after the first resume. mHadFresh is set as soon as the
                // task is posted, so later resumes skip this even if the load has not yet run.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the spinner as if the user had pulled to refresh, so setData can
                        // clear it later.
                        if (xhy_tab_fragment_rc_fresh != null && !xhy_tab_fragment_rc_fresh.isRefreshing()) {
                            xhy_tab_fragment_rc_fresh.setRefreshing(true);
                        }
                        mCurrentPage = 1;
                        onPageLoad();
                    }
                }, 500);
                mHadFresh = true;
            }
        } catch (Exception E) {
        }
    }

    private void initView(View mContentView) {
        xhy_fragment_loading_v = mContentView.findViewById(R.id.xhy_fragment_loading_v);
        xhy_tab_fragment_rc_fresh = (SwipeRefreshLayout) mContentView.findViewById(R.id.xhy_tab_fragment_rc_fresh);
        xhy_tab_fragment_rc = (SwipeRecyclerView) mContentView.findViewById(R.id.xhy_tab_fragment_rc);
        // PagerSnapHelper makes each fling settle on one item, so the vertical list pages like a
        // pager.
        mPortalSnapHelper = new PagerSnapHelper();
        mPortalSnapHelper.attachToRecyclerView(xhy_tab_fragment_rc);
        mXhyPojos = new ArrayList<>();
        MyShareHandle mShareHandler = new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
        MyCommentHandle mCommentHandler = new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
        mXhyPagerAdapter = new DzhPagerAdapter(getActivity(), mXhyPojos, mCommentHandler, mShareHandler, mCurrentFragment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        xhy_tab_fragment_rc.setLayoutManager(linearLayoutManager);
        xhy_tab_fragment_rc.setAdapter(mXhyPagerAdapter);

        xhy_tab_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        xhy_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is normally already showing when a swipe starts, so this check only
                // covers a refresh started without it.
                if (xhy_tab_fragment_rc_fresh != null && !xhy_tab_fragment_rc_fresh.isRefreshing()) {
                    xhy_tab_fragment_rc_fresh.setRefreshing(true);
                }
                mCurrentPage = 1;
                onPageLoad();
            }
        });
        xhy_tab_fragment_rc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mLastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动停止且接近末尾时加载下一页
                if (mXhyPagerAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItem >= (mXhyPagerAdapter.getItemCount() - 2)) {
                    mCurrentPage++;
                    startAnimate();
                    onPageLoad();

                }
            }
        });
    }

    private void onPageLoad() {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
        params.put("size", mPagerSize + "");
        params.put("baseclass", mBaseClass);
        params.put("subclass", mSubClass);
        params.put("userid", DataUtils.getUid(getActivity()));
        // The handler treats what code 1283 as success (msg.obj holds the JSON string) and 1282 as
        // failure.
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh_new.php", params, 1283, 1282, mHandler);

    }


    /**
     * Bound to the main looper so that network callbacks can change views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 请求失败：清空临时数据
                    case 1280:
                    // 1280 and 1282 share this branch. The empty list makes setData keep the
                    // current items and only stop the refresh spinner.
                    case 1282:
                        try {
                            stopAnimate();
                            mXhyPojoTmps = new ArrayList<>();
                            setData();
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    // 请求成功：解析返回数据
                    case 1283:
                        try {
                            stopAnimate();
                            String jsonResult = (String) msg.obj;
                            // A parse exception skips setData, so the refresh spinner stays on in
                            // that case.
                            mXhyPojoTmps = DzhParse.parsePL(jsonResult);
                            setData();
                            break;
                        } catch (Exception e) {
                            break;
                        }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void setData() {
        // A null or empty result leaves the shown items unchanged, including on page 1.
        if (mXhyPojoTmps != null && mXhyPojoTmps.size() > 0) {
            if (mCurrentPage == 1) {
                // Clears the list the adapter was created with before passing the new items, so
                // page 1 replaces the old items instead of adding to them.
                mXhyPojos.clear();
                mXhyPagerAdapter.customNotifyDataSetChanged(mXhyPojoTmps);
                // Returns to the first item after a refresh, because the snap helper may have left
                // the list on a later page.
                xhy_tab_fragment_rc.smoothScrollToPosition(0);
            } else {
                mXhyPagerAdapter.customNotifyDataSetChanged(mXhyPojoTmps);
            }
        }
        // Runs for every outcome, including empty results and failures, so the pull-to-refresh
        // spinner always ends.
        if (xhy_tab_fragment_rc_fresh != null && xhy_tab_fragment_rc_fresh.isRefreshing()) {
            xhy_tab_fragment_rc_fresh.setRefreshing(false);
        }
    }

    /**
     * Created lazily by the first startAnimate and reused afterwards; stopAnimate pauses it and
     * never cancels it.
     */
    private ValueAnimator animator;

    private void startAnimate() {
        try {
            if (animator == null) {
                // Animates from 0 to the screen width in pixels. Each cycle takes 800 ms and
                // repeats until paused.
                animator = ValueAnimator.ofInt(0, ScreenUtils.getScreenWith(getActivity()));
                animator.setDuration(800);//设置动画时间
                animator.setInterpolator(new LinearInterpolator());//设置插值器
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        //获取当前动画的进度值，整型，0到屏幕宽度之间
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) xhy_fragment_loading_v.getLayoutParams();
                        // The animated value is the bar's new width; the cast requires the loading
                        // view's parent to be a RelativeLayout.
                        layoutParams.width = Integer.valueOf(animation.getAnimatedValue().toString());
                        xhy_fragment_loading_v.setLayoutParams(layoutParams);
                    }
                });
                animator.setRepeatCount(ValueAnimator.INFINITE);//设置动画重复次数，这里-1代表无限
                animator.setRepeatMode(ValueAnimator.RESTART);//设置动画循环模式。
            }
            if (xhy_fragment_loading_v != null) {
                xhy_fragment_loading_v.setVisibility(View.VISIBLE);
            }
            // A paused animator resumes from its current fraction. Otherwise start() begins again
            // from width 0.
            if (animator.isPaused()) {
                animator.resume();
            } else {
                animator.start();//启动动画。
            }
        } catch (Exception E) {
        }
    }

    private void stopAnimate() {
        try {
            if (animator != null) {
                // Pausing instead of cancelling lets the next startAnimate resume the running
                // cycle.
                animator.pause();
            }
            if (xhy_fragment_loading_v != null) {
                xhy_fragment_loading_v.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false for every back press.
        return false;
    }
}
