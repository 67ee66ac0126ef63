/*
 * Shows one of two agreement pages in a WebView, chosen by the "type" extra of the launching
 * Intent. onCreate makes the status bar transparent, inflates the layout and sets the page title.
 * It then loads the matching page under HttpUtils.BASE_URL, tagged with AppUtils.APP_CURRENT.
 * finish plays a reverse slide when leaving.
 */
package com.dralevo.jiongx.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dralevo.jiongx.R;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;

/**
 * 协议
 */

public class XYActivity extends AppCompatActivity {


    /**
     * Page selector taken from the Intent; "yhxy" and "yszc" are recognised, ignoring case.
     */
    private String mType;


    private WebView xy_fragment_wv;

    private TextView xy_fragment_head_title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarFullTransparent(XYActivity.this);
        setContentView(R.layout.fragment_xy);
        // The starting Intent must carry extras, since getExtras() is dereferenced directly.
        mType = this.getIntent().getExtras().getString(
                "type");
        xy_fragment_wv=findViewById(R.id.xy_fragment_wv);
        xy_fragment_head_title_tv=findViewById(R.id.xy_fragment_head_title_tv);

        WebSettings mSettings = xy_fragment_wv.getSettings();
        // Wide viewport plus overview mode make the loaded page fit the screen width.
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);

        // The two checks are independent. Any other type, or none, leaves the WebView empty and
        // the title unchanged.
        if ("yhxy".equalsIgnoreCase(mType)) {
            xy_fragment_head_title_tv.setText("\u7528\u6237\u534f\u8bae");
            xy_fragment_wv.loadUrl(HttpUtils.BASE_URL+"/app/all/yhxy.php?app=" + AppUtils.APP_CURRENT);
        }
        if ("yszc".equalsIgnoreCase(mType)) {
            xy_fragment_head_title_tv.setText("\u9690\u79c1\u653f\u7b56");
            xy_fragment_wv.loadUrl(HttpUtils.BASE_URL+"/app/all/yszc.php?app=" + AppUtils.APP_CURRENT);
        }

    }

    @Override
    public void finish() {
        // The transition is set right after super.finish, so closing uses these slides instead of
        // the default one.
        super.finish();
        //关闭窗体动画显示

        this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
