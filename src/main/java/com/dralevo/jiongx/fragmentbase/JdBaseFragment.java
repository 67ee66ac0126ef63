/*
 * Sets up a tabbed screen: a subclass builds its TabLayout and ViewPager in initTabs. This base
 * class wires the back button, a search box that opens the search fragment, and a suggestion
 * request whose reply becomes the search box text. When this fragment is destroyed, the child tab
 * fragments listed in mFragments are removed from the fragment manager.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.SysParse;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *基类的jdfragment，里面包含了tab的实现
 */
public abstract class JdBaseFragment extends BackHandleFragment {
    private TextView jd_fragment_head_search_tv;
    /**
     * Hidden at the start of initView; public so a subclass can show it again.
     */
    public View jd_fragment_bottom_container;
    private View jd_fragment_head_back_v;
    public String[] mTitles;
    /**
     * These are the fragments onDestroy removes, so a subclass must add every tab fragment it
     * creates here.
     */
    public List<JdTabBaseFragment> mFragments = new ArrayList<>();      //子类实现，并添加

    /**
     * Sent as "from" when search opens; a subclass may change it so the search screen knows where
     * it came from.
     */
    public String mCurrentFragment = MainBaseActivity.JD_FRAGMENT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_jd, container, false);

        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject.parseObject(mParamJson);
            }
        }else{
            mParamJson = null;
        }

        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        TabLayout jd_fragment_tablayout = (TabLayout) rootView.findViewById(R.id.jd_fragment_tablayout);
        jd_fragment_bottom_container = rootView.findViewById(R.id.jd_fragment_bottom_container);
        jd_fragment_bottom_container.setVisibility(View.GONE);
        ViewPager jd_fragment_vp = (ViewPager) rootView.findViewById(R.id.jd_fragment_vp);
        // Runs after the bottom container is hidden, so a subclass can make it visible from here.
        initTabs(jd_fragment_tablayout, jd_fragment_vp);

        jd_fragment_head_back_v = rootView.findViewById(R.id.jd_fragment_head_back_v);
        jd_fragment_head_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });

        jd_fragment_head_search_tv = (TextView) rootView.findViewById(R.id.jd_fragment_head_search_tv);
        jd_fragment_head_search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainBaseActivity topActivity = ((MainBaseActivity) getActivity());
                JSONObject param = new JSONObject();
                // Example payload: {"from": mCurrentFragment, "baseClass": "", "time": current
                // millis as text}.
                param.put("from", mCurrentFragment);
                param.put("baseClass", "");
                param.put("time", "" + new Date().getTime());
                topActivity.switchFragment(MainBaseActivity.SEARCH_FRAGMENT, param.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("baseclass", "");
        Weburl weburl = new Weburl();
        // Only 1281 has a case in mHandler; a 1280 message is ignored, and the search box keeps
        // its layout text.
        weburl.AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_search_tj.php", params, 1281, 1280, mHandler);
    }

    /**
     * 子类去实现初始化tabs，以及viewpager的初始化
     */
    public abstract void initTabs(TabLayout tabLayout, ViewPager vp);

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            try {
                switch (msg.what) {
                    case 1281:
                        List<String> list = SysParse.parSearchTjJsonStr((String) msg.obj);
                        String s = "";
                        // Joins suggestions with "|" between them: ["a","b","c"] gives "a|b|c", a
                        // single item gives no separator, and an empty list gives an empty hint.
                        for (int i = 0; i < list.size(); i++) {
                            s += list.get(i);
                            if (i < list.size() - 1) s += "|";
                        }
                        jd_fragment_head_search_tv.setText(s);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes all child tab fragments in one transaction; any exception is swallowed so
        // destruction still completes.
        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            for (Fragment f : mFragments) {
                transaction.remove(f);
            }
            transaction.commit();
        }catch (Exception e){}
    }
}
