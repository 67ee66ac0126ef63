/*
 * Lets the user pick images in a grid, uploads them, and then saves the uploaded image list with a
 * title under a master id. A save click shows the spinner and posts the picked paths to the upload
 * endpoint, with mHandler as the callback. The 2305 reply is parsed into mUPImgs and passed to
 * saveData. saveData posts the save request, and its success (4097) or failure (4096) reply comes
 * back to the same handler. Title, user name, avatar and master id come from the param JSON, which
 * is read once in onCreateView.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dralevo.jiongx.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AddJiongMatchBaseFragment extends BackHandleFragment {
	private View match_sys_fragment_loading_v;
	private MyGridView match_sys_fragment_gd;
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
			// The raw param is kept in the inherited mParamJson, which
			// BackHandleFragment.onBackPressed reads for a from key when back is pressed.
			mParamJson = getArguments().getString("param");
			if (mParamJson != null && !"".equalsIgnoreCase(mParamJson)) {
				JSONObject jo = JSONObject.parseObject(mParamJson);
				// getInteger returns an Integer that is unboxed into the int field, so a non-empty
				// param has to carry masterId.
				mMasterId = jo.getInteger("masterId");
				mTitle = jo.getString("title");
				mUserImg = jo.getString("userImg");
				mUserNmae = jo.getString("userName");
			}
		} else {
			mParamJson = null;
		}
		// These options must be built before initView, which applies them to the avatar load.
		// DiskCacheStrategy.ALL caches both the source image and the cropped, circle-transformed
		// result.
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

		match_sys_fragment_gd = (MyGridView) view.findViewById(R.id.match_sys_fragment_gd);

		// The same mImgs object is given to the adapter and is read later by the save click, so
		// picks reach the upload only if they land in this list.
		mAddSysMatchListAdapter = new AddSysListAdapter(getActivity(), mImgs);
		match_sys_fragment_gd.setAdapter(mAddSysMatchListAdapter);

		mAddSysMatchListAdapter.setEnableAdd(1, mLimit);
		mAddSysMatchListAdapter.notifyDataSetChanged();

		match_new_fragment_tool_bar_save = (TextView) view.findViewById(R.id.match_sys_fragment_tool_bar_save);
		match_new_fragment_tool_bar_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mImgs != null && mImgs.size() > 0) {
					// The list is replaced on every click because the 2305 case appends with
					// addAll. Reusing it would carry images from an earlier attempt into the new
					// save.
					mUPImgs = new ArrayList<UploadPojo>();
					int imgCount = mImgs.size();
					match_sys_fragment_loading_v.setVisibility(View.VISIBLE);
					if (imgCount > 0) {
						// The upload goes to IMG_BASE_URL rather than BASE_URL, and mHandler
						// receives its reply.
						new Weburl().getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/jiong/jiong_upload.php",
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
	 * The handler is bound to the main looper, so the network callbacks may touch views and show
	 * toasts. Any exception hides the spinner and shows the upload failure toast.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				// The reply is cast to a String. If the parser returns null, addAll throws, and
				// the catch below hides the spinner.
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
				// 4096 is the failure code: it shows the failure toast and stays on the
				// screen.
				case 4096: {
					Toast.makeText(getActivity(), "上传失败，请稍后重试。", Toast.LENGTH_SHORT).show();
					match_sys_fragment_loading_v.setVisibility(View.GONE);
					break;
				}
				}
			} catch (Exception e2) {
				match_sys_fragment_loading_v.setVisibility(View.GONE);
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "上传失败，请稍后重试。", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	private void saveData() {
		// saveData is reached only from the handler. An empty result list means nothing usable
		// came back, so it reports failure and hides the spinner instead of posting.
		if (mUPImgs != null && mUPImgs.size() > 0) {
			JSONObject jo = new JSONObject();
			// The form has three fields. jst holds {"title":…,"datas":[…]} with the UploadPojo
			// list serialized by fastjson, masterid holds the id as decimal text (42 becomes
			// "42"), and userid holds the stored uid.
			jo.put("title", mTitle);
			jo.put("datas", mUPImgs);
			Map<String, String> mPost = new HashMap<String, String>();
			mPost.put("jst", jo.toJSONString());
			mPost.put("masterid", mMasterId+"");
			mPost.put("userid", DataUtils.getUid(getActivity()));
			// Both codes are passed with mHandler. The handler's 4097 case hides the spinner,
			// shows save_ok and leaves the screen through dokeyback.
			new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_save_sub.php",
					mPost, 4097, 4096, mHandler);
		} else {
			Toast.makeText(getActivity(), "上传失败，请稍后重试。", Toast.LENGTH_SHORT).show();
			match_sys_fragment_loading_v.setVisibility(View.GONE);
		}
	}
}
