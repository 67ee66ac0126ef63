/*
 * Base for pages that handle back themselves: onBackPressed routes back to the page named by the
 * from key in their param JSON.
 */
package com.dralevo.leky.godlibs.fragment;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;

/**
 * 从里向外退出的Fragment继承父类
 */
public abstract class BackHandleFragment extends Fragment {
    public String mFragmentName = null;
    public String mParamJson;

    /**
     * Returns true after handing the activity, through setBackParamJson, a JSON object whose to
     * key holds from, when param has a from value that is not empty and not the text null. Returns
     * false when there is no param or no usable from, and true if parsing or the activity cast
     * throws.
     */
    public boolean onBackPressed() {
        try {
            if (mParamJson != null && !"".equals(mParamJson)) {
                MainBaseActivity mn = (MainBaseActivity) getActivity();
                JSONObject mParamsObject = JSONObject.parseObject(mParamJson);
                JSONObject mBackObject = new JSONObject();
                String mFrom = mParamsObject.getString("from");
                if (mFrom != null && !"".equalsIgnoreCase(mFrom) && !"null".equalsIgnoreCase(mFrom)) {
                    mBackObject.put("to", mFrom);
                    mn.setBackParamJson(mBackObject.toJSONString());
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }
}
