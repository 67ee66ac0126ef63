/*
 * Builds a change-password screen with two text fields that drop anything but ASCII letters and
 * digits as the user types, and a submit view whose background shows whether both fields hold
 * text. A submit click accepts the entry only when both fields match and have at least six
 * characters, then posts the user id and new password through Weburl.AsynsPost. The reply comes
 * back to mHandler as a Message, which either shows a success toast and calls
 * ScreenUtils.dokeyback or shows the server's msg text.
 */
package com.dralevo.leky.godlibs.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PwdBaseFragment extends BackHandleFragment {

	private View pwd_fragment_head_back_v;
	private EditText pwd_fragment_pwd_ed;
	private View pwd_fragment_submit_v;
	private EditText pwd_fragment_pwd_ed2;

	/**
	 * Receives the reply to the request posted in the submit click: 1281 and 1280 are the two what
	 * codes passed to AsynsPost there, with 1281 carrying the response body as a String in obj.
	 * Built with the no-argument constructor, it runs on the Looper of the thread that creates the
	 * fragment.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// A body that is not JSON, or has no code key, makes the lines below throw, because
			// unboxing a null Integer into int fails; the catch prints the trace and no toast is
			// shown.
			try{
				switch (msg.what) {
				case 1281:
					JSONObject jo = JSONObject.parseObject((String) msg.obj);
					int code=jo.getInteger("code");
					// Only code 1 counts as success; any other value shows the msg field from the
					// same reply.
					if(code==1){
						Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
						ScreenUtils.dokeyback();
					}else{
						Toast.makeText(getActivity(), jo.getString("msg"), Toast.LENGTH_SHORT).show();
					}
					break;
				case 1280:
					Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_up_pwd, container, false);
		// mParamJson is an inherited field; it is cleared when no arguments were passed, so a
		// reused instance does not keep an old value.
		if(getArguments()!=null){
			mParamJson = getArguments().getString("param");
			if(mParamJson!=null&&!"".equalsIgnoreCase(mParamJson.trim())){
				JSONObject.parseObject(mParamJson);
			}
		}else{
			mParamJson=null;
		}

		initView(view);
		return view;
	}

	private void initView(View view) {
		pwd_fragment_head_back_v = view.findViewById(R.id.pwd_fragment_head_back_v);
		pwd_fragment_pwd_ed = (EditText) view.findViewById(R.id.pwd_fragment_pwd_ed);
		pwd_fragment_submit_v = view.findViewById(R.id.pwd_fragment_submit_v);
		pwd_fragment_pwd_ed2 = (EditText) view.findViewById(R.id.pwd_fragment_pwd_ed2);
		pwd_fragment_head_back_v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScreenUtils.dokeyback();
			}
		});
		pwd_fragment_pwd_ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String editable = DataUtils.getEditText(pwd_fragment_pwd_ed);
				String str = "[^a-zA-Z0-9]";
				Pattern p = Pattern.compile(str);
				Matcher m = p.matcher(editable);
				// For example, "ab#1" becomes "ab1"; the regex already removes spaces, so trim
				// changes nothing after it.
				String strno = m.replaceAll("").trim();
				if (!editable.equals(strno)) {
					// setText fires this watcher again, but on that pass the text is already
					// filtered, so the equals check stops further rewrites; setSelection then puts
					// the cursor at the end.
					pwd_fragment_pwd_ed.setText(strno);
					pwd_fragment_pwd_ed.setSelection(strno.length());
					Toast.makeText(getActivity(), "只支持数字和字母", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including the rewrite made by the filter, so the button look
				// follows the final text.
				check();
			}
		});

		pwd_fragment_pwd_ed2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same letter-and-digit filter as the first field, applied to the confirmation
				// field.
				String editable = DataUtils.getEditText(pwd_fragment_pwd_ed2);
				String str = "[^a-zA-Z0-9]";
				Pattern p = Pattern.compile(str);
				Matcher m = p.matcher(editable);
				String strno = m.replaceAll("").trim();
				if (!editable.equals(strno)) {
					pwd_fragment_pwd_ed2.setText(strno);
					pwd_fragment_pwd_ed2.setSelection(strno.length());
					Toast.makeText(getActivity(), "只支持数字和字母", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				check();
			}
		});
		pwd_fragment_submit_v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwd2 = DataUtils.getEditText(pwd_fragment_pwd_ed2);
				String pwd = DataUtils.getEditText(pwd_fragment_pwd_ed);
				// The match check runs before the length check, so "abc" and "abd" report a
				// mismatch rather than a short password.
				if (!pwd2.equals(pwd)) {
					Toast.makeText(getActivity(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
					return;
				}
				// With equal entries, "12345" is rejected (5 < 6) and "123456" passes.
				if (pwd2 == null || "".equals(pwd2) || pwd2.length() < 6) {
					Toast.makeText(getActivity(), "密码长度至少为6位", Toast.LENGTH_SHORT).show();
					return;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				// Request body: the stored user id and the new password; the reply reaches
				// mHandler as 1281 or 1280.
				map.put("userid", DataUtils.getUid(getActivity()));
				map.put("pwd", pwd);
				new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_update_pwd.php", map, 1281, 1280,
						mHandler);
			}
		});
	}

	/**
	 * Only swaps the submit view's background drawable; the click listener stays active and does
	 * its own checks.
	 */
	private void check() {
		String pwd2 = DataUtils.getEditText(pwd_fragment_pwd_ed2);
		String pwd = DataUtils.getEditText(pwd_fragment_pwd_ed);
		if (pwd2 == null || "".equals(pwd2) || pwd == null || "".equals(pwd)) {
			pwd_fragment_submit_v.setBackgroundResource(R.drawable.shape_button_disable);
		} else {
			pwd_fragment_submit_v.setBackgroundResource(R.drawable.select_button);
		}
	}
}
