/*
 * Shows a RecyclerView whose rows each hold a FixBugViewpager paging through one inner list of
 * SysItemPojo. Every bind inflates DyPagerAdapter.mCount fresh item_dy_pager views and a new
 * MyShareHandle, then passes them, the row's list and the shared comment handle to a new
 * DyPagerAdapter. onViewRecycled reads those page views back from the pager's adapter to cancel
 * Glide loads in each page.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.pojo.SysItemPojo;
import com.dralevo.jiongx.utils.CommonViewHolder;
import com.dralevo.jiongx.widget.FixBugViewpager;
import com.dralevo.jiongx.widget.MyCommentHandle;
import com.dralevo.jiongx.widget.MyShareHandle;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.List;

public class DyListAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private LayoutInflater mInflater;
    private List<List<SysItemPojo>> mZsPojos;

    private Activity mContext;
    private String mCurrentFragment;

    private MyCommentHandle mMyCommentHandle;
    private BottomSheetLayout mBottomSheetLayout;

    /**
     * The comment handle and bottom sheet are shared by all rows; each bind wraps the sheet in its
     * own MyShareHandle.
     */
    public DyListAdapter(Activity context, List<List<SysItemPojo>> zsPojos, MyCommentHandle handle, BottomSheetLayout bottomSheetLayout, String currentFragment) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mZsPojos = zsPojos;
        mCurrentFragment = currentFragment;
        mMyCommentHandle = handle;
        mBottomSheetLayout = bottomSheetLayout;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_dy_list, viewGroup, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder zsViewHolder, int position) {
        // Each row is forced to the full height of the parent, so a single row fills the list
        // area.
        zsViewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        List<View> pagerList = new ArrayList<View>();

        // Pages are inflated anew on every bind, without a parent, so no page view is reused
        // between bindings.
        for (int i = 0; i < DyPagerAdapter.mCount; i++) {
            pagerList.add(mInflater.inflate(R.layout.item_dy_pager, null));
        }

        MyShareHandle myShareHandle = new MyShareHandle(mBottomSheetLayout, mContext, mCurrentFragment);
        DyPagerAdapter viewPagerAdapter = new DyPagerAdapter(mContext, pagerList, mZsPojos.get(position)
                , mMyCommentHandle, myShareHandle, mCurrentFragment);

        final View mRootView = zsViewHolder.mRootView;
        FixBugViewpager pager = (FixBugViewpager) mRootView.findViewById(R.id.zs_item_vp);

        pager.setAdapter(viewPagerAdapter);
    }

    @Override
    public int getItemCount() {
        return mZsPojos.size();
    }


    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);

        // Clears the user icon and focus images on every page; any exception, e.g. a pager without
        // a DyPagerAdapter, is swallowed so recycling still completes.
        try {
            final View mRootView = holder.mRootView;
            final FixBugViewpager pager = (FixBugViewpager) mRootView.findViewById(R.id.zs_item_vp);
            if (pager != null) {
                DyPagerAdapter dyPagerAdapter = (DyPagerAdapter) pager.getAdapter();
                List<View> dyPagers = dyPagerAdapter.getmViews();

                if (dyPagers != null) {
                    for (View dyPager : dyPagers) {
                        final ImageView icon = (ImageView) dyPager.findViewById(R.id.zs_item_hr_info_iv_user);
                        if (icon != null) {
                            Glide.with(mContext).clear(icon);
                        }

                        final ImageView focus = (ImageView) dyPager.findViewById(R.id.zs_item_hr_iv_focus);
                        if (focus != null) {
                            Glide.with(mContext).clear(focus);
                        }
                    }
                }
            }

        } catch (Exception e) {
        }
    }
}
