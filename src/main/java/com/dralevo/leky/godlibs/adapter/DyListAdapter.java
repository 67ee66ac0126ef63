/*
 * Shows a vertical RecyclerView in which each row is stretched to the parent's height and holds a
 * FixBugViewpager paging through one list of SysItemPojo. Each bind inflates a fresh set of pages
 * and builds a new DyPagerAdapter together with a new MyShareHandle. When a row is recycled, its
 * pages' Glide requests on the user and focus image views are cleared.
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
import com.dralevo.leky.godlibs.pojo.SysItemPojo;
import com.dralevo.leky.godlibs.utils.CommonViewHolder;
import com.dralevo.leky.godlibs.widget.FixBugViewpager;
import com.dralevo.leky.godlibs.widget.MyCommentHandle;
import com.dralevo.leky.godlibs.widget.MyShareHandle;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.List;

public class DyListAdapter extends RecyclerView.Adapter<CommonViewHolder>{
  /**
   * Each outer element feeds one row; its inner list is handed to that row's DyPagerAdapter.
   */
  private List<List<SysItemPojo>> mZsPojos;
  private LayoutInflater mInflater;
  private Activity mContext;
  private String mCurrentFragment;
  private MyCommentHandle mMyCommentHandle;
  private BottomSheetLayout mBottomSheetLayout;
  public DyListAdapter(Activity context, List<List<SysItemPojo>> zsPojos, MyCommentHandle myCommentHandle, BottomSheetLayout bottomSheetLayout, String currentFragment){
    this.mContext = context;
    this.mInflater = LayoutInflater.from(context);
    this.mZsPojos = zsPojos;
    this.mCurrentFragment = currentFragment;
    this.mMyCommentHandle = myCommentHandle;
    this.mBottomSheetLayout = bottomSheetLayout;
  }
  @NonNull
  @Override
  public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = mInflater.inflate(R.layout.item_dy_list, parent, false);
    return new CommonViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
    // Forcing MATCH_PARENT makes every row fill the RecyclerView's height.
    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    List<View> views = new ArrayList<>();
    // DyPagerAdapter.mCount decides how many page views exist; all are inflated again on every
    // bind, with no parent.
    for (int i = 0; i < DyPagerAdapter.mCount; i++) {
      View view = mInflater.inflate(R.layout.item_dy_pager, null);
      views.add(view);
    }
    // A new share handle and pager adapter are created per bind, all sharing this adapter's bottom
    // sheet and comment handle.
    MyShareHandle myShareHandle = new MyShareHandle(this.mBottomSheetLayout, this.mContext, this.mCurrentFragment);
    DyPagerAdapter adapter = new DyPagerAdapter(mContext, views, mZsPojos.get(position), mMyCommentHandle, myShareHandle, this.mCurrentFragment);
    FixBugViewpager viewpager = holder.mRootView.findViewById(R.id.zs_item_vp);
    viewpager.setAdapter(adapter);
  }

  @Override
  public int getItemCount() {
    return mZsPojos.size();
  }

  @Override
  public void onViewRecycled(@NonNull CommonViewHolder holder) {
    super.onViewRecycled(holder);
    // Any exception during this cleanup, including an unexpected adapter type in the cast, is
    // ignored so that recycling carries on.
    try{
      FixBugViewpager viewpager = holder.mRootView.findViewById(R.id.zs_item_vp);
      if(viewpager != null){
        DyPagerAdapter pagerAdapter = (DyPagerAdapter) viewpager.getAdapter();
        List<View> views = pagerAdapter.getmViews();
        if(views != null){
          for (View rootView:views) {
            ImageView userIv = rootView.findViewById(R.id.zs_item_hr_info_iv_user);
            if(userIv != null) {
              Glide.with(this.mContext).clear(userIv);
            }
            ImageView imageView = rootView.findViewById(R.id.zs_item_hr_iv_focus);
            if(imageView != null) {
              Glide.with(this.mContext).clear(imageView);
            }
          }
        }
      }
    }catch (Exception e){}
  }
}
