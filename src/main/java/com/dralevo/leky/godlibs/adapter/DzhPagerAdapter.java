/*
 * Binds a list of DzhPojo posts into full-height RecyclerView pages. Each page shows either a
 * title with an answer button or the post's text, along with the poster's avatar, name, title
 * text, badge images and VIP mark, an optional topic link, and comment, share, sc and zan actions.
 * Click handlers read the bound pojo back from view tags, then pass it to the comment and share
 * handles, to ActionUtils calls, or to MainBaseActivity fragment switches. The sc and zan actions
 * require a login and change the shared pojo in place, so a later rebind shows the new state. Some
 * pages get a randomly placed banner, and recycling clears the Glide loads and the added badge
 * views.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.listener.DianzanOnTouchListener;
import com.dralevo.leky.godlibs.pojo.DzhPojo;
import com.dralevo.leky.godlibs.utils.ADSBannerManager;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AdsUtils;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.CommonViewHolder;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.mylikeview.MyLikeView;
import com.dralevo.leky.godlibs.widget.MyCommentHandle;
import com.dralevo.leky.godlibs.widget.MyShareHandle;
import com.dralevo.leky.godlibs.widget.mylove.AcodeEmojiView;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.Date;
import java.util.List;

public class DzhPagerAdapter extends RecyclerView.Adapter<CommonViewHolder>{
    /**
     * Shared with the caller and never copied here. Click handlers change its items' sc and zan
     * fields, and any change to the list itself must be followed by a notify call.
     */
    private List<DzhPojo> mDzhPojos;
    private Activity mContext;
    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;
    private LayoutInflater mInflater;
    private RequestOptions circleoptions;
    private RequestOptions glideOptions;
    /**
     * Passed on as the "from" value to login and to fragment switches, so navigation knows which
     * screen it started from.
     */
    private String mCurrentFragment;

    public DzhPagerAdapter(Activity context, List<DzhPojo> dzhPojos, MyCommentHandle myCommentHandle, MyShareHandle myShareHandle, String fragment){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDzhPojos = dzhPojos;
        mMyCommentHandle = myCommentHandle;
        mMyShareHandle = myShareHandle;
        mCurrentFragment = fragment;
        // Avatar loads show a circular placeholder, are center-cropped and circle-transformed, and
        // are cached on disk.
        circleoptions = new RequestOptions().placeholder(R.drawable.shape_circle_bg).centerCrop().transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
        glideOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }
    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View contentView = mInflater.inflate(R.layout.item_dzh_pager,viewGroup,false);
        return new CommonViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, int position) {
        DzhPojo dzhPojo = mDzhPojos.get(position);
        View itemView = commonViewHolder.mRootView;
        // Forces every item to fill the RecyclerView's height, so each post takes up one whole
        // page.
        itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        RelativeLayout bannerContainer = itemView.findViewById(R.id.item_dzh_pager_ads_v);
        try {
            // show the banner on roughly one item in five
            int ads = (int) (Math.random() * 5) + 1;
            if (AdsUtils.showAds() && ads == 1) {
                UnifiedBannerView banner = ADSBannerManager.getBanner(mContext);
                // The cast requires the container's parent to be a LinearLayout. Any exception in
                // this block is swallowed and binding carries on below.
                LinearLayout.LayoutParams adsLayoutParams = (LinearLayout.LayoutParams)bannerContainer.getLayoutParams();
                Point outPoint = new Point();
                mContext.getWindowManager().getDefaultDisplay().getSize(outPoint);
                adsLayoutParams.width = outPoint.x;
                // The banner is sized at screen width divided by 6.4. For example, a 1080 px wide
                // screen gives round(168.75) = 169 px.
                adsLayoutParams.height = Math.round(outPoint.x/6.4f);
                // A recycled container may still hold the banner from an earlier bind. Clearing it
                // first keeps only one banner in it.
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.VISIBLE);
                bannerContainer.addView(banner, ADSBannerManager.getUnifiedBannerLayoutParams(mContext));
                banner.loadAD();
            }else{
                bannerContainer.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }

        TextView contentTv = (TextView)itemView.findViewById(R.id.item_dzh_pager_content_tv);
        TextView ansTv = (TextView)itemView.findViewById(R.id.item_dzh_pager_ans_tv);
        String baseClass = dzhPojo.getBaseClass();
        // The cdm and jzw kinds show the title plus a visible answer button. Every other kind
        // shows the content with each "&abl;" turned into a newline, and hides the button with
        // INVISIBLE so its space stays in the layout.
        if("cdm".equalsIgnoreCase(baseClass)){
            contentTv.setText(dzhPojo.getTitle());
            ansTv.setVisibility(View.VISIBLE);
            ansTv.setText("查看谜底");
        }else if("jzw".equalsIgnoreCase(baseClass)){
            contentTv.setText(dzhPojo.getTitle());
            ansTv.setText("查看答案");
            ansTv.setVisibility(View.VISIBLE);
        }else{
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(dzhPojo.getContent().replaceAll("&abl;", "\n"));
            ansTv.setVisibility(View.INVISIBLE);
        }
        // The answer travels on the view's tag, and the click handler reads it back when the user
        // clicks.
        ansTv.setTag(R.string.tag_string_1,dzhPojo.getAns());
        ansTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ans = (String) v.getTag(R.string.tag_string_1);
                // A new dialog is built on each click, and its bottom view only dismisses it. The
                // title is the same for both the cdm and jzw kinds.
                final Dialog dg = new Dialog(mContext);
                View dgContentView = View.inflate(mContext, R.layout.dialog_dzh, null);
                TextView  dialogTitle = (TextView) dgContentView.findViewById(R.id.dg_dzh_head_title_tv);
                TextView dialogContent = (TextView) dgContentView.findViewById(R.id.dg_dzh_middle_content_tv);
                View bottom = (View) dgContentView.findViewById(R.id.dg_dzh_bottom_btn_v);
                dialogTitle.setText("谜底");
                dialogContent.setText(ans);
                dg.setContentView(dgContentView);
                bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dg.dismiss();
                    }
                });
                // A transparent window background lets the dialog layout's own shape show instead
                // of the default frame.
                dg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dg.show();
            }
        });
        View commentContainer = (View)itemView.findViewById(R.id.dzh_pager_item_bottom_action_comment_v);
        TextView commentCntTv = (TextView)itemView.findViewById(R.id.dzh_pager_item_bottom_action_comment_tv);
        if(!AppUtils.APP_ENABLE_COMMENT) {
            commentContainer.setVisibility(View.INVISIBLE);
            commentCntTv.setVisibility(View.INVISIBLE);
        }
        int commentCnt = dzhPojo.getCommentCnt();
        // The count is formatted by DataUtils.getZanStr, and zero or negative counts show as blank
        // text.
        if (commentCnt>0){
            commentCntTv.setText(DataUtils.getZanStr(commentCnt));
        }else{
            commentCntTv.setText("");
        }
        commentContainer.setTag(R.string.tag_string_2,dzhPojo);
        commentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DzhPojo dzhPojo = (DzhPojo) v.getTag(R.string.tag_string_2);
                // The bottom comment action and the comment input area below both open the same
                // comment view, using the post id and its base class.
                mMyCommentHandle.initCommentView(dzhPojo.getId(), dzhPojo.getBaseClass());
            }
        });
        View commentEvView = itemView.findViewById(R.id.dzh_pager_item_ev_comment);
        if (!AppUtils.APP_ENABLE_COMMENT) {
            itemView.findViewById(R.id.dzh_pager_item_ev_comment_p).setVisibility(View.INVISIBLE);
        }
        commentEvView.setTag(R.string.tag_string_3,dzhPojo);
        commentEvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DzhPojo dzhPojo = (DzhPojo) v.getTag(R.string.tag_string_3);
                mMyCommentHandle.initCommentView(dzhPojo.getId(), dzhPojo.getBaseClass());
            }
        });
        View shareContainer = (View)itemView.findViewById(R.id.dzh_pager_item_bottom_action_share_v);
        shareContainer.setTag(R.string.tag_string_4,dzhPojo);
        shareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DzhPojo dzhPojo = (DzhPojo) v.getTag(R.string.tag_string_4);
                MainBaseActivity mMainBaseActivity = (MainBaseActivity) mContext;
                mMyShareHandle.initShareView(dzhPojo);
            }
        });
        MyLikeView scView = itemView.findViewById(R.id.dzh_pager_item_bottom_action_sc_v);
        // A hasSc of 0 means unchecked and any other value means checked. Setting it without the
        // animator keeps binding from playing the toggle animation.
        if (dzhPojo.getHasSc() == 0) {
            scView.setCheckedWithoutAnimator(false);
        } else {
            scView.setCheckedWithoutAnimator(true);
        }
        scView.setTag(R.string.tag_string_5,dzhPojo);
        scView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null uid means no user is logged in, so the click sends them to
                // login instead of changing anything.
                String uid = DataUtils.getUid(mContext);
                if (uid!=null&&!"".equalsIgnoreCase(uid)){
                    MyLikeView myLikeView = (MyLikeView) v;
                    DzhPojo dzhPojo = (DzhPojo) v.getTag(R.string.tag_string_5);
                    // The request is sent and the pojo flag is flipped right away, without waiting
                    // for a result. toggle() then animates the view to match the new flag.
                    if (dzhPojo.getHasSc() == 0){
                        ActionUtils.addSc(dzhPojo.getId(), dzhPojo.getBaseClass(),mContext);
                        dzhPojo.setHasSc(1);
                    } else {
                        ActionUtils.deleteSc(dzhPojo.getId(), dzhPojo.getBaseClass(),mContext);
                        dzhPojo.setHasSc(0);
                    }
                    myLikeView.toggle();
                }else{
                    ActionUtils.gotoLogin(mContext,mCurrentFragment);
                }
            }
        });

        ImageView zanImg = itemView.findViewById(R.id.dzh_pager_item_bottom_action_zan_iv);
        TextView zanCntTv = itemView.findViewById(R.id.dzh_pager_item_bottom_action_zan_tv);
        // hasZan picks the selected or plain icon and the text colour. The count text is set
        // separately below.
        if (dzhPojo.getHasZan() == 0){
            zanImg.setImageResource(R.mipmap.ic_article_ding);
            zanCntTv.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontBlack));
        } else {
            zanImg.setImageResource(R.mipmap.ic_article_ding_sel);
            zanCntTv.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontYellow));
        }
        int zanCount = dzhPojo.getZanCnt();
        if (zanCount>0){
            zanCntTv.setText(DataUtils.getZanStr(zanCount));
        }else{
            zanCntTv.setText("");
        }
        AcodeEmojiView acodeView = itemView.findViewById(R.id.dzh_pager_fragment_my_love);
        View commentEditContainer = itemView.findViewById(R.id.dzh_pager_item_commentEditContainer);
        View zanBottomContainer = itemView.findViewById(R.id.dzh_pager_item_bottom_action_zan_v);
        // The pojo, the emoji view and the comment edit container are stored under separate keys.
        // The click handler below reads only the pojo.
        zanBottomContainer.setTag(R.string.tag_dianzan_pojo,dzhPojo);
        zanBottomContainer.setTag(R.string.tag_dianzan_AcodeEmojiView,acodeView);
        zanBottomContainer.setTag(R.string.tag_dianzan_parentView,commentEditContainer);
        zanBottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(mContext);
                if (uid!=null&&!"".equalsIgnoreCase(uid)){
                    // v is the zan container itself, so these lookups search only its own
                    // children.
                    ImageView zanIcon = v.findViewById(R.id.dzh_pager_item_bottom_action_zan_iv);
                    TextView zanCountTv = v.findViewById(R.id.dzh_pager_item_bottom_action_zan_tv);
                    DzhPojo pojo = (DzhPojo) v.getTag(R.string.tag_dianzan_pojo);
                    int zanFlag = pojo.getHasZan();
                    int zanCount = pojo.getZanCnt();
                    // The count and flag are updated locally before the request result is known.
                    // For example, 5 not yet zanned becomes 6 and selected, and a second click
                    // brings it back to 5 and plain. A count that drops to 0 or below shows as
                    // blank.
                    if (zanFlag == 0){
                        zanCount++;
                        pojo.setZanCnt(zanCount);
                        ActionUtils.addZan(pojo.getId(),pojo.getBaseClass(),mContext,mCurrentFragment);
                        pojo.setHasZan(1);
                        zanIcon.setImageResource(R.mipmap.ic_article_ding_sel);
                        zanCountTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));
                        if (zanCount>0){
                            zanCountTv.setText(DataUtils.getZanStr(zanCount));
                        }else{
                            zanCountTv.setText("");
                        }
                    } else {
                        zanCount--;
                        pojo.setZanCnt(zanCount);
                        // Unlike addZan, the remove call is given only the id and not the base
                        // class.
                        ActionUtils.deleteZan(pojo.getId(),mContext,mCurrentFragment);
                        pojo.setHasZan(0);
                        zanIcon.setImageResource(R.mipmap.ic_article_ding);
                        zanCountTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                        if (zanCount>0){
                            zanCountTv.setText(DataUtils.getZanStr(zanCount));
                        }else{
                            zanCountTv.setText("");
                        }
                    }
                }else{
                    ActionUtils.gotoLogin(mContext,mCurrentFragment);
                }
            }
        });
        // Touch events go to DianzanOnTouchListener, which is given the container and the
        // activity. The click listener above is still registered on the same view.
        zanBottomContainer.setOnTouchListener(new DianzanOnTouchListener(zanBottomContainer,mContext));

        View htContainer = itemView.findViewById(R.id.item_dzh_pager_ht_v);
        TextView htTitle = itemView.findViewById(R.id.item_dzh_pager_ht_tv);
        int htId = dzhPojo.getHtId();
        String titleStr = dzhPojo.getHtTitle();
        // The topic row appears only when htId is positive and the title string is not empty. Only
        // the first comma-separated title is shown, so "a,b" is displayed as "# a".
        if ( htId > 0  && !"".equalsIgnoreCase(titleStr)){
            htContainer.setVisibility(View.VISIBLE);
            String[] titles = titleStr.split(",");
            String title = titles[0];
            title = "# " + title;
            htTitle.setText(title);
            htContainer.setTag(R.string.tag_string_11,dzhPojo);
            htContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DzhPojo dzhPojo = (DzhPojo) v.getTag(R.string.tag_string_11);
                    JSONObject jsonObject = new JSONObject();
                    // The topic screen is opened with a JSON argument holding the topic id and the
                    // source screen, and a slide-in animation.
                    jsonObject.put("id", dzhPojo.getHtId());
                    jsonObject.put("from", mCurrentFragment);
                    MainBaseActivity activity = (MainBaseActivity)mContext;
                    activity.switchFragment(MainBaseActivity.HT_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
                }
            });
        }else{
            htContainer.setVisibility(View.GONE);
        }

        ImageView userIv = (ImageView)itemView.findViewById(R.id.item_dzh_pager_user_iv);
        TextView userTv = (TextView)itemView.findViewById(R.id.item_dzh_pager_user_tv);
        Glide.with(mContext).asDrawable().load(dzhPojo.getUserImg()).apply(circleoptions).into(userIv);
        userTv.setText(dzhPojo.getUserName());
        userIv.setTag(R.string.tag_string_6,dzhPojo);
        userIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DzhPojo dzhPojo = (DzhPojo) v.getTag(R.string.tag_string_6);
                MainBaseActivity activity = (MainBaseActivity)mContext;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from",mCurrentFragment);
                // The current time in milliseconds is sent as a string, along with the poster's id
                // and avatar URL.
                jsonObject.put("time", new Date().getTime()+"");
                jsonObject.put("userId",dzhPojo.getUserid());
                jsonObject.put("userImg",dzhPojo.getUserImg());
                activity.switchFragment(MainBaseActivity.USER_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
            }
        });
        LinearLayout biaoqianIvContainer = (LinearLayout)itemView.findViewById(R.id.item_dzh_pager_biaoqian_container);
        ImageView toushiView = (ImageView) itemView.findViewById(R.id.item_dzh_pager_user_toushi_iv);
        View vipView = itemView.findViewById(R.id.item_dzh_pager_user_vip_iv);
        TextView chenghaoTv = (TextView)itemView.findViewById(R.id.item_dzh_pager_user_chenghao_tv);
        chenghaoTv.setText(dzhPojo.getChenghao());
        String toushiName = dzhPojo.getToushi();
        // An empty name still goes through Glide, so the load replaces any image left on this
        // recycled view by an earlier item.
        if (toushiName==null||"".equalsIgnoreCase(toushiName)){
            Glide.with(mContext).load("").apply(glideOptions).into(toushiView);
        }else{
            // The image URL is built from the base URL, a fixed upload path, the name, and ".png".
            toushiName = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + toushiName + ".png";
            Glide.with(mContext).load(toushiName).apply(glideOptions).into(toushiView);
        }
        String biaoqianStr = dzhPojo.getBiaoqian();
        // The container is emptied before badges are added, so views from an earlier bind never
        // pile up.
        biaoqianIvContainer.removeAllViews();
        if (biaoqianStr!=null){
            if (!"".equalsIgnoreCase(biaoqianStr)){
                String biaoqianAr[] = biaoqianStr.split(",");
                for (String biaoqian: biaoqianAr) {
                    // Entries that are empty or "0" are skipped. Every other entry must be an
                    // integer string, or parseInt throws.
                    if(!"".equalsIgnoreCase(biaoqian) && !"0".equalsIgnoreCase(biaoqian)) {
                        ImageView biaoqianView = (ImageView) mInflater.inflate(R.layout.item_biaoqian_list,biaoqianIvContainer,false);
                        int biaoqianNo = Integer.parseInt(biaoqian);
                        // Numbers below 1000 load a .png and larger ones load a .gif. For example,
                        // "12,0,1005" gives 12.png, skips the 0, and gives 1005.gif.
                        if(biaoqianNo<1000) {
                            biaoqian = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + biaoqian + ".png";
                            Glide.with(mContext).load(biaoqian).apply(glideOptions).into(biaoqianView);
                        }else{
                            biaoqian = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + biaoqian + ".gif";
                            Glide.with(mContext).load(biaoqian).apply(glideOptions).into(biaoqianView);
                        }
                        biaoqianIvContainer.addView(biaoqianView);
                    }
                }
                biaoqianIvContainer.requestLayout();
            }
        }
        Integer isVip = dzhPojo.getIsVip();
        // A null or non-positive value hides the VIP mark with INVISIBLE, which keeps its layout
        // space.
        if (isVip==null || isVip <= 0) {
            vipView.setVisibility(View.INVISIBLE);
        } else {
            vipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDzhPojos.size();
    }

    /**
     * Cancels the avatar and toushi Glide requests and drops the added badge views, so a reused
     * holder doesn't briefly show another item's images. The badge images are removed but their
     * Glide loads are not cleared here.
     */
    @Override
    public void onViewRecycled(@NonNull CommonViewHolder holder) {
        super.onViewRecycled(holder);
        View itemView = holder.mRootView;
        ImageView userIv = (ImageView)itemView.findViewById(R.id.item_dzh_pager_user_iv);
        if(userIv!=null) {
            Glide.with(mContext).clear(userIv);
        }
        ImageView toushiView = (ImageView) itemView.findViewById(R.id.item_dzh_pager_user_toushi_iv);
        if(toushiView!=null) {
            Glide.with(mContext).clear(toushiView);
        }
        LinearLayout biaoqianIvContainer = (LinearLayout)itemView.findViewById(R.id.item_dzh_pager_biaoqian_container);
        if(biaoqianIvContainer!=null) {
            biaoqianIvContainer.removeAllViews();
        }
    }

}
