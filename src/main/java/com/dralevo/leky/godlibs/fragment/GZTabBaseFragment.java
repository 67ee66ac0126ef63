/*
 * Shows one paged list of users for a tab whose "type" is sent to the server (1 or 2, per the
 * field comment). onCreateView reads type and currentFragment from the "param" JSON, wires the
 * list and asks for page 1 at once. Each request goes through Weburl.AsynsPost, which replies to
 * mHandler. On success the body is parsed into mUserPojoTmps, and setData merges it into
 * mUserPojos and updates the refresh spinner and load-more footer. On failure the page counter is
 * rolled back. Pull-to-refresh resets to page 1, and load-more advances the page before it asks.
 * The subclass supplies the adapter.
 */
package com.dralevo.leky.godlibs.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.adapter.GzItemAdapter;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.SysParse;
import com.dralevo.leky.godlibs.pojo.UserPojo;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class GZTabBaseFragment extends BackHandleFragment {

    private String mType;  //1粉丝 2关注

    public String mCurrentFragment;//当前页面

    public List<UserPojo> mUserPojos = new ArrayList<>();

    private List<UserPojo> mUserPojoTmps = new ArrayList<>();

    private GzItemAdapter mGzItemAdapter;


    /**
     * 1-based page number sent as "page". Load-more raises it before the request, the failure
     * branch lowers it again, and refresh sets it back to 1.
     */
    private int mCurrentPage = 1;

    /**
     * Sent as "size". A reply with fewer rows than this is taken as the last page.
     */
    private int mPagerSize = 30;


    private SwipeRecyclerView gz_tab_fragment_rc;
    private SwipeRefreshLayout gz_tab_fragment_rc_fresh;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's layout_* attributes are not applied.
        View view = inflater.inflate(R.layout.fragment_gz_tab, null);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                mType = jsonObject.getString("type");
                mCurrentFragment = jsonObject.getString("currentFragment");
            }
        }

        initView(view);
        onPageLoad();
        return view;
    }

    private void initView(View view) {
        gz_tab_fragment_rc_fresh = view.findViewById(R.id.gz_tab_fragment_rc_fresh);
        gz_tab_fragment_rc = view.findViewById(R.id.gz_tab_fragment_rc);
        // The list is replaced before getGzItemAdapter runs. An adapter that takes mUserPojos in
        // that call therefore holds the same list setData fills later.
        mUserPojos = new ArrayList<>();
        mGzItemAdapter = getGzItemAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        gz_tab_fragment_rc.setLayoutManager(linearLayoutManager);
        gz_tab_fragment_rc.setAdapter(mGzItemAdapter);

        gz_tab_fragment_rc.useDefaultLoadMore();
        //设置加载更多的监听
        gz_tab_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced first. If this request fails, the 1280 branch steps it back
                // so the next load-more asks for the same page.
                mCurrentPage++;
                onPageLoad();

            }
        });

        gz_tab_fragment_rc_fresh.setColorSchemeResources(R.color.loadingCircle);

        gz_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (gz_tab_fragment_rc_fresh != null) {
                    if (!gz_tab_fragment_rc_fresh.isRefreshing()) {
                        // The spinner stays on until setData or the failure branch turns it off.
                        gz_tab_fragment_rc_fresh.setRefreshing(true);
                    }
                }
                // Page 1 makes setData clear the old rows before it adds the new ones.
                mCurrentPage = 1;
                onPageLoad();
            }
        });

    }

    public abstract GzItemAdapter getGzItemAdapter();

    /**
     * 底层的数据加载
     */
    private void onPageLoad() {
        // All values are sent as strings: userid from the stored login, type, and page and size in
        // decimal, e.g. "2" and "30" for the second load.
        HashMap<String, String> param = new HashMap<>();
        param.put("userid", DataUtils.getUid(getActivity()));//当前用户id
        param.put("type", mType);
        param.put("page", mCurrentPage + "");
        param.put("size", mPagerSize + "");

        // The reply comes back on mHandler as message 1281 with the body as a String; message 1280
        // marks a failed request and clears the refresh spinner and the load-more footer.
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_userinfo_gz.php", param, 1281, 1280, mHandler);
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the fragment, where the views can be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                String obj = null;
                if (msg.what == 1281) {
                    obj = (String) msg.obj;


                    // The parse may give null or an empty list. setData handles both.
                    mUserPojoTmps = SysParse.parseUserPojoJsonStr(obj);

                    setData();
                } else if (msg.what == 1280) {
                    // Only a load-more page is rolled back, and page 1 never drops below 1.
                    // Example: a failed request for page 3 sets mCurrentPage to 2, so the next
                    // load-more asks for 3 again.
                    if (mCurrentPage > 1) {
                        mCurrentPage--;
                    }
                    if (gz_tab_fragment_rc_fresh != null && gz_tab_fragment_rc_fresh.isRefreshing()) {
                        gz_tab_fragment_rc_fresh.setRefreshing(false);
                    }
                    if (gz_tab_fragment_rc != null) {
                        // The first flag marks an empty result and the second says more can be
                        // loaded, so the footer allows another try.
                        gz_tab_fragment_rc.loadMoreFinish(false, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * An empty or null reply leaves the list and adapter untouched. Page 1 replaces the rows and
     * later pages append. The footer then shows: no rows means empty; fewer than mPagerSize rows,
     * e.g. 12 of 30, means no more pages; a full 30 means more may follow.
     */
    private void setData() {
        if (mUserPojoTmps != null && mUserPojoTmps.size() > 0) {
            if (mCurrentPage == 1) {
                mUserPojos.clear();
            }
            mUserPojos.addAll(mUserPojoTmps);


            mGzItemAdapter.notifyDataSetChanged();
        }
        if (gz_tab_fragment_rc_fresh != null) {
            if (gz_tab_fragment_rc_fresh.isRefreshing()) {
                gz_tab_fragment_rc_fresh.setRefreshing(false);
            }
        }

        if (gz_tab_fragment_rc != null) {
            if (mUserPojoTmps == null || mUserPojoTmps.size() == 0) {
                gz_tab_fragment_rc.loadMoreFinish(true, false);
            } else {
                if (mUserPojoTmps.size() < mPagerSize) {
                    gz_tab_fragment_rc.loadMoreFinish(false, false);
                } else {
                    gz_tab_fragment_rc.loadMoreFinish(false, true);
                }
            }

        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this fragment never handles back presses itself.
        return false;
    }
}
