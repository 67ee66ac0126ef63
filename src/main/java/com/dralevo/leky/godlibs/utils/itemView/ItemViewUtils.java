/*
 * Picks the row builder for a pojo by its runtime class (JiongPojo, ShfPojo or DzhPojo) and passes
 * on the same activity, fragment name and outside views. It then copies the builder's follow label
 * and button container into its own fields, so callers can reach them after getItemDetailView.
 */
package com.dralevo.leky.godlibs.utils.itemView;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralevo.leky.godlibs.pojo.DzhPojo;
import com.dralevo.leky.godlibs.pojo.JiongPojo;
import com.dralevo.leky.godlibs.pojo.ObjBasePojo;
import com.dralevo.leky.godlibs.pojo.ShfPojo;

public class ItemViewUtils {
    private Activity mContext;
    private String mCurrentFragment;
    private TextView mGzView;
    private View mBtViewContainer;
    private TextView mOutGzView;
    private View mOutZanView;

    public TextView getCzView() {
        return mGzView;
    }

    public View getmBtViewContainer() {
        return mBtViewContainer;
    }

    public ItemViewUtils(Activity context, String currentFragment, TextView gzView, View outZanView) {
        mOutGzView = gzView;
        mContext = context;
        mCurrentFragment = currentFragment;
        mOutZanView = outZanView;
    }

    /**
     * Checks run in order and the first match wins. For any other type, including null, it returns
     * null and clears mGzView, while mBtViewContainer keeps the value from an earlier call.
     */
    public View getItemDetailView(ObjBasePojo pojo, LinearLayout lay) {
        if (pojo instanceof JiongPojo) {
            GetJiongItemView getJiongItemView = new GetJiongItemView(mContext, mCurrentFragment, mOutGzView, mOutZanView);
            View v = getJiongItemView.getItemView(lay, (JiongPojo) pojo);
            this.mBtViewContainer = getJiongItemView.getmBtViewContainer();
            this.mGzView = getJiongItemView.getCzView();
            return v;
        } else if (pojo instanceof ShfPojo) {
            GetShfItemView getShfItemView = new GetShfItemView(mContext, mCurrentFragment, mOutGzView, mOutZanView);
            View v = getShfItemView.getItemView(lay, (ShfPojo) pojo);
            this.mGzView = getShfItemView.getCzView();
            this.mBtViewContainer = getShfItemView.getmBtViewContainer();
            return v;
        } else if (pojo instanceof DzhPojo) {
            GetDzhItemView getDzhItemView = new GetDzhItemView(mContext, mCurrentFragment, mOutGzView, mOutZanView);
            View v = getDzhItemView.getItemView(lay, (DzhPojo) pojo);
            this.mGzView = getDzhItemView.getCzView();
            this.mBtViewContainer = getDzhItemView.getmBtViewContainer();
            return v;
        }
        mGzView = null;
        return null;
    }
}
