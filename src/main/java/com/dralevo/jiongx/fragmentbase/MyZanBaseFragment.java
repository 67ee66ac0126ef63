/*
 * Shows a paged list of MyZanPojo entries for the current user in a SwipeRecyclerView, with
 * pull-to-refresh and load-more at the bottom. onCreateView inflates the layout, wires the views
 * in initView and requests page 1. onPageLoad posts userid, page and size to the server, and the
 * reply comes back to mHandler on the main thread. mHandler fills mMyZanPojoTmps and calls
 * setData, which merges that page into the shown list and tells the list whether more pages may
 * follow. mCurrentPage is shared by all three paths: refresh resets it to 1 and load-more adds 1
 * before each request.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.MyZanListAdapter;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.MyParse;
import com.dralevo.jiongx.pojo.MyZanPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MyZanBaseFragment extends BackHandleFragment {

    public SwipeRecyclerView my_zan_fragment_rc;
    private SwipeRefreshLayout my_zan_fragment_rc_fresh;

    public List<MyZanPojo> mMyZanPojos = new ArrayList<>();
    private MyZanListAdapter mMyZanListAdapter;
    /**
     * Holds only the most recent page from the handler; setData copies it into mMyZanPojos.
     */
    private List<MyZanPojo> mMyZanPojoTmps = new ArrayList<>();

    private int mCurrentPage = 1;
    /**
     * Sent as "size" and also compared in setData to decide whether another page may exist.
     */
    private int mPagerSize = 30;

    private View my_zan_fragment_head_back_v;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_zan, container, false);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject.parseObject(mParamJson);
            }
        } else {
            mParamJson = null;
        }
        initView(view);
        // The spinner is started before the first request because setData only turns it off when
        // it is already refreshing.
        if (my_zan_fragment_rc_fresh != null && !my_zan_fragment_rc_fresh.isRefreshing()) {
            my_zan_fragment_rc_fresh.setRefreshing(true);
        }
        mCurrentPage = 1;
        onPageLoad();
        return view;
    }

    private void initView(View view) {
        my_zan_fragment_head_back_v = view.findViewById(R.id.my_zan_fragment_head_back_v);
        my_zan_fragment_head_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });

        my_zan_fragment_rc_fresh = view.findViewById(R.id.my_zan_fragment_rc_fresh);
        my_zan_fragment_rc = view.findViewById(R.id.my_zan_fragment_rc);
        // The adapter is given this exact list instance, and setData changes it in place, so the
        // adapter sees new rows after notifyDataSetChanged; assigning a new list to the field
        // later would leave the adapter on the old one.
        mMyZanPojos = new ArrayList<>();
        mMyZanListAdapter = new MyZanListAdapter(getActivity(), mMyZanPojos, MainBaseActivity.MY_ZAN_FRAGMENT, true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        my_zan_fragment_rc.setLayoutManager(linearLayoutManager);
        my_zan_fragment_rc.setAdapter(mMyZanListAdapter);
        my_zan_fragment_rc.useDefaultLoadMore();
        my_zan_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number moves forward before the request is sent, and nothing moves it
                // back if the request fails.
                mCurrentPage = mCurrentPage + 1;
                onPageLoad();
            }
        });

        my_zan_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        my_zan_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (my_zan_fragment_rc_fresh != null && !my_zan_fragment_rc_fresh.isRefreshing()) {
                    my_zan_fragment_rc_fresh.setRefreshing(true);
                }
                mCurrentPage = 1;
                onPageLoad();
            }
        });

    }

    private void onPageLoad() {
        Map<String, String> loadParams = new HashMap<>();
        loadParams.put("userid", DataUtils.getUid(getActivity()));
        loadParams.put("page", "" + mCurrentPage);
        loadParams.put("size", "" + mPagerSize);
        // The handler treats what 1281 as a reply whose body string is in msg.obj, and what 1280
        // as an empty result.
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_my_zan_new.php", loadParams, 1281, 1280, mHandler);
    }

    private void setData() {
        // Page 1 replaces everything and later pages append; after three loaded pages (90 rows), a
        // refresh clears them and shows only the new first page.
        if (mCurrentPage == 1) {
            mMyZanPojos.clear();
        }
        mMyZanPojos.addAll(mMyZanPojoTmps);
        mMyZanListAdapter.notifyDataSetChanged();
        if (my_zan_fragment_rc_fresh != null && my_zan_fragment_rc_fresh.isRefreshing()) {
            my_zan_fragment_rc_fresh.setRefreshing(false);
        }
        if (my_zan_fragment_rc != null) {
            // The arguments are (dataEmpty, hasMore): 0 rows or null means empty, 12 rows is fewer
            // than 30 so there is no more, and exactly 30 rows leaves load-more enabled.
            if (mMyZanPojoTmps == null||mMyZanPojoTmps.size() == 0) {
                my_zan_fragment_rc.loadMoreFinish(true, false);
            } else if (mMyZanPojoTmps.size() < mPagerSize){
                my_zan_fragment_rc.loadMoreFinish(false, false);
            }else {
                my_zan_fragment_rc.loadMoreFinish(false, true);
            }
        }
    }

    /**
     * Bound to the main looper so that setData changes views and the adapter on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                String rs;
                switch (msg.what) {
                    case 1280:
                        // A failed request is turned into an empty page so that setData still
                        // stops the spinner and ends load-more.
                        mMyZanPojoTmps = new ArrayList<>();
                        setData();
                        break;
                    case 1281:
                        try {
                            rs = (String) msg.obj;
                            mMyZanPojoTmps = MyParse.parseMyZan(rs);
                            setData();
                        } catch (Exception e2) {
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
