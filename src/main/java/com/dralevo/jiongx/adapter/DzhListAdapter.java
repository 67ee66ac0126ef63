/*
 * Binds a list of DzhPojo posts into item_dzh_list rows: post text (with the answer appended for
 * two base classes), a like toggle, share, comment, optional delete, and navigation to detail or
 * user fragments. Each handler reads its post from a view tag set during binding, so it acts on
 * the item currently shown in that recycled row. The model list is shared with the caller: likes
 * mutate posts in place, and confirming a delete removes the post from the list and refreshes the
 * whole adapter. Navigation handlers cast the hosting Activity to MainBaseActivity, so the adapter
 * must be created with one.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.listener.BottomSheetOpenListener;
import com.dralevo.jiongx.listener.DianzanOnTouchListener;
import com.dralevo.jiongx.pojo.DzhPojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.CommonViewHolder;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.widget.mylove.AcodeEmojiView;

import java.util.Date;
import java.util.List;

public class DzhListAdapter extends RecyclerView.Adapter<CommonViewHolder>{
    private Activity mtx;
    private LayoutInflater mInflater;
    private boolean mShowMyAction;
    private List<DzhPojo> mModels;
    private RequestOptions circleoptions;
    private RequestOptions glidOptions;
    private RequestOptions glidOptions2;
    private BottomSheetOpenListener mBottomSheetOpenListener;
    /**
     * Passed as "from" in navigation payloads and handed to the login, like and unlike calls so
     * they know the originating fragment.
     */
    private String mCurrentFragment;
    public DzhListAdapter(Activity context, List<DzhPojo> models, BottomSheetOpenListener bottomSheetOpenListener, String currentFragment, boolean showMyAction) {
        context.getBaseContext().getResources();
        mInflater = LayoutInflater.from(context);
        this.mtx = context;
        this.mCurrentFragment = currentFragment;
        this.mModels = models;
        this.mShowMyAction = showMyAction;
        // Avatar options: placeholder, center crop, then the circular transform. Every option set
        // here caches all variants on disk.
        circleoptions = new RequestOptions().placeholder(R.drawable.shape_circle_bg).centerCrop()
                .transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
        // Center-cropped options, used for the toushi image.
        glidOptions = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        // Badge images use no cropping, only disk caching.
        glidOptions2 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        mBottomSheetOpenListener = bottomSheetOpenListener;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder zsViewHolder, int position) {
        // The position indexes straight into the shared list, so the list must not change without
        // a matching notify call.
        DzhPojo pojo = this.mModels.get(position);
        View mRootView = zsViewHolder.mRootView;
        View headContainer = mRootView.findViewById(R.id.item_dzh_head_container);
        View middleContainer = mRootView.findViewById(R.id.item_dzh_middle_container);
        TextView textTv = (TextView) mRootView.findViewById(R.id.item_dzh_text_tv);
        String content = pojo.getContent();
        // "&abl;" markers in both content and answer become line breaks; the pattern has no regex
        // metacharacters, so replaceAll matches it literally.
        content = content.replaceAll("&abl;","\n");
        String ans = pojo.getAns();
        ans = ans.replaceAll("&abl;","\n");
        textTv.setText(content);
        String baseClass = pojo.getBaseClass();
        // Both base-class checks ignore case. A JZW post shows "content\n答案: ans", a DM post shows
        // "content\n谜底: ans", and any other class keeps only the content set above.
        if(AppUtils.DZH_BASE_CLASS_JZW.equalsIgnoreCase(baseClass)){
            textTv.setText(content + "\n答案: " + ans);
        }else if(AppUtils.DZH_BASE_CLASS_DM.equalsIgnoreCase(baseClass)){
            textTv.setText(content + "\n谜底: " + ans);
        }

        View container = mRootView.findViewById(R.id.item_dzh_container);
        AcodeEmojiView myLoveView = (AcodeEmojiView) mRootView.findViewById(R.id.item_dzh_container_my_love);
        TextView dingTv = (TextView) mRootView.findViewById(R.id.item_dzh_bottom_ding_tv);
        ImageView dingIv = (ImageView) mRootView.findViewById(R.id.item_dzh_bottom_ding_iv);
        dingTv.setText(DataUtils.getZanStr(pojo.getZanCnt()));
        // A hasZan of 0 means not liked; any other value shows the selected icon.
        if(pojo.getHasZan() == 0){
            dingIv.setImageResource(R.mipmap.ic_ding);
        }else{
            dingIv.setImageResource(R.mipmap.ic_ding_sel);
        }
        //设置点赞
        dingIv.setTag(R.string.tag_dianzan_pojo,pojo);
        dingIv.setTag(R.string.tag_dianzan_AcodeEmojiView, myLoveView);
        dingIv.setTag(R.string.tag_dianzan_parentView, container);
        dingIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(mtx);
                // A null or empty uid sends the user to login and leaves the count and icon
                // unchanged.
                if(uid == null || "".equalsIgnoreCase(uid)){
                    ActionUtils.gotoLogin(mtx, mCurrentFragment);
                }else{
                    View parent = (View) v.getTag(R.string.tag_dianzan_parentView);
                    TextView counttv = (TextView) parent.findViewById(R.id.item_dzh_bottom_ding_tv);
                    ImageView imageIv = (ImageView) v;
                    DzhPojo modelPojo = (DzhPojo) v.getTag(R.string.tag_dianzan_pojo);
                    // The UI and post are updated before the server call. Example: cnt 5, not
                    // liked, becomes 6 with hasZan 1 and the selected icon, then addZan. A liked
                    // post with cnt 0 goes to -1, which is clamped back to 0.
                    int cnt = modelPojo.getZanCnt();
                    if(modelPojo.getHasZan() == 0){//点赞
                        cnt ++;
                        modelPojo.setZanCnt(cnt);
                        modelPojo.setHasZan(1);
                        counttv.setText(DataUtils.getZanStr(cnt));
                        imageIv.setImageResource(R.mipmap.ic_ding_sel);
                        // The like call sends the base class; the unlike call below sends only the
                        // id.
                        ActionUtils.addZan(modelPojo.getId(),modelPojo.getBaseClass(), mtx, mCurrentFragment);
                    }else{//取消点赞
                        cnt -- ;
                        if(cnt < 0){
                            cnt = 0;
                        }
                        modelPojo.setZanCnt(cnt);
                        modelPojo.setHasZan(0);
                        counttv.setText(DataUtils.getZanStr(cnt));
                        imageIv.setImageResource(R.mipmap.ic_ding);
                        ActionUtils.deleteZan(modelPojo.getId(), mtx, mCurrentFragment);
                    }
                }

            }
        });
        // A touch listener is attached to the same icon alongside the click listener.
        dingIv.setOnTouchListener(new DianzanOnTouchListener(dingIv, mtx));
        //设置分享
        View shareView = mRootView.findViewById(R.id.item_dzh_bottom_share_v);
        shareView.setTag(R.string.tag_string_8, pojo);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DzhPojo itemPojo = (DzhPojo) v.getTag(R.string.tag_string_8);
                // Share receives the whole post object.
                mBottomSheetOpenListener.openShare(itemPojo);
            }
        });
        //设置评论
        View commentView = mRootView.findViewById(R.id.item_dzh_bottom_comment_v);
        TextView comentTv = (TextView) mRootView.findViewById(R.id.item_dzh_bottom_comment_tv);
        // The count is turned into text by string concatenation.
        comentTv.setText(pojo.getCommentCnt()+"");
        commentView.setTag(R.string.tag_string_7, pojo);
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DzhPojo itemPojo = (DzhPojo) v.getTag(R.string.tag_string_7);
                // Comment opening needs only the post id and its base class.
                mBottomSheetOpenListener.openComment(itemPojo.getId(), itemPojo.getBaseClass());
            }
        });
        //设置我的动态删除
        View myActionContainer = mRootView.findViewById(R.id.item_dzh_my_action_container);
        // Both branches set visibility because rows are recycled: a row bound with the delete bar
        // must hide it again when reused in a list without it.
        if(mShowMyAction){
            myActionContainer.setVisibility(View.VISIBLE);
            TextView myActionDescrTv = (TextView) myActionContainer.findViewById(R.id.item_dzh_my_action_descr_tv);
            View myActionDelView = myActionContainer.findViewById(R.id.item_dzh_my_action_del_v);
            myActionDelView.setTag(R.string.tag_string_1, pojo);
            myActionDelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DzhPojo itemPojo = (DzhPojo) v.getTag(R.string.tag_string_1);
                    //创建Dialog
                    final Dialog dialog = new Dialog(mtx);
                    //将布局设置给Dialog
                    final View dialogView = View.inflate(mtx, R.layout.dialog_my, null);
                    TextView title = (TextView) dialogView.findViewById(R.id.dg_my_head_title_tv);
                    TextView content = (TextView) dialogView.findViewById(R.id.dg_my_middle_content_tv);

                    View sureBtn = dialogView.findViewById(R.id.dg_my_bottom_sure_btn_v);
                    View cancelBtn = dialogView.findViewById(R.id.dg_my_bottom_cancle_btn_v);
                    title.setText("提示");
                    content.setText("确定要删除此帖吗？");
                    dialog.setContentView(dialogView);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Confirming hands off to MyDialogClickListenr, which performs the delete and
                    // closes this dialog.
                    sureBtn.setOnClickListener(new MyDialogClickListenr(itemPojo, dialog));
                    // Color 0 has zero alpha, so the window background is transparent and only the
                    // inflated layout is visible.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog.show();
                }
            });
            myActionDescrTv.setVisibility(View.VISIBLE);
            // In this mode the creation date is shown next to the delete control.
            myActionDescrTv.setText(pojo.getCreateDate());
        }else {
            myActionContainer.setVisibility(View.GONE);
        }
        // The header and middle area open the same detail fragment with identical payloads: from,
        // the current time in milliseconds as a string, itemId and baseClass, plus the post object
        // itself.
        headContainer.setTag(R.string.tag_string_3, pojo);
        headContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DzhPojo itemPojo = (DzhPojo) v.getTag(R.string.tag_string_3);
                // Throws ClassCastException if the adapter was built with an Activity that is not
                // a MainBaseActivity.
                MainBaseActivity act = (MainBaseActivity) mtx;
                JSONObject distObject = new JSONObject();
                distObject.put("from",mCurrentFragment);
                distObject.put("time",""+new Date().getTime());
                distObject.put("itemId",itemPojo.getId());
                distObject.put("baseClass",itemPojo.getBaseClass());
                act.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, distObject.toJSONString(),
                        true,
                        R.anim.slide_right_in,
                        R.anim.slide_left_out,
                        itemPojo);
            }
        });
        middleContainer.setTag(R.string.tag_string_2, pojo);
        middleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DzhPojo itemPojo = (DzhPojo) v.getTag(R.string.tag_string_2);
                MainBaseActivity act = (MainBaseActivity) mtx;
                JSONObject distObject = new JSONObject();
                distObject.put("from",mCurrentFragment);
                distObject.put("time",""+new Date().getTime());
                distObject.put("itemId",itemPojo.getId());
                distObject.put("baseClass",itemPojo.getBaseClass());
                act.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, distObject.toJSONString(),
                        true,
                        R.anim.slide_right_in,
                        R.anim.slide_left_out,
                        itemPojo);
            }
        });

        ImageView userIv = (ImageView) mRootView.findViewById(R.id.item_dzh_head_user_iv);
        // The avatar URL goes through DataUtils.getGlideUrl and gets the circular options; its
        // request is cleared in onViewRecycled.
        Glide.with(mtx).load(DataUtils.getGlideUrl(pojo.getUserImg(),mtx)).apply(circleoptions).into(userIv);
        userIv.setTag(R.string.tag_string_17,pojo);
        userIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DzhPojo itemPojo = (DzhPojo) v.getTag(R.string.tag_string_17);
                MainBaseActivity act = (MainBaseActivity) mtx;
                JSONObject distObject = new JSONObject();
                distObject.put("from",mCurrentFragment);
                distObject.put("time",""+new Date().getTime());
                distObject.put("userId",itemPojo.getUserid());
                distObject.put("userImg",itemPojo.getUserImg());
                // The user fragment gets userId and userImg in its JSON and no post object.
                act.switchFragment(MainBaseActivity.USER_FRAGMENT, distObject.toJSONString(),
                        true,
                        R.anim.slide_right_in,
                        R.anim.slide_left_out,
                        null);
            }
        });

        TextView usernameTv = (TextView) mRootView.findViewById(R.id.item_dzh_head_user_name_tv);
        usernameTv.setText(pojo.getUserName());
        LinearLayout biaoqianContainerLl = (LinearLayout) mRootView.findViewById(R.id.item_dzh_head_user_biaoqian_container);
        ImageView toushiIv = (ImageView) mRootView.findViewById(R.id.item_dzh_head_user_toushi_iv);
        View vipIv = mRootView.findViewById(R.id.item_dzh_head_user_vip_iv);
        TextView chenghaoTv = (TextView) mRootView.findViewById(R.id.item_dzh_head_user_chenghao_tv);
        chenghaoTv.setText(pojo.getChenghao());
        String toushi= pojo.getToushi();
        // A null or empty toushi code takes the first branch. Otherwise the URL is built from the
        // image base, the card path and the code plus ".png".
        if(toushi == null || "".equalsIgnoreCase(toushi)){
            String imgUrl = "";
            Glide.with(mtx).load(imgUrl).apply(glidOptions).into(toushiIv);
        }else{
            String imgUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + toushi+".png";
            Glide.with(mtx).load(DataUtils.getGlideUrl(imgUrl,mtx)).apply(glidOptions).into(toushiIv);
        }
        String biaoqian = pojo.getBiaoqian();

        //徽章
        biaoqianContainerLl.removeAllViews();
        if(biaoqian != null && !"".equalsIgnoreCase(biaoqian)) {
            // Badge codes are comma-separated; empty codes and "0" are skipped. Example:
            // "12,0,1005" loads 12.png, skips 0 and loads 1005.gif. A non-numeric code makes
            // parseInt throw NumberFormatException.
            String[] arr = biaoqian.split(",");
            for(String str : arr){
                if("".equalsIgnoreCase(str) || "0".equalsIgnoreCase(str)){
                    continue;
                }
                // Inflated with the container as parent so its layout params apply, but not
                // attached; addView below attaches it.
                ImageView i = (ImageView) mInflater.inflate(R.layout.item_biaoqian_list, biaoqianContainerLl, false);
                String imgUrl;
                // Codes below 1000 load a .png and codes of 1000 or more load a .gif; both load
                // through the same path and options.
                if(Integer.parseInt(str) < 1000){
                    imgUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + str+".png";
                    Glide.with(mtx).load(DataUtils.getGlideUrl(imgUrl,mtx)).apply(glidOptions2).into(i);
                }else{
                    imgUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + str+".gif";
                    Glide.with(mtx).load(DataUtils.getGlideUrl(imgUrl,mtx)).apply(glidOptions2).into(i);
                }
                biaoqianContainerLl.addView(i);
            }
            biaoqianContainerLl.requestLayout();
        }
        //会员
        Integer isVip = pojo.getIsVip();
        // A null or non-positive isVip hides the badge with INVISIBLE, which keeps its space in
        // the layout, unlike GONE.
        if(isVip != null && isVip > 0){
            vipIv.setVisibility(View.VISIBLE);
        }else{
            vipIv.setVisibility(View.INVISIBLE);
        }

    }



    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View mRootView = mInflater.inflate(R.layout.item_dzh_list, viewGroup, false);
        return new CommonViewHolder(mRootView);
    }
    
    @Override
    public int getItemCount() {
        // Reads the shared list, so a removal made in the delete listener shows here after
        // notifyDataSetChanged.
        return this.mModels.size();
    }

    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        // Only the avatar request is cleared on recycle; Glide's clear cancels any pending load so
        // it cannot land on the reused row.
        ImageView userIv = (ImageView) holder.mRootView.findViewById(R.id.item_dzh_head_user_iv);
        if(userIv != null) {
            Glide.with(mtx).clear(userIv);
        }
    }

    /**
     * Holds the post and the dialog for one delete confirmation, so the click knows which post to
     * remove and which dialog to close.
     */
    private class MyDialogClickListenr implements View.OnClickListener{
        private DzhPojo mDzhPojo;
        private Dialog mdg;
        public MyDialogClickListenr(DzhPojo dzhPojo, Dialog dg){
            this.mDzhPojo = dzhPojo;
            this.mdg = dg;
        }
        @Override
        public void onClick(View v) {
            // Sends the delete, then removes the post from the shared list by equals and refreshes
            // every row. The removal must come before notifyDataSetChanged so getItemCount and the
            // bind positions match the shortened list.
            ActionUtils.deleteItem(mDzhPojo.getId(), mDzhPojo.getBaseClass());
            mModels.remove(mDzhPojo);
            notifyDataSetChanged();
            mdg.dismiss();
        }
    }

}
