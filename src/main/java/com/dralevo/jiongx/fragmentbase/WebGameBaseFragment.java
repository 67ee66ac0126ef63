/*
 * Hosts a web game page. The page address comes from the "param" argument JSON, and a WebView with
 * JavaScript turned on fits the page to the screen and keeps every navigation inside itself.
 * onCreateView parses the argument before it calls initView, which needs url to be set already.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;

public abstract class WebGameBaseFragment extends BackHandleFragment {

    private View fragment_web_game_loading_v;
    private WebView fragment_web_game_wb;

    /**
     * Taken from the url key of the param JSON. It stays unset when the argument is missing or
     * blank.
     */
    private String url;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_game, container, false);
        if(getArguments() != null) {
            mParamJson = getArguments().getString("param");
            // Trimming first means a param made only of whitespace counts as absent and is not
            // parsed.
            if(mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                url = jsonObject.getString("url");
            }
        } else {
            mParamJson = null;
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        fragment_web_game_loading_v = view.findViewById(R.id.fragment_web_game_loading_v);
        // The loading cover starts hidden, and nothing in this class shows it again.
        fragment_web_game_loading_v.setVisibility(View.GONE);

        fragment_web_game_wb = view.findViewById(R.id.fragment_web_game_wb);
        WebSettings mSettings = fragment_web_game_wb.getSettings();

        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);

        mSettings.setJavaScriptEnabled(true);
        mSettings.setDefaultTextEncodingName("utf-8");
        // DOM storage lets the page use its local storage between loads within this WebView.
        mSettings.setDomStorageEnabled(true);
        fragment_web_game_wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Loading the request here and returning true keeps link clicks inside this
                // WebView instead of handing them to another app.
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
        fragment_web_game_wb.loadUrl(url);
    }
}
