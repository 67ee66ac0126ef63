/*
 * Styles the custom title text of a TabLayout tab whenever the selection changes. Selected tabs
 * turn bold in the tab_selected color. Unselected tabs return to normal weight in the
 * tab_un_selected color, and both stay at size 19.
 */
package com.dralevo.leky.godlibs.listener;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dralevo.leky.godlibs.R;
import com.google.android.material.tabs.TabLayout;

public class MyOnTabSelectedListener implements TabLayout.OnTabSelectedListener {

    Activity mContext;

    public MyOnTabSelectedListener(Activity ctx) {
        mContext = ctx;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        updateTabTextView(tab, true);

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

        updateTabTextView(tab, false);

    }

    /**
     * Every tab must have a custom view containing item_custom_tab_title_tv, or this throws a
     * NullPointerException. setTextSize(float) reads 19 as scaled pixels, so the size follows the
     * user's font scale.
     */
    public void updateTabTextView(TabLayout.Tab tab, boolean pitchOn) {

        if (pitchOn) {
            TextView mTv = tab.getCustomView().findViewById(R.id.item_custom_tab_title_tv);
            mTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mContext.getBaseContext().getResources().getDimension(R.dimen.tab_common_font_size_fat);
            mTv.setTextSize(19);
            mTv.setTextColor(ContextCompat.getColor(mContext, R.color.tab_selected));

        } else {
            TextView mTv = tab.getCustomView().findViewById(R.id.item_custom_tab_title_tv);
            mTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mTv.setTextSize(19);
            mTv.setTextColor(ContextCompat.getColor(mContext, R.color.tab_un_selected));
        }

    }

    /**
     * Reselecting an already selected tab changes nothing, since the selected style is already
     * applied.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
