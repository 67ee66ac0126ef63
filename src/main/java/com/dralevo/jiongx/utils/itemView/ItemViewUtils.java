/*
 * Picks the row builder that matches an item's runtime type: GetJiongItemView, GetShfItemView,
 * GetDzhItemView or GetJinjuItemView. It passes on the context, fragment name and outside views
 * given at construction, returns the built row and copies the builder's label view and bottom
 * container into its own fields for the getters. The getters reflect only the latest
 * getItemDetailView call.
 */
package com.dralevo.jiongx.utils.itemView;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralevo.jiongx.pojo.DzhPojo;
import com.dralevo.jiongx.pojo.JinjuPojo;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.pojo.ObjBasePojo;
import com.dralevo.jiongx.pojo.ShfPojo;

public class ItemViewUtils {
    private Activity mContext;

    private String mCurrentFragment;

    private TextView mGzView;

    private View mBtViewContainer;

    private View mOutZanView;


    private TextView mOutGzView;

    /**
     * Label view from the latest build; null after an item of an unknown type.
     */
    public TextView getCzView() {
        return mGzView;
    }

    /**
     * Not reset by the Dzh or unknown-type branches, so after those it still holds the container
     * from an earlier call, or null if there was none.
     */
    public View getmBtViewContainer() {
        return mBtViewContainer;
    }

    public ItemViewUtils(Activity context, String currentFragment, TextView textView, View outZanView) {
        this.mOutGzView = textView;
        this.mContext = context;
        this.mCurrentFragment = currentFragment;
        this.mOutZanView = outZanView;
    }

    public View getItemDetailView(ObjBasePojo item, LinearLayout root) {
        if (item instanceof JiongPojo) {
            GetJiongItemView jiongItemView = new GetJiongItemView(mContext, mCurrentFragment, mOutGzView, mOutZanView);
            View view = jiongItemView.getItemView(root, (JiongPojo) item);

            mBtViewContainer = jiongItemView.getmBtViewContainer();

            mGzView = jiongItemView.getCzView();

            return view;
        } else if (item instanceof ShfPojo) {
            GetShfItemView getShfItemView = new GetShfItemView(mContext, mCurrentFragment, mOutGzView, mOutZanView);
            View view = getShfItemView.getItemView(root, (ShfPojo) item);

            mGzView = getShfItemView.getCzView();

            mBtViewContainer = getShfItemView.getmBtViewContainer();

            return view;
        } else if (item instanceof DzhPojo) {
            // This builder takes no outside zan view, and no bottom container is read from it.
            GetDzhItemView getDzhItemView = new GetDzhItemView(mContext, mCurrentFragment, mOutGzView);
            View view = getDzhItemView.getItemView(root, (DzhPojo) item);

            mGzView = getDzhItemView.getCzView();

            return view;
        } else if (item instanceof JinjuPojo) {
            GetJinjuItemView getJinjuItemView = new GetJinjuItemView(mContext, mCurrentFragment, mOutGzView, mOutZanView);
            View view = getJinjuItemView.getItemView(root, (JinjuPojo) item);

            mGzView = getJinjuItemView.getCzView();

            mBtViewContainer = getJinjuItemView.getmBtViewContainer();

            return view;
        } else {
            mGzView = null;
            return null;
        }

    }

}
