/*
 * Shows one tab's article list: a SwipeRefreshLayout wrapped around a SwipeRecyclerView whose
 * XgsListAdapter displays the articles. The JSON in the "param" argument supplies currentFragment,
 * baseClass, subClass and an optional showMyAction key. Three events call onPageLoad: the first
 * onResume, pull-to-refresh, and load-more at the end of the list. onPageLoad posts an
 * asynchronous request whose outcome arrives as a message on mHandler on the main thread. The
 * handler fills mXgsPojoTmps and calls setData, which passes the page to the adapter and updates
 * the refresh and load-more state. mCurrentPage decides whether a response first clears the shown
 * list (page 1) or is only added.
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
import com.dralevo.jiongx.adapter.XgsListAdapter;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.XgsParse;
import com.dralevo.jiongx.pojo.XgsArticlePojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.IDSFileUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class XgsTabBaseFragment extends BackHandleFragment {
    public SwipeRefreshLayout xgs_tab_fragment_rc_fresh;
    public SwipeRecyclerView xgs_tab_fragment_rc;
    private XgsListAdapter mXgsListAdapter;

    public String mCurrentFragment = "";
    public  List<XgsArticlePojo> mXgsPojos = new ArrayList<>();
    /**
     * Holds only the most recent response page. Each handled message replaces it, with an empty
     * list when a load produced no data.
     */
    private List<XgsArticlePojo> mXgsPojoTmps = new ArrayList<>();
    /**
     * Page 1 makes setData clear the list first. Load-more increments it, and refresh resets it to
     * 1.
     */
    private int mCurrentPage = 1;
    /**
     * Sent to the server as "size" and also compared with the response count. A full page of 15
     * means more may follow; fewer means the end.
     */
    private int mPagerSize = 15;
    private String mBaseClass;
    private String mSubClass;
    /**
     * Becomes true when the "showMyAction" key holds any non-null string, including "false".
     */
    private boolean mShowMyAction = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xgs_tab,
                container, false);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            JSONObject jsonObject = JSONObject.parseObject(mParamJson);
            // A key missing from the JSON leaves the matching field null, which is then sent as a
            // null form parameter.
            mCurrentFragment = jsonObject.getString("currentFragment");
            mBaseClass = jsonObject.getString("baseClass");
            mSubClass = jsonObject.getString("subClass");
            if(jsonObject.getString("showMyAction")!=null){
                mShowMyAction = true;
            }
        }
        initView(view);
        return view;
    }
    /**
     * Keeps the automatic first refresh to once per fragment instance instead of on every resume.
     */
    private boolean mHadFresh = false;
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!mHadFresh){
                //首次进入界面时延迟0.5秒自动下拉刷新
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the spinner only if it is not already showing, then resets to page
                        // 1 so the response replaces the list.
                        if(xgs_tab_fragment_rc_fresh!=null&&!xgs_tab_fragment_rc_fresh.isRefreshing()){
                            xgs_tab_fragment_rc_fresh.setRefreshing(true);
                        }
                        mCurrentPage = 1;
                        onPageLoad();
                    }
                }, 500);
                // Set at once, before the 500 ms delay runs out, so a second resume within that
                // window does not queue another load.
                mHadFresh = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void initView(View view){
        xgs_tab_fragment_rc_fresh = (SwipeRefreshLayout) view.findViewById(R.id.xgs_tab_fragment_rc_fresh);
        xgs_tab_fragment_rc = (SwipeRecyclerView) view.findViewById(R.id.xgs_tab_fragment_rc);

        // Recreated each time the view is built, so a new view starts with an empty list before it
        // is handed to the adapter.
        mXgsPojos = new ArrayList<>();
        mXgsListAdapter = new XgsListAdapter(getActivity(),mXgsPojos,mCurrentFragment,mShowMyAction);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        xgs_tab_fragment_rc.setLayoutManager(llm);
        xgs_tab_fragment_rc.setAdapter(mXgsListAdapter);

        xgs_tab_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        // useDefaultLoadMore installs the library's default footer. onLoadMore fires when the user
        // reaches the end and the last loadMoreFinish reported more data.
        xgs_tab_fragment_rc.useDefaultLoadMore();
        xgs_tab_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advancing the page before the request makes setData take the branch that does
                // not clear the list.
                mCurrentPage ++;
                onPageLoad();
            }
        });
        xgs_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(xgs_tab_fragment_rc_fresh!=null&&!xgs_tab_fragment_rc_fresh.isRefreshing()){
                    xgs_tab_fragment_rc_fresh.setRefreshing(true);
                }
                // Back to page 1, so setData clears the list and scrolls to the top when the
                // response arrives.
                mCurrentPage = 1;
                onPageLoad();
            }
        });
    }

    private void onPageLoad(){
        Map<String,String> params = new HashMap<>();
        // Form parameters are the device id, page size, base class, sub class and user id.
        params.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
        params.put("size",""+mPagerSize);
        params.put("baseclass",mBaseClass);
        params.put("subclass",mSubClass);
        params.put("userid", DataUtils.getUid(getActivity()));
        // mHandler handles code 1281 by parsing msg.obj as the response text, and code 1280 by
        // treating the load as empty.
        new Weburl().AsynsPost(HttpUtils.BASE_URL +"/app/article/article_get_fresh_new.php",params,1281,1280,mHandler);
    }

    /**
     * Example: with mCurrentPage 1 and 20 parsed items, the shown list is cleared, the items go to
     * the adapter and the view scrolls to the top. On page 3 the items go to the adapter without
     * clearing. An empty or null page leaves the list unchanged.
     */
    private void setData(){
        if (mXgsPojoTmps!=null&&mXgsPojoTmps.size()>0) {
            if(mCurrentPage == 1){
                mXgsPojos.clear();
                mXgsListAdapter.customNotifyDataSetChanged(mXgsPojoTmps);
                xgs_tab_fragment_rc.smoothScrollToPosition(0);
            }else {
                mXgsListAdapter.customNotifyDataSetChanged(mXgsPojoTmps);
            }
        }
        // Stops the spinner in every case, including empty loads.
        if (xgs_tab_fragment_rc_fresh != null && xgs_tab_fragment_rc_fresh.isRefreshing()) {
            xgs_tab_fragment_rc_fresh.setRefreshing(false);
        }
        if(xgs_tab_fragment_rc!=null) {
            // loadMoreFinish takes (dataEmpty, hasMore). No items gives (true, false); 7 items
            // gives (false, false), the end; a full 15 gives (false, true), which keeps load-more
            // active.
            if (mXgsPojoTmps == null || mXgsPojoTmps.size() == 0) {
                xgs_tab_fragment_rc.loadMoreFinish(true, false);
            } else {
                if (mXgsPojoTmps.size() < mPagerSize) {
                    xgs_tab_fragment_rc.loadMoreFinish(false, false);
                } else {
                    xgs_tab_fragment_rc.loadMoreFinish(false, true);
                }
            }
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    //加载文章
                    case 1281:
                        try {
                            // msg.obj carries the response body as a String, and XgsParse turns it
                            // into the article list.
                            String result = (String)msg.obj;
                            mXgsPojoTmps = XgsParse.parseJd(result);
                            setData();
                        }catch (Exception e){
                        }
                        break;
                    case 1280:
                        mXgsPojoTmps = new ArrayList<>();
                        setData();
                    // Code 1282 is handled like an empty result.
                    case 1282:
                        mXgsPojoTmps = new ArrayList<>();
                        setData();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
