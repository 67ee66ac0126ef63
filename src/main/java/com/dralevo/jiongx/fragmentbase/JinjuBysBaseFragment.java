/*
 * Shows a paged, pull-to-refresh list of jinju items filtered by the refer, author or tag values
 * read from a JSON "param" argument. onCreateView reads the arguments, builds the views in
 * initView and starts the first request. Pulling down resets to page 1 and reaching the list end
 * moves to the next page, both through onPageLoad, which posts the filters and paging fields
 * asynchronously. The main-thread mHandler receives the reply by message code, parses it into
 * mJinjuPojoTmps and passes it to setData, which updates the rows and the refresh and load-more
 * states. Comment and share actions from rows reuse lazily created handlers that draw into the
 * shared bottom sheet.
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

public abstract class JinjuBysBaseFragment extends BackHandleFragment {

    public SwipeRefreshLayout jinju_fragment_rc_fresh;
    public SwipeRecyclerView jinju_fragment_rc;
    public List<JinjuPojo> mJinjuPojos = new ArrayList<>();
    private List<JinjuPojo> mJinjuPojoTmps = new ArrayList<>();
    private JinjuListAdapter mJinjuListAdapter;
    /**
     * Items requested per page; setData also compares each batch against it to decide whether more
     * pages may exist.
     */
    private int mPagerSize = 8;
    private String mCurrentFragment = MainBaseActivity.JINJU_BYS_FRAGMENT;
    /**
     * One-based page number: load-more increments it, pull-to-refresh resets it to 1, and setData
     * treats page 1 as a replacement of the shown list.
     */
    private int mCurrentPage = 1;
    private BottomSheetLayout mBottomSheetLayout; //底部图层
    private MyShareHandle mMyShareHandle; //分享
    private MyCommentHandle mMyCommentHandle; //评论
    private String mRefer;
    private String mTag;
    private String mAuthor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jinju, container, false);
        // Without arguments refer, tag and author stay null, so no header text is set and those
        // filters are sent as null.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            JSONObject object = JSONObject.parseObject(mParamJson);
            mRefer = object.getString("refer");
            mTag = object.getString("tag");
            mAuthor = object.getString("author");
        }
        initView(view);

        // The spinner is shown before the first request so that setData has a running refresh to
        // stop when the reply arrives.
        if (jinju_fragment_rc_fresh != null) {
            if (!jinju_fragment_rc_fresh.isRefreshing()) {
                jinju_fragment_rc_fresh.setRefreshing(true);
            }
        }
        onPageLoad();

        return view;
    }

    private void initView(View view){
        TextView jinju_fragment_head_tv = view.findViewById(R.id.jinju_fragment_head_tv);
        // Header priority is refer, then author, then the first comma part of tag; for tag
        // "Love,12" the header reads "#Love#" while onPageLoad sends "12" as the tag.
        if (mRefer != null && !"".equalsIgnoreCase(mRefer)) {
            jinju_fragment_head_tv.setText("#" + mRefer + "#");
        }else if (mAuthor != null && !"".equalsIgnoreCase(mAuthor)){
            jinju_fragment_head_tv.setText("#" + mAuthor + "#");
        }else if (mTag != null && !"".equalsIgnoreCase(mTag)){
            jinju_fragment_head_tv.setText("#" + mTag.split(",")[0] + "#");
        }

        mBottomSheetLayout = (BottomSheetLayout) view.findViewById(R.id.jinju_fragment_bottomsheet);
        jinju_fragment_rc_fresh = (SwipeRefreshLayout) view.findViewById(R.id.jinju_fragment_rc_fresh);
        jinju_fragment_rc = (SwipeRecyclerView) view.findViewById(R.id.jinju_fragment_rc);
        // The same list instance goes to the adapter, so the public mJinjuPojos and the adapter
        // refer to one list.
        mJinjuPojos = new ArrayList<>();
        mJinjuListAdapter = new JinjuListAdapter(getActivity(),
                mJinjuPojos, mBottomSheetOpenListener, mCurrentFragment,false,true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        jinju_fragment_rc.setLayoutManager(linearLayoutManager);
        jinju_fragment_rc.setAdapter(mJinjuListAdapter);
        jinju_fragment_rc.useDefaultLoadMore();
        jinju_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);

        //上拉加载
        jinju_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page moves forward before the request, so after the first page the next load
                // asks for page 2.
                mCurrentPage++;
                onPageLoad();
            }
        });

        //下拉刷新
        jinju_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (jinju_fragment_rc_fresh != null) {
                    if (!jinju_fragment_rc_fresh.isRefreshing()) {
                        jinju_fragment_rc_fresh.setRefreshing(true);
                    }
                }
                // Refreshing restarts at page 1 so setData clears the old rows instead of adding
                // to them.
                mCurrentPage = 1;
                onPageLoad();
            }
        });
    }

    /**
     * 数据请求
     */
    private void onPageLoad() {
        // The batch buffer is emptied at the start of every request; the handler then replaces it
        // with the parsed reply or an empty list.
        mJinjuPojoTmps = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", DataUtils.getUid(getActivity()));
        map.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
        map.put("page", "" + mCurrentPage);
        map.put("size", "" + mPagerSize);
        if (mTag != null && !"".equalsIgnoreCase(mTag)){
            // Only the second comma part of tag is sent, the first part being the label shown in
            // the header.
            map.put("tag","" + mTag.split(",")[1]);
        }
        // Author and refer are always put in the map, null when the arguments did not carry them.
        map.put("author",mAuthor);
        map.put("refer",mRefer);
        Weburl url = new Weburl();
        // 1281 and 1280 are the message codes mHandler switches on: 1281 carries the JSON reply,
        // 1280 is handled like an empty page.
        url.AsynsPost(HttpUtils.BASE_URL + "/app/jinju/app_get_jinju_fresh_bys.php", map,
                1281, 1280, mHandler);
    }

    /**
     * 处理数据
     */
    private void setData() {
        // An empty or missing batch leaves the shown rows untouched, so a failed refresh keeps the
        // old list.
        if (mJinjuPojoTmps != null && mJinjuPojoTmps.size() > 0) {
            // On page 1 the old rows are cleared before the batch is handed to the adapter, and
            // the list scrolls back to the top.
            if (mCurrentPage == 1) {
                mJinjuPojos.clear();
                mJinjuListAdapter.customNotifyDataSetChanged(mJinjuPojoTmps);
                jinju_fragment_rc.smoothScrollToPosition(0);
            } else {
                mJinjuListAdapter.customNotifyDataSetChanged(mJinjuPojoTmps);
            }
        }
        // The spinner is stopped in every case, including empty and failed replies.
        if (jinju_fragment_rc_fresh != null) {
            if (jinju_fragment_rc_fresh.isRefreshing()) {
                jinju_fragment_rc_fresh.setRefreshing(false);
            }
        }
        if (jinju_fragment_rc != null) {
            if (mJinjuPojoTmps != null && mJinjuPojoTmps.size() != 0) {
                // With 8 per page, a batch of 5 marks the end (no more data), a batch of 8 keeps
                // load-more active, and an empty batch reports empty data.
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

    /**
     * Bound to the main looper so setData changes the views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1281:
                    try {
                        String json = (String) msg.obj;
                        mJinjuPojoTmps = JinjuParse.parsePL(json);
                        setData();
                    } catch (Exception e) {
                        // parse failures are handled like an empty page
                        try {
                            // Falling back to an empty batch still stops the spinner and reports
                            // empty data to the load-more footer.
                            mJinjuPojoTmps = new ArrayList<>();
                            setData();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                case 1280:
                // 1282 is treated the same as 1280, as an empty result.
                case 1282:
                    try {
                        mJinjuPojoTmps = new ArrayList<>();
                        setData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 底部图层处理
     */
    public BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {

        @Override
        public void openComment(Integer refid, String type) {
            // Created once on first use and reused afterwards; the comment and share handlers both
            // draw into the same mBottomSheetLayout.
            if (mMyCommentHandle == null) {
                MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                mMyCommentHandle = new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
            }
            mMyCommentHandle.initCommentView(refid, type);
        }

        @Override
        public void openShare(ObjBasePojo objBasePojo) {
            // Built lazily like the comment handler, so the share view is set up only when a row
            // first asks for it.
            if (mMyShareHandle == null) {
                MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                mMyShareHandle = new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
            }
            mMyShareHandle.initShareView(objBasePojo);
        }
    };
}
