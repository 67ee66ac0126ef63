/*
 * RecyclerView holder that only keeps the item's root view in mRootView for adapters to use.
 */
package com.dralevo.leky.godlibs.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    public CommonViewHolder(View itemView) {
        super(itemView);
        mRootView = itemView;
    }

    public View mRootView;
}
