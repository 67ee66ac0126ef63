/*
 * Shows one of eight feed kinds in a pull-to-refresh list that can load more pages, chosen by the
 * "type" key of the JSON string passed in the "param" argument. onCreateView reads the arguments
 * and builds the list for that type. The first resume schedules a refresh. freshData posts the
 * locally stored ids to an auto-fresh endpoint, and the reply's new ids are saved before
 * onPageLoad reads one page of ids and fetches only the uncached items. mHandler runs on the main
 * looper, merges each reply in stored-id order and hands it to setData. setData updates the
 * displayed list, the spinner and the load-more footer. The page counter, the mNeedFresh flag and
 * each type's id, pending and displayed lists are shared across these steps.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.DzhPagerAdapter;
import com.dralevo.jiongx.adapter.JiongListAdapter;
import com.dralevo.jiongx.adapter.ShfListAdapter;
import com.dralevo.jiongx.adapter.TzListAdapter;
import com.dralevo.jiongx.cach.GlobalCachManage;
import com.dralevo.jiongx.db.DBManager_list;
import com.dralevo.jiongx.db.DBManager_list_cach;
import com.dralevo.jiongx.listener.BottomSheetOpenListener;
import com.dralevo.jiongx.listener.HomeFreshListener;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.DzhParse;
import com.dralevo.jiongx.parse.HtParse;
import com.dralevo.jiongx.parse.JiongParse;
import com.dralevo.jiongx.parse.ShfParse;
import com.dralevo.jiongx.pojo.DzhPojo;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.pojo.ObjBasePojo;
import com.dralevo.jiongx.pojo.ShfPojo;
import com.dralevo.jiongx.pojo.TzPojo;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.SpacesItemDecoration;
import com.dralevo.jiongx.widget.MyCommentHandle;
import com.dralevo.jiongx.widget.MyShareHandle;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every per-type field set below is used only when mType matches its key; the other sets stay as
 * empty lists for the fragment's whole life.
 */
public abstract class ShfTabBaseFragment extends BackHandleFragment {
    /**
     * List view from the inflated layout; it supplies the load-more footer used through
     * useDefaultLoadMore and loadMoreFinish.
     */
    private SwipeRecyclerView shf_tab_fragment_rc;
    /**
     * Pull-to-refresh wrapper around the list; its refreshing state is what setData and the
     * handler check before stopping the spinner and notifying mHomeFreshListener.
     */
    private SwipeRefreshLayout shf_tab_fragment_rc_fresh;
    /**
     * Items currently shown for the "shf" type; initView hands this list to the adapter, and
     * setData later clears or appends to this same instance before notifying that adapter.
     */
    public List<ShfPojo> mShfPojos = new ArrayList<>();
    /**
     * Items of the page being loaded for "shf", collected by the handler in stored-id order and
     * then copied into mShfPojos by setData.
     */
    private List<ShfPojo> mShfPojoTmps = new ArrayList<>();
    /**
     * Shown items for the "tj" type, kept apart from mShfPojos even though both are filled from
     * the same stored id class.
     */
    public List<ShfPojo> mTjShfPojos = new ArrayList<>();
    private List<ShfPojo> mTjShfPojoTmps = new ArrayList<>();
    private List<JiongPojo> mJiongPojos = new ArrayList<>();
    private List<JiongPojo> mJiongPojoTmps = new ArrayList<>();
    private List<JiongPojo> mGxPojos = new ArrayList<>();
    private List<JiongPojo> mGxPojoTmps = new ArrayList<>();
    private List<TzPojo> mTzPojos = new ArrayList<>();
    private List<TzPojo> mTzPojoTmps = new ArrayList<>();
    private List<DzhPojo> mCdmPojos = new ArrayList<>();
    private List<DzhPojo> mCdmPojoTmps = new ArrayList<>();
    /**
     * Ids of the "cdm" page last requested by onPageLoad; the handler walks them to order results,
     * and setData compares their count to mPagerSize to decide whether more pages exist.
     */
    private List<Integer> cdmIds = new ArrayList<>();
    private List<DzhPojo> mRklPojos = new ArrayList<>();
    private List<DzhPojo> mRklPojoTmps = new ArrayList<>();
    private List<Integer> rklIds = new ArrayList<>();
    private List<DzhPojo> mJzwPojos = new ArrayList<>();
    private List<DzhPojo> mJzwPojoTmps = new ArrayList<>();
    private List<Integer> jzwIds = new ArrayList<>();

    private DzhPagerAdapter mCdmPagerAdapter;
    private DzhPagerAdapter mRklPagerAdapter;
    private DzhPagerAdapter mJzwPagerAdapter;
    private ShfListAdapter mShfListAdapter;
    private ShfListAdapter mTjShfListAdapter;
    private JiongListAdapter mJiongListAdapter;
    private JiongListAdapter mGxListAdapter;
    private TzListAdapter mTzListAdapter;
    /**
     * Feed key taken from the "param" JSON; every branch compares it case-insensitively, and if it
     * matches none of the eight keys no list, adapter or request is set up.
     */
    private String mType = "";
    /**
     * One-based page number: refreshes reset it to 1, load-more increments it, and setData clears
     * the shown list only while it is 1.
     */
    private int mCurrentPage = 1;
    /**
     * Items per page, used as the page query limit, as the load-more offset step and as the
     * threshold for showing "more available".
     */
    private int mPagerSize = 10;
    /**
     * Ids of the last "shf" page read from the local list database, in the order the page is
     * shown.
     */
    private List<Integer> shfIds = new ArrayList<>();
    private List<Integer> tjShfIds = new ArrayList<>();
    private List<Integer> jiongIds = new ArrayList<>();
    private List<Integer> gxIds = new ArrayList<>();
    /**
     * Callback given by fresh(); afterFresh is called each time the spinner is stopped after a
     * load, and stays null when only the pull gesture or onResume start a refresh.
     */
    private HomeFreshListener mHomeFreshListener;
    /**
     * Set once the first delayed refresh has been scheduled, so later onResume calls do not start
     * it again; onCreateView clears it for each new view.
     */
    private boolean mHadFresh = false;
    /**
     * Forces the first page to be reloaded even when the auto-fresh reply has no new items; set
     * when the shown list is out of step with the stored ids or when refreshing from a page past
     * the first, and cleared once used.
     */
    private boolean mNeedFresh = false;
    /**
     * Created on the first comment request from a list adapter and reused after that; the share
     * handle below follows the same rule.
     */
    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;
    private String mCurrentFragment;
    /**
     * Bottom sheet that hosts the comment and share views; only the one-argument constructor sets
     * it, so it stays null after the no-argument constructor.
     */
    private BottomSheetLayout mBottomSheetLayout;
    /**
     * True when the "param" JSON has any non-null "showMyAction" value; it is passed unchanged to
     * the list adapters of the shf, tj, jiong and gx types.
     */
    private boolean mShowMyAction = false;

    /**
     * Keeps the bottom sheet used by every comment and share handle this fragment creates.
     */
    public ShfTabBaseFragment(BottomSheetLayout bottomSheetLayout) {
        mBottomSheetLayout = bottomSheetLayout;
    }

    /**
     * Leaves mBottomSheetLayout null, so any comment or share handle created later receives null
     * for it.
     */
    public ShfTabBaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not taken from the
        // container.
        View view = inflater.inflate(R.layout.fragment_shf_tab, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The JSON is parsed only when it is non-null and not blank after trimming; otherwise
            // mType stays empty and initView sets up no adapter.
            mParamJson = bundle.getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject paramObj = JSONObject.parseObject(mParamJson);
                mType = paramObj.getString("type");
                mCurrentFragment = paramObj.getString("currentFragment");
                // Only the presence of the key counts: a value of "false" still turns the flag on.
                if (paramObj.getString("showMyAction") != null) {
                    mShowMyAction = true;
                }
            }
        }
        // A recreated view must load its data again, so the one-time refresh guard is reset before
        // onResume runs.
        mHadFresh = false;
        initView(view);
        // Shows the spinner at once; the refresh itself starts half a second after the first
        // resume.
        if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
            shf_tab_fragment_rc_fresh.setRefreshing(true);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs the first refresh only once per created view, on its first resume. Later
            // resumes leave the list as it is.
            if (!mHadFresh) {
                if ("shf".equalsIgnoreCase(mType)) {
                    // Posted with a 500 ms delay on the main looper; the runnable first shows the
                    // spinner, then decides whether a reload is forced and starts the refresh.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
                                shf_tab_fragment_rc_fresh.setRefreshing(true);
                            }
                            // Reads at most one page of stored ids; if the shown list has a
                            // different size, for example 0 shown against 10 stored, the first
                            // page is forced to reload even if the server reports nothing new.
                            List<Integer> mIds = new DBManager_list(getActivity()).query_ids(AppUtils.SHF_BASE_CLASS_SHF, null, mPagerSize, null);
                            if (mShfPojos.size() != mIds.size()) {
                                mNeedFresh = true;
                            }
                            // Refresh always restarts at the first page, so setData will replace
                            // the list rather than append to it.
                            mCurrentPage = 1;
                            freshData();
                        }
                    }, 500);
                    // Set right away, not inside the runnable, so a second resume within the 500
                    // ms delay does not schedule another refresh.
                    mHadFresh = true;
                }
                // Same delayed first refresh for "tj", comparing its own shown list against the
                // first page of stored ids of the same class as "shf".
                if ("tj".equalsIgnoreCase(mType)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
                                shf_tab_fragment_rc_fresh.setRefreshing(true);
                            }
                            List<Integer> mIds = new DBManager_list(getActivity()).query_ids(AppUtils.SHF_BASE_CLASS_SHF, null, mPagerSize, null);
                            if (mTjShfPojos.size() != mIds.size()) {
                                mNeedFresh = true;
                            }
                            mCurrentPage = 1;
                            freshData();
                        }
                    }, 500);
                    mHadFresh = true;
                }
                // Same delayed first refresh for "jiong", compared against the first page of its
                // own stored id class.
                if ("jiong".equalsIgnoreCase(mType)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
                                shf_tab_fragment_rc_fresh.setRefreshing(true);
                            }
                            List<Integer> mIds = new DBManager_list(getActivity()).query_ids(AppUtils.JIONG_BASE_CLASS_JIONG, null, mPagerSize, null);
                            if (mJiongPojos.size() != mIds.size()) {
                                mNeedFresh = true;
                            }
                            mCurrentPage = 1;
                            freshData();
                        }
                    }, 500);
                    mHadFresh = true;
                }
                // Same delayed first refresh for "gx", with its own stored id class and shown
                // list.
                if ("gx".equalsIgnoreCase(mType)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
                                shf_tab_fragment_rc_fresh.setRefreshing(true);
                            }
                            List<Integer> mIds = new DBManager_list(getActivity()).query_ids(AppUtils.JIONG_BASE_CLASS_GX, null, mPagerSize, null);
                            if (mGxPojos.size() != mIds.size()) {
                                mNeedFresh = true;
                            }
                            mCurrentPage = 1;
                            freshData();
                        }
                    }, 500);
                    mHadFresh = true;
                }
                // The "gz" feed has no local id table to compare with, so its first refresh always
                // forces the page to be applied.
                if ("gz".equalsIgnoreCase(mType)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
                                shf_tab_fragment_rc_fresh.setRefreshing(true);
                            }
                            // With the flag set, an empty "gz" reply still goes through setData so
                            // the spinner stops and the empty footer is shown.
                            mNeedFresh = true;
                            mCurrentPage = 1;
                            freshData();
                        }
                    }, 500);
                    mHadFresh = true;
                }

                // Same delayed first refresh for "cdm", compared against its own stored id class.
                if ("cdm".equalsIgnoreCase(mType)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
                                shf_tab_fragment_rc_fresh.setRefreshing(true);
                            }
                            List<Integer> mIds = new DBManager_list(getActivity()).query_ids(AppUtils.DZH_BASE_CLASS_DM, null, mPagerSize, null);
                            if (mCdmPojos.size() != mIds.size()) {
                                mNeedFresh = true;
                            }
                            mCurrentPage = 1;
                            freshData();
                        }
                    }, 500);
                    mHadFresh = true;
                }
                // Same delayed first refresh for "rkl".
                if ("rkl".equalsIgnoreCase(mType)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
                                shf_tab_fragment_rc_fresh.setRefreshing(true);
                            }
                            List<Integer> mIds = new DBManager_list(getActivity()).query_ids(AppUtils.DZH_BASE_CLASS_RKL, null, mPagerSize, null);
                            if (mRklPojos.size() != mIds.size()) {
                                mNeedFresh = true;
                            }
                            mCurrentPage = 1;
                            freshData();
                        }
                    }, 500);
                    mHadFresh = true;
                }
                // Same delayed first refresh for "jzw".
                if ("jzw".equalsIgnoreCase(mType)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
                                shf_tab_fragment_rc_fresh.setRefreshing(true);
                            }
                            List<Integer> mIds = new DBManager_list(getActivity()).query_ids(AppUtils.DZH_BASE_CLASS_JZW, null, mPagerSize, null);
                            if (mJzwPojos.size() != mIds.size()) {
                                mNeedFresh = true;
                            }
                            mCurrentPage = 1;
                            freshData();
                        }
                    }, 500);
                    mHadFresh = true;
                }
            }
        } catch (Exception e) {
            // Any exception while scheduling is printed and ignored, so the resume itself goes on.
            e.printStackTrace();
        }
    }

    /**
     * Looks up the two views, then builds the list, adapter and layout for the single matching
     * type; the swipe, load-more and colour setup after the branches applies to all types.
     */
    private void initView(View view) {
        shf_tab_fragment_rc_fresh = view.findViewById(R.id.shf_tab_fragment_rc_fresh);
        shf_tab_fragment_rc = view.findViewById(R.id.shf_tab_fragment_rc);
        if ("shf".equalsIgnoreCase(mType)) {
            // A fresh list is made here and passed to the adapter, and setData only ever changes
            // this same instance, so the field must not be replaced after this point.
            mShfPojos = new ArrayList<ShfPojo>();
            // Adapter items open comments and shares through mBottomSheetOpenListener, which
            // creates the handles lazily on first use.
            mShfListAdapter = new ShfListAdapter(getActivity(), mShfPojos, mBottomSheetOpenListener, mCurrentFragment, mShowMyAction);
            shf_tab_fragment_rc.setAdapter(mShfListAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            shf_tab_fragment_rc.setLayoutManager(linearLayoutManager);

        } else if ("tj".equalsIgnoreCase(mType)) {
            mTjShfPojos = new ArrayList<ShfPojo>();
            mTjShfListAdapter = new ShfListAdapter(getActivity(), mTjShfPojos, mBottomSheetOpenListener, mCurrentFragment, mShowMyAction);
            shf_tab_fragment_rc.setAdapter(mTjShfListAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            shf_tab_fragment_rc.setLayoutManager(linearLayoutManager);
        } else if ("jiong".equalsIgnoreCase(mType)) {
            mJiongPojos = new ArrayList<JiongPojo>();
            mJiongListAdapter = new JiongListAdapter(getActivity(), mJiongPojos, mBottomSheetOpenListener, mCurrentFragment, mShowMyAction);
            shf_tab_fragment_rc.setAdapter(mJiongListAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            shf_tab_fragment_rc.setLayoutManager(linearLayoutManager);
        } else if ("gx".equalsIgnoreCase(mType)) {
            mGxPojos = new ArrayList<JiongPojo>();
            mGxListAdapter = new JiongListAdapter(getActivity(), mGxPojos, mBottomSheetOpenListener, mCurrentFragment, mShowMyAction);
            shf_tab_fragment_rc.setAdapter(mGxListAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            shf_tab_fragment_rc.setLayoutManager(linearLayoutManager);
        } else if ("gz".equalsIgnoreCase(mType)) {
            mTzPojos = new ArrayList<TzPojo>();
            // The "gz" adapter receives no bottom-sheet listener and uses the fixed "ht" argument
            // instead of the showMyAction flag.
            mTzListAdapter = new TzListAdapter(getActivity(), mTzPojos, mCurrentFragment, "ht");
            shf_tab_fragment_rc.setAdapter(mTzListAdapter);
            // Two-column vertical staggered grid, unlike the single-column lists used by the other
            // types.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            shf_tab_fragment_rc.setLayoutManager(staggeredGridLayoutManager);
            // One spacing value from resources is used for left, right and bottom padding and for
            // the gap between grid items; top padding is 0.
            int space = (int) getActivity().getBaseContext().getResources().getDimension(R.dimen.item_tz_top_bottom_margin);
            shf_tab_fragment_rc.setPadding(space, 0, space, space);
            shf_tab_fragment_rc.addItemDecoration(new SpacesItemDecoration(space));
        } else if ("cdm".equalsIgnoreCase(mType)) {
            mCdmPojos = new ArrayList<DzhPojo>();
            // The snap helper makes the vertical list stop on one item per fling, so these three
            // types page through one item at a time.
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(shf_tab_fragment_rc);
            // These pager adapters each get their own new comment and share handles instead of the
            // lazily shared ones used by the list adapters.
            mCdmPagerAdapter = new DzhPagerAdapter(getActivity(), mCdmPojos, new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment), new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment), mCurrentFragment);
            shf_tab_fragment_rc.setAdapter(mCdmPagerAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            shf_tab_fragment_rc.setLayoutManager(linearLayoutManager);
        } else if ("rkl".equalsIgnoreCase(mType)) {
            mRklPojos = new ArrayList<DzhPojo>();
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(shf_tab_fragment_rc);
            mRklPagerAdapter = new DzhPagerAdapter(getActivity(), mRklPojos, new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment), new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment), mCurrentFragment);
            shf_tab_fragment_rc.setAdapter(mRklPagerAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            shf_tab_fragment_rc.setLayoutManager(linearLayoutManager);
        } else if ("jzw".equalsIgnoreCase(mType)) {
            mJzwPojos = new ArrayList<DzhPojo>();
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(shf_tab_fragment_rc);
            mJzwPagerAdapter = new DzhPagerAdapter(getActivity(), mJzwPojos, new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment), new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment), mCurrentFragment);
            shf_tab_fragment_rc.setAdapter(mJzwPagerAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            shf_tab_fragment_rc.setLayoutManager(linearLayoutManager);
        }
        shf_tab_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        // Turns on the library's built-in load-more footer, whose state setData updates through
        // loadMoreFinish.
        shf_tab_fragment_rc.useDefaultLoadMore();
        // A pull shows the spinner if needed, forces a reload when the user has paged past page 1,
        // resets to page 1 and starts the auto-fresh request.
        shf_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
                    shf_tab_fragment_rc_fresh.setRefreshing(true);
                }
                // Example: after scrolling to page 3, thirty items are shown; with the flag set,
                // even an empty auto-fresh reply reloads page 1, and setData then cuts the list
                // back to ten items.
                if (mCurrentPage > 1) {
                    mNeedFresh = true;
                }
                mCurrentPage = 1;
                freshData();
            }

        });
        // Each load-more request advances the page and asks for the next slice of stored ids.
        shf_tab_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                mCurrentPage++;
                // Zero-based offset of the new page: with 10 items per page, page 3 starts at 20.
                int start = mPagerSize * (mCurrentPage - 1);
                onPageLoad(mPagerSize, start);
            }
        });
    }

    /**
     * Used by the list adapters to open comment and share views in the bottom sheet; each handle
     * is created on the first request and reused for later ones.
     */
    private BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {

        @Override
        public void openComment(Integer id, String type) {
            if (mMyCommentHandle == null) {
                MainBaseActivity context = (MainBaseActivity) getActivity();
                mMyCommentHandle = new MyCommentHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
            }
            // Reuses the single handle, so later comment requests go to the view built the first
            // time.
            mMyCommentHandle.initCommentView(id, type);
        }

        @Override
        public void openShare(ObjBasePojo itemBasePojo) {
            if (mMyShareHandle == null) {
                MainBaseActivity context = (MainBaseActivity) getActivity();
                mMyShareHandle = new MyShareHandle(mBottomSheetLayout, getActivity(), mCurrentFragment);
            }
            // Passes the tapped item to the share handle created the first time a share was
            // requested.
            mMyShareHandle.initShareView(itemBasePojo);
        }

    };

    /**
     * Refresh started from outside, for example by a host screen; it stores the callback for
     * afterFresh and then follows the same steps as a pull gesture.
     */
    public void fresh(HomeFreshListener listener) {
        mHomeFreshListener = listener;
        if (shf_tab_fragment_rc_fresh != null && !shf_tab_fragment_rc_fresh.isRefreshing()) {
            shf_tab_fragment_rc_fresh.setRefreshing(true);
        }
        // A reload is forced only when more than the first page is shown; otherwise an auto-fresh
        // reply with no new items just stops the spinner.
        if (mCurrentPage > 1) {
            mNeedFresh = true;
        }
        mCurrentPage = 1;
        freshData();
    }

    /**
     * Starts a refresh for the current type. Each type except "gz" sends every id it has stored,
     * as one comma-separated string, to its auto-fresh endpoint; the handler then records any
     * returned items and loads the first page.
     */
    private void freshData() {
        if ("shf".equalsIgnoreCase(mType)) {
            String ids = "";
            // Null limit and offset are passed here, as opposed to onPageLoad, so all stored ids
            // of the class are sent, not just one page.
            List<Integer> mShfIds = new DBManager_list(getActivity()).query_ids(AppUtils.SHF_BASE_CLASS_SHF, null, null, null);
            for (Integer id : mShfIds) {
                // Builds the list with a trailing comma that is cut off below; for example ids 3,
                // 8 and 12 give "3,8,12", and no stored ids give an empty string.
                ids += id + ",";
            }
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ids", ids);
            params.put("baseclass", AppUtils.SHF_BASE_CLASS_SHF);
            // "shf" and "tj" post to the same endpoint with the same id class and differ only by
            // this value, "1" here and "2" for "tj".
            params.put("type", "1");
            // The reply comes to mHandler: under the first code the handler parses it as new
            // items, and under the second it clears the pending page and calls setData.
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/shf/shf_auto_fresh.php", params, 0x0501, 0x0500, mHandler);
        } else if ("tj".equalsIgnoreCase(mType)) {
            String ids = "";
            List<Integer> mShfIds = new DBManager_list(getActivity()).query_ids(AppUtils.SHF_BASE_CLASS_SHF, null, null, null);
            for (Integer id : mShfIds) {
                ids += id + ",";
            }
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ids", ids);
            params.put("baseclass", AppUtils.SHF_BASE_CLASS_SHF);
            params.put("type", "2");
            // "tj" replies use their own pair of codes, but the handler treats the parsed-reply
            // code exactly like the "shf" one.
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/shf/shf_auto_fresh.php", params, 0x0503, 0x0502, mHandler);
        } else if ("jiong".equalsIgnoreCase(mType)) {
            String ids = "";
            List<Integer> mShfIds = new DBManager_list(getActivity()).query_ids(AppUtils.JIONG_BASE_CLASS_JIONG, null, null, null);
            for (Integer id : mShfIds) {
                ids += id + ",";
            }
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ids", ids);
            params.put("baseclass", AppUtils.JIONG_BASE_CLASS_JIONG);
            // The jiong and gx requests send no "type" field; only the id class and the codes
            // differ between them.
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_auto_fresh.php", params, 0x0505, 0x0504, mHandler);
        } else if ("gx".equalsIgnoreCase(mType)) {
            String ids = "";
            List<Integer> mShfIds = new DBManager_list(getActivity()).query_ids(AppUtils.JIONG_BASE_CLASS_GX, null, null, null);
            for (Integer id : mShfIds) {
                ids += id + ",";
            }
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ids", ids);
            params.put("baseclass", AppUtils.JIONG_BASE_CLASS_GX);
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_auto_fresh.php", params, 0x0507, 0x0506, mHandler);
        } else if ("gz".equalsIgnoreCase(mType)) {
            // "gz" fetches its page directly from the server by user id, page number and size; its
            // reply is applied as the page itself, with no local id table.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userid", DataUtils.getUid(getActivity()));
            // Always page 1 here, because every caller of freshData resets mCurrentPage first.
            params.put("page", "" + mCurrentPage);
            params.put("size", "" + mPagerSize);
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_gz_tz.php", params, 0x0509, 0x0508, mHandler);
        } else if ("cdm".equalsIgnoreCase(mType)) {
            String ids = "";
            List<Integer> mDzhIds = new DBManager_list(getActivity()).query_ids(AppUtils.DZH_BASE_CLASS_DM, null, null, null);
            for (Integer id : mDzhIds) {
                ids += id + ",";
            }
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ids", ids);
            params.put("baseclass", AppUtils.DZH_BASE_CLASS_DM);
            // The three paged types post to one endpoint, each with its own id class and code
            // pair; the handler parses all three success codes with the same case.
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_auto_fresh.php", params, 0x0519, 0x0518, mHandler);
        } else if ("rkl".equalsIgnoreCase(mType)) {
            String ids = "";
            List<Integer> mDzhIds = new DBManager_list(getActivity()).query_ids(AppUtils.DZH_BASE_CLASS_RKL, null, null, null);
            for (Integer id : mDzhIds) {
                ids += id + ",";
            }
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ids", ids);
            params.put("baseclass", AppUtils.DZH_BASE_CLASS_RKL);
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_auto_fresh.php", params, 0x0523, 0x0522, mHandler);
        } else if ("jzw".equalsIgnoreCase(mType)) {
            String ids = "";
            List<Integer> mDzhIds = new DBManager_list(getActivity()).query_ids(AppUtils.DZH_BASE_CLASS_JZW, null, null, null);
            for (Integer id : mDzhIds) {
                ids += id + ",";
            }
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ids", ids);
            params.put("baseclass", AppUtils.DZH_BASE_CLASS_JZW);
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_auto_fresh.php", params, 0x0527, 0x0526, mHandler);
        }
    }

    /**
     * Loads one page for the current type: reads that page of ids from the local list database,
     * asks the server only for ids not found in the cache, and leaves it to the handler to put
     * cached and fetched items back together in stored order. A null start comes from the refresh
     * path; load-more passes a computed offset.
     */
    private void onPageLoad(Integer size, Integer start) {
        if ("shf".equalsIgnoreCase(mType)) {
            // The pending list is renewed before any reply can arrive, because the handler appends
            // to it instead of replacing it.
            mShfPojoTmps = new ArrayList<ShfPojo>();
            // Saved in a field so the handler can keep this order and setData can compare the page
            // size with mPagerSize.
            shfIds = new DBManager_list(getActivity()).query_ids(AppUtils.SHF_BASE_CLASS_SHF, null, size, start);
            String idStr = "";
            for (Integer id : shfIds) {
                // "shf" and "tj" items are looked up in the shared in-memory cache by string id;
                // only misses go into the request.
                ShfPojo cachObj = GlobalCachManage.getShfCacheInstace().get(id + "");
                if (cachObj == null) {
                    idStr += id + ",";
                }
            }
            if (idStr.endsWith(",")) {
                idStr = idStr.substring(0, idStr.length() - 1);
            }
            // If any id missed the cache, only those ids are posted together with the user id.
            if (!"".equals(idStr)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ids", idStr);
                params.put("userid", DataUtils.getUid(getActivity()));
                new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/shf/shf_get_fresh.php", params, 0x0511, 0x0510, mHandler);
            } else {
                // When every id is cached, a message with an empty string is sent under the
                // success code after 50 ms, so the page is still built and shown by the same
                // handler path.
                Message message = Message.obtain();
                message.obj = "";
                message.what = 0x0511;
                mHandler.sendMessageDelayed(message, 50);
            }
        }
        if ("tj".equalsIgnoreCase(mType)) {
            mTjShfPojoTmps = new ArrayList<ShfPojo>();
            tjShfIds = new DBManager_list(getActivity()).query_ids(AppUtils.SHF_BASE_CLASS_SHF, null, size, start);
            String idStr = "";
            for (Integer id : tjShfIds) {
                ShfPojo cachObj = GlobalCachManage.getShfCacheInstace().get(id + "");
                if (cachObj == null) {
                    idStr += id + ",";
                }
            }

            if (idStr.endsWith(",")) {
                idStr = idStr.substring(0, idStr.length() - 1);
            }
            if (!"".equals(idStr)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ids", idStr);
                params.put("userid", DataUtils.getUid(getActivity()));
                new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/shf/shf_get_fresh.php", params, 0x0513, 0x0512, mHandler);
            } else {
                Message message = Message.obtain();
                message.obj = "";
                message.what = 0x0513;
                mHandler.sendMessageDelayed(message, 50);
            }
        }
        if ("jiong".equalsIgnoreCase(mType)) {
            mJiongPojoTmps = new ArrayList<JiongPojo>();
            jiongIds = new DBManager_list(getActivity()).query_ids(AppUtils.JIONG_BASE_CLASS_JIONG, null, size, start);
            String idStr = "";
            for (Integer id : jiongIds) {
                // "jiong" and "gx" items are cached in a local database table through
                // DBManager_list_cach rather than in the in-memory cache used by the other types.
                JiongPojo cachObj = new DBManager_list_cach(getActivity()).queryData(id);
                if (cachObj == null) {
                    idStr += id + ",";
                }
            }
            if (idStr.endsWith(",")) {
                idStr = idStr.substring(0, idStr.length() - 1);
            }
            if (!"".equals(idStr)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ids", idStr);
                params.put("userid", DataUtils.getUid(getActivity()));
                new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh.php", params, 0x0515, 0x0514, mHandler);
            } else {
                Message message = Message.obtain();
                message.obj = "";
                message.what = 0x0515;
                mHandler.sendMessageDelayed(message, 50);
            }
        }
        if ("gx".equalsIgnoreCase(mType)) {
            mGxPojoTmps = new ArrayList<JiongPojo>();
            gxIds = new DBManager_list(getActivity()).query_ids(AppUtils.JIONG_BASE_CLASS_GX, null, size, start);
            String idStr = "";
            for (Integer id : gxIds) {
                JiongPojo cachObj = new DBManager_list_cach(getActivity()).queryData(id);
                if (cachObj == null) {
                    idStr += id + ",";
                }
            }
            if (idStr.endsWith(",")) {
                idStr = idStr.substring(0, idStr.length() - 1);
            }
            if (!"".equals(idStr)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ids", idStr);
                params.put("userid", DataUtils.getUid(getActivity()));
                new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh.php", params, 0x0517, 0x0516, mHandler);
            } else {
                Message message = Message.obtain();
                message.obj = "";
                message.what = 0x0517;
                mHandler.sendMessageDelayed(message, 50);
            }
        }
        // "gz" has no local id list, so it just requests the next server page; the reply is
        // handled like the first page, and because mCurrentPage is above 1 setData appends it.
        if ("gz".equalsIgnoreCase(mType)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userid", DataUtils.getUid(getActivity()));
            params.put("page", "" + mCurrentPage);
            params.put("size", "" + mPagerSize);
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_gz_tz.php", params, 0x0509, 0x0508, mHandler);
        }
        if ("cdm".equalsIgnoreCase(mType)) {
            mCdmPojoTmps = new ArrayList<DzhPojo>();
            cdmIds = new DBManager_list(getActivity()).query_ids(AppUtils.DZH_BASE_CLASS_DM, null, size, start);
            String idStr = "";
            for (Integer id : cdmIds) {
                // The three paged types share one in-memory cache keyed by string id.
                DzhPojo cachObj = GlobalCachManage.getDzhCacheInstace().get(id + "");
                if (cachObj == null) {
                    idStr += id + ",";
                }
            }
            if (idStr.endsWith(",")) {
                idStr = idStr.substring(0, idStr.length() - 1);
            }
            if (!"".equals(idStr)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ids", idStr);
                params.put("userid", DataUtils.getUid(getActivity()));
                new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", params, 0x0521, 0x0520, mHandler);
            } else {
                Message message = Message.obtain();
                message.obj = "";
                message.what = 0x0521;
                mHandler.sendMessageDelayed(message, 50);
            }
        }
        if ("rkl".equalsIgnoreCase(mType)) {
            mRklPojoTmps = new ArrayList<DzhPojo>();
            rklIds = new DBManager_list(getActivity()).query_ids(AppUtils.DZH_BASE_CLASS_RKL, null, size, start);
            String idStr = "";
            for (Integer id : rklIds) {
                DzhPojo cachObj = GlobalCachManage.getDzhCacheInstace().get(id + "");
                if (cachObj == null) {
                    idStr += id + ",";
                }
            }
            if (idStr.endsWith(",")) {
                idStr = idStr.substring(0, idStr.length() - 1);
            }
            if (!"".equals(idStr)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ids", idStr);
                params.put("userid", DataUtils.getUid(getActivity()));
                new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", params, 0x0525, 0x0524, mHandler);
            } else {
                Message message = Message.obtain();
                message.obj = "";
                message.what = 0x0525;
                mHandler.sendMessageDelayed(message, 50);
            }

        }
        if ("jzw".equalsIgnoreCase(mType)) {
            mJzwPojoTmps = new ArrayList<DzhPojo>();
            jzwIds = new DBManager_list(getActivity()).query_ids(AppUtils.DZH_BASE_CLASS_JZW, null, size, start);
            String idStr = "";
            for (Integer id : jzwIds) {
                DzhPojo cachObj = GlobalCachManage.getDzhCacheInstace().get(id + "");
                if (cachObj == null) {
                    idStr += id + ",";
                }
            }
            if (idStr.endsWith(",")) {
                idStr = idStr.substring(0, idStr.length() - 1);
            }
            if (!"".equals(idStr)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ids", idStr);
                params.put("userid", DataUtils.getUid(getActivity()));
                new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", params, 0x0529, 0x0528, mHandler);
            } else {
                Message message = Message.obtain();
                message.obj = "";
                message.what = 0x0529;
                mHandler.sendMessageDelayed(message, 50);
            }

        }
    }

    /**
     * Bound to the main looper, so replies change lists and views on the UI thread. Cases fall
     * into three kinds: codes that clear a pending list and call setData, auto-fresh replies that
     * store new ids and maybe reload, and page replies that merge cached and fetched items.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            try {
                switch (msg.what) {
                    // Both the refresh code and the page code of "shf" end here, so either one
                    // clears the pending page and still stops the spinner through setData.
                    case 0x0500:
                    case 0x0510:
                        mShfPojoTmps = new ArrayList<ShfPojo>();
                        setData();
                        break;
                    case 0x0501:
                    case 0x0503:
                        // Shared by the "shf" and "tj" refresh replies; every parsed item is added
                        // to the local list table under its id and classes.
                        List<ShfPojo> mPojoTmps = ShfParse.parseShf((String) msg.obj);
                        for (ShfPojo item : mPojoTmps) {
                            new DBManager_list(getActivity()).add(item.getId(), item.getBaseClass(), item.getSubClass());
                        }
                        int size = mPojoTmps.size();
                        // A short centered toast with the count is shown for every auto-fresh
                        // reply, including a count of 0.
                        Toast toast = Toast.makeText(getActivity(), "为您更新了" + size + "条新内容", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // New items mean the first page has changed, so it is reloaded; otherwise
                        // it is reloaded only when mNeedFresh asks for it, and the flag is cleared
                        // so the next refresh does not reload again.
                        if (size > 0) {
                            onPageLoad(mPagerSize, null);
                        } else {
                            if (mNeedFresh) {
                                mNeedFresh = false;
                                onPageLoad(mPagerSize, null);
                            } else {
                                // When nothing is reloaded the spinner is stopped here, because
                                // setData will not run for this refresh.
                                if (shf_tab_fragment_rc_fresh != null && shf_tab_fragment_rc_fresh.isRefreshing()) {
                                    shf_tab_fragment_rc_fresh.setRefreshing(false);
                                    if (mHomeFreshListener != null) {
                                        mHomeFreshListener.afterFresh();
                                    }
                                }
                            }
                        }
                        break;
                    case 0x0502:
                    case 0x0512:
                        mTjShfPojoTmps = new ArrayList<ShfPojo>();
                        setData();
                        break;
                    // Builds the "shf" page in the order of shfIds, taking each item from the
                    // cache or from the reply.
                    case 0x0511:
                        List<ShfPojo> shfPages = ShfParse.parseShf((String) msg.obj);
                        // Example: page ids 5, 6, 7 with 6 cached, 5 in the reply and 7 missing
                        // give a page of 5 then 6, and id 7 is removed from the local list table.
                        for (Integer shfId : shfIds) {
                            String id = shfId + "";
                            ShfPojo cachObj = GlobalCachManage.getShfCacheInstace().get(id);
                            if (cachObj != null) {
                                mShfPojoTmps.add(cachObj);
                            } else {
                                boolean had = false;
                                for (ShfPojo shfPojo : shfPages) {
                                    // Ids are compared as strings, because the cache is keyed by
                                    // the decimal text of each id.
                                    if (("" + shfPojo.getId()).equals(id)) {
                                        mShfPojoTmps.add(shfPojo);
                                        had = true;
                                        break;
                                    }
                                }
                                // An id missing from both the cache and the reply is deleted from
                                // the local list table, so later pages no longer ask for it.
                                if (!had) {
                                    new DBManager_list(getActivity()).exesql("delete from mi_list where id=" + id);
                                }
                            }
                        }
                        // Fetched items are cached after the merge, so the next load of these ids
                        // can skip the request.
                        for (ShfPojo shfPojo : shfPages) {
                            String id = shfPojo.getId() + "";
                            GlobalCachManage.getShfCacheInstace().put(id, shfPojo);
                        }
                        setData();
                        break;
                    case 0x0513:
                        // This local holds the parsed reply and hides the mShfPojos field in this
                        // case; the shown "tj" list is only changed later, in setData.
                        List<ShfPojo> mShfPojos = ShfParse.parseShf((String) msg.obj);
                        for (Integer tjShfIdId : tjShfIds) {
                            String id = tjShfIdId + "";
                            ShfPojo cachObj = GlobalCachManage.getShfCacheInstace().get(id);
                            if (cachObj != null) {
                                mTjShfPojoTmps.add(cachObj);
                            } else {
                                boolean had = false;
                                for (ShfPojo mShfPojo : mShfPojos) {
                                    if (("" + mShfPojo.getId()).equals(id)) {
                                        mTjShfPojoTmps.add(mShfPojo);
                                        had = true;
                                        break;
                                    }
                                }
                                if (!had) {
                                    new DBManager_list(getActivity()).exesql("delete from mi_list where id=" + id);
                                }
                            }
                        }
                        for (ShfPojo shfPojo : mShfPojos) {
                            String id = shfPojo.getId() + "";
                            GlobalCachManage.getShfCacheInstace().put(id, shfPojo);
                        }
                        setData();
                        break;
                    case 0x0504:
                    case 0x0514:
                        mJiongPojoTmps = new ArrayList<JiongPojo>();
                        setData();
                        break;
                    case 0x0505:
                    case 0x0507:
                        // Shared by the "jiong" and "gx" refresh replies; the local hides the
                        // mJiongPojos field and holds only the parsed reply.
                        List<JiongPojo> mJiongPojos = JiongParse.parsePL((String) msg.obj);
                        for (JiongPojo item : mJiongPojos) {
                            new DBManager_list(getActivity()).add(item.getId(), item.getBaseClass(), item.getSubClass());
                        }
                        int jiongSize = mJiongPojos.size();
                        Toast jiongToast = Toast.makeText(getActivity(), "为您更新了" + jiongSize + "条新内容", Toast.LENGTH_SHORT);
                        jiongToast.setGravity(Gravity.CENTER, 0, 0);
                        jiongToast.show();
                        if (jiongSize > 0) {
                            onPageLoad(mPagerSize, null);
                        } else {
                            if (mNeedFresh) {
                                mNeedFresh = false;
                                onPageLoad(mPagerSize, null);
                            } else {
                                if (shf_tab_fragment_rc_fresh != null && shf_tab_fragment_rc_fresh.isRefreshing()) {
                                    shf_tab_fragment_rc_fresh.setRefreshing(false);
                                    if (mHomeFreshListener != null) {
                                        mHomeFreshListener.afterFresh();
                                    }
                                }
                            }
                        }
                        break;
                    case 0x0506:
                    case 0x0516:
                        mGxPojoTmps = new ArrayList<JiongPojo>();
                        setData();
                        break;
                    case 0x0515:
                        List<JiongPojo> jiongPages = JiongParse.parsePL((String) msg.obj);
                        for (Integer jiongId : jiongIds) {
                            String id = jiongId + "";
                            // "jiong" cache hits come from the local database table, queried once
                            // per id in page order.
                            JiongPojo cachObj = new DBManager_list_cach(getActivity()).queryData(jiongId);
                            if (cachObj != null) {
                                mJiongPojoTmps.add(cachObj);
                            } else {
                                boolean had = false;
                                for (JiongPojo jiongPojo : jiongPages) {
                                    if (("" + jiongPojo.getId()).equals(id)) {
                                        mJiongPojoTmps.add(jiongPojo);
                                        had = true;
                                        break;
                                    }
                                }
                                if (!had) {
                                    new DBManager_list(getActivity()).exesql("delete from mi_list where id=" + id);
                                }
                            }
                        }
                        // Each fetched item is written to the local database cache so that later
                        // page loads find it.
                        for (JiongPojo jiongPojo : jiongPages) {
                            new DBManager_list_cach(getActivity()).add(jiongPojo);
                        }
                        setData();
                        break;
                    case 0x0517:
                        List<JiongPojo> mGXPojos = JiongParse.parsePL((String) msg.obj);
                        for (Integer gxId : gxIds) {
                            String id = gxId + "";
                            JiongPojo cachObj = new DBManager_list_cach(getActivity()).queryData(gxId);
                            if (cachObj != null) {
                                mGxPojoTmps.add(cachObj);
                            } else {
                                boolean had = false;
                                for (JiongPojo jiongPojo : mGXPojos) {
                                    if (("" + jiongPojo.getId()).equals(id)) {
                                        mGxPojoTmps.add(jiongPojo);
                                        had = true;
                                        break;
                                    }
                                }
                                if (!had) {
                                    new DBManager_list(getActivity()).exesql("delete from mi_list where id=" + id);
                                }
                            }
                        }
                        for (JiongPojo jiongPojo : mGXPojos) {
                            new DBManager_list_cach(getActivity()).add(jiongPojo);
                        }
                        setData();
                        break;
                    case 0x0508:
                        mTzPojoTmps = new ArrayList<TzPojo>();
                        setData();
                        break;
                    // A "gz" reply is the page itself: a non-empty one is applied, and an empty
                    // one is applied only when mNeedFresh is set.
                    case 0x0509:
                        String result = (String) msg.obj;
                        mTzPojoTmps = HtParse.parseTz(result);
                        if (mTzPojoTmps.size() > 0) {
                            setData();
                        } else {
                            // Applying an empty page with the flag set makes setData stop the
                            // spinner and show the empty footer when nothing is displayed.
                            if (mNeedFresh) {
                                mNeedFresh = false;
                                setData();
                            } else {
                                if (shf_tab_fragment_rc_fresh != null && shf_tab_fragment_rc_fresh.isRefreshing()) {
                                    shf_tab_fragment_rc_fresh.setRefreshing(false);
                                    if (mHomeFreshListener != null) {
                                        mHomeFreshListener.afterFresh();
                                    }
                                }
                            }
                        }
                        break;
                    case 0x0518:
                    case 0x0520:
                        mCdmPojoTmps = new ArrayList<DzhPojo>();
                        setData();
                        break;
                    case 0x0519:
                    case 0x0523:
                    case 0x0527:
                        // Shared by the three paged types: the new ids are stored and the first
                        // page is reloaded, as for the other refresh replies.
                        List<DzhPojo> dzhPojos = DzhParse.parsePL((String) msg.obj);
                        for (DzhPojo item : dzhPojos) {
                            new DBManager_list(getActivity()).add(item.getId(), item.getBaseClass(), item.getSubClass());
                        }
                        int dzhSize = dzhPojos.size();
                        Toast dzhToast = Toast.makeText(getActivity(), "为您更新了" + dzhSize + "条新内容", Toast.LENGTH_SHORT);
                        dzhToast.setGravity(Gravity.CENTER, 0, 0);
                        dzhToast.show();
                        if (dzhSize > 0) {
                            onPageLoad(mPagerSize, null);
                        } else {
                            if (mNeedFresh) {
                                mNeedFresh = false;
                                onPageLoad(mPagerSize, null);
                            } else {
                                if (shf_tab_fragment_rc_fresh != null && shf_tab_fragment_rc_fresh.isRefreshing()) {
                                    shf_tab_fragment_rc_fresh.setRefreshing(false);
                                    if (mHomeFreshListener != null) {
                                        mHomeFreshListener.afterFresh();
                                    }
                                }
                            }
                        }
                        break;
                    // Builds the "cdm" page in the order of cdmIds from the in-memory cache and
                    // the reply, deleting ids found in neither.
                    case 0x0521:
                        List<DzhPojo> cdmPages = DzhParse.parsePL((String) msg.obj);
                        for (Integer id : cdmIds) {
                            String idStr = id + "";
                            DzhPojo cachObj = GlobalCachManage.getDzhCacheInstace().get(idStr);
                            if (cachObj != null) {
                                mCdmPojoTmps.add(cachObj);
                            } else {
                                boolean had = false;
                                for (DzhPojo object : cdmPages) {
                                    if (("" + object.getId()).equals(idStr)) {
                                        mCdmPojoTmps.add(object);
                                        had = true;
                                        break;
                                    }
                                }
                                if (!had) {
                                    new DBManager_list(getActivity()).exesql("delete from mi_list where id=" + idStr);
                                }
                            }
                        }
                        for (DzhPojo dzhPojo : cdmPages) {
                            String id = dzhPojo.getId() + "";
                            GlobalCachManage.getDzhCacheInstace().put(id, dzhPojo);
                        }
                        setData();
                        break;
                    case 0x0522:
                    case 0x0524:
                        mRklPojoTmps = new ArrayList<DzhPojo>();
                        setData();
                        break;
                    case 0x0525:
                        List<DzhPojo> rklPages = DzhParse.parsePL((String) msg.obj);
                        for (Integer id : rklIds) {
                            String idStr = id + "";
                            DzhPojo cachObj = GlobalCachManage.getDzhCacheInstace().get(idStr);
                            if (cachObj != null) {
                                mRklPojoTmps.add(cachObj);
                            } else {
                                boolean had = false;
                                for (DzhPojo object : rklPages) {
                                    if (("" + object.getId()).equals(idStr)) {
                                        mRklPojoTmps.add(object);
                                        had = true;
                                        break;
                                    }
                                }
                                if (!had) {
                                    new DBManager_list(getActivity()).exesql("delete from mi_list where id=" + idStr);
                                }
                            }
                        }
                        for (DzhPojo dzhPojo : rklPages) {
                            String id = dzhPojo.getId() + "";
                            GlobalCachManage.getDzhCacheInstace().put(id, dzhPojo);
                        }
                        setData();
                        break;
                    case 0x0526:
                    case 0x0528:
                        mJzwPojoTmps = new ArrayList<DzhPojo>();
                        setData();
                        break;
                    case 0x0529:
                        List<DzhPojo> jzwPages = DzhParse.parsePL((String) msg.obj);
                        for (Integer id : jzwIds) {
                            String idStr = id + "";
                            DzhPojo cachObj = GlobalCachManage.getDzhCacheInstace().get(idStr);
                            if (cachObj != null) {
                                mJzwPojoTmps.add(cachObj);
                            } else {
                                boolean had = false;
                                for (DzhPojo object : jzwPages) {
                                    if (("" + object.getId()).equals(idStr)) {
                                        mJzwPojoTmps.add(object);
                                        had = true;
                                        break;
                                    }
                                }
                                if (!had) {
                                    new DBManager_list(getActivity()).exesql("delete from mi_list where id=" + idStr);
                                }
                            }
                        }
                        for (DzhPojo dzhPojo : jzwPages) {
                            String id = dzhPojo.getId() + "";
                            GlobalCachManage.getDzhCacheInstace().put(id, dzhPojo);
                        }
                        setData();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Applies the pending page of the current type to its shown list, stops the spinner and sets
     * the load-more footer. It runs after every page reply, even an empty one, so the spinner
     * always stops.
     */
    private void setData() {
        if ("shf".equalsIgnoreCase(mType)) {
            // An empty pending page leaves the shown list as it is, so a failed or empty reload
            // never wipes what the user sees.
            if (mShfPojoTmps != null && mShfPojoTmps.size() > 0) {
                // The first page replaces the list, and any later page is appended to it.
                if (mCurrentPage == 1) {
                    mShfPojos.clear();
                }
                mShfPojos.addAll(mShfPojoTmps);
                mShfListAdapter.notifyDataSetChanged();
                // After a first-page load the list scrolls back to the top so the new items are in
                // view.
                if (mCurrentPage == 1) {
                    shf_tab_fragment_rc.smoothScrollToPosition(0);
                }
            }
            // The spinner is stopped and the host callback fired only if a refresh was still
            // showing, so a load-more reply does not fire afterFresh.
            if (shf_tab_fragment_rc_fresh != null && shf_tab_fragment_rc_fresh.isRefreshing()) {
                shf_tab_fragment_rc_fresh.setRefreshing(false);
                if (mHomeFreshListener != null) {
                    mHomeFreshListener.afterFresh();
                }
            }

            if (shf_tab_fragment_rc_fresh != null) {
                // Footer state, following SwipeRecyclerView's loadMoreFinish(dataEmpty, hasMore):
                // "empty" when nothing is pending or shown, "no more" when the id page is short,
                // otherwise "more".
                if ((mShfPojoTmps == null || mShfPojoTmps.size() == 0) && mShfPojos.size() == 0) {
                    shf_tab_fragment_rc.loadMoreFinish(true, false);
                } else {
                    // The page size is checked on the ids read from the local list, not on the
                    // items that arrived; with 10 per page, 7 ids mean the end, while 10 ids allow
                    // another load even if some were deleted as missing.
                    if (shfIds.size() < mPagerSize) {
                        shf_tab_fragment_rc.loadMoreFinish(false, false);
                    } else {
                        shf_tab_fragment_rc.loadMoreFinish(false, true);
                    }
                }
            }
        }
        // Same steps for "tj", using its own lists, adapter and id count.
        if ("tj".equalsIgnoreCase(mType)) {
            if (mTjShfPojoTmps != null && mTjShfPojoTmps.size() > 0) {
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
                if ((mTjShfPojoTmps == null || mTjShfPojoTmps.size() == 0) && mTjShfPojos.size() == 0) {
                    shf_tab_fragment_rc.loadMoreFinish(true, false);
                } else {
                    if (tjShfIds.size() < mPagerSize) {
                        shf_tab_fragment_rc.loadMoreFinish(false, false);
                    } else {
                        shf_tab_fragment_rc.loadMoreFinish(false, true);
                    }
                }
            }
        }
        // Same steps for "jiong".
        if ("jiong".equalsIgnoreCase(mType)) {
            if (mJiongPojoTmps != null && mJiongPojoTmps.size() > 0) {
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
                if ((mJiongPojoTmps == null || mJiongPojoTmps.size() == 0) && mJiongPojos.size() == 0) {
                    shf_tab_fragment_rc.loadMoreFinish(true, false);
                } else {
                    if (jiongIds.size() < mPagerSize) {
                        shf_tab_fragment_rc.loadMoreFinish(false, false);
                    } else {
                        shf_tab_fragment_rc.loadMoreFinish(false, true);
                    }
                }
            }
        }
        // Same steps for "gx".
        if ("gx".equalsIgnoreCase(mType)) {
            if (mGxPojoTmps != null && mGxPojoTmps.size() > 0) {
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
                if ((mGxPojoTmps == null || mGxPojoTmps.size() == 0) && mGxPojos.size() == 0) {
                    shf_tab_fragment_rc.loadMoreFinish(true, false);
                } else {
                    if (gxIds.size() < mPagerSize) {
                        shf_tab_fragment_rc.loadMoreFinish(false, false);
                    } else {
                        shf_tab_fragment_rc.loadMoreFinish(false, true);
                    }
                }
            }
        }
        // Same steps for "gz", except that the "more" decision below uses the returned item count,
        // since this type has no local id page.
        if ("gz".equalsIgnoreCase(mType)) {
            if (mTzPojoTmps != null && mTzPojoTmps.size() > 0) {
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
                if ((mTzPojoTmps == null || mTzPojoTmps.size() == 0) && mTzPojos.size() == 0) {
                    shf_tab_fragment_rc.loadMoreFinish(true, false);
                } else {
                    // A full reply of 10 items allows another load; any smaller count, for example
                    // 4, ends paging.
                    if (mTzPojoTmps.size() < mPagerSize) {
                        shf_tab_fragment_rc.loadMoreFinish(false, false);
                    } else {
                        shf_tab_fragment_rc.loadMoreFinish(false, true);
                    }
                }
            }
        }
        // Same steps for "cdm", notifying its pager adapter.
        if ("cdm".equalsIgnoreCase(mType)) {
            if (mCdmPojoTmps != null && mCdmPojoTmps.size() > 0) {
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
                if ((mCdmPojoTmps == null || mCdmPojoTmps.size() == 0) && mCdmPojos.size() == 0) {
                    shf_tab_fragment_rc.loadMoreFinish(true, false);
                } else {
                    if (cdmIds.size() < mPagerSize) {
                        shf_tab_fragment_rc.loadMoreFinish(false, false);
                    } else {
                        shf_tab_fragment_rc.loadMoreFinish(false, true);
                    }
                }
            }
        }
        // Same steps for "rkl".
        if ("rkl".equalsIgnoreCase(mType)) {
            if (mRklPojoTmps != null && mRklPojoTmps.size() > 0) {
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
                if ((mRklPojoTmps == null || mRklPojoTmps.size() == 0) && mRklPojos.size() == 0) {
                    shf_tab_fragment_rc.loadMoreFinish(true, false);
                } else {
                    if (rklIds.size() < mPagerSize) {
                        shf_tab_fragment_rc.loadMoreFinish(false, false);
                    } else {
                        shf_tab_fragment_rc.loadMoreFinish(false, true);
                    }
                }
            }
        }
        // Same steps for "jzw".
        if ("jzw".equalsIgnoreCase(mType)) {
            if (mJzwPojoTmps != null && mJzwPojoTmps.size() > 0) {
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
                if ((mJzwPojoTmps == null || mJzwPojoTmps.size() == 0) && mJzwPojos.size() == 0) {
                    shf_tab_fragment_rc.loadMoreFinish(true, false);
                } else {
                    if (jzwIds.size() < mPagerSize) {
                        shf_tab_fragment_rc.loadMoreFinish(false, false);
                    } else {
                        shf_tab_fragment_rc.loadMoreFinish(false, true);
                    }
                }
            }
        }
    }

    /**
     * Takes no action of its own when back is pressed and returns false.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
