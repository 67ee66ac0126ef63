/*
 * Binds a list of SysMaterPojo items into RecyclerView rows, each with a cover image, a title and
 * a round user avatar, all loaded with Glide. Tapping the cover or the avatar builds a JSON
 * argument string and asks the host MainBaseActivity to switch to the detail or the user fragment,
 * so the Activity passed in must be a MainBaseActivity. When the my-action flag is set, each row
 * also shows its creation date and a delete control. Confirming that delete removes the item from
 * the shared model list. onViewRecycled cancels both image loads.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.app.Dialog;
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
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.listener.BottomSheetOpenListener;
import com.dralevo.jiongx.pojo.SysMaterPojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.CommonViewHolder;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;

import java.util.Date;
import java.util.List;

public class SysListAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    /**
     * The caller's list is held by reference. The delete confirmation removes entries from it
     * directly, and every bind and click reads it.
     */
    private List<SysMaterPojo> mModels;
    private Activity mContext;
    private LayoutInflater mInflater;
    private RequestOptions options;
    private RequestOptions circleoptions;
    private String mCurrentFragment;
    private BottomSheetOpenListener mBottomSheetOpenListener;
    /**
     * When true, rows show the creation date and a delete control; when false that whole container
     * is hidden.
     */
    private boolean mShowMyAction;

    public SysListAdapter(Activity context, List<SysMaterPojo> zsPojos, BottomSheetOpenListener bottomSheetOpenListener, String currentFragment, boolean showMyAction) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mCurrentFragment = currentFragment;
        this.mBottomSheetOpenListener = bottomSheetOpenListener;
        this.mModels = zsPojos;
        this.mShowMyAction = showMyAction;
        // Both option sets are built once and reused for every row, and Glide caches both source
        // and transformed data on disk. The avatar set adds a placeholder shape and a circular
        // transform.
        options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        circleoptions = new RequestOptions().placeholder(R.drawable.shape_circle_bg).centerCrop()
                .transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder zsViewHolder, int position) {
        SysMaterPojo sysMaterPojo = mModels.get(position);
        View mRootView = zsViewHolder.mRootView;


        ImageView deatilIv = mRootView.findViewById(R.id.sys_item_focus_iv);
        Glide.with(mContext)
                .load(DataUtils.getGlideUrl(sysMaterPojo.getImg(), mContext))
                .apply(options)
                .into(deatilIv);

        // The pojo is stored on the view and read back in the listener, so a click uses the item
        // this row was last bound to.
        deatilIv.setTag(R.string.tag_string_1, sysMaterPojo);
        deatilIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysMaterPojo sysMaterPojoTmp = (SysMaterPojo) v.getTag(R.string.tag_string_1);
                MainBaseActivity activity = (MainBaseActivity) mContext;
                JSONObject argumentJson = new JSONObject();
                argumentJson.put("from", mCurrentFragment);
                argumentJson.put("time", "" + (new Date().getTime()));
                Integer clickIdNew = sysMaterPojoTmp.getId();
                // The ids list starts with the clicked item and then lists every other model in
                // adapter order, separated by commas. For ids 3, 7, 9 and a click on 7, the loop
                // yields "7,3,9," and the trim below gives "7,3,9".
                String idsTmp = clickIdNew + ",";
                for (SysMaterPojo model : mModels) {
                    // Ids are compared as int values, because != on two Integer objects would
                    // compare references rather than values.
                    if (model.getId().intValue() != clickIdNew.intValue()) {
                        idsTmp += model.getId() + ",";
                    }
                }
                // Every append ends with a comma, so the string always ends with one here and
                // exactly that last character is cut.
                if (idsTmp.endsWith(",")) {
                    idsTmp = idsTmp.substring(0, idsTmp.length() - 1);
                }
                argumentJson.put("ids", idsTmp);
                // Asks the host activity to show the detail fragment with these arguments and the
                // slide-in and slide-out animations.
                activity.switchFragment(MainBaseActivity.SYS_DETAIL_FRAGMENT,
                        argumentJson.toJSONString(),
                        true,
                        R.anim.slide_right_in,
                        R.anim.slide_left_out,
                        null);
            }
        });

        TextView textView = (TextView) mRootView.findViewById(R.id.sys_item_head_title_tv);
        textView.setText(sysMaterPojo.getTitle());

        View myActionContainer = mRootView.findViewById(R.id.sys_item_my_action_container);
        if (mShowMyAction) {
            myActionContainer.setVisibility(View.VISIBLE);
            TextView descrView = (TextView) myActionContainer.findViewById(R.id.sys_item_my_action_descr_tv);
            View delView = (View) myActionContainer.findViewById(R.id.sys_item_my_action_del_v);
            // Tagging the delete view with the row's item lets the listener find which item to
            // delete after the row has been rebound.
            delView.setTag(R.string.tag_string_4, sysMaterPojo);
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SysMaterPojo currentGroup = (SysMaterPojo) v.getTag(R.string.tag_string_4);
                    // A fresh dialog is built on each tap from a custom layout with a title, a
                    // confirmation question and confirm and cancel buttons.
                    final Dialog deleteDialog = new Dialog(mContext);
                    View contentView = View.inflate(mContext, R.layout.dialog_my, null);
                    TextView dgHeadTitleTv = (TextView) contentView.findViewById(R.id.dg_my_head_title_tv);
                    TextView dgMiddleContentTv = (TextView) contentView.findViewById(R.id.dg_my_middle_content_tv);
                    View dgBtnRural = (View) contentView.findViewById(R.id.dg_my_bottom_sure_btn_v);
                    View dgBtnCurrent = (View) contentView.findViewById(R.id.dg_my_bottom_cancle_btn_v);
                    dgHeadTitleTv.setText("提示");
                    dgMiddleContentTv.setText("确定要删除此帖吗？");
                    deleteDialog.setContentView(contentView);
                    // Cancel only closes the dialog; the item and the list stay unchanged.
                    dgBtnCurrent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();
                            return;
                        }
                    });
                    // Confirm is handled by MyDialogClickListenr, which receives the tagged item
                    // and this dialog so it can close the dialog after deleting.
                    dgBtnRural.setOnClickListener(new MyDialogClickListenr(currentGroup, deleteDialog));

                    // A fully transparent window background leaves only the inflated layout's own
                    // drawing visible.
                    deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
                    deleteDialog.show();
                }
            });
            descrView.setVisibility(View.VISIBLE);
            descrView.setText(sysMaterPojo.getCreateDate());
        } else {
            myActionContainer.setVisibility(View.GONE);
        }

        // The user header container is hidden on every bind, yet the user name and avatar views
        // below are still filled in.
        mRootView.findViewById(R.id.item_sys_head_user_container).setVisibility(View.GONE);
        TextView userTv = (TextView) mRootView.findViewById(R.id.item_sys_ht_user_title_tv);
        userTv.setText(sysMaterPojo.getUserName());
        ImageView historyUserIv = mRootView.findViewById(R.id.item_sys_ht_user_iv);
        Glide.with(mContext)
                .load(DataUtils.getGlideUrl(sysMaterPojo.getUserImg(), mContext))
                .apply(circleoptions)
                .into(historyUserIv);
        historyUserIv.setTag(R.string.tag_string_17, sysMaterPojo);
        historyUserIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysMaterPojo holder = (SysMaterPojo) v.getTag(R.string.tag_string_17);
                MainBaseActivity activity = (MainBaseActivity) mContext;
                JSONObject argumentJson = new JSONObject();
                argumentJson.put("from", mCurrentFragment);
                argumentJson.put("time", "" + (new Date().getTime()));
                argumentJson.put("userId", holder.getUserId());
                argumentJson.put("userImg", holder.getUserImg());
                activity.switchFragment(MainBaseActivity.USER_FRAGMENT,
                        argumentJson.toJSONString(),
                        true,
                        R.anim.slide_right_in,
                        R.anim.slide_left_out,
                        null);

            }
        });
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated against the RecyclerView without being attached, so it gets the
        // parent's layout params while RecyclerView adds it itself.
        View view = mInflater.inflate(R.layout.item_sys_list, viewGroup, false);
        return new CommonViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Clearing the pending Glide requests stops an image still loading for the old item from
     * landing in the row after it is rebound. The null checks tolerate a layout that lacks either
     * view.
     */
    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        View mRootView = holder.mRootView;
        ImageView userImageView = mRootView.findViewById(R.id.item_sys_ht_user_iv);
        if (userImageView != null) {
            Glide.with(mContext).clear(userImageView);
        }

        ImageView deatilIv = mRootView.findViewById(R.id.sys_item_focus_iv);
        if (deatilIv != null) {
            Glide.with(mContext).clear(deatilIv);
        }

    }

    /**
     * Confirm-button handler for the delete dialog: it keeps the item to delete and the dialog to
     * close, and it edits the adapter's shared model list.
     */
    private class MyDialogClickListenr implements View.OnClickListener {
        private SysMaterPojo mSysMaterPojo;
        private Dialog mdg;

        public MyDialogClickListenr(SysMaterPojo currentGroup, Dialog dg) {
            this.mSysMaterPojo = currentGroup;
            this.mdg = dg;
        }

        @Override
        public void onClick(View v) {
            // The delete is requested through ActionUtils with the item's id and base class. The
            // item is then removed locally and the whole list redrawn, and only after that is the
            // dialog closed.
            ActionUtils.deleteItem(this.mSysMaterPojo.getId(), this.mSysMaterPojo.getBaseClass());
            // remove(Object) drops the first element equal to this item, as decided by its equals
            // method.
            mModels.remove(mSysMaterPojo);
            notifyDataSetChanged();
            mdg.dismiss();
        }
    }
}
