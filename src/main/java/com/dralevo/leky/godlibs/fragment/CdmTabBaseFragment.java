/*
 * Shows one content category as a vertically snapping list of DzhPojo items, kept in step with a
 * local id table and an in-memory cache. A refresh posts all locally known ids to an auto-fresh
 * endpoint. Message 1281 stores the returned new ids in the database and then loads the first page
 * through onPageLoad. onPageLoad reads a page of ids from the database and fetches only those
 * missing from the cache; message 1283 rebuilds the page in database order, and setData merges it
 * into the adapter list. Messages 1280 and 1282 handle failures. The shared fields mCurrentPage,
 * cdmIds, mCdmPojoTmps and gettingData carry state between these calls.
 */
package com.dralevo.leky.godlibs.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.adapter.DzhPagerAdapter;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.cach.GlobalCachManage;
import com.dralevo.leky.godlibs.db.DBManager_list;
import com.dralevo.leky.godlibs.listener.BottomSheetOpenListener;
import com.dralevo.leky.godlibs.listener.HomeFreshListener;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.DzhParse;
import com.dralevo.leky.godlibs.pojo.DzhPojo;
import com.dralevo.leky.godlibs.pojo.ObjBasePojo;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.widget.MyCommentHandle;
import com.dralevo.leky.godlibs.widget.MyShareHandle;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class CdmTabBaseFragment extends BackHandleFragment {


    private SwipeRefreshLayout cdm_tab_fragment_rc_fresh;
    private SwipeRecyclerView cdm_tab_fragment_rc;

    private DzhPagerAdapter mCdmPagerAdapter;
    /**
     * The adapter holds this same list object, so setData changes it in place rather than
     * replacing it.
     */
    private List<DzhPojo> mCdmPojos = new ArrayList<>();
    private PagerSnapHelper mPortalSnapHelper;
    /**
     * Items for the page currently being assembled. Each load starts it empty, and setData merges
     * it into mCdmPojos.
     */
    private List<DzhPojo> mCdmPojoTmps = new ArrayList<>();
    private String mBaseClass = "";
    private String mSubClass = "";
    private int mCurrentPage = 1;
    private int mPagerSize = 10;
    /**
     * Ids of the last page read from the database. The scroll listener compares its size with
     * mPagerSize to decide whether more pages may exist.
     */
    private List<Integer> cdmIds = new ArrayList<>();
    private int mLastVisibleItem = 0;
    private boolean mHadFresh = false;
    /**
     * Set only by the first onResume. It makes an auto-fresh that returns no new items still load
     * the first page, so the list is filled on first display.
     */
    private boolean mNeedFresh = false;
    private HomeFreshListener mHomeFreshListener;
    private String mCurrentFragment;
    private int gettingData = 0;//判断是否在加载数据，0为否，1为是
    /**
     * Receives the network results. 1281 and 1280 are success and failure of the auto-fresh
     * request; 1283 and 1282 are success and failure of the page load.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1281:
                        try {
                            List<DzhPojo> cdmPojos = DzhParse.parsePL((String) msg.obj);
                            /**
                             * 将新的数据保存在db中
                             */
                            for (DzhPojo pojo : cdmPojos) {
                                // Every new item is recorded with its own base class and sub
                                // class, so later queries for this tab can return its id.
                                DBManager_list loginDBManager = new DBManager_list(getActivity());
                                loginDBManager.add(pojo.getId(), pojo.getBaseClass(), pojo.getSubClass());
                            }
                            int count = cdmPojos.size();
                            final Toast toast;
                            toast = Toast.makeText(getActivity(), "为您更新了" + count + "条新内容", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            if (count > 0) {
                                // New ids were stored, so the first page is read again from the
                                // database to show them.
                                onPageLoad(mPagerSize, null);
                            } else {
                                /**
                                 * 如果更新的条数是0，则根据标志位判断是否要更新完成后更新
                                 */
                                if (mNeedFresh) {
                                    // Cleared here so later refreshes with nothing new only stop
                                    // the spinner.
                                    mNeedFresh = false;
                                    onPageLoad(mPagerSize, null);
                                } else {
                                    if (cdm_tab_fragment_rc_fresh != null && cdm_tab_fragment_rc_fresh.isRefreshing()) {
                                        cdm_tab_fragment_rc_fresh.setRefreshing(false);
                                        if (mHomeFreshListener != null) {
                                            mHomeFreshListener.afterFresh();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure goes through setData with an empty list, which keeps
                            // the old items but still stops the spinner and notifies the listener.
                            gettingData = 0;
                            mCdmPojoTmps = new ArrayList<DzhPojo>();
                            setData();
                        }
                        break;
                    case 1280:
                        gettingData = 0;
                        mCdmPojoTmps = new ArrayList<DzhPojo>();
                        setData();
                        break;
                    case 1283:
                        try {
                            gettingData = 0;
                            List<DzhPojo> pojos = DzhParse.parsePL((String) msg.obj);
                            // Builds the page in the order of cdmIds, using the cache first and
                            // then the response. For example, with ids [5, 7, 9], 5 and 9 cached,
                            // and 7 in the response, the page becomes [5, 7, 9]. If the response
                            // lacks 7, the page is [5, 9] and the row for 7 is deleted from
                            // mi_list.
                            for (Integer integer : cdmIds) {
                                String key = integer + "";
                                DzhPojo pojo = (DzhPojo) GlobalCachManage.getDzhCacheInstace().get(key);
                                if (pojo != null) {
                                    mCdmPojoTmps.add(pojo);
                                } else {
                                    boolean findKey = false;
                                    for (DzhPojo pojo1 : pojos) {
                                        String key1 = pojo1.getId() + "";
                                        if (key1.equals(key)) {
                                            findKey = true;
                                            mCdmPojoTmps.add(pojo1);
                                            break;
                                        }
                                    }
                                    if (!findKey) {
                                        DBManager_list loginDBManager = new DBManager_list(getActivity());
                                        loginDBManager.exesql("delete from mi_list where id=" + key);
                                    }
                                }
                            }
                            // Caches every fetched item after assembly, so a later page or refresh
                            // can skip requesting them.
                            for (DzhPojo pojo1 : pojos) {
                                String key = pojo1.getId() + "";
                                GlobalCachManage.getDzhCacheInstace().put(key, pojo1);
                            }
                            setData();
                        } catch (Exception e) {
                            gettingData = 0;
                            mCdmPojoTmps = new ArrayList<DzhPojo>();
                            setData();
                        }
                        //加载下一页
                        break;
                    case 1282:
                        gettingData = 0;
                        // Takes back the page increment made by the scroll listener, so the next
                        // scroll asks for the same page again. The page never goes below 1.
                        if (mCurrentPage > 1) {
                            mCurrentPage--;
                        }
                        mCdmPojoTmps = new ArrayList<DzhPojo>();
                        setData();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;
    private BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {
        @Override
        public void openComment(Integer pId, String title) {
            // The comment and share handles are created on first use and then reused for later
            // openings.
            if (mMyCommentHandle == null) {
                MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                mMyCommentHandle = new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
            }
            mMyCommentHandle.initCommentView(pId, title);
        }

        @Override
        public void openShare(ObjBasePojo objBasePojo) {
            if (mMyShareHandle == null) {
                MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                mMyShareHandle = new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
            }
            mMyShareHandle.initShareView(objBasePojo);
        }
    };

    private BottomSheetLayout mBottomSheetLayout;

    /**
     * The bottom sheet is handed to the comment and share handles. With the no-argument
     * constructor it stays null.
     */
    public CdmTabBaseFragment(BottomSheetLayout bottomSheetLayout) {
        this.mBottomSheetLayout = bottomSheetLayout;
    }

    public CdmTabBaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cdm_tab, null);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject param = JSONObject.parseObject(mParamJson);
                // These values must be read before initView, because the share and comment handles
                // and the adapter receive mCurrentFragment when they are built. Without a param,
                // the class strings stay empty and mCurrentFragment stays null.
                mBaseClass = param.getString("baseClass");
                mSubClass = param.getString("subClass");
                mCurrentFragment = param.getString("currentFragment");
            }
        }
        initView(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only the first resume triggers the load. mHadFresh is set right away, so a resume
            // during the 500 ms delay does not queue a second load.
            if (!mHadFresh) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cdm_tab_fragment_rc_fresh != null && (!cdm_tab_fragment_rc_fresh.isRefreshing())) {
                            cdm_tab_fragment_rc_fresh.setRefreshing(true);
                        }
                        mNeedFresh = true;
                        mCurrentPage = 1;
                        freshData();
                    }
                }, 500);
                mHadFresh = true;
            }
        } catch (Exception e) {
        }
    }

    private void initView(View view) {
        cdm_tab_fragment_rc_fresh = (SwipeRefreshLayout) view.findViewById(R.id.cdm_tab_fragment_rc_fresh);
        cdm_tab_fragment_rc = (SwipeRecyclerView) view.findViewById(R.id.cdm_tab_fragment_rc);
        // With the snap helper, each fling settles on a single item, so the vertical list pages
        // like a feed.
        mPortalSnapHelper = new PagerSnapHelper();
        mPortalSnapHelper.attachToRecyclerView(cdm_tab_fragment_rc);

        mCdmPojos = new ArrayList<>();
        MyShareHandle myShareHandle = new MyShareHandle(mBottomSheetLayout, this.getActivity(), mCurrentFragment);
        MyCommentHandle myCommentHandle = new MyCommentHandle(mBottomSheetLayout, this.getActivity(), mCurrentFragment);
        mCdmPagerAdapter = new DzhPagerAdapter(this.getActivity(),mCdmPojos, myCommentHandle, myShareHandle, mCurrentFragment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
        cdm_tab_fragment_rc.setLayoutManager(layoutManager);
        cdm_tab_fragment_rc.setAdapter(mCdmPagerAdapter);
        cdm_tab_fragment_rc_fresh.setColorSchemeResources(R.color.loadingCircle);
        cdm_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (cdm_tab_fragment_rc_fresh != null && (!cdm_tab_fragment_rc_fresh.isRefreshing())) {
                    cdm_tab_fragment_rc_fresh.setRefreshing(true);
                }
                // A pull-to-refresh always starts over from page 1, which makes setData replace
                // the list rather than append to it.
                mCurrentPage = 1;
                freshData();
            }
        });

        cdm_tab_fragment_rc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept up to date here because onScrollStateChanged has no position of its own to
                // compare against the item count.
                mLastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops within the last two items. For example, with 10
                // items, stopping at position 8 triggers it. While gettingData is 1, a page load
                // is still in flight and no new one starts.
                if (mCdmPagerAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItem >= mCdmPagerAdapter.getItemCount() - 2 && gettingData == 0) {
                    /**
                     * 加载下一页，判断已有数据和idList的数量
                     */
                    if (mCdmPojoTmps != null && mPagerSize == cdmIds.size()) {
                        mCurrentPage++;
                        int offset = mPagerSize * (mCurrentPage - 1);
                        // Reset to 0 by whichever 1283 or 1282 message answers this load.
                        gettingData = 1;
                        onPageLoad(mPagerSize, offset);
                    } else {
                        Toast.makeText(getActivity(), R.string.more_data, Toast.LENGTH_SHORT).show();
                        //没有更多数据了；
                    }
                }
            }
        });
    }

    /**
     * Called by the hosting fragment's refresh button. The listener is called once the swipe
     * spinner stops, either in setData or in the 1281 branch with no new items.
     */
    public void fresh(HomeFreshListener homeFreshListener) {
        mHomeFreshListener = homeFreshListener;
        if (cdm_tab_fragment_rc_fresh != null && (!cdm_tab_fragment_rc_fresh.isRefreshing())) {
            cdm_tab_fragment_rc_fresh.setRefreshing(true);
        }
        mCurrentPage = 1;
        freshData();
    }

    private void freshData() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Sends every id stored for this base and sub class, with no size or offset. For example,
        // ids [3, 8] are joined and trimmed to "3,8", and no ids give an empty string.
        List<Integer> ids = new DBManager_list(getActivity()).query_ids(mBaseClass, mSubClass, null, null);
        String idStr = "";
        for (Integer i : ids) {
            idStr += i + ",";
        }
        map.put("ids", idStr.endsWith(",") ? idStr.substring(0, idStr.length() - 1) : idStr);
        map.put("baseclass", mBaseClass);
        map.put("subclass", mSubClass);
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_auto_fresh.php", map,
                1281, 1280, mHandler);
    }

    /**
     * A null offset, as used by the refresh path, asks the database for the first ids of this
     * class.
     */
    private void onPageLoad(Integer size, Integer offset) {
        mCdmPojoTmps = new ArrayList<>();
        cdmIds = new DBManager_list(getActivity()).query_ids(mBaseClass, mSubClass, size, offset);
        String needIdStr = "";
        for (Integer i : cdmIds) {
            String key = i + "";
            DzhPojo dzhPojo = (DzhPojo) GlobalCachManage.getDzhCacheInstace().get(key);
            if (dzhPojo == null) {
                // Only ids missing from the cache are requested. For example, ids [5, 7, 9] with 5
                // and 9 cached give "7".
                needIdStr += key + ",";
            }
        }
        needIdStr = needIdStr.endsWith(",") ? needIdStr.substring(0, needIdStr.length() - 1) : needIdStr;
        if (!TextUtils.equals("", needIdStr)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ids", needIdStr);
            map.put("userid", DataUtils.getUid(getActivity()));
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", map,
                    1283, 1282, mHandler);
        } else {
            // all ids are cached already, so deliver an empty load result
            Message message = Message.obtain();
            message.obj = "";
            message.what = 1283;
            // Going through the handler keeps the page assembly on the same path as a network
            // result.
            mHandler.sendMessageDelayed(message, 50);
        }
    }


    private void setData() {
        // An empty result leaves the current list untouched, so a failed or empty load keeps the
        // items already shown.
        if (mCdmPojoTmps != null && mCdmPojoTmps.size() > 0) {
            /**
             * 如果当前为第一页，则需要清空数据再记性添加
             */
            if (mCurrentPage == 1) {
                mCdmPojos.clear();
            }
            mCdmPojos.addAll(mCdmPojoTmps);
            mCdmPagerAdapter.notifyDataSetChanged();
        }
        // The listener is only notified when the spinner was showing, which is how every refresh
        // path starts.
        if (cdm_tab_fragment_rc_fresh != null && (cdm_tab_fragment_rc_fresh.isRefreshing())) {
            cdm_tab_fragment_rc_fresh.setRefreshing(false);
            if (mHomeFreshListener != null) {
                mHomeFreshListener.afterFresh();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
