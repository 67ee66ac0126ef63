/*
 * Shows a list of quotes with pull-to-refresh and load-more. onCreateView reads the param JSON,
 * builds the list, starts the spinner and calls onPageLoad, which posts one request for mPagerSize
 * items. The main-thread handler parses the reply into mJinjuPojoTmps, and setData hands that
 * batch to the adapter, clearing the shared list first when on page 1. Comment and share actions
 * on list items come back through mBottomSheetOpenListener, which opens them in the fragment's
 * bottom sheet.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.JinjuListAdapter;
import com.dralevo.jiongx.listener.BottomSheetOpenListener;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.JinjuParse;
import com.dralevo.jiongx.pojo.JinjuPojo;
import com.dralevo.jiongx.pojo.ObjBasePojo;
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

public abstract class JinjuBaseFragment extends BackHandleFragment {
    //**********************************************
    private String mRefer;
    private String mTag;
    private String mAuthor;

    public SwipeRecyclerView jinju_fragment_rc;
    //     * swiperefresh的布局
    public SwipeRefreshLayout jinju_fragment_rc_fresh;


    //     * 金句recycleview数据列表
    public List<JinjuPojo> mJinjuPojos = new ArrayList<>();

    //     * 金句recycleview数据列表缓存
    private List<JinjuPojo> mJinjuPojoTmps = new ArrayList<>();

    /**
     * Items asked for per load; setData compares the batch size with it to decide whether
     * load-more stays on.
     */
    private int mPagerSize = 8;

    private BottomSheetLayout bottomsheet;

    private JinjuListAdapter mJinjuListAdapter;
    /**
     * Fixed fragment name, given to the adapter and to the comment and share handles.
     */
    private String mCurrentFragment = MainBaseActivity.JINJU_FRAGMENT;
    /**
     * 1-based; load-more raises it and a refresh sets it to 1, which makes setData clear the list
     * and scroll to the top.
     */
    private int mCurrentPage = 1;

    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_jinju, container, false);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            JSONObject jsonParam = JSONObject.parseObject(mParamJson);
            mRefer = jsonParam.getString("refer");
            mTag = jsonParam.getString("tag");
            mAuthor = jsonParam.getString("author");
        }
        initView(view);

        // The spinner is shown for the first load; setData stops it when the reply or the
        // empty-batch message arrives.
        if (jinju_fragment_rc_fresh != null && !jinju_fragment_rc_fresh.isRefreshing()) {
            jinju_fragment_rc_fresh.setRefreshing(true);
        }

        onPageLoad();
        return view;
    }


    // 回调的bottomsheet操作记录
    public BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {

        @Override
        public void openComment(Integer mArticleId, String mArticleBaseClass) {

            //初始化
            if (mMyCommentHandle == null) {
                MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                // Built against the bottom sheet found in initView, so this needs initView to have
                // run.
                mMyCommentHandle = new MyCommentHandle(bottomsheet, getActivity(), mCurrentFragment);
            }

            // Each call loads the comment view for the given article id and class.
            mMyCommentHandle.initCommentView(mArticleId, mArticleBaseClass);
        }

        @Override
        public void openShare(ObjBasePojo mItem) {

            if (mMyShareHandle == null) {
                MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                mMyShareHandle = new MyShareHandle(bottomsheet, getActivity(), mCurrentFragment);
            }

            // Each call loads the share view for the given item.
            mMyShareHandle.initShareView(mItem);
        }
    };


    private void initView(View view) {


        TextView jinju_fragment_head_tv = view.findViewById(R.id.jinju_fragment_head_tv);
        jinju_fragment_head_tv.setText("金句语录");
        //初始化bottomSheet
        bottomsheet = view.findViewById(R.id.jinju_fragment_bottomsheet);
        //        fresh布局
        jinju_fragment_rc_fresh = view.findViewById(R.id.jinju_fragment_rc_fresh);
        //        加载布局（主要内容）
        jinju_fragment_rc = view.findViewById(R.id.jinju_fragment_rc);
        mJinjuPojos = new ArrayList<>();

        // The adapter gets the same list object as mJinjuPojos, and setData clears it in place on
        // page 1.
        mJinjuListAdapter = new JinjuListAdapter(getActivity(), mJinjuPojos, mBottomSheetOpenListener, mCurrentFragment, false, true);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());

        jinju_fragment_rc.setLayoutManager(mLinearLayoutManager);

        jinju_fragment_rc.setAdapter(mJinjuListAdapter);

        jinju_fragment_rc.useDefaultLoadMore();

        jinju_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);


        jinju_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The request sends no page number; the counter only steers how setData treats the
                // batch.
                mCurrentPage++;
                onPageLoad();
            }
        });

        jinju_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //执行swiper刷新
                if (jinju_fragment_rc_fresh != null && !jinju_fragment_rc_fresh.isRefreshing()) {
                    jinju_fragment_rc_fresh.setRefreshing(true);
                }
                // Reset so setData treats the reply as a new first page.
                mCurrentPage = 1;
                onPageLoad();
            }
        });
        //---------------------------------------------------------------
    }

    private void onPageLoad() {

        mJinjuPojoTmps = new ArrayList<>();

        HashMap mParams = new HashMap<>();
        mParams.put("userid", DataUtils.getUid(getActivity()));
        mParams.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
        // The size is sent as a string.
        mParams.put("size", "" + mPagerSize);

        Weburl webUrl = new Weburl();
        // 1281 is handled as a reply to parse, and 1280 as an empty batch.
        webUrl.AsynsPost(HttpUtils.BASE_URL + "/app/jinju/app_get_jinju_fresh.php", mParams, 1281, 1280, mHandler);
    }

    private void setData() {
        if (mJinjuPojoTmps != null && mJinjuPojoTmps.size() > 0) {
            if (mCurrentPage == 1) {
                mJinjuPojos.clear();
                // After the clear, the new batch is handed to the adapter and the list scrolls
                // back to its top.
                mJinjuListAdapter.customNotifyDataSetChanged(mJinjuPojoTmps);
                jinju_fragment_rc.smoothScrollToPosition(0);
            } else {
                mJinjuListAdapter.customNotifyDataSetChanged(mJinjuPojoTmps);
            }

        }


        //设置刷新结束
        if (jinju_fragment_rc_fresh != null && jinju_fragment_rc_fresh.isRefreshing()) {
            jinju_fragment_rc_fresh.setRefreshing(false);
        }

        if (jinju_fragment_rc != null) {

            //end load more
            if (mJinjuPojoTmps != null && mJinjuPojoTmps.size() != 0) {
                // With 8 per page, a batch of 5 turns load-more off, 8 keep it on, and none marks
                // the data as empty.
                if (mJinjuPojoTmps.size() < mPagerSize) {
                    jinju_fragment_rc.loadMoreFinish(false, false);
                } else {
                    jinju_fragment_rc.loadMoreFinish(false, true);
                }
            } else {
                jinju_fragment_rc.loadMoreFinish(true, false);
            }
        }
    }

    //处理返回信息
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1280:
                    case 1282:
                        try {
                            mJinjuPojoTmps = new ArrayList<>();
                            setData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 1281:
                        try {
                            String mData = (String) msg.obj;
                            // The parsed batch replaces the temp list before setData shows it.
                            mJinjuPojoTmps = JinjuParse.parsePL(mData);
                            setData();
                        } catch (Exception e) {
                        }

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

}
