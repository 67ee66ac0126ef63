/*
 * Shows a list in which each row is a full-height pager over one group of picture items, with the
 * row's PicPagerAdapter drawing its pages from a pool of inflated page views. Binding builds a new
 * pool, share handle and pager adapter for the row, while all rows share the comment handle and
 * bottom sheet. Recycling clears the Glide loads on every pooled view of the row.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.pojo.PicItemPojo;
import com.dralevo.leky.godlibs.utils.CommonViewHolder;
import com.dralevo.leky.godlibs.widget.FixBugViewpager;
import com.dralevo.leky.godlibs.widget.MyCommentHandle;
import com.dralevo.leky.godlibs.widget.MyShareHandle;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.List;

public class PicPagerListAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Holds one inner list per row. Each inner list becomes the whole data set of that row's
     * pager.
     */
    private List<List<PicItemPojo>> mPicItemPojos;
    private Activity mContext;
    private String mCurrentFragment;
    private MyCommentHandle mMyCommentHandle;
    private BottomSheetLayout mBottomSheetLayout;

    public PicPagerListAdapter(Activity context, List<List<PicItemPojo>> picItemPojos, MyCommentHandle myCommentHandle, BottomSheetLayout bottomSheetLayout, String currentFragment) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mPicItemPojos = picItemPojos;
        mCurrentFragment = currentFragment;
        mMyCommentHandle = myCommentHandle;
        mBottomSheetLayout = bottomSheetLayout;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        View view = mInflater.inflate(R.layout.item_dy_list, parent, false);
        CommonViewHolder holder = new CommonViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // item fills the parent's height
        holder.itemView.getLayoutParams().height = -1;
        // A new pool is inflated on every bind. PicPagerAdapter wraps positions by its own mCount,
        // so DyPagerAdapter.mCount must be at least that value.
        List<View> views = new ArrayList<>();
        for (int i = 0; i < DyPagerAdapter.mCount; i++) {
            views.add(mInflater.inflate(R.layout.item_pic_pager, null));
        }
        // Each row gets its own share handle, built on the shared bottom sheet.
        MyShareHandle myShareHandle = new MyShareHandle(mBottomSheetLayout, mContext, mCurrentFragment);
        PicPagerAdapter pagerAdapter = new PicPagerAdapter(mContext, views, mPicItemPojos.get(position), mMyCommentHandle, myShareHandle, mCurrentFragment);
        FixBugViewpager zs_item_vp = holder.mRootView.findViewById(R.id.zs_item_vp);
        zs_item_vp.setAdapter(pagerAdapter);
    }

    @Override
    public int getItemCount() {
        return mPicItemPojos.size();
    }

    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        // Any exception, such as a pager with no adapter yet, is caught and ignored, so clearing
        // images cannot break recycling.
        try {
            FixBugViewpager zs_item_vp = holder.mRootView.findViewById(R.id.zs_item_vp);
            if (zs_item_vp != null) {
                // The cast assumes the adapter was set by onBindViewHolder.
                PicPagerAdapter adapter = (PicPagerAdapter) zs_item_vp.getAdapter();
                List<View> views = adapter.getmViews();
                if (views != null) {
                    for (View view : views) {
                        ImageView pic_pager_item_focus_iv = view.findViewById(R.id.pic_pager_item_focus_iv);
                        if (pic_pager_item_focus_iv != null) {
                            Glide.with(mContext).clear(pic_pager_item_focus_iv);
                        }
                        ImageView pic_pager_item_head_item_user_iv = view.findViewById(R.id.pic_pager_item_head_item_user_iv);
                        if (pic_pager_item_head_item_user_iv != null) {
                            Glide.with(mContext).clear(pic_pager_item_head_item_user_iv);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
