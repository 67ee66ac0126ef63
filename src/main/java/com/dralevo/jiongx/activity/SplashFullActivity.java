/*
 * Full-screen splash variant whose only step is gotoNext: it opens MainActivity with slide
 * animations and finishes itself, so back does not return here.
 */
package com.dralevo.jiongx.activity;

import android.content.Intent;

import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.SplashFullBaseActivity;

public class SplashFullActivity extends SplashFullBaseActivity {

    @Override
    public void gotoNext() {
        startActivity(new Intent(SplashFullActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        SplashFullActivity.this.finish();

    }

}
