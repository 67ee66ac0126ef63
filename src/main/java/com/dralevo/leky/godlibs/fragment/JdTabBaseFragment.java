/*
 * Shows a paged list of articles for one base class and sub class, where local database ids decide
 * which articles appear and in what order. onPageLoad reads a page of ids and asks the server only
 * for ids missing from the global caches. The handler then merges cached and fetched articles in
 * id order, and setData puts them into the adapter's list. freshData sends the stored ids to the
 * server, records any new articles it returns in the database, then reloads the first page. Server
 * replies reach mHandler by message code, and mCurrentPage, jdIds and mJdPojoTmps are shared
 * between the loaders and the handler.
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
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.XgsParse;
import com.dralevo.leky.godlibs.pojo.ShfPojo;
import com.dralevo.leky.godlibs.pojo.XgsArticlePojo;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.IDSFileUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class JdTabBaseFragment extends BackHandleFragment {
    public SwipeRefreshLayout jd_tab_fragment_rc_fresh;
    public SwipeRecyclerView jd_tab_fragment_rc;
    public String mCurrentFragment = "";
    private String mBaseClass;
    private String mSubClass;
    /**
     * List bound to the adapter; setData clears it on page 1 and appends every later page to it.
     */
    public List<XgsArticlePojo> mJdPojos = new ArrayList<XgsArticlePojo>();
    /**
     * Articles of the page being built; reset before each load and read by setData.
     */
    private List<XgsArticlePojo> mJdPojoTmps = new ArrayList<XgsArticlePojo>();
    /**
     * Ids of the page last read from the database, in database order; the 1281 branch walks them,
     * so a reply is matched against whichever page was requested last.
     */
    private List<Integer> jdIds;
    private XgsListAdapter mJdListAdapter;
    /**
     * One-based page number; a load reads from offset mPagerSize*(mCurrentPage-1).
     */
    private int mCurrentPage = 1;
    private int mPagerSize = 30;

    private boolean mShowMyAction = false;
    /**
     * Set once onResume has scheduled its first refresh, so later resumes skip it.
     */
    private boolean mHadFresh = false;
    /**
     * Set when the shown count differs from the stored first page, forcing a reload even if the
     * server reports no new articles.
     */
    private boolean mNeedFresh = false;

    /**
     * Codes come from the AsynsPost calls below: 1281 and 1283 are page-load and refresh
     * successes, 1280 and 1282 their failures. Any exception is printed and the message is
     * dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // A failure finishes the load with an empty page, which setData reports to the
                    // list as having no data.
                    case 1280:
                    case 1282:
                        mJdPojoTmps = new ArrayList<>();
                        setData();
                        break;

                    case 1281:
                        List<XgsArticlePojo> reultPojos = XgsParse.parseJd((String)msg.obj);
                        // keep the local id order, preferring cached articles
                        for (Integer id : jdIds) {
                            String key = "" + id;
                            XgsArticlePojo pojo = (XgsArticlePojo) GlobalCachManage.getArticleCacheInstace().get(key);
                            if(pojo!=null)
                            {
                                mJdPojoTmps.add(pojo);
                            }else{
                                // Linear search of the reply for this id; an id that is neither
                                // cached nor returned is skipped, so the page can be shorter than
                                // jdIds.
                                for (XgsArticlePojo p : reultPojos) {
                                    if (("" + p.getId()).equals(key)) {
                                        mJdPojoTmps.add(p);
                                        break;
                                    }
                                }
                            }
                        }

                        // Caching every returned article lets a later load skip the request for
                        // these ids, if the ShfPojo cache also holds them.
                        for (XgsArticlePojo pojo : reultPojos) {
                            String key = "" + pojo.getId();
                            GlobalCachManage.getArticleCacheInstace().put(key,pojo);
                        }

                        setData();
                        break;

                    case 1283:
                        List<XgsArticlePojo> fdPojos = XgsParse.parseJd((String)msg.obj);
                        // Each new article is stored under its own classes, so the next query_ids
                        // can include it.
                        for (XgsArticlePojo pojo : fdPojos) {
                            new DBManager_list(getActivity()).add(pojo.getId(), pojo.getBaseClass(), pojo.getSubClass());
                        }
                        int newTotal = fdPojos.size();
                        Toast toast;
                        toast = Toast.makeText(getActivity(), "为您更新了" + newTotal + "条新内容", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // Page 1 is reloaded when anything new arrived. Otherwise it is reloaded
                        // only if onResume found the list out of step; failing both, the spinner
                        // is just stopped.
                        if (newTotal > 0) {
                            onPageLoad(mPagerSize,null);
                        } else {
                            if(mNeedFresh) {
                                mNeedFresh = false;
                                onPageLoad(mPagerSize,null);
                            }else{
                                if (null != jd_tab_fragment_rc_fresh && jd_tab_fragment_rc_fresh.isRefreshing()) {
                                    jd_tab_fragment_rc_fresh.setRefreshing(false);
                                }
                            }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jd_tab, container, false);
        // Arguments carry a JSON string under "param"; any non-null showMyAction value, even
        // "false", turns the option on.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            JSONObject param = JSONObject.parseObject(mParamJson);
            mCurrentFragment = param.getString("currentFragment");
            mBaseClass = param.getString("baseClass");
            mSubClass = param.getString("subClass");
            if(param.getString("showMyAction")!=null)
            {
                mShowMyAction = true;
            }
        }
        initView(view);
        // Builds the first page right away from cache and server, before the delayed refresh
        // started in onResume.
        onPageLoad(mPagerSize,null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if(!mHadFresh)
            {
                // Runs once, 500 ms after the first resume: shows the spinner, compares the shown
                // count with the first database page of up to 30 ids, then refreshes from page 1.
                mHandler.postDelayed(new Runnable(){
                    public void run() {
                        if (null != jd_tab_fragment_rc_fresh && !jd_tab_fragment_rc_fresh.isRefreshing()) {
                            jd_tab_fragment_rc_fresh.setRefreshing(true);
                        }
                        List<Integer> localIds = new DBManager_list(getActivity()).query_ids(mBaseClass, mSubClass, mPagerSize,null);
                        if(mJdPojos.size() != localIds.size())
                        {
                            mNeedFresh = true;
                        }
                        mCurrentPage=1;
                        freshData();
                    }
                },500);
                mHadFresh = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes the back press.
        return false;
    }

    private void initView(View view) {
        jd_tab_fragment_rc_fresh = view.findViewById(R.id.jd_tab_fragment_rc_fresh);
        jd_tab_fragment_rc = view.findViewById(R.id.jd_tab_fragment_rc);
        mJdPojos = new ArrayList<>();
        mJdListAdapter = new XgsListAdapter(getActivity(),mJdPojos,mCurrentFragment,mShowMyAction);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        jd_tab_fragment_rc.setLayoutManager(linearLayoutManager);
        jd_tab_fragment_rc.setAdapter(mJdListAdapter);
        jd_tab_fragment_rc.useDefaultLoadMore();
        jd_tab_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: the first load-more moves to page 2 and asks for 30 ids from offset 30.
                mCurrentPage++;
                int offset = mPagerSize*(mCurrentPage-1);
                onPageLoad(mPagerSize,offset);
            }
        });

        jd_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (null != jd_tab_fragment_rc_fresh && !jd_tab_fragment_rc_fresh.isRefreshing()) {
                    jd_tab_fragment_rc_fresh.setRefreshing(true);
                }
                // Resetting the page makes the following setData replace the list instead of
                // appending to it.
                mCurrentPage=1;
                freshData();
            }
        });
    }

    private void freshData() {
        // Passes null for limit and offset, unlike the paged query in onPageLoad; the ids are
        // joined into a comma list such as 5,8,13, and the trailing comma is then trimmed.
        List<Integer> localDbIds = new DBManager_list(getActivity()).query_ids(mBaseClass, mSubClass, null,null);
        String ids = "";
        for (Integer id : localDbIds) {
            ids += id + ",";
        }
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
        params.put("ids", ids);
        params.put("baseclass", mBaseClass);
        params.put("subclass", mSubClass);
        // Success arrives as code 1283 and failure as 1282, both handled in mHandler.
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/article/article_auto_fresh_new.php", params, 1283, 1282, mHandler);
    }

    private void onPageLoad(Integer pagerSize,Integer offset) {
        mJdPojoTmps = new ArrayList<>();
        // A size of 30 with a null offset is the first page; load-more passes offsets of 30, 60
        // and so on.
        jdIds = new DBManager_list(getActivity()).query_ids(mBaseClass, mSubClass, pagerSize,offset);
        String asynUpdateIds = "";
        for (Integer id : jdIds) {
            // Only ids without a cached ShfPojo or a cached article are requested from the server.
            ShfPojo shfPojo = (ShfPojo) GlobalCachManage.getShfCacheInstace().get("" + id);
            if (shfPojo == null || GlobalCachManage.getArticleCacheInstace().get("" + id) == null) {
                asynUpdateIds += id + ",";
            }
        }
        if (asynUpdateIds.endsWith(",")) {
            asynUpdateIds = asynUpdateIds.substring(0, asynUpdateIds.length() - 1);
        }

        if (!"".equals(asynUpdateIds)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ids", asynUpdateIds);
            params.put("userid", DataUtils.getUid(getActivity()));
            // Success arrives as 1281 with the reply text, failure as 1280.
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/article/article_get_fresh.php", params, 1281, 1280, mHandler);
        }else{
            // When every id is cached, a 1281 message with an empty body is sent after 50 ms, so
            // the same merge path builds the page from the cache.
            Message msg = Message.obtain();
            msg.obj = "";
            msg.what = 1281;
            mHandler.sendMessageDelayed(msg,50);
        }
    }

    private void setData() {
        // An empty page leaves the shown list untouched, so a failed or empty reload keeps the old
        // items.
        if (mJdPojoTmps != null && mJdPojoTmps.size() > 0) {
            if (mCurrentPage == 1) {
                mJdPojos.clear();
            }
            mJdPojos.addAll(mJdPojoTmps);
            mJdListAdapter.notifyDataSetChanged();
        }
        if (null != jd_tab_fragment_rc_fresh && jd_tab_fragment_rc_fresh.isRefreshing()) {
            jd_tab_fragment_rc_fresh.setRefreshing(false);
        }
        if (jd_tab_fragment_rc != null) {
            // loadMoreFinish takes (dataEmpty, hasMore): an empty page gives (true,false); a short
            // page, e.g. 12 of 30, gives (false,false); a full page of 30 gives (false,true), so
            // scrolling can load more.
            if (mJdPojoTmps == null || mJdPojoTmps.size() == 0) {
                jd_tab_fragment_rc.loadMoreFinish(true, false);
            } else {
                if(mJdPojoTmps.size() < mPagerSize){
                    jd_tab_fragment_rc.loadMoreFinish(false, false);
                }else{
                    jd_tab_fragment_rc.loadMoreFinish(false, true);
                }
            }
        }
    }
}
