/*
 * Shows one of three server-hosted pages in a WebView under a header with a back button. The
 * "type" field of the "param" JSON argument selects the header title and the URL. onCreateView
 * reads the argument before initView, because initView uses mType to make that choice.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;

public abstract class XyBaseFragment extends BackHandleFragment {
    private TextView xy_fragment_head_title_tv;
    private WebView xy_fragment_wv;
    private String mType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_xy, container, false);
        // mParamJson is reset when there are no arguments, so a value from an earlier view
        // creation is not parsed again.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
        } else {
            mParamJson = null;
        }
        if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
            //页面json参数
            JSONObject jsonObject = JSONObject.parseObject(mParamJson);
            mType = jsonObject.getString("type");
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        //顶部返回按钮
        view.findViewById(R.id.xy_fragment_head_back_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });
        xy_fragment_wv = (WebView) view.findViewById(R.id.xy_fragment_wv);
        xy_fragment_head_title_tv = (TextView) view.findViewById(R.id.xy_fragment_head_title_tv);
        WebSettings webSettings = xy_fragment_wv.getSettings();
        // Lays the page out at its own viewport width and zooms it out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The three checks are independent and case-insensitive. A null or unknown type leaves the
        // title unset and loads no page. AppUtils.APP_CURRENT is added to each URL as the "app"
        // parameter.
        if ("yhxy".equalsIgnoreCase(mType)) {
            xy_fragment_head_title_tv.setText("\u7528\u6237\u534f\u8bae");
            xy_fragment_wv.loadUrl(HttpUtils.BASE_URL + "/app/all/yhxy.php?app=" + AppUtils.APP_CURRENT);
        }
        if ("yszc".equalsIgnoreCase(mType)) {
            xy_fragment_head_title_tv.setText("\u9690\u79c1\u653f\u7b56");
            xy_fragment_wv.loadUrl(HttpUtils.BASE_URL + "/app/all/yszc.php?app=" + AppUtils.APP_CURRENT);
        }
        if ("sqgy".equalsIgnoreCase(mType)) {
            xy_fragment_head_title_tv.setText("\u793e\u533a\u516c\u7ea6");
            xy_fragment_wv.loadUrl(HttpUtils.BASE_URL + "/app/all/sqgy.php?app=" + AppUtils.APP_CURRENT);
        }
    }
}
