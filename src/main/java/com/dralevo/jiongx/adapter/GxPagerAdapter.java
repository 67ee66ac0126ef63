/*
 * Binds a full-height paged feed in which each row is either a native ad view or a post card
 * showing text, a topic link, the author with badges, and comment, share, favourite and like
 * actions. onBindViewHolder first chooses between the ad and post layouts, then fills each post
 * section from the JiongPojo. It stores that pojo as a view tag, so the click listeners read the
 * item currently bound to the view rather than one captured earlier. Favourite and like clicks
 * need a stored uid; they flip the pojo's flags and counts locally and send the change through
 * ActionUtils, and without a uid they open login. onViewRecycled cancels Glide loads and detaches
 * tag images and ad views from reused rows.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.listener.DianzanOnTouchListener;
import com.dralevo.jiongx.pojo.JiongPojo;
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

public class GxPagerAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * Held by reference to the caller's list, so customNotifyDataSetChanged appends into that same
     * list.
     */
    private List<JiongPojo> mModels;
    private Activity mContext;
    private LayoutInflater mInflater;
    /**
     * Fragment identifier passed on as the "from" value in navigation payloads and to the login
     * and like calls.
     */
    private String mCurrentFragment;
    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;
    /**
     * Avatar options use a circle placeholder, a circular transform and full disk caching;
     * glideOptions only sets caching and is used for the headwear, tag and card images.
     */
    private RequestOptions circleoptions;
    private RequestOptions glideOptions;

    public GxPagerAdapter(Activity mContext, List<JiongPojo> pojos,
                          MyCommentHandle commentHandle, MyShareHandle shareHandle, String fragmentID) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mModels = pojos;
        this.mMyCommentHandle = commentHandle;
        this.mMyShareHandle = shareHandle;
        this.mCurrentFragment = fragmentID;
        this.circleoptions = new RequestOptions().placeholder(R.drawable.shape_circle_bg).transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
        this.glideOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View v = mInflater.inflate(R.layout.item_gx_pager, viewGroup, false);
        CommonViewHolder holder = new CommonViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder viewHolder, int i) {
        JiongPojo pojo = mModels.get(i);
        View mRootView = viewHolder.mRootView;
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        // Forces every row to the parent's full height, so each item takes a whole page.
        layoutParams.height= ViewGroup.LayoutParams.MATCH_PARENT;

        //判断是否是广告界面
        View gx_pager_item_ads_container = mRootView.findViewById(R.id.gx_pager_item_ads_container);
        RelativeLayout gx_pager_item_ads_v = (RelativeLayout) mRootView.findViewById(R.id.gx_pager_item_ads_v);
        View gx_pager_item_container = mRootView.findViewById(R.id.gx_pager_item_container);


        try {
            // A pojo carrying an ad view shows only the ad container and returns before any post
            // binding runs. If anything here throws, both containers are hidden and the row stays
            // blank.
            if (pojo.getNativeExpressADView() != null) {
                gx_pager_item_ads_container.setVisibility(View.VISIBLE);
                gx_pager_item_container.setVisibility(View.GONE);
                NativeExpressADView adView=pojo.getNativeExpressADView();
                // The container is cleared first because a reused row may still hold an earlier
                // ad, and addView throws if the ad view already has a parent.
                gx_pager_item_ads_v.removeAllViews();

                gx_pager_item_ads_v.addView(adView);
                adView.render();
                return;
            } else {
                gx_pager_item_ads_container.setVisibility(View.GONE);
                gx_pager_item_container.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            gx_pager_item_ads_container.setVisibility(View.GONE);
            gx_pager_item_container.setVisibility(View.GONE);
            return;
        }


        //文本内容
        TextView gx_pager_item_content_tv = (TextView) mRootView.findViewById(R.id.item_gx_pager_content_tv);

        Integer cardId = pojo.getCardId();
        Integer isVip = pojo.getIsVip();
        String chenghao = pojo.getChenghao();
        String biaoqian = pojo.getBiaoqian();
        String toushi = pojo.getToushi();
        String content = pojo.getContent();
        // Stored "&abl;" markers become line breaks, so "a&abl;b" shows on two lines.
        content = content.replaceAll("&abl;", "\n");
        gx_pager_item_content_tv.setText(content);


        //评论
        View commentView = mRootView.findViewById(R.id.gx_pager_item_bottom_action_comment_v);
        TextView commentTv = (TextView) mRootView.findViewById(R.id.gx_pager_item_bottom_action_comment_tv);
        int commentCnt = pojo.getCommentCnt();
        // A count of zero or below shows an empty label instead of "0".
        if (commentCnt > 0)
            commentTv.setText(DataUtils.getZanStr(commentCnt));
        else commentTv.setText("");

        // Tags are keyed by string resource ids because setTag(int, Object) needs a resource id as
        // its key; each listener reads its own key.
        commentView.setTag(R.string.tag_string_2, pojo);
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JiongPojo tmpPojo = (JiongPojo) view.getTag(R.string.tag_string_2);
                // The comment icon and the comment edit box both open the same comment panel for
                // this pojo's id and base class.
                mMyCommentHandle.initCommentView(tmpPojo.getId(), tmpPojo.getBaseClass());
            }
        });

        //评论编辑框
        View edit_text_view = mRootView.findViewById(R.id.gx_pager_item_ev_comment);
        edit_text_view.setTag(R.string.tag_string_3, pojo);
        edit_text_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                JiongPojo tmpPojo = (JiongPojo) view.getTag(R.string.tag_string_3);
                mMyCommentHandle.initCommentView(tmpPojo.getId(), tmpPojo.getBaseClass());
            }
        });

        //分享
        View shareView = mRootView.findViewById(R.id.gx_pager_item_bottom_action_share_v);
        shareView.setTag(R.string.tag_string_4, pojo);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JiongPojo tmpPojo = (JiongPojo) view.getTag(R.string.tag_string_4);
                MainBaseActivity activity = (MainBaseActivity) mContext;
                mMyShareHandle.initShareView(tmpPojo);
            }
        });

        //收藏
        MyLikeView scView = (MyLikeView) mRootView.findViewById(R.id.gx_pager_item_bottom_action_sc_v);
        // The widget state comes from the stored flag: 0 means unchecked and any other value means
        // checked.
        if (0 == pojo.getHasSc()) {
            scView.setCheckedWithoutAnimator(false);
        } else {
            scView.setCheckedWithoutAnimator(true);
        }
        final Activity context = this.mContext;


        scView.setTag(R.string.tag_string_5, pojo);
        scView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or blank uid counts as logged out and sends the user to login.
                String uid = DataUtils.getUid(context);
                if (uid != null && !"".equalsIgnoreCase(uid)) {
                    MyLikeView myLikeView = (MyLikeView) v;
                    JiongPojo pojo = (JiongPojo) v.getTag(R.string.tag_string_5);
                    // The local flag flips right after the request is issued, without waiting for
                    // a result: 0 calls addSc and sets 1, any other value calls deleteSc and sets
                    // 0.
                    if (0 == pojo.getHasSc()) {
                        ActionUtils.addSc(pojo.getId(), pojo.getBaseClass(), context);
                        pojo.setHasSc(1);
                    } else {
                        ActionUtils.deleteSc(pojo.getId(), pojo.getBaseClass(), context);
                        pojo.setHasSc(0);
                    }
                    // toggle flips the widget to match the new flag, which relies on bind having
                    // set the widget from the same flag.
                    myLikeView.toggle();
                } else {
                    //去登录
                    ActionUtils.gotoLogin(context, mCurrentFragment);
                }
            }
        });

        //顶
        ImageView dingIv = (ImageView) mRootView.findViewById(R.id.gx_pager_item_bottom_action_zan_iv);
        TextView dingTv = (TextView) mRootView.findViewById(R.id.gx_pager_item_bottom_action_zan_tv);
        // With hasZan 0 the icon is plain and the text black; any other value gives the selected
        // icon and yellow text.
        if (0 == pojo.getHasZan()) {
            dingIv.setImageResource(R.mipmap.ic_ding);
            dingTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
        } else {
            dingIv.setImageResource(R.mipmap.ic_ding_sel);
            dingTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));
        }

        int zanCnt = pojo.getZanCnt();
        if (zanCnt > 0)
            dingTv.setText(DataUtils.getZanStr(zanCnt));
        else dingTv.setText("");

        AcodeEmojiView acodeEmojiView = (AcodeEmojiView) mRootView.findViewById(R.id.gx_pager_item_my_love);
        View gx_pager_item_commentEditContainer = mRootView.findViewById(R.id.gx_pager_item_commentEditContainer);
        View dingView = mRootView.findViewById(R.id.gx_pager_item_bottom_action_zan_v);
        // Three tags are set on the like view: the pojo, the emoji view and the comment edit
        // container. Only the pojo tag is read in this file.
        dingView.setTag(R.string.tag_dianzan_pojo, pojo);
        dingView.setTag(R.string.tag_dianzan_AcodeEmojiView, acodeEmojiView);
        dingView.setTag(R.string.tag_dianzan_parentView, gx_pager_item_commentEditContainer);
        final Activity dianzanContext = this.mContext;
        final String fragmentId = this.mCurrentFragment;
        dingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(dianzanContext);
                if (uid != null && !"".equalsIgnoreCase(uid)) {
                    // The icon and count are looked up under the clicked view, so they must be its
                    // descendants.
                    ImageView tmpDingIv = (ImageView) view.findViewById(R.id.gx_pager_item_bottom_action_zan_iv);
                    TextView tmpDingTv = (TextView) view.findViewById(R.id.gx_pager_item_bottom_action_zan_tv);
                    JiongPojo tmppojo = (JiongPojo) view.getTag(R.string.tag_dianzan_pojo);
                    int hasZan = tmppojo.getHasZan();
                    int tmpZanCnt = tmppojo.getZanCnt();

                    // The count updates locally at once. When not yet liked, 5 becomes 6, addZan
                    // is sent and hasZan becomes 1. When liked, 6 becomes 5, deleteZan is sent
                    // without a base class and hasZan becomes 0. A result of 0 or below shows a
                    // blank label.
                    if (0 == hasZan) {
                        tmpZanCnt = tmpZanCnt + 1;
                        tmppojo.setZanCnt(tmpZanCnt);
                        ActionUtils.addZan(tmppojo.getId(), tmppojo.getBaseClass(), dianzanContext, fragmentId);
                        tmppojo.setHasZan(1);

                        tmpDingIv.setImageResource(R.mipmap.ic_ding_sel);

                        tmpDingTv.setTextColor(ContextCompat.getColor(dianzanContext, R.color.colorPrimaryFontYellow));
                        if (tmpZanCnt > 0)
                            tmpDingTv.setText(DataUtils.getZanStr(tmpZanCnt));
                        else tmpDingTv.setText("");
                    } else {
                        tmpZanCnt = tmpZanCnt - 1;
                        tmppojo.setZanCnt(tmpZanCnt);
                        ActionUtils.deleteZan(tmppojo.getId(), dianzanContext, fragmentId);
                        tmppojo.setHasZan(0);

                        tmpDingIv.setImageResource(R.mipmap.ic_ding);

                        tmpDingTv.setTextColor(ContextCompat.getColor(dianzanContext, R.color.colorPrimaryFontBlack));
                        if (tmpZanCnt > 0)
                            tmpDingTv.setText(DataUtils.getZanStr(tmpZanCnt));
                        else tmpDingTv.setText("");
                    }


                } else {
                    //去登录
                    ActionUtils.gotoLogin(dianzanContext, fragmentId);
                }
            }
        });
        // A touch listener is set alongside the click listener and gets the like view and the
        // activity.
        dingView.setOnTouchListener(new DianzanOnTouchListener(dingView, mContext));

        View item_gx_pager_ht_v = mRootView.findViewById(R.id.item_gx_pager_ht_v);
        TextView item_gx_pager_ht_tv = (TextView) mRootView.findViewById(R.id.item_gx_pager_ht_tv);
        int htId = pojo.getHtId();
        String htTitle = pojo.getHtTitle();
        // The topic shows only with a positive id and a non-empty title. The title is
        // comma-separated and only its first part is shown, so "cats,dogs" becomes "# cats".
        if (htId > 0 && !"".equalsIgnoreCase(htTitle)) {
            item_gx_pager_ht_v.setVisibility(View.VISIBLE);
            String[] split = htTitle.split(",");
            htTitle = "# " + split[0];
            item_gx_pager_ht_tv.setText(htTitle);

            item_gx_pager_ht_v.setTag(R.string.tag_string_11, pojo);
            item_gx_pager_ht_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JiongPojo tmpPojo = (JiongPojo) view.getTag(R.string.tag_string_11);

                    // Opens HT_FRAGMENT with a JSON string such as {"id":5,"from":<fragment id>}
                    // and slide-in animations.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", tmpPojo.getHtId());
                    jsonObject.put("from", mCurrentFragment);
                    MainBaseActivity activity = (MainBaseActivity) mContext;
                    activity.switchFragment(MainBaseActivity.HT_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
            });
        } else {
            item_gx_pager_ht_v.setVisibility(View.GONE);
        }

        //用户信息
        ImageView item_gx_pager_user_iv = (ImageView) mRootView.findViewById(R.id.item_gx_pager_user_iv);
        TextView item_gx_pager_user_tv = (TextView) mRootView.findViewById(R.id.item_gx_pager_user_tv);
        String userImg = pojo.getUserImg();
        // The avatar URL goes through DataUtils.getGlideUrl and is drawn with the circular
        // options.
        Glide.with(mContext)
                .asDrawable()
                .load(DataUtils.getGlideUrl(userImg, mContext))
                .apply(circleoptions)
                .into(item_gx_pager_user_iv);

        String userName = pojo.getUserName();
        item_gx_pager_user_tv.setText(userName);
        item_gx_pager_user_iv.setTag(R.string.tag_string_12, pojo);
        item_gx_pager_user_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JiongPojo tmpPojo = (JiongPojo) view.getTag(R.string.tag_string_12);
                MainBaseActivity activity = (MainBaseActivity) mContext;
                // Besides the user id and avatar, the payload carries "time" as the current epoch
                // milliseconds in string form.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", mCurrentFragment);
                jsonObject.put("time", "" + new Date().getTime());
                jsonObject.put("userId", tmpPojo.getUserid());
                jsonObject.put("userImg", tmpPojo.getUserImg());
                activity.switchFragment(MainBaseActivity.USER_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

        //标签区
        LinearLayout item_gx_pager_biaoqian_container = (LinearLayout) mRootView.findViewById(R.id.item_gx_pager_biaoqian_container);
        ImageView item_gx_pager_user_toushi_iv = (ImageView) mRootView.findViewById(R.id.item_gx_pager_user_toushi_iv);
        View item_gx_pager_user_vip_iv = mRootView.findViewById(R.id.item_gx_pager_user_vip_iv);
        TextView item_gx_pager_user_chenghao_tv = (TextView) mRootView.findViewById(R.id.item_gx_pager_user_chenghao_tv);

        item_gx_pager_user_chenghao_tv.setText(chenghao);

        //加载头饰
        if (toushi != null && !"".equalsIgnoreCase(toushi)) {
            String cardUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + toushi + ".png";
            Glide.with(this.mContext)
                    .load(DataUtils.getGlideUrl(cardUrl, this.mContext))
                    .apply(glideOptions)
                    .into(item_gx_pager_user_toushi_iv);
        } else {
            // With no headwear a request is still issued into the view, so an earlier request on
            // this reused view is replaced instead of showing a previous item's image.
            Glide.with(this.mContext)
                    .load("")
                    .apply(glideOptions)
                    .into(item_gx_pager_user_toushi_iv);
        }

        //加载标签
        item_gx_pager_biaoqian_container.removeAllViews();
        if (biaoqian != null && !"".equalsIgnoreCase(biaoqian)) {
            String[] biaoqianIds = biaoqian.split(",");
            for (String biaoqianCardId : biaoqianIds) {
                // Empty entries and "0" are skipped, so "3,,0,1200" yields two icons.
                if (!"".equalsIgnoreCase(biaoqianCardId) && !"0".equalsIgnoreCase(biaoqianCardId)) {
                    //加载图像

                    ImageView imageView = (ImageView) mInflater.inflate(R.layout.item_biaoqian_list, item_gx_pager_biaoqian_container, false);

                    // Ids below 1000 load a png and 1000 or more a gif: 999 gives 999.png and 1000
                    // gives 1000.gif.
                    if (Integer.parseInt(biaoqianCardId) < 1000) {
                        String cardUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + biaoqianCardId + ".png";
                        //加载图片
                        Glide.with(mContext)
                                .load(DataUtils.getGlideUrl(cardUrl, mContext))
                                .apply(glideOptions)
                                .into(imageView);
                    } else {
                        String cardUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + biaoqianCardId + ".gif";
                        //加载图片
                        Glide.with(mContext)
                                .load(DataUtils.getGlideUrl(cardUrl, mContext))
                                .apply(glideOptions)
                                .into(imageView);
                    }

                    // Each icon is inflated without attaching and then added in the order of the
                    // ids.
                    item_gx_pager_biaoqian_container.addView(imageView);
                }
            }
            item_gx_pager_biaoqian_container.requestLayout();
        }


        //加载vip标志
        if (isVip != null && isVip > 0) {
            item_gx_pager_user_vip_iv.setVisibility(View.VISIBLE);
        } else {
            item_gx_pager_user_vip_iv.setVisibility(View.INVISIBLE);
        }

        ImageView item_gx_pager_card_iv = (ImageView) mRootView.findViewById(R.id.item_gx_pager_card_iv);
        // A positive card id shows .../card/<id>.png; a null or non-positive id hides the view but
        // keeps its space.
        if (cardId != null && cardId > 0) {
            item_gx_pager_card_iv.setVisibility(View.VISIBLE);
            //加载时右侧icon图片
            String cardUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + cardId + ".png";
            Glide.with(mContext)
                    .load(DataUtils.getGlideUrl(cardUrl, mContext))
                    .apply(glideOptions)
                    .into(item_gx_pager_card_iv);
        } else {
            item_gx_pager_card_iv.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Appends to the existing list instead of replacing it, then refreshes everything; existing
     * positions keep their items.
     */
    public void customNotifyDataSetChanged(List<JiongPojo> mJiongPojoTmps) {
        this.mModels.addAll(mJiongPojoTmps);
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        // Clearing cancels pending loads so a late result cannot land in a view now bound to
        // another item; the avatar, card and headwear views are all cleared.
        super.onViewRecycled(holder);
        View mRootView = holder.mRootView;
        //回收用户头像图片
        ImageView item_gx_pager_user_iv = (ImageView) mRootView.findViewById(R.id.item_gx_pager_user_iv);
        if (item_gx_pager_user_iv != null) {
            Glide.with(this.mContext).clear(item_gx_pager_user_iv);
        }

        //回收标签图片
        ImageView item_gx_pager_card_iv = (ImageView) mRootView.findViewById(R.id.item_gx_pager_card_iv);
        if (item_gx_pager_card_iv != null) {
            Glide.with(this.mContext).clear(item_gx_pager_card_iv);
        }

        LinearLayout item_gx_pager_biaoqian_container = (LinearLayout) mRootView.findViewById(R.id.item_gx_pager_biaoqian_container);
        if (item_gx_pager_biaoqian_container != null) {
            // Removes the tag icons so a reused row starts empty; bind clears the container again
            // before adding.
            item_gx_pager_biaoqian_container.removeAllViews();
        }

        ImageView item_gx_pager_user_toushi_iv = (ImageView) mRootView.findViewById(R.id.item_gx_pager_user_toushi_iv);
        if (item_gx_pager_user_toushi_iv != null) {
            Glide.with(this.mContext).clear(item_gx_pager_user_toushi_iv);
        }

        //回收广告容器
        RelativeLayout gx_pager_item_ads_v = (RelativeLayout) mRootView.findViewById(R.id.gx_pager_item_ads_v);

        if(gx_pager_item_ads_v != null) {
            // Detaches the ad view so it can later be added to another container, since a view can
            // have only one parent.
            gx_pager_item_ads_v.removeAllViews();
        }
    }
}
