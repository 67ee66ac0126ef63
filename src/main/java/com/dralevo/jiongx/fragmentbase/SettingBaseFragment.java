/*
 * Builds a settings screen showing the current user's image, name and description, with rows that
 * open other fragments and one that logs out. The user is fetched by posting the local uid as both
 * userid and seconduserid. The reply reaches mHandler on the main thread, which parses it into
 * mUserPojo and only then binds the views through initUserInfo. The same request is sent from
 * initView and again on every onHiddenChanged call. Each navigation row sends MainBaseActivity a
 * JSON payload with from set to SETTING_FRAGMENT and a time stamp; the XY_FRAGMENT rows also send
 * a type string.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.SysParse;
import com.dralevo.jiongx.pojo.UserPojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class SettingBaseFragment extends BackHandleFragment {

    private View setting_fragment_tc_v;
    private View setting_fragment_userinfo_v;
    private View setting_fragment_head_back_v;
    private ImageView setting_fragment_user_iv;
    private TextView setting_fragment_user_title_tv;
    private TextView setting_fragment_user_descr_tv;
    private View setting_fragment_zhyaq_v;
    private View setting_fragment_yszc_v;
    private View setting_fragment_yhxy_v;
    private View setting_fragment_sqgy_v;
    /**
     * Center-crop, then the circle transform, with every Glide disk cache level enabled; applied
     * only in initUserInfo.
     */
    private RequestOptions glideOptions;

    /**
     * Null until a reply with at least one user arrives, and reset to null by an empty reply or by
     * what 1280.
     */
    private UserPojo mUserPojo = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        if (getArguments() != null) {
            this.mParamJson = getArguments().getString("param");
            // A null or blank param is skipped; otherwise the parse result is discarded, and
            // malformed JSON throws out of onCreateView.
            if (this.mParamJson != null && !"".equalsIgnoreCase(this.mParamJson.trim()))
                JSON.parseObject(this.mParamJson);
        } else {
            this.mParamJson = null;
        }

        // Built before initView posts the request; the handler can only run after onCreateView
        // returns on the same main thread, so glideOptions exists before initUserInfo uses it.
        this.glideOptions = new RequestOptions().centerCrop().transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
        initView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hiding and showing, since hidden is not checked, and each call posts a
        // fresh request whose reply rebinds the header.
        HashMap<String,String> hashMap = new HashMap<String, String>();
        // Both keys get the same local uid, so the request names the signed-in user as both the
        // requester and the user looked up.
        hashMap.put("userid",DataUtils.getUid(getActivity()));//自己的
        hashMap.put("seconduserid",DataUtils.getUid(getActivity()));//查看的
        Weburl weburl = new Weburl();
        weburl.AsynsPost(HttpUtils.BASE_URL+"/app/all/app_get_userinfo_by_id.php",hashMap,1281,1280,this.mHandler);
    }

    private void initView(View view) {

        this.setting_fragment_tc_v = view.findViewById(R.id.setting_fragment_tc_v);

        this.setting_fragment_userinfo_v = view.findViewById(R.id.setting_fragment_userinfo_v);

        this.setting_fragment_head_back_v = view.findViewById(R.id.setting_fragment_head_back_v);
        this.setting_fragment_user_iv = view.findViewById(R.id.setting_fragment_user_iv);
        this.setting_fragment_user_title_tv = view.findViewById(R.id.setting_fragment_user_title_tv);
        this.setting_fragment_user_descr_tv = view.findViewById(R.id.setting_fragment_user_descr_tv);

        this.setting_fragment_zhyaq_v = view.findViewById(R.id.setting_fragment_zhyaq_v);
        this.setting_fragment_yszc_v = view.findViewById(R.id.setting_fragment_yszc_v);
        this.setting_fragment_yhxy_v = view.findViewById(R.id.setting_fragment_yhxy_v);
        this.setting_fragment_sqgy_v = view.findViewById(R.id.setting_fragment_sqgy_v);

        //请求自己的用户信息
        HashMap<String,String> hashMap = new HashMap<String, String>();
        // Same request and parameters as in onHiddenChanged, sent once when the view is first
        // built.
        hashMap.put("userid",DataUtils.getUid(getActivity()));//自己的
        hashMap.put("seconduserid",DataUtils.getUid(getActivity()));//查看的
        Weburl weburl = new Weburl();
        weburl.AsynsPost(HttpUtils.BASE_URL+"/app/all/app_get_userinfo_by_id.php",hashMap,1281,1280,this.mHandler);

        this.setting_fragment_head_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.dokeyback();
            }
        });

        this.setting_fragment_zhyaq_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cast requires the host activity to be a MainBaseActivity; any other host
                // throws ClassCastException.
                MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", MainBaseActivity.SETTING_FRAGMENT);
                jsonObject.put("time", "" + new Date().getTime());
                mainBaseActivity.switchFragment(MainBaseActivity.AQ_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

        this.setting_fragment_yszc_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", MainBaseActivity.SETTING_FRAGMENT);
                // The three XY_FRAGMENT rows differ only in this type value, which tells the
                // target fragment which row opened it.
                jsonObject.put("type", "yszc");
                jsonObject.put("time", "" + new Date().getTime());
                mainBaseActivity.switchFragment(MainBaseActivity.XY_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        this.setting_fragment_yhxy_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", MainBaseActivity.SETTING_FRAGMENT);
                jsonObject.put("type", "yhxy");
                jsonObject.put("time", "" + new Date().getTime());
                mainBaseActivity.switchFragment(MainBaseActivity.XY_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        this.setting_fragment_sqgy_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", MainBaseActivity.SETTING_FRAGMENT);
                jsonObject.put("type", "sqgy");
                jsonObject.put("time", "" + new Date().getTime());
                mainBaseActivity.switchFragment(MainBaseActivity.XY_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

        this.setting_fragment_userinfo_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", MainBaseActivity.SETTING_FRAGMENT);
                jsonObject.put("time", "" + new Date().getTime());
                // Opens USERINFO_FRAGMENT with only from and time, so that fragment gets no user
                // id in its payload.
                mainBaseActivity.switchFragment(MainBaseActivity.USERINFO_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

        this.setting_fragment_tc_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout is left entirely to ActionUtils, which gets the host activity.
                ActionUtils.loginOut(getActivity());
            }
        });
    }

    /**
     * Requires a non-null mUserPojo; it is called only from the handler right after a non-empty
     * list is parsed.
     */
    private void initUserInfo() {

        // The image value goes through DataUtils.getGlideUrl before loading; a null activity here
        // throws, and the handler's catch absorbs it.
        Glide.with(getActivity()).load(DataUtils.getGlideUrl(this.mUserPojo.getImg(),getActivity())).apply(this.glideOptions).into(this.setting_fragment_user_iv);
        this.setting_fragment_user_title_tv.setText(this.mUserPojo.getUserName());
        this.setting_fragment_user_descr_tv.setText(this.mUserPojo.getDescr());

    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case 1281:
                        String resultjson = (String) msg.obj;
                        List<UserPojo> userPojoList = SysParse.parseUserPojoJsonStr(resultjson);
                        // A null or empty parse result clears mUserPojo but leaves the views
                        // showing whatever was last bound.
                        if (userPojoList != null && userPojoList.size() > 0) {
                            mUserPojo = userPojoList.get(0);
                            initUserInfo();
                        } else {
                            mUserPojo = null;
                        }
                        break;
                    // Clears mUserPojo without touching the views, so the last shown user stays on
                    // screen.
                    case 1280:
                        mUserPojo = null;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
