/*
 * Shows a vertically paging feed of DzhPojo entries in a SwipeRecyclerView that snaps one item per
 * page, inside a pull-to-refresh layout. Three things call onPageLoad: the first resume, a
 * pull-down, and an idle scroll that leaves the last visible item within two of the end.
 * onPageLoad posts a form request whose reply reaches mHandler on the main thread. The handler
 * parses a 1283 reply into mRklPojoTmps or empties it for 1280 and 1282, and setData then passes
 * those items to the adapter, clearing the list first when mCurrentPage is 1. While a load-more
 * request is pending, a thin bar widened by a looping animator is shown.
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
import com.dralevo.jiongx.utils.AppUtils;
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
import java.util.Map;

public abstract class RklTabBaseFragment extends BackHandleFragment {
    private SwipeRecyclerView rkl_tab_fragment_rc;
    private SwipeRefreshLayout rkl_tab_fragment_rc_fresh;
    private DzhPagerAdapter mRklPagerAdapter;
    /**
     * This is replaced in initView before the adapter is built, so the field and the adapter share
     * that same instance.
     */
    private List<DzhPojo> mRklPojos=new ArrayList<>();
    /**
     * Items from the latest reply. It is emptied after a 1280 or 1282 message so that setData
     * leaves the shown list alone.
     */
    private List<DzhPojo> mRklPojoTmps=new ArrayList<>();
    private String mBaseClass= AppUtils.DZH_BASE_CLASS_RKL;
    private String mSubClass="";
    /**
     * Reset to 1 by each refresh and incremented by each load-more. It is not part of the request
     * map; setData only uses it to decide whether to clear the list and scroll to the top.
     */
    private int mCurrentPage=1;
    /**
     * Sent as the size field of every request.
     */
    private int mPagerSize=10;
    /**
     * Refreshed on every scroll event and read when scrolling goes idle.
     */
    private int mLastVisibleItem=0;
    /**
     * Ensures only the first onResume schedules an automatic load; later resumes keep the current
     * items.
     */
    private boolean mHadFresh=false;
    private BottomSheetLayout mBottomSheetLayout;
    private String mCurrentFragment;

    /**
     * The sheet is passed to the share and comment handles. The no-arg constructor leaves it null.
     */
    public RklTabBaseFragment(BottomSheetLayout mBottomSheetLayout){
        this.mBottomSheetLayout=mBottomSheetLayout;
    }

    public RklTabBaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_rkl_tab,null);
        // This must run before initView, because mCurrentFragment is handed to both handles and
        // the adapter there. Without a usable param, mSubClass stays empty and mCurrentFragment
        // stays null.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                mSubClass=jsonObject.getString("subClass");
                mCurrentFragment=jsonObject.getString("currentFragment");
            }
        }
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if(!mHadFresh){
                // The load runs 500 ms after the resume, and only if the spinner is not already
                // showing.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rkl_tab_fragment_rc_fresh != null && !rkl_tab_fragment_rc_fresh.isRefreshing()) {
                            rkl_tab_fragment_rc_fresh.setRefreshing(true);
                        }
                        // Page 1 makes setData clear the list and scroll to the top instead of
                        // only passing the items on.
                        mCurrentPage=1;
                        onPageLoad();
                    }
                },500);
                mHadFresh=true;
            }
        }catch (Exception e){}
    }
    private void initView(View view) {
        rkl_fragment_loading_v=view.findViewById(R.id.rkl_fragment_loading_v);
        rkl_tab_fragment_rc_fresh=view.findViewById(R.id.rkl_tab_fragment_rc_fresh);
        rkl_tab_fragment_rc=view.findViewById(R.id.rkl_tab_fragment_rc);
        mPortalSnapHelper=new PagerSnapHelper();
        mPortalSnapHelper.attachToRecyclerView(rkl_tab_fragment_rc);
        mRklPojos=new ArrayList<>();

        MyShareHandle myShareHandle=new MyShareHandle(mBottomSheetLayout,getActivity(),mCurrentFragment);
        MyCommentHandle myCommentHandle=new MyCommentHandle(mBottomSheetLayout,getActivity(),mCurrentFragment);
        mRklPagerAdapter=new DzhPagerAdapter(getActivity(),mRklPojos,myCommentHandle,myShareHandle,mCurrentFragment);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        rkl_tab_fragment_rc.setLayoutManager(linearLayoutManager);
        rkl_tab_fragment_rc.setAdapter(mRklPagerAdapter);

        rkl_tab_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        rkl_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe normally sets the layout refreshing already, so this guard only matters
                // when onRefresh is reached some other way.
                if (rkl_tab_fragment_rc_fresh != null && !rkl_tab_fragment_rc_fresh.isRefreshing()) {
                    rkl_tab_fragment_rc_fresh.setRefreshing(true);
                }
                mCurrentPage=1;
                onPageLoad();
            }
        });

        rkl_tab_fragment_rc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mLastVisibleItem = ((LinearLayoutManager)
                        recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // For example, with 10 items the load starts once position 8 or 9 is last visible
                // (8 >= 10-2). With no items, findLastVisibleItemPosition gives -1, which is still
                // >= -2, so any idle event loads.
                if(mRklPagerAdapter!=null
                        &&newState == RecyclerView.SCROLL_STATE_IDLE
                        && mLastVisibleItem >= mRklPagerAdapter.getItemCount()-2){
                    // Each qualifying idle event increments the page and posts another request,
                    // even if an earlier one has not replied yet.
                    mCurrentPage++;
                    startAnimate();
                    onPageLoad();
                }
            }
        });
    }

    /**
     * Bound to the main looper so that reply handling can touch views and the adapter directly.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what){
                    // Both codes stop the bar and empty the temporary list, so setData only ends
                    // the refresh spinner.
                    case 1280:
                    case 1282:
                        stopAnimate();
                        mRklPojoTmps=new ArrayList<>();
                        setData();
                        break;
                    case 1283:
                        try {
                            stopAnimate();
                            // The reply body arrives as the message object and is parsed into
                            // entries; any exception here is swallowed.
                            String resultStr=(String)msg.obj;
                            mRklPojoTmps= DzhParse.parsePL(resultStr);
                            setData();
                        }catch (Exception e){}
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * The request carries the device id, page size, base class, subclass and user id. 1283 and
     * 1282 are the message codes the handler switches on.
     */
    private void onPageLoad(){
        Map<String,String> map=new HashMap<>();
        map.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
        map.put("size",mPagerSize+"");
        map.put("baseclass",mBaseClass);
        map.put("subclass",mSubClass);
        map.put("userid", DataUtils.getUid(getActivity()));
        new Weburl().AsynsPost(HttpUtils.BASE_URL +"/app/dzh/dzh_get_fresh_new.php",map,
                1283,1282,mHandler);
    }

    private void setData(){
        // A null or empty result leaves the shown list untouched.
        if(mRklPojoTmps!=null&&mRklPojoTmps.size()>0){
            if(mCurrentPage==1){
                mRklPojos.clear();
                mRklPagerAdapter.customNotifyDataSetChanged(mRklPojoTmps);
                rkl_tab_fragment_rc.smoothScrollToPosition(0);
            }else {
                mRklPagerAdapter.customNotifyDataSetChanged(mRklPojoTmps);
            }
        }

        // The spinner is stopped whether or not any items arrived.
        if (rkl_tab_fragment_rc_fresh != null && rkl_tab_fragment_rc_fresh.isRefreshing()) {
            rkl_tab_fragment_rc_fresh.setRefreshing(false);
        }
    }

    private View rkl_fragment_loading_v;
    private ValueAnimator animator;
    /**
     * The animator is built lazily on the first load-more and reused afterwards.
     */
    private void startAnimate(){
        try {
            if(animator==null){
                // For a 1080 px wide screen, the bar widens from 0 to 1080 px over 800 ms and then
                // restarts from 0, repeating until paused.
                animator= ValueAnimator.ofInt(0, ScreenUtils.getScreenWith(getActivity()));
                animator.setDuration(800);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)rkl_fragment_loading_v.getLayoutParams();
                        layoutParams.width=Integer.valueOf(animation.getAnimatedValue().toString());
                        rkl_fragment_loading_v.setLayoutParams(layoutParams);
                    }
                });
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.RESTART);
            }
            if(rkl_fragment_loading_v!=null){
                rkl_fragment_loading_v.setVisibility(View.VISIBLE);
            }

            // A paused animator continues from where stopAnimate left it instead of starting over.
            if(animator.isPaused()){
                animator.resume();
            }else {
                animator.start();
            }
        }catch (Exception e){}
    }

    private void stopAnimate(){
        try {
            // Pausing instead of cancelling keeps the animator ready for the resume branch in
            // startAnimate.
            if(animator!=null){
                animator.pause();
            }
            if(rkl_fragment_loading_v!=null){
                rkl_fragment_loading_v.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){}
    }

    private PagerSnapHelper mPortalSnapHelper;

    /**
     * Always returns false; the fragment does no back handling of its own.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
