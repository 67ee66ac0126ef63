/*
 * Loads a paged list of items from the server into a pull-to-refresh recycler view, and opens
 * comment or share bottom sheets for those items. onCreateView reads the category, subcategory,
 * fragment tag and an action flag from the "param" JSON argument, then initView builds the adapter
 * from them. The first onResume, a pull to refresh and fresh() reset the page to 1, and load-more
 * increments it; each then calls onPageLoad, which posts the request with mHandler as the reply
 * target. mHandler parses the reply into mJiongPojoTmps, and setData merges those rows into the
 * adapter and ends the refresh and load-more states. mCurrentPage and mJiongPojoTmps are shared
 * between the request side and setData, which reads them only after the reply arrives.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.JiongListAdapter;
import com.dralevo.jiongx.listener.BottomSheetOpenListener;
import com.dralevo.jiongx.listener.HomeFreshListener;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.JiongParse;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.pojo.ObjBasePojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.IDSFileUtils;
import com.dralevo.jiongx.widget.CustDefaultLoadMoreView;
import com.dralevo.jiongx.widget.MyCommentHandle;
import com.dralevo.jiongx.widget.MyShareHandle;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class JiongTabBaseFragment extends BackHandleFragment {

    /**
     * Set only by the one-argument constructor; both bottom sheet handles are built on it.
     */
    private BottomSheetLayout mBottomSheetLayout;
    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;
    private SwipeRefreshLayout jiong_tab_fragment_rc_fresh;
    private SwipeRecyclerView jiong_tab_fragment_rc;

    /**
     * Passed to the adapter in initView; setData clears it before a first page and reads its size
     * to pick the load-more state.
     */
    private List<JiongPojo> mJiongPojos = new ArrayList<JiongPojo>();
    private JiongListAdapter mJiongListAdapter;
    private String mBaseClass;
    private HomeFreshListener mHomeFreshListener;
    /**
     * Rows of the latest reply; null marks a failed request, and an empty list marks a page with
     * no rows.
     */
    private List<JiongPojo> mJiongPojoTmps = new ArrayList<>();
    private String mSubClass = "";
    private String mCurrentFragment = "";

    /**
     * Page index starting at 1; page 1 replaces the list, and any higher page is passed on to the
     * adapter as an addition.
     */
    private int mCurrentPage = 1;
    /**
     * Sent as the "size" request parameter on every page.
     */
    private int mPagerSize = 10;
    /**
     * Becomes true when the "showMyAction" key is present at all, whatever its value.
     */
    private boolean mShowMyAction = false;
    /**
     * Lets the delayed first load run only once per created view; initView resets it.
     */
    private boolean mHadFresh = false;

    /**
     * Given to the adapter; each handle is created on first use and reused after that, keeping the
     * fragment tag it was built with.
     */
    public BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {
        @Override
        public void openComment(Integer jiongId, String hisUserId) {

            if (mMyCommentHandle == null) {
                MainBaseActivity activity = (MainBaseActivity) getActivity();
                mMyCommentHandle = new MyCommentHandle(mBottomSheetLayout, getActivity(),
                        mCurrentFragment);
            }
            mMyCommentHandle.initCommentView(jiongId, hisUserId);
        }

        @Override
        public void openShare(ObjBasePojo itemBasePojo) {
            if (mMyShareHandle == null) {
                MainBaseActivity activity = (MainBaseActivity) getActivity();
                mMyShareHandle = new MyShareHandle(mBottomSheetLayout, getActivity(),
                        mCurrentFragment);
            }
            mMyShareHandle.initShareView(itemBasePojo);
        }
    };

    /**
     * Runs on the main looper, so setData may touch views. 1281 is the success code given to
     * AsynsPost and 1280 the failure code. 1282 is treated like failure: setData, with no page,
     * still ends the refresh and load-more states.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1281:
                    // A parse error is treated as an empty page, so the refresh and load-more
                    // states still end.
                    try {
                        String tmpString = (String) msg.obj;
                        mJiongPojoTmps = JiongParse.parsePL(tmpString);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mJiongPojoTmps = new ArrayList<>();
                    }
                    try {
                        setData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // After the page rollback this case falls through into 1282. A failed load-more
                // therefore repeats the same page: page 3 fails, mCurrentPage drops to 2, and the
                // next onLoadMore asks for 3 again.
                case 1280:
                    // Keeps the page at 1 or more when a first-page request fails.
                    if (mCurrentPage > 1) {
                        mCurrentPage--;
                    }
                case 1282:
                    try {
                        // Null tells setData the request failed, which keeps load-more enabled for
                        // a retry.
                        mJiongPojoTmps = null;
                        setData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * The layout given here is needed for the comment and share sheets; the no-argument
     * constructor leaves it null.
     */
    public JiongTabBaseFragment(BottomSheetLayout bottomSheetLayout) {
        mBottomSheetLayout = bottomSheetLayout;
    }

    public JiongTabBaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with no parent, so layout parameters on the XML root are not applied.
        View jiongTabView = inflater.inflate(R.layout.fragment_jiong_tab, null);

        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            // A missing or blank argument leaves the defaults: an empty subclass and fragment tag,
            // and a null base class.
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                mSubClass = jsonObject.getString("subClass");
                mBaseClass = jsonObject.getString("baseClass");
                mCurrentFragment = jsonObject.getString("currentFragment");
                if (jsonObject.getString("showMyAction") != null) {
                    mShowMyAction = true;
                }
            }
        }

        // This must come after the arguments are parsed, because the adapter takes
        // mCurrentFragment and mShowMyAction when it is built.
        initView(jiongTabView);

        return jiongTabView;
    }

    @Override
    public void onResume() {

        super.onResume();

        //首次显示时延迟加载第一页
        try {
            // The first load is delayed by 500 ms and shows the refresh spinner while it runs.
            if (!mHadFresh) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (jiong_tab_fragment_rc_fresh != null &&
                                !jiong_tab_fragment_rc_fresh.isRefreshing()) {

                            jiong_tab_fragment_rc_fresh.setRefreshing(true);
                        }
                        mCurrentPage = 1;
                        onPageLoad();
                    }
                }, 500);

                // The flag is set at once rather than inside the runnable, so a second resume
                // within the delay does not queue a second load.
                mHadFresh = true;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    private void initView(View jiongTabView) {

        jiong_tab_fragment_rc_fresh = (SwipeRefreshLayout) jiongTabView.findViewById(R.id.jiong_tab_fragment_rc_fresh);
        jiong_tab_fragment_rc = (SwipeRecyclerView) jiongTabView.findViewById(R.id.jiong_tab_fragment_rc);

        // A fresh list and a cleared flag mean a recreated view loads its first page again on the
        // next resume.
        mJiongPojos = new ArrayList<>();
        mHadFresh = false;
        mJiongListAdapter = new JiongListAdapter(getActivity(), mJiongPojos,
                mBottomSheetOpenListener, mCurrentFragment, mShowMyAction);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        jiong_tab_fragment_rc.setLayoutManager(layoutManager);
        jiong_tab_fragment_rc.setAdapter(mJiongListAdapter);
        jiong_tab_fragment_rc_fresh.setColorSchemeResources(R.color
                .def_loading_circle_color);


        CustDefaultLoadMoreView defaultLoadMoreView = new CustDefaultLoadMoreView(getContext());
        // The same view serves both as the visible footer and as the load-more status view.
        jiong_tab_fragment_rc.addFooterView(defaultLoadMoreView); // 添加为Footer。
        jiong_tab_fragment_rc.setLoadMoreView(defaultLoadMoreView); // 设置LoadMoreView更新视图接口。
        jiong_tab_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {

                // The page is incremented before the request; the failure path in mHandler rolls
                // it back.
                mCurrentPage++;
                onPageLoad();
            }
        });

        jiong_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A swipe gesture normally sets the refreshing state itself, so this only covers
                // the case where it is not set.
                if (jiong_tab_fragment_rc_fresh != null &&
                        !jiong_tab_fragment_rc_fresh.isRefreshing()) {

                    jiong_tab_fragment_rc_fresh.setRefreshing(true);
                }
                mCurrentPage = 1;
                onPageLoad();
            }
        });
    }

    /**
     * Lets a caller trigger a reload. The listener is called from setData only if the spinner was
     * still refreshing when the reply arrived.
     */
    public void fresh(HomeFreshListener homeFreshListener) {
        mHomeFreshListener = homeFreshListener;

        if (jiong_tab_fragment_rc_fresh != null &&
                !jiong_tab_fragment_rc_fresh.isRefreshing()) {

            jiong_tab_fragment_rc_fresh.setRefreshing(true);
        }
        mCurrentPage = 1;
        onPageLoad();
    }

    /**
     * 分页加载数据
     */
    private void onPageLoad() {

        // Cleared before the request, so rows from an earlier page are not reused if the reply is
        // delayed.
        mJiongPojoTmps = new ArrayList<>();
        HashMap<String, String> data = new HashMap<String, String>();
        // The server receives device, category, subcategory, user, page size and page number as
        // form fields.
        data.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
        data.put("baseclass", mBaseClass);
        data.put("subclass", mSubClass);
        data.put("userid", DataUtils.getUid(getActivity()));
        data.put("size", mPagerSize + "");
        data.put("page", mCurrentPage + "");

        Weburl weburl = new Weburl();
        // 1281 and 1280 come back to mHandler as the success and failure message codes.
        weburl.AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh_new" +
                        ".php", data, 1281,
                1280,
                mHandler);

    }

    //刷新列表数据
    private void setData() {

        // A null or empty reply adds nothing, but the code below still ends the refresh and
        // load-more states.
        if (mJiongPojoTmps != null &&
                mJiongPojoTmps.size() > 0) {

            // A first page replaces the list and scrolls back to the top; later pages go to the
            // adapter without clearing.
            if (mCurrentPage == 1) {
                mJiongPojos.clear();
                mJiongListAdapter.customNotifyDataSetChanged(mJiongPojoTmps);
                jiong_tab_fragment_rc.smoothScrollToPosition(0);
            } else {
                mJiongListAdapter.customNotifyDataSetChanged(mJiongPojoTmps);

            }

        }
        // The spinner is stopped, and afterFresh is called, only if a refresh was actually
        // showing.
        if (jiong_tab_fragment_rc_fresh != null &&
                jiong_tab_fragment_rc_fresh.isRefreshing()) {

            jiong_tab_fragment_rc_fresh.setRefreshing(false);

            if (mHomeFreshListener != null) {

                mHomeFreshListener.afterFresh();
            }
        }
        if (jiong_tab_fragment_rc != null) {

            // With no items, load-more is marked as empty with no more pages. Otherwise it stays
            // enabled, unless the last page came back without rows.
            if (mJiongPojos == null || mJiongPojos.size() == 0) {
                jiong_tab_fragment_rc.loadMoreFinish(true, false);
            } else {
                // The second argument means more pages may follow. After a failure, mJiongPojoTmps
                // is null, so the value is true and the user can scroll to retry. An empty reply
                // makes it false, and a page with 10 rows makes it true.
                jiong_tab_fragment_rc.loadMoreFinish(false, mJiongPojoTmps == null || mJiongPojoTmps.size() > 0);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
