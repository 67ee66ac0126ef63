/*
 * Base for fragments that resolve a back press against the from key in their param JSON.
 */
package com.dralevo.jiongx.fragmentbase;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.activitybase.MainBaseActivity;

public abstract class BackHandleFragment extends Fragment{
	public String mFragmentName = null;
	public String mParamJson;
	public boolean onBackPressed() {
		try {
			if(mParamJson==null||"".equals(mParamJson)){
				return false;
			}
			MainBaseActivity activity = (MainBaseActivity) getActivity();
			JSONObject from_jo = JSONObject.parseObject(mParamJson);
			JSONObject jo = new JSONObject();
			String from = from_jo.getString("from");
			// Empty, null or the text "null" count as no origin. {"from":"X"} stores {"to":"X"}
			// and returns true, and any exception also returns true.
			if (from != null && !"".equalsIgnoreCase(from)
					&& !"null".equalsIgnoreCase(from)) {
				jo.put("to", from);
				activity.setBackParamJson(jo.toJSONString());
				return true;
			} else {
				return false;
			}
		}catch (Exception e){
			return true;
		}
	}
}
