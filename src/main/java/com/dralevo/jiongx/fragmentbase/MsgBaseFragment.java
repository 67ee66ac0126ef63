/*
 * Shows the current user's messages in a paged list with pull-to-refresh and load-more. onPageLoad
 * posts the user id, page number and page size. The main-thread handler either parses the reply
 * into mMsgPojoTmps and merges it through setData, or rolls back on failure. mCurrentPage is
 * shared state: refresh sets it to 1, load-more raises it before the request, and a failure lowers
 * it again. The refresh spinner is turned on before the first load and turned off when any reply
 * or failure arrives.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.adapter.MsgListAdapter;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.MsgParse;
import com.dralevo.jiongx.pojo.MsgPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息Fragment
 */
public abstract class MsgBaseFragment extends BackHandleFragment {
    private SwipeRecyclerView msg_fragment_rc;
    private SwipeRefreshLayout msg_fragment_rc_fresh;

    /**
     * Pages are 1-based: page 1 replaces the list, and higher pages append to it.
     */
    private int mCurrentPage = 1;
    /**
     * setData compares each returned page's size with this value to decide whether more pages may
     * follow.
     */
    private int mPagerSize = 30;
    public List<MsgPojo> mMsgPojos;
    /**
     * Holds only the most recently parsed page. setData appends it and then uses its size for the
     * load-more state.
     */
    private List<MsgPojo> mMsgPojoTmps;
    private MsgListAdapter mMsgListAdapter;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // On failure the list is kept, the page is stepped back, and the refresh
                    // spinner and load-more state are reset.
                    case 1280:
                        if (mCurrentPage > 1) {
                            mCurrentPage--;
                        }
                        if (msg_fragment_rc_fresh != null && msg_fragment_rc_fresh.isRefreshing()) {
                            msg_fragment_rc_fresh.setRefreshing(false);
                        }
                        if (msg_fragment_rc != null) {
                            msg_fragment_rc.loadMoreFinish(false, true);
                        }
                        break;
                    case 1281:
                        String jsonObject = (String) msg.obj;
                        mMsgPojoTmps = MsgParse.parseMsg(jsonObject);
                        setData();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg, null);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject param = JSONObject.parseObject(mParamJson);//这里有需要可以加数据
            }
        }
        initView(view);
        // Calling setRefreshing(true) from code does not fire onRefresh, so the spinner is shown
        // here and the first page is requested directly.
        if (msg_fragment_rc_fresh != null && !msg_fragment_rc_fresh.isRefreshing()) {
            msg_fragment_rc_fresh.setRefreshing(true);
        }
        onPageLoad();
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.msg_fragment_head_back_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });
        msg_fragment_rc_fresh = view.findViewById(R.id.msg_fragment_rc_fresh);
        msg_fragment_rc = view.findViewById(R.id.msg_fragment_rc);
        mMsgPojos = new ArrayList<>();
        mMsgListAdapter = new MsgListAdapter(mMsgPojos, getActivity());
        msg_fragment_rc.setLayoutManager(new LinearLayoutManager(getActivity()));
        msg_fragment_rc.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        msg_fragment_rc.setAdapter(mMsgListAdapter);
        msg_fragment_rc.useDefaultLoadMore();
        msg_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request; a failed load-more steps it back.
                mCurrentPage++;
                onPageLoad();
            }
        });
        msg_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        msg_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // On a user swipe the layout is already refreshing, so this check normally does
                // nothing.
                if (msg_fragment_rc_fresh != null && !msg_fragment_rc_fresh.isRefreshing()) {
                    msg_fragment_rc_fresh.setRefreshing(true);
                }
                // Going back to page 1 makes setData clear the old rows instead of appending to
                // them.
                mCurrentPage = 1;
                onPageLoad();
            }
        });
    }

    private void onPageLoad() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", DataUtils.getUid(getActivity()));
        params.put("page", "" + mCurrentPage);
        params.put("size", "" + mPagerSize);
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_msg_by_user.php", params, 1281, 1280, mHandler);
    }

    private void setData() {
        // A page-1 reply replaces the list, so a refresh never duplicates old rows.
        if (mCurrentPage == 1) {
            mMsgPojos.clear();
        }
        // MsgParse.parseMsg can leave mMsgPojoTmps null; nothing is added then, and the null
        // check below finishes the load-more state.
        if (mMsgPojoTmps != null) {
            mMsgPojos.addAll(mMsgPojoTmps);
        }
        mMsgListAdapter.notifyDataSetChanged();
        if (msg_fragment_rc_fresh != null && msg_fragment_rc_fresh.isRefreshing()) {
            msg_fragment_rc_fresh.setRefreshing(false);
        }
        if (msg_fragment_rc != null) {
            // loadMoreFinish takes (dataEmpty, hasMore). An empty or missing page is reported as
            // empty, and a short page, e.g. 12 of 30, ends load-more. A full page of 30 keeps
            // load-more open, so the next scroll to the end calls onLoadMore.
            if (mMsgPojoTmps == null || mMsgPojoTmps.size() == 0) {
                msg_fragment_rc.loadMoreFinish(true, false);
            } else {
                if (mMsgPojoTmps.size() < mPagerSize) {
                    msg_fragment_rc.loadMoreFinish(false, false);
                } else {
                    msg_fragment_rc.loadMoreFinish(false, true);
                }
            }
        }
    }

}
