/*
 * Shows the signed-in user's avatar, name and description, and offers rows that open other screens
 * or sign the user out. initView and onHiddenChanged both post the stored uid to
 * app_get_userinfo_by_id.php through Weburl. The reply comes back as a message to mHandler, not as
 * a return value. On code 1281 the handler parses the reply string, keeps the first UserPojo in
 * mUserPojo and calls initUserInfo, which fills the views using glideOptions. onCreateView builds
 * glideOptions before calling initView, so the options already exist when a reply is handled. Each
 * navigation row passes MainBaseActivity.switchFragment a JSON string whose "from" is
 * SETTING_FRAGMENT.
 */
package com.dralevo.leky.godlibs.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.SysParse;
import com.dralevo.leky.godlibs.pojo.UserPojo;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SettingBaseFragment extends BackHandleFragment {

    private View setting_fragment_tc_v;
    private View setting_fragment_userinfo_v;
    private View setting_fragment_head_back_v;
    private ImageView setting_fragment_user_iv;
    private TextView setting_fragment_user_title_tv;
    private TextView setting_fragment_user_descr_tv;
    /**
     * The first user parsed from the latest reply. It is null before any reply, after a 1280
     * message, or when parsing yields no users.
     */
    private UserPojo mUserPojo = null;
    private View setting_fragment_zhyaq_v;
    private View setting_fragment_yszc_v;
    private View setting_fragment_yhxy_v;
    private View setting_fragment_sqgy_v;
    /**
     * Built once in onCreateView: centre-crop, then the GlideCircleTransUtils transform, with
     * DiskCacheStrategy.ALL; initUserInfo applies it to the avatar.
     */
    private RequestOptions glideOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            // A blank or whitespace-only param is skipped, so parseObject is never handed an empty
            // string.
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject paramjson = JSONObject.parseObject(mParamJson);
            }
        } else {
            // Without arguments mParamJson is set to null explicitly rather than left as it was.
            mParamJson = null;
        }
        // This has to come before initView, because initView starts the request whose reply
        // initUserInfo renders with these options.
        RequestOptions requestOptions = new RequestOptions().centerCrop();
        glideOptions = requestOptions.transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
        initView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Map<String, String> params = new HashMap<String, String>();
        // Both keys carry the same stored uid, so the lookup is for the current user's own record.
        params.put("userid", DataUtils.getUid(getActivity()));
        params.put("seconduserid", DataUtils.getUid(getActivity()));
        // The 1281 and 1280 codes are the msg.what values mHandler switches on; the result is
        // delivered through mHandler, not from this call.
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_userinfo_by_id.php", params, 1281, 1280, mHandler);

    }

    private void initView(View view) {
        setting_fragment_tc_v = view.findViewById(R.id.setting_fragment_tc_v);
        setting_fragment_userinfo_v = view.findViewById(R.id.setting_fragment_userinfo_v);
        setting_fragment_head_back_v = view.findViewById(R.id.setting_fragment_head_back_v);
        setting_fragment_user_iv = view.findViewById(R.id.setting_fragment_user_iv);
        setting_fragment_user_title_tv = view.findViewById(R.id.setting_fragment_user_title_tv);
        setting_fragment_user_descr_tv = view.findViewById(R.id.setting_fragment_user_descr_tv);
        setting_fragment_zhyaq_v = view.findViewById(R.id.setting_fragment_zhyaq_v);
        setting_fragment_yszc_v = view.findViewById(R.id.setting_fragment_yszc_v);
        setting_fragment_yhxy_v = view.findViewById(R.id.setting_fragment_yhxy_v);
        setting_fragment_sqgy_v = view.findViewById(R.id.setting_fragment_sqgy_v);


        // The first profile fetch, started as soon as the views are found; onHiddenChanged repeats
        // the same request later.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", DataUtils.getUid(getActivity()));
        params.put("seconduserid", DataUtils.getUid(getActivity()));
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_userinfo_by_id.php", params, 1281, 1280, mHandler);

        setting_fragment_head_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });

        // Each navigation row builds a fresh JSONObject with "from" and "time", serialises it, and
        // switches fragments with a right-in/left-out slide; the true and null arguments are
        // passed through unchanged.
        setting_fragment_zhyaq_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                JSONObject paramjson = new JSONObject();
                paramjson.put("from", MainBaseActivity.SETTING_FRAGMENT);
                // "" + getTime() turns the current epoch milliseconds into a decimal string.
                paramjson.put("time", "" + (new Date()).getTime());
                mainActivity.switchFragment(MainBaseActivity.AQ_FRAGMENT, paramjson.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        setting_fragment_yszc_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                JSONObject paramjson = new JSONObject();
                paramjson.put("from", MainBaseActivity.SETTING_FRAGMENT);
                // The yszc, yhxy and sqgy rows all open XY_FRAGMENT and differ only in the "type"
                // value they send.
                paramjson.put("type", "yszc");
                paramjson.put("time", "" + (new Date()).getTime());
                mainActivity.switchFragment(MainBaseActivity.XY_FRAGMENT, paramjson.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        setting_fragment_yhxy_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                JSONObject paramjson = new JSONObject();
                paramjson.put("from", MainBaseActivity.SETTING_FRAGMENT);
                paramjson.put("type", "yhxy");
                paramjson.put("time", "" + (new Date()).getTime());
                mainActivity.switchFragment(MainBaseActivity.XY_FRAGMENT, paramjson.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        setting_fragment_sqgy_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                JSONObject paramjson = new JSONObject();
                paramjson.put("from", MainBaseActivity.SETTING_FRAGMENT);
                paramjson.put("type", "sqgy");
                paramjson.put("time", "" + (new Date()).getTime());
                mainActivity.switchFragment(MainBaseActivity.XY_FRAGMENT, paramjson.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

        setting_fragment_userinfo_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                JSONObject paramjson = new JSONObject();
                paramjson.put("from", MainBaseActivity.SETTING_FRAGMENT);
                paramjson.put("time", "" + (new Date()).getTime());
                mainActivity.switchFragment(MainBaseActivity.USERINFO_FRAGMENT, paramjson.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        setting_fragment_tc_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing out is handed entirely to ActionUtils.loginOut with the host activity.
                ActionUtils.loginOut(getActivity());
            }
        });
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * fragment, and messages are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any exception from parsing or from updating views is printed and swallowed, so the
            // screen keeps what it showed before.
            try {
                switch (msg.what) {
                    case 1280:
                        mUserPojo = null;
                        break;
                    case 1281:
                        // msg.obj is cast to String for SysParse; of the parsed users, only the
                        // one at index 0 is used.
                        String resultstr = (String) (msg.obj);
                        List<UserPojo> userPojos = SysParse.parseUserPojoJsonStr(resultstr);
                        if (userPojos != null && userPojos.size() > 0) {
                            mUserPojo = userPojos.get(0);
                            initUserInfo();
                        } else {
                            mUserPojo = null;
                        }
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called only by the handler, right after mUserPojo is set from the parsed list; it loads
     * getImg into the avatar with the circular options and sets the name and description text.
     */
    private void initUserInfo() {
        Glide.with(getActivity()).load(mUserPojo.getImg()).apply(glideOptions).into(setting_fragment_user_iv);
        setting_fragment_user_title_tv.setText(mUserPojo.getUserName());
        setting_fragment_user_descr_tv.setText(mUserPojo.getDescr());
    }
}
