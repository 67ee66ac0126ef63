/*
 * Binds a RecyclerView row for each ShfPojo: its title, the poster's name and circular avatar
 * (filled at both head and bottom), an optional linked Ht title, and share, comment and warning
 * controls. Navigation taps to the user, item-detail or Ht screens go through
 * MainBaseActivity.switchFragment with a JSON payload naming mCurrentFragment as origin. Share and
 * comment taps go to the BottomSheetOpenListener instead. With showMyAction set, each row also
 * gets a delete button whose confirmation dialog removes the item through ActionUtils and from the
 * shared list. onViewRecycled cancels the row's Glide loads.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.listener.BottomSheetOpenListener;
import com.dralevo.jiongx.pojo.CommentPojo;
import com.dralevo.jiongx.pojo.ShfPojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.CommonViewHolder;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.widget.mylove.AcodeEmojiView;

import java.util.Date;
import java.util.List;

public class ShfListAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private  LayoutInflater mInflater;
    private Activity mtx;
    private String mCurrentFragment;
    /**
     * Held by reference to the caller's list; the delete path removes from it, so the caller sees
     * the removal too.
     */
    private List<ShfPojo> mModels;
    private BottomSheetOpenListener mBottomSheetOpenListener;
    /**
     * Plain disk-caching options; circleoptions adds a circular placeholder, center crop and
     * circle transform for avatars.
     */
    private RequestOptions options;
    private RequestOptions circleoptions;
    private int mImageWidth;
    /**
     * Fixed for the adapter's life and checked on every bind to show or hide the owner's date and
     * delete control.
     */
    private boolean mShowMyAction;
    public ShfListAdapter(Activity context, List<ShfPojo> models,BottomSheetOpenListener bottomSheetOpenListener,String currentFragment,boolean showMyAction){
        mInflater= LayoutInflater.from(context);
        mtx=context;
        mCurrentFragment=currentFragment;
        mModels=models;
        mShowMyAction=showMyAction;
        options=new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                ;
        circleoptions=new RequestOptions()
                .placeholder(R.drawable.shape_circle_bg)
                .centerCrop()
                .transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        mBottomSheetOpenListener=bottomSheetOpenListener;
        // Screen width minus 76dp, then two thirds: on a 1080px screen at density 3, 76dp is
        // 228px, leaving 852, and 852*0.66 truncates to 562.
        mImageWidth=ScreenUtils.getScreenWith(context)- ScreenUtils.dip2px(context,76);
        mImageWidth=(int)(mImageWidth*0.66);
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View mView=mInflater.inflate(R.layout.item_shf_list,viewGroup,false);
        CommonViewHolder holder=new CommonViewHolder(mView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, int i) {
        // Fetched by adapter position, so the list must not change without notifying the adapter,
        // or this index can go out of range.
        ShfPojo shfPojo=mModels.get(i);
        View mRootView=commonViewHolder.mRootView;
        TextView titleTv=mRootView.findViewById(R.id.shf_item_head_title_tv);
        titleTv.setText(shfPojo.getTitle());

        // The item's comment list must not be null, since its size is read below.
        List<CommentPojo> list=shfPojo.getShfs();
        ImageView imageView=mRootView.findViewById(R.id.shf_item_head_user_iv);
        Glide.with(mtx).asDrawable().load(DataUtils.getGlideUrl(shfPojo.getUserImg(),mtx)).apply(circleoptions).into(imageView);
        // Each clickable view carries the row's item under its own resource-id tag key, and each
        // handler reads it back at click time, so a recycled row acts on the item it currently
        // shows.
        imageView.setTag(R.string.tag_string_10,shfPojo);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShfPojo shfPojo=(ShfPojo)v.getTag(R.string.tag_string_10);
                MainBaseActivity mainBaseActivity=(MainBaseActivity)mtx;
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("from",mCurrentFragment);
                // The time field is the current epoch milliseconds as a string.
                jsonObject.put("time",new Date().getTime()+"");
                jsonObject.put("userId",shfPojo.getUserid());
                jsonObject.put("userImg",shfPojo.getUserImg());
                mainBaseActivity.switchFragment(MainBaseActivity.USER_FRAGMENT,jsonObject.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);
            }
        });
        TextView textView=mRootView.findViewById(R.id.shf_item_head_user_name_tv);
        textView.setText(shfPojo.getUserName());

        LinearLayout headContainer=mRootView.findViewById(R.id.item_shf_head_container);
        LinearLayout headContainerCopt=mRootView.findViewById(R.id.item_shf_head_container);
        RelativeLayout myActionContainer=mRootView.findViewById(R.id.shf_item_my_action_container);
        LinearLayout commentContainer=mRootView.findViewById(R.id.item_shf_comment_container);
        // Children left from an earlier bind of this recycled row are dropped before the row is
        // refilled.
        commentContainer.removeAllViews();

        for(int j=0;j<list.size();j++){

        }
        commentContainer.requestLayout();
        mRootView.findViewById(R.id.item_shf_container);
        AcodeEmojiView mAcodeEmojiView=mRootView.findViewById(R.id.item_shf_container_my_love);

        View bottom_share_v=mRootView.findViewById(R.id.shf_item_bottom_share_v);
        bottom_share_v.setTag(R.string.tag_string_8,shfPojo);
        bottom_share_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShfPojo shfPojo=(ShfPojo)v.getTag(R.string.tag_string_8);
                // The whole item goes to the share sheet.
                mBottomSheetOpenListener.openShare(shfPojo);
            }
        });
        View bottom_comment_v=mRootView.findViewById(R.id.shf_item_bottom_comment_v);
        bottom_comment_v.setTag(R.string.tag_string_9,shfPojo);
        bottom_comment_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShfPojo shfPojo=(ShfPojo)v.getTag(R.string.tag_string_9);
                // Only the id and base class go to the comment sheet, not the whole item.
                mBottomSheetOpenListener.openComment(shfPojo.getId(),shfPojo.getBaseClass());
            }
        });
        View headWarningView=mRootView.findViewById(R.id.shf_item_head_warning_v);
        headWarningView.setTag(R.string.tag_string_4,shfPojo);
        headWarningView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShfPojo shfPojo=(ShfPojo) v.getTag(R.string.tag_string_4);
                ActionUtils.gotoWarning(mtx,mCurrentFragment,shfPojo.getId());
            }
        });

        // Both branches set visibility; because the flag never changes after construction, every
        // row shows or hides this control alike.
        if(mShowMyAction){
            myActionContainer.setVisibility(View.VISIBLE);
            TextView descrTv=myActionContainer.findViewById(R.id.shf_item_my_action_descr_tv);
            View myActionDelV=myActionContainer.findViewById(R.id.shf_item_my_action_del_v);
            myActionDelV.setTag(R.string.tag_string_5,shfPojo);
            myActionDelV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShfPojo shfPojo=(ShfPojo)v.getTag(R.string.tag_string_5);
                    // A new dialog is built on each tap; its title reads "Notice" and its message
                    // asks to confirm deleting the post. Cancel only dismisses, while confirm runs
                    // MyDialogClickListenr.
                    final Dialog dialog=new Dialog(mtx);
                    View mDialog=View.inflate(mtx, R.layout.dialog_my, null);
                    TextView   dgMyHeadTitleTv=mDialog.findViewById(R.id.dg_my_head_title_tv);
                    TextView   dgMyMiddleContentTv=mDialog.findViewById(R.id.dg_my_middle_content_tv);
                    View   dgMyBottomSureBtnV=mDialog.findViewById(R.id.dg_my_bottom_sure_btn_v);
                    View   dgMyBottomCancleBtnV=mDialog.findViewById(R.id.dg_my_bottom_cancle_btn_v);
                    dgMyHeadTitleTv.setText("提示");
                    dgMyMiddleContentTv.setText("确定要删除此帖吗？");
                    dialog.setContentView(mDialog);
                    dgMyBottomCancleBtnV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dgMyBottomSureBtnV.setOnClickListener(new MyDialogClickListenr(shfPojo,dialog));
                    Window dialogWindow = dialog.getWindow();
                    // A transparent window background lets the dialog layout's own shape show
                    // without the default frame.
                    dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                    dialog.show();
                }
            });
            descrTv.setVisibility(View.VISIBLE);
            // The creation date string is shown as given, without formatting.
            descrTv.setText(shfPojo.getCreateDate());
        }else{
            myActionContainer.setVisibility(View.GONE);
        }

        commentContainer.setTag(R.string.tag_string_3,shfPojo);
        // Taps on the comment area and on the head container both open the item detail screen with
        // the same payload, and pass the item itself as the last argument.
        commentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShfPojo shfPojo=(ShfPojo)v.getTag(R.string.tag_string_3);
                MainBaseActivity mainBaseActivity=(MainBaseActivity)mtx;
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("from",mCurrentFragment);
                jsonObject.put("time",new Date().getTime()+"");
                jsonObject.put("itemId",shfPojo.getId());
                jsonObject.put("baseClass",shfPojo.getBaseClass());
                mainBaseActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,jsonObject.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,shfPojo);
            }
        });
        headContainer.setTag(R.string.tag_string_7,shfPojo);
        headContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShfPojo shfPojo=(ShfPojo)v.getTag(R.string.tag_string_7);
                MainBaseActivity mainBaseActivity=(MainBaseActivity)mtx;
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("from",mCurrentFragment);
                jsonObject.put("time",new Date().getTime()+"");
                jsonObject.put("itemId",shfPojo.getId());
                jsonObject.put("baseClass",shfPojo.getBaseClass());
                mainBaseActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,jsonObject.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,shfPojo);
            }
        });
        
        View userContainer=mRootView.findViewById(R.id.item_shf_head_user_container);
        // The head user block is hidden on every bind; the bottom name and avatar below are always
        // filled.
        userContainer.setVisibility(View.GONE);
        View userPadding=mRootView.findViewById(R.id.item_shf_ht_padding);
        View htBtContainer=mRootView.findViewById(R.id.item_shf_ht_bt_container);
        View htView=mRootView.findViewById(R.id.item_shf_ht_v);
        // An Ht id of zero or less means no linked Ht, so its button row is hidden and the padding
        // view takes its place; otherwise the padding is hidden.
        if(shfPojo.getHtId()<=0){
            htBtContainer.setVisibility(View.GONE);
            userPadding.setVisibility(View.VISIBLE);
        }else{
            htBtContainer.setVisibility(View.VISIBLE);
            userPadding.setVisibility(View.GONE);
            String title=shfPojo.getHtTitle();
            TextView htTitleTv=mRootView.findViewById(R.id.item_shf_ht_title_tv);
            // Only the text before the first comma is shown: "a,b" displays "a", and a title
            // without a comma is shown whole.
            String[] titles=title.split(",");
            title=titles[0];
            htTitleTv.setText(title);
            htView.setTag(R.string.tag_string_16,shfPojo);
            htView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShfPojo shfPojo=(ShfPojo)v.getTag(R.string.tag_string_16);
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("id",shfPojo.getHtId());
                    // Unlike the user and detail payloads, the Ht payload carries no time field,
                    // and null is passed as the last argument.
                    jsonObject.put("from",mCurrentFragment);
                    ((MainBaseActivity)mtx).switchFragment(MainBaseActivity.HT_FRAGMENT,jsonObject.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);
                }
            });
        }
        TextView bottomUserTitleTv=mRootView.findViewById(R.id.shf_item_bottom_user_title_tv);
        bottomUserTitleTv.setText(shfPojo.getUserName());
        ImageView bottomUserIv=mRootView.findViewById(R.id.shf_item_bottom_user_iv);
        // Uses Glide's default resource type rather than asDrawable, with the same circle options
        // as the head avatar.
        Glide.with(mtx).load(DataUtils.getGlideUrl(shfPojo.getUserImg(),mtx)).apply(circleoptions).into(bottomUserIv);
        bottomUserIv.setTag(R.string.tag_string_17,shfPojo);
        bottomUserIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShfPojo htPojo=(ShfPojo)v.getTag(R.string.tag_string_17);
                MainBaseActivity mainBaseActivity=(MainBaseActivity)mtx;
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("from",mCurrentFragment);
                jsonObject.put("time",new Date().getTime()+"");
                jsonObject.put("userId",htPojo.getUserid());
                jsonObject.put("userImg",htPojo.getUserImg());
                mainBaseActivity.switchFragment(MainBaseActivity.USER_FRAGMENT,jsonObject.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);
            }
        });
    }
    /**
     * Confirm handler for the delete dialog, holding the item to delete and the dialog it must
     * close.
     */
    private class MyDialogClickListenr implements View.OnClickListener{

        private ShfPojo mShfPojo;
        private Dialog mdg;
        public MyDialogClickListenr(ShfPojo shfPojo,Dialog dialog){
            mShfPojo=shfPojo;
            mdg=dialog;
        }
        @Override
        public void onClick(View v) {
            // Steps run in order: the delete request is sent, the item is removed from the shared
            // list by equals, and all rows are rebound because notifyDataSetChanged carries no
            // position. The dialog closes last.
            ActionUtils.deleteItem(mShfPojo.getId(),mShfPojo.getBaseClass());
            mModels.remove(mShfPojo);
            notifyDataSetChanged();
            mdg.dismiss();
        }
    }
    @Override
    public int getItemCount() {
        return mModels.size();
    }

    @Override
    public void onViewRecycled(@NonNull CommonViewHolder holder) {
        // Clearing Glide targets cancels loads still running for the old item, so a late image
        // cannot land in the reused row, and it frees the images they hold.
        super.onViewRecycled(holder);
        View mRootView=holder.mRootView;
        LinearLayout linearLayout=mRootView.findViewById(R.id.item_shf_comment_container);
        int size=linearLayout.getChildCount();
        for(int i=0;i<size;i++){
            View subView=linearLayout.getChildAt(i);
            ImageView subImageView=subView.findViewById(R.id.sub_shf_item_comment_iv);
            ImageView imageView=subView.findViewById(R.id.sub_shf_item_user_iv);
            // Each image view is null-checked because a comment child need not contain both views.
            if(null!=subImageView){
                Glide.with(mtx).clear(subImageView);
            }
            if(null!=imageView){
                Glide.with(mtx).clear(imageView);
            }
        }
        // The bottom avatar is cleared as well, since a load for it starts on every bind.
        ImageView bottomUserIv=mRootView.findViewById(R.id.shf_item_bottom_user_iv);
        if(null!=bottomUserIv){
            Glide.with(mtx).clear(bottomUserIv);
        }
    }
}
