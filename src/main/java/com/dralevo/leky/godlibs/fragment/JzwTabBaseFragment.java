/*
 * Shows a vertically paged feed of items for one category pair, keeping the item ids in a local
 * database and the item bodies in a shared in-memory cache. A refresh first sends every stored id
 * to the server, stores any new ids it returns, then loads the first page of ids from the
 * database. For each page, only ids missing from the cache are fetched from the server, and the
 * page is rebuilt in database id order. Every network reply comes back through one Handler keyed
 * by message codes, and setData() is the single point that changes the adapter list and stops the
 * refresh spinner. Scrolling near the end requests the next page by offset, and the gettingdata
 * flag blocks overlapping page loads.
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
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.widget.MyCommentHandle;
import com.dralevo.leky.godlibs.widget.MyShareHandle;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class JzwTabBaseFragment extends BackHandleFragment {

    /**
     * Pull-to-refresh container; its refreshing state tells the reply handlers whether a spinner
     * must be stopped and the listener notified.
     */
    private SwipeRefreshLayout jzw_tab_fragment_rc_fresh;
    private SwipeRecyclerView jzw_tab_fragment_rc;
    /**
     * Snaps the list so that one item fills the view at a time.
     */
    private PagerSnapHelper mPortalSnapHelper;

    /**
     * List owned by the adapter; it is only cleared or appended in place, never replaced, so the
     * adapter keeps the same reference.
     */
    private List<DzhPojo> mJzwPojos = new ArrayList<>();
    /**
     * Items built for the page being loaded, merged into mJzwPojos by setData().
     */
    private List<DzhPojo> mJzwPojoTmps = new ArrayList<>();
    private DzhPagerAdapter mJzwPagerAdapter;//分页滑动适配器

    private String mBaseClass = "";//当前栏目的父级分类
    private String mSubClass = "";//当前栏目的子级分类
    private String mCurrentFragment;//当前栏目
    private int mCurrentPage = 1;//当前页码（下拉刷新统一是1）
    private int mPagerSize = 10;//每页的数据量
    /**
     * Ids of the page last queried from the database; a full page (size equal to mPagerSize) is
     * the only signal that more pages may exist.
     */
    private List<Integer> jzwIds = new ArrayList<>();//数据ＩＤ
    private int mLastVisibleItem = 0;//列表最后一条记录
    private boolean mHadFresh = false;//是否已经执行了刷新
    /**
     * Makes the first automatic refresh load a page even when the server reports no new items.
     */
    private boolean mNeedFresh = false;//是否需要刷新
    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;
    private HomeFreshListener mHomeFreshListener;
    private BottomSheetLayout mBottomSheetLayout;


    /**
     * The bottom sheet is passed to the share and comment handles; the no-argument constructor
     * leaves it null.
     */
    public JzwTabBaseFragment(BottomSheetLayout bottomSheetLayout) {
        this.mBottomSheetLayout = bottomSheetLayout;
    }

    public JzwTabBaseFragment() {
    }

    /**
     * Paging guard: 1 while a next-page load is in flight, 0 otherwise.
     */
    private int gettingdata = 0;


    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read before initView() so that mCurrentFragment is set when the share
        // and comment handles and the adapter are built.
        View view = inflater.inflate(R.layout.fragment_jzw_tab, null);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonParam = JSONObject.parseObject(mParamJson);
                mBaseClass = jsonParam.getString("baseClass");
                mSubClass = jsonParam.getString("subClass");
                mCurrentFragment = jsonParam.getString("currentFragment");
            }
        }
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only the first resume triggers an automatic refresh; later resumes keep the list as
            // it is.
            if (!mHadFresh) {
                // Delayed by 500 ms, then shows the spinner and loads page 1 with mNeedFresh set,
                // so the tab fills even when nothing new arrives.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (jzw_tab_fragment_rc_fresh != null) {
                            if (!jzw_tab_fragment_rc_fresh.isRefreshing()) {
                                jzw_tab_fragment_rc_fresh.setRefreshing(true);
                            }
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
        this.jzw_tab_fragment_rc_fresh = view.findViewById(R.id.jzw_tab_fragment_rc_fresh);
        this.jzw_tab_fragment_rc = view.findViewById(R.id.jzw_tab_fragment_rc);

        //分页滑动工具
        mPortalSnapHelper = new PagerSnapHelper();
        mPortalSnapHelper.attachToRecyclerView(jzw_tab_fragment_rc);
        mJzwPojos = new ArrayList<>();
        MyShareHandle shareHandle = new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
        MyCommentHandle commentHandle = new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
        mJzwPagerAdapter = new DzhPagerAdapter(getActivity(), mJzwPojos, commentHandle, shareHandle, mCurrentFragment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        jzw_tab_fragment_rc.setLayoutManager(layoutManager);
        jzw_tab_fragment_rc.setAdapter(mJzwPagerAdapter);

        jzw_tab_fragment_rc_fresh.setColorSchemeResources(R.color.loadingCircle);
        jzw_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (jzw_tab_fragment_rc_fresh != null) {
                    if (!jzw_tab_fragment_rc_fresh.isRefreshing()) {
                        jzw_tab_fragment_rc_fresh.setRefreshing(true);
                    }
                }
                mCurrentPage = 1;
                freshData();//下拉刷新
            }
        });

        jzw_tab_fragment_rc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Remembered so that onScrollStateChanged can check, once scrolling stops, how
                // close the user is to the end.
                mLastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling has stopped on one of the last two items and no page load
                // is running; with 10 items, positions 8 and 9 qualify.
                if (mJzwPagerAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE
                        && mLastVisibleItem >= mJzwPagerAdapter.getItemCount() - 2 && gettingdata == 0) {
                    // A page shorter than mPagerSize means the database has no more rows, so the
                    // user gets a toast instead of a request.
                    if (mJzwPojoTmps != null && mPagerSize == jzwIds.size()) {
                        mCurrentPage++;//当前页码累加
                        // 计算页码 将当前页码减一*每页数量代表要从第几条开始获取
                        final int offset = mPagerSize * (mCurrentPage - 1);
                        gettingdata = 1;
                        onPageLoad(mPagerSize, offset);
                    } else {
                        Toast.makeText(getActivity(), R.string.more_data, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    public void fresh(HomeFreshListener homeFreshListener) {
        // The listener is kept and is called once the spinner is stopped after this refresh.
        this.mHomeFreshListener = homeFreshListener;
        if (jzw_tab_fragment_rc_fresh != null) {
            if (!jzw_tab_fragment_rc_fresh.isRefreshing()) {
                jzw_tab_fragment_rc_fresh.setRefreshing(true);
            }
        }
        mCurrentPage = 1;
        freshData();//下拉刷新
    }

    /**
     * Joins every locally stored id for this category into a comma list, for example 3, 8 and 12
     * become "3,8,12", and posts it with the category. A reply arrives as 1281 and a failure as
     * 1280.
     */
    private void freshData() {
        HashMap map = new HashMap();
        DBManager_list dbApp = new DBManager_list(getActivity());
        String ids = "";
        // Passing null size and offset queries all stored ids rather than one page.
        for (Integer jzwid : dbApp.query_ids(mBaseClass, mSubClass, null, null)) {
            ids += jzwid + ",";
        }
        ids = ids.endsWith(",") ? ids.substring(0, ids.length() - 1) : ids;
        map.put("ids", ids);
        map.put("baseclass", mBaseClass);
        map.put("subclass", mSubClass);
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_auto_fresh.php", map, 1281, 1280, mHandler);
    }

    private Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    // The reply lists new items; each is stored as an id row in the local database
                    // before the count is shown.
                    case 1281: {
                        try {
                            List<DzhPojo> dzhPojos = DzhParse.parsePL((String) msg.obj);
                            for (DzhPojo dzhPojo : dzhPojos) {
                                DBManager_list dbApp = new DBManager_list(getActivity());
                                dbApp.add(dzhPojo.getId() , dzhPojo.getBaseClass() , dzhPojo.getSubClass());//插入数据库
                            }
                            int fresh = dzhPojos.size();
                            Toast toast = Toast.makeText(getActivity(), "为您更新了" + fresh + "条新内容", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // New items, or a pending first refresh, reload page 1 (offset null).
                            // Otherwise there is nothing to show, so only the spinner is stopped
                            // and the listener called.
                            if (fresh > 0) {
                                onPageLoad(mPagerSize, null);
                            } else {
                                if (mNeedFresh) {
                                    mNeedFresh = false;
                                    onPageLoad(mPagerSize, null);
                                } else {
                                    if (jzw_tab_fragment_rc_fresh != null && jzw_tab_fragment_rc_fresh.isRefreshing()) {
                                        jzw_tab_fragment_rc_fresh.setRefreshing(false);
                                        if (mHomeFreshListener != null) {
                                            mHomeFreshListener.afterFresh();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                    // Failures from the refresh or from a page fetch end up here. A failed
                    // next-page fetch rolls mCurrentPage back so that the same page is requested
                    // again on the next scroll.
                    case 1280:
                    case 1282: {
                        if (msg.what == 1282 && gettingdata == 1 && mCurrentPage > 1) {
                            mCurrentPage--;
                        }
                        gettingdata = 0;
                        // An empty temporary list makes setData() leave the visible items
                        // untouched and only stop the spinner.
                        mJzwPojoTmps = new ArrayList<>();
                        setData();
                    }
                    break;
                    // Builds the page in the order of jzwIds: a cached item is used first, then
                    // the matching item from the reply. An id found in neither is deleted from the
                    // local mi_list table so it is not requested again.
                    case 1283: {
                        try {
                            gettingdata = 0;
                            List<DzhPojo> dzhPojos = DzhParse.parsePL((String) msg.obj);
                            for (Integer id : jzwIds) {
                                String jzwId = "" + id;
                                DzhPojo dzhPojo = (DzhPojo) GlobalCachManage.getDzhCacheInstace().get(jzwId);
                                if (dzhPojo != null) {
                                    mJzwPojoTmps.add(dzhPojo);
                                } else {
                                    boolean isShow = false;
                                    for (DzhPojo tmpPojo : dzhPojos) {
                                        if (("" + tmpPojo.getId()).equals(jzwId)) {
                                            mJzwPojoTmps.add(tmpPojo);
                                            isShow = true;
                                            break;
                                        }
                                    }
                                    if (!isShow) {
                                        //删除没有的内容
                                        DBManager_list dbApp = new DBManager_list(getActivity());
                                        dbApp.exesql("delete from mi_list where id=" + jzwId);
                                    }
                                }
                            }
                            // Every item from the reply is cached, so later pages and refreshes
                            // skip these ids in their requests.
                            for (DzhPojo tmpPojo : dzhPojos) {
                                String jzwId = "" + tmpPojo.getId();
                                GlobalCachManage.getDzhCacheInstace().put(jzwId, tmpPojo);
                            }
                            setData();
                        } catch (Exception e) {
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


    /**
     * 页面数据获取
     *
     * @param size   每页显示数
     * @param offset 总偏移数
     */
    private void onPageLoad(Integer size, Integer offset) {
        // Reset first so that code 1283 appends only this page's items.
        mJzwPojoTmps = new ArrayList<>();
        DBManager_list dbApp = new DBManager_list(getActivity());
        // A null offset is used for page 1 refreshes; next-page loads pass mPagerSize *
        // (mCurrentPage - 1).
        jzwIds = dbApp.query_ids(mBaseClass, mSubClass, size, offset);
        String idArr = "";
        for (Integer id : jzwIds) {
            String idStr = "" + id;
            DzhPojo dzhPojo = (DzhPojo) GlobalCachManage.getDzhCacheInstace().get(idStr);
            // Only ids missing from the cache are sent to the server.
            if (dzhPojo == null) {
                idArr += idStr + ",";
            }
        }
        idArr = idArr.endsWith(",") ? idArr.substring(0, idArr.length() - 1) : idArr;
        // If some ids are uncached, they are fetched with the user id, with 1283 for a reply and
        // 1282 for a failure.
        if (!"".equals(idArr)) {
            HashMap map = new HashMap();
            map.put("ids", idArr);
            map.put("userid", DataUtils.getUid(getActivity()));
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", map, 1283, 1282, mHandler);
        } else {
            // When every id is already cached, a local 1283 message with an empty body is posted
            // after 50 ms, so the page is still built through the same handler path.
            Message msg = Message.obtain();
            msg.obj = "";
            msg.what = 1283;
            mHandler.sendMessageDelayed(msg, 50);
        }
    }

    private void setData() {
        if (mJzwPojoTmps != null && mJzwPojoTmps.size() > 0) {
            // Page 1 replaces the visible list, and later pages are appended. An empty result
            // leaves the list as it was.
            if (mCurrentPage == 1) {
                mJzwPojos.clear();
            }
            mJzwPojos.addAll(mJzwPojoTmps);
            mJzwPagerAdapter.notifyDataSetChanged();
        }
        // The spinner is stopped here only if it is showing, which is also when the refresh
        // listener is notified.
        if (jzw_tab_fragment_rc_fresh != null && jzw_tab_fragment_rc_fresh.isRefreshing()) {
            jzw_tab_fragment_rc_fresh.setRefreshing(false);
            mHomeFreshListener.afterFresh();
        }

    }

    /**
     * 打开评论界面
     */
    private BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {
        @Override
        public void openComment(Integer commentId, String title) {
            // Each handle is created on first use and reused afterwards, bound to this fragment's
            // bottom sheet and current tab name.
            if (mMyCommentHandle == null) {
                MainBaseActivity mainActicity = (MainBaseActivity) getActivity();
                mMyCommentHandle = new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
            }
            mMyCommentHandle.initCommentView(commentId, title);
        }

        // Opens the share view for the given item through a share handle created the same lazy
        // way.
        @Override
        public void openShare(ObjBasePojo jzwPojo) {
            if (mMyShareHandle == null) {
                MainBaseActivity mainActicity = (MainBaseActivity) getActivity();
                mMyShareHandle = new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
            }
            mMyShareHandle.initShareView(jzwPojo);
        }
    };


}
