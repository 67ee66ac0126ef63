/*
 * Shows a vertically paged feed in which each snap shows one master's list of items, built from
 * ids kept in a local table plus data fetched from the server. On creation it loads page 1 from
 * the stored ids at once, then 500 ms later asks the server for new masters, passing every known
 * id; it stores what comes back and reloads. A page load is a chain of async posts answered on
 * mHandler: page ids are read from the local table, masters are fetched by id (1281), items are
 * fetched only for masters missing from the global cache (1283), and setData merges the result
 * into mItemPojos. Masters left with no items are deleted locally and counted in mDeletedCount,
 * which shifts later page offsets. mPageLoading keeps scrolling from starting a second page load
 * while one is running.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.adapter.DyListAdapter;
import com.dralevo.jiongx.cach.GlobalCachManage;
import com.dralevo.jiongx.db.DBManager_list;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.SysParse;
import com.dralevo.jiongx.pojo.SysItemPojo;
import com.dralevo.jiongx.pojo.SysMaterPojo;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.widget.FixRecyclerView;
import com.dralevo.jiongx.widget.FixSwipeRefreshLayout;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SysBaseFragment extends BackHandleFragment {
    private FixRecyclerView portal_rc_page;
    public FixSwipeRefreshLayout portal_fragment_rc_fresh;
    private DyListAdapter mPortalZsListAdapter;
    private LinearLayoutManager mPortalLayoutManager;
    private PagerSnapHelper mPortalSnapHelper;
    public BottomSheetLayout sys_fragment_bottomsheet;
    /**
     * Rows of the feed, one item list per master; setData replaces them on page 1, appends to them
     * on later pages, and then notifies the adapter.
     */
    public List<List<SysItemPojo>> mItemPojos = new ArrayList<List<SysItemPojo>>();
    /**
     * Result of the current page load; null marks a failed request and is checked both by setData
     * and by the scroll listener.
     */
    private List<List<SysItemPojo>> mItemPojoTmps = new ArrayList<List<SysItemPojo>>();
    /**
     * Page number starting at 1; pull-to-refresh resets it to 1 and scrolling near the end
     * increments it.
     */
    private int mCurrentPage = 1;
    /**
     * A page that yields fewer ids than this is treated as the last page.
     */
    private int mPagerSize = 16;
    private int mLastVisibleItem = 0;
    /**
     * Masters deleted from the local store since page 1 was loaded. Later offsets shrink by this
     * many because the table has become shorter.
     */
    private int mDeletedCount = 0;
    /**
     * Masters of the current page, parsed in case 1281; case 1283 walks them in order to build the
     * page.
     */
    private List<SysMaterPojo> mMaterPojos;
    /**
     * Ids requested for the current page; the scroll listener compares their count with
     * mPagerSize.
     */
    private List<Integer> materIds = new ArrayList<Integer>();
    /**
     * Set by a scroll-triggered load and cleared by setData, by a handler exception, or by
     * onDestroyView.
     */
    private boolean mPageLoading = false;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sys, container, false);
        if(getArguments()!=null){
            mParamJson = getArguments().getString("param");
            if(mParamJson!=null&&!"".equalsIgnoreCase(mParamJson.trim())){
                JSONObject.parseObject(mParamJson);
            }
        }else {
            mParamJson = null;
        }
        //-------------------------------绑定监听事件-------------------------------
        initView(view);
        // The locally stored page is shown at once; the delayed sync below then shows the spinner
        // and asks the server for new masters.
        onPageLoad();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(portal_fragment_rc_fresh!=null&&!portal_fragment_rc_fresh.isRefreshing()){
                    portal_fragment_rc_fresh.setRefreshing(true);
                }
                freshData();
            }
        },500);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops the pending delayed sync and any queued replies, including a delayed 1283, so none
        // of them run after the views are gone.
        mHandler.removeCallbacksAndMessages(null);
        mPageLoading = false;
        super.onDestroyView();
    }
    private void initView(View view){
        sys_fragment_bottomsheet = view.findViewById(R.id.sys_fragment_bottomsheet);
        portal_fragment_rc_fresh = view.findViewById(R.id.sys_fragment_rc_fresh);
        portal_rc_page = view.findViewById(R.id.sys_fragment_rc_page);
        mPortalSnapHelper  = new PagerSnapHelper();
        mPortalSnapHelper.attachToRecyclerView(portal_rc_page);
        mPortalZsListAdapter = this.getDyListAdapter();
        mPortalLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        portal_rc_page.setLayoutManager(mPortalLayoutManager);
        portal_rc_page.setAdapter(mPortalZsListAdapter);
        portal_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        // Pull-to-refresh only syncs; page 1 is reloaded only if the server returns new masters
        // (case 1285), and otherwise the spinner just stops.
        portal_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(portal_fragment_rc_fresh!=null&&!portal_fragment_rc_fresh.isRefreshing()){
                    portal_fragment_rc_fresh.setRefreshing(true);
                }
                mCurrentPage = 1;
                freshData();
            }
        });
        portal_rc_page.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because initView installs a LinearLayoutManager.
                mLastVisibleItem= ((LinearLayoutManager)(recyclerView.getLayoutManager())).findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page loads when scrolling settles within the last two rows: with 16
                // rows, itemCount-2 is 14, so a last visible position of 14 or 15 triggers it.
                if(mPortalZsListAdapter!=null&&newState==RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItem >= mPortalZsListAdapter.getItemCount()-2 && !mPageLoading){
                    // After a failed load, or when the last page returned fewer than 16 ids (for
                    // example 10), this shows the no-more-data toast instead of loading again.
                    if(mItemPojoTmps==null||mPagerSize!=materIds.size()){
                        Toast.makeText(getActivity(),R.string.more_data,Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        mCurrentPage++;
                        mPageLoading = true;
                        onPageLoad();
                    }

                }
            }
        });
    }
    public abstract DyListAdapter getDyListAdapter();
    private void freshData(){
        Map<String,String> params = new HashMap<String,String>();
        // Passes null for the page size and offset, where onPageLoad passes 16 and a skip.
        List<Integer> ids = new DBManager_list(getActivity()).query_ids(AppUtils.SYS_BASE_CLASS_SYS,AppUtils.SYS_SYS_SUB_CLASS_SYS,null,null);
        String idstr = "";
        for(Integer i:ids){
            idstr += i+",";
        }
        // The trailing comma is stripped, so ids 3, 7 give "3,7", and an empty table gives "".
        if(idstr.endsWith(",")){
            idstr = idstr.substring(0,idstr.length()-1);
        }
        params.put("ids",idstr);
        params.put("userid",DataUtils.getUid(getActivity()));
        params.put("baseclass", AppUtils.SYS_BASE_CLASS_SYS);
        params.put("subclass", AppUtils.SYS_SYS_SUB_CLASS_SYS);
        Weburl wb = new Weburl();
        String url = HttpUtils.BASE_URL+"/app/sys/sys_get_masters.php";
        // A reply arrives as message 1285 on success and 1284 on failure.
        wb.AsynsPost(url,params, 1285,1284,mHandler);
    }
    /**
     * Runs on the main looper so the cases below can touch views; any exception clears
     * mPageLoading so a later scroll can try again.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    // 新主题入库后加载当前页
                    case 1285:
                        List<SysMaterPojo> dspj = SysParse.parseSysMastersJsonStr((String) msg.obj);
                        if(dspj!=null&&dspj.size()>0){
                            for(SysMaterPojo pojo:dspj){
                                // Each new master is written to the local list table so that
                                // onPageLoad's id query picks it up.
                                new DBManager_list(getActivity()).add(pojo.getId(),pojo.getBaseClass(),pojo.getSubClass());
                            }
                        }
                        if (dspj != null && dspj.size() > 0){
                            // Reloads the current page, which is page 1 after a pull-to-refresh,
                            // now including the new ids.
                            onPageLoad();
                        }else{
                            if (portal_fragment_rc_fresh != null && portal_fragment_rc_fresh.isRefreshing()) {
                                portal_fragment_rc_fresh.setRefreshing(false);
                            }
                        }
                        break;
                    // 请求失败
                    case 1282:
                    case 1284:
                        // A failed request leaves mItemPojoTmps null; setData shows the failure
                        // toast and stops the spinner, and the scroll listener will not load
                        // another page until a load succeeds.
                        mItemPojoTmps = null;
                        setData();
                        break;
                    // 条目数据：写入缓存，无条目的主题从本地删除
                    case 1283:
                        String jsonStr = (String) msg.obj;
                        // jsonStr is null when loadIdsData posts 1283 itself with no payload, and
                        // then the parsing step is skipped.
                        if(jsonStr!=null&&!"".equals(jsonStr)){
                            List<SysItemPojo> items = SysParse.parseSysItemsJsonStr(jsonStr);
                            for(SysItemPojo sip:items){
                                // Items are grouped in the global cache under their master id as a
                                // string, and new items are appended to any list already there.
                                String cacheKey = sip.getMasterId()+"";
                                List<SysItemPojo> cacheValue = (List<SysItemPojo>) GlobalCachManage.getSysItemCacheInstace().get(cacheKey);
                                if(cacheValue==null){
                                    cacheValue = new ArrayList<SysItemPojo>();
                                    GlobalCachManage.getSysItemCacheInstace().put(cacheKey,cacheValue);
                                }
                                cacheValue.add(sip);
                            }
                        }
                        // Builds the page in master order from the cache; for example, if 2 of
                        // page 1's 16 masters have no items, they are deleted, so page 2 then
                        // skips 16-2 = 14 ids.
                        mItemPojoTmps = new ArrayList<List<SysItemPojo>>();
                        for(SysMaterPojo pojo:mMaterPojos){
                            String cacheKey = pojo.getId()+"";
                            List<SysItemPojo> cacheValue = (List<SysItemPojo>) GlobalCachManage.getSysItemCacheInstace().get(cacheKey);
                            if(cacheValue==null||cacheValue.size()<=0){
                                new DBManager_list(getActivity()).exesql("delete from mi_list where id="+cacheKey);
                                mDeletedCount++;
                            }else{
                                mItemPojoTmps.add(cacheValue);
                            }
                        }
                        setData();
                        break;
                    // 主题数据
                    case 1281:
                        String materPojos = (String) msg.obj;
                        // The masters are stored before loadIdsData, which reads mMaterPojos.
                        mMaterPojos = SysParse.parseSysMastersJsonStr(materPojos);
                        loadIdsData();
                        break;
                    // Failure reply from the masters-by-ids request.
                    case 1280:
                        mItemPojoTmps = null;
                        setData();
                        break;
                }
            } catch (Exception e) {
                mPageLoading = false;
                e.printStackTrace();
            }
        }
    };
    private void onPageLoad(){
        // Converts the page number to an offset, for example page 3 gives (3-1)*16 = 32 ids
        // skipped, less the masters deleted since page 1.
        if(mCurrentPage==1){
            // On page 1 the offsets start over, so earlier deletions no longer count.
            mDeletedCount = 0;
        }
        int skip = (mCurrentPage-1)*mPagerSize - mDeletedCount;
        materIds = new DBManager_list(getActivity()).query_ids(AppUtils.SYS_BASE_CLASS_SYS,AppUtils.SYS_SYS_SUB_CLASS_SYS, mPagerSize, skip);
        String ids = "";
        for(Integer id:materIds){
            ids += id+",";
        }
        if(ids.endsWith(",")){
            ids = ids.substring(0,ids.length()-1);
        }
        Map<String,String> params = new HashMap<String,String>();
        params.put("ids",ids);
        params.put("userid",DataUtils.getUid(getActivity()));
        String url = HttpUtils.BASE_URL + "/app/sys/sys_get_masters_by_ids.php";
        Weburl wb = new Weburl();
        // The reply arrives as message 1281 on success and 1280 on failure.
        wb.AsynsPost(url, params, 1281, 1280, mHandler);
    }
    /**
     * Only masters with no cached items, or an empty cached list, are fetched; when every master
     * is cached, a 1283 with no payload is posted after 100 ms so the same handler case builds the
     * page from the cache.
     */
    private void loadIdsData(){
        List<SysMaterPojo> noCacheM = new ArrayList<SysMaterPojo>();
        for(SysMaterPojo pojo:mMaterPojos)
        {
            String cacheKey = pojo.getId()+"";
            List<SysItemPojo> cacheValue = (List<SysItemPojo>) GlobalCachManage.getSysItemCacheInstace().get(cacheKey);
            if(cacheValue==null||cacheValue.size()<=0){
                noCacheM.add(pojo);
            }
        }
        if(noCacheM.size()>0){
            Map<String,String> params = new HashMap<String,String>();
            String ids = "";
            for(SysMaterPojo pojo:noCacheM){
                ids += pojo.getId()+",";
            }
            if(ids.endsWith(",")){
                ids = ids.substring(0,ids.length()-1);
            }
            params.put("ids",ids);
            params.put("userid",DataUtils.getUid(getActivity()));
            String url = HttpUtils.BASE_URL + "/app/sys/sys_get_items_by_master.php";
            Weburl wb = new Weburl();
            wb.AsynsPost(url, params, 1283, 1282, mHandler);
        }else{
            Message msg = Message.obtain();
            msg.what = 1283;
            mHandler.sendMessageDelayed(msg,100);
        }
    }
    /**
     * mPageLoading is cleared first; null shows the failure toast, an empty page shows the
     * no-more-data toast only beyond page 1, and rows are replaced on page 1 and appended on later
     * pages.
     */
    private void setData(){
        mPageLoading = false;
        if(mItemPojoTmps==null){
            Toast.makeText(getContext(),R.string.faile_data,Toast.LENGTH_LONG).show();
        }else if(mItemPojoTmps.size()==0){
            if(mCurrentPage!=1){
                Toast.makeText(getContext(),R.string.more_data,Toast.LENGTH_LONG).show();
            }//加载完成，无数据显示
        } else {
            if(mCurrentPage==1){
                mItemPojos.clear();
                mItemPojos.addAll(mItemPojoTmps);
                mPortalZsListAdapter.notifyDataSetChanged();
            }else{
                mItemPojos.addAll(mItemPojoTmps);
                mPortalZsListAdapter.notifyDataSetChanged();
            }
        }
        // Runs on every outcome, so the spinner stops on success, empty and failure alike.
        if (portal_fragment_rc_fresh != null && portal_fragment_rc_fresh.isRefreshing()) {//停止刷新
            portal_fragment_rc_fresh.setRefreshing(false);
        }
    }
}
