/*
 * Shows one tab's article list using a local id table, an in-memory article cache and two server
 * endpoints. A refresh can come from the first resume, a pull-down or fresh(). It sends the
 * locally known ids to the auto-fresh endpoint, stores any new ids the server returns, then loads
 * the first page. Scrolling to the end loads further pages by offset. A page load requests only
 * the ids missing from the cache, and mHandler merges cached and fetched articles back in local id
 * order before setData updates the adapter, the spinner and the load-more state.
 */
package com.dralevo.leky.godlibs.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.adapter.XgsListAdapter;
import com.dralevo.leky.godlibs.cach.GlobalCachManage;
import com.dralevo.leky.godlibs.db.DBManager_list;
import com.dralevo.leky.godlibs.listener.HomeFreshListener;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.XgsParse;
import com.dralevo.leky.godlibs.pojo.XgsArticlePojo;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each tab is set up only through the "param" JSON argument, which carries currentFragment,
 * baseClass, subClass, sorting and an optional showMyAction key.
 */
public abstract class XgsTabBaseFragment extends BackHandleFragment {

    public String mCurrentFragment = "";
    public SwipeRecyclerView xgs_tab_fragment_rc;
    public SwipeRefreshLayout xgs_tab_fragment_rc_fresh;
    private XgsListAdapter mXgsListAdapter;
    /**
     * This is the list handed to the adapter in initView, which replaces it, so a reference taken
     * before initView points to a different list.
     */
    public List<XgsArticlePojo> mXgsPojos = new ArrayList<>();
    /**
     * Holds the articles for the page being loaded: onPageLoad resets it, the 1281 handler fills
     * it and setData applies it.
     */
    private List<XgsArticlePojo> mXgsPojoTmps = new ArrayList<>();
    /**
     * Pages are numbered from 1, and page 1 means the next result replaces the list instead of
     * extending it.
     */
    private int mCurrentPage = 1;
    /**
     * Items per page; setData also compares the number of queried ids against it to decide whether
     * more pages exist.
     */
    private int mPagerSize = 15;
    /**
     * Ids of the page being loaded, in the order the table query returned them; the 1281 handler
     * rebuilds the page in this order, so it must be set before that message arrives.
     */
    private List<Integer> jdIds;
    /**
     * Set to true when the argument JSON has any non-null showMyAction value, whatever that value
     * is.
     */
    private boolean mShowMyAction = false;
    private String mBaseClass;
    private String mSubClass;
    private String mSorting;
    /**
     * Ensures onResume schedules the automatic refresh only once per fragment instance, not on
     * every resume.
     */
    private boolean mHadFresh=false;
    /**
     * Set only by the automatic refresh, so that a first page is loaded even when the server
     * reports no new items; the 1283 handler clears it after one use.
     */
    private boolean mNeedFresh=false;
    /**
     * Called when a refresh's spinner is stopped; only fresh() sets it.
     */
    private HomeFreshListener mHomeFreshListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xgs_tab, container, false);

        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            JSONObject json = JSONObject.parseObject(mParamJson);
            mCurrentFragment = json.getString("currentFragment");
            mBaseClass = json.getString("baseClass");
            mSubClass = json.getString("subClass");
            mSorting = json.getString("sorting");
            if (json.getString("showMyAction") != null) {
                mShowMyAction = true;
            }
        }

        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if(!mHadFresh) {
                // The runnable runs 500 ms later on mHandler, and mHadFresh is set at once, so a
                // resume inside that window does not queue a second refresh.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (xgs_tab_fragment_rc_fresh != null && !xgs_tab_fragment_rc_fresh.isRefreshing()) {
                            xgs_tab_fragment_rc_fresh.setRefreshing(true);
                        }
                        mNeedFresh = true;
                        mCurrentPage = 1;
                        freshData();
                    }
                }, 500);
                mHadFresh=true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        //刷新
        xgs_tab_fragment_rc_fresh = view.findViewById(R.id.xgs_tab_fragment_rc_fresh);
        //列表
        xgs_tab_fragment_rc = view.findViewById(R.id.xgs_tab_fragment_rc);
        mXgsPojos = new ArrayList<>();
        mXgsListAdapter = new XgsListAdapter(getActivity(), mXgsPojos, mCurrentFragment, mShowMyAction);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        xgs_tab_fragment_rc.setLayoutManager(linearLayoutManager);
        xgs_tab_fragment_rc.setAdapter(mXgsListAdapter);
        //加载圈颜色设置
        xgs_tab_fragment_rc_fresh.setColorSchemeResources(R.color.loadingCircle);
        xgs_tab_fragment_rc.useDefaultLoadMore();
        //加载更多分页
        xgs_tab_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The offset comes from the new page number: page 2 gives 15 * 1 = 15 and page 3
                // gives 30. It is passed as the second query argument, named currentPageNub in
                // onPageLoad.
                mCurrentPage += 1;
                int offset=mPagerSize * (mCurrentPage - 1);
                onPageLoad(mPagerSize,
                        offset);
            }
        });
        //下拉刷新
        xgs_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (xgs_tab_fragment_rc_fresh != null && !xgs_tab_fragment_rc_fresh.isRefreshing()) {
                    xgs_tab_fragment_rc_fresh.setRefreshing(true);
                }
                // A pull-down starts again at page 1 so the result replaces the list. It does not
                // set mNeedFresh, so if nothing new arrives only the spinner is stopped.
                mCurrentPage = 1;
                freshData();
            }
        });
    }

    /**
     * Lets a parent start the same refresh as a pull-down. The listener is kept and called when
     * the spinner stops, either after page 1 loads or when nothing new arrived.
     */
    public void fresh(HomeFreshListener homeFreshListener){
        mHomeFreshListener=homeFreshListener;
        if (xgs_tab_fragment_rc_fresh != null && !xgs_tab_fragment_rc_fresh.isRefreshing()) {
            xgs_tab_fragment_rc_fresh.setRefreshing(true);
        }
        mCurrentPage = 1;
        freshData();
    }

    private void freshData() {
        // Queries every id for this base and sub class, passing null for both paging arguments.
        // The ids are sent comma-joined: 3, 7 and 9 become "3,7,9", and an empty table sends an
        // empty string.
        DBManager_list dBManager_list = new DBManager_list(getActivity());
        List<Integer> ids = dBManager_list.query_ids(mBaseClass, mSubClass, null, null);
        String idsStr = "";
        for (Integer id : ids) {
            idsStr += id + ",";
        }
        // Removes the trailing comma the loop leaves after the last id.
        if (idsStr.endsWith(",")) {
            idsStr = idsStr.substring(0, idsStr.length() - 1);
        }

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("ids", idsStr);
        dataMap.put("baseclass", mBaseClass);
        dataMap.put("subclass", mSubClass);
        dataMap.put("sorting", mSorting);

        // 1283: success, 1282: failure
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/article/article_auto_fresh.php", dataMap, 1283, 1282, mHandler);
    }

    /**
     * Loads one page: ids come from the local table using pagerSize and an offset (null when the
     * 1283 handler reloads page 1). Only ids missing from the article cache are requested; for
     * example, page ids 4,5,6 with 5 cached request "4,6".
     */
    private void onPageLoad(Integer pagerSize, Integer currentPageNub) {
        // Reset here because the 1281 handler appends to this list; without the reset a page would
        // also contain the previous page's articles.
        mXgsPojoTmps = new ArrayList<>();
        DBManager_list DBManager_list = new DBManager_list(getActivity());
        // Stored in a field because the 1281 handler walks these ids when the response arrives.
        jdIds = DBManager_list.query_ids(mBaseClass, mSubClass, pagerSize, currentPageNub);
        String idsStr = "";
        for (Integer id : jdIds) {
            String idStr = id + "";
            if (GlobalCachManage.getArticleCacheInstace().get(idStr) == null) {
                idsStr += idStr + ",";
            }
        }
        if (idsStr.endsWith(",")) {
            idsStr = idsStr.substring(0, idsStr.length() - 1);
        }


        if (!"".equals(idsStr)) {
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("ids", idsStr);
            dataMap.put("userid", DataUtils.getUid(getActivity()));
            // 1281: success, 1280: failure
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/article/article_get_fresh.php", dataMap, 1281, 1280, mHandler);
        } else {
            // everything is cached, handle as an empty successful page load
            Message msg = Message.obtain();
            // Sends an empty string as the body after 50 ms, so the handler's loop still builds
            // the page from cached articles in jdIds order.
            msg.obj = "";
            msg.what = 1281;
            mHandler.sendMessageDelayed(msg, 50);
        }
    }


    /**
     * Applies mXgsPojoTmps: on page 1 it clears the shared list and scrolls to the top; on later
     * pages it only passes the new articles to the adapter's customNotifyDataSetChanged. It then
     * stops a running spinner, notifies the refresh listener and reports the load-more state.
     */
    private void setData() {
        if (mXgsPojoTmps != null && mXgsPojoTmps.size() > 0) {
            if (mCurrentPage == 1) {
                mXgsPojos.clear();
                mXgsListAdapter.customNotifyDataSetChanged(mXgsPojoTmps);
                xgs_tab_fragment_rc.smoothScrollToPosition(0);
            } else {
                mXgsListAdapter.customNotifyDataSetChanged(mXgsPojoTmps);
            }
        }
        if (xgs_tab_fragment_rc_fresh != null && xgs_tab_fragment_rc_fresh.isRefreshing()) {
            xgs_tab_fragment_rc_fresh.setRefreshing(false);
            if(mHomeFreshListener!=null){
                mHomeFreshListener.afterFresh();
            }
        }

        if (xgs_tab_fragment_rc != null) {
            // Uses SwipeRecyclerView's loadMoreFinish(dataEmpty, hasMore). An empty page marks the
            // data as empty, a short page such as 10 ids out of 15 means no more pages, and a full
            // page of 15 keeps load-more active.
            if (mXgsPojoTmps == null || mXgsPojoTmps.size() == 0) {
                xgs_tab_fragment_rc.loadMoreFinish(true, false);
            } else {
                // This counts the ids queried, not the articles found, so a full page whose ids
                // were partly deleted still allows another load.
                if (jdIds.size() < mPagerSize) {
                    xgs_tab_fragment_rc.loadMoreFinish(false, false);
                } else {
                    xgs_tab_fragment_rc.loadMoreFinish(false, true);
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The back press is never consumed here.
        return false;
    }


    /**
     * Receives the results of both asynchronous posts and the locally posted empty page. Any
     * exception while handling a message is printed and that message is dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1281:
                        List<XgsArticlePojo> xgsArticlePojos = XgsParse.parseJd((String) msg.obj);
                        // Rebuilds the page in jdIds order, using a cached article first and
                        // otherwise the parsed article with the same id.
                        for (Integer id : jdIds) {
                            String idStr = id + "";
                            XgsArticlePojo theXgsArticlePojo = (XgsArticlePojo) GlobalCachManage.getArticleCacheInstace().get(idStr);
                            if (theXgsArticlePojo != null) {
                                mXgsPojoTmps.add(theXgsArticlePojo);
                            } else {
                                boolean findFlag = false;
                                for (int i = 0; i < xgsArticlePojos.size(); i++) {
                                    XgsArticlePojo xgsArticlePojo = xgsArticlePojos.get(i);
                                    if ((xgsArticlePojo.getId() + "").equals(idStr)) {
                                        mXgsPojoTmps.add(xgsArticlePojo);
                                        findFlag = true;
                                        break;
                                    }
                                }
                                // An id that is neither cached nor returned by the server is
                                // deleted from the mi_list table, so later page queries no longer
                                // return it.
                                if (!findFlag) {
                                    DBManager_list DBManager_list = new DBManager_list(getActivity());
                                    DBManager_list.exesql("delete from mi_list where id=" + idStr);

                                }
                            }
                        }
                        // Caches every returned article so later page loads skip requesting those
                        // ids.
                        for (XgsArticlePojo xgsArticlePojo : xgsArticlePojos) {
                            String key = xgsArticlePojo.getId() + "";
                            GlobalCachManage.getArticleCacheInstace().put(key, xgsArticlePojo);
                        }
                        setData();
                        break;

                    case 1280:
                    case 1282:
                        // A failed request is treated as an empty page: setData stops the spinner
                        // and marks load-more as finished with empty data.
                        mXgsPojoTmps = new ArrayList<>();
                        setData();
                        break;

                    case 1283:
                        xgsArticlePojos = XgsParse.parseJd((String) msg.obj);
                        // Each new article from auto-fresh is added to the local table with its
                        // class fields, so the following onPageLoad picks up its id.
                        for (XgsArticlePojo XgsArticlePojo : xgsArticlePojos) {
                            DBManager_list DBManager_list = new DBManager_list(getActivity());
                            DBManager_list.add(XgsArticlePojo.getId(), XgsArticlePojo.getBaseClass(), XgsArticlePojo.getSubClass());
                        }
                        int updateNub=xgsArticlePojos.size();

                        // The toast text reports how many new items were updated for the user.
                        Toast toast = Toast.makeText(getActivity(), "为您更新了" + updateNub + "条新内容", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();

                        if (updateNub > 0) {
                            // New items exist, so page 1 is reloaded with a null offset, and
                            // setData replaces the list.
                            onPageLoad(mPagerSize,null);
                        } else{
                            //页面未刷新，想再次去刷新
                            if(mNeedFresh){
                                // Cleared before the reload, so only the first automatic refresh
                                // forces this extra load.
                                mNeedFresh=false;
                                onPageLoad(mPagerSize,null);
                            }else{
                                // With nothing new and no pending initial load, the list stays as
                                // it is and only the spinner is stopped.
                                if (xgs_tab_fragment_rc_fresh != null && xgs_tab_fragment_rc_fresh.isRefreshing()) {
                                    xgs_tab_fragment_rc_fresh.setRefreshing(false);
                                    if(mHomeFreshListener!=null){
                                        mHomeFreshListener.afterFresh();
                                    }
                                }
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
