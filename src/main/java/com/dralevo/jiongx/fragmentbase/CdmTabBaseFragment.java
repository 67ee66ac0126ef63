/*
 * Shows one tab's feed as a vertical RecyclerView that snaps to one item at a time and is filled
 * by POST requests. The first onResume schedules an initial load after 500 ms. Pull-to-refresh
 * resets mCurrentPage to 1, and settling near the end of the list increments it and starts a
 * sweeping loading bar. Replies reach mHandler on the main looper, which parses them into
 * mCdmPojoTmps. setData then either resets the list and scrolls to the top (page 1) or hands the
 * new items to the adapter. The share and comment handlers given to the adapter are built around
 * the bottom sheet passed to the constructor.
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

public abstract class CdmTabBaseFragment extends BackHandleFragment {
    private SwipeRefreshLayout cdm_tab_fragment_rc_fresh;
    private SwipeRecyclerView cdm_tab_fragment_rc;
    /**
     * This is the list handed to the adapter's constructor; setData clears it when page-1 results
     * arrive.
     */
    private List<DzhPojo> mCdmPojos = new ArrayList<>();
    /**
     * Holds only the most recent reply's parsed items; it is replaced on every reply and set empty
     * on the error codes.
     */
    private List<DzhPojo> mCdmPojoTmps = new ArrayList<>();
    private DzhPagerAdapter mCdmPagerAdapter;
    private PagerSnapHelper mPortalSnapHelper;
    private BottomSheetLayout mBottomSheetLayout;
    private View cdm_fragment_loading_v;

    private String mBaseClass = "";
    private String mSubClass = "";
    private String mCurrentFragment;
    /**
     * Starts at 1 and rises on each end-of-list load. Only setData reads it, to choose between
     * replacing the list and adding to it.
     */
    private int mCurrentPage = 1;
    /**
     * Sent as the "size" field of every request.
     */
    private int mPagerSize = 10;
    /**
     * Updated on every scroll with the last visible adapter position; the idle check compares it
     * against the item count.
     */
    private int mLastVisibleItem = 0;
    /**
     * Makes the automatic load in onResume happen once per fragment instance.
     */
    private boolean mHadFresh = false;

    /**
     * The one-argument constructor is the only place mBottomSheetLayout is set. When Android
     * recreates the fragment through the no-argument constructor, the share and comment handlers
     * receive null.
     */
    public CdmTabBaseFragment(BottomSheetLayout bottomSheetLayout){
        this.mBottomSheetLayout = bottomSheetLayout;
    }

    public CdmTabBaseFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cdm_tab, null);
        if(getArguments() != null){
            mParamJson = getArguments().getString("param");
            // fastjson getString returns null for absent keys, so a param without baseClass or
            // subClass replaces the empty-string defaults with null.
            if(mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject object = JSONObject.parseObject(mParamJson);
                mBaseClass = object.getString("baseClass");
                mSubClass = object.getString("subClass");
                mCurrentFragment = object.getString("currentFragment");
            }
        }
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            if(!mHadFresh){
                // The 500 ms delay runs on mHandler, which is already initialized as a field when
                // onResume runs.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(cdm_tab_fragment_rc_fresh != null && !cdm_tab_fragment_rc_fresh.isRefreshing()){
                            cdm_tab_fragment_rc_fresh.setRefreshing(true);
                        }
                        mCurrentPage = 1;
                        onPageLoad();
                    }
                },500);
                // Set right away, not when the load finishes, so another resume within the 500 ms
                // does not schedule a second load.
                mHadFresh = true;
            }
        }catch (Exception e){

        }
    }

    private void initView(View view) {
        cdm_fragment_loading_v = view.findViewById(R.id.cdm_fragment_loading_v);
        cdm_tab_fragment_rc_fresh = view.findViewById(R.id.cdm_tab_fragment_rc_fresh);
        cdm_tab_fragment_rc = view.findViewById(R.id.cdm_tab_fragment_rc);
        mPortalSnapHelper = new PagerSnapHelper();
        // PagerSnapHelper makes each fling settle on exactly one item, giving the list page-like
        // behavior.
        mPortalSnapHelper.attachToRecyclerView(cdm_tab_fragment_rc);
        mCdmPojos = new ArrayList<>();
        MyShareHandle myShareHandle = new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
        MyCommentHandle commentHandle = new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
        mCdmPagerAdapter = new DzhPagerAdapter(getActivity(), mCdmPojos, commentHandle, myShareHandle,mCurrentFragment);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        cdm_tab_fragment_rc.setLayoutManager(manager);
        cdm_tab_fragment_rc.setAdapter(mCdmPagerAdapter);
        cdm_tab_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        cdm_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The guard avoids re-setting the spinner that the swipe gesture has already
                // started.
                if(cdm_tab_fragment_rc_fresh != null && !cdm_tab_fragment_rc_fresh.isRefreshing()){
                    cdm_tab_fragment_rc_fresh.setRefreshing(true);
                }
                mCurrentPage = 1;
                onPageLoad();
            }
        });
        cdm_tab_fragment_rc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mLastVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 10 items the threshold is 8, so settling with position 8 or 9
                // visible loads the next batch. The check runs on every transition to idle, so
                // each settle in those last two positions starts another load. With an empty
                // adapter the threshold is -2 and any settle passes.
                if(mCdmPagerAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItem >= mCdmPagerAdapter.getItemCount()-2){
                    mCurrentPage = mCurrentPage+1;
                    startAnimate();
                    onPageLoad();
                }
            }
        });
    }

    /**
     * The request carries no page number, so mCurrentPage affects only how setData merges the
     * reply.
     */
    private void onPageLoad() {
        HashMap<String,String> map = new HashMap<>();
        map.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
        map.put("size",""+mPagerSize);
        map.put("baseclass",this.mBaseClass);
        map.put("subclass",this.mSubClass);
        map.put("userid", DataUtils.getUid(getActivity()));
        // A usable body arrives as message 1283 and a failure as 1282, both on mHandler's main
        // thread.
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh_new.php", map, 1283, 1282, this.mHandler);
    }

    // 1283 carries the response body; 1280 and 1282 mean no usable data
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            try{
                switch (msg.what){
                    case 1283:
                        try{
                            // The bar is hidden before parsing, so it disappears even if parsePL
                            // throws.
                            stopAnimate();
                            String resData = (String)msg.obj;
                            mCdmPojoTmps = DzhParse.parsePL(resData);
                            setData();
                        }catch (Exception e){

                        }
                        break;
                    case 1280:
                    case 1282:
                        stopAnimate();
                        mCdmPojoTmps = new ArrayList<>();
                        // With an empty batch, setData keeps the current list and only stops the
                        // refresh spinner.
                        setData();
                        break;

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private void setData() {
        // An empty or null batch leaves the list untouched. On an end-of-list load, mCurrentPage
        // stays incremented.
        if(mCdmPojoTmps != null && mCdmPojoTmps.size()>0){
            // Page 1 comes from the initial load or pull-to-refresh: the old items are dropped,
            // the new batch goes to the adapter, and the view returns to the top.
            if(mCurrentPage == 1){
                mCdmPojos.clear();
                mCdmPagerAdapter.customNotifyDataSetChanged(mCdmPojoTmps);
                cdm_tab_fragment_rc.smoothScrollToPosition(0);
            }else{
                mCdmPagerAdapter.customNotifyDataSetChanged(mCdmPojoTmps);
            }
        }
        // Runs for every reply, including empty ones, so the pull-to-refresh spinner always stops.
        if(cdm_tab_fragment_rc_fresh != null && cdm_tab_fragment_rc_fresh.isRefreshing()){
            cdm_tab_fragment_rc_fresh.setRefreshing(false);
        }
    }

    /**
     * Created lazily on the first end-of-list load and reused afterwards.
     */
    private ValueAnimator animator;

    private void startAnimate() {
        try{
            if(animator == null){
                // Animates the loading bar's width from 0 to the full screen width over 800 ms,
                // looping forever from 0.
                animator = ValueAnimator.ofInt(0,ScreenUtils.getScreenWith(getActivity()));
                animator.setDuration(800);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The cast requires the loading view's parent to be a RelativeLayout.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cdm_fragment_loading_v.getLayoutParams();
                        params.width = Integer.valueOf(animation.getAnimatedValue().toString());
                        cdm_fragment_loading_v.setLayoutParams(params);
                    }
                });
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.RESTART);
            }
            if(cdm_fragment_loading_v != null){
                cdm_fragment_loading_v.setVisibility(View.VISIBLE);
            }
            // A paused animator resumes mid-sweep; otherwise start begins a fresh sweep from width
            // 0.
            if(animator.isPaused()){
                animator.resume();
            }else{
                animator.start();
            }
        }catch (Exception e){

        }
    }

    private void stopAnimate() {
        try{
            if(animator != null){
                // Pausing rather than cancelling keeps the position, so the next startAnimate
                // continues from it.
                animator.pause();
            }
            if(cdm_fragment_loading_v != null){
                cdm_fragment_loading_v.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){

        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
