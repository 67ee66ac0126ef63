/*
 * Shows one of five per-user lists in a swipe-refresh, load-more recycler, chosen by the "type"
 * value in the JSON "param" argument. onCreateView reads the argument, initView builds the
 * matching adapter and list, and onPageLoad posts a paged request whose reply arrives as a message
 * on mHandler. The handler parses each page into the matching ...Tmps list, then setData merges it
 * into the displayed list and updates the refresh spinner and the load-more state. mCurrentPage is
 * shared by all of these: refresh resets it to 1 and load-more increments it. Jiong and jinju rows
 * can open comment and share panels in the bottom sheet.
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
import com.dralevo.jiongx.adapter.JinjuListAdapter;
import com.dralevo.jiongx.adapter.JiongListAdapter;
import com.dralevo.jiongx.adapter.MyCommentListAdapter;
import com.dralevo.jiongx.adapter.MyZanListAdapter;
import com.dralevo.jiongx.fragmentbase.BackHandleFragment;
import com.dralevo.jiongx.listener.BottomSheetOpenListener;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.JinjuParse;
import com.dralevo.jiongx.parse.JiongParse;
import com.dralevo.jiongx.parse.MyParse;
import com.dralevo.jiongx.pojo.JinjuPojo;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.pojo.MyCommentPojo;
import com.dralevo.jiongx.pojo.MyZanPojo;
import com.dralevo.jiongx.pojo.ObjBasePojo;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.widget.MyCommentHandle;
import com.dralevo.jiongx.widget.MyShareHandle;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserTabFragment extends BackHandleFragment{

	private SwipeRecyclerView user_tab_fragment_rc;
	private SwipeRefreshLayout user_tab_fragment_rc_fresh;
	/**
	 * Selects the list. "1" and "3" show jiong items and differ only in the baseclass sent, "4"
	 * shows jinju, "2" comments and "0" zan. Any other value, including null, sets no adapter and
	 * sends no request.
	 */
	private String mType;
	/**
	 * Passed on to every adapter and to the comment and share handles.
	 */
	private String mCurrentFragment;
	/**
	 * Sent as "userid". Concatenating a null Integer yields the text "null".
	 */
	private Integer mUserId;

	private MyCommentListAdapter mMyCommentListAdapter;
	private List<MyCommentPojo> mMyCommentPojos;
	/**
	 * The ...Tmps lists hold only the latest page from the handler. setData reads them both to
	 * append rows and to decide whether more pages remain.
	 */
	private List<MyCommentPojo> mMyCommentPojoTmps;

	private MyZanListAdapter mMyZanListAdapter;
	private List<MyZanPojo> mMyZanPojos,mMyZanPojoTmps;

	private JiongListAdapter mJiongListAdapter;
	private List<JiongPojo> mJiongPojos,mJiongPojoTmps;


	private JinjuListAdapter mJinjuListAdapter;
	private List<JinjuPojo> mJinjuPojos,mJinjuPojoTmps;

	private MyCommentHandle mMyCommentHandle;

	private MyShareHandle mMyShareHandle;

	/**
	 * One-based page index. It is reset to 1 on create and on refresh, and incremented on
	 * load-more. setData clears the displayed list only when it is 1.
	 */
	private int mCurrentPage=1;
	/**
	 * Sent as "size". A reply with fewer rows than this ends paging.
	 */
	private int mPagerSize =10;

	/**
	 * Set only by the one-argument constructor and stays null otherwise. It is handed to the
	 * comment and share handles.
	 */
	private BottomSheetLayout user_fragment_bottomsheet;
	public UserTabFragment(){
	}

	public UserTabFragment(BottomSheetLayout bottomsheet){
		this.user_fragment_bottomsheet = bottomsheet;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_tab, null);
		// When "param" is missing or blank, mType stays null, so no list branch in initView,
		// onPageLoad or setData matches.
		if (getArguments() != null) {
			mParamJson = getArguments().getString("param");
			if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
				JSONObject bean = JSONObject.parseObject(mParamJson);
				mType = bean.getString("type");
				mCurrentFragment = bean.getString("currentFragment");
				mUserId = bean.getInteger("userId");
			}
		}
		// initView must run before onPageLoad, because setData writes into the lists and adapters
		// created there.
		initView(view);
		mCurrentPage = 1;
		onPageLoad();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView(View view) {
		user_tab_fragment_rc_fresh = (SwipeRefreshLayout) view.findViewById(R.id.user_tab_fragment_rc_fresh);
		user_tab_fragment_rc = (SwipeRecyclerView) view.findViewById(R.id.user_tab_fragment_rc);
		if("1".equalsIgnoreCase(mType)) {
			LinearLayoutManager manager = new LinearLayoutManager(getActivity());
			user_tab_fragment_rc.setLayoutManager(manager);
			mJiongPojos = new ArrayList<>();
			mJiongListAdapter = new JiongListAdapter(getActivity(), mJiongPojos, mBottomSheetOpenListener, mCurrentFragment,false);
			user_tab_fragment_rc.setAdapter(mJiongListAdapter);
		}else if("3".equalsIgnoreCase(mType)){
			LinearLayoutManager manager = new LinearLayoutManager(getActivity());
			user_tab_fragment_rc.setLayoutManager(manager);
			mJiongPojos = new ArrayList<>();
			mJiongListAdapter = new JiongListAdapter(getActivity(), mJiongPojos, mBottomSheetOpenListener, mCurrentFragment,false);
			user_tab_fragment_rc.setAdapter(mJiongListAdapter);
		}else if("4".equalsIgnoreCase(mType)){
			user_tab_fragment_rc.setLayoutManager(new LinearLayoutManager(getActivity()));
			mJinjuPojos = new ArrayList<>();
			mJinjuListAdapter = new JinjuListAdapter(getActivity(), mJinjuPojos,mBottomSheetOpenListener,mCurrentFragment,false,false);
			user_tab_fragment_rc.setAdapter(mJinjuListAdapter);
		}else if("2".equalsIgnoreCase(mType)){
			mMyCommentPojos = new ArrayList<>();
			mMyCommentListAdapter = new MyCommentListAdapter(getActivity(), mMyCommentPojos,mCurrentFragment,false);
			LinearLayoutManager manager = new LinearLayoutManager(getActivity());
			user_tab_fragment_rc.setLayoutManager(manager);
			user_tab_fragment_rc.setAdapter(mMyCommentListAdapter);
		}else if("0".equalsIgnoreCase(mType)){
			mMyZanPojos = new ArrayList<>();
			mMyZanListAdapter = new MyZanListAdapter(getActivity(), mMyZanPojos,mCurrentFragment,false);
			LinearLayoutManager manager = new LinearLayoutManager(getActivity());
			user_tab_fragment_rc.setLayoutManager(manager);
			user_tab_fragment_rc.setAdapter(mMyZanListAdapter);
		}

		user_tab_fragment_rc.useDefaultLoadMore(); // 使用默认的加载更多的View。
		user_tab_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
		// Each load-more request advances the page before fetching, e.g. from page 1 to page 2, so
		// setData appends rather than replaces.
		user_tab_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				mCurrentPage++;
				onPageLoad();
			}
		});

		user_tab_fragment_rc_fresh.setColorSchemeResources(R.color.def_loading_circle_color);
		user_tab_fragment_rc_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The spinner is turned on only if it is not already showing, and setData turns it
				// off when the reply arrives.
				if (null != user_tab_fragment_rc_fresh && !user_tab_fragment_rc_fresh.isRefreshing()) {
					user_tab_fragment_rc_fresh.setRefreshing(true);
				}
				// Resetting to page 1 makes setData clear the list before adding the fresh first
				// page.
				mCurrentPage = 1;
				onPageLoad();
			}
		});
	}

	/**
	 * Each type posts with two message codes: jiong 0x503/0x502, jinju 0x507/0x506, comments
	 * 0x501/0x500 and zan 0x505/0x504. The handler parses msg.obj as the response string for the
	 * first code and treats the second as an empty page.
	 */
	private void onPageLoad(){
		if("1".equalsIgnoreCase(mType)) {
			HashMap<String, String> maps = new HashMap<>();
			maps.put("userid", mUserId + "");
			maps.put("page", mCurrentPage + "");
			maps.put("baseclass", AppUtils.JIONG_BASE_CLASS_JIONG);
			maps.put("size", mPagerSize + "");
			new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/app_get_user_jiong.php", maps, 0x503, 0x502, mHandler);
		}
		if("3".equalsIgnoreCase(mType)) {
			HashMap<String, String> maps = new HashMap<>();
			maps.put("userid", mUserId + "");
			maps.put("page", mCurrentPage + "");
			maps.put("baseclass", AppUtils.JIONG_BASE_CLASS_GX);
			maps.put("size", mPagerSize + "");
			new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/app_get_user_jiong.php", maps, 0x503, 0x502, mHandler);
		}
		if("4".equalsIgnoreCase(mType)) {
			HashMap<String, String> maps = new HashMap<>();
			maps.put("userid", mUserId + "");
			maps.put("page", mCurrentPage + "");
			maps.put("size", mPagerSize + "");
			new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jinju/app_get_user_jinju.php", maps, 0x507, 0x506, mHandler);
		}
		if("2".equalsIgnoreCase(mType)) {
			HashMap<String, String> maps = new HashMap<>();
			maps.put("userid", mUserId + "");
			maps.put("page", mCurrentPage + "");
			maps.put("size", mPagerSize + "");
			new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_my_comment.php", maps,0x501, 0x500,mHandler);
		}
		if("0".equalsIgnoreCase(mType)) {
			HashMap<String, String> maps = new HashMap<>();
			maps.put("userid", mUserId + "");
			maps.put("page", mCurrentPage + "");
			maps.put("size", mPagerSize + "");
			new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_my_zan.php", maps,0x505, 0x504,mHandler);
		}
	}

	/**
	 * Bound to the looper of the thread that creates the fragment, so handleMessage, and through
	 * it setData and the view updates, run on that thread.
	 */
	private Handler mHandler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 0x501: {
						// errors while loading comments are ignored silently
						try {
							String result = (String) msg.obj;
							mMyCommentPojoTmps = MyParse.parseMyComment(result);
							setData();
						} catch (Exception e) {
						}
					} break;
					// An empty page still goes through setData, so the spinner stops and load-more
					// is marked finished with no data.
					case 0x500: {
						mMyCommentPojoTmps = new ArrayList<>();
						setData();
					}return;
					// A parse exception here skips setData and is caught by the outer catch, which
					// prints the stack trace.
					case 0x503: {
						String result = (String) msg.obj;
						mJiongPojoTmps = JiongParse.parsePL(result);
						setData();
					} break;
					case 0x502: {
						mJiongPojoTmps = new ArrayList<>();
						setData();
					}return;
					case 0x505: {
						String result = (String) msg.obj;
						mMyZanPojoTmps = MyParse.parseMyZan(result);
						setData();
					} break;
					case 0x504: {
						mMyZanPojoTmps = new ArrayList<>();
						setData();
					}return;
					case 0x507: {
						String result = (String) msg.obj;
						mJinjuPojoTmps = JinjuParse.parsePL(result);
						setData();
					} break;
					case 0x506: {
						mJinjuPojoTmps = new ArrayList<>();
						setData();
					}return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * For the current type, setData clears the list on page 1, appends the new page and notifies
	 * the adapter. It then stops the spinner and calls loadMoreFinish(dataEmpty, hasMore): (true,
	 * false) for an empty page, (false, false) for a short page, (false, true) for a full page.
	 * With size 10, 7 rows give (false, false) and 10 rows give (false, true).
	 */
	private void setData() {
		//jiong
		if("1".equalsIgnoreCase(mType) || "3".equalsIgnoreCase(mType)) {
			if (mCurrentPage == 1) {
				mJiongPojos.clear();
			}
			mJiongPojos.addAll(mJiongPojoTmps);
			mJiongListAdapter.notifyDataSetChanged();

			if (null != user_tab_fragment_rc_fresh && user_tab_fragment_rc_fresh.isRefreshing()) {
				user_tab_fragment_rc_fresh.setRefreshing(false);
			}
			if (null != user_tab_fragment_rc) {
				if (null == mJiongPojoTmps || mJiongPojoTmps.size() == 0) {
					user_tab_fragment_rc.loadMoreFinish(true, false);
				} else if (mJiongPojoTmps.size() < mPagerSize) {
					user_tab_fragment_rc.loadMoreFinish(false, false);
				} else {
					user_tab_fragment_rc.loadMoreFinish(false, true);
				}
			}
		}
		// Unlike the other types, zan rows are cleared and appended only when the page is
		// non-empty, so an empty first page keeps the rows already shown.
		if("0".equalsIgnoreCase(mType)) {
			if (null != mMyZanPojoTmps && mMyZanPojoTmps.size() > 0) {
				if (mCurrentPage == 1) {
					mMyZanPojos.clear();
				}
				mMyZanPojos.addAll(mMyZanPojoTmps);
				mMyZanListAdapter.notifyDataSetChanged();
			}
			if (null != user_tab_fragment_rc_fresh && user_tab_fragment_rc_fresh.isRefreshing()) {
				user_tab_fragment_rc_fresh.setRefreshing(false);
			}
			if (null != user_tab_fragment_rc) {
				if (null == mMyZanPojoTmps || mMyZanPojoTmps.size() == 0) {
					user_tab_fragment_rc.loadMoreFinish(true, false);
				} else if (mMyZanPojoTmps.size() < mPagerSize) {
					user_tab_fragment_rc.loadMoreFinish(false, false);
				} else {
					user_tab_fragment_rc.loadMoreFinish(false, true);
				}
			}
		}
		if("2".equalsIgnoreCase(mType)) {
			if (mCurrentPage == 1) {
				mMyCommentPojos.clear();
			}
			mMyCommentPojos.addAll(mMyCommentPojoTmps);
			mMyCommentListAdapter.notifyDataSetChanged();
			if (null != user_tab_fragment_rc_fresh && user_tab_fragment_rc_fresh.isRefreshing()) {
				user_tab_fragment_rc_fresh.setRefreshing(false);
			}
			if (null != user_tab_fragment_rc) {
				if (null == mMyCommentPojoTmps || mMyCommentPojoTmps.size() == 0) {
					user_tab_fragment_rc.loadMoreFinish(true, false);
				} else if (mMyCommentPojoTmps.size() < mPagerSize) {
					user_tab_fragment_rc.loadMoreFinish(false, false);
				} else {
					user_tab_fragment_rc.loadMoreFinish(false, true);
				}
			}
		}
		if("4".equalsIgnoreCase(mType)){
			if(mCurrentPage==1){
				mJinjuPojos.clear();
			}
			mJinjuPojos.addAll(mJinjuPojoTmps);
			mJinjuListAdapter.notifyDataSetChanged();

			if(null!=user_tab_fragment_rc_fresh && user_tab_fragment_rc_fresh.isRefreshing()){
				user_tab_fragment_rc_fresh.setRefreshing(false);
			}
			if(null!=user_tab_fragment_rc){
				if(null==mJinjuPojoTmps || mJinjuPojoTmps.size()==0){
					user_tab_fragment_rc.loadMoreFinish(true,false);
				}else if(mJinjuPojoTmps.size()<mPagerSize){
					user_tab_fragment_rc.loadMoreFinish(false,false);
				}else{
					user_tab_fragment_rc.loadMoreFinish(false,true);
				}
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Given to the jiong and jinju adapters. Each handle is created on first use and reused for
	 * later opens.
	 */
	private BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {
		@Override
		public void openComment(Integer TargetId, String itemType){
			if(null==mMyCommentHandle){
				mMyCommentHandle = new MyCommentHandle(user_fragment_bottomsheet,getActivity(), mCurrentFragment);
			}
			mMyCommentHandle.initCommentView(TargetId, itemType);
		}

		@Override
		public void openShare(ObjBasePojo itemBasePojo) {
			if(null==mMyShareHandle){
				mMyShareHandle = new MyShareHandle(user_fragment_bottomsheet,getActivity(), mCurrentFragment);
			}
			mMyShareHandle.initShareView(itemBasePojo);
		}
	};
}
