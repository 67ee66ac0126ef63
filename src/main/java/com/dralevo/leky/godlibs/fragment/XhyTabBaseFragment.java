/*
 * Shows a vertically paging, pull-to-refresh feed of DzhPojo items: their ids live in a local
 * database table, and their contents come from a global cache or the server. A refresh (on first
 * resume, on pull-down or through fresh()) sends every stored id for the current
 * baseClass/subClass to the server, stores the ids of any new items returned, then loads the first
 * page. Scrolling near the end loads the next page by offset. Every network result comes back as a
 * message to mHandler, which fills mXhyPojoTmps and lets setData add it to mXhyPojos, the list the
 * adapter shows. mCurrentPage, xhyIds, mXhyPojoTmps and gettingData are shared by these steps and
 * are set before each request is sent.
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

import androidx.annotation.Nullable;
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
import java.util.Map;

/**
 * 列表数据加载：先从本地数据库读取id集合xhyIds，
 * 再从缓存或服务端取得对应的数据对象
 */
public abstract class XhyTabBaseFragment extends BackHandleFragment {
    private SwipeRecyclerView xhy_tab_fragment_rc;
    private DzhPagerAdapter mXhyPagerAdapter;
    private PagerSnapHelper mPortalSnapHelper;
    /**
     * Items actually displayed; initView hands this instance to the adapter, and after that it is
     * only cleared and appended to, never replaced.
     */
    private List<DzhPojo> mXhyPojos = new ArrayList<>();
    /**
     * Items for the page being loaded: rebuilt in onPageLoad, filled in id order by the 1283 case
     * and emptied on failure.
     */
    private List<DzhPojo> mXhyPojoTmps = new ArrayList<>();
    private String mBaseClass = "", mSubClass = "";
    /**
     * mCurrentPage starts at 1; page n starts at offset mPagerSize*(n-1), so page 3 with a size of
     * 10 starts at 20.
     */
    private int mCurrentPage = 1, mPagerSize = 10;
    private SwipeRefreshLayout xhy_tab_fragment_rc_fresh;
    /**
     * Ids from the last paged database query; the scroll listener compares its size with
     * mPagerSize to decide whether another page may exist.
     */
    private List<Integer> xhyIds = new ArrayList<>();
    private int mLastVisibleItem = 0;
    /**
     * Makes the delayed automatic refresh in onResume run only once per fragment instance.
     */
    private boolean mHadFresh = false;
    /**
     * Set only by the automatic first refresh, so that the first page loads even when the server
     * reports no new items.
     */
    private boolean mNeedFresh = false;
    private String mCurrentFragment;
    private BottomSheetLayout mBottomSheetLayout;
    private MyShareHandle mMyShareHandle;
    private MyCommentHandle mMyCommentHandle;
    /**
     * The no-argument constructor leaves mBottomSheetLayout null, and the share and comment
     * handles are then built with null.
     */
    public XhyTabBaseFragment(BottomSheetLayout pBottomSheetLayout) {
        mBottomSheetLayout = pBottomSheetLayout;
    }

    public XhyTabBaseFragment() {
    }
    //0表示没在请求,1表示已经在请求
    private int gettingData = 0;
    /**
     * Set by fresh(); its afterFresh() is called whenever a showing refresh spinner is stopped.
     */
    private HomeFreshListener mHomeFreshListener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xhy_tab, null);
        // baseClass and subClass select rows in the local id table, and currentFragment goes to
        // the adapter and handles; without arguments or with a blank string they keep their
        // initial values.
        Bundle args = getArguments();
        if (args != null) {
            mParamJson = getArguments().getString ("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject o = JSONObject.parseObject(mParamJson);
                mBaseClass = o.getString("baseClass");
                mSubClass = o.getString("subClass");
                mCurrentFragment = o.getString("currentFragment");
            }
        }

        // initView reads mCurrentFragment, so it has to run after the arguments are parsed.
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // On the first resume only, this shows the spinner and starts a refresh after 500 ms,
            // with mNeedFresh set so that the first page is loaded whatever the server returns.
            if (!mHadFresh) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (xhy_tab_fragment_rc_fresh != null && !xhy_tab_fragment_rc_fresh.isRefreshing()) {
                            xhy_tab_fragment_rc_fresh.setRefreshing(true);
                        }
                        mNeedFresh = true;
                        mCurrentPage = 1;
                        freshData();
                    }
                },500);
                mHadFresh = true;
            }
        } catch (Exception e) {}
    }

    private void initView(View pView) {
        xhy_tab_fragment_rc_fresh = pView.findViewById(R.id.xhy_tab_fragment_rc_fresh);
        xhy_tab_fragment_rc = pView.findViewById(R.id.xhy_tab_fragment_rc);

        // The snap helper makes the vertical list settle on one item at a time, like pages.
        mPortalSnapHelper = new PagerSnapHelper();
        mPortalSnapHelper.attachToRecyclerView(xhy_tab_fragment_rc);

        mXhyPojos = new ArrayList<>();
        MyShareHandle pMyShareHandle = new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
        MyCommentHandle pMyCommentHandle = new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
        mXhyPagerAdapter = new DzhPagerAdapter(getActivity(), mXhyPojos, pMyCommentHandle, pMyShareHandle, mCurrentFragment);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        xhy_tab_fragment_rc.setLayoutManager(lm);
        xhy_tab_fragment_rc.setAdapter(mXhyPagerAdapter);


        xhy_tab_fragment_rc_fresh.setColorSchemeResources(R.color.loadingCircle);
        // A pull-down always restarts at page 1 through freshData.
        xhy_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                if (xhy_tab_fragment_rc_fresh != null && !xhy_tab_fragment_rc_fresh.isRefreshing()) {
                    xhy_tab_fragment_rc_fresh.setRefreshing(true);
                }
                mCurrentPage = 1;
                freshData();
            }
        });

        xhy_tab_fragment_rc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Assumes the LinearLayoutManager set just above; the position is kept for the
                // idle check below.
                LinearLayoutManager linearLayoutManager=(LinearLayoutManager)(recyclerView.getLayoutManager());
                mLastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // More is loaded only when scrolling has stopped, the last visible position is
                // within the final two items and no page request is pending; with 10 items,
                // position 8 or 9 qualifies.
                if (mXhyPagerAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE
                        && mLastVisibleItem >= mXhyPagerAdapter.getItemCount() - 2
                        && gettingData == 0) {
                    //停止滚动
                    if (mXhyPojoTmps != null && mPagerSize == xhyIds.size()){
                        //正常数据
                        mCurrentPage = mCurrentPage + 1;
                        // Only a full last page (xhyIds size equal to mPagerSize) suggests more
                        // rows. The page number is raised before the request, and the 1282 failure
                        // case rolls it back; going from page 1 to 2 gives offset 10.
                        int start = mPagerSize * (mCurrentPage - 1);
                        // Blocks further scroll loads until the 1282 or 1283 case resets it to 0;
                        // the refresh path does not set it.
                        gettingData = 1;
                        onPageLoad(mPagerSize, start);
                    } else {
                        // A short last page means the table is used up, so only a toast is shown.
                        Toast.makeText(getActivity(), R.string.more_data, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Lets a caller start the same refresh as a pull-down and be told through the listener when
     * the spinner stops.
     */
    public void fresh(HomeFreshListener pHomeFreshListener) {
        mHomeFreshListener = pHomeFreshListener;
        if (xhy_tab_fragment_rc_fresh != null && !xhy_tab_fragment_rc_fresh.isRefreshing()) {
            xhy_tab_fragment_rc_fresh.setRefreshing(true);
        }
        mCurrentPage = 1;
        freshData();
    }

    /**
     * Takes every stored id for the current classes with no limit and joins them as a comma list
     * (ids 3, 5, 8 give "3,5,8"; no ids give an empty string). The reply arrives as 1281 and a
     * failure as 1280.
     */
    private void freshData() {
        Weburl ws = new Weburl();
        Map<String, String> mParamMap = new HashMap<String, String>();
        List<Integer> ids = new DBManager_list(getActivity()).query_ids(mBaseClass, mSubClass, null, null);
        String param = "";
        for (Integer id : ids) {
            param = param + id + ",";
        }
        param = param.endsWith(",") ? param.substring(0, param.length() - 1) : param;
        mParamMap.put("ids", param);
        mParamMap.put("baseclass", mBaseClass);
        mParamMap.put("subclass", mSubClass);
        String url = HttpUtils.BASE_URL + "/app/dzh/dzh_auto_fresh.php";
        ws.AsynsPost(url, mParamMap, 1281, 1280, mHandler);
    }

    /**
     * Loads one page of ids from the database (the refresh path passes a null offset for the first
     * page) and asks the server only for ids missing from the global cache.
     */
    private void onPageLoad(Integer limit, Integer offset) {
        mXhyPojoTmps = new ArrayList<>();//临时判别集合
        xhyIds = new DBManager_list(getActivity()).query_ids(mBaseClass, mSubClass, limit, offset);
        //从缓存中取数据
        //判断为空
        //组成服务端请求参数
        String param = "";
        for (Integer id : xhyIds) {
            String key = id+"";
            DzhPojo o = (DzhPojo) GlobalCachManage.getDzhCacheInstace().get(key);
            if (o == null){
                //缓存中不存在则加入请求参数
                param = param + key + ",";
            }
        }
        param = param.endsWith(",") ? param.substring(0, param.length() - 1) : param;
        //向服务端请求数据
        if (!"".equals(param)) {
            Map<String, String> mParamMap = new HashMap<String, String>();
            mParamMap.put("ids", param);
            mParamMap.put("userid", DataUtils.getUid(getActivity()));
            Weburl ws = new Weburl();
            String url = HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php";
            ws.AsynsPost(url, mParamMap, 1283, 1282, mHandler);

        } else {
            // When every id is already cached, the same 1283 case is reached with an empty body,
            // so the page is built from the cache alone.
            Message msg = Message.obtain();
            msg.obj = "";//如果param=""则命令返回数据为空，不需要再次请求
            msg.what = 1283;
            //处理数据,主线程可以操作UI，子线程更新UI时统一交由消息队列处理
            long delayMillis = 50;
            mHandler.sendMessageDelayed(msg, delayMillis);
        }

    }

    /**
     * Bound to the Looper of the thread that creates the fragment; every network result and the
     * cached-page shortcut are handled here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1280:
                    case 1282:
                        //请求失败
                        if (msg.what == 1282 && mCurrentPage > 1) {
                            // Only a failed page load (1282) undoes the increment made by the
                            // scroll listener; a failed refresh (1280) leaves the page unchanged.
                            mCurrentPage = mCurrentPage - 1;
                        }
                        gettingData = 0;
                        // An empty temporary list makes setData add nothing, but it still stops
                        // the spinner.
                        mXhyPojoTmps = new ArrayList<>();
                        setData();
                        break;
                    case 1283:
                        String resultBack = (String) msg.obj;
                        gettingData = 0;
                        List<DzhPojo> flushPojos = DzhParse.parsePL(resultBack);
                        // Builds the page in database id order, taking each item from the cache
                        // first and then from the server reply. An id found in neither place is
                        // deleted from mi_list, so it is not requested again.
                        for (Integer id : xhyIds) {
                            String key = id+"";
                            boolean flag = false;
                            DzhPojo o = (DzhPojo) GlobalCachManage.getDzhCacheInstace().get(key);
                            if (o != null) {//如果存在就加入到列表容器中
                                mXhyPojoTmps.add(o);
                            } else {
                                for (DzhPojo pojo : flushPojos) {// 针对item一行，比如1，遍历为真实数据
                                    String key2 = pojo.getId()+"";
                                    if (key2.equals(key) ) {
                                        mXhyPojoTmps.add(pojo);
                                        flag = true;//存在巡行说明有效，否则在第二循环后删除，不在列表中显示
                                        break;
                                    }
                                }
                                if (!flag){//删除无效数据
                                    new DBManager_list(getActivity()).exesql("delete from mi_list where id=" + key);
                                }
                            }
                        }
                        //添加缓存,所有的通知都加入缓存
                        for (DzhPojo pojo : flushPojos) {
                            // Server items are cached only after the loop, so the loop's cache
                            // lookups see only items cached by earlier loads.
                            String key = pojo.getId()+"";
                            GlobalCachManage.getDzhCacheInstace().put(key, pojo);
                        }
                        setData();
                        break;
                    case 1281:
                        String resultBack2 = (String) msg.obj;
                        // New items are recorded in the local table with their classes, so the
                        // page query that follows includes them.
                        List<DzhPojo> dList = DzhParse.parsePL(resultBack2);
                        for (DzhPojo pojo : dList) {
                            new DBManager_list(getActivity()).add(
                                    pojo.getId(), pojo.getBaseClass(), pojo.getSubClass());
                        }
                        int newSize = dList.size();
                        Toast toast = Toast.makeText(getActivity(), "为您更新了" + newSize + "条新内容", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // The first page is reloaded when new items arrived or on the automatic
                        // first refresh; otherwise only the spinner is stopped and the listener
                        // told.
                        if (newSize > 0) {
                            onPageLoad(mPagerSize, null);
                        } else if (mNeedFresh) {//如果没有服务端没有新增数据需要刷新数据，则重新走获取数据流程
                            mNeedFresh = false;
                            onPageLoad(mPagerSize, null);
                        } else if (xhy_tab_fragment_rc_fresh != null && xhy_tab_fragment_rc_fresh.isRefreshing()) {
                            xhy_tab_fragment_rc_fresh.setRefreshing(false);
                            if (mHomeFreshListener != null) {
                                mHomeFreshListener.afterFresh();
                            }

                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    };


    /**
     * 将获得的列表数据显示到页面
     */
    private void setData() {
        //mXhyPojos存储最终需要显示的数据对象
        if (mXhyPojoTmps != null && mXhyPojoTmps.size() > 0) {
            // Page 1 replaces the shown list and later pages append to it; an empty page leaves
            // the list untouched.
            if (mCurrentPage == 1) {
                mXhyPojos.clear();
            }
            mXhyPojos.addAll(mXhyPojoTmps);
            mXhyPagerAdapter.notifyDataSetChanged();
        }

        // Runs after every load, success or not, so a refresh spinner started by any path is
        // stopped here.
        if (xhy_tab_fragment_rc_fresh != null && xhy_tab_fragment_rc_fresh.isRefreshing()) {
            xhy_tab_fragment_rc_fresh.setRefreshing(false);
            if (mHomeFreshListener != null) {
                mHomeFreshListener.afterFresh();
            }
        }
    }

    /**
     * Creates the comment and share handles on first use and reuses them after that.
     */
    private BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener(){

        @Override
        public void openComment(Integer pDataId, String pCommentType) {
            if (mMyCommentHandle == null) {
                MainBaseActivity activity = (MainBaseActivity) getActivity();
                mMyCommentHandle = new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
            }
            mMyCommentHandle.initCommentView(pDataId, pCommentType);
        }

        @Override
        public void openShare(ObjBasePojo pShareData) {
            if (mMyShareHandle == null) {
                MainBaseActivity activity = (MainBaseActivity) getActivity();
                mMyShareHandle = new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
            }
            mMyShareHandle.initShareView(pShareData);
        }
    };

    @Override
    public boolean onBackPressed() {
        // Always returns false; the fragment adds no back handling of its own.
        return false;
    }


}
