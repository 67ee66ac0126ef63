/*
 * Shows the name and mobile number of the user whose uid DataUtils returns, and offers two
 * actions: one handed to ActionUtils.zx and one that opens the password fragment. The profile is
 * requested when the view is built and again on every hidden-state change. The 1281 reply fills
 * mUserPojo and the two text views, while 1280 clears mUserPojo.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.SysParse;
import com.dralevo.jiongx.pojo.UserPojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AqBaseFragment  extends BackHandleFragment {
	private View aq_fragment_head_back_v;
	private TextView aq_fragment_name_tv;
	private TextView aq_fragment_mobile_tv;
	private View aq_fragment_zx_v;
	private View aq_fragment_pwd_v;
	private UserPojo mUserPojo = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_aq, container, false);
		if (getArguments() != null) {
			// The param is kept in the inherited field, where onBackPressed reads its from key.
			mParamJson = getArguments().getString("param");
			if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
				JSONObject.parseObject(mParamJson);
			}
		} else {
			mParamJson = null;
		}
		initView(view);
		return view;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// This runs both when the fragment is hidden and when it is shown, so each switch fetches
		// the profile again. The reply reaches the same 1281 and 1280 cases.
		Map<String, String> mPost = new HashMap<String, String>();
		mPost.put("userid", DataUtils.getUid(getActivity()));
		// Both ids are the current uid, so the request asks for the user's own profile.
		mPost.put("seconduserid", DataUtils.getUid(getActivity()));
		new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_userinfo_by_id.php", mPost, 1281, 1280, mHandler);
	}
	private void initView(View view) {
		aq_fragment_name_tv = (TextView) view.findViewById(R.id.aq_fragment_name_tv);
		aq_fragment_mobile_tv = (TextView) view.findViewById(R.id.aq_fragment_mobile_tv);
		aq_fragment_pwd_v = view.findViewById(R.id.aq_fragment_pwd_v);
		aq_fragment_head_back_v = view.findViewById(R.id.aq_fragment_head_back_v);
		aq_fragment_head_back_v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenUtils.dokeyback();
			}
		});

		aq_fragment_zx_v = view.findViewById(R.id.aq_fragment_zx_v);

        // This is the initial fetch. The text views are looked up above it because the reply's
        // initUserInfo writes into them.
        Map<String, String> mPost = new HashMap<String, String>();
        mPost.put("userid", DataUtils.getUid(getActivity()));
        mPost.put("seconduserid", DataUtils.getUid(getActivity()));
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_userinfo_by_id.php", mPost, 1281, 1280, mHandler);

        aq_fragment_zx_v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionUtils.zx(getActivity());
			}
		});

		aq_fragment_pwd_v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast assumes the host is MainBaseActivity; any other host makes this click
				// throw ClassCastException.
				MainBaseActivity activity = (MainBaseActivity) getActivity();
				JSONObject send = new JSONObject();
				// from names this screen, matching the key that BackHandleFragment.onBackPressed
				// turns into a to value. time is the current epoch milliseconds as text.
				send.put("from", MainBaseActivity.AQ_FRAGMENT);
				send.put("time",""+new Date().getTime());
				activity.switchFragment(MainBaseActivity.PWD_FRAGMENT,send.toJSONString(),true,
						R.anim.slide_right_in,R.anim.slide_left_out,null);
			}
		});
	}
	private void initUserInfo() {
		// This is called only after mUserPojo was set from a non-empty parse result, so it is not
		// null here.
		aq_fragment_name_tv.setText(mUserPojo.getUserName());
		aq_fragment_mobile_tv.setText(mUserPojo.getMobile());
	}
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {
				case 1280: {
					mUserPojo = null;
					break;
				}
				case 1281: {
					String result = (String) msg.obj;
					// Only the first parsed user is used. A null or empty list clears mUserPojo
					// and leaves the text views unchanged.
					List<UserPojo> users = SysParse.parseUserPojoJsonStr(result);
					if (users != null && users.size() > 0) {
						mUserPojo = users.get(0);
						initUserInfo();
					} else {
						mUserPojo = null;
					}
					break;
				}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	};
}
