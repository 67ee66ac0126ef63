/*
 * Shows a list of SysMaterPojo items in a RecyclerView, binding each item_sys_list row to a cover
 * image, a title, an author name and a round avatar. Tapping the cover or the avatar builds a JSON
 * string and asks the hosting MainBaseActivity to switch to a detail or user fragment, so the
 * Activity passed in must be a MainBaseActivity. When showMyAction is true, each row also shows
 * its creation date and a delete button. Confirming the delete calls ActionUtils, removes the item
 * from the shared list and refreshes the adapter.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.listener.BottomSheetOpenListener;
import com.dralevo.leky.godlibs.pojo.SysMaterPojo;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.CommonViewHolder;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;

import java.util.Date;
import java.util.List;

public class SysListAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * This is the same list object the caller passed in, not a copy, so deletions made here also
     * change the caller's list. Every position given to onBindViewHolder indexes into it.
     */
    private List<SysMaterPojo> mModels;

    private Activity mContext;
    private LayoutInflater mInflater;
    /**
     * Sent as "from" in every navigation JSON built by this adapter.
     */
    private String mCurrentFragment;
    private BottomSheetOpenListener mBottomSheetOpenListener;

    /**
     * The avatar options show the circle placeholder, center-crop the image, then apply the circle
     * transform. The plain options only center-crop the covers. Both are built once per adapter
     * rather than on every bind.
     */
    private RequestOptions circleoptions;
    private RequestOptions options;
    /**
     * Decides whether rows show the creation date and the delete button.
     */
    private boolean mShowMyAction;


    public SysListAdapter(Activity ctx, List<SysMaterPojo> models, BottomSheetOpenListener listener, String currentFragment,boolean showMyAction) {
        mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
        mCurrentFragment = currentFragment;
        mBottomSheetOpenListener = listener;
        mModels = models;
        mShowMyAction = showMyAction;
        options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        circleoptions = new RequestOptions()
                .placeholder(R.drawable.shape_circle_bg).centerCrop().transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_sys_list, parent, false);
        return new CommonViewHolder(itemView);
    }

    /**
     * Cancels any pending Glide loads on the avatar and cover views, so a slow request for the
     * row's previous item cannot land on the reused view.
     */
    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        ImageView userImage = holder.mRootView.findViewById(R.id.item_sys_ht_user_iv);
        if (userImage != null) {
            Glide.with(mContext).clear(userImage);
        }
        ImageView focusImg = holder.mRootView.findViewById(R.id.sys_item_focus_iv);
        if (focusImg != null) {
            Glide.with(mContext).clear(focusImg);
        }
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, int position) {
        final SysMaterPojo pojo = mModels.get(position);
        View mRootView = holder.mRootView;
        ImageView focusImg = mRootView.findViewById(R.id.sys_item_focus_iv);
        Glide.with(mContext).load(pojo.getImg()).apply(options).into(focusImg);


        // The pojo is stored on the view tag, and the click handler reads back whichever item was
        // bound to this view most recently.
        focusImg.setTag(R.string.tag_string_1, pojo);
        focusImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SysMaterPojo tag = (SysMaterPojo) v.getTag(R.string.tag_string_1);
                // The cast fails on tap unless mContext is a MainBaseActivity.
                MainBaseActivity activity = (MainBaseActivity) mContext;
                JSONObject json = new JSONObject();
                json.put("from", mCurrentFragment);
                json.put("time", "" + new Date().getTime());
                // Builds a comma-separated id list with the tapped item first, then every other
                // item in list order. For example, ids 3, 5 and 7 with 5 tapped give "5,3,7". Any
                // other item with the same id as the tapped one is skipped.
                Integer id = tag.getId();
                String ids = "" + id + ",";
                for (SysMaterPojo model : mModels) {
                    if (model.getId().intValue() != id.intValue()) {
                        ids += model.getId() + ",";
                    }
                }
                // The loop leaves a comma after the last id, and this cuts it off.
                if (ids.endsWith(",")) {
                    ids = ids.substring(0, ids.length() - 1);
                }
                json.put("ids", ids);
                // Opens the detail fragment with the JSON as its argument string and
                // slide-right-in and slide-left-out animations.
                activity.switchFragment(MainBaseActivity.SYS_DETAIL_FRAGMENT, json.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

        TextView sys_item_head_title_tv = mRootView.findViewById(R.id.sys_item_head_title_tv);
        sys_item_head_title_tv.setText(pojo.getTitle());
        final View myActionContainer = mRootView.findViewById(R.id.sys_item_my_action_container);

        // Both branches set visibility explicitly, so the result does not depend on the layout's
        // default.
        if (mShowMyAction) {
            myActionContainer.setVisibility(View.VISIBLE);
            TextView myActionDescr = myActionContainer.findViewById(R.id.sys_item_my_action_descr_tv);
            View myActionDel = myActionContainer.findViewById(R.id.sys_item_my_action_del_v);
            myActionDel.setTag(R.string.tag_string_4, pojo);
            myActionDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SysMaterPojo sysMaterPojo = (SysMaterPojo) v.getTag(R.string.tag_string_4);
                    // A plain Dialog built from the dialog_my layout asks the user to confirm
                    // deleting the post. The cancel button only dismisses it.
                    final Dialog dg = new Dialog(mContext);
                    View dgView = View.inflate(mContext, R.layout.dialog_my,null);
                    TextView centerTv = dgView.findViewById(R.id.dg_my_head_title_tv);
                    TextView contentTv = dgView.findViewById(R.id.dg_my_middle_content_tv);
                    View sureV = dgView.findViewById(R.id.dg_my_bottom_sure_btn_v);
                    View cancleV = dgView.findViewById(R.id.dg_my_bottom_cancle_btn_v);
                    centerTv.setText("提示");
                    contentTv.setText("确定要删除此帖吗？");
                    dg.setContentView(dgView);
                    cancleV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dg.dismiss();
                        }
                    });
                    sureV.setOnClickListener(new MyDialogClickListenr(sysMaterPojo,dg));
                    // A transparent window background lets the custom layout's own shape show
                    // instead of the default dialog frame.
                    dg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dg.show();
                }
            });
            myActionDescr.setVisibility(View.VISIBLE);
            myActionDescr.setText(pojo.getCreateDate());
        } else {
            myActionContainer.setVisibility(View.GONE);
        }

        // The header user container is hidden on every row, although the name and avatar inside it
        // are still bound below.
        View head_user_container = mRootView.findViewById(R.id.item_sys_head_user_container);
        head_user_container.setVisibility(View.GONE);

        TextView sys_item_ht_user_title_tv = mRootView.findViewById(R.id.item_sys_ht_user_title_tv);
        sys_item_ht_user_title_tv.setText(pojo.getUserName());

        ImageView sys_item_ht_user_iv = mRootView.findViewById(R.id.item_sys_ht_user_iv);
        // Loads the avatar as a round image; the circle placeholder shows until the load
        // completes.
        Glide.with(mContext).load(pojo.getUserImg()).apply(circleoptions).into(sys_item_ht_user_iv);

        sys_item_ht_user_iv.setTag(R.string.tag_string_17, pojo);
        sys_item_ht_user_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user fragment with the item's userId and userImg, plus the same from
                // and time fields the cover click sends.
                SysMaterPojo tag = (SysMaterPojo) v.getTag(R.string.tag_string_17);
                MainBaseActivity activity = (MainBaseActivity) mContext;
                JSONObject json = new JSONObject();
                json.put("from", mCurrentFragment);
                json.put("time", "" + new Date().getTime());
                json.put("userId", tag.getUserId());
                json.put("userImg", tag.getUserImg());
                activity.switchFragment(MainBaseActivity.USER_FRAGMENT, json.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Confirm handler for the delete dialog, holding the item and the dialog it was created for.
     */
    private class MyDialogClickListenr implements View.OnClickListener {
        private SysMaterPojo mSysMaterPojo;
        private Dialog mdg;

        public MyDialogClickListenr(SysMaterPojo sysMaterPojo, Dialog dg) {
            mSysMaterPojo = sysMaterPojo;
            mdg = dg;
        }

        @Override
        public void onClick(View view) {
            // Asks ActionUtils to delete by id and base class. Then removes the item with
            // List.remove(Object), which matches by equals, rebinds every row and closes the
            // dialog.
            ActionUtils.deleteItem(mSysMaterPojo.getId(), mSysMaterPojo.getBaseClass());
            mModels.remove(mSysMaterPojo);
            notifyDataSetChanged();
            mdg.dismiss();
        }
    }
}
