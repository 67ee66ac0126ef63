/*
 * Shows a paged, pull-to-refresh list of items for one id and type. On view creation it reads
 * type, id and currentFragment from the "param" JSON, builds the SwipeRecyclerView with
 * JiongListAdapter, shows the spinner and requests page 1. Each request posts to
 * app_get_ht_jiong.php and answers through mHandler. A success parses the batch into
 * mJiongPojoTmps, and setData then replaces or appends rows and sets the load-more state.
 * mCurrentPage is the shared cursor: pull-to-refresh resets it to 1, load-more raises it and a
 * failed load lowers it.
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
import com.dralevo.jiongx.adapter.JiongListAdapter;
import com.dralevo.jiongx.fragmentbase.BackHandleFragment;
import com.dralevo.jiongx.listener.BottomSheetOpenListener;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.JiongParse;
import com.dralevo.jiongx.pojo.JiongPojo;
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

public class HtTabFragment extends BackHandleFragment {

    /**
     * This is read from the arguments before initView runs, because the adapter is constructed
     * with it.
     */
    public String mCurrentFragment;

    private String mType;
    private int mId;

    private JiongListAdapter mJiongListAdapter;
    public List<JiongPojo> mJiongPojos = new ArrayList<>();
    /**
     * Holds only the most recent batch; each response replaces it with a new list.
     */
    private List<JiongPojo> mJiongPojoTmps = new ArrayList<>();
    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;
    /**
     * The page counter is 1-based. mPagerSize is both the request size and the threshold: a batch
     * shorter than 30 means the end.
     */
    private int mCurrentPage = 1;
    private int mPagerSize = 30;

    public BottomSheetLayout mBottomSheetLayout;
    public HtTabFragment(){
    }

    public HtTabFragment(BottomSheetLayout bottomSheetLayout){
        mBottomSheetLayout = bottomSheetLayout;
    }
    /**
     * Passed to the adapter for per-row comment and share actions. Each handle is created on first
     * use and reused afterwards, with DS_FRAGMENT as the origin and mBottomSheetLayout as the
     * host.
     */
    private BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {
        @Override
        public void openComment(Integer jiongid, String authorid) {
            if(mMyCommentHandle == null){
                MainBaseActivity currentActivity = (MainBaseActivity)getActivity();
                mMyCommentHandle = new MyCommentHandle(mBottomSheetLayout, getActivity(), MainBaseActivity.DS_FRAGMENT);
            }
            mMyCommentHandle.initCommentView(jiongid,authorid);
        }

        @Override
        public void openShare(ObjBasePojo itemBasePojo) {
            if(mMyShareHandle == null){
                MainBaseActivity currentActivity = (MainBaseActivity)getActivity();
                mMyShareHandle = new MyShareHandle(mBottomSheetLayout, getActivity(), MainBaseActivity.DS_FRAGMENT);
            }
            mMyShareHandle.initShareView(itemBasePojo);
        }

    };
    private SwipeRefreshLayout ht_tab_fragment_rc_fresh;
    private SwipeRecyclerView ht_tab_fragment_rc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_ht_tab, null);
        // The arguments are parsed before initView because the adapter needs mCurrentFragment.
        if(getArguments() != null){
            mParamJson = getArguments().getString("param");
            if(mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())){
                JSONObject mJSONObject_tmp = JSONObject.parseObject(mParamJson);
                mType = mJSONObject_tmp.getString("type");
                // The param JSON must carry "id": getInteger returns an Integer that is unboxed
                // into the int field.
                mId = mJSONObject_tmp.getInteger("id");
                mCurrentFragment = mJSONObject_tmp.getString("currentFragment");
            }
        }
        initView(contentView);
        // setRefreshing(true) does not fire onRefresh, so the first load is started explicitly by
        // onPageLoad below.
        if(ht_tab_fragment_rc_fresh != null) {
            if (!ht_tab_fragment_rc_fresh.isRefreshing()) {
                ht_tab_fragment_rc_fresh.setRefreshing(true);
            }
        }
        onPageLoad();
        return contentView;
    }

    private void initView(View contentView){
        ht_tab_fragment_rc_fresh = (SwipeRefreshLayout)contentView.findViewById(R.id.ht_tab_fragment_rc_fresh);
        ht_tab_fragment_rc = (SwipeRecyclerView)contentView.findViewById(R.id.ht_tab_fragment_rc);

        // Each view creation starts with a new empty list, which is the list the adapter holds.
        mJiongPojos = new ArrayList<>();
        mJiongListAdapter = new JiongListAdapter(getActivity(), mJiongPojos, mBottomSheetOpenListener,mCurrentFragment, false);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        ht_tab_fragment_rc.setLayoutManager(mLinearLayoutManager);
        ht_tab_fragment_rc.useDefaultLoadMore();
        ht_tab_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request; a failed load rolls it back.
                mCurrentPage += 1;
                onPageLoad();
            }

        });
        ht_tab_fragment_rc.setAdapter(mJiongListAdapter);

        ht_tab_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        ht_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(ht_tab_fragment_rc_fresh != null) {
                    if (!ht_tab_fragment_rc_fresh.isRefreshing()) {
                        ht_tab_fragment_rc_fresh.setRefreshing(true);
                    }
                }
                // Resetting to page 1 makes setData replace the rows instead of appending.
                mCurrentPage = 1;
                onPageLoad();
            }

        });
    }

    private void onPageLoad(){
        HashMap<String,String> _params = new HashMap<>();
        // Every value is sent as a string. For example, the first load-more after page 1 sends
        // page "2" and size "30".
        _params.put("userid", DataUtils.getUid(getActivity()));
        _params.put("type", mType);
        _params.put("htid", ""+mId);
        _params.put("page", ""+mCurrentPage);
        _params.put("size", ""+mPagerSize);
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/app_get_ht_jiong.php",_params, 1281, 1280,mHandler);
    }

    // 1281: response received, 1280: request failed
    private Handler mHandler = new Handler(Looper.myLooper()) {
        // Runs on the looper of the thread that built the fragment. An exception while parsing or
        // updating views is printed and ignored, so the spinner and load-more state stay as they
        // were.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1280:
                        // A failure leaves an empty batch without calling setData; the page is
                        // rolled back and the spinner and load-more state are reset here.
                        mJiongPojoTmps = new ArrayList<>();
                        // The counter never drops below 1. For example, after page 2 has loaded,
                        // load-more sets 3; a failure returns it to 2, so the next attempt asks
                        // for page 3 again.
                        if (mCurrentPage > 1) {
                            mCurrentPage -= 1;
                        }
                        if (ht_tab_fragment_rc_fresh != null) {
                            ht_tab_fragment_rc_fresh.setRefreshing(false);
                        }
                        if (ht_tab_fragment_rc != null) {
                            // This reports not empty with more available, so load-more stays
                            // enabled for a retry.
                            ht_tab_fragment_rc.loadMoreFinish(false, true);
                        }
                        break;
                    case 1281:
                        mJiongPojoTmps = new ArrayList<>();
                        // The response body in msg.obj must be a String; its parsed items are
                        // copied into the fresh batch list.
                        List<JiongPojo> currentPageJiongPojo = JiongParse.parsePL((String) msg.obj);
                        for(JiongPojo item:currentPageJiongPojo){
                            mJiongPojoTmps.add(item);
                        }
                        setData();
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private void setData(){
        // An empty batch leaves the rows untouched and only updates the spinner and load-more
        // state.
        if(mJiongPojoTmps != null && mJiongPojoTmps.size() > 0) {
            // On page 1, mJiongPojos is cleared and the batch goes only to
            // customNotifyDataSetChanged, then the list scrolls to the top. On later pages, the
            // batch is also appended to mJiongPojos before the same call.
            if (mCurrentPage == 1) {
                mJiongPojos.clear();
                mJiongListAdapter.customNotifyDataSetChanged(mJiongPojoTmps);
                ht_tab_fragment_rc.smoothScrollToPosition(0);
            }else {
                mJiongPojos.addAll(mJiongPojoTmps);
                mJiongListAdapter.customNotifyDataSetChanged(mJiongPojoTmps);
            }
        };
        if(ht_tab_fragment_rc_fresh != null) {
            if (ht_tab_fragment_rc_fresh.isRefreshing()) {
                ht_tab_fragment_rc_fresh.setRefreshing(false);
            }
        }
        if(ht_tab_fragment_rc != null) {
            // For example, 30 items gives (false, true) and more can load, 12 items gives (false,
            // false) and marks the end, and 0 items gives (true, false).
            if (mJiongPojoTmps != null && mJiongPojoTmps.size() != 0) {
                if (mJiongPojoTmps.size() < mPagerSize) {
                    ht_tab_fragment_rc.loadMoreFinish(false, false);
                } else {
                    ht_tab_fragment_rc.loadMoreFinish(false, true);
                }
            } else {
                ht_tab_fragment_rc.loadMoreFinish(true, false);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
