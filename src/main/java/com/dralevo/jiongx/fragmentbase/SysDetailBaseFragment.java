/*
 * Shows a vertically paging list of item groups, one group per master entry, loaded in two network
 * steps. onCreateView reads optional master ids from the "param" JSON argument, builds the list
 * with an adapter supplied by the subclass, and starts a load; swipe-to-refresh repeats the same
 * load. The first request fetches the master entries, then loadIdsData asks only for the items of
 * masters missing from the global item cache, and the main-thread handler merges that reply into
 * the cache. setData then shows the cached groups, in master order, through mItemPojos and stops
 * the refresh spinner.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.adapter.DyListAdapter;
import com.dralevo.jiongx.cach.GlobalCachManage;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.SysParse;
import com.dralevo.jiongx.pojo.SysItemPojo;
import com.dralevo.jiongx.pojo.SysMaterPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.widget.FixRecyclerView;
import com.dralevo.jiongx.widget.FixSwipeRefreshLayout;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 介绍页面fragment
 */
public abstract class SysDetailBaseFragment extends BackHandleFragment {

    /**
     * Turned on when the view is created and by a user pull, and turned off by setData after
     * success, empty result or failure.
     */
    public FixSwipeRefreshLayout portal_fragment_rc_fresh;
    private FixRecyclerView portal_rc_page;
    private PagerSnapHelper mPortalSnapHelper;
    private DyListAdapter mPortalZsListAdapter;
    private LinearLayoutManager mPortalLayoutManager;
    public BottomSheetLayout sys_fragment_bottomsheet;

    //分类数据列表
    private String mMasterIds = null;
    /**
     * Master entries from the latest masters reply; their order fixes the order of the pages, and
     * they are read again when the item reply arrives.
     */
    private List<SysMaterPojo> mMaterPojos;
    /**
     * Pages shown by the list, one inner list per master. It stays the same object and is cleared
     * and refilled in setData, so an adapter built on it sees each new result; it keeps its old
     * contents when a load fails or comes back empty.
     */
    public List<List<SysItemPojo>> mItemPojos = new ArrayList<>();
    /**
     * Staging result read by setData: null marks a failed request, and an empty list means no
     * master had any items.
     */
    private List<List<SysItemPojo>> mItemPojoTmps = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sys, container, false);
        // Cleared on every view creation so ids parsed for an earlier view are not carried over
        // when the new argument lacks them; with no usable "ids" the request sends null for them.
        mMasterIds = null;
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                // Runs only for a non-blank param; "ids" is passed on as the same string, and an
                // empty value counts as absent.
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                String idsstr = jsonObject.getString("ids");
                if (idsstr != null && !"".equals(idsstr)) {
                    mMasterIds = idsstr;
                }
            }
        } else {
            mParamJson = null;
        }
        initView(view);
        if (portal_fragment_rc_fresh != null) {
            // Setting refreshing from code does not call the refresh listener, so onPageLoad below
            // starts the first request itself.
            if (!portal_fragment_rc_fresh.isRefreshing()) {
                portal_fragment_rc_fresh.setRefreshing(true);
            }
        }
        onPageLoad();
        return view;
    }

    /**
     * 初始化界面
     *
     * @param view
     */
    private void initView(View view) {
        sys_fragment_bottomsheet = (BottomSheetLayout) view.findViewById(R.id.sys_fragment_bottomsheet);
        portal_fragment_rc_fresh = (FixSwipeRefreshLayout) view.findViewById(R.id.sys_fragment_rc_fresh);
        portal_rc_page = (FixRecyclerView) view.findViewById(R.id.sys_fragment_rc_page);
        // PagerSnapHelper makes each fling settle on a single item, so with the vertical layout
        // the list pages one group at a time.
        mPortalSnapHelper = new PagerSnapHelper();
        mPortalSnapHelper.attachToRecyclerView(portal_rc_page);

        // The adapter comes from the subclass and is requested during onCreateView, before any
        // data has loaded.
        mPortalZsListAdapter = getDyListAdapter();
        mPortalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        portal_rc_page.setLayoutManager(mPortalLayoutManager);
        portal_rc_page.setAdapter(mPortalZsListAdapter);

        portal_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        portal_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (portal_fragment_rc_fresh != null) {
                    if (!portal_fragment_rc_fresh.isRefreshing()) {
                        portal_fragment_rc_fresh.setRefreshing(true);
                    }
                }
                getIdsData();
            }
        });
    }

    /**
     * 页面刷新
     */
    public void onPageLoad() {
        getIdsData();
    }


    //获取分类id集合数据
    private void getIdsData() {
        // The handler treats what 1281 as the masters JSON and 1280 as failure, which shows the
        // failed-data toast and stops the spinner.
        HashMap<String, String> map = new HashMap<>();
        map.put("ids", mMasterIds);
        map.put("userid", DataUtils.getUid(getActivity()));
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/sys/sys_get_masters_by_ids.php", map, 1281, 1280, mHandler);
    }

    //获取分类下的具体实体数据
    private void loadIdsData() {
        // Collects masters whose cache entry is missing or empty; masters that already have a
        // non-empty cached list are not requested again.
        List<SysMaterPojo> unCacheIds = new ArrayList<>();
        for (SysMaterPojo sysMaterPojo : mMaterPojos) {
            String masterId = sysMaterPojo.getId() + "";
            List<SysItemPojo> sysItemPojos = (List<SysItemPojo>) GlobalCachManage.getSysItemCacheInstace().get(masterId);
            if (sysItemPojos == null || sysItemPojos.size() <= 0) {
                unCacheIds.add(sysMaterPojo);
            }
        }
        if (unCacheIds.size() > 0) {
            HashMap<String, String> map = new HashMap<>();
            // Example: masters 3, 5 and 9 with only 5 cached build "3,9," and the trailing comma
            // is cut before sending "3,9".
            String idsstr = "";
            for (SysMaterPojo sysMaterPojo : unCacheIds) {
                idsstr += sysMaterPojo.getId() + ",";
            }
            map.put("ids", idsstr.endsWith(",") ? idsstr.substring(0, idsstr.length() - 1) : idsstr);
            map.put("userid", DataUtils.getUid(getActivity()));
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/sys/sys_get_items_by_master.php", map, 1283, 1282, mHandler);
        } else {
            // When every master is cached, a 1283 message with no obj makes the handler skip
            // parsing and rebuild the pages straight from the cache; the message is posted to the
            // main looper, not handled inline.
            Message message = Message.obtain();
            message.what = 1283;
            mHandler.sendMessageDelayed(message, 100);
        }
    }

    /**
     * Bound to the main looper, so every branch, including setData and the adapter update, runs on
     * the UI thread. The catch keeps a parse or cast exception inside handleMessage, but setData
     * is then not reached for that message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    // 1280, 1282 and 1284 all count as failure: setting the staging list to null
                    // makes setData show the failed-data toast.
                    case 1280:
                    case 1282:
                    case 1284:
                        mItemPojoTmps = null;
                        setData();
                        break;
                    case 1281:
                        String jsonStr = (String) msg.obj;
                        mMaterPojos = SysParse.parseSysMastersJsonStr(jsonStr);
                        loadIdsData();
                        break;
                    case 1283:
                        String jsonStrChild = (String) msg.obj;
                        // A missing or empty obj comes from the all-cached path in loadIdsData;
                        // only a network reply is parsed.
                        if (null != jsonStrChild && !"".equals(jsonStrChild)) {
                            List<SysItemPojo> sysItemPojos = SysParse.parseSysItemsJsonStr(jsonStrChild);
                            // Each item is appended to its master's cached list, and a list is
                            // created and stored when that master has none yet.
                            for (SysItemPojo sysItemPojo : sysItemPojos) {
                                String mid = sysItemPojo.getMasterId() + "";
                                List<SysItemPojo> sysItemPojosCache = (List<SysItemPojo>) GlobalCachManage.getSysItemCacheInstace().get(mid);
                                if (sysItemPojosCache == null) {
                                    sysItemPojosCache = new ArrayList<>();
                                    GlobalCachManage.getSysItemCacheInstace().put(mid, sysItemPojosCache);
                                }
                                sysItemPojosCache.add(sysItemPojo);
                            }
                        }
                        // Rebuilt fresh in mMaterPojos order from the cache, skipping masters that
                        // still have no items, so if none have items setData shows the no-data
                        // toast.
                        mItemPojoTmps = new ArrayList<>();
                        for (SysMaterPojo sysMaterPojo : mMaterPojos) {
                            String midParent = sysMaterPojo.getId() + "";
                            List<SysItemPojo> sysItemPojosCacheParent = (List<SysItemPojo>) GlobalCachManage.getSysItemCacheInstace().get(midParent);
                            if (sysItemPojosCacheParent != null && sysItemPojosCacheParent.size() > 0) {
                                mItemPojoTmps.add(sysItemPojosCacheParent);
                            }
                        }
                        setData();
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
     * 加载数据
     */
    private void setData() {
        // Null shows the failure toast and empty shows the no-data toast, both leaving the current
        // pages in place; otherwise the pages are replaced and the adapter notified.
        if (mItemPojoTmps == null) {
            Toast.makeText(getContext(), R.string.faile_data, Toast.LENGTH_LONG).show();
        } else if (mItemPojoTmps.size() == 0) {
            Toast.makeText(getContext(), R.string.no_data, Toast.LENGTH_LONG).show();
        } else {
            mItemPojos.clear();
            mItemPojos.addAll(mItemPojoTmps);
            mPortalZsListAdapter.notifyDataSetChanged();
        }

        // The spinner is stopped in every case, whether it was started on create or by a pull.
        if (portal_fragment_rc_fresh != null) {
            if (portal_fragment_rc_fresh.isRefreshing()) {
                portal_fragment_rc_fresh.setRefreshing(false);
            }
        }
    }

    /**
     * 获取列表适配器
     *
     * @return 列表适配器
     */
    public abstract DyListAdapter getDyListAdapter();

}
