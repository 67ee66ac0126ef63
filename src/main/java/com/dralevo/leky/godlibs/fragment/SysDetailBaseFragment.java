/*
 * Shows, in a single unpaged snapping list, the masters whose ids arrive as a comma-separated
 * "ids" value inside the "param" JSON argument, together with their items. onPageLoad and
 * pull-to-refresh both call getIdsData, and its reply on mHandler starts the same chain as the
 * paged list. Masters are parsed, items are fetched only for masters missing from the global item
 * cache, and the 1283 branch builds one row per master. Each load replaces the whole list, and
 * setData always stops the refresh spinner.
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
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.SysParse;
import com.dralevo.leky.godlibs.pojo.SysItemPojo;
import com.dralevo.leky.godlibs.pojo.SysMaterPojo;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.widget.FixRecyclerView;
import com.dralevo.leky.godlibs.widget.FixSwipeRefreshLayout;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SysDetailBaseFragment extends BackHandleFragment {
    public BottomSheetLayout sys_fragment_bottomsheet;
    public FixSwipeRefreshLayout portal_fragment_rc_fresh;
    private FixRecyclerView portal_rc_page;
    private DyListAdapter mPortalZsListAdapter;
    private LinearLayoutManager mPortalLayoutManager;
    private PagerSnapHelper mPortalSnapHelper;
    public List<List<SysItemPojo>> mItemPojos = new ArrayList<>();
    private List<List<SysItemPojo>> mItemPojoTmps = new ArrayList<>();
    private List<SysMaterPojo> mMaterPojos;
    /**
     * Comma-separated master ids taken from the arguments, or null when they are absent or empty;
     * every master request sends this value unchanged.
     */
    private String mMasterIds = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_sys, container, false);
        // Reset on each view creation so ids from an earlier argument set are not reused.
        mMasterIds = null;
        if (getArguments() != null) {
            this.mParamJson = getArguments().getString("param");
            if(this.mParamJson != null && !"".equalsIgnoreCase(this.mParamJson.trim())){
                JSONObject paramObj = JSONObject.parseObject(this.mParamJson);
                String masterIds = paramObj.getString("ids");
                if(null != masterIds && !"".equals(masterIds)){
                    mMasterIds = masterIds;
                }
            }
        }else{
            this.mParamJson = null;
        }
        initView(contentView);
        // The spinner starts before the first load because no delayed refresh follows here;
        // setData stops it.
        if(portal_fragment_rc_fresh != null && !portal_fragment_rc_fresh.isRefreshing()){
            portal_fragment_rc_fresh.setRefreshing(true);
        }
        onPageLoad();
        return contentView;
    }

    private void initView(View contentView) {
        sys_fragment_bottomsheet = contentView.findViewById(R.id.sys_fragment_bottomsheet);

        portal_fragment_rc_fresh = contentView.findViewById(R.id.sys_fragment_rc_fresh);
        portal_rc_page = contentView.findViewById(R.id.sys_fragment_rc_page);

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
                // Refresh reruns the whole chain from the master request, and loadIdsData reuses
                // items already cached.
                getIdsData();
            }
        });
    }

    /**
     * Routes each asynchronous result by message code with the same branches as the paged list,
     * except that there is no 1285 step.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what){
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
                        // A null obj comes from loadIdsData when all masters are cached, so only
                        // the cache is read.
                        if (itemdata != null && !"".equals(itemdata)){
                            List<SysItemPojo> itemList = SysParse.parseSysItemsJsonStr(itemdata);
                            String key;
                            List<SysItemPojo> list;
                            // Items are grouped in the shared cache under their master id as a
                            // string; for example, masterId 12 goes under "12".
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
                        // Masters without items are skipped, and unlike the paged list nothing is
                        // deleted from the local table.
                        for (SysMaterPojo zsMasterPojo:mMaterPojos){
                            String key = (zsMasterPojo.getId() + "");
                            zsItemPojos = (List) GlobalCachManage.getSysItemCacheInstace().get(key);
                            if(zsItemPojos != null && zsItemPojos.size() > 0 ){
                                mItemPojoTmps.add(zsItemPojos);
                            }
                        }
                        setData();
                        break;
                    default:break;
                }
            }catch (Exception e){
                // Exceptions are only logged here.
                e.printStackTrace();
            }
        }
    };
    /**
     * 加载当前页数据
     */
    public void onPageLoad(){

        getIdsData();
    }
    /**
     * Fetches the masters for mMasterIds; mHandler handles 1281 as the master list and 1280
     * through the failure branch.
     */
    private void getIdsData(){
        HashMap map = new HashMap<>();
        map.put("ids",mMasterIds);
        map.put("userid", DataUtils.getUid(this.getActivity()));
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/sys/sys_get_masters_by_ids.php",map, 1281, 1280, mHandler);
    }
    //根据material ids
    private void loadIdsData(){
        // Collects masters with no cached items, and only their ids are posted, comma-joined; two
        // uncached masters 4 and 5 give "4,5".
        List<SysMaterPojo> materPojos = new ArrayList<>();
        for (SysMaterPojo zsMaterPojo:mMaterPojos){
            String key = "" + zsMaterPojo.getId();
            List<SysItemPojo> zsItemPojos = (List) GlobalCachManage.getSysItemCacheInstace().get(key);

            if( zsItemPojos != null &&  zsItemPojos.size() > 0){
                continue;
            }
            materPojos.add(zsMaterPojo);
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
            // With nothing to fetch, an empty 1283 message after 100 ms builds the rows from the
            // cache through the same branch.
            Message msg = Message.obtain();
            msg.what = 1283;
            mHandler.sendMessageDelayed(msg, 100);
        }
    }
    /**
     * Every load replaces the list, an empty result shows the no-data toast each time, and the
     * spinner is stopped in all cases.
     */
    private void setData(){
        if(mItemPojoTmps == null){
            Toast.makeText(getContext(),R.string.faile_data,Toast.LENGTH_LONG).show();
        }else if(mItemPojoTmps.size() == 0){//没有数据了
            Toast.makeText(getContext(),R.string.no_data,Toast.LENGTH_LONG).show();
        }else {
            mItemPojos.clear();
            mItemPojos.addAll(mItemPojoTmps);
            mPortalZsListAdapter.notifyDataSetChanged();
        }
        if(portal_fragment_rc_fresh != null && portal_fragment_rc_fresh.isRefreshing()){
            portal_fragment_rc_fresh.setRefreshing(false);
        }
    }
    /**
     * Subclasses provide the adapter that initView attaches and setData notifies.
     */
    public abstract  DyListAdapter getDyListAdapter();
}
