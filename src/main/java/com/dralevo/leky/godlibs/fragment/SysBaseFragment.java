/*
 * Builds a paged, vertically snapping list of masters and their items from ids stored in a local
 * table. Loading is a chain of asynchronous posts whose results arrive as numbered messages on
 * mHandler. onPageLoad reads one page of ids from DBManager_list and fetches those masters,
 * loadIdsData fetches items only for masters not yet in the global item cache, and the 1283 branch
 * builds one item list per master before setData shows it. freshData runs on pull-to-refresh and
 * shortly after creation; it asks the server for masters and adds them to the local table before
 * reloading. mCurrentPage, materIds and mPageLoading together decide when scrolling loads the next
 * page.
 */
package com.dralevo.leky.godlibs.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dralevo.leky.godlibs.adapter.DyListAdapter;
import com.dralevo.leky.godlibs.cach.GlobalCachManage;
import com.dralevo.leky.godlibs.db.DBManager_list;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.SysParse;
import com.dralevo.leky.godlibs.pojo.SysItemPojo;
import com.dralevo.leky.godlibs.pojo.SysMaterPojo;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.widget.FixRecyclerView;
import com.dralevo.leky.godlibs.widget.FixSwipeRefreshLayout;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SysBaseFragment extends BackHandleFragment {
    public BottomSheetLayout sys_fragment_bottomsheet;
    public FixSwipeRefreshLayout portal_fragment_rc_fresh;
    private FixRecyclerView portal_rc_page;
    private DyListAdapter mPortalZsListAdapter;
    private LinearLayoutManager mPortalLayoutManager;
    private PagerSnapHelper mPortalSnapHelper;
    /**
     * Rows shown by the list, one inner list of items per master, in master order; page 1 replaces
     * it and later pages append to it.
     */
    public List<List<SysItemPojo>> mItemPojos = new ArrayList<>();
    /**
     * Result of the latest load: null marks a failed request, and an empty list means the page had
     * no masters with items.
     */
    private List<List<SysItemPojo>> mItemPojoTmps = new ArrayList<>();
    /**
     * Masters returned for the current page; the 1283 branch walks them in order to pick their
     * cached items.
     */
    private List<SysMaterPojo> mMaterPojos;
    /**
     * One-based page number; onPageLoad turns it into an offset of (mCurrentPage - 1) *
     * mPagerSize, so page 3 starts at offset 32.
     */
    private int mCurrentPage = 1;
    private int mPagerSize = 16; // 每页显示
    private int mLastVisibleItem = 0;//最后一行
    /**
     * Ids read from the local table for the current page; a full page of 16 ids is the only signal
     * that another page may exist.
     */
    private List<Integer> materIds = new ArrayList<>();
    /**
     * Set when a next-page load starts and cleared by setData or a handler exception, so scroll
     * events during a load do not start a second one.
     */
    private boolean mPageLoading = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_sys, container, false);
        // The inherited mParamJson keeps the "param" argument, or null when the fragment has no
        // arguments.
        if (getArguments() != null) {
            this.mParamJson = getArguments().getString("param");
            if(this.mParamJson != null && !"".equalsIgnoreCase(this.mParamJson.trim())){
                JSONObject.parseObject(this.mParamJson);
            }

        }else{
            this.mParamJson = null;
        }
        initView(contentView);
        // The first page is shown from ids already stored locally; after 500 ms the spinner starts
        // and freshData asks the server for masters, which runs onPageLoad again once new ones
        // arrive.
        onPageLoad();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(portal_fragment_rc_fresh != null && !portal_fragment_rc_fresh.isRefreshing()){
                    portal_fragment_rc_fresh.setRefreshing(true);
                }
                freshData();
            }
        },500);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Drops the delayed freshData runnable and any pending result messages so they cannot
        // touch views that are gone; clearing mPageLoading lets a recreated view load pages again.
        mHandler.removeCallbacksAndMessages(null);
        mPageLoading = false;
        super.onDestroyView();
    }

    private void initView(View contentView) {
        sys_fragment_bottomsheet = contentView.findViewById(R.id.sys_fragment_bottomsheet);

        portal_fragment_rc_fresh = contentView.findViewById(R.id.sys_fragment_rc_fresh);
        portal_rc_page = contentView.findViewById(R.id.sys_fragment_rc_page);

        // PagerSnapHelper makes each fling settle on a single item, giving page-by-page scrolling.
        mPortalSnapHelper = new PagerSnapHelper();
        mPortalSnapHelper.attachToRecyclerView(portal_rc_page);
        mPortalZsListAdapter = getDyListAdapter();
        mPortalLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        portal_rc_page.setLayoutManager(mPortalLayoutManager);//设置布局管理
        portal_rc_page.setAdapter(mPortalZsListAdapter);//设置适配器

        portal_fragment_rc_fresh.setColorSchemeResources(R.color.loadingCircle);
        portal_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(portal_fragment_rc_fresh != null && !portal_fragment_rc_fresh.isRefreshing()){
                    portal_fragment_rc_fresh.setRefreshing(true);
                }
                // Resetting to page 1 makes setData replace the list instead of appending to it.
                mCurrentPage = 1;
                freshData();
            }
        });

        portal_rc_page.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {//滚动后
                super.onScrolled(rv, dx, dy);
                int lastVisibleItem = 0;
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // 记录最后一个可见项的位置，供滚动停止时判断是否加载下一页
                mLastVisibleItem = lastVisibleItem;
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                if (mPortalZsListAdapter != null) {
                    int maxCount = mPortalZsListAdapter.getItemCount();
                    // Loads more only once scrolling stops near the end: with 20 items,
                    // mLastVisibleItem must be at least 18.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mLastVisibleItem >= (maxCount - 2 ) && !mPageLoading) {
                        // The previous page must have been full: 16 ids from the table allow page
                        // + 1, while 10 ids mean the table is used up and only a toast is shown.
                        if (mItemPojoTmps !=  null && mPagerSize == materIds.size()){
                            mCurrentPage ++;
                            mPageLoading = true;
                            onPageLoad();
                        }else{
                            Toast.makeText(getActivity(),R.string.more_data,Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });
    }
    /**
     * Receives each asynchronous result and routes it by message code; every code handled here is
     * one that this class passes to Weburl.AsynsPost or sends itself.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what){
                    // Masters for the current page arrived; loadIdsData then fetches items for
                    // those not yet cached.
                    case 1281:
                        String data = (String)msg.obj;
                        mMaterPojos = SysParse.parseSysMastersJsonStr(data);
                        loadIdsData();
                        break;
                    // Failure codes; a null mItemPojoTmps makes setData show the failure toast.
                    case 1280:
                    case 1282:
                    case 1284:
                        mItemPojoTmps = null;
                        setData();
                        break;
                    case 1283:
                        String itemdata = (String)msg.obj;
                        // The message that loadIdsData sends when everything is cached carries no
                        // obj, so parsing is skipped and the page is built from the cache alone.
                        if (itemdata != null && !"".equals(itemdata)){
                            List<SysItemPojo> itemList = SysParse.parseSysItemsJsonStr(itemdata);
                            String key;
                            List<SysItemPojo> list;
                            // Items are grouped in the shared cache by master id as a string, and
                            // a list is created on first use; for example, items with masterId 7
                            // go under key "7".
                            for (SysItemPojo zsItemPojo:itemList){
                                key = zsItemPojo.getMasterId() + "" ;
                                list = (List) GlobalCachManage.getSysItemCacheInstace().get(key);
                                if(null == list){
                                    list = new ArrayList();
                                    GlobalCachManage.getSysItemCacheInstace().put(key,list);
                                }
                                list.add(zsItemPojo);
                            }
                        }
                        mItemPojoTmps = new ArrayList<>();
                        List<SysItemPojo> zsItemPojos;
                        // Keeps master order: each master with cached items becomes one row, and a
                        // master that still has none is left out and its id is deleted from the
                        // local mi_list table.
                        for (SysMaterPojo zsMasterPojo:mMaterPojos){
                            String key = (zsMasterPojo.getId() + "");
                            zsItemPojos = (List) GlobalCachManage.getSysItemCacheInstace().get(key);
                            if(zsItemPojos != null && zsItemPojos.size() > 0 ){
                                mItemPojoTmps.add(zsItemPojos);
                            }else{//其中有找不到的就删除其目录
                                new DBManager_list(SysBaseFragment.this.getActivity()).exesql(
                                        "delete from mi_list where id=" + key);
                            }
                        }
                        setData();
                        break;
                    // Masters from freshData: each one is added to the local table with its id,
                    // base class and sub class, and a non-empty result reloads the current page;
                    // an empty one only stops the spinner.
                    case 1285:
                        String itemdatafresh = (String)msg.obj;
                        List<SysMaterPojo> materjFreshPojos = SysParse.parseSysMastersJsonStr(itemdatafresh);
                        if(materjFreshPojos != null && materjFreshPojos.size() > 0){
                            for (SysMaterPojo materPojo:materjFreshPojos){
                                DBManager_list dbManager = new DBManager_list(SysBaseFragment.this.getActivity());
                                dbManager.add(materPojo.getId(), materPojo.getBaseClass(), materPojo.getSubClass());
                            }
                        }
                        if(materjFreshPojos != null && materjFreshPojos.size() > 0){
                            onPageLoad();
                        }else{
                            if(portal_fragment_rc_fresh != null && portal_fragment_rc_fresh.isRefreshing()){
                                portal_fragment_rc_fresh.setRefreshing(false);
                            }
                        }

                        break;
                    default:break;
                }
            }catch (Exception e){
                // Any exception in a branch clears the loading flag so a later scroll can retry.
                mPageLoading = false;
                e.printStackTrace();
            }
        }
    };
    /**
     * Sends every locally stored id as one comma-joined string with the trailing comma cut off, so
     * ids 3, 7 and 9 become "3,7,9"; an empty table sends an empty string.
     */
    private void freshData(){
        HashMap map = new HashMap<>();
        List<Integer> ids = new DBManager_list(getActivity()).query_ids(AppUtils.SYS_BASE_CLASS_SYS, AppUtils.SYS_SYS_SUB_CLASS_SYS, null, null);
        String strIds = "";
        for (Integer id:ids){
            strIds += id +",";
        }
        if(strIds.endsWith(",")){
            strIds = strIds.substring(0, strIds.length() - 1);
        }
        map.put("ids",strIds);
        map.put("userid", DataUtils.getUid(this.getActivity()));
        map.put("baseclass", AppUtils.SYS_BASE_CLASS_SYS);
        map.put("subclass", AppUtils.SYS_SYS_SUB_CLASS_SYS);
        // mHandler handles 1285 as the master list and 1284 through the failure branch.
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/sys/sys_get_masters.php",map, 1285, 1284, mHandler);
    }
    /**
     * 加载当前页数据
     */
    private void onPageLoad(){
        // Page 1 gives offset 0 and page 2 gives offset 16; the same page size limits the query.
        int offset = (mCurrentPage -1) * mPagerSize;
        String strIds = "";
        materIds = new DBManager_list(getActivity()).query_ids(AppUtils.SYS_BASE_CLASS_SYS, AppUtils.SYS_SYS_SUB_CLASS_SYS,mPagerSize,offset);
        for (Integer id:materIds){
            strIds += id + ",";
        }
        if(strIds.endsWith(",")){
            strIds = strIds.substring(0, strIds.length() - 1);
        }
        HashMap map = new HashMap<>();
        map.put("ids",strIds);
        map.put("userid", DataUtils.getUid(this.getActivity()));
        // The reply is handled as 1281, which parses the masters, or as 1280 through the failure
        // branch.
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/sys/sys_get_masters_by_ids.php",map, 1281, 1280, mHandler);
    }

    /**
     * Requests items only for masters whose cached list is missing or empty, so masters already
     * cached on earlier pages are not fetched again.
     */
    private void loadIdsData(){
        List<SysMaterPojo> materPojos = new ArrayList<>();
        for (SysMaterPojo sysMaterPojo:mMaterPojos){
            String key = "" + sysMaterPojo.getId();
            List<SysItemPojo> zsItemPojos = (List) GlobalCachManage.getSysItemCacheInstace().get(key);

            if( zsItemPojos != null &&  zsItemPojos.size() > 0){
                continue;
            }
            materPojos.add(sysMaterPojo);
        }
        if(materPojos.size() > 0){
            HashMap map = new HashMap<>();
            String ids = "";
            for (SysMaterPojo materPojo:materPojos){
                ids += materPojo.getId() +",";
            }
            if(ids.endsWith(",")){
                ids = ids.substring(0, ids.length() - 1);
            }
            map.put("ids",ids);
            map.put("userid", DataUtils.getUid(this.getActivity()));
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/sys/sys_get_items_by_master.php",map, 1283, 1282, mHandler);
        }else {
            // When every master is cached, an empty 1283 message after 100 ms takes the same path
            // as a server reply, so setData is still reached asynchronously.
            Message msg = Message.obtain();
            msg.what = 1283;
            mHandler.sendMessageDelayed(msg, 100);
        }
    }
    /**
     * Ends every load: clears the loading flag, shows a failure or end-of-data toast, updates the
     * list and stops the refresh spinner in all cases.
     */
    private void setData(){
        mPageLoading = false;
        if(mItemPojoTmps == null){
            Toast.makeText(getContext(),R.string.faile_data,Toast.LENGTH_LONG).show();
        }else if(mItemPojoTmps.size() == 0){//没有数据了
            // An empty first page stays silent; an empty later page tells the user there is no
            // more data.
            if(mCurrentPage != 1){
                Toast.makeText(getContext(),R.string.more_data,Toast.LENGTH_LONG).show();
            }
        }else {
            if(mCurrentPage == 1){
                mItemPojos.clear();
                mItemPojos.addAll(mItemPojoTmps);
                mPortalZsListAdapter.notifyDataSetChanged();
            }else {
                mItemPojos.addAll(mItemPojoTmps);
                mPortalZsListAdapter.notifyDataSetChanged();
            }
        }
        if(portal_fragment_rc_fresh != null && portal_fragment_rc_fresh.isRefreshing()){
            portal_fragment_rc_fresh.setRefreshing(false);
        }
    }
    /**
     * Subclasses supply the adapter; initView attaches it once per view, and setData notifies it
     * after mItemPojos changes.
     */
    public abstract  DyListAdapter getDyListAdapter();
}
