/*
 * Shows one of three text pages (user agreement, privacy policy or community convention) in a
 * WebView, chosen by the "type" value in the JSON "param" argument. onCreateView parses the
 * argument before initView, which uses mType to pick the title and URL; the back control at the
 * top calls ScreenUtils.dokeyback().
 */
package com.dralevo.leky.godlibs.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public abstract class XyBaseFragment extends BackHandleFragment {

    private WebView xy_fragment_wv;
    private TextView xy_fragment_head_title_tv;
    private String mType;
    public XyBaseFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xy, container, false);

        Bundle args = getArguments();
        if (args != null) {
            // With no arguments or a blank string, mType stays null.
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject m = JSONObject.parseObject(mParamJson);
                mType = m.getString("type");
            }
        } else {
            mParamJson = null;
        }


        initView(view);
        return view;
    }

    private void initView(View view) {
        // The back control delegates to ScreenUtils.dokeyback() rather than to the fragment
        // manager.
        view.findViewById(R.id.xy_fragment_head_back_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.dokeyback();
            }
        });
        xy_fragment_wv = view.findViewById(R.id.xy_fragment_wv);
        xy_fragment_head_title_tv = view.findViewById(R.id.xy_fragment_head_title_tv);
        //画面自适应
        WebSettings webSettings = xy_fragment_wv.getSettings();
        //画面自适应
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        String url = "";
        //判断是否是用户协议
        if ("yhxy".equalsIgnoreCase(mType)) {
            xy_fragment_head_title_tv.setText("用户协议");
            url = "/app/all/yhxy.php";
            xy_fragment_wv.loadUrl(HttpUtils.BASE_URL + url + "?app=" + AppUtils.APP_CURRENT);
        }
        //判断是否是隐私政策
        if ("yszc".equalsIgnoreCase(mType)) {
            xy_fragment_head_title_tv.setText("隐私政策");
            url = "/app/all/yszc.php";
            xy_fragment_wv.loadUrl(HttpUtils.BASE_URL + url + "?app=" + AppUtils.APP_CURRENT);
        }
        //判断是否是社区公约
        if ("sqgy".equalsIgnoreCase(mType)) {
            xy_fragment_head_title_tv.setText("社区公约");
            url = "/app/all/sqgy.php";
            xy_fragment_wv.loadUrl(HttpUtils.BASE_URL + url + "?app=" + AppUtils.APP_CURRENT);
        }

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                int what = msg.what;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
