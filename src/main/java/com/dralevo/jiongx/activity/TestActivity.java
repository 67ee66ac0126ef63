/*
 * Activity whose onCreate only runs the AppCompat setup and then inflates R.layout.activity_test
 * as its whole screen.
 */
package com.dralevo.jiongx.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dralevo.jiongx.R;
import com.dralevo.jiongx.fragment.GZTabFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class TestActivity extends AppCompatActivity {

    private List<GZTabFragment> mFragments;

    private TabLayout my_fragment_tablayout;
    private ViewPager my_fragment_vp;
    private ViewPager dg_comment_emoji_vp;
    private String[] mTitles = {"推荐", "关注的人"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set after super.onCreate so the AppCompat delegate exists before any views
        // are attached.
        setContentView(R.layout.activity_test);
    }
}
