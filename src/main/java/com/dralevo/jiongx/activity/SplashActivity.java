/*
 * Supplies the splash screen's content and exit step to SplashBaseActivity. initView fills the
 * logo, tagline and title, gotoNext opens MainActivity with slide animations and closes the
 * splash, and submitPolicyGrantResult reports a granted policy to MobSDK.
 */
package com.dralevo.jiongx.activity;

import android.content.Intent;

import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.SplashBaseActivity;
import com.dralevo.jiongx.utils.AppUtils;
import com.mob.MobSDK;

public class SplashActivity extends SplashBaseActivity {

    @Override
    public void gotoNext() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        // Finishing removes the splash, so back from MainActivity does not return here.
        SplashActivity.this.finish();
    }

    @Override
    public void initView() {
        sp_logo_iv.setImageResource(R.mipmap.ic_launcher);
        sp_descr_tv.setText("有趣有料传播正能量");
        // MyApplication sets APP_CURRENT_NAME to an empty string, so the title shows no text.
        sp_title_tv.setText(AppUtils.APP_CURRENT_NAME);
    }

    @Override
    public void submitPolicyGrantResult() {
        MobSDK.submitPolicyGrantResult(true,null);
    }
}
