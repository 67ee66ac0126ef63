/*
 * A RecyclerView holder that keeps the item view in the public field mRootView, the same object as
 * itemView.
 */
package com.dralevo.jiongx.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 常用的ViewHolder
 */

public class CommonViewHolder extends RecyclerView.ViewHolder {
    public View mRootView;

    public CommonViewHolder(View itemView) {
        super(itemView);
        mRootView = itemView;
    }
}
