/*
 * Shows a vertical list in which each row is a ViewPager of pictures for one inner list of
 * PicItemPojo. Each bind inflates a new pool of page views, a new share handle and a new
 * PicPagerAdapter for that row's inner list. The comment handle and the bottom sheet are shared by
 * all rows. When a row is recycled, the adapter is taken back from the row's ViewPager, and Glide
 * loads are cleared on both images of every pool view.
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
import com.dralevo.jiongx.pojo.PicItemPojo;
import com.dralevo.jiongx.utils.CommonViewHolder;
import com.dralevo.jiongx.widget.FixBugViewpager;
import com.dralevo.jiongx.widget.MyCommentHandle;
import com.dralevo.jiongx.widget.MyShareHandle;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.List;

public class PicPagerListAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private LayoutInflater mInflater;
    private Activity mContext;
    private List<List<PicItemPojo>> mPicItemPojos;
    private MyCommentHandle mMyCommentHandle;
    private BottomSheetLayout mBottomSheetLayout;
    private String mCurrentFragment;
    public PicPagerListAdapter(Activity context, List<List<PicItemPojo>> picItemPojos , MyCommentHandle myCommentHandle, BottomSheetLayout bottomSheetLayout, String currentFragment) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mPicItemPojos=picItemPojos;
        this.mCurrentFragment=currentFragment;
        this.mMyCommentHandle=myCommentHandle;
        this.mBottomSheetLayout=bottomSheetLayout;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_dy_list, parent, false);
        return new CommonViewHolder(view);
    }


    @Override
    public void onBindViewHolder(CommonViewHolder zsViewHolder, int position) {
        // Forces the row to the parent's height, so each row fills the list.
        zsViewHolder.itemView.getLayoutParams().height= ViewGroup.LayoutParams.MATCH_PARENT;
        List<View> views=new ArrayList<View>();
        // The pool size comes from DyPagerAdapter.mCount. PicPagerAdapter indexes the pool by
        // position modulo PicPagerAdapter.mCount.
        for(int i=0;i<DyPagerAdapter.mCount;i++){
            views.add(mInflater.inflate(R.layout.item_pic_pager,null));
        }
        MyShareHandle myShareHandle=new MyShareHandle(mBottomSheetLayout,mContext,mCurrentFragment);
        // Every bind builds a new adapter, so a rebound row starts from the first page of its
        // inner list.
        PicPagerAdapter picPagerAdapter=new PicPagerAdapter(mContext,views,mPicItemPojos.get(position),mMyCommentHandle,myShareHandle,mCurrentFragment);
        FixBugViewpager viewpager = zsViewHolder.mRootView.findViewById(R.id.zs_item_vp);
        viewpager.setAdapter(picPagerAdapter);
    }

    @Override
    public int getItemCount() {
        return mPicItemPojos.size();
    }

    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        // Any exception during cleanup is ignored, so a row without the expected adapter is still
        // recycled, only without its images cleared.
        try{
            FixBugViewpager viewpager = holder.mRootView.findViewById(R.id.zs_item_vp);
            if(viewpager!=null){
                PicPagerAdapter adapter = (PicPagerAdapter) viewpager.getAdapter();
                List<View> views = adapter.getmViews();
                if(views!=null){
                    for(View view:views){
                        ImageView pic_pager_item_focus_iv=view.findViewById(R.id.pic_pager_item_focus_iv);
                        if(pic_pager_item_focus_iv!=null){
                            Glide.with(mContext).clear(pic_pager_item_focus_iv);
                        }
                        ImageView imageView = view.findViewById(R.id.pic_pager_item_head_item_user_iv);
                        if(imageView!=null){
                            Glide.with(mContext).clear(imageView);
                        }
                    }
                }
            }
        }catch (Exception e){
        }
    }
}
