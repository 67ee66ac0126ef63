/*
 * Shows a paged list of articles for one base class and sub class, with pull-to-refresh and
 * load-more. Article ids come from the local DBManager_list table. onPageLoad takes one page of
 * ids and asks the server only for those missing from the global article cache. The main-thread
 * handler then rebuilds the page in id order from the cache plus the reply, and setData shows it.
 * A refresh, from a pull or the first onResume, goes through freshData, whose reply adds new ids
 * to the table and then reloads the first page. mCurrentPage, mJdPojoTmps and jdIds are shared by
 * these steps, so any reply is matched against the ids stored by the latest onPageLoad.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.adapter.XgsListAdapter;
import com.dralevo.jiongx.cach.GlobalCachManage;
import com.dralevo.jiongx.db.DBManager_list;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.XgsParse;
import com.dralevo.jiongx.pojo.ShfPojo;
import com.dralevo.jiongx.pojo.XgsArticlePojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.IDSFileUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class JdTabBaseFragment extends BackHandleFragment {
    public String mCurrentFragment = "";

    public SwipeRecyclerView jd_tab_fragment_rc;
    //     * swiperefresh的布局
    public SwipeRefreshLayout jd_tab_fragment_rc_fresh;


    //     * 精品recycleview数据列表
    public List<XgsArticlePojo> mJdPojos = new ArrayList<>();

    //     * 精品recycleview数据列表缓存
    private List<XgsArticlePojo> mJdPojoTmps = new ArrayList<>();

    /**
     * 1-based page counter; load-more raises it, a refresh resets it to 1, and setData clears the
     * shown list only when it is 1.
     */
    private int mCurrentPage = 1;

    /**
     * Used both as the id query limit and, in setData, to decide whether another page may exist.
     */
    private int mPagerSize = 30;
    private XgsListAdapter mJdListAdapter;
    private String mBaseClass;
    private String mSubClass;
    /**
     * Ids of the page asked for by the latest onPageLoad, in table order; the 1281 branch builds
     * the page in this order.
     */
    private List<Integer> jdIds;
    private boolean mShowMyAction = false;
    /**
     * Set once the first onResume has scheduled its refresh, so later resumes do not schedule
     * another.
     */
    private boolean mHadFresh = false;
    /**
     * Makes the 1283 branch reload the first page even when it reports no new items, for example
     * when more than one page is shown.
     */
    private boolean mNeedFresh = false;
    /**
     * Built on the main looper, so replies and the delayed local message are handled on the UI
     * thread where the views are touched. Codes 1280 and 1282 carry no data and end loading with
     * an empty batch; 1281 carries an article page reply and 1283 a fresh-ids reply, both as
     * strings in obj.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1280:
                    case 1282:
                        try {
                            mJdPojoTmps = new ArrayList<>();
                            // An empty batch leaves the list as it is, stops the spinner and marks
                            // the load-more footer as having no data.
                            setData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1281:
                        try {
                            String mData = (String) msg.obj;
                            // When every id was cached, obj is the empty string sent by
                            // onPageLoad.
                            List<XgsArticlePojo> oldPojo = XgsParse.parseJd(mData);


                            // Walks the requested ids rather than the reply, so the page keeps the
                            // table's order. An id found neither in the cache nor in the reply is
                            // skipped, which makes the page shorter.
                            for (Integer mId : jdIds) {
                                String mIdStr = mId + "";
                                XgsArticlePojo xgsArticlePojo = GlobalCachManage.getArticleCacheInstace().get(mIdStr);
                                if (xgsArticlePojo != null) { //缓存中有，直接使用
                                    mJdPojoTmps.add(xgsArticlePojo);
                                } else {
                                    //缓存中没有，从返回数据中查找
                                    for (XgsArticlePojo pojo : oldPojo) {
                                        String mobjId = pojo.getId() + "";
                                        // Ids are compared as strings, matching the string keys of
                                        // the article cache.
                                        if (mobjId.equals(mIdStr)) {
                                            mJdPojoTmps.add(pojo);
                                            break;
                                        }
                                    }
                                }
                            }

                            //利用刷新返回的结果进行缓存更新
                            for (XgsArticlePojo pojo : oldPojo) {
                                String mId = pojo.getId() + "";
                                GlobalCachManage.getArticleCacheInstace().put(mId, pojo);
                            }
                            setData();
                        } catch (Exception e) {
                        }
                        break;
                    case 1283:
                        try {
                            String mData = (String) msg.obj;

                            List<XgsArticlePojo> xgsArticlePojos = XgsParse.parseJd(mData);
                            int mNum = xgsArticlePojos.size();
                            for (XgsArticlePojo pojo : xgsArticlePojos) {
                                // Each new article is recorded in the local id table under its own
                                // classes, so the following onPageLoad query includes it.
                                new DBManager_list(getActivity()).add(pojo.getId(), pojo.getBaseClass(), pojo.getSubClass());
                            }

                            // The toast is shown even when the count is zero.
                            Toast toast = Toast.makeText(getActivity(), "为您更新了" + mNum + "条新内容", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            //如果有新内容，再次调用一次刷新
                            if (mNum > 0) {
                                // A null offset means the first page; the caller of freshData has
                                // already set mCurrentPage to 1, so setData replaces the list.
                                onPageLoad(mPagerSize, null);
                            } else {
                                // Reloads once for the pull or resume that asked for it, then
                                // clears the flag.
                                if (mNeedFresh) {
                                    mNeedFresh = false;
                                    onPageLoad(mPagerSize, null);
                                } else {
                                    //停掉刷新
                                    if (jd_tab_fragment_rc_fresh != null && jd_tab_fragment_rc_fresh.isRefreshing()) {
                                        // Nothing to reload, so the spinner started by the refresh
                                        // is stopped here.
                                        jd_tab_fragment_rc_fresh.setRefreshing(false);
                                    }
                                }
                            }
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_jd_tab, container, false);

        //获取参数  --  初始化baseclass subclass
        if (getArguments() != null) {
            // mParamJson is inherited. currentFragment is passed to the adapter, and the two
            // classes filter every id query.
            mParamJson = getArguments().getString("param");
            JSONObject jsonParam = JSONObject.parseObject(mParamJson);
            mCurrentFragment = jsonParam.getString("currentFragment");

            mBaseClass = jsonParam.getString("baseClass");
            mSubClass = jsonParam.getString("subClass");
            String showMyAction = jsonParam.getString("showMyAction");

            // Any value present, even "false", turns the flag on.
            if (showMyAction != null) {
                mShowMyAction = true;
            }

        }

        initView(view);

        // The first page is loaded from local ids and the cache without waiting for the server
        // refresh.
        onPageLoad(mPagerSize, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once per fragment instance; the refresh is posted 500 ms later on the main handler.
        if (!mHadFresh) {
            try {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //执行swiper刷新
                        if (jd_tab_fragment_rc_fresh != null && !jd_tab_fragment_rc_fresh.isRefreshing()) {
                            jd_tab_fragment_rc_fresh.setRefreshing(true);
                        }
                        // Counts the first page of stored ids; if the shown list differs from it,
                        // the 1283 branch reloads the first page even when nothing is new.
                        List<Integer> query_ids = new DBManager_list(getActivity()).query_ids(mBaseClass, mSubClass, mPagerSize, null);
                        if (mJdPojos.size() != query_ids.size()) { //ids与页面显示数据不一致时需要再次加载
                            mNeedFresh = true;
                        }
                        // Reset before the request so the reload after the reply replaces the list
                        // instead of appending to it.
                        mCurrentPage = 1;
                        freshData();
                    }
                }, 500);
                mHadFresh = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView(View view) {

        //        fresh布局
        jd_tab_fragment_rc_fresh = view.findViewById(R.id.jd_tab_fragment_rc_fresh);
        //        加载布局（主要内容）
        jd_tab_fragment_rc = view.findViewById(R.id.jd_tab_fragment_rc);
        mJdPojos = new ArrayList<>();

        mJdListAdapter = new XgsListAdapter(getActivity(), mJdPojos, mCurrentFragment, mShowMyAction);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        jd_tab_fragment_rc.setLayoutManager(linearLayoutManager);

        jd_tab_fragment_rc.setAdapter(mJdListAdapter);

        // Uses the library's default footer, whose state setData sets through loadMoreFinish.
        jd_tab_fragment_rc.useDefaultLoadMore();

        jd_tab_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                mCurrentPage++;
                // Offset of the new page: with 30 per page, page 2 starts at 30 and page 3 at 60.
                int mOffset = mPagerSize * (mCurrentPage - 1);
                onPageLoad(mPagerSize, mOffset);
            }
        });

        jd_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //执行swiper刷新
                if (jd_tab_fragment_rc_fresh != null && !jd_tab_fragment_rc_fresh.isRefreshing()) {
                    jd_tab_fragment_rc_fresh.setRefreshing(true);
                }
                // With more than one page shown, forces a first-page reload after the refresh even
                // if nothing is new, so the list goes back to one page.
                if (mCurrentPage > 1) {
                    mNeedFresh = true;
                }
                mCurrentPage = 1;
                freshData();
            }
        });
        //---------------------------------------------------------------
    }

    //***********************************************
    //-----------------数据更新逻辑------------------------------
    private void freshData() {

        // The stored ids go with the device id and the two classes, so the reply holds only what
        // this device does not have yet.
        List<Integer> ids = new DBManager_list(getActivity()).query_ids(mBaseClass, mSubClass, null, null);
        // Stored ids are joined with commas: ids 3, 7 and 9 give "3,7,9", and no ids give an empty
        // string.
        String idStr = "";
        for (Integer id : ids) {
            idStr += id + ",";
        }
        if (idStr.endsWith(",")) {
            idStr = idStr.substring(0, idStr.length() - 1);

        }

        HashMap mParams = new HashMap<>();
        mParams.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
        mParams.put("ids", idStr);
        mParams.put("baseclass", mBaseClass);
        mParams.put("subclass", mSubClass);

        Weburl weburl = new Weburl();
        // 1283 goes to the handler's refresh branch, and 1282 is handled there like an empty
        // batch.
        weburl.AsynsPost(HttpUtils.BASE_URL + "/app/article/article_auto_fresh_new.php", mParams, 1283, 1282, mHandler);
    }

    private void onPageLoad(Integer mSize, Integer mOffset) {
        mJdPojoTmps = new ArrayList<>();
        // The fields are replaced here, so the handler builds its page from this request's ids.
        jdIds = new DBManager_list(getActivity()).query_ids(mBaseClass, mSubClass, mSize, mOffset);
        //从缓存读取
        String idsStr = "";
        for (Integer id : jdIds) {
            String idstr = id + "";
            // The check here uses the article cache, the same cache the 1281 handler looks the
            // articles up in.
            XgsArticlePojo cachedPojo = GlobalCachManage.getArticleCacheInstace().get(idstr);
            if (cachedPojo == null) { //没有缓存，需要请求
                idsStr += id + ",";
            }
        }
        if (idsStr.endsWith(",")) {
            idsStr = idsStr.substring(0, idsStr.length() - 1);
        }

        // Every id is cached, or the page has no ids, so the 1281 path runs without a request.
        if ("".equals(idsStr)) {
            //没有需要请求的id，延迟发送空消息，直接使用缓存数据
            Message mMessage = Message.obtain();
            mMessage.obj = "";
            mMessage.what = 1281;
            // Sent through the handler so setData still runs later on the main thread, the same as
            // after a network reply.
            mHandler.sendMessageDelayed(mMessage, 50);
        } else {
            HashMap mParams = new HashMap<>();
            mParams.put("ids", idsStr);
            mParams.put("userid", DataUtils.getUid(getActivity()));

            Weburl weburl = new Weburl();
            // Only uncached ids are requested; the handler fills in the rest from the cache.
            weburl.AsynsPost(HttpUtils.BASE_URL + "/app/article/article_get_fresh.php", mParams, 1281, 1280, mHandler);
        }

    }

    private void setData() {

        if (mJdPojoTmps != null && mJdPojoTmps.size() > 0) {
            // Page 1 replaces the list and later pages append. The same list object is kept
            // because the adapter was built with it.
            if (mCurrentPage == 1) {
                mJdPojos.clear();
            }
            mJdPojos.addAll(mJdPojoTmps);
            mJdListAdapter.notifyDataSetChanged();
        }

        //设置刷新结束
        if (jd_tab_fragment_rc_fresh != null && jd_tab_fragment_rc_fresh.isRefreshing()) {
            jd_tab_fragment_rc_fresh.setRefreshing(false);
        }

        if (jd_tab_fragment_rc != null) {
            //end load more
            if (mJdPojoTmps != null && mJdPojoTmps.size() != 0) {

                // A short page marks the end. With 30 per page, 12 items turn load-more off, a
                // full 30 keep it on, and an empty batch marks the data as empty.
                if (mJdPojoTmps.size() < mPagerSize) {
                    jd_tab_fragment_rc.loadMoreFinish(false, false);
                } else {
                    jd_tab_fragment_rc.loadMoreFinish(false, true);
                }
            } else {
                jd_tab_fragment_rc.loadMoreFinish(true, false);
            }
        }
    }

    @Override
    public boolean onBackPressed() {

        // The back press is never consumed here.
        return false;
    }
}
