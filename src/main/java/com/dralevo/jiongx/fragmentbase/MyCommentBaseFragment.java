/*
 * Shows the current user's comments as a paged list with pull-to-refresh and load-more. onPageLoad
 * posts the uid, mCurrentPage and a page size of 30, and mHandler on the main looper stores each
 * reply in mMyCommentPojoTmps and calls setData. setData replaces the list on page 1 and appends
 * on later pages, stops the refresh spinner, and tells the load-more footer whether more pages may
 * follow. A refresh resets the page to 1, and a load-more increments it before sending.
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
import com.dralevo.jiongx.adapter.MyCommentListAdapter;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.MyParse;
import com.dralevo.jiongx.pojo.MyCommentPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class MyCommentBaseFragment extends BackHandleFragment {

	public SwipeRecyclerView my_comment_fragment_rc;
	/**
	 * The public field is replaced in initView before the adapter is built, and the adapter holds
	 * that instance, so assigning a new list after initView would leave the adapter on the old
	 * one.
	 */
	public List<MyCommentPojo> mMyCommentPojos = new ArrayList<MyCommentPojo>();
	private List<MyCommentPojo> mMyCommentPojoTmps = new ArrayList<MyCommentPojo>();
	private MyCommentListAdapter mMyCommentListAdapter;
	private View my_comment_fragment_head_back_v;
	private SwipeRefreshLayout my_comment_fragment_rc_fresh;

	private  int mCurrentPage = 1;
	/**
	 * mPagerSize is both the size sent to the server and the threshold setData uses to decide
	 * whether another page may exist.
	 */
	private  int mPagerSize = 30;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_my_comment, container, false);

		if (getArguments() != null) {
			mParamJson = getArguments().getString("param");
			if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
				JSONObject.parseObject(mParamJson);
			}
		} else {
			mParamJson = null;
		}
		initView(inflate);
		// The spinner is switched on by hand for the first load, because setRefreshing does not
		// fire the refresh listener.
		if (my_comment_fragment_rc_fresh != null && !my_comment_fragment_rc_fresh.isRefreshing()) {
			my_comment_fragment_rc_fresh.setRefreshing(true);
		}
		mCurrentPage = 1;
		onPageLoad();

		return inflate;
	}

	private void initView(View inflate) {
		my_comment_fragment_head_back_v = inflate.findViewById(R.id.my_comment_fragment_head_back_v);
		my_comment_fragment_head_back_v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenUtils.dokeyback();
			}
		});
		my_comment_fragment_rc_fresh = (SwipeRefreshLayout) inflate.findViewById(R.id.my_comment_fragment_rc_fresh);
		my_comment_fragment_rc = (SwipeRecyclerView) inflate.findViewById(R.id.my_comment_fragment_rc);


		mMyCommentPojos = new ArrayList<MyCommentPojo>();
		mMyCommentListAdapter = new MyCommentListAdapter(getActivity(), mMyCommentPojos, MainBaseActivity.MY_COMMENT_FRAGMENT,true);
		LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
		my_comment_fragment_rc.setLayoutManager(layoutmanager);
		my_comment_fragment_rc.setAdapter(mMyCommentListAdapter);


		my_comment_fragment_rc.useDefaultLoadMore();
		my_comment_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The page number is advanced before the request is sent.
				mCurrentPage++;
				onPageLoad();
			}
		});

		my_comment_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
		my_comment_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (my_comment_fragment_rc_fresh != null && !my_comment_fragment_rc_fresh.isRefreshing()) {
					my_comment_fragment_rc_fresh.setRefreshing(true);
				}
				mCurrentPage = 1;
				onPageLoad();
			}
		});

	}

	private void onPageLoad() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", DataUtils.getUid(getActivity()));
		params.put("page",""+mCurrentPage);
		params.put("size",""+mPagerSize);

		new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_my_comment_new.php", params, 1281, 1280, mHandler);
	}

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				int what = msg.what;
				switch (what) {
					case 1280:
						// A failed request is handled as an empty page, so setData still stops the
						// spinner and closes load-more.
						mMyCommentPojoTmps = new ArrayList<MyCommentPojo>();
						setData();
						break;
					case 1281:
						try {
							String obj = (String) msg.obj;
							// If parsing throws, the exception is dropped and setData is not
							// called for this reply.
							mMyCommentPojoTmps = MyParse.parseMyComment(obj);
							setData();
						} catch (Exception e) {
						}
						break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void setData() {
		// Page 1 comes from the first load or a refresh, so the old rows are cleared before the
		// new page is added.
		if (mCurrentPage==1){
			mMyCommentPojos.clear();
		}
		mMyCommentPojos.addAll(mMyCommentPojoTmps);
		mMyCommentListAdapter.notifyDataSetChanged();
		if (my_comment_fragment_rc_fresh!=null&&my_comment_fragment_rc_fresh.isRefreshing()){
			my_comment_fragment_rc_fresh.setRefreshing(false);
		}
		if (my_comment_fragment_rc != null){
			// loadMoreFinish takes (dataEmpty, hasMore). For example, 0 rows gives (true, false),
			// 12 rows gives (false, false), and a full 30 rows gives (false, true), which lets
			// load-more ask for the next page.
			if (mMyCommentPojoTmps == null || mMyCommentPojoTmps.size() == 0){
				my_comment_fragment_rc.loadMoreFinish(true, false);
			}else if (mMyCommentPojoTmps.size() < mPagerSize){
				my_comment_fragment_rc.loadMoreFinish(false, false);
			}else{
				my_comment_fragment_rc.loadMoreFinish(false, true);
			}
		}

	}
}
