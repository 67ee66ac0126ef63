/*
 * Shows one tab of search results as a paged list with pull-to-refresh and load-more. onCreateView
 * reads the keyword and baseClass from the JSON in the "param" argument, builds the list, shows
 * the spinner and requests page 1. baseClass selects one of two content families, each with its
 * own list, adapter, endpoint and message codes; a value matching neither gets no adapter and
 * sends no request. onPageLoad posts the request, mHandler stores the reply in a temporary list,
 * and setData merges that page into the shown list. Refresh resets mCurrentPage to 1 and load-more
 * adds 1.
 */
package com.dralevo.jiongx.fragment;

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
import com.dralevo.jiongx.adapter.JinjuListAdapter;
import com.dralevo.jiongx.adapter.JiongListAdapter;
import com.dralevo.jiongx.fragmentbase.BackHandleFragment;
import com.dralevo.jiongx.listener.BottomSheetOpenListener;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.JinjuParse;
import com.dralevo.jiongx.parse.JiongParse;
import com.dralevo.jiongx.pojo.JinjuPojo;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.pojo.ObjBasePojo;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.IDSFileUtils;
import com.dralevo.jiongx.widget.MyCommentHandle;
import com.dralevo.jiongx.widget.MyShareHandle;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultTabFragment extends BackHandleFragment {
    private SwipeRefreshLayout search_result_tab_fragment_rc_fresh;
    private SwipeRecyclerView search_result_tab_fragment_rc;
    private List<JiongPojo> mJiongPojos;
    /**
     * Set by mHandler to the page just received and read by setData; it holds an empty list when
     * the reply code carries no data.
     */
    private List<JiongPojo> mJiongPojoTmps;
    private List<JinjuPojo> mJinjuPojos;
    private List<JinjuPojo> mJinjuPojoTmps;
    /**
     * Public, and set only by the second constructor; the share and comment handles built in
     * mBottomSheetOpenListener both draw on this sheet.
     */
    public BottomSheetLayout search_result_fragment_bottomsheet;

    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;
    private JiongListAdapter mPinlunListAdapter;
    private JinjuListAdapter mJinjuListAdapter;
    public String mKeyword; //搜索的关键字
    /**
     * One-based page number sent with each request; page 1 tells setData to replace the list
     * rather than append to it.
     */
    private int mCurrentPage=1;
    /**
     * Sent as the request size, and compared with the length of each returned page to decide
     * whether more pages remain.
     */
    private int mPagerSize=10;
    /**
     * Starts empty, which matches neither family until onCreateView reads a value from the
     * arguments.
     */
    private String baseClass="";


    public SearchResultTabFragment() {
    }

    public SearchResultTabFragment(BottomSheetLayout search_result_fragment_bottomsheet) {
        this.search_result_fragment_bottomsheet = search_result_fragment_bottomsheet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRlView = inflater.inflate(R.layout.fragment_search_result_tab, container, false);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            // A blank or whitespace-only param is ignored, leaving mKeyword null and baseClass
            // empty.
            if(mParamJson!=null && !"".equalsIgnoreCase(mParamJson.trim())){
                JSONObject jsonObject=JSONObject.parseObject(mParamJson);
                this.mKeyword=jsonObject.getString("keyword");
                this.baseClass=jsonObject.getString("baseClass");
            }
        } else {
            mParamJson = null;
        }
        // Must run after the arguments are parsed, because initView chooses the adapter from
        // baseClass.
        initView(mRlView);
        // The spinner covers the first load; setData turns it off when the reply arrives.
        if(search_result_tab_fragment_rc_fresh!=null && !search_result_tab_fragment_rc_fresh.isRefreshing()){
            search_result_tab_fragment_rc_fresh.setRefreshing(true);
        }
        onPageLoad();
        return mRlView;
    }

    private void initView(View mRlView){
        search_result_tab_fragment_rc_fresh=(SwipeRefreshLayout) mRlView.findViewById(R.id.search_result_tab_fragment_rc_fresh);
        search_result_tab_fragment_rc=(SwipeRecyclerView) mRlView.findViewById(R.id.search_result_tab_fragment_rc);
        LinearLayoutManager mClassifyGirlLayoutManager = new LinearLayoutManager(getActivity());
        search_result_tab_fragment_rc.setLayoutManager(mClassifyGirlLayoutManager);
        // The same baseClass test is repeated in onPageLoad and setData, so a family added here
        // must be added in both places too.
        if(AppUtils.JIONG_BASE_CLASS_GX.equalsIgnoreCase(baseClass) || AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(baseClass)){
            mJiongPojos=new ArrayList<JiongPojo>();
            mPinlunListAdapter=new JiongListAdapter(getActivity(),mJiongPojos,mBottomSheetOpenListener, MainBaseActivity.SEARCH_RESULT_FRAGMENT,false);
            search_result_tab_fragment_rc.setAdapter(mPinlunListAdapter);
        }else if(AppUtils.JINJU_BASE_CLASS_JINJU.equalsIgnoreCase(baseClass)){
            mJinjuPojos=new ArrayList<JinjuPojo>();
            mJinjuListAdapter=new JinjuListAdapter(getActivity(),mJinjuPojos,mBottomSheetOpenListener, MainBaseActivity.SEARCH_RESULT_FRAGMENT,false,false);
            search_result_tab_fragment_rc.setAdapter(mJinjuListAdapter);
        }
        search_result_tab_fragment_rc.useDefaultLoadMore();
        search_result_tab_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request, so the reply is appended by setData
                // because the page is no longer 1.
                mCurrentPage=mCurrentPage+1;
                onPageLoad();
            }
        });
        search_result_tab_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        search_result_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(search_result_tab_fragment_rc_fresh!=null && !search_result_tab_fragment_rc_fresh.isRefreshing()){
                    search_result_tab_fragment_rc_fresh.setRefreshing(true);
                }
                // Going back to page 1 makes setData clear the list instead of appending the new
                // results.
                mCurrentPage=1;
                onPageLoad();
            }
        });
    }

    /**
     * Builds form parameters, with numbers sent as strings, and posts them asynchronously; the
     * jiong family also sends the device id, the jinju family does not.
     */
    private void onPageLoad(){
        Map<String, String> params = new HashMap<String, String>();
        if(AppUtils.JIONG_BASE_CLASS_GX.equalsIgnoreCase(baseClass) || AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(baseClass)){
            params.put("page", "" + mCurrentPage);
            params.put("size", "" + mPagerSize);
            params.put("baseclass",baseClass);
            params.put("keyword", mKeyword);
            params.put("userid", DataUtils.getUid(getActivity()));
            params.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
            // 1281 and 1280 are the message codes mHandler switches on for this family: 1281
            // carries the response string to parse, and 1280 is turned into an empty page.
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/app_get_search_jiong.php",params, 1281,1280, mHandler);
        }else if(AppUtils.JINJU_BASE_CLASS_JINJU.equalsIgnoreCase(baseClass)){
            params.put("page", "" + mCurrentPage);
            params.put("size", "" + mPagerSize);
            params.put("baseclass",baseClass);
            params.put("keyword", mKeyword);
            params.put("userid", DataUtils.getUid(getActivity()));
            // The jinju codes 1283 and 1282 are handled the same way as 1281 and 1280 above.
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jinju/app_get_search_jinju.php",params, 1283,1282, mHandler);
        }
    }

    /**
     * Called only from mHandler after a temporary list is set; it merges the page, stops the
     * refresh spinner and tells the load-more footer whether another page exists.
     */
    private void setData(){
        if(AppUtils.JIONG_BASE_CLASS_GX.equalsIgnoreCase(baseClass) || AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(baseClass)){
            if(mCurrentPage==1){
                mJiongPojos.clear();
            }
            mJiongPojos.addAll(mJiongPojoTmps);
            mPinlunListAdapter.notifyDataSetChanged();
            if(search_result_tab_fragment_rc_fresh!=null && search_result_tab_fragment_rc_fresh.isRefreshing()){
                search_result_tab_fragment_rc_fresh.setRefreshing(false);
            }
            if (search_result_tab_fragment_rc != null) {
                // The first flag marks no data and the second says more remain. With mPagerSize
                // 10, 0 items gives (true,false), 7 gives (false,false) since a short page ends
                // the results, and 10 gives (false,true) so scrolling on loads the next page.
                if (mJiongPojoTmps == null || mJiongPojoTmps.size() == 0) {
                    search_result_tab_fragment_rc.loadMoreFinish(true, false);
                } else {
                    if (mJiongPojoTmps.size() < mPagerSize) {
                        search_result_tab_fragment_rc.loadMoreFinish(false, false);
                    } else {
                        search_result_tab_fragment_rc.loadMoreFinish(false, true);
                    }
                }
            }
        }else if(AppUtils.JINJU_BASE_CLASS_JINJU.equalsIgnoreCase(baseClass)){
            if(mCurrentPage==1){
                mJinjuPojos.clear();
            }
            mJinjuPojos.addAll(mJinjuPojoTmps);
            mJinjuListAdapter.notifyDataSetChanged();
            if(search_result_tab_fragment_rc_fresh!=null && search_result_tab_fragment_rc_fresh.isRefreshing()){
                search_result_tab_fragment_rc_fresh.setRefreshing(false);
            }
            if (search_result_tab_fragment_rc != null) {
                if (mJinjuPojoTmps == null || mJinjuPojoTmps.size() == 0) {
                    search_result_tab_fragment_rc.loadMoreFinish(true, false);
                } else {
                    if (mJinjuPojoTmps.size() < mPagerSize) {
                        search_result_tab_fragment_rc.loadMoreFinish(false, false);
                    } else {
                        search_result_tab_fragment_rc.loadMoreFinish(false, true);
                    }
                }
            }
        }
    }

    /**
     * Bound to the main looper so setData updates the views on the UI thread even though replies
     * come from an asynchronous request.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage( Message msg) {
            switch (msg.what) {
                case 1281:
                    String result = (String) msg.obj;
                    mJiongPojoTmps= JiongParse.parsePL(result);
                    setData();
                    break;
                case 1280:
                    mJiongPojoTmps=new ArrayList<JiongPojo>();
                    setData();
                    break;
                case 1283:
                    String result1 = (String) msg.obj;
                    mJinjuPojoTmps= JinjuParse.parsePL(result1);
                    setData();
                    break;
                case 1282:
                    mJinjuPojoTmps=new ArrayList<JinjuPojo>();
                    setData();
                    break;
            }
        }
    };

    /**
     * Passed to whichever adapter is built; the share and comment handles are created on first use
     * and reused afterwards, both on the same bottom sheet.
     */
    private BottomSheetOpenListener mBottomSheetOpenListener=new BottomSheetOpenListener() {
        @Override
        public void openShare(ObjBasePojo itemBasePojo) {
            if(mMyShareHandle==null){
                MainBaseActivity mainBaseActivity=(MainBaseActivity)getActivity();
                mMyShareHandle=new MyShareHandle(search_result_fragment_bottomsheet,getActivity(),MainBaseActivity.SEARCH_RESULT_FRAGMENT);
            }
            mMyShareHandle.initShareView(itemBasePojo);
        }
        @Override
        public void openComment(Integer id, String app) {
            if(mMyCommentHandle==null){
                MainBaseActivity mainBaseActivity=(MainBaseActivity)getActivity();
                mMyCommentHandle=new MyCommentHandle(search_result_fragment_bottomsheet,getActivity(),MainBaseActivity.SEARCH_RESULT_FRAGMENT);
            }
            mMyCommentHandle.initCommentView(id,app);
        }
    };
}
