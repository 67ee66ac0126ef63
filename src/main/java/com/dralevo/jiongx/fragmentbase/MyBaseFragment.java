/*
 * Builds the current user's profile screen: it inflates the layout, wires header buttons that ask
 * the hosting MainBaseActivity to switch to another fragment with a small JSON parameter, fills a
 * six-row menu list, and posts a user-info request. The reply comes back to mHandler on the main
 * looper, which parses it into mUserPojo and, on a non-empty result, calls initUserInfo to fill
 * the counters, name, signature, avatar, blurred header background, headwear and VIP badge. The
 * same request is sent again on every hidden-state change, so the header is refreshed when the
 * fragment comes back into view.
 */
package com.dralevo.jiongx.fragmentbase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.MyListAdapter;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.SysParse;
import com.dralevo.jiongx.pojo.MyListPojo;
import com.dralevo.jiongx.pojo.UserPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ImageUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class MyBaseFragment extends BackHandleFragment {

	private LayoutInflater mInflater;

	private TextView my_fragment_head_gz_tv; // 关注数
	private View my_fragment_head_gz_v; // 关注数
	private TextView my_fragment_head_huozan_tv; // 获赞
	private TextView my_fragment_head_fensi_tv; // 粉丝
	private View my_fragment_head_fensi_v; // 粉丝
	private View my_fragment_head_setting_iv; // 设置

	private View my_fragment_head_msg_iv; // 消息

	private SwipeRecyclerView my_fragment_rc;
	/**
	 * Written only by mHandler: it holds the first parsed user on success and becomes null on
	 * failure or an empty result; initUserInfo runs only right after a non-null assignment.
	 */
	private UserPojo mUserPojo = null;
	private View my_fragment_scroll_head_bg;

	private TextView my_fragment_scroll_head_name_tv;

	private TextView my_fragment_scroll_head_descr_tv;
	private ImageView my_fragment_scroll_head_user_iv;

	private ImageView my_fragment_scroll_head_toushi_iv; // 头饰
	private View my_fragment_scroll_head_user_vip_iv; // VIP标签
	/**
	 * The same list object is handed to mJiongListAdapter, so in-place changes to its rows show up
	 * after notifyDataSetChanged.
	 */
	private List<MyListPojo> mMylistPojos;
	private MyListAdapter mJiongListAdapter;

	private RequestOptions glideOptions; // 圆形头像
	private RequestOptions glideOptions1; // 头饰图片

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mInflater = inflater;
		View inflate = inflater.inflate(R.layout.fragment_my, container, false);
		// Arguments may carry an optional "param" string; with no arguments at all, mParamJson is
		// reset to null.
		if (getArguments() != null) {
			mParamJson = getArguments().getString("param");

			if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
				JSONObject.parseObject(mParamJson);
			}
		} else {
			mParamJson = null;
		}

		// The avatar is center-cropped and then made circular, while glideOptions1 for the
		// headwear applies only disk caching and keeps the image's own shape.
		glideOptions = new RequestOptions().centerCrop().transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);

		glideOptions1 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
		// initView binds every view that mHandler and initUserInfo later write to, and it also
		// sends the first user-info request, so it has to run before the view is returned.
		initView(inflate);
		return inflate;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The request goes out on both hide and show, with the current uid sent as both userid and
		// seconduserid, so the reply describes the user's own profile.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", DataUtils.getUid(getActivity()));
		params.put("seconduserid", DataUtils.getUid(getActivity()));

		// 查询当前用户信息
		new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_userinfo_by_id.php", params, 1281, 1280, mHandler);
	}

	private void initView(View inflate) {
		my_fragment_scroll_head_toushi_iv = (ImageView) inflate.findViewById(R.id.my_fragment_scroll_head_toushi_iv);

		my_fragment_scroll_head_user_vip_iv = inflate.findViewById(R.id.my_fragment_scroll_head_user_vip_iv);

		my_fragment_head_huozan_tv = (TextView) inflate.findViewById(R.id.my_fragment_head_huozan_tv);
		my_fragment_scroll_head_bg = inflate.findViewById(R.id.my_fragment_scroll_head_bg);
		my_fragment_head_msg_iv = inflate.findViewById(R.id.my_fragment_head_msg_iv);
		my_fragment_head_setting_iv = inflate.findViewById(R.id.my_fragment_head_setting_iv);
		my_fragment_scroll_head_name_tv = (TextView) inflate.findViewById(R.id.my_fragment_scroll_head_name_tv);
		my_fragment_scroll_head_descr_tv = (TextView) inflate.findViewById(R.id.my_fragment_scroll_head_descr_tv);
		my_fragment_scroll_head_user_iv = (ImageView) inflate.findViewById(R.id.my_fragment_scroll_head_user_iv);
		my_fragment_head_fensi_tv = (TextView) inflate.findViewById(R.id.my_fragment_head_fensi_tv);
		my_fragment_head_fensi_v = inflate.findViewById(R.id.my_fragment_head_fensi_v);
		my_fragment_head_gz_tv = (TextView) inflate.findViewById(R.id.my_fragment_head_gz_tv);
		my_fragment_head_gz_v = inflate.findViewById(R.id.my_fragment_head_gz_v);

		// The fans and follow areas both open GZ_FRAGMENT and differ only in "type": "1" from the
		// fans area and "2" from the follow area.
		my_fragment_head_fensi_v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainBaseActivity activity = (MainBaseActivity) getActivity();

				JSONObject j = new JSONObject();

				j.put("from", MainBaseActivity.MY_FRAGMENT);
				// "time" is the current epoch milliseconds as a string, so each parameter string
				// built here differs from the one before it.
				j.put("time", "" + new Date().getTime());
				j.put("type", "1");
				activity.switchFragment(MainBaseActivity.GZ_FRAGMENT, j.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
			}
		});

		my_fragment_head_gz_v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainBaseActivity activity = (MainBaseActivity) getActivity();

				JSONObject j = new JSONObject();

				j.put("from", MainBaseActivity.MY_FRAGMENT);
				j.put("time", "" + new Date().getTime());
				j.put("type", "2");
				activity.switchFragment(MainBaseActivity.GZ_FRAGMENT, j.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
			}
		});

		my_fragment_head_setting_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainBaseActivity activity = (MainBaseActivity) getActivity();
				JSONObject j = new JSONObject();
				j.put("from", MainBaseActivity.MY_FRAGMENT);
				// Unlike the message button, the settings button also passes the user's own uid as
				// "userId".
				j.put("userId", DataUtils.getUid(getActivity()));
				j.put("time", "" + new Date().getTime());
				activity.switchFragment(MainBaseActivity.SETTING_FRAGMENT, j.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
			}
		});

		my_fragment_head_msg_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainBaseActivity activity = (MainBaseActivity) getActivity();
				JSONObject j = new JSONObject();
				j.put("from", MainBaseActivity.MY_FRAGMENT);
				j.put("time", "" + new Date().getTime());
				activity.switchFragment(MainBaseActivity.MSG_FRAGMENT, j.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
			}
		});

		my_fragment_rc = (SwipeRecyclerView) inflate.findViewById(R.id.my_fragment_rc);
		LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
		my_fragment_rc.setLayoutManager(layoutmanager);

		mMylistPojos = new ArrayList<MyListPojo>();

		// c2 is created first but added second, so the rows appear in insertion order: posts,
		// comments, likes, favorites, messages, settings.
		MyListPojo c2 = new MyListPojo();
		MyListPojo c1 = new MyListPojo();
		c1.setResureceId(R.mipmap.ic_my_tz);
		c1.setTitle("帖子");
		c1.setTag("zp");
		mMylistPojos.add(c1);

		c2.setResureceId(R.mipmap.ic_my_comment);
		c2.setTitle("评论");
		c2.setTag("comment");
		mMylistPojos.add(c2);

		MyListPojo c3 = new MyListPojo();
		c3.setResureceId(R.mipmap.ic_my_zan);
		c3.setTitle("我的赞");
		c3.setTag("zan");
		mMylistPojos.add(c3);

		MyListPojo c4 = new MyListPojo();
		c4.setResureceId(R.mipmap.ic_my_sc);
		c4.setTitle("收藏");
		c4.setTag("sc");
		mMylistPojos.add(c4);

		MyListPojo c6 = new MyListPojo();
		c6.setResureceId(R.mipmap.ic_my_msg);
		c6.setTitle("消息");
		// initUserInfo finds the messages row by this "msg" tag to show the unread count, so
		// renaming the tag breaks that lookup.
		c6.setTag("msg");
		mMylistPojos.add(c6);

		MyListPojo c5 = new MyListPojo();
		c5.setResureceId(R.mipmap.ic_my_setting);
		c5.setTitle("设置");
		c5.setTag("setting");
		mMylistPojos.add(c5);

		mJiongListAdapter = new MyListAdapter(mMylistPojos, getActivity(), MainBaseActivity.MY_FRAGMENT);
		my_fragment_rc.setAdapter(mJiongListAdapter);
		// The first request sent here fills the header asynchronously, so the list appears before
		// any user data arrives.
		mJiongListAdapter.notifyDataSetChanged();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", DataUtils.getUid(getActivity()));
		params.put("seconduserid", DataUtils.getUid(getActivity()));

		// 查询当前用户信息
		new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_userinfo_by_id.php", params, 1281, 1280, mHandler);
	}

	/**
	 * The handler is bound to the main looper, so handleMessage runs on the UI thread and may
	 * touch views; any exception from parsing or view updates is printed and swallowed, and the
	 * screen keeps its earlier content.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {

				int what = msg.what;
				switch (what) {
					case 1280: // 失败了
						// Only mUserPojo is cleared on failure; the header views keep their
						// previous values.
						mUserPojo = null;
						break;
					case 1281: // 成功

						String obj = (String) msg.obj;
						List<UserPojo> mUserPojos = SysParse.parseUserPojoJsonStr(obj);
						if (mUserPojos != null && mUserPojos.size() > 0) {
							mUserPojo = mUserPojos.get(0);
							initUserInfo();
						} else {
							mUserPojo = null;
						}
						break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void initUserInfo() {

		// All three counters are formatted by DataUtils.getZanStr before they are shown.
		my_fragment_head_huozan_tv.setText(DataUtils.getZanStr(mUserPojo.getZanCnt()));
		my_fragment_head_fensi_tv.setText(DataUtils.getZanStr(mUserPojo.getFensiCnt()));
		my_fragment_head_gz_tv.setText(DataUtils.getZanStr(mUserPojo.getGzCnt()));
		// The messages row is updated only when the unread count is above zero, so a later count
		// of zero leaves the row's earlier value in place.
		if (mUserPojo.getMsgCnt() > 0) { // 未读消息
			for (MyListPojo p : mMylistPojos) {
				if ("msg".equalsIgnoreCase(p.getTag())) {
					p.setHighLine(mUserPojo.getMsgCnt());
				}
			}
			mJiongListAdapter.notifyDataSetChanged();
		}

		// When Img1 is non-empty, the default avatar resource is shown; otherwise Img is loaded
		// through DataUtils.getGlideUrl. The name and signature below follow the same pattern,
		// showing an "under review" text whenever UserName1 or Descr1 is non-empty.
		if (mUserPojo.getImg1() != null && !"".equalsIgnoreCase(mUserPojo.getImg1())) {
			Glide.with(getActivity()).load(R.mipmap.ic_user_default).apply(glideOptions).into(my_fragment_scroll_head_user_iv);
		} else {
			Glide.with(getActivity()).load(DataUtils.getGlideUrl(mUserPojo.getImg(),getActivity())).apply(glideOptions).into(my_fragment_scroll_head_user_iv);
		}

		if (mUserPojo.getUserName1() != null && !"".equalsIgnoreCase(mUserPojo.getUserName1())) {
			my_fragment_scroll_head_name_tv.setText("用户名审核中...");
		} else {
			my_fragment_scroll_head_name_tv.setText(mUserPojo.getUserName());
		}

		if (mUserPojo.getDescr1() != null && !"".equalsIgnoreCase(mUserPojo.getDescr1())) {
			my_fragment_scroll_head_descr_tv.setText("签名审核中...");
		} else {
			my_fragment_scroll_head_descr_tv.setText(mUserPojo.getDescr());
		}
		// The header background is built only when the avatar URL does not end with the default
		// image name. The download runs on a new thread because Android forbids network I/O on the
		// main thread.
		if (!mUserPojo.getImg().endsWith("post_user_default.png")) {
			// 下载头像并模糊处理作为顶部背景
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						URL url = new URL(mUserPojo.getImg());
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						connection.setDoInput(true);
						connection.connect();
						InputStream input = connection.getInputStream();
						Bitmap bitmap = BitmapFactory.decodeStream(input);
						input.close();
						// The decoded bitmap is blurred by ImageUtils and wrapped as a drawable;
						// if any step throws, the empty catch drops the error and the background
						// stays unchanged.
						Bitmap blurBitmap = ImageUtils.blurBitmap(bitmap, getActivity());
						Drawable drawable = new BitmapDrawable(getResources(), blurBitmap);
						// Posting through mHandler returns to the main looper, so the view is
						// changed on the UI thread after a 10 ms delay.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								my_fragment_scroll_head_bg.setBackground(drawable);
							}
						}, 10);

					} catch (Exception e) {
					}
				}
			}).start();
		}

		// These listeners are set again on every successful reply, and each replaces the previous
		// one; all three open the user's own info screen.
		my_fragment_scroll_head_user_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoUserInfo();
			}
		});
		my_fragment_scroll_head_name_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoUserInfo();
			}
		});
		my_fragment_scroll_head_descr_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoUserInfo();
			}
		});
		String toushi = mUserPojo.getToushi();
		// With no headwear value, the branch is empty and the headwear view keeps whatever it
		// showed before.
		if (toushi == null || "".equalsIgnoreCase(toushi)) {
		} else {  // 设置头饰
			// For example, a toushi value of "abc" gives IMG_BASE_URL +
			// "/app/all/upload/card/abc.png".
			String url = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + toushi + ".png";
			Glide.with(getActivity()).load(DataUtils.getGlideUrl(url,getActivity())).apply(glideOptions1).into(my_fragment_scroll_head_toushi_iv);
		}
		Integer isVip = mUserPojo.getIsVip();
		// A null or non-positive value hides the badge with INVISIBLE, so the badge keeps its
		// layout space.
		if (isVip == null || isVip <= 0) {
			// 非VIP
			my_fragment_scroll_head_user_vip_iv.setVisibility(View.INVISIBLE);
		} else {
			my_fragment_scroll_head_user_vip_iv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The avatar, name and signature all use this path, opening USERINFO_FRAGMENT for the current
	 * uid with the same slide animations as the header buttons.
	 */
	private void gotoUserInfo() {
		MainBaseActivity activity = (MainBaseActivity) getActivity();
		JSONObject j = new JSONObject();

		j.put("from", MainBaseActivity.MY_FRAGMENT);
		j.put("userId", DataUtils.getUid(getActivity()));
		j.put("time", "" + new Date().getTime());
		activity.switchFragment(MainBaseActivity.USERINFO_FRAGMENT, j.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
	}

}
