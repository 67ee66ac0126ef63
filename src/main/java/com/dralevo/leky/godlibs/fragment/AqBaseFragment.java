/*
 * Shows the signed-in user's name and mobile number, with buttons to change the password, log out
 * or go back. The profile is requested from the server once while the view is built and again on
 * every change of hidden state. Both requests report to mHandler, which keeps the first parsed
 * user and fills the two text views. A failed or empty response clears mUserPojo and leaves the
 * text views showing whatever they already held.
 */
package com.dralevo.leky.godlibs.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.SysParse;
import com.dralevo.leky.godlibs.pojo.UserPojo;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 账号页面fragment：显示用户名和手机号，可修改密码或注销
 */
public abstract class AqBaseFragment extends BackHandleFragment {
    private View aq_fragment_pwd_v;
    private View aq_fragment_head_back_v;
    private View aq_fragment_zx_v;
    private UserPojo mUserPojo = null;
    private TextView aq_fragment_name_tv;
    private TextView aq_fragment_mobile_tv;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aq, container, false);
        if (getArguments() != null) {
            // mParamJson is kept so that BackHandleFragment.onBackPressed can read its from key.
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
        // Runs when the page is hidden as well as when it is shown, so the profile is requested
        // again each time; the reply goes through mHandler like the request in initView.
        super.onHiddenChanged(hidden);
        //显示状态变化时重新获取用户信息
        Map<String, String> mapParams = new HashMap<String, String>();
        // userid and seconduserid both carry the current user's id.
        mapParams.put("userid", DataUtils.getUid(getActivity()));
        mapParams.put("seconduserid", DataUtils.getUid(getActivity()));
        Weburl onWebUtils = new Weburl();
        onWebUtils.AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_userinfo_by_id.php",
                mapParams,
                1281,
                1280, mHandler);
    }

    private void initView(View view) {
        aq_fragment_name_tv = view.findViewById(R.id.aq_fragment_name_tv);
        aq_fragment_mobile_tv = view.findViewById(R.id.aq_fragment_mobile_tv);

        aq_fragment_pwd_v = view.findViewById(R.id.aq_fragment_pwd_v);
        aq_fragment_head_back_v = view.findViewById(R.id.aq_fragment_head_back_v);
        //返回键
        aq_fragment_head_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.dokeyback();
            }
        });

        aq_fragment_zx_v = view.findViewById(R.id.aq_fragment_zx_v);
        // The first profile fetch is sent while the views are being built; the text views are
        // looked up before this, so the handler can fill them when the reply arrives.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("userid", DataUtils.getUid(getActivity()));
        mapParams.put("seconduserid", DataUtils.getUid(getActivity()));
        Weburl onWebUtils = new Weburl();
        onWebUtils.AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_userinfo_by_id.php",
                mapParams,
                1281,
                1280, mHandler);

        //注销按钮
        aq_fragment_zx_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionUtils.zx(getActivity());
            }
        });

        aq_fragment_pwd_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // from set to AQ_FRAGMENT is what BackHandleFragment.onBackPressed reads to route
                // back here.
                MainBaseActivity mn = (MainBaseActivity) getActivity();
                JSONObject noteParamsObject = new JSONObject();
                noteParamsObject.put("from", MainBaseActivity.AQ_FRAGMENT);
                noteParamsObject.put("time", "" + (new Date()).getTime());
                mn.switchFragment(MainBaseActivity.PWD_FRAGMENT, noteParamsObject.toJSONString(), true,
                        R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
    }

    /**
     * Requires mUserPojo to be non-null; the handler calls this only right after assigning the
     * first parsed user.
     */
    private void initUserInfo() {
        aq_fragment_name_tv.setText(mUserPojo.getUserName());
        aq_fragment_mobile_tv.setText(mUserPojo.getMobile());
    }

    /**
     * 1281 is the success code and 1280 the failure code that both AsynsPost calls pass;
     * exceptions raised while handling a message are printed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 根据msg中的what值判断是否是自己需要的消息
            try {
                if (msg.what == 1281) {
                    //获取用户信息成功
                    List<UserPojo> mUserPojos = SysParse.parseUserPojoJsonStr((String) msg.obj);
                    if (mUserPojos != null && mUserPojos.size() > 0) {
                        // Only the first user in the parsed list is used.
                        mUserPojo = mUserPojos.get(0);
                        initUserInfo();
                    } else {
                        mUserPojo = null;
                    }
                } else if (msg.what == 1280) {
                    //获取用户信息失败
                    mUserPojo = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
