/*
 * Shows one of eight feeds in a swipe-to-refresh list, picked by the "type" value in the "param"
 * JSON argument. A refresh posts the feed's locally stored ids to an auto-fresh endpoint. The ids
 * in the reply are saved through DBManager_list, then onPageLoad reads one page of stored ids and
 * fetches only those not already cached. mHandler receives every reply as a message code and
 * merges cached and fetched items in page order, and setData moves that page into the adapter's
 * list and settles the spinner and load-more footer. The gz feed instead pages straight from the
 * server.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.adapter.DzhPagerAdapter;
import com.dralevo.leky.godlibs.adapter.JiongListAdapter;
import com.dralevo.leky.godlibs.adapter.ShfListAdapter;
import com.dralevo.leky.godlibs.adapter.TzListAdapter;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.cach.GlobalCachManage;
import com.dralevo.leky.godlibs.db.DBManager_list;
import com.dralevo.leky.godlibs.db.DBManager_list_cach;
import com.dralevo.leky.godlibs.listener.BottomSheetOpenListener;
import com.dralevo.leky.godlibs.listener.HomeFreshListener;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.DzhParse;
import com.dralevo.leky.godlibs.parse.HtParse;
import com.dralevo.leky.godlibs.parse.JiongParse;
import com.dralevo.leky.godlibs.parse.ShfParse;
import com.dralevo.leky.godlibs.pojo.DzhPojo;
import com.dralevo.leky.godlibs.pojo.JiongPojo;
import com.dralevo.leky.godlibs.pojo.ObjBasePojo;
import com.dralevo.leky.godlibs.pojo.ShfPojo;
import com.dralevo.leky.godlibs.pojo.TzPojo;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.SpacesItemDecoration;
import com.dralevo.leky.godlibs.widget.MyCommentHandle;
import com.dralevo.leky.godlibs.widget.MyShareHandle;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ShfTabBaseFragment extends BackHandleFragment{
    /**
     * List that initView hands to the shf adapter. setData clears and refills this same instance
     * rather than replacing it, because the adapter was built around this reference.
     */
    public List<ShfPojo> mShfPojos=new ArrayList<>();
    /**
     * Holds one page of shf items between onPageLoad and setData. onPageLoad starts it empty, the
     * 1297 reply fills it, and codes 1280 and 1296 swap in an empty list before setData runs.
     */
    private List<ShfPojo> mShfPojoTmps=new ArrayList<>();
    /**
     * Displayed list and page buffer for the tj feed, used the same way as the shf pair above and
     * filled by the 1299 reply.
     */
    public List<ShfPojo> mTjShfPojos=new ArrayList<>();
    private List<ShfPojo> mTjShfPojoTmps=new ArrayList<>();

    /**
     * Each remaining feed pairs a displayed list with a page buffer in the same way as the shf
     * fields. The cdm, rkl and jzw feeds also keep the ids of the last page they read.
     */
    private List<JiongPojo> mJiongPojos=new ArrayList<>();
    private List<JiongPojo> mJiongPojoTmps=new ArrayList<>();
    private List<JiongPojo> mGxPojos=new ArrayList<>();
    private List<JiongPojo> mGxPojoTmps=new ArrayList<>();
    private List<TzPojo> mTzPojos=new ArrayList<>();
    private List<TzPojo> mTzPojoTmps=new ArrayList<>();
    private List<DzhPojo> mCdmPojos=new ArrayList<>();
    private List<DzhPojo> mCdmPojoTmps=new ArrayList<>();
    /**
     * Ids of the last cdm page, in the order DBManager_list returned them. The 1313 reply walks
     * this list to keep that order, and setData compares its size with mPagerSize to decide
     * whether more pages exist.
     */
    private List<Integer> cdmIds=new ArrayList<>();
    private List<DzhPojo> mRklPojos=new ArrayList<>();
    private List<DzhPojo> mRklPojoTmps=new ArrayList<>();
    private List<Integer> rklIds=new ArrayList<>();
    private List<DzhPojo> mJzwPojos=new ArrayList<>();
    private List<DzhPojo> mJzwPojoTmps=new ArrayList<>();
    private List<Integer> jzwIds=new ArrayList<>();



    /**
     * Feed selector taken from the param argument. Every branch compares it case-insensitively, so
     * "SHF" picks the shf branch. If it is missing or matches nothing, initView attaches no
     * adapter and onResume schedules no load.
     */
    private String mType="";

    /**
     * Page counter that starts at 1. Refresh paths reset it to 1 and load-more increments it.
     * setData clears the displayed list only on page 1, so a refresh replaces the content and
     * later pages append to it.
     */
    private int mCurrentPage=1;
    /**
     * Page size used by every id query and by the gz request. setData also uses it as the
     * threshold that tells a full page from the last one.
     */
    private int mPagerSize=10;
    private JiongListAdapter mJiongListAdapter;
    private JiongListAdapter mGxListAdapter;
    private TzListAdapter mTzListAdapter;
    /**
     * Ids of the last page read for shf, tj, jiong and gx. Each is assigned in onPageLoad and then
     * read by the matching reply case to rebuild the page in stored order.
     */
    private List<Integer> shfIds=new ArrayList<>();
    private List<Integer> tjShfIds=new ArrayList<>();
    private List<Integer> jiongIds=new ArrayList<>();
    private List<Integer> gxIds=new ArrayList<>();

    /**
     * Set by fresh(). setData and the no-new-items path call its afterFresh only when they are the
     * ones stopping an active spinner.
     */
    private HomeFreshListener mHomeFreshListener;
    /**
     * Makes onResume schedule its initial load only once per fragment instance. It is set only
     * when a branch matched mType.
     */
    private boolean mHadFresh = false;
    /**
     * Forces a page-1 reload even when the auto-fresh reply carries no new items. It is set when
     * the list had grown past page 1, or on resume when the shown count differs from the first
     * stored page. The handler clears it once it has been used.
     */
    private boolean mNeedFresh=false;
    /**
     * Created lazily by mBottomSheetOpenListener and reused for every later comment request; the
     * share handle below is treated the same way.
     */
    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;
    private String mCurrentFragment;
    /**
     * True when the param JSON carries any non-null showMyAction value. It is passed to the four
     * list adapters.
     */
    private boolean mShowMyAction = false;
    /**
     * Pager adapters for the cdm, rkl and jzw feeds. In initView each gets its own new comment and
     * share handles rather than the lazily shared ones.
     */
    private DzhPagerAdapter mCdmPagerAdapter;
    private DzhPagerAdapter mRklPagerAdapter;
    private DzhPagerAdapter mJzwPagerAdapter;

    private ShfListAdapter mShfListAdapter;
    private ShfListAdapter mTjShfListAdapter;

    /**
     * The single list view shared by every feed type; initView picks its adapter and layout
     * manager.
     */
    private SwipeRecyclerView shf_tab_fragment_rc;
    private SwipeRefreshLayout shf_tab_fragment_rc_fresh;

    /**
     * Bottom sheet passed in at construction. Every comment and share handle created here is given
     * this layout.
     */
    private BottomSheetLayout mBottomSheetLayout;

    /**
     * Takes the host's bottom sheet up front because the adapters' comment and share actions need
     * it. The feed type itself arrives later, through the fragment arguments.
     */
    public ShfTabBaseFragment(BottomSheetLayout bottomSheetLayout) {
        this.mBottomSheetLayout = bottomSheetLayout;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_shf_tab, null);
        // Reads the feed settings before initView, because initView branches on mType. For param
        // {"type":"jiong","showMyAction":"0"} the type becomes jiong and mShowMyAction becomes
        // true, since only the presence of the key is tested.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            // A null or blank param leaves mType as the empty string, so no feed branch matches.
            if(mParamJson!=null&&!"".equalsIgnoreCase(mParamJson.trim())){
                JSONObject param = JSONObject.parseObject(mParamJson);
                this.mType=param.getString("type");
                this.mCurrentFragment=param.getString("currentFragment");
                if (param.getString("showMyAction")!=null){
                    this.mShowMyAction =true;
                }
            }
        }
        // The spinner is started after initView because the refresh view field is only assigned
        // there. The data load itself waits for onResume.
        initView(view);
        if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
            shf_tab_fragment_rc_fresh.setRefreshing(true);
        }
        return view;
    }

    /**
     * Schedules the first load of the matched feed 500 ms after the first resume. Later resumes do
     * nothing because mHadFresh stays true. Each branch decides whether a forced reload is needed,
     * resets the page to 1 and starts freshData, whose reply drives the rest of the load.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The try covers only the scheduling. The posted runnables run later on mHandler, after
        // this method has returned.
        try {
            if(!mHadFresh){
                if("shf".equalsIgnoreCase(mType)){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
                                shf_tab_fragment_rc_fresh.setRefreshing(true);
                            }

                            // Counts the first page of stored shf ids. If the list shows a
                            // different number, for example 0 shown against 10 stored on a new
                            // fragment, mNeedFresh makes the reply reload page 1 even when nothing
                            // new arrives.
                            List<Integer> ids = new DBManager_list(getActivity()).query_ids(AppUtils.SHF_BASE_CLASS_SHF, null, mPagerSize, null);
                            if(mShfPojos.size()!=ids.size()){
                                mNeedFresh=true;
                            }
                            // Resetting to page 1 makes the later setData replace the list rather
                            // than append to it.
                            mCurrentPage=1;
                            freshData();
                        }
                    }, 500);
                    mHadFresh = true;
                }
                if("tj".equalsIgnoreCase(mType)){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
                                shf_tab_fragment_rc_fresh.setRefreshing(true);
                            }
                            // tj checks the same stored shf base class as the shf feed, but
                            // against its own list. The two feeds differ only in the type field
                            // that freshData sends.
                            List<Integer> ids = new DBManager_list(getActivity()).query_ids(AppUtils.SHF_BASE_CLASS_SHF, null, mPagerSize, null);
                            if(mTjShfPojos.size()!=ids.size()){
                                mNeedFresh=true;
                            }
                            mCurrentPage=1;
                            freshData();
                        }
                    }, 500);
                    mHadFresh = true;
                }
                if("jiong".equalsIgnoreCase(mType)){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
                                shf_tab_fragment_rc_fresh.setRefreshing(true);
                            }
                            // jiong runs the same count check against the stored jiong ids.
                            List<Integer> ids = new DBManager_list(getActivity()).query_ids(AppUtils.JIONG_BASE_CLASS_JIONG, null, mPagerSize, null);
                            if(mJiongPojos.size()!=ids.size()){
                                mNeedFresh=true;
                            }
                            mCurrentPage=1;
                            freshData();

                        }
                    }, 500);
                    mHadFresh = true;
                }
                if("gx".equalsIgnoreCase(mType)){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
                                shf_tab_fragment_rc_fresh.setRefreshing(true);
                            }
                            // gx runs the same count check with its own base class.
                            List<Integer> ids = new DBManager_list(getActivity()).query_ids(AppUtils.JIONG_BASE_CLASS_GX, null, mPagerSize, null);
                            if(mGxPojos.size()!=ids.size()){
                                mNeedFresh=true;
                            }
                            mCurrentPage=1;
                            freshData();
                        }
                    }, 500);
                    mHadFresh = true;
                }
                if("gz".equalsIgnoreCase(mType)){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
                                shf_tab_fragment_rc_fresh.setRefreshing(true);
                            }
                            // gz keeps no local id list to compare, so it always forces the
                            // reload.
                            mNeedFresh=true;
                            mCurrentPage=1;
                            freshData();
                        }
                    }, 500);
                    mHadFresh = true;
                }
                if("cdm".equalsIgnoreCase(mType)){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
                                shf_tab_fragment_rc_fresh.setRefreshing(true);
                            }
                            // cdm, rkl and jzw run the same count check, each against its own dzh
                            // base class.
                            List<Integer> ids = new DBManager_list(getActivity()).query_ids(AppUtils.DZH_BASE_CLASS_DM, null, mPagerSize, null);
                            if(mCdmPojos.size()!=ids.size()){
                                mNeedFresh=true;
                            }
                            mCurrentPage=1;
                            freshData();
                        }
                    }, 500);
                    mHadFresh = true;
                }
                if("rkl".equalsIgnoreCase(mType)){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
                                shf_tab_fragment_rc_fresh.setRefreshing(true);
                            }
                            List<Integer> ids = new DBManager_list(getActivity()).query_ids(AppUtils.DZH_BASE_CLASS_RKL, null, mPagerSize, null);
                            if(mRklPojos.size()!=ids.size()){
                                mNeedFresh=true;
                            }
                            mCurrentPage=1;
                            freshData();
                        }
                    }, 500);
                    mHadFresh = true;
                }
                if("jzw".equalsIgnoreCase(mType)){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
                                shf_tab_fragment_rc_fresh.setRefreshing(true);
                            }
                            List<Integer> ids = new DBManager_list(getActivity()).query_ids(AppUtils.DZH_BASE_CLASS_JZW, null, mPagerSize, null);
                            if(mJzwPojos.size()!=ids.size()){
                                mNeedFresh=true;
                            }
                            mCurrentPage=1;
                            freshData();
                        }
                    }, 500);
                    mHadFresh = true;
                }
            }

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Binds the two views, then builds the adapter and layout for mType. Each branch creates a new
     * display list and hands that instance to the adapter, so setData must keep changing it in
     * place. The refresh and load-more listeners set after the branches are shared by every feed.
     */
    private void initView(View view) {
        shf_tab_fragment_rc_fresh = view.findViewById(R.id.shf_tab_fragment_rc_fresh);
        shf_tab_fragment_rc = view.findViewById(R.id.shf_tab_fragment_rc);


        if("shf".equalsIgnoreCase(mType)){
            mShfPojos = new ArrayList<>();
            // The list adapters get mBottomSheetOpenListener, so their comment and share taps go
            // through the lazily created handles at the end of the class.
            mShfListAdapter = new ShfListAdapter(getActivity(), mShfPojos,mBottomSheetOpenListener,mCurrentFragment, mShowMyAction);
            shf_tab_fragment_rc.setAdapter(mShfListAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            shf_tab_fragment_rc.setLayoutManager(layoutManager);

        }else if("tj".equalsIgnoreCase(mType)){
            mTjShfPojos = new ArrayList<>();
            mTjShfListAdapter = new ShfListAdapter(getActivity(), mTjShfPojos,mBottomSheetOpenListener, mCurrentFragment,mShowMyAction);
            shf_tab_fragment_rc.setAdapter(mTjShfListAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            shf_tab_fragment_rc.setLayoutManager(layoutManager);
        }else if("jiong".equalsIgnoreCase(mType)){
            mJiongPojos=new ArrayList<>();
            mJiongListAdapter=new JiongListAdapter(getActivity(),mJiongPojos,mBottomSheetOpenListener, mCurrentFragment,mShowMyAction);
            shf_tab_fragment_rc.setAdapter(mJiongListAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            shf_tab_fragment_rc.setLayoutManager(layoutManager);
        }else if("gx".equalsIgnoreCase(mType)){
            mGxPojos=new ArrayList<>();
            mGxListAdapter=new JiongListAdapter(getActivity(),mGxPojos,mBottomSheetOpenListener, mCurrentFragment,mShowMyAction);
            shf_tab_fragment_rc.setAdapter(mGxListAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            shf_tab_fragment_rc.setLayoutManager(layoutManager);
        }else if("gz".equalsIgnoreCase(mType)){
            mTzPojos=new ArrayList<>();
            // gz uses TzListAdapter, which is given no open listener and no showMyAction flag.
            mTzListAdapter=new TzListAdapter(getActivity(),mTzPojos, mCurrentFragment,"ht");
            shf_tab_fragment_rc.setAdapter(mTzListAdapter);
            // Only gz shows a two-column staggered grid. Its padding and SpacesItemDecoration use
            // the same item_tz_top_bottom_margin dimension, with no top padding.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            shf_tab_fragment_rc.setLayoutManager(staggeredGridLayoutManager);
            int space = (int) getActivity().getBaseContext().getResources().getDimension(R.dimen.item_tz_top_bottom_margin);
            shf_tab_fragment_rc.setPadding(space,0,space,space);
            shf_tab_fragment_rc.addItemDecoration(new SpacesItemDecoration(space));
        }else if("cdm".equalsIgnoreCase(mType)){
            mCdmPojos =new ArrayList<>();
            // cdm, rkl and jzw attach a PagerSnapHelper so the vertical list settles on one item
            // per swipe. They use DzhPagerAdapter with their own comment and share handles.
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            //关联使用
            pagerSnapHelper.attachToRecyclerView(shf_tab_fragment_rc);
            mCdmPagerAdapter =new DzhPagerAdapter(getActivity(), mCdmPojos,new MyCommentHandle(mBottomSheetLayout,getActivity(), mCurrentFragment),new MyShareHandle(mBottomSheetLayout,getActivity(), mCurrentFragment), mCurrentFragment);
            shf_tab_fragment_rc.setAdapter(mCdmPagerAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            shf_tab_fragment_rc.setLayoutManager(layoutManager);
        }else if("rkl".equalsIgnoreCase(mType)){
            mRklPojos =new ArrayList<>();
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            //关联使用
            pagerSnapHelper.attachToRecyclerView(shf_tab_fragment_rc);
            mRklPagerAdapter =new DzhPagerAdapter(getActivity(), mRklPojos,new MyCommentHandle(mBottomSheetLayout,getActivity(), mCurrentFragment),new MyShareHandle(mBottomSheetLayout,getActivity(), mCurrentFragment), mCurrentFragment);
            shf_tab_fragment_rc.setAdapter(mRklPagerAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            shf_tab_fragment_rc.setLayoutManager(layoutManager);
        }else if("jzw".equalsIgnoreCase(mType)){
            mJzwPojos =new ArrayList<>();
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            //关联使用
            pagerSnapHelper.attachToRecyclerView(shf_tab_fragment_rc);
            mJzwPagerAdapter =new DzhPagerAdapter(getActivity(), mJzwPojos,new MyCommentHandle(mBottomSheetLayout,getActivity(), mCurrentFragment),new MyShareHandle(mBottomSheetLayout,getActivity(), mCurrentFragment), mCurrentFragment);
            shf_tab_fragment_rc.setAdapter(mJzwPagerAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            shf_tab_fragment_rc.setLayoutManager(layoutManager);
        }

        shf_tab_fragment_rc_fresh.setColorSchemeResources(R.color.loadingCircle);
        // Enables the library's default load-more footer, which setData later drives through
        // loadMoreFinish.
        shf_tab_fragment_rc.useDefaultLoadMore();
        // Pull-to-refresh. If pages beyond the first were loaded, mNeedFresh makes sure page 1 is
        // reloaded even when the server has no new items, so the list is rebuilt from page 1.
        shf_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
                    shf_tab_fragment_rc_fresh.setRefreshing(true);
                }
                if(mCurrentPage>1){
                    mNeedFresh=true;
                }
                mCurrentPage=1;
                freshData();
            }
        });
        // Load-more advances the page and turns it into an offset. Going from page 1 to 2 gives
        // (2-1)*10 = 10, and page 3 gives 20. This path calls onPageLoad directly and skips the
        // auto-fresh request.
        shf_tab_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                mCurrentPage++;
                int page_index = (mCurrentPage - 1) * mPagerSize;
                onPageLoad(mPagerSize,page_index);
            }
        });

    }

    /**
     * Public refresh entry that repeats the pull-to-refresh steps and also stores a listener.
     * setData notifies that listener once it stops the spinner. The listener stays in the field
     * for later refreshes too.
     */
    public void fresh(HomeFreshListener homeFreshListener) {
        mHomeFreshListener = homeFreshListener;
        if (shf_tab_fragment_rc_fresh != null&&!shf_tab_fragment_rc_fresh.isRefreshing()) {
            shf_tab_fragment_rc_fresh.setRefreshing(true);
        }
        if(mCurrentPage>1){
            mNeedFresh=true;
        }
        mCurrentPage=1;
        freshData();
    }

    /**
     * Starts the auto-fresh request for mType. Every feed except gz sends all of its stored ids as
     * a comma list, together with its base class; shf and tj also send a type of 1 or 2. Each
     * request names two reply codes on mHandler: the first is parsed as new items and the second
     * is handled as an empty page. gz instead requests page mCurrentPage of size mPagerSize for
     * the current uid.
     */
    private void freshData() {
        if("shf".equalsIgnoreCase(mType)){
            DBManager_list f=new DBManager_list(getActivity());
            // Queried with null size and offset, whereas onPageLoad passes the page size and an
            // offset.
            List<Integer> shf_ids=f.query_ids(AppUtils.SHF_BASE_CLASS_SHF,null,null,null);
            // Joins the ids as a comma list. [5, 8, 13] builds "5,8,13," and the trailing comma is
            // then cut, giving "5,8,13". With no stored ids the string stays empty and is still
            // sent.
            String ids="";
            for(Integer i:shf_ids){
                ids+=i+",";
            }
            if(ids.endsWith(",")){
                ids=ids.substring(0,ids.length()-1);
            }
            Map<String,String> data_map=new HashMap<>();
            data_map.put("ids", ids);
            data_map.put("baseclass", AppUtils.SHF_BASE_CLASS_SHF);
            data_map.put("type", "1");
            Weburl weburl=new Weburl();
            // Reply codes 1281 and 1280. The first leads on to onPageLoad or stops the spinner;
            // the second runs setData with an empty buffer.
            weburl.AsynsPost(HttpUtils.BASE_URL + "/app/shf/shf_auto_fresh.php", data_map, 1281,1280,mHandler);
        }else if("tj".equalsIgnoreCase(mType)){
            DBManager_list f=new DBManager_list(getActivity());
            List<Integer> shf_ids=f.query_ids(AppUtils.SHF_BASE_CLASS_SHF,null,null,null);
            String ids="";
            for(Integer i:shf_ids){
                ids+=i+",";
            }
            if(ids.endsWith(",")){
                ids=ids.substring(0,ids.length()-1);
            }
            Map<String,String> data_map=new HashMap<>();
            data_map.put("ids", ids);
            data_map.put("baseclass", AppUtils.SHF_BASE_CLASS_SHF);
            // tj sends type 2 over the same shf base class and listens on 1283 and 1282.
            data_map.put("type", "2");
            Weburl weburl=new Weburl();
            weburl.AsynsPost(HttpUtils.BASE_URL + "/app/shf/shf_auto_fresh.php", data_map, 1283,1282,mHandler);
        }else if("jiong".equalsIgnoreCase(mType)){
            DBManager_list f=new DBManager_list(getActivity());
            List<Integer> shf_ids=f.query_ids(AppUtils.JIONG_BASE_CLASS_JIONG,null,null,null);
            String ids="";
            for(Integer i:shf_ids){
                ids+=i+",";
            }
            if(ids.endsWith(",")){
                ids=ids.substring(0,ids.length()-1);
            }
            Map<String,String> data_map=new HashMap<>();
            data_map.put("ids", ids);
            data_map.put("baseclass", AppUtils.JIONG_BASE_CLASS_JIONG);
            Weburl weburl=new Weburl();
            // jiong and gx share the jiong endpoint and differ only by base class and by reply
            // codes 1285/1284 and 1287/1286.
            weburl.AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_auto_fresh.php", data_map, 1285,1284,mHandler);
        }else if("gx".equalsIgnoreCase(mType)){
            DBManager_list f=new DBManager_list(getActivity());
            List<Integer> shf_ids=f.query_ids(AppUtils.JIONG_BASE_CLASS_GX,null,null,null);
            String ids="";
            for(Integer i:shf_ids){
                ids+=i+",";
            }
            if(ids.endsWith(",")){
                ids=ids.substring(0,ids.length()-1);
            }
            Map<String,String> data_map=new HashMap<>();
            data_map.put("ids", ids);
            data_map.put("baseclass", AppUtils.JIONG_BASE_CLASS_GX);
            Weburl weburl=new Weburl();
            weburl.AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_auto_fresh.php", data_map, 1287,1286,mHandler);
        }else if("gz".equalsIgnoreCase(mType)){
            Map<String, String> data_map = new HashMap<>();
            // gz sends the user id and the paging values directly, so its reply is already the
            // page to show; code 1289 carries it to setData.
            data_map.put("userid", DataUtils.getUid(getActivity()));
            data_map.put("page",mCurrentPage+"");
            data_map.put("size",mPagerSize+"");
            Weburl weburl = new Weburl();
            weburl.AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_gz_tz.php", data_map, 1289,1288,mHandler);
        }else if("cdm".equalsIgnoreCase(mType)){
            DBManager_list f=new DBManager_list(getActivity());
            List<Integer> shf_ids=f.query_ids(AppUtils.DZH_BASE_CLASS_DM,null,null,null);
            String ids="";
            for(Integer i:shf_ids){
                ids+=i+",";
            }
            if(ids.endsWith(",")){
                ids=ids.substring(0,ids.length()-1);
            }
            Map<String,String> data_map=new HashMap<>();
            data_map.put("ids", ids);
            data_map.put("baseclass", AppUtils.DZH_BASE_CLASS_DM);
            Weburl weburl=new Weburl();
            // The three dzh feeds share one endpoint. They are told apart by base class and by the
            // reply-code pairs 1305/1304, 1315/1314 and 1319/1318.
            weburl.AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_auto_fresh.php", data_map, 1305,1304,mHandler);
        }else if("rkl".equalsIgnoreCase(mType)){
            DBManager_list f=new DBManager_list(getActivity());
            List<Integer> shf_ids=f.query_ids(AppUtils.DZH_BASE_CLASS_RKL,null,null,null);
            String ids="";
            for(Integer i:shf_ids){
                ids+=i+",";
            }
            if(ids.endsWith(",")){
                ids=ids.substring(0,ids.length()-1);
            }
            Map<String,String> data_map=new HashMap<>();
            data_map.put("ids", ids);
            data_map.put("baseclass", AppUtils.DZH_BASE_CLASS_RKL);
            Weburl weburl=new Weburl();
            weburl.AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_auto_fresh.php", data_map, 1315,1314,mHandler);
        }else if("jzw".equalsIgnoreCase(mType)){
            DBManager_list f=new DBManager_list(getActivity());
            List<Integer> shf_ids=f.query_ids(AppUtils.DZH_BASE_CLASS_JZW,null,null,null);
            String ids="";
            for(Integer i:shf_ids){
                ids+=i+",";
            }
            if(ids.endsWith(",")){
                ids=ids.substring(0,ids.length()-1);
            }
            Map<String,String> data_map=new HashMap<>();
            data_map.put("ids", ids);
            data_map.put("baseclass", AppUtils.DZH_BASE_CLASS_JZW);
            Weburl weburl=new Weburl();
            weburl.AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_auto_fresh.php", data_map, 1319,1318,mHandler);
        }
    }

    /**
     * Loads one page for mType. It reads the page's ids from DBManager_list into the feed's id
     * list, resets the page buffer, and requests only the ids missing from the cache. The handler
     * later reads the id list and buffer set here, so both must be assigned before the reply
     * arrives. The offset is null when the handler reloads the first page.
     */
    private void onPageLoad(Integer paeger_size,Integer page_index) {
        if("shf".equalsIgnoreCase(mType)){
            mShfPojoTmps=new ArrayList<>();
            DBManager_list db_list=new DBManager_list(getActivity());
            // Kept in a field because the 1297 case walks these ids to preserve their order.
            shfIds=db_list.query_ids(AppUtils.SHF_BASE_CLASS_SHF,null,paeger_size,page_index);
            String ids="";
            for(Integer id:shfIds){
                String sid=id+"";
                // Cached items are left out of the request here and picked up by id in the 1297
                // case.
                ShfPojo pojo=(ShfPojo) GlobalCachManage.getShfCacheInstace().get(sid);
                if(pojo==null){
                    ids+=sid+",";
                }
            }
            if(ids.endsWith(",")){
                ids=ids.substring(0,ids.length()-1);
            }
            // With page ids 3, 7 and 9 and only 7 cached, the request asks for "3,9".
            if(!"".equals(ids)){
                Map<String, String> data_map=new HashMap<>();
                data_map.put("ids",ids);
                data_map.put("userid", DataUtils.getUid(getActivity()));
                new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/shf/shf_get_fresh.php", data_map, 1297,1296,mHandler);
            }else{
                // When nothing is missing, no request is made; the 1297 code is sent to mHandler
                // 50 ms later with an empty body instead.
                Message message=Message.obtain();
                message.obj="";
                message.what = 1297;
                mHandler.sendMessageDelayed(message,50);
            }
        }
        if("tj".equalsIgnoreCase(mType)){
            mTjShfPojoTmps=new ArrayList<>();
            // tj reads the shf base class into its own id list and buffer, replying on 1299 and
            // 1298.
            DBManager_list db_list=new DBManager_list(getActivity());
            tjShfIds=db_list.query_ids(AppUtils.SHF_BASE_CLASS_SHF,null,paeger_size,page_index);
            String ids="";
            for(Integer id:tjShfIds){
                String sid=id+"";
                ShfPojo pojo=(ShfPojo) GlobalCachManage.getShfCacheInstace().get(sid);
                if(pojo==null){
                    ids+=sid+",";
                }
            }
            if(ids.endsWith(",")){
                ids=ids.substring(0,ids.length()-1);
            }
            if(!"".equals(ids)){
                Map<String, String> data_map=new HashMap<>();
                data_map.put("ids",ids);
                data_map.put("userid", DataUtils.getUid(getActivity()));
                new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/shf/shf_get_fresh.php", data_map, 1299,1298,mHandler);
            }else{
                Message message=Message.obtain();
                message.obj="";
                message.what = 1299;
                mHandler.sendMessageDelayed(message,50);
            }
        }
        if("jiong".equalsIgnoreCase(mType)){
            mJiongPojoTmps=new ArrayList<>();
            DBManager_list db_list=new DBManager_list(getActivity());
            jiongIds=db_list.query_ids(AppUtils.JIONG_BASE_CLASS_JIONG,null,paeger_size,page_index);
            String ids="";
            for(Integer id:jiongIds){
                // jiong and gx look items up by integer id in DBManager_list_cach instead of
                // GlobalCachManage, creating a new DBManager_list_cach for each id.
                DBManager_list_cach dbManager_list_cach=new DBManager_list_cach(getActivity());
                JiongPojo pojo=dbManager_list_cach.queryData(id);
                if(pojo==null){
                    ids+=id+",";
                }
            }
            if(ids.endsWith(",")){
                ids=ids.substring(0,ids.length()-1);
            }
            if(!"".equals(ids)){
                Map<String, String> data_map=new HashMap<>();
                data_map.put("ids",ids);
                data_map.put("userid", DataUtils.getUid(getActivity()));
                new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh.php", data_map, 1301,1300,mHandler);
            }else{
                Message message=Message.obtain();
                message.obj="";
                message.what = 1301;
                mHandler.sendMessageDelayed(message,50);
            }
        }
        if("gx".equalsIgnoreCase(mType)){
            mGxPojoTmps=new ArrayList<>();
            DBManager_list db_list=new DBManager_list(getActivity());
            // gx does the same lookup with its own base class and replies on 1303 and 1302.
            gxIds=db_list.query_ids(AppUtils.JIONG_BASE_CLASS_GX,null,paeger_size,page_index);
            String ids="";
            for(Integer id:gxIds){
                DBManager_list_cach dbManager_list_cach=new DBManager_list_cach(getActivity());
                JiongPojo pojo=dbManager_list_cach.queryData(id);
                if(pojo==null){
                    ids+=id+",";
                }
            }
            if(ids.endsWith(",")){
                ids=ids.substring(0,ids.length()-1);
            }
            if(!"".equals(ids)){
                Map<String, String> data_map=new HashMap<>();
                data_map.put("ids",ids);
                data_map.put("userid", DataUtils.getUid(getActivity()));
                new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh.php", data_map, 1303,1302,mHandler);
            }else{
                Message message=Message.obtain();
                message.obj="";
                message.what = 1303;
                mHandler.sendMessageDelayed(message,50);
            }
        }
        // gz pages by mCurrentPage rather than by the offset argument, using the same request and
        // codes as freshData.
        if("gz".equalsIgnoreCase(mType)){
            Map<String, String> data_map = new HashMap<>();
            data_map.put("userid", DataUtils.getUid(getActivity()));
            data_map.put("page",mCurrentPage+"");
            data_map.put("size",mPagerSize+"");
            Weburl weburl = new Weburl();
            weburl.AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_gz_tz.php", data_map, 1289,1288,mHandler);
        }
        if("cdm".equalsIgnoreCase(mType)){
            mCdmPojoTmps=new ArrayList<>();
            DBManager_list db_list=new DBManager_list(getActivity());
            cdmIds=db_list.query_ids(AppUtils.DZH_BASE_CLASS_DM,null,paeger_size,page_index);
            String ids="";
            for(Integer id:cdmIds){
                String sid=id+"";
                // The dzh feeds share GlobalCachManage's dzh cache, keyed by the id as a string.
                DzhPojo pojo=(DzhPojo) GlobalCachManage.getDzhCacheInstace().get(sid);
                if(pojo==null){
                    ids+=sid+",";
                }
            }
            if(ids.endsWith(",")){
                ids=ids.substring(0,ids.length()-1);
            }
            if(!"".equals(ids)){
                Map<String, String> data_map=new HashMap<>();
                data_map.put("ids",ids);
                data_map.put("userid", DataUtils.getUid(getActivity()));
                new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", data_map, 1313,1312,mHandler);
            }else{
                Message message=Message.obtain();
                message.obj="";
                message.what = 1313;
                mHandler.sendMessageDelayed(message,50);
            }
        }
        if("rkl".equalsIgnoreCase(mType)){
            mRklPojoTmps=new ArrayList<>();
            DBManager_list db_list=new DBManager_list(getActivity());
            rklIds=db_list.query_ids(AppUtils.DZH_BASE_CLASS_RKL,null,paeger_size,page_index);
            String ids="";
            for(Integer id:rklIds){
                String sid=id+"";
                DzhPojo pojo=(DzhPojo) GlobalCachManage.getDzhCacheInstace().get(sid);
                if(pojo==null){
                    ids+=sid+",";
                }
            }
            if(ids.endsWith(",")){
                ids=ids.substring(0,ids.length()-1);
            }
            if(!"".equals(ids)){
                Map<String, String> data_map=new HashMap<>();
                data_map.put("ids",ids);
                data_map.put("userid", DataUtils.getUid(getActivity()));
                new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", data_map, 1317,1316,mHandler);
            }else{
                Message message=Message.obtain();
                message.obj="";
                message.what = 1317;
                mHandler.sendMessageDelayed(message,50);
            }
        }
        if("jzw".equalsIgnoreCase(mType)){
            mJzwPojoTmps=new ArrayList<>();
            DBManager_list db_list=new DBManager_list(getActivity());
            jzwIds=db_list.query_ids(AppUtils.DZH_BASE_CLASS_JZW,null,paeger_size,page_index);
            String ids="";
            for(Integer id:jzwIds){
                String sid=id+"";
                DzhPojo pojo=(DzhPojo) GlobalCachManage.getDzhCacheInstace().get(sid);
                if(pojo==null){
                    ids+=sid+",";
                }
            }
            if(ids.endsWith(",")){
                ids=ids.substring(0,ids.length()-1);
            }
            if(!"".equals(ids)){
                Map<String, String> data_map=new HashMap<>();
                data_map.put("ids",ids);
                data_map.put("userid", DataUtils.getUid(getActivity()));
                new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", data_map, 1321,1320,mHandler);
            }else{
                Message message=Message.obtain();
                message.obj="";
                message.what = 1321;
                mHandler.sendMessageDelayed(message,50);
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. Every reply code and posted runnable lands there. The odd codes listed
     * in the requests are parsed, and the even ones reset a page buffer and call setData.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            try{
                switch (msg.what){
                    // Auto-fresh reply for shf or tj. Each returned item's id, base class and sub
                    // class are added to DBManager_list before the count is shown.
                    case 1281:
                    case 1283:
                        try{
                            List<ShfPojo> shfPojos = ShfParse.parseShf((String) msg.obj);
                            for(ShfPojo shfPojo:shfPojos){
                                DBManager_list dbm=new DBManager_list(getActivity());
                                dbm.add(shfPojo.getId(),shfPojo.getBaseClass(),shfPojo.getSubClass());
                            }
                            int booklistsize = shfPojos.size();
                            // Shows the number of new items in a short, centered toast, including
                            // when it is zero.
                            Toast toast = Toast.makeText(getActivity(), "为您更新了" + booklistsize + "条新内容", Toast.LENGTH_SHORT);
                            //调用setGravity()方法设置显示的位置
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            //显示Toast
                            toast.show();
                            // New items mean page 1 has changed, so it is reloaded. With none, a
                            // pending mNeedFresh still forces the reload; otherwise the spinner is
                            // stopped without touching the list. onPageLoad branches on mType, so
                            // this one case serves both shf and tj.
                            if(booklistsize>0){
                                onPageLoad(mPagerSize,null);
                            }else{
                                if(mNeedFresh){
                                    mNeedFresh = false;
                                    onPageLoad(mPagerSize,null);
                                }else{
                                    if (shf_tab_fragment_rc_fresh != null && shf_tab_fragment_rc_fresh.isRefreshing()) {
                                        shf_tab_fragment_rc_fresh.setRefreshing(false);
                                        if (mHomeFreshListener != null) {
                                            mHomeFreshListener.afterFresh();
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                        }
                        break;
                    // Page reply for shf. Walking shfIds keeps the stored order. With ids 3, 7 and
                    // 9, where 7 is cached and the reply holds only 3, the buffer becomes [3, 7]
                    // and the mi_list row for 9 is deleted because the server did not return it.
                    case 1297:
                        try{
                            List<ShfPojo> shfPojos = ShfParse.parseShf((String) msg.obj);
                            for(Integer id:shfIds){
                                String key2=id+"";
                                ShfPojo temp=(ShfPojo) GlobalCachManage.getShfCacheInstace().get(key2);
                                if(temp!=null){
                                    mShfPojoTmps.add(temp);
                                }else{
                                    boolean contain = false;
                                    for(ShfPojo pojo:shfPojos){
                                        String mid=pojo.getId()+"";
                                        if(mid.equals(key2)){
                                            mShfPojoTmps.add(pojo);
                                            contain = true;
                                            break;
                                        }
                                    }
                                    if(!contain){
                                        new DBManager_list(getActivity()).exesql("delete from mi_list where id="+key2);
                                    }
                                }
                            }
                            // Fetched items enter the cache only after the merge, so the next page
                            // load finds them without a request.
                            for(ShfPojo pojo: shfPojos){
                                String key=pojo.getId()+"";
                                GlobalCachManage.getShfCacheInstace().put(key, pojo);
                            }
                            setData();
                        }catch (Exception e){
                        }
                        break;
                    // Auto-fresh reply for cdm, rkl or jzw, parsed with DzhParse. It uses the same
                    // save, toast and reload logic as the shf case.
                    case 1305:
                    case 1315:
                    case 1319:
                        try{
                            List<DzhPojo> dzhPojos = DzhParse.parsePL((String) msg.obj);
                            for(DzhPojo dzhPojo:dzhPojos){
                                DBManager_list dbm=new DBManager_list(getActivity());
                                dbm.add(dzhPojo.getId(),dzhPojo.getBaseClass(),dzhPojo.getSubClass());
                            }
                            int booklistsize = dzhPojos.size();
                            Toast toast = Toast.makeText(getActivity(), "为您更新了" + booklistsize + "条新内容", Toast.LENGTH_SHORT);
                            //调用setGravity()方法设置显示的位置
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            //显示Toast
                            toast.show();
                            if(booklistsize>0){
                                onPageLoad(mPagerSize,null);
                            }else{
                                if(mNeedFresh){
                                    mNeedFresh = false;
                                    onPageLoad(mPagerSize,null);
                                }else{
                                    if (shf_tab_fragment_rc_fresh != null && shf_tab_fragment_rc_fresh.isRefreshing()) {
                                        shf_tab_fragment_rc_fresh.setRefreshing(false);
                                        if (mHomeFreshListener != null) {
                                            mHomeFreshListener.afterFresh();
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                        }
                        break;
                    // tj page reply. It merges into mTjShfPojoTmps by walking tjShfIds, the same
                    // way the 1297 case does for shf.
                    case 1299:
                        try{
                            List<ShfPojo> shfPojos = ShfParse.parseShf((String) msg.obj);
                            for(Integer id:tjShfIds){
                                String key2=id+"";
                                ShfPojo temp=(ShfPojo) GlobalCachManage.getShfCacheInstace().get(key2);
                                if(temp!=null){
                                    mTjShfPojoTmps.add(temp);
                                }else{
                                    boolean contain = false;
                                    for(ShfPojo pojo:shfPojos){
                                        String mid=pojo.getId()+"";
                                        if(mid.equals(key2)){
                                            mTjShfPojoTmps.add(pojo);
                                            contain = true;
                                            break;
                                        }
                                    }
                                    if(!contain){
                                        new DBManager_list(getActivity()).exesql("delete from mi_list where id="+key2);
                                    }
                                }
                            }
                            for(ShfPojo pojo: shfPojos){
                                String key=pojo.getId()+"";
                                GlobalCachManage.getShfCacheInstace().put(key, pojo);
                            }
                            setData();
                        }catch (Exception e){
                        }
                        break;
                    // Auto-fresh reply for jiong or gx, parsed with JiongParse, with the same
                    // save, toast and reload rules.
                    case 1285:
                    case 1287:
                        try{
                            List<JiongPojo> jiongPojos = JiongParse.parsePL((String) msg.obj);
                            for(JiongPojo jiongPojo:jiongPojos){
                                DBManager_list dbManager_list=new DBManager_list(getActivity());
                                dbManager_list.add(jiongPojo.getId(),jiongPojo.getBaseClass(),jiongPojo.getSubClass());
                            }
                            int booklistsize = jiongPojos.size();
                            Toast toast = Toast.makeText(getActivity(), "为您更新了" + booklistsize + "条新内容", Toast.LENGTH_SHORT);
                            //调用setGravity()方法设置显示的位置
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            //显示Toast
                            toast.show();
                            if(booklistsize>0){
                                onPageLoad(mPagerSize,null);
                            }else{
                                if(mNeedFresh){
                                    mNeedFresh = false;
                                    onPageLoad(mPagerSize,null);
                                }else{
                                    if (shf_tab_fragment_rc_fresh != null && shf_tab_fragment_rc_fresh.isRefreshing()) {
                                        shf_tab_fragment_rc_fresh.setRefreshing(false);
                                        if (mHomeFreshListener != null) {
                                            mHomeFreshListener.afterFresh();
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                        }
                        break;
                    // gx page reply. Cache hits come from DBManager_list_cach, and fetched items
                    // are written back into it after the merge.
                    case 1303:
                        try{
                            List<JiongPojo> jiongPojos = JiongParse.parsePL((String) msg.obj);
                            for(Integer id:gxIds){
                                String jid = "" + id;
                                DBManager_list_cach dbManager_list_cach=new DBManager_list_cach(getActivity());
                                JiongPojo temp = dbManager_list_cach.queryData(id);
                                if(temp!=null){
                                    mGxPojoTmps.add(temp);
                                }else{
                                    boolean contain = false;
                                    for(JiongPojo pojo:jiongPojos){
                                        String mid=pojo.getId()+"";
                                        if(mid.equals(jid)){
                                            mGxPojoTmps.add(pojo);
                                            contain = true;
                                            break;
                                        }
                                    }
                                    if(!contain){
                                        new DBManager_list(getActivity()).exesql("delete from mi_list where id="+jid);
                                    }
                                }
                            }
                            for(JiongPojo jiongPojo:jiongPojos){
                                DBManager_list_cach dbManager_list_cach=new DBManager_list_cach(getActivity());
                                dbManager_list_cach.add(jiongPojo);
                            }
                            setData();
                        }catch (Exception e){
                        }
                        break;
                    // jiong page reply, merged by walking jiongIds with the same
                    // DBManager_list_cach lookups and write-back as gx.
                    case 1301:
                        try{
                            List<JiongPojo> jiongPojos = JiongParse.parsePL((String) msg.obj);
                            for(Integer id:jiongIds){
                                String jid = "" + id;
                                DBManager_list_cach dbManager_list_cach=new DBManager_list_cach(getActivity());
                                JiongPojo temp = dbManager_list_cach.queryData(id);
                                if(temp!=null){
                                    mJiongPojoTmps.add(temp);
                                }else{
                                    boolean contain = false;
                                    for(JiongPojo pojo:jiongPojos){
                                        String mid=pojo.getId()+"";
                                        if(mid.equals(jid)){
                                            mJiongPojoTmps.add(pojo);
                                            contain = true;
                                            break;
                                        }
                                    }
                                    if(!contain){
                                        new DBManager_list(getActivity()).exesql("delete from mi_list where id="+jid);
                                    }
                                }
                            }
                            for(JiongPojo jiongPojo:jiongPojos){
                                DBManager_list_cach dbManager_list_cach=new DBManager_list_cach(getActivity());
                                dbManager_list_cach.add(jiongPojo);
                            }
                            setData();
                        }catch (Exception e){
                        }
                        break;
                    // The gz reply is the page itself, so it goes straight into the buffer. An
                    // empty page calls setData only when a reload was forced; otherwise it just
                    // stops the spinner.
                    case 1289:
                        try{
                            mTzPojoTmps=HtParse.parseTz((String) msg.obj);
                            if(mTzPojoTmps.size()>0){
                                setData();
                            }else{
                                if(mNeedFresh){
                                    mNeedFresh = false;
                                    setData();
                                }else{
                                    if (shf_tab_fragment_rc_fresh != null && shf_tab_fragment_rc_fresh.isRefreshing()) {
                                        shf_tab_fragment_rc_fresh.setRefreshing(false);
                                        if (mHomeFreshListener != null) {
                                            mHomeFreshListener.afterFresh();
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                        }
                        break;
                    // Codes handled as empty results. The matching buffer is replaced with an
                    // empty list and setData still runs, so the spinner stops and the load-more
                    // footer is updated without changing the shown items.
                    case 1280:
                    case 1296:
                        mShfPojoTmps = new ArrayList<>();
                        setData();
                        break;
                    case 1282:
                    case 1298:
                        mTjShfPojoTmps = new ArrayList<>();
                        setData();
                        break;
                    case 1314:
                    case 1316:
                        mRklPojoTmps = new ArrayList<>();
                        setData();
                        break;
                    case 1304:
                    case 1312:
                        mCdmPojoTmps = new ArrayList<>();
                        setData();
                        break;
                    case 1284:
                    case 1300:
                        mJiongPojoTmps = new ArrayList<>();
                        setData();
                        break;
                    case 1286:
                    case 1302:
                        mGxPojoTmps = new ArrayList<>();
                        setData();
                        break;
                    case 1288:
                        mTzPojoTmps = new ArrayList<>();
                        setData();
                        break;
                    // cdm page reply. It merges by walking cdmIds against the dzh cache, deletes
                    // the mi_list rows the server did not return, then caches the fetched items.
                    case 1313:
                        try{
                            List<DzhPojo> dzhPojos = DzhParse.parsePL((String) msg.obj);
                            for(Integer id:cdmIds){
                                String did = "" + id;
                                DzhPojo dzhPojo = (DzhPojo) GlobalCachManage.getDzhCacheInstace().get(did);
                                if(dzhPojo!=null){
                                    mCdmPojoTmps.add(dzhPojo);
                                }else{
                                    boolean contain = false;
                                    for(DzhPojo pojo:dzhPojos){
                                        String mid=pojo.getId()+"";
                                        if(mid.equals(did)){
                                            mCdmPojoTmps.add(pojo);
                                            contain = true;
                                            break;
                                        }
                                    }
                                    if(!contain){
                                        new DBManager_list(getActivity()).exesql("delete from mi_list where id="+did);
                                    }
                                }
                            }
                            for(DzhPojo pojo: dzhPojos){
                                String key=pojo.getId()+"";
                                GlobalCachManage.getDzhCacheInstace().put(key, pojo);
                            }
                            setData();
                        }catch (Exception e){
                        }
                        break;
                    case 1318:
                    case 1320:
                        mJzwPojoTmps = new ArrayList<>();
                        setData();
                        break;
                    // jzw page reply, merged by walking jzwIds the same way as cdm.
                    case 1321:
                        try{
                            List<DzhPojo> dzhPojos = DzhParse.parsePL((String) msg.obj);
                            for(Integer id:jzwIds){
                                String did = "" + id;
                                DzhPojo dzhPojo = (DzhPojo) GlobalCachManage.getDzhCacheInstace().get(did);
                                if(dzhPojo!=null){
                                    mJzwPojoTmps.add(dzhPojo);
                                }else{
                                    boolean contain = false;
                                    for(DzhPojo pojo:dzhPojos){
                                        String mid=pojo.getId()+"";
                                        if(mid.equals(did)){
                                            mJzwPojoTmps.add(pojo);
                                            contain = true;
                                            break;
                                        }
                                    }
                                    if(!contain){
                                        new DBManager_list(getActivity()).exesql("delete from mi_list where id="+did);
                                    }
                                }
                            }
                            for(DzhPojo pojo: dzhPojos){
                                String key=pojo.getId()+"";
                                GlobalCachManage.getDzhCacheInstace().put(key, pojo);
                            }
                            setData();
                        }catch (Exception e){
                        }
                        break;
                    // rkl page reply, merged by walking rklIds the same way as cdm.
                    case 1317:
                        try{
                            List<DzhPojo> dzhPojos = DzhParse.parsePL((String) msg.obj);
                            for(Integer id:rklIds){
                                String did = "" + id;
                                DzhPojo dzhPojo = (DzhPojo) GlobalCachManage.getDzhCacheInstace().get(did);
                                if(dzhPojo!=null){
                                    mRklPojoTmps.add(dzhPojo);
                                }else{
                                    boolean contain = false;
                                    for(DzhPojo pojo:dzhPojos){
                                        String mid=pojo.getId()+"";
                                        if(mid.equals(did)){
                                            mRklPojoTmps.add(pojo);
                                            contain = true;
                                            break;
                                        }
                                    }
                                    if(!contain){
                                        new DBManager_list(getActivity()).exesql("delete from mi_list where id="+did);
                                    }
                                }
                            }
                            for(DzhPojo pojo: dzhPojos){
                                String key=pojo.getId()+"";
                                GlobalCachManage.getDzhCacheInstace().put(key, pojo);
                            }
                            setData();
                        }catch (Exception e){
                        }
                        break;
                }
            }catch (Exception e){
                // Anything that escapes the cases, such as a failed cast of msg.obj, is printed
                // here. The parse cases catch their own exceptions, and in that case they do not
                // reach setData.
                e.printStackTrace();
            }
        }
    };

    /**
     * Always returns false, so this fragment takes no action of its own on back.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Moves the active feed's page buffer into its displayed list. A non-empty buffer replaces the
     * list on page 1 and scrolls to the top, or is appended on later pages; an empty buffer leaves
     * the list as it is. It then stops an active spinner and sets the load-more footer.
     */
    private void setData() {
        if("shf".equalsIgnoreCase(mType)){
            if(mShfPojoTmps !=null&& mShfPojoTmps.size()>0){
                // Clearing only on page 1 keeps the earlier pages when load-more appends.
                if (mCurrentPage == 1) {
                    mShfPojos.clear();
                }
                mShfPojos.addAll(mShfPojoTmps);
                mShfListAdapter.notifyDataSetChanged();
                if (mCurrentPage == 1) {
                    shf_tab_fragment_rc.smoothScrollToPosition(0);
                }
            }
            // Only a call that finds the spinner running stops it and calls afterFresh, so
            // finishing a load-more does not notify the listener.
            if (shf_tab_fragment_rc_fresh != null && shf_tab_fragment_rc_fresh.isRefreshing()) {
                shf_tab_fragment_rc_fresh.setRefreshing(false);
                if (mHomeFreshListener != null) {
                    mHomeFreshListener.afterFresh();
                }
            }
            // loadMoreFinish takes (dataEmpty, hasMore). An empty buffer with an empty list shows
            // the empty state. Otherwise a page with fewer ids than mPagerSize, say 7 of 10, means
            // no more pages, and a full page of 10 keeps load-more enabled.
            if (shf_tab_fragment_rc_fresh != null) {
                if((mShfPojoTmps == null || mShfPojoTmps.size()==0) && mShfPojos.size()==0){
                    shf_tab_fragment_rc.loadMoreFinish(true,false);
                }else{
                    // Counts the ids queried, not the items shown, so a page whose missing items
                    // were deleted still counts as full.
                    if(shfIds.size()<mPagerSize){
                        shf_tab_fragment_rc.loadMoreFinish(false,false);
                    }else{
                        shf_tab_fragment_rc.loadMoreFinish(false,true);
                    }
                }
            }
        }
        // tj, jiong and gx follow the same steps with their own lists and id lists.
        if("tj".equalsIgnoreCase(mType)){
            if(mTjShfPojoTmps !=null&& mTjShfPojoTmps.size()>0){
                if (mCurrentPage == 1) {
                    mTjShfPojos.clear();
                }
                mTjShfPojos.addAll(mTjShfPojoTmps);
                mTjShfListAdapter.notifyDataSetChanged();
                if (mCurrentPage == 1) {
                    shf_tab_fragment_rc.smoothScrollToPosition(0);
                }
            }
            if (shf_tab_fragment_rc_fresh != null && shf_tab_fragment_rc_fresh.isRefreshing()) {
                shf_tab_fragment_rc_fresh.setRefreshing(false);
                if (mHomeFreshListener != null) {
                    mHomeFreshListener.afterFresh();
                }
            }
            if (shf_tab_fragment_rc_fresh != null) {
                if((mTjShfPojoTmps == null || mTjShfPojoTmps.size()==0) && mTjShfPojos.size()==0){
                    shf_tab_fragment_rc.loadMoreFinish(true,false);
                }else{
                    if(tjShfIds.size()<mPagerSize){
                        shf_tab_fragment_rc.loadMoreFinish(false,false);
                    }else{
                        shf_tab_fragment_rc.loadMoreFinish(false,true);
                    }
                }
            }
        }
        if("jiong".equalsIgnoreCase(mType)){
            if(mJiongPojoTmps !=null&& mJiongPojoTmps.size()>0){
                if (mCurrentPage == 1) {
                    mJiongPojos.clear();
                }
                mJiongPojos.addAll(mJiongPojoTmps);
                mJiongListAdapter.notifyDataSetChanged();
                if (mCurrentPage == 1) {
                    shf_tab_fragment_rc.smoothScrollToPosition(0);
                }
            }
            if (shf_tab_fragment_rc_fresh != null && shf_tab_fragment_rc_fresh.isRefreshing()) {
                shf_tab_fragment_rc_fresh.setRefreshing(false);
                if (mHomeFreshListener != null) {
                    mHomeFreshListener.afterFresh();
                }
            }
            if (shf_tab_fragment_rc_fresh != null) {
                if((mJiongPojoTmps == null || mJiongPojoTmps.size()==0) && mJiongPojos.size()==0){
                    shf_tab_fragment_rc.loadMoreFinish(true,false);
                }else{
                    if(jiongIds.size()<mPagerSize){
                        shf_tab_fragment_rc.loadMoreFinish(false,false);
                    }else{
                        shf_tab_fragment_rc.loadMoreFinish(false,true);
                    }
                }
            }
        }
        if("gx".equalsIgnoreCase(mType)){
            if(mGxPojoTmps !=null&& mGxPojoTmps.size()>0){
                if (mCurrentPage == 1) {
                    mGxPojos.clear();
                }
                mGxPojos.addAll(mGxPojoTmps);
                mGxListAdapter.notifyDataSetChanged();
                if (mCurrentPage == 1) {
                    shf_tab_fragment_rc.smoothScrollToPosition(0);
                }
            }
            if (shf_tab_fragment_rc_fresh != null && shf_tab_fragment_rc_fresh.isRefreshing()) {
                shf_tab_fragment_rc_fresh.setRefreshing(false);
                if (mHomeFreshListener != null) {
                    mHomeFreshListener.afterFresh();
                }
            }
            if (shf_tab_fragment_rc_fresh != null) {
                if((mGxPojoTmps == null || mGxPojoTmps.size()==0) && mGxPojos.size()==0){
                    shf_tab_fragment_rc.loadMoreFinish(true,false);
                }else{
                    if(gxIds.size()<mPagerSize){
                        shf_tab_fragment_rc.loadMoreFinish(false,false);
                    }else{
                        shf_tab_fragment_rc.loadMoreFinish(false,true);
                    }
                }
            }
        }
        if("gz".equalsIgnoreCase(mType)){
            if(mTzPojoTmps !=null&& mTzPojoTmps.size()>0){
                if (mCurrentPage == 1) {
                    mTzPojos.clear();
                }
                mTzPojos.addAll(mTzPojoTmps);
                mTzListAdapter.notifyDataSetChanged();
                if (mCurrentPage == 1) {
                    shf_tab_fragment_rc.smoothScrollToPosition(0);
                }
            }
            if (shf_tab_fragment_rc_fresh != null && shf_tab_fragment_rc_fresh.isRefreshing()) {
                shf_tab_fragment_rc_fresh.setRefreshing(false);
                if (mHomeFreshListener != null) {
                    mHomeFreshListener.afterFresh();
                }
            }
            if (shf_tab_fragment_rc_fresh != null) {
                if((mTzPojoTmps == null || mTzPojoTmps.size()==0) && mTzPojos.size()==0){
                    shf_tab_fragment_rc.loadMoreFinish(true,false);
                }else{
                    // gz has no id list, so fullness is judged by the parsed items: 10 items keep
                    // load-more on, and 4 end it.
                    if(mTzPojoTmps.size()<mPagerSize){
                        shf_tab_fragment_rc.loadMoreFinish(false,false);
                    }else{
                        shf_tab_fragment_rc.loadMoreFinish(false,true);
                    }
                }
            }
        }
        // The pager feeds repeat the same steps. On page 1, smoothScrollToPosition(0) returns the
        // snapping list to its first item.
        if("cdm".equalsIgnoreCase(mType)){
            if(mCdmPojoTmps !=null&& mCdmPojoTmps.size()>0){
                if (mCurrentPage == 1) {
                    mCdmPojos.clear();
                }
                mCdmPojos.addAll(mCdmPojoTmps);
                mCdmPagerAdapter.notifyDataSetChanged();
                if (mCurrentPage == 1) {
                    shf_tab_fragment_rc.smoothScrollToPosition(0);
                }
            }
            if (shf_tab_fragment_rc_fresh != null && shf_tab_fragment_rc_fresh.isRefreshing()) {
                shf_tab_fragment_rc_fresh.setRefreshing(false);
                if (mHomeFreshListener != null) {
                    mHomeFreshListener.afterFresh();
                }
            }
            if (shf_tab_fragment_rc_fresh != null) {
                if((mCdmPojoTmps == null || mCdmPojoTmps.size()==0) && mCdmPojos.size()==0){
                    shf_tab_fragment_rc.loadMoreFinish(true,false);
                }else{
                    if(cdmIds.size()<mPagerSize){
                        shf_tab_fragment_rc.loadMoreFinish(false,false);
                    }else{
                        shf_tab_fragment_rc.loadMoreFinish(false,true);
                    }
                }
            }
        }
        if("rkl".equalsIgnoreCase(mType)){
            if(mRklPojoTmps !=null&&mRklPojoTmps.size()>0){
                if (mCurrentPage == 1) {
                    mRklPojos.clear();
                }
                mRklPojos.addAll(mRklPojoTmps);
                mRklPagerAdapter.notifyDataSetChanged();
                if (mCurrentPage == 1) {
                    shf_tab_fragment_rc.smoothScrollToPosition(0);
                }
            }
            if (shf_tab_fragment_rc_fresh != null && shf_tab_fragment_rc_fresh.isRefreshing()) {
                shf_tab_fragment_rc_fresh.setRefreshing(false);
                if (mHomeFreshListener != null) {
                    mHomeFreshListener.afterFresh();
                }
            }
            if (shf_tab_fragment_rc_fresh != null) {
                if((mRklPojoTmps == null || mRklPojoTmps.size()==0) && mRklPojos.size()==0){
                    shf_tab_fragment_rc.loadMoreFinish(true,false);
                }else{
                    if(rklIds.size()<mPagerSize){
                        shf_tab_fragment_rc.loadMoreFinish(false,false);
                    }else{
                        shf_tab_fragment_rc.loadMoreFinish(false,true);
                    }
                }
            }
        }
        if("jzw".equalsIgnoreCase(mType)){
            if(mJzwPojoTmps !=null&&mJzwPojoTmps.size()>0){
                if (mCurrentPage == 1) {
                    mJzwPojos.clear();
                }
                mJzwPojos.addAll(mJzwPojoTmps);
                mJzwPagerAdapter.notifyDataSetChanged();
                if (mCurrentPage == 1) {
                    shf_tab_fragment_rc.smoothScrollToPosition(0);
                }
            }
            if (shf_tab_fragment_rc_fresh != null && shf_tab_fragment_rc_fresh.isRefreshing()) {
                shf_tab_fragment_rc_fresh.setRefreshing(false);
                if (mHomeFreshListener != null) {
                    mHomeFreshListener.afterFresh();
                }
            }
            if (shf_tab_fragment_rc_fresh != null) {
                if((mJzwPojoTmps == null || mJzwPojoTmps.size()==0) && mJzwPojos.size()==0){
                    shf_tab_fragment_rc.loadMoreFinish(true,false);
                }else{
                    if(jzwIds.size()<mPagerSize){
                        shf_tab_fragment_rc.loadMoreFinish(false,false);
                    }else{
                        shf_tab_fragment_rc.loadMoreFinish(false,true);
                    }
                }
            }
        }
    }

    /**
     * Given to the shf, tj, jiong and gx adapters. It creates each bottom-sheet handle on first
     * use and reuses it afterwards, bound to mCurrentFragment.
     */
    private BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {
        @Override
        public void openComment(Integer pojoId, String fyrId) {
            if (mMyCommentHandle == null) {
                MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                mMyCommentHandle = new MyCommentHandle(mBottomSheetLayout,getActivity(), mCurrentFragment);
            }
            // Opens the comment sheet for the item id and the second id that the adapter passes.
            mMyCommentHandle.initCommentView(pojoId, fyrId);
        }

        @Override
        public void openShare(ObjBasePojo objBasePojo) {
            if (mMyShareHandle == null) {
                MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                mMyShareHandle = new MyShareHandle(mBottomSheetLayout,getActivity(), mCurrentFragment);
            }
            // Opens the share sheet for the tapped item through the shared share handle.
            mMyShareHandle.initShareView(objBasePojo);
        }
    };
}
