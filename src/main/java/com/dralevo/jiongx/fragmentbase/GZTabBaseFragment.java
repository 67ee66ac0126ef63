/*
 * Shows one pageable list of users fetched from the server for a type named in the "param" JSON
 * argument, with pull-to-refresh and load-more on the same list. Each load posts the user id,
 * type, page and size, and the reply comes back to mHandler as code 1281 for success or 1280 for
 * failure. On success, mHandler parses the reply and calls setData. Page 1 replaces the list,
 * while later pages append to it and set the load-more footer state. mCurrentPage is shared by
 * both listeners and the handler, which moves it back after a failed load.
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
import com.dralevo.jiongx.adapter.GzItemAdapter;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.SysParse;
import com.dralevo.jiongx.pojo.UserPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class GZTabBaseFragment extends BackHandleFragment {

    private SwipeRefreshLayout gz_tab_fragment_rc_fresh;
    private SwipeRecyclerView gz_tab_fragment_rc;
    private GzItemAdapter mGzItemAdapter;

    public List<UserPojo> mUserPojos = new ArrayList<>();
    private List<UserPojo> mUserPojoTmps = new ArrayList<>();

    private String mType;
    public String mCurrentFragment;

    /**
     * One-based page number sent as "page"; pull-to-refresh resets it to 1.
     */
    private int mCurrentPage = 1;
    /**
     * Sent as "size" and also compared in setData, where a page shorter than this marks the end of
     * the data.
     */
    private int mPagerSize = 30;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gz_tab, null);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if(mParamJson!=null&&!"".equalsIgnoreCase(mParamJson.trim())){
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                mType = jsonObject.getString("type");
                mCurrentFragment = jsonObject.getString("currentFragment");
            }
        }
        initView(view);
        // Starts the spinner before the first request; setData or the failure branch of mHandler
        // turns it off.
        if (null != gz_tab_fragment_rc_fresh && !gz_tab_fragment_rc_fresh.isRefreshing()) {
            gz_tab_fragment_rc_fresh.setRefreshing(true);
        }
        onPageLoad();
        return view;
    }

    private void initView(View view) {
        gz_tab_fragment_rc_fresh = view.findViewById(R.id.gz_tab_fragment_rc_fresh);
        gz_tab_fragment_rc = view.findViewById(R.id.gz_tab_fragment_rc);

        // The list is replaced before getGzItemAdapter runs, so an adapter built on mUserPojos
        // there sees the same instance that setData later clears and fills.
        mUserPojos = new ArrayList<>();
        mGzItemAdapter = getGzItemAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        gz_tab_fragment_rc.setLayoutManager(linearLayoutManager);
        gz_tab_fragment_rc.setAdapter(mGzItemAdapter);
        //加载更多：
        gz_tab_fragment_rc.useDefaultLoadMore();
        gz_tab_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request and is rolled back in mHandler when the
                // load fails.
                mCurrentPage++;
                onPageLoad();
            }
        });

        gz_tab_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        gz_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (null != gz_tab_fragment_rc_fresh && !gz_tab_fragment_rc_fresh.isRefreshing()) {
                    gz_tab_fragment_rc_fresh.setRefreshing(true);
                }
                mCurrentPage = 1;
                onPageLoad();
            }
        });

    }

    /**
     * Runs on the main looper so setData can touch views. The success code 1281 fills the list and
     * the failure code 1280 ends the spinners. A parse failure is swallowed, which leaves the
     * spinner running.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1281) {
                    String jsonStr = (String) msg.obj;
                    // The parse result may be null or empty, and setData checks for both.
                    mUserPojoTmps = SysParse.parseUserPojoJsonStr(jsonStr);
                    setData();
                } else if (msg.what == 1280) {
                    // The rollback stops at 1, so a failed first page stays on page 1, while a
                    // failure on page 3 returns to page 2 so the next load-more asks for page 3
                    // again.
                    if (mCurrentPage > 1) {
                        mCurrentPage--;
                    }
                    if (null != gz_tab_fragment_rc_fresh && gz_tab_fragment_rc_fresh.isRefreshing()) {
                        gz_tab_fragment_rc_fresh.setRefreshing(false);
                    }
                    if (null != gz_tab_fragment_rc) {
                        gz_tab_fragment_rc.loadMoreFinish(false, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void onPageLoad() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", DataUtils.getUid(getActivity()));
        // mType stays null when no "param" argument was given.
        params.put("type", mType);
        params.put("page", mCurrentPage + "");
        params.put("size", mPagerSize + "");
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_userinfo_gz.php", params, 1281, 1280, mHandler);
    }

    private void setData() {
        if (null != mUserPojoTmps && mUserPojoTmps.size() > 0) {
            // On page 1 the old rows are dropped so a refresh replaces them. Because this sits
            // inside the size check, an empty page 1 keeps the rows already shown.
            if (mCurrentPage == 1) {
                mUserPojos.clear();
            }
            mUserPojos.addAll(mUserPojoTmps);
            mGzItemAdapter.notifyDataSetChanged();
        }
        if (null != gz_tab_fragment_rc_fresh && gz_tab_fragment_rc_fresh.isRefreshing()) {
            gz_tab_fragment_rc_fresh.setRefreshing(false);
        }
        // The footer state follows the page size of 30. A page of 30 rows gives
        // loadMoreFinish(false, true), so more can load, 12 rows give (false, false), ending
        // load-more, and no rows give (true, false).
        if (null != gz_tab_fragment_rc && null != mUserPojoTmps && mUserPojoTmps.size() != 0) {
            if (mUserPojoTmps.size() < mPagerSize) {
                gz_tab_fragment_rc.loadMoreFinish(false, false);
            } else {
                gz_tab_fragment_rc.loadMoreFinish(false, true);
            }
        } else if (null != gz_tab_fragment_rc) {
            gz_tab_fragment_rc.loadMoreFinish(true, false);
        }

    }

    /**
     * Subclasses supply the adapter; setData calls notifyDataSetChanged on it after each change to
     * mUserPojos.
     */
    public abstract GzItemAdapter getGzItemAdapter();

    /**
     * Always returns false; this class does no back-press handling of its own.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
