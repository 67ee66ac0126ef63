/*
 * Shows a vertically snapping list of DzhPojo entries, one per screen, for a fixed base class and
 * a subclass taken from the "param" argument. A refresh first posts the ids already stored locally
 * for that class to the auto-fresh endpoint. Handler code 1281 records any returned items in the
 * local list table, then onPageLoad reads a page of ids from that table and requests only the ids
 * missing from the global cache; code 1283 then assembles the page in table order. setData
 * replaces the list on page 1 and appends on later pages, which the scroll listener requests near
 * the end. mCurrentPage, rklIds, mRklPojoTmps and gettingdata are shared between these steps and
 * the handler, so the order refresh, page load, merge, setData must be kept.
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
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.widget.MyCommentHandle;
import com.dralevo.leky.godlibs.widget.MyShareHandle;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class RklTabBaseFragment extends BackHandleFragment {

    private SwipeRefreshLayout rkl_tab_fragment_rc_fresh;
    private SwipeRecyclerView rkl_tab_fragment_rc;
    /**
     * Backing list handed to the adapter; setData changes it in place with clear and addAll, so
     * the adapter keeps seeing the same instance.
     */
    private List<DzhPojo> mRklPojos = new ArrayList<>();
    private DzhPagerAdapter mRklPagerAdapter;
    /**
     * Items of the page being loaded; each onPageLoad starts a new list, the 1283 branch fills it,
     * and setData copies it into mRklPojos.
     */
    private List<DzhPojo> mRklPojoTmps = new ArrayList<>();
    private String mBaseClass = AppUtils.DZH_BASE_CLASS_RKL;
    private String mSubClass = "";
    /**
     * One-based page number; a refresh resets it to 1 so that setData clears the list instead of
     * appending.
     */
    private int mCurrentPage = 1;
    private int mPagerSize = 10;
    private PagerSnapHelper mPortalSnapHelper;
    /**
     * Ids of the current page as read from the local table, in table order; the 1283 branch
     * follows this order, and the load-more check compares its size with mPagerSize.
     */
    private List<Integer> rklIds = new ArrayList<>();
    private MyCommentHandle mMyCommentHandle;
    private BottomSheetLayout mBottomSheetLayout;
    private String mCurrentFragment;
    private int mLastVisibleItem = 0;
    /**
     * Makes the delayed first refresh in onResume run only once per fragment instance.
     */
    private boolean mHadFresh = false;
    private MyShareHandle mMyShareHandle;
    /**
     * When true, a refresh that reports zero new items still loads the first page from the local
     * table; it is cleared after that one use.
     */
    private boolean mNeedFresh = false;
    private int gettingdata = 0; //加载更多状态 0为未加载 1为加载中
    /**
     * Set only by fresh; the 1281 branch and setData call afterFresh when they stop the spinner.
     */
    private HomeFreshListener mHomeFreshListener;

    /**
     * The bottom sheet is passed to the share and comment handles; with the no-argument
     * constructor it stays null.
     */
    public RklTabBaseFragment(BottomSheetLayout bottomSheetLayout) {
        mBottomSheetLayout = bottomSheetLayout;
    }

    public RklTabBaseFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rkl_tab, null);
        Bundle args = getArguments();
        if (args != null) {
            mParamJson = args.getString("param");
            // A blank or missing param skips JSON parsing, leaving mSubClass empty and
            // mCurrentFragment null.
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                mSubClass = jsonObject.getString("subClass");
                mCurrentFragment = jsonObject.getString("currentFragment");
            }
        }

        // initView must run after the param is read, because it passes mCurrentFragment to the
        // adapter and to the share and comment handles.
        initView(rootView);
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHadFresh) {
            return;
        }
        try {
            // The 500 ms delayed task goes through the fragment's own handler, the same one that
            // receives the replies; mNeedFresh makes the first visit show stored items even when
            // the server has nothing new.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rkl_tab_fragment_rc_fresh != null && !rkl_tab_fragment_rc_fresh.isRefreshing()) {
                        rkl_tab_fragment_rc_fresh.setRefreshing(true);
                    }
                    mNeedFresh = true;
                    mCurrentPage = 1;
                    freshData();
                }
            }, 500);
            mHadFresh = true;
        } catch (Exception e) {

        }

    }

    private void initView(View rootView) {
        rkl_tab_fragment_rc_fresh = rootView.findViewById(R.id.rkl_tab_fragment_rc_fresh);
        rkl_tab_fragment_rc = rootView.findViewById(R.id.rkl_tab_fragment_rc);
        mPortalSnapHelper = new PagerSnapHelper();
        // PagerSnapHelper makes each scroll settle on a single item.
        mPortalSnapHelper.attachToRecyclerView(rkl_tab_fragment_rc);
        mRklPojos = new ArrayList<>();

        MyShareHandle myShareHandle = new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
        MyCommentHandle myCommentHandle = new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
        mRklPagerAdapter = new DzhPagerAdapter(getActivity(), mRklPojos, myCommentHandle, myShareHandle, mCurrentFragment);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rkl_tab_fragment_rc.setLayoutManager(layoutmanager);
        rkl_tab_fragment_rc.setAdapter(mRklPagerAdapter);


        rkl_tab_fragment_rc_fresh.setColorSchemeResources(R.color.loadingCircle);
        rkl_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (rkl_tab_fragment_rc_fresh != null && !rkl_tab_fragment_rc_fresh.isRefreshing()) {
                    rkl_tab_fragment_rc_fresh.setRefreshing(true);
                }
                mCurrentPage = 1;
                freshData();
            }
        });

        rkl_tab_fragment_rc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept here because onScrollStateChanged gets no position; it holds the last
                // visible position when scrolling stops.
                mLastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loading more starts only when the list has stopped, the last visible item is one
                // of the final two (with 20 items, position 18 or 19), and no page request is
                // pending.
                if (mRklPagerAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItem >= mRklPagerAdapter.getItemCount() - 2 && gettingdata == 0) {
                    // A page shorter than mPagerSize means the table has no more ids: after a page
                    // of 10 ids another load runs, after 7 the toast is shown instead.
                    if (mRklPojoTmps != null && mPagerSize == rklIds.size()) {
                        mCurrentPage++;
                        // With mPagerSize 10, moving to page 3 gives offset 10 * (3 - 1) = 20, so
                        // the table is read from its 21st id.
                        int offset = mPagerSize * (mCurrentPage - 1); //偏移值
                        gettingdata = 1;
                        onPageLoad(mPagerSize, offset);
                    } else {
                        Toast.makeText(getActivity(), R.string.more_data, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                switch (msg.what) {
                    case 1281: //自动刷新返回
                        try {
                            // Each returned item's id, base class and subclass is stored in the
                            // local list table, so the following page load can read it back as an
                            // id.
                            List<DzhPojo> dzhPojos = DzhParse.parsePL((String) msg.obj);
                            for (DzhPojo dzhPojo : dzhPojos) {
                                DBManager_list DBManager_list = new DBManager_list(getActivity());
                                DBManager_list.add(dzhPojo.getId(), dzhPojo.getBaseClass(), dzhPojo.getSubClass());
                            }
                            int size = dzhPojos.size();
                            Toast toast = Toast.makeText(getActivity(), "为您更新了" + size + "条新内容", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // With new items the first page is reloaded; offset null reads from
                            // the start of the table, and mCurrentPage is already 1 from the
                            // refresh, so setData replaces the list.
                            if (size > 0) {
                                onPageLoad(mPagerSize, null);
                            } else {
                                if (mNeedFresh) {
                                    mNeedFresh = false;
                                    onPageLoad(mPagerSize, null);
                                } else {
                                    // Nothing to load: only the spinner is stopped and the
                                    // listener told, so the list stays as it was.
                                    if (rkl_tab_fragment_rc_fresh != null && rkl_tab_fragment_rc_fresh.isRefreshing()) {
                                        rkl_tab_fragment_rc_fresh.setRefreshing(false);
                                        if (mHomeFreshListener != null) {
                                            mHomeFreshListener.afterFresh();
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {
                        }
                        break;

                    case 1283: //分页数据返回
                        try {
                            // Clearing the flag here lets the scroll listener ask for the next
                            // page once this reply is handled.
                            gettingdata = 0;
                            List<DzhPojo> dzhPojosDB = DzhParse.parsePL((String) msg.obj);
                            // Each id of the page is taken from the cache first, then from the
                            // reply, so the result keeps the table order.
                            for (Integer id : rklIds) {
                                String key = id + "";
                                DzhPojo dzhPojo = (DzhPojo) GlobalCachManage.getDzhCacheInstace().get(key);
                                if (dzhPojo != null) {
                                    mRklPojoTmps.add(dzhPojo);
                                } else {
                                    boolean need = false;
                                    for (DzhPojo dpl : dzhPojosDB) {
                                        if ((dpl.getId() + "").equals(key)) {
                                            mRklPojoTmps.add(dpl);
                                            need = true;
                                            break;
                                        }
                                    }
                                    // An id neither cached nor returned by the server is deleted
                                    // from mi_list, so later pages and refreshes no longer include
                                    // it.
                                    if (!need) {
                                        DBManager_list DBManager_list = new DBManager_list(getActivity());
                                        DBManager_list.exesql("delete from mi_list where id=" + key);
                                    }
                                }
                            }
                            // Reply items are cached by id, so later page loads leave them out of
                            // the request.
                            for (DzhPojo dzhPojo : dzhPojosDB) {
                                String key = dzhPojo.getId() + "";
                                GlobalCachManage.getDzhCacheInstace().put(key, dzhPojo);
                            }
                            setData();
                        } catch (Exception e) {
                        }
                        break;
                    case 1280:
                    case 1282:
                        // For codes 1280 and 1282 an empty page buffer is set, so setData leaves
                        // the list as is and only stops the spinner.
                        gettingdata = 0;
                        mRklPojoTmps = new ArrayList<>();
                        setData();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Entry point for outside callers; the listener passed here receives afterFresh when the
     * spinner stops.
     */
    public void fresh(HomeFreshListener homeFreshListener) {
        mHomeFreshListener = homeFreshListener;
        if (rkl_tab_fragment_rc_fresh != null && !rkl_tab_fragment_rc_fresh.isRefreshing()) {
            rkl_tab_fragment_rc_fresh.setRefreshing(true);
        }
        mCurrentPage = 1;
        freshData();
    }

    private void freshData() {
        HashMap<String, String> params = new HashMap<String, String>();

        DBManager_list dBManagerList = new DBManager_list(getActivity());
        List<Integer> ids = dBManagerList.query_ids(mBaseClass, mSubClass, null, null);
        // Ids are joined with commas and the trailing one removed, so [5, 9, 12] becomes "5,9,12"
        // and no stored ids gives an empty string.
        String ids_str = "";
        for (Integer id : ids) {
            String value = id + "";
            ids_str += value + ",";
        }
        if (ids_str.endsWith(",")) {
            ids_str = ids_str.substring(0, ids_str.length() - 1);
        }
        params.put("ids", ids_str);
        params.put("baseclass", mBaseClass);
        params.put("subclass", mSubClass);
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_auto_fresh.php", params, 1281, 1280, mHandler);
    }

    /**
     * offset null reads the first page; pagerSize limits how many ids come back.
     */
    private void onPageLoad(Integer pagerSize, Integer offset) {
        mRklPojoTmps = new ArrayList<>();
        DBManager_list DBManager_list = new DBManager_list(getActivity());
        rklIds = DBManager_list.query_ids(mBaseClass, mSubClass, pagerSize, offset);

        String sqlids = "";
        for (Integer id : rklIds) {
            String key = id + "";
            DzhPojo dzhPojo = (DzhPojo) GlobalCachManage.getDzhCacheInstace().get(key);
            // Only ids absent from the cache are sent to the server; cached ones are filled in
            // later by the 1283 branch.
            if (dzhPojo == null) {
                sqlids += key + ",";
            }

        }
        if (sqlids.endsWith(",")) {
            sqlids = sqlids.substring(0, sqlids.length() - 1);
        }
        if (!"".equals(sqlids)) {
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("ids", sqlids);
            params.put("userid", DataUtils.getUid(getActivity()));
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", params, 1283, 1282, mHandler);
        } else {
            // When every id is cached no request is sent; a 1283 message is posted after 50 ms so
            // the page still goes through the same merge and setData path.
            Message message = Message.obtain();
            message.obj = "";
            message.what = 1283;
            mHandler.sendMessageDelayed(message, 50);
        }

    }

    private void setData() {
        // An empty page changes nothing in the list, even on page 1, so an empty load keeps the
        // items already shown.
        if (mRklPojoTmps != null && mRklPojoTmps.size() > 0) {
            if (mCurrentPage == 1) {
                mRklPojos.clear();
            }
            mRklPojos.addAll(mRklPojoTmps);
            mRklPagerAdapter.notifyDataSetChanged();
        }
        // afterFresh is reached only when the spinner was running, so a load-more page does not
        // trigger it.
        if (rkl_tab_fragment_rc_fresh != null && rkl_tab_fragment_rc_fresh.isRefreshing()) {
            rkl_tab_fragment_rc_fresh.setRefreshing(false);
            mHomeFreshListener.afterFresh();
        }

    }


    /**
     * Creates the comment and share handles on first use and reuses them for later openings.
     */
    private BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {

        @Override
        public void openComment(Integer baseobjid, String baseClass) {
            if (mMyCommentHandle == null) {
                MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                mMyCommentHandle = new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
            }
            mMyCommentHandle.initCommentView(baseobjid, baseClass);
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
}
