/*
 * Shows the items for a set of ids, taken from the fragment's "param" JSON, in a vertical
 * RecyclerView that snaps one item at a time; the adapter comes from the subclass. onCreateView
 * reads "ids" into mMasterIds, builds the views, then calls onPageLoad, which starts the spinner
 * and calls getIdsData. getIdsData posts the ids and the user id, and mHandler receives the reply
 * on the main thread. mHandler parses it into mPicItemPojoTmps, or sets that field to null on
 * failure, and setData replaces the whole shown list. Pull-to-refresh sends the same request
 * again; there is no paging.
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
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.adapter.PicPagerListAdapter;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.JdParse;
import com.dralevo.jiongx.pojo.PicItemPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.widget.FixRecyclerView;
import com.dralevo.jiongx.widget.FixSwipeRefreshLayout;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PicDetailBaseFragment extends BackHandleFragment {

    /**
     * Public so that the adapter built by the subclass can work on this same list; setData clears
     * and refills it in place and never replaces it.
     */
    public List<List<PicItemPojo>> mPicItemPojos = new ArrayList<>();
    private List<List<PicItemPojo>> mPicItemPojoTmps = new ArrayList<>();

    public FixSwipeRefreshLayout pic_detail_fragment_rc_fresh;
    private FixRecyclerView pic_detail_rc_page;
    public BottomSheetLayout pic_detail_fragment_bottomsheet;

    private PicPagerListAdapter mPortalZsListAdapter;

    private PagerSnapHelper mPortalSnapHelper;
    private LinearLayoutManager mPortalLayoutManager;
    /**
     * Stays null when there are no arguments, no param, or an empty "ids", and is then put into
     * the request as null.
     */
    private String mMasterIds = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic_detail, container, false);
        // Reset on each view creation so that ids from an earlier view cannot carry over.
        mMasterIds = null;
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                String ids = jsonObject.getString("ids");
                if (ids != null && !"".equals(ids)) {
                    mMasterIds = ids;
                }
            }
        } else {
            mParamJson = null;
        }
        initView(view);
        onPageLoad();
        return view;
    }

    private void initView(View view) {
        pic_detail_fragment_bottomsheet = view.findViewById(R.id.pic_detail_fragment_bottomsheet);
        pic_detail_fragment_rc_fresh = (FixSwipeRefreshLayout) view.findViewById(R.id.pic_detail_fragment_rc_fresh);
        pic_detail_rc_page = (FixRecyclerView) view.findViewById(R.id.pic_detail_fragment_rc_page);
        // The snap helper stops each fling on a single item, and the vertical LinearLayoutManager
        // below makes that full-item vertical paging.
        mPortalSnapHelper = new PagerSnapHelper();
        mPortalSnapHelper.attachToRecyclerView(pic_detail_rc_page);
        // The adapter must exist before setAdapter and before any reply reaches setData, which
        // calls notifyDataSetChanged on it.
        mPortalZsListAdapter = getPicPagerListAdapter();
        mPortalLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        pic_detail_rc_page.setLayoutManager(mPortalLayoutManager);
        pic_detail_rc_page.setAdapter(mPortalZsListAdapter);

        pic_detail_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
        pic_detail_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (pic_detail_fragment_rc_fresh != null && !pic_detail_fragment_rc_fresh.isRefreshing()) {
                    pic_detail_fragment_rc_fresh.setRefreshing(true);
                }
                getIdsData();
            }
        });
    }

    /**
     * Public, so it can be called again from outside to show the spinner and fetch the same ids.
     */
    public void onPageLoad() {
        if (pic_detail_fragment_rc_fresh != null && !pic_detail_fragment_rc_fresh.isRefreshing()) {
            pic_detail_fragment_rc_fresh.setRefreshing(true);
        }
        getIdsData();
    }

    private void getIdsData() {
        Map<String, String> loadParams = new HashMap<>();
        loadParams.put("ids", mMasterIds);
        loadParams.put("userid", DataUtils.getUid(getActivity()));
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/article/article_get_items_by_ids.php", loadParams, 1281, 1280, mHandler);
    }

    private void setData() {
        // Every reply replaces the full contents; nothing is appended.
        mPicItemPojos.clear();
        // a failed request leaves no temporary list
        if (mPicItemPojoTmps != null) {
            mPicItemPojos.addAll(mPicItemPojoTmps);
        }
        mPortalZsListAdapter.notifyDataSetChanged();
        if (pic_detail_fragment_rc_fresh != null && pic_detail_fragment_rc_fresh.isRefreshing()) {
            pic_detail_fragment_rc_fresh.setRefreshing(false);
        }
    }

    /**
     * Called once, from initView during onCreateView; the adapter it returns is the one setData
     * notifies.
     */
    public abstract PicPagerListAdapter getPicPagerListAdapter();

    /**
     * Uses the main looper so that setData changes the views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String rs;
                switch (msg.what) {
                    // All three codes count as failure and end with an empty list and a stopped
                    // spinner.
                    case 1280:
                    case 1282:
                    case 1284:
                        mPicItemPojoTmps = null;
                        setData();
                        break;
                    case 1281:
                        rs = (String) msg.obj;
                        mPicItemPojoTmps = JdParse.parseItems(rs);
                        setData();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
