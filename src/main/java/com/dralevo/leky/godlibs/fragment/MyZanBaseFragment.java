/*
 * Shows the current user's "zan" list as a paged list with pull-to-refresh and load-more.
 * onCreateView builds the views, turns the refresh spinner on and requests page 1. Pull-to-refresh
 * resets to page 1, and load-more advances mCurrentPage before each request. onPageLoad posts
 * userid, page and size to the server, and the reply arrives on mHandler, which parses it into
 * mMyZanPojoTmps. setData then merges that page into mMyZanPojos, the list the adapter shows,
 * stops the spinner and tells the list whether more pages may follow.
 */
package com.dralevo.leky.godlibs.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.adapter.MyZanListAdapter;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.MyParse;
import com.dralevo.leky.godlibs.pojo.MyZanPojo;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的赞列表
 */
public abstract class MyZanBaseFragment extends BackHandleFragment{

    /**
     * Created in initView over mMyZanPojos; setData depends on initView having run first.
     */
    private MyZanListAdapter mMyZanListAdapter;

    public SwipeRecyclerView my_zan_fragment_rc;
    private SwipeRefreshLayout my_zan_fragment_rc_fresh;
    private View my_zan_fragment_head_back_v;

    /**
     * Backing list shared with the adapter; initView replaces it before building the adapter, so
     * later code must change this instance rather than reassign it.
     */
    public List<MyZanPojo> mMyZanPojos = new ArrayList<>();
    /**
     * Holds only the most recent page; setData appends it and uses its size to set the load-more
     * state.
     */
    private List<MyZanPojo> mMyZanPojoTmps = new ArrayList<>();

    /**
     * One-based page sent with each request; when it is 1, setData replaces the items instead of
     * appending.
     */
    private int mCurrentPage = 1;
    /**
     * Sent as the page size and compared with the returned count: a full page of 30 means more may
     * follow, and anything shorter ends paging.
     */
    private int mPagerSize = 30;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_zan, container, false);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject param = JSONObject.parseObject(mParamJson);
            }
        } else {
            mParamJson = null;
        }
        initView(view);
        // Shows the spinner for the first load; the guard skips it when a refresh is already
        // running.
        if (my_zan_fragment_rc_fresh != null && !my_zan_fragment_rc_fresh.isRefreshing()){
            my_zan_fragment_rc_fresh.setRefreshing(true);
        }
        mCurrentPage = 1;
        onPageLoad();
        return view;
    }

    private void initView(View view){

        my_zan_fragment_head_back_v = view.findViewById(R.id.my_zan_fragment_head_back_v);
        my_zan_fragment_head_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });
        my_zan_fragment_rc_fresh = view.findViewById(R.id.my_zan_fragment_rc_fresh);
        my_zan_fragment_rc = view.findViewById(R.id.my_zan_fragment_rc);

        // Must be created before the adapter, which is given this exact reference.
        mMyZanPojos = new ArrayList<>();
        mMyZanListAdapter = new MyZanListAdapter(getActivity(),mMyZanPojos, MainBaseActivity.MY_ZAN_FRAGMENT,true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        my_zan_fragment_rc.setLayoutManager(linearLayoutManager);
        my_zan_fragment_rc.setAdapter(mMyZanListAdapter);
        my_zan_fragment_rc.useDefaultLoadMore();
        my_zan_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Next page, e.g. after page 2 has loaded, this requests page 3.
                int i = mCurrentPage+1;
                mCurrentPage = i;
                onPageLoad();
            }
        });
        my_zan_fragment_rc_fresh.setColorSchemeResources(R.color.loadingCircle);
        my_zan_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (my_zan_fragment_rc_fresh != null && !my_zan_fragment_rc_fresh.isRefreshing()){
                    my_zan_fragment_rc_fresh.setRefreshing(true);
                }
                // Resetting to page 1 makes setData drop the old items instead of appending.
                mCurrentPage = 1;
                onPageLoad();
            }
        });
    }


    private void onPageLoad(){
        HashMap<String,String> postMap = new HashMap<String,String>();
        postMap.put("userid", DataUtils.getUid(getActivity()));
        postMap.put("page",mCurrentPage+"");
        postMap.put("size",mPagerSize+"");
        // The handler receives 1281 with the response text in msg.obj on success, and 1280 on
        // failure.
        new Weburl().AsynsPost(HttpUtils.BASE_URL+"/app/all/app_get_my_zan.php", postMap, 1281, 1280, mHandler);
    }


    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1281:
                        try {
                            String result = (String) msg.obj;
                            // A parse exception is handled like an empty page, so the refresh
                            // spinner and load-more still finish.
                            mMyZanPojoTmps = MyParse.parseMyZan(result);
                            setData();
                        }catch (Exception e){
                            e.printStackTrace();
                            mMyZanPojoTmps = new ArrayList<MyZanPojo>();
                            setData();
                        }
                        break;
                    // A failure counts as an empty page: page 1 empties the list, later pages keep
                    // the items already shown, and load-more stops.
                    case 1280:
                        mMyZanPojoTmps = new ArrayList<MyZanPojo>();
                        setData();
                        break;

                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        };
    };

    //数据的更新动作交给主线程handle执行
    private void setData(){
        // Page 1 replaces everything; every other page appends.
        if (mCurrentPage == 1){
            mMyZanPojos.clear();
        }
        mMyZanPojos.addAll(mMyZanPojoTmps);
        mMyZanListAdapter.notifyDataSetChanged();

        if (my_zan_fragment_rc_fresh != null && my_zan_fragment_rc_fresh.isRefreshing()){
            my_zan_fragment_rc_fresh.setRefreshing(false);
        }
        if (my_zan_fragment_rc != null){
            // Arguments are (dataEmpty, hasMore): 0 items gives (true, false), 12 gives (false,
            // false), and 30 gives (false, true).
            if (mMyZanPojoTmps == null || mMyZanPojoTmps.size() == 0){
                my_zan_fragment_rc.loadMoreFinish(true,false);
            }else {
                if (mMyZanPojoTmps.size() < mPagerSize){
                    my_zan_fragment_rc.loadMoreFinish(false,false);
                }else {
                    my_zan_fragment_rc.loadMoreFinish(false,true);
                }
            }
        }
    }


}
