/*
 * Shows a list of DzhPojo items as full-height RecyclerView pages, each holding either a native
 * express ad or a content page with action buttons. onCreateViewHolder inflates the same layout
 * for every position. onBindViewHolder switches between the ad and content containers, then fills
 * in text, counters, listeners and Glide images. Click handlers read the bound DzhPojo back from
 * view tags instead of capturing a position, and the sc and zan handlers change that shared object
 * in place, so a later rebind shows the updated state. onViewRecycled clears image requests and
 * added child views so a reused page starts empty.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.listener.DianzanOnTouchListener;
import com.dralevo.jiongx.pojo.DzhPojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.CommonViewHolder;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.mylikeview.MyLikeView;
import com.dralevo.jiongx.widget.MyCommentHandle;
import com.dralevo.jiongx.widget.MyShareHandle;
import com.dralevo.jiongx.widget.mylove.AcodeEmojiView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.Date;
import java.util.List;

public class DzhPagerAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    /**
     * Held as an Activity, but the share, ht and avatar click handlers cast it to
     * MainBaseActivity, so the adapter needs a MainBaseActivity host for those clicks.
     */
    private Activity mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list is kept as is, not copied, so customNotifyDataSetChanged and the caller
     * both change the same list.
     */
    private List<DzhPojo> mModels;
    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;
    /**
     * Used only for the user avatar: it shows a placeholder shape, center-crops, then applies the
     * circle transform, with all disk caching on.
     */
    private RequestOptions circleoptions;
    /**
     * Used for the toushi and biaoqian images, which get disk caching and no transform.
     */
    private RequestOptions glideOptions;
    /**
     * Passed to the login redirect and the zan calls, and sent as "from" in the JSON for fragment
     * switches, so the target screen gets this value.
     */
    private String mCurrentFragment;
    public DzhPagerAdapter(Activity context, List<DzhPojo> dzhPojos, MyCommentHandle commentHandle, MyShareHandle shareHandle, String currentFragment) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mModels = dzhPojos;
        mMyCommentHandle = commentHandle;
        mMyShareHandle = shareHandle;
        mCurrentFragment = currentFragment;
        // Both option sets are built once here and reused on every bind instead of being made per
        // item.
        circleoptions = new RequestOptions()
                .placeholder(R.drawable.shape_circle_bg)
                .centerCrop().
                        transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
        glideOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = mInflater.inflate(R.layout.item_dzh_pager, viewGroup, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, int i) {
        DzhPojo dzhPojo = mModels.get(i);
        View rootView = commonViewHolder.mRootView;
        //each page fills the pager
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // The params are changed in place on every bind, so each page takes the pager's full
        // height whatever the layout file says.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        //ads
        View itemAdsContainer = rootView.findViewById(R.id.dzh_pager_item_ads_container);
        RelativeLayout itemAdsView = (RelativeLayout) rootView.findViewById(R.id.dzh_pager_item_ads_v);
        View itemContainer = rootView.findViewById(R.id.dzh_pager_item_container);
        try {
            // An item carrying an ad view shows only the ad. Old children are removed first
            // because a reused holder may still hold an earlier ad. The early return skips all
            // content binding, so content listeners from an earlier bind stay on the hidden views.
            if (dzhPojo.getNativeExpressADView() != null) {
                itemAdsContainer.setVisibility(View.VISIBLE);
                itemContainer.setVisibility(View.GONE);
                NativeExpressADView adView = dzhPojo.getNativeExpressADView();
                itemAdsView.removeAllViews();
                itemAdsView.addView(adView);
                adView.render();
                return;
            } else {
                itemAdsContainer.setVisibility(View.GONE);
                itemContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            itemAdsContainer.setVisibility(View.GONE);
            itemContainer.setVisibility(View.GONE);
            return;
        }
        //content
        TextView contentTv = (TextView) rootView.findViewById(R.id.item_dzh_pager_content_tv);
        TextView ansTv = (TextView) rootView.findViewById(R.id.item_dzh_pager_ans_tv);
        // The baseClass values "cdm" and "jzw", in any case, show the title with a visible answer
        // button. Any other value shows the content, with every "&abl;" turned into a newline, and
        // makes the button INVISIBLE, so it still keeps its space.
        if ("cdm".equalsIgnoreCase(dzhPojo.getBaseClass())) {
            contentTv.setText(dzhPojo.getTitle());
            ansTv.setVisibility(View.VISIBLE);
            ansTv.setText("查看谜底");
        } else if ("jzw".equalsIgnoreCase(dzhPojo.getBaseClass())) {
            contentTv.setText(dzhPojo.getTitle());
            ansTv.setText("查看答案");
            ansTv.setVisibility(View.VISIBLE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            String content = dzhPojo.getContent();
            contentTv.setText(content.replaceAll("&abl;", "\n"));
            ansTv.setVisibility(View.INVISIBLE);
        }
        // The answer is stored for every item, even when its button is hidden. The click handler
        // reads this tag, so a reused view always opens the answer of the item bound last.
        ansTv.setTag(R.string.tag_string_1, dzhPojo.getAns().replaceAll("&abl;", "\n"));
        ansTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new Dialog, and its close button only dismisses that dialog.
                String ans = (String) v.getTag(R.string.tag_string_1);
                final Dialog dialog = new Dialog(mContext);
                View dialogView = View.inflate(mContext, R.layout.dialog_dzh, null);
                TextView headTitleTv = (TextView) dialogView.findViewById(R.id.dg_dzh_head_title_tv);
                TextView contentTv = (TextView) dialogView.findViewById(R.id.dg_dzh_middle_content_tv);
                View btnView = dialogView.findViewById(R.id.dg_dzh_bottom_btn_v);
                headTitleTv.setText("谜底");
                contentTv.setText(ans);
                dialog.setContentView(dialogView);
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                Window window = dialog.getWindow();
                // A fully transparent background (color 0) removes the default window frame, so
                // only the inflated layout's own background shows.
                window.setBackgroundDrawable(new ColorDrawable(0));
                dialog.show();
            }
        });
        //comment
        View commentView = rootView.findViewById(R.id.dzh_pager_item_bottom_action_comment_v);
        TextView commentTv = (TextView) rootView.findViewById(R.id.dzh_pager_item_bottom_action_comment_tv);
        int commentNum = dzhPojo.getCommentCnt();
        // A count of zero or less shows empty text instead of a number.
        if (commentNum > 0) {
            commentTv.setText(DataUtils.getZanStr(commentNum));
        } else {
            commentTv.setText("");
        }
        // Each action view uses its own tag key, so one view can hold several tags without them
        // overwriting each other.
        commentView.setTag(R.string.tag_string_2, dzhPojo);
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DzhPojo pojoTmp = (DzhPojo) v.getTag(R.string.tag_string_2);
                // The counter view and the edit box both open the same comment view for this
                // item's id and baseClass.
                mMyCommentHandle.initCommentView(pojoTmp.getId(), pojoTmp.getBaseClass());
            }
        });
        //edit comment
        View editCommentView = rootView.findViewById(R.id.dzh_pager_item_ev_comment);
        editCommentView.setTag(R.string.tag_string_3, dzhPojo);
        editCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DzhPojo pojoTmp = (DzhPojo) v.getTag(R.string.tag_string_3);
                mMyCommentHandle.initCommentView(pojoTmp.getId(), pojoTmp.getBaseClass());
            }
        });
        //分享
        View shareView = rootView.findViewById(R.id.dzh_pager_item_bottom_action_share_v);
        shareView.setTag(R.string.tag_string_4, dzhPojo);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DzhPojo pojoTmp = (DzhPojo) v.getTag(R.string.tag_string_4);
                MainBaseActivity mainBaseActivity = (MainBaseActivity) mContext;
                mMyShareHandle.initShareView(pojoTmp);
            }
        });
        //收藏
        MyLikeView scView = (MyLikeView) rootView.findViewById(R.id.dzh_pager_item_bottom_action_sc_v);
        // hasSc 0 means unchecked and any other value means checked. Setting it without animation
        // keeps rebinds and scrolling from playing the toggle effect.
        if (dzhPojo.getHasSc() == 0) {
            scView.setCheckedWithoutAnimator(false);
        } else {
            scView.setCheckedWithoutAnimator(true);
        }
        scView.setTag(R.string.tag_string_5, dzhPojo);
        scView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(mContext);
                // With a null or empty uid the user is sent to login, and neither the item nor the
                // view changes.
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(mContext, mCurrentFragment);
                    return;
                } else {
                    MyLikeView mLikeView = (MyLikeView) v;
                    DzhPojo pojoTmp = (DzhPojo) v.getTag(R.string.tag_string_5);
                    // The item's hasSc flag is flipped together with the add or delete call. Then
                    // toggle() flips the view, which stays in step because the bind above set the
                    // view from the same flag.
                    if (pojoTmp.getHasSc() == 0) {
                        ActionUtils.addSc(pojoTmp.getId(), pojoTmp.getBaseClass(), mContext);
                        pojoTmp.setHasSc(1);
                    } else {
                        ActionUtils.deleteSc(pojoTmp.getId(), pojoTmp.getBaseClass(), mContext);
                        pojoTmp.setHasSc(0);
                    }
                    mLikeView.toggle();
                }
            }
        });
        //点赞
        ImageView zanIv = (ImageView) rootView.findViewById(R.id.dzh_pager_item_bottom_action_zan_iv);
        TextView zanTv = (TextView) rootView.findViewById(R.id.dzh_pager_item_bottom_action_zan_tv);
        // Same rule as sc: hasZan 0 shows the plain icon and black text, and any other value shows
        // the selected icon and yellow text.
        if (dzhPojo.getHasZan() == 0) {
            zanIv.setImageResource(R.mipmap.ic_ding);
            zanTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
        } else {
            zanIv.setImageResource(R.mipmap.ic_ding_sel);
            zanTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));
        }
        int zanNum = dzhPojo.getZanCnt();
        if (zanNum > 0) {
            zanTv.setText(DataUtils.getZanStr(zanNum));
        } else {
            zanTv.setText("");
        }
        //长按表情点赞
        AcodeEmojiView mMyLove1 = (AcodeEmojiView) rootView.findViewById(R.id.dzh_pager_fragment_my_love);
        //点赞
        View commentEditContainer = rootView.findViewById(R.id.dzh_pager_item_commentEditContainer);
        View actionZanView = rootView.findViewById(R.id.dzh_pager_item_bottom_action_zan_v);
        // The item, the emoji view and the comment edit container are stored under the tag_dianzan
        // keys. Only the item tag is read in this file.
        actionZanView.setTag(R.string.tag_dianzan_pojo, dzhPojo);
        actionZanView.setTag(R.string.tag_dianzan_AcodeEmojiView, mMyLove1);
        actionZanView.setTag(R.string.tag_dianzan_parentView, commentEditContainer);
        actionZanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(mContext);
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(mContext, mCurrentFragment);
                    return;
                } else {
                    // The icon and count are looked up under the clicked view, so they have to be
                    // its children in the item layout.
                    ImageView tmpIv = (ImageView) v.findViewById(R.id.dzh_pager_item_bottom_action_zan_iv);
                    TextView tmpTv = (TextView) v.findViewById(R.id.dzh_pager_item_bottom_action_zan_tv);
                    DzhPojo pojoTmp = (DzhPojo) v.getTag(R.string.tag_dianzan_pojo);
                    int hasZan = pojoTmp.getHasZan();
                    int zanCnt = pojoTmp.getZanCnt();
                    // The count and flag change locally right after the ActionUtils call, and
                    // nothing waits on it. For example, hasZan 0 with zanCnt 4 becomes 5 with the
                    // selected icon, and a second click brings it back to 4. Going from 1 to 0
                    // shows empty text.
                    if (hasZan == 0) {
                        zanCnt += 1;
                        pojoTmp.setZanCnt(zanCnt);
                        ActionUtils.addZan(pojoTmp.getId(), pojoTmp.getBaseClass(), mContext, mCurrentFragment);
                        pojoTmp.setHasZan(1);
                        tmpIv.setImageResource(R.mipmap.ic_ding_sel);
                        tmpTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));
                        if (zanCnt > 0) {
                            tmpTv.setText(DataUtils.getZanStr(zanCnt));
                        } else {
                            tmpTv.setText("");
                        }
                    } else {
                        zanCnt = zanCnt - 1;
                        pojoTmp.setZanCnt(zanCnt);
                        // Unlike addZan, deleteZan is passed no baseClass.
                        ActionUtils.deleteZan(pojoTmp.getId(), mContext, mCurrentFragment);
                        pojoTmp.setHasZan(0);
                        tmpIv.setImageResource(R.mipmap.ic_ding);
                        tmpTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                        if (zanCnt > 0) {
                            tmpTv.setText(DataUtils.getZanStr(zanCnt));
                        } else {
                            tmpTv.setText("");
                        }
                    }
                }
            }
        });
        // A new touch listener is attached on every bind, next to the click listener, and it gets
        // the zan view and the activity.
        actionZanView.setOnTouchListener(new DianzanOnTouchListener(actionZanView, mContext));
        //话题
        View mainHtView = rootView.findViewById(R.id.item_dzh_pager_ht_v);
        TextView mainHtTv = (TextView) rootView.findViewById(R.id.item_dzh_pager_ht_tv);
        int htId = dzhPojo.getHtId();
        String htTitle = dzhPojo.getHtTitle();
        // The ht row shows only when htId is positive and the title is non-empty. Only the first
        // comma-separated part is shown, so "abc,def" appears as "# abc".
        if (htId > 0 && htTitle != null && !"".equalsIgnoreCase(htTitle)) {
            mainHtView.setVisibility(View.VISIBLE);
            htTitle = htTitle.split(",")[0];
            mainHtTv.setText("# " + htTitle);
            mainHtView.setTag(R.string.tag_string_11, dzhPojo);
            mainHtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DzhPojo dzhPojo = (DzhPojo) v.getTag(R.string.tag_string_11);
                    // The ht id and the current fragment are sent as a JSON string to
                    // switchFragment, which runs the slide-in and slide-out animations.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", dzhPojo.getHtId());
                    jsonObject.put("from", mCurrentFragment);
                    ((MainBaseActivity) mContext).switchFragment(MainBaseActivity.HT_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
            });
        } else {
            mainHtView.setVisibility(View.GONE);
        }
        //other view
        ImageView imageView = (ImageView) rootView.findViewById(R.id.item_dzh_pager_user_iv);
        TextView uTv = (TextView) rootView.findViewById(R.id.item_dzh_pager_user_tv);
        Glide.with(mContext).asDrawable().load(DataUtils.getGlideUrl(dzhPojo.getUserImg(), mContext)).apply(circleoptions).into(imageView);
        uTv.setText(dzhPojo.getUserName());
        imageView.setTag(R.string.tag_string_6, dzhPojo);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DzhPojo dzhPojo1 = (DzhPojo) v.getTag(R.string.tag_string_6);
                MainBaseActivity mainBaseActivity = (MainBaseActivity) mContext;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", mCurrentFragment);
                // The current time in milliseconds is sent as a string next to the user id and
                // image.
                long time = new Date().getTime();
                jsonObject.put("time", time + "");
                jsonObject.put("userId", dzhPojo1.getUserid());
                jsonObject.put("userImg", dzhPojo1.getUserImg());
                mainBaseActivity.switchFragment(MainBaseActivity.USER_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        LinearLayout biaoqianContainer = (LinearLayout) rootView.findViewById(R.id.item_dzh_pager_biaoqian_container);
        ImageView toushiIv = (ImageView) rootView.findViewById(R.id.item_dzh_pager_user_toushi_iv);
        View vipIv = rootView.findViewById(R.id.item_dzh_pager_user_vip_iv);
        TextView chenghaoTv = (TextView) rootView.findViewById(R.id.item_dzh_pager_user_chenghao_tv);
        chenghaoTv.setText(dzhPojo.getChenghao());
        String toushiImg = dzhPojo.getToushi();
        // The toushi URL is IMG_BASE_URL plus "/app/all/upload/card/" plus the value plus ".png".
        // An empty value loads "" into the view, which replaces whatever request the reused view
        // had before.
        if (toushiImg != null && !"".equalsIgnoreCase(toushiImg)) {
            String img = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + toushiImg + ".png";
            Glide.with(mContext).load(DataUtils.getGlideUrl(img, mContext)).apply(glideOptions).into(toushiIv);
        } else {
            Glide.with(mContext).load("").apply(glideOptions).into(toushiIv);
        }
        String biaoqian = dzhPojo.getBiaoqian();
        // The container is cleared on every bind, before the check, so a reused page never shows
        // biaoqian left from another item.
        biaoqianContainer.removeAllViews();
        if (biaoqian != null && !"".equalsIgnoreCase(biaoqian)) {
            String[] biaoqianImgs = biaoqian.split(",");
            for (String biaoqianImg : biaoqianImgs) {
                // Empty and "0" entries are skipped. Numbers below 1000 load a .png and the rest
                // load a .gif, so "12,0,1500" adds two images: 12.png and 1500.gif.
                if (!"".equalsIgnoreCase(biaoqianImg) && !"0".equalsIgnoreCase(biaoqianImg)) {
                    ImageView iv = (ImageView) mInflater.inflate(R.layout.item_biaoqian_list, biaoqianContainer, false);
                    if (Integer.parseInt(biaoqianImg) < 1000) {
                        String jpg = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + biaoqianImg + ".png";
                        Glide.with(mContext).load(DataUtils.getGlideUrl(jpg, mContext)).apply(glideOptions).into(iv);
                    } else {
                        String jpg = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + biaoqianImg + ".gif";
                        Glide.with(mContext).load(DataUtils.getGlideUrl(jpg, mContext)).apply(glideOptions).into(iv);
                    }
                    biaoqianContainer.addView(iv);
                }
            }
            biaoqianContainer.requestLayout();
        }
        // isVip may be null. INVISIBLE, unlike GONE, keeps the icon's space so the row does not
        // shift.
        Integer isVip = dzhPojo.getIsVip();
        if (isVip != null && isVip > 0) {
            vipIv.setVisibility(View.VISIBLE);
        } else {
            vipIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Ad items count as pages too, since they sit in the same list.
        return mModels.size();
    }

    /**
     * Despite the name, this appends the new items to the existing list instead of replacing it,
     * then rebinds everything with a full notifyDataSetChanged.
     */
    public void customNotifyDataSetChanged(List<DzhPojo> mDzhPojoTmps) {
        mModels.addAll(mDzhPojoTmps);
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(@NonNull CommonViewHolder holder) {
        super.onViewRecycled(holder);
        View rootView = holder.mRootView;
        ImageView userIv = (ImageView) rootView.findViewById(R.id.item_dzh_pager_user_iv);
        if (userIv != null) {
            // Clearing the Glide requests stops a pending load from finishing into a view that now
            // belongs to another item.
            Glide.with(mContext).clear(userIv);
        }
        ImageView toushiIv = (ImageView) rootView.findViewById(R.id.item_dzh_pager_user_toushi_iv);
        if (toushiIv != null) {
            Glide.with(mContext).clear(toushiIv);
        }
        LinearLayout biaoqianV = (LinearLayout) rootView.findViewById(R.id.item_dzh_pager_biaoqian_container);
        if (biaoqianV != null) {
            biaoqianV.removeAllViews();
        }
        RelativeLayout adsView = (RelativeLayout) rootView.findViewById(R.id.dzh_pager_item_ads_v);
        if (adsView != null) {
            // Removing the ad view here detaches it from this page, so a later bind can add it
            // under another page without it still having a parent.
            adsView.removeAllViews();
        }

    }
}
