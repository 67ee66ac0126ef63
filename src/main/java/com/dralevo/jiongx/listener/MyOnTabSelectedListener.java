package com.dralevo.jiongx.listener;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dralevo.jiongx.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Switches a tab's custom title between a bold style with the selected colour and a normal style
 * with the unselected colour as TabLayout reports selection changes. The text size stays 19 in
 * both states. Each tab needs a custom view containing item_custom_tab_title_tv.
 */
public class MyOnTabSelectedListener implements TabLayout.OnTabSelectedListener {

    Activity mContext;

    public MyOnTabSelectedListener(Activity context) {
        this.mContext = context;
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
     * Reselecting keeps the current style, so nothing is done.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /***
     * 动态修改顶部导航的字体以及大小
     *
     * @param tab
     * @param isSelected
     */

    public void updateTabTextView(TabLayout.Tab tab, boolean isSelected) {
        if (isSelected) {
            TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.item_custom_tab_title_tv);
            tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            Resources resources = mContext.getBaseContext().getResources();
            // A plain number passed to setTextSize is read in scaled sp units.
            tabTextView.setTextSize(19);
            tabTextView.setTextColor(ContextCompat.getColor(mContext, R.color.tab_selected));
        } else {
            TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.item_custom_tab_title_tv);
            tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabTextView.setTextSize(19);
            tabTextView.setTextColor(ContextCompat.getColor(mContext, R.color.tab_un_selected));
        }
    }

}
