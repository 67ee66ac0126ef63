/*
 * Shows the 关注 tab: a row of recommended users above a paged feed list. onCreateView reads
 * currentFragment from the JSON "param" argument and then calls initView. initView wires the
 * adapter, pull-to-refresh and load-more, and starts the recommended-user request. The feed's
 * first page loads 500 ms after the first onResume. Later pages come from load-more and page 1
 * again from refresh or fresh(). Both network calls post their results to mHandler under 1280 to
 * 1283. The handler parses the response into mUserPojos or mJiongPojoTmps, then rebuilds the user
 * row through initBlock or merges the page through setData.
 */
package com.dralevo.jiongx.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.DtListAdapter;
import com.dralevo.jiongx.fragmentbase.JiongTabBaseFragment;
import com.dralevo.jiongx.listener.HomeFreshListener;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.JiongParse;
import com.dralevo.jiongx.parse.SysParse;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.pojo.UserPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 囧页面关注
 */
public class JiongTabGzFragment extends JiongTabBaseFragment {

    private LinearLayout jiong_tab_gz_fragment_user_container;
    private SwipeRefreshLayout jiong_tab_gz_fragment_rc_fresh;
    private SwipeRecyclerView jiong_tab_gz_fragment_rc;
    private DtListAdapter mDtListAdapter;
    private String mCurrentFragment;
    /**
     * mJiongPojos is the list the adapter displays, while mJiongPojoTmps holds only the most
     * recently parsed page.
     */
    private List<JiongPojo> mJiongPojos = new ArrayList<>();
    private List<JiongPojo> mJiongPojoTmps = new ArrayList<>();
    private List<UserPojo> mUserPojos = new ArrayList<>();
    private int mCurrentPage = 1;//当前页数
    /**
     * Each request asks for 15 items. setData compares a page's size with this number to decide
     * whether more pages exist.
     */
    private int mPagerSize = 15 ;//每页显示15条
    /**
     * Makes the delayed first load in onResume happen once per fragment instance rather than on
     * every resume.
     */
    private boolean mHadFresh = false;//是否已刷新过了
    private HomeFreshListener mHomeFreshListener;

    public JiongTabGzFragment(BottomSheetLayout bottomSheetLayout) {
        super(bottomSheetLayout);
    }

    public JiongTabGzFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jiong_tab_gz, null);
        if(getArguments()!=null){
            mParamJson = getArguments().getString("param");
            // A missing or blank param leaves mCurrentFragment null. That null is then passed to
            // the adapter and used as "from" in user clicks.
            if(mParamJson!=null&&!"".equalsIgnoreCase(mParamJson.trim())){
                JSONObject paramJson = JSONObject.parseObject(mParamJson);
                mCurrentFragment = paramJson.getString("currentFragment");
            }
        }
        // initView must run after mCurrentFragment is read, because the adapter is built with its
        // value.
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if(!mHadFresh){
                 // The page-1 load is delayed by 500 ms and runs on mHandler. The spinner is only
                 // switched on when it is not already showing.
                 mHandler.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         if(jiong_tab_gz_fragment_rc_fresh!=null&&!jiong_tab_gz_fragment_rc_fresh.isRefreshing()){
                             jiong_tab_gz_fragment_rc_fresh.setRefreshing(true);
                         }
                         mCurrentPage = 1;
                         onPageLoad();
                     }
                 },500);
                // The flag is set as soon as the load is scheduled, not when it runs, so a quick
                // second resume does not queue another load.
                mHadFresh = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 下拉刷新事件
     * **/
    @Override
    public void fresh(HomeFreshListener homeFreshListener){
        // The listener is stored for setData, which calls afterFresh only when the spinner was
        // showing at the time a response arrives.
        this.mHomeFreshListener = homeFreshListener;
        if(jiong_tab_gz_fragment_rc_fresh!=null&&!jiong_tab_gz_fragment_rc_fresh.isRefreshing()){
            jiong_tab_gz_fragment_rc_fresh.setRefreshing(true);
        }
        mCurrentPage = 1;
        onPageLoad();
    }
    /**
     * 初始化视图并加载推荐用户
     * @param view
     */
    private void initView(final View view){
        jiong_tab_gz_fragment_user_container = view.findViewById(R.id.jiong_tab_gz_fragment_user_container);//主页上层用户联系人容器
        jiong_tab_gz_fragment_rc_fresh = view.findViewById(R.id.jiong_tab_gz_fragment_rc_fresh);
        jiong_tab_gz_fragment_rc = view.findViewById(R.id.jiong_tab_gz_fragment_rc);
        // The adapter keeps this exact list instance. setData clears and appends to it in place,
        // so reassigning mJiongPojos later would leave the adapter showing a stale list.
        mJiongPojos = new ArrayList<>();
        mDtListAdapter = new DtListAdapter(getActivity(), mJiongPojos,mCurrentFragment,false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        jiong_tab_gz_fragment_rc.setLayoutManager(linearLayoutManager);
        jiong_tab_gz_fragment_rc.setAdapter(mDtListAdapter);

        jiong_tab_gz_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        jiong_tab_gz_fragment_rc.useDefaultLoadMore();
        jiong_tab_gz_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            /**
             * 滑到列表底部时加载下一页
             */
            @Override public void onLoadMore() {
                // The page number is raised before the request, so the request asks for the next
                // page. For example, after page 1 it asks for page 2.
                mCurrentPage++;
                onPageLoad();
            }
        });

        jiong_tab_gz_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(jiong_tab_gz_fragment_rc_fresh!=null&&!jiong_tab_gz_fragment_rc_fresh.isRefreshing()){
                    jiong_tab_gz_fragment_rc_fresh.setRefreshing(true);
                }
                // A refresh always restarts at page 1, so setData will replace the list instead of
                // appending to it.
                mCurrentPage = 1;
                onPageLoad();
            }
        });
        // The recommended users are requested once per view creation, using whatever mCurrentPage
        // holds at that moment: 1 on a fresh fragment. 1281 carries the response body and 1280
        // signals failure.
        HashMap params = new HashMap<>();
        params.put("userid", DataUtils.getUid(getActivity()));
        params.put("page", mCurrentPage + "");
        params.put("size", mPagerSize + "");
        // 成功回调1281，失败回调1280
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_tj_user.php", params, 1281,
                1280, mHandler);
    }

    /**
     * 加载页面数据
     */
    private void onPageLoad() {
        // The request sends the user id with the current page and size. The response reaches
        // mHandler as 1283 with the body, or as 1282 on failure.
        HashMap params = new HashMap<>();
        params.put("userid", DataUtils.getUid(getActivity()));
        params.put("page", mCurrentPage + "");
        params.put("size", mPagerSize + "");
        // 成功回调1283，失败回调1282
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_dt_list.php", params, 1283,
                1282, mHandler);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 初始化联系人板块
     */
    private void initBlock() {
        // Avatars are loaded centre-cropped and made circular by GlideCircleTransUtils, with a
        // round placeholder and every disk cache level enabled.
        final RequestOptions options = new RequestOptions().placeholder(R.drawable.shape_circle_bg).centerCrop().transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Clearing first means a repeated user response replaces the row instead of duplicating
        // it. An empty or null list leaves the row empty.
        jiong_tab_gz_fragment_user_container.removeAllViews();
        if(mUserPojos!=null&&mUserPojos.size()>0){
            for (UserPojo userPojo : mUserPojos) {
                View blockView = inflater.inflate(R.layout.item_tj_user, null);
                ImageView itemIv = blockView.findViewById(R.id.item_tj_iv);
                TextView itemTv = blockView.findViewById(R.id.item_tj_tv);
                Glide.with(getActivity()).asDrawable().load(DataUtils.getGlideUrl(userPojo.getImg(),getActivity())).apply(options).into(itemIv);
                itemTv.setText(userPojo.getUserName());
                // Each block carries its own UserPojo as a tag, so the click handler reads the
                // tapped user from the view and not from the loop variable.
                blockView.setTag(R.string.tag_string_1,userPojo);
                blockView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserPojo userPojo = (UserPojo) view.getTag(R.string.tag_string_1);
                        JSONObject params = new JSONObject();
                        params.put("userId",userPojo.getUserId());
                        // The cast assumes the host activity is a MainBaseActivity. The user page
                        // is opened with the clicked user's id and this tab's currentFragment as
                        // "from".
                        params.put("from",mCurrentFragment);
                        ((MainBaseActivity)getActivity()).switchFragment(MainBaseActivity.USER_FRAGMENT,params.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
                    }
                });
                jiong_tab_gz_fragment_user_container.addView(blockView);
            }
        }
        jiong_tab_gz_fragment_user_container.requestLayout();
    }

    /**
     * 设置数据
     */
    private void setData(){
        // Only a non-empty page changes the list: page 1 replaces the contents and later pages
        // append. An empty refresh result therefore keeps the old items on screen.
        if(mJiongPojoTmps!=null&&mJiongPojoTmps.size()>0){
            if(mCurrentPage==1){
                mJiongPojos.clear();
            }
            mJiongPojos.addAll(mJiongPojoTmps);
            mDtListAdapter.notifyDataSetChanged();
        }
        // The spinner is stopped and afterFresh is sent only if a refresh was in progress. A
        // load-more response does neither.
        if(jiong_tab_gz_fragment_rc_fresh!=null&&jiong_tab_gz_fragment_rc_fresh.isRefreshing()){
            jiong_tab_gz_fragment_rc_fresh.setRefreshing(false);
            if(mHomeFreshListener!=null){
                mHomeFreshListener.afterFresh();
            }
        }

        if(jiong_tab_gz_fragment_rc!=null){
            // loadMoreFinish takes (dataEmpty, hasMore). 0 items gives (true, false), 9 items
            // gives (false, false), and a full page of 15 gives (false, true), which keeps
            // load-more active.
            if(mJiongPojoTmps==null||mJiongPojoTmps.size() == 0){
                jiong_tab_gz_fragment_rc.loadMoreFinish(true, false);
            }else{
                if(mJiongPojoTmps.size()<mPagerSize){
                    jiong_tab_gz_fragment_rc.loadMoreFinish(false, false);
                }else{
                    jiong_tab_gz_fragment_rc.loadMoreFinish(false, true);
                }
            }
        }
    }


    /**
     * The Handler uses the looper of the thread that constructs the fragment, and the network
     * callbacks touch views and lists on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message message) {
            try {
                switch (message.what) {
                    case 1283:
                        String resultFlCn = (String) message.obj;
                        // setData accepts a null or empty parse result and treats it like an empty
                        // page.
                        mJiongPojoTmps = JiongParse.parsePL(resultFlCn);
                        setData();
                        break;
                    case 1282:
                        // On failure an empty page is fed to setData, so the spinner still stops
                        // and load-more is closed as empty.
                        mJiongPojoTmps = new ArrayList<>();
                        setData();
                        break;
                    case 1281:
                        String resultStr = (String) message.obj;
                        mUserPojos = SysParse.parseUserPojoJsonStr(resultStr);
                        initBlock();
                        break;
                    case 1280:
                        // On a failed user fetch initBlock is not called, so any users already
                        // shown in the row stay there.
                        mUserPojos = new ArrayList<>();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
