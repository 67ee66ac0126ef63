/*
 * Shows a set of items chosen by an "ids" string from the fragment's "param" JSON argument, in a
 * vertical list that snaps one item at a time, with pull-to-refresh. Subclasses supply the adapter
 * through getPicPagerListAdapter, and setData refills mPicItemPojos and notifies that adapter.
 * onCreateView reads the ids, builds the views and calls onPageLoad, which shows the spinner and
 * posts the ids and user id to the server. The reply comes back on mHandler, which calls setData
 * to replace the shown list from mPicItemPojoTmps and stop the spinner.
 */
package com.dralevo.leky.godlibs.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.adapter.PicPagerListAdapter;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.pojo.PicItemPojo;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.widget.FixRecyclerView;
import com.dralevo.leky.godlibs.widget.FixSwipeRefreshLayout;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class PicDetailBaseFragment extends BackHandleFragment{

    private PicPagerListAdapter mPortalZsListAdapter;
    public BottomSheetLayout pic_detail_fragment_bottomsheet;

    private FixRecyclerView pic_detail_rc_page;
    public FixSwipeRefreshLayout pic_detail_fragment_rc_fresh;

    private LinearLayoutManager mPortalLayoutManager;
    /**
     * Makes each fling stop on a single item, so the vertical list acts like a pager.
     */
    private PagerSnapHelper mPortalSnapHelper;

    /**
     * Each entry is itself a list of items; the whole outer list is replaced on every load, with
     * no paging.
     */
    public List<List<PicItemPojo>> mPicItemPojos = new ArrayList<>();
    /**
     * Set to null on failure codes; setData treats null as no items.
     */
    private List<List<PicItemPojo>> mPicItemPojoTmps = new ArrayList<>();

    /**
     * Stays null unless the argument holds a non-empty "ids", and a null here is posted as-is.
     */
    private String mMasterIds = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic_detail, container, false);
        // Reset on every view creation so ids from an earlier argument are not reused when the new
        // argument lacks them.
        mMasterIds = null;
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject param = JSONObject.parseObject(mParamJson);
                String article_ids = param.getString("ids");
                if (article_ids != null && !"".equals(article_ids)){
                    mMasterIds = article_ids;
                }
            }
        } else {
            mParamJson = null;
        }
        initView(view);
        onPageLoad();
        return view;
    }

    private void initView(View view){

        pic_detail_fragment_bottomsheet = view.findViewById(R.id.pic_detail_fragment_bottomsheet);
        pic_detail_fragment_rc_fresh =  view.findViewById(R.id.pic_detail_fragment_rc_fresh);
        pic_detail_rc_page = view.findViewById(R.id.pic_detail_fragment_rc_page);

        mPortalSnapHelper = new PagerSnapHelper();
        mPortalSnapHelper.attachToRecyclerView(pic_detail_rc_page);
        // Abstract call made during onCreateView; the adapter must exist before setAdapter and
        // before setData notifies it.
        mPortalZsListAdapter = getPicPagerListAdapter();
        mPortalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        pic_detail_rc_page.setLayoutManager(mPortalLayoutManager);
        pic_detail_rc_page.setAdapter(mPortalZsListAdapter);

        pic_detail_fragment_rc_fresh.setColorSchemeResources(R.color.loadingCircle);
        pic_detail_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (pic_detail_fragment_rc_fresh != null && !pic_detail_fragment_rc_fresh.isRefreshing()){
                    pic_detail_fragment_rc_fresh.setRefreshing(true);
                }
                // A refresh reloads the same ids; there is no page counter.
                getIdsData();
            }
        });

    }

    /**
     * Called once per initView; the returned adapter is the one setData notifies.
     */
    public abstract PicPagerListAdapter getPicPagerListAdapter();

    /**
     * Public entry point, also called from onCreateView, that shows the spinner before requesting.
     */
    public void onPageLoad(){
        if (pic_detail_fragment_rc_fresh != null && !pic_detail_fragment_rc_fresh.isRefreshing()){
            pic_detail_fragment_rc_fresh.setRefreshing(true);
        }
        getIdsData();
    }


    private void getIdsData(){
        HashMap<String,String> postMap = new HashMap<String,String>();
        postMap.put("ids", mMasterIds);
        postMap.put("userid", DataUtils.getUid(getActivity()));
        // The handler receives 1281 on success and 1280 on failure.
        new Weburl().AsynsPost(HttpUtils.BASE_URL+"/app/article/article_get_items_by_ids.php", postMap, 1281, 1280, mHandler);
    }


    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1281:
                        String result = (String) msg.obj;
                        setData();
                        break;
                    // Each listed non-success code clears the temporary list, so setData shows an
                    // empty list and still stops the spinner.
                    case 1280:
                    case 1282:
                    case 1284:
                        mPicItemPojoTmps = null;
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
        // Clears first, so the list always ends up equal to the latest temporary list or empty.
        mPicItemPojos.clear();
        if (mPicItemPojoTmps != null) {
            mPicItemPojos.addAll(mPicItemPojoTmps);
        }
        mPortalZsListAdapter.notifyDataSetChanged();
        if (pic_detail_fragment_rc_fresh != null && pic_detail_fragment_rc_fresh.isRefreshing()){
            pic_detail_fragment_rc_fresh.setRefreshing(false);
        }
    }


}
