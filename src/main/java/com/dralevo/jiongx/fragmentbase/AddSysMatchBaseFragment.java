/*
 * Runs the same pick, upload and save flow as AddJiongMatchBaseFragment, but against the sys
 * upload and save endpoints. A save click uploads mImgs with mHandler as the callback, and the
 * 2305 reply fills mUPImgs. saveData then posts the title, uploaded images, master id and user id.
 * The spinner is shown only inside saveData, once uploaded images exist, and the 4097 or 4096
 * reply hides it. Exceptions in the handler are caught and ignored.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.adapter.AddSysListAdapter;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.SysParse;
import com.dralevo.jiongx.pojo.UploadPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AddSysMatchBaseFragment extends BackHandleFragment {
	private View match_sys_fragment_loading_v;
	private GridView match_sys_fragment_gd;
	private List<String> mImgs = new ArrayList<String>();
	private AddSysListAdapter mAddSysMatchListAdapter;
	private List<UploadPojo> mUPImgs = new ArrayList<UploadPojo>();
	private TextView match_sys_fragment_title_tv;
	private TextView match_new_fragment_tool_bar_save;
	private String mTitle;
	private int mLimit = 9;
	private int mMasterId = 0;
	private String mUserImg = "";
	private String mUserNmae = "";
	private RequestOptions mGlideOptions;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_sys_match, container, false);
		if (getArguments() != null) {
			// The param is stored in the inherited field so that onBackPressed can look for a from
			// key.
			mParamJson = getArguments().getString("param");
			if (mParamJson != null && !"".equalsIgnoreCase(mParamJson)) {
				JSONObject jo = JSONObject.parseObject(mParamJson);
				mMasterId = jo.getInteger("masterId");
				mTitle = jo.getString("title");
				mUserImg = jo.getString("userImg");
				mUserNmae = jo.getString("userName");
			}
		} else {
			mParamJson = null;
		}
		// These options must be set before initView, which uses them to load the circular avatar.
		mGlideOptions = new RequestOptions()
				.centerCrop().transform(new GlideCircleTransUtils())
				.diskCacheStrategy(DiskCacheStrategy.ALL);
		initView(view);
		return view;
	}
	private void initView(View view) {
		view.findViewById(R.id.match_sys_fragment_tool_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenUtils.dokeyback();
			}
		});
		ImageView wover_header_bg = (ImageView) view.findViewById(R.id.match_sys_fragment_user_iv);

		Glide.with(getActivity())
				.asDrawable()
				.load(DataUtils.getGlideUrl(mUserImg, getActivity()))
				.apply(mGlideOptions)
				.into(wover_header_bg);

		match_sys_fragment_title_tv = (TextView) view.findViewById(R.id.match_sys_fragment_title_tv);
		match_sys_fragment_title_tv.setText(mTitle);

		TextView match_sys_fragment_user_name_tv = (TextView) view.findViewById(R.id.match_sys_fragment_user_name_tv);
		match_sys_fragment_user_name_tv.setText(mUserNmae);
		match_sys_fragment_loading_v = view.findViewById(R.id.match_sys_fragment_loading_v);

		match_sys_fragment_gd = (GridView) view.findViewById(R.id.match_sys_fragment_gd);

		// The adapter is given the same mImgs object that the save click later reads for its size
		// and paths.
		mAddSysMatchListAdapter = new AddSysListAdapter(getActivity(), mImgs);
		match_sys_fragment_gd.setAdapter(mAddSysMatchListAdapter);

		mAddSysMatchListAdapter.setEnableAdd(1, mLimit);
		mAddSysMatchListAdapter.notifyDataSetChanged();

		match_new_fragment_tool_bar_save = (TextView) view.findViewById(R.id.match_sys_fragment_tool_bar_save);
		match_new_fragment_tool_bar_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mImgs != null && mImgs.size() > 0) {
					// The list is reset on each click because the 2305 case appends to it.
					mUPImgs = new ArrayList<UploadPojo>();
					int imgCount = mImgs.size();
					if (imgCount > 0) {
						// Unlike saveData's post, this request goes to IMG_BASE_URL. No spinner is
						// shown while the upload runs.
						new Weburl().getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/sys/sys_upload.php",
								mImgs, mHandler);
					} else {
						Message m = Message.obtain();
						m.what = 2305;
						mHandler.sendMessageDelayed(m, 100);
					}
				} else {
					Toast.makeText(getActivity(), "请选择要上传的图片", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * The handler is bound to the main looper, so its reply cases may update views and show toasts
	 * directly.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 2305: {
					// upload result: parse the uploaded images, then save
					String uploadJson = (String) msg.obj;
					List<UploadPojo> uploadedImgs = SysParse.parUploadJsonStr(uploadJson);
					mUPImgs.addAll(uploadedImgs);
					saveData();
					break;
				}
				case 2304: {
					saveData();
					break;
				}
				case 4097: {
					match_sys_fragment_loading_v.setVisibility(View.GONE);
					Toast.makeText(getActivity(), R.string.save_ok, Toast.LENGTH_SHORT).show();
					ScreenUtils.dokeyback();
					break;
				}
				// 4096, the failure code, shows a failure message and keeps the user on the screen.
				case 4096: {
					Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
					match_sys_fragment_loading_v.setVisibility(View.GONE);
					break;
				}
				}
			} catch (Exception e2) {

			}
		}
	};
	private void freshRc() {
		mAddSysMatchListAdapter.notifyDataSetChanged();
	}
	private void saveData() {
		if (mUPImgs != null && mUPImgs.size() > 0) {
			// The spinner appears only here, after at least one upload result exists; the 4097 and
			// 4096 cases hide it again.
			match_sys_fragment_loading_v.setVisibility(View.VISIBLE);
			JSONObject jo = new JSONObject();
			jo.put("title", mTitle);
			// fastjson serializes the UploadPojo list into the datas array inside jst. masterid is
			// sent as text, so 7 becomes "7".
			jo.put("datas", mUPImgs);
			Map<String, String> mPost = new HashMap<String, String>();
			mPost.put("jst", jo.toJSONString());
			mPost.put("masterid", mMasterId+"");
			mPost.put("userid", DataUtils.getUid(getActivity()));
			// 4097 is handled as success, which shows save_ok and goes back, and 4096 as failure.
			new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/sys/sys_save_data.php",
					mPost, 4097, 4096, mHandler);
		} else {
			// With no uploaded images, no request is made and the spinner, which is never shown on
			// this path, is left alone.
			Toast.makeText(getActivity(), "请选择要发表的作品", Toast.LENGTH_SHORT).show();
		}
	}
}
