/*
 * Shows comment rows that mix three kinds of content in one list. A row can be a native ad view, a
 * detail view of the commented object, or an ordinary comment with avatar, text, images, like
 * button, card image, badge icons and VIP mark. onBindViewHolder picks one of three containers per
 * row and hides the other two, returning early for ad and detail rows. customNotifyDataSetChanged
 * appends a page of comments to the caller's list and may splice in one detached ad from the
 * shared ad manager. onViewRecycled clears image loads and empties the containers, which also
 * detaches ad views so a later append can reuse them.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.pojo.CommentPojo;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.pojo.ObjBasePojo;
import com.dralevo.jiongx.utils.ADSSmallNativeManager;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.AdsUtils;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.CommonViewHolder;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.EmojiUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.utils.itemView.GetCommentGrdView;
import com.dralevo.jiongx.utils.itemView.ItemViewUtils;
import com.dralevo.jiongx.utils.mylikeview.MyLikeView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class CommentListAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private Activity mContext;
    /**
     * The caller's list object itself, not a copy; customNotifyDataSetChanged appends to it
     * directly.
     */
    private List<CommentPojo> mCommentPojos;
    private LayoutInflater mInflater;
    /**
     * Passed as the "from" value when navigating and to the helpers that build text, grids, likes
     * and login.
     */
    private String mCurrentFragment;
    /**
     * Circle-cropped with a placeholder, for avatars.
     */
    private RequestOptions mGlideOptions;
    /**
     * Center-cropped, for the single comment image and the card image.
     */
    private RequestOptions mGlideOptions2;
    private int mImageWidth;
    private ObjBasePojo mObjBasePojo;
    private ItemViewUtils mItemViewUtils;
    /**
     * No transform, so badge icons keep their own shape.
     */
    private RequestOptions mGlideOptions3;

    public CommentListAdapter(Activity context, List<CommentPojo> commentPojos, String curerntFragment, ObjBasePojo objBasePojo, ItemViewUtils itemViewUtils) {
        mContext = context;
        mObjBasePojo = objBasePojo;
        mItemViewUtils = itemViewUtils;
        mInflater = LayoutInflater.from(mContext);
        mCommentPojos = commentPojos;
        mGlideOptions = new RequestOptions().
                placeholder(R.drawable.shape_user_circle_bg).
                centerCrop().
                transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
        mGlideOptions2 = new RequestOptions().
                centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        mGlideOptions3 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        // The result is the screen width minus 72 dp, scaled by 0.66 and truncated by the compound
        // assignment. On a 1080 px screen at density 3: 72 dp is 216 px, 1080 − 216 = 864, and 864
        // × 0.66 = 570.24, which stores 570.
        int dp128 = ScreenUtils.dip2px((Activity) mContext, 72);
        mImageWidth = ScreenUtils.getScreenWith(context) - dp128;
        mImageWidth *= 0.66;
        mCurrentFragment = curerntFragment;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_comment, viewGroup, false);
        CommonViewHolder commonViewHolder = new CommonViewHolder(view);
        return commonViewHolder;
    }


    @Override
    public void onBindViewHolder(CommonViewHolder commonViewHolder, int i) {
        CommentPojo commentPojo = mCommentPojos.get(i);
        View item = commonViewHolder.mRootView;
        final ImageView img = item.findViewById(R.id.comment_item_comment_iv);
        final LinearLayout grdView = item.findViewById(R.id.comment_item_grd_container_v);

        final LinearLayout itemDetailContainerLN = item.findViewById(R.id.comment_item_item_detail_container);
        final LinearLayout commentContainerLN = item.findViewById(R.id.comment_item_comment_container);
        final LinearLayout adsContainerLN = item.findViewById(R.id.comment_item_ads_container);

        try {
            // Any row whose pojo carries an ad view is shown as that ad only and returns here.
            NativeExpressADView mNativeExpressADView = commentPojo.getNativeExpressADView();
            if (mNativeExpressADView != null) {
                adsContainerLN.setVisibility(View.VISIBLE);
                commentContainerLN.setVisibility(View.GONE);
                itemDetailContainerLN.setVisibility(View.GONE);

                mNativeExpressADView = commentPojo.getNativeExpressADView();
                adsContainerLN.removeAllViews();
                // A view can have only one parent. An ad view still attached to another row's
                // container must be removed there first, or addView would throw.
                if (mNativeExpressADView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mNativeExpressADView.getParent()).removeView(mNativeExpressADView);
                }
                adsContainerLN.addView(mNativeExpressADView);
                mNativeExpressADView.render();
                return;
            } else {
                adsContainerLN.setVisibility(View.GONE);
                commentContainerLN.setVisibility(View.VISIBLE);
                itemDetailContainerLN.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // If anything in the ad branch throws, all three containers are hidden and binding
            // stops, so the row shows nothing.
            adsContainerLN.setVisibility(View.GONE);
            commentContainerLN.setVisibility(View.GONE);
            itemDetailContainerLN.setVisibility(View.GONE);
            return;
        }

        boolean itemDetailFlag = commentPojo.isItemDetailFlag();
        // The detail row needs the flag plus both the object and the helper; if either is null the
        // row falls back to a normal comment.
        if (itemDetailFlag && mObjBasePojo != null && mItemViewUtils != null) {
            itemDetailContainerLN.setVisibility(View.VISIBLE);
            commentContainerLN.setVisibility(View.GONE);
            View itemDetailView = mItemViewUtils.getItemDetailView(mObjBasePojo, itemDetailContainerLN);
            // Emptying the container before adding keeps a recycled holder from stacking detail
            // views from earlier binds.
            itemDetailContainerLN.removeAllViews();
            itemDetailContainerLN.addView(itemDetailView);
            itemDetailContainerLN.requestLayout();
            return;
        } else {
            itemDetailContainerLN.setVisibility(View.GONE);
            commentContainerLN.setVisibility(View.VISIBLE);
        }
        GlideUrl glideUrl1 = DataUtils.getGlideUrl(commentPojo.getUserImg(), mContext);
        final ImageView userIv = item.findViewById(R.id.comment_item_user_iv);
        Glide.with(mContext).load(glideUrl1).apply(mGlideOptions).into(userIv);
        userIv.setTag(R.string.tag_string_1, commentPojo);
        userIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentPojo comentPojo = (CommentPojo) v.getTag(R.string.tag_string_1);
                MainBaseActivity mainBaseActivity = (MainBaseActivity) mContext;
                // The user fragment receives a JSON string holding the origin fragment, the tapped
                // comment's user id and the current time in milliseconds.
                String time = "" + new Date().getTime();
                JSONObject paramObj = new JSONObject();
                paramObj.put("from", mCurrentFragment);
                paramObj.put("userId", comentPojo.getUserId());
                paramObj.put("time", time);
                mainBaseActivity.switchFragment(MainBaseActivity.USER_FRAGMENT, paramObj.toJSONString(), true,
                        R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        TextView tv = item.findViewById(R.id.comment_item_user_name_tv);
        tv.setText(commentPojo.getUserName());

        String content = commentPojo.getDescr();
        final TextView content_tv = item.findViewById(R.id.comment_item_comment_tv);
        // The text view is hidden first and made visible only when the built text is not blank
        // after trimming. This keeps a recycled row from showing the previous comment's text.
        content_tv.setVisibility(View.GONE);
        if (content == null) {
            content = "";
        }
        final SpannableStringBuilder stringBuilder = new EmojiUtils().getemotioncontent(commentPojo, mContext, content.trim(), mCurrentFragment);
        if (stringBuilder != null && !"".equalsIgnoreCase(stringBuilder.toString().trim())) {
            content_tv.setVisibility(View.VISIBLE);
            content_tv.setText(stringBuilder, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod lets clickable spans in the built text respond to taps.
            content_tv.setMovementMethod(LinkMovementMethod.getInstance());
        }

        String imgs = commentPojo.getImgs();
        grdView.setVisibility(View.GONE);
        if (imgs != null && !"".equalsIgnoreCase(imgs)) {
            // imgs is a ";"-separated list. Two or more entries go to a grid built by
            // GetCommentGrdView; a single entry is shown in the one image view with its own size.
            final String[] imgsar = imgs.split(";");
            if (imgsar.length > 1) {
                img.setVisibility(View.GONE);
                grdView.setVisibility(View.VISIBLE);
                grdView.removeAllViews();
                View singleItemView = new GetCommentGrdView(mContext, mCurrentFragment).getItemView(grdView, imgsar);
                grdView.addView(singleItemView);
                grdView.requestLayout();
            } else {
                grdView.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                // entry format: path,width,height
                int w = Integer.parseInt(imgsar[0].split(",")[1]);
                // Despite its name, tw is the height field of the entry.
                int tw = Integer.parseInt(imgsar[0].split(",")[2]);
                int nw = mImageWidth;
                int zh = tw;
                // The image is shrunk to mImageWidth only when wider than it, scaling height by
                // integer math; narrower images keep their natural size. For "a.jpg,1000,800" with
                // mImageWidth 570: zh = 800 × 570 / 1000 = 456, w = 570.
                if (w > nw) {
                    zh = zh * nw / w;
                    w = nw;
                }
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) img.getLayoutParams();
                layoutParam.height = zh;
                layoutParam.width = w;
                img.setLayoutParams(layoutParam);

                GlideUrl glideUrl = DataUtils.getGlideUrl((HttpUtils.IMG_BASE_URL + "/" + imgsar[0].split(",")[0])
                        , mContext);
                Glide.with(mContext).asDrawable().load(glideUrl).apply(mGlideOptions2).into(img);

                // The raw entry "path,width,height" is stored as a tag so the click handler reads
                // this row's image, not one from a later bind.
                img.setTag(R.string.tag_string_2, imgsar[0]);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainBaseActivity mainBaseActivity = (MainBaseActivity) mContext;
                        String img = (String) v.getTag(R.string.tag_string_2);
                        String[] img_sp = img.split(",");
                        List<JiongPojo> jiongPojoList = new ArrayList<>();
                        JiongPojo jiongPojo = new JiongPojo();
                        // A path ending in "gif" in any case is sent as a GIF; anything else is
                        // sent as a JPG-type image. Either way it becomes a one-element list
                        // opened at position 0.
                        if (img_sp[0].toLowerCase().endsWith("gif")) {
                            jiongPojo.setGif(HttpUtils.IMG_BASE_URL + "/" + img_sp[0]);
                            jiongPojo.setSubClass(AppUtils.JIONG_JIONG_SUB_CLASS_GIF);
                        } else {
                            jiongPojo.setImg(HttpUtils.IMG_BASE_URL + "/" + img_sp[0]);
                            jiongPojo.setSubClass(AppUtils.JIONG_JIONG_SUB_CLASS_JPG);
                        }
                        jiongPojoList.add(jiongPojo);
                        String time = "" + new Date().getTime();
                        JSONObject paramObj = new JSONObject();
                        paramObj.put("from", mCurrentFragment);
                        paramObj.put("time", time);
                        paramObj.put("po", 0);
                        paramObj.put("datas", jiongPojoList);
                        mainBaseActivity.switchFragment(MainBaseActivity.PIC_GRD_FRAGMENT, paramObj.toJSONString(), true,
                                null, null, null);
                    }
                });
            }
        }

        final TextView time_tv = item.findViewById(R.id.comment_item_date_tv);
        time_tv.setText(commentPojo.getCreateDate());

        final View dingView = item.findViewById(R.id.comment_item_ding_v);
        final MyLikeView dingIv = item.findViewById(R.id.comment_item_ding_iv);
        final TextView dingTv = item.findViewById(R.id.comment_item_ding_tv);

        dingTv.setText("" + commentPojo.getZanCnt());
        // Sets the like icon's state without animation so binding does not replay the toggle
        // effect.
        if (commentPojo.getHasZan() == 0) {
            dingIv.setCheckedWithoutAnimator(false);
        } else {
            dingIv.setCheckedWithoutAnimator(true);
        }
        dingView.setTag(R.string.tag_string_3, commentPojo);
        dingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null uid sends the user to login, and the like state is left
                // unchanged.
                String uid = DataUtils.getUid(mContext);
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(mContext, mCurrentFragment);
                    return;
                }
                // These views are looked up under the clicked view, so the count text and icon
                // must sit inside the ding view in the layout.
                final TextView dingTv = v.findViewById(R.id.comment_item_ding_tv);
                final MyLikeView dingIv = v.findViewById(R.id.comment_item_ding_iv);
                CommentPojo commentPojo = (CommentPojo) v.getTag(R.string.tag_string_3);
                int zanCnt = commentPojo.getZanCnt();
                // The count and flag are updated on the pojo itself, so rebinding this row later
                // shows the new state. Unliking never drives the count below 0: a count of 0 with
                // hasZan 1 stays 0.
                if (commentPojo.getHasZan() == 0) {
                    zanCnt += 1;
                    commentPojo.setZanCnt(zanCnt);
                    commentPojo.setHasZan(1);
                    dingTv.setText("" + zanCnt);
                    ActionUtils.addZan(commentPojo.getId(),AppUtils.COMMENT_BASE_CLASS, mContext, mCurrentFragment);
                } else {
                    zanCnt -= 1;
                    if (zanCnt < 0) {
                        zanCnt = 0;
                    }
                    commentPojo.setZanCnt(zanCnt);
                    commentPojo.setHasZan(0);
                    dingTv.setText("" + zanCnt);

                    ActionUtils.deleteZan(commentPojo.getId(),mContext, mCurrentFragment);
                }
                // The icon is toggled after the count and request, which animates it to match the
                // flag just written.
                dingIv.toggle();
            }
        });


        final ImageView vipIv = item.findViewById(R.id.item_jiong_head_user_vip_iv);
        final ImageView toushiIv = item.findViewById(R.id.item_jiong_head_user_toushi_iv);
        final LinearLayout biaoqianContainerLN = item.findViewById(R.id.comment_item_user_biaoqian_container);
        String toushi = commentPojo.getToushi();
        if (toushi != null && !"".equalsIgnoreCase(toushi)) {
            String imgUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + toushi + ".png";
            GlideUrl url = DataUtils.getGlideUrl(imgUrl, mContext);
            Glide.with(mContext).load(url).apply(mGlideOptions2).into(toushiIv);
        } else {
            // When there is no card id, a request with an empty model still replaces any earlier
            // request on this recycled view.
            Glide.with(mContext).load("").apply(mGlideOptions2).into(toushiIv);
        }

        String biaoqians = commentPojo.getBiaoqian();
        biaoqianContainerLN.removeAllViews();
        if (biaoqians != null && !"".equalsIgnoreCase(biaoqians)) {
            // Ids are comma-separated; empty and "0" entries are skipped. Every other entry must
            // parse as an integer, since parseInt is outside the try above and would throw. For
            // "3,0,1002": 3 loads card 3 as a PNG, 0 is skipped, 1002 loads as a GIF.
            String[] biaoqiasnArs = biaoqians.split(",");
            for (String q : biaoqiasnArs) {
                if ("".equalsIgnoreCase(q) || "0".equalsIgnoreCase(q)) {
                    continue;
                }
                ImageView biaoqianIv = (ImageView) mInflater.inflate(R.layout.item_biaoqian_list, biaoqianContainerLN, false);
                int tagId = Integer.parseInt(q);
                // Ids below 1000 are loaded as static PNGs; 1000 and above are loaded as GIFs
                // through asGif.
                if (tagId < 1000) {
                    String imgUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + q + ".png";
                    GlideUrl url = DataUtils.getGlideUrl(imgUrl, mContext);
                    Glide.with(mContext).load(url).apply(mGlideOptions3).into(biaoqianIv);
                } else {
                    String imgUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + q + ".gif";
                    GlideUrl url = DataUtils.getGlideUrl(imgUrl, mContext);
                    Glide.with(mContext).asGif().load(url).apply(mGlideOptions3).into(biaoqianIv);
                }
                biaoqianContainerLN.addView(biaoqianIv);
            }
            biaoqianContainerLN.requestLayout();
        }

        Integer isVip = commentPojo.getIsVip();
        // A null or non-positive value hides the VIP icon with INVISIBLE, which keeps its space in
        // the layout.
        if (isVip != null && isVip > 0) {
            vipIv.setVisibility(View.VISIBLE);
        } else {
            vipIv.setVisibility(View.INVISIBLE);
        }
    }


    public void customNotifyDataSetChanged(List<CommentPojo> pojos) {
        // This finds the index of the last ad row already in the list. With no ad rows it stays 0,
        // so the gap is then counted from the first row.
        int lastAdIndex = 0;
        for (int x = 0; x < mCommentPojos.size(); x++) {
            NativeExpressADView nativeExpressADV = mCommentPojos.get(x).getNativeExpressADView();
            if (nativeExpressADV != null) {
                lastAdIndex = x;
            }
        }

        // This is the number of rows that would follow the last ad once the page is appended. With
        // 10 rows, the last ad at index 3 and 6 new comments: 10 + 6 − 1 − 3 = 12.
        int rowsAfterLastAd = mCommentPojos.size() + pojos.size() - 1 - lastAdIndex;
        List<NativeExpressADView> vs = ADSSmallNativeManager.getInstance().getSmallAdViewList();
        NativeExpressADView freeAd = null;
        List<NativeExpressADView> newList = new ArrayList<>();

        // Only ad views with no parent are candidates; views still shown in a row are skipped, and
        // onViewRecycled detaches them again.
        for (NativeExpressADView adv : vs) {
            ViewParent parent = adv.getParent();
            if (parent != null) {
                continue;
            }
            newList.add(adv);
        }
        // A pick is tried only when there are at least two free ads. The random index runs from 0
        // to size − 1, and a draw of 0 leaves freeAd null, so no ad is inserted on that call.
        if (newList.size() > 1) {
            int jsize = newList.size();
            double usize = Math.random() * jsize;
            int iusize = (int) usize;
            if(iusize>0&&iusize  < newList.size()){
                freeAd = newList.get(iusize);
            }
        }


        // An ad is spliced in only when ads are enabled, a free ad was picked, more than five rows
        // would follow the previous ad, and the page is not empty.
        if (AdsUtils.showAds() && freeAd != null && rowsAfterLastAd > 5 && pojos.size() > 0) {
            Random random = new Random();
            // The ad goes directly before the new comment at a random index from 0 to pojos.size()
            // − 1. It always lands inside the new page, never after its last comment.
            int insertIndex = random.nextInt(pojos.size());
            for (int m = 0; m < pojos.size(); m++) {
                if (m == insertIndex) {
                    CommentPojo p = new CommentPojo();
                    p.setNativeExpressADView(freeAd);
                    mCommentPojos.add(p);
                }
                mCommentPojos.add(pojos.get(m));
            }
        } else {
            mCommentPojos.addAll(pojos);
        }

        // The whole list is refreshed, because an inserted ad shifts positions. The manager is
        // then asked to refresh its ads after the list has taken the free one.
        notifyDataSetChanged();
        ADSSmallNativeManager.getInstance().refreshAd(mContext);
    }


    @Override
    public int getItemCount() {
        return mCommentPojos.size();
    }


    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        View v = holder.mRootView;

        // Pending or finished Glide loads are cleared for the avatar, comment image and card
        // image, so a recycled view does not receive an image meant for an earlier row.
        final ImageView userIv = v.findViewById(R.id.comment_item_user_iv);
        if (userIv != null) {
            Glide.with(mContext).clear(userIv);
        }
        final ImageView img = v.findViewById(R.id.comment_item_comment_iv);
        if (img != null) {
            Glide.with(mContext).clear(img);
        }
        final LinearLayout adsContainerLN = v.findViewById(R.id.comment_item_ads_container);
        // Removing the ad view here leaves it with no parent, which is what makes it a candidate
        // again in customNotifyDataSetChanged.
        adsContainerLN.removeAllViews();

        final ImageView toushiIv = v.findViewById(R.id.item_jiong_head_user_toushi_iv);
        if (toushiIv != null) {
            Glide.with(mContext).clear(toushiIv);
        }

        final LinearLayout biaoqianContainerLN = v.findViewById(R.id.comment_item_user_biaoqian_container);
        if (biaoqianContainerLN != null) {
            biaoqianContainerLN.removeAllViews();
        }

        final LinearLayout itemDetailContainerLN = v.findViewById(R.id.comment_item_item_detail_container);
        if (itemDetailContainerLN != null) {
            itemDetailContainerLN.removeAllViews();
        }
    }
}
