/*
 * Binds a list of JiongPojo entries into RecyclerView rows inflated from item_dt_list, one row per
 * list entry. Each bind fills the header (title, poster name, avatar, title badge, card images,
 * VIP mark). GX base-class items get a text body; other items get a static image sized to fit the
 * screen, plus a GIF view whose visibility follows its load result. The like control updates the
 * pojo and the row at once, then calls ActionUtils to add or remove the like. Header, middle and
 * avatar clicks build a small JSON payload and ask the hosting MainBaseActivity to switch
 * fragments, and onViewRecycled cancels Glide loads for the main image, the GIF and the avatar.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.CommonViewHolder;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.utils.mylikeview.MyLikeView;

import java.util.Date;
import java.util.List;

/**
 * The Activity passed in is the Glide host for every load and is cast to MainBaseActivity in the
 * click handlers, so it must be one.
 */
public class DtListAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Owned by the caller; the adapter reads it by position, and the like handler changes its
     * pojos in place, so a like survives the row being bound again.
     */
    private List<JiongPojo> mModels;

    private Activity mtx;
    /**
     * Sent as the "from" value in each navigation payload and passed to the ActionUtils login and
     * like calls.
     */
    private String mCurrentFragment;

    /**
     * Vertical space, 190 dp in pixels, that an image may not take from the screen height; an
     * image is never drawn taller than mDisplayHeight minus this.
     */
    private int mOffsetHeight;
    private int mDisplayHeight;

    /**
     * Widest an image may be: the screen width less 14 dp on each side.
     */
    private int mImageWidth;

    /**
     * Disk caching only; used for the title badge and the card images.
     */
    private RequestOptions glidOptions;
    /**
     * Rounded 2 dp corners plus full disk caching, used for both the main image and the GIF.
     */
    private RequestOptions options;
    /**
     * Placeholder, center crop and circular transform, used for the avatar.
     */
    private RequestOptions circleoptions;

    /**
     * Measures the screen once here so every bind reuses the same size limits.
     */
    public DtListAdapter(Activity tx, List<JiongPojo> models, String currentFragment, boolean showMyAction) {
        tx.getBaseContext().getResources();
        int side = ScreenUtils.dip2px(tx, 14 * 2);
        mOffsetHeight = ScreenUtils.dip2px(tx, 190);
        mImageWidth = ScreenUtils.getScreenWith(tx) - side;
        mDisplayHeight = ScreenUtils.getScreenHeight(tx);

        mInflater = LayoutInflater.from(tx);
        mtx = tx;
        mCurrentFragment = currentFragment;
        mModels = models;
        glidOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        new RequestOptions();
        options = RequestOptions
                .bitmapTransform(new RoundedCorners(ScreenUtils.dip2px(mtx, 2)))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        circleoptions = new RequestOptions()
                .placeholder(R.drawable.shape_circle_bg)
                .centerCrop();
        circleoptions = circleoptions
                .transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder zsViewHolder, int position) {
        JiongPojo dtItemPojo = mModels.get(position);
        final View mRootView = zsViewHolder.mRootView;
        String img = dtItemPojo.getImg();
        String gif = "";
        String baseClass = dtItemPojo.getBaseClass();
        String subClass = dtItemPojo.getSubClass();
        Integer width = dtItemPojo.getWidth();
        Integer height = dtItemPojo.getHeight();

        // The header and middle containers are the click targets that open the item detail
        // fragment.
        View item_dt_head_search_user_ll = mRootView.findViewById(R.id.item_dt_head_container);

        View item_dt_head_title_ll = mRootView.findViewById(R.id.item_dt_middle_container);

        TextView tv = (TextView) mRootView.findViewById(R.id.item_dt_head_title_tv);

        tv.setText(dtItemPojo.getTitle());

        LinearLayout rl_title = (LinearLayout) mRootView.findViewById(R.id.item_dt_head_title_container);
        LinearLayout.LayoutParams item_dt_head_title_ll_linearparams =
                (LinearLayout.LayoutParams) rl_title.getLayoutParams();

        int item_dt_title_padding_bottom = ScreenUtils.dip2px(mtx, 4);
        int item_dt_title_padding_top = ScreenUtils.dip2px(mtx, 3);

        TextView item_dt_text_tv = (TextView) mRootView.findViewById(R.id.item_dt_text_tv);

        // GX items are text posts: &abl; markers in the content become line breaks and the text
        // view is shown; other classes hide the text and add a bottom margin under the title.
        if (AppUtils.JIONG_BASE_CLASS_GX.equals(baseClass)) {
            String dtText = dtItemPojo.getContent();
            dtText = dtText.replaceAll("&abl;", "\n");
            item_dt_text_tv.setText(dtText);
            item_dt_text_tv.setVisibility(View.VISIBLE);
            item_dt_head_title_ll_linearparams.topMargin = item_dt_title_padding_top;
        } else {
            item_dt_head_title_ll_linearparams.topMargin = item_dt_title_padding_top;
            item_dt_head_title_ll_linearparams.bottomMargin = item_dt_title_padding_bottom;
            item_dt_text_tv.setVisibility(View.GONE);
        }

        ImageView item_dt_img_iv = (ImageView) mRootView.findViewById(R.id.item_dt_img_iv);
        View item_dt_img_container_v = mRootView.findViewById(R.id.item_dt_img_container_v);
        View item_dt_gif_container_v = mRootView.findViewById(R.id.item_dt_gif_container_v);
        ImageView item_dt_gif_iv = (ImageView) mRootView.findViewById(R.id.item_dt_gif_iv);
        View item_dt_img_tag_iv = mRootView.findViewById(R.id.item_dt_img_tag_iv);
        View item_dt_gif_tag_iv = mRootView.findViewById(R.id.item_dt_gif_tag_iv);
        // Both tags are hidden first because the holder may come from a recycled row that showed
        // one.
        item_dt_img_tag_iv.setVisibility(View.GONE);
        item_dt_gif_tag_iv.setVisibility(View.GONE);

        // GX items carry no media, so both containers and the GIF view are hidden.
        if (AppUtils.JIONG_BASE_CLASS_GX.equals(baseClass)) {
            item_dt_img_container_v.setVisibility(View.GONE);
            item_dt_gif_container_v.setVisibility(View.GONE);
            item_dt_gif_iv.setVisibility(View.GONE);
        } else {
            item_dt_img_container_v.setVisibility(View.VISIBLE);
            item_dt_gif_container_v.setVisibility(View.VISIBLE);
            // The GIF view starts hidden; LoadListener shows it only once a GIF has loaded.
            item_dt_gif_iv.setVisibility(View.GONE);

            // Scales the image to mImageWidth keeping its aspect ratio, then caps the height. E.g.
            // with mImageWidth 1000, a 500×2000 image gets height 4000; with screen height 2000
            // and offset 500 the cap is 1500, so the width becomes 1500×500/2000 = 375. Integer
            // arithmetic; width and height must be non-null and non-zero.
            int displayWidth = mImageWidth;
            int displayHeight = mImageWidth * height / width;
            if (displayHeight > (mDisplayHeight - mOffsetHeight)) {
                displayHeight = mDisplayHeight - mOffsetHeight;
                displayWidth = displayHeight * width / height;
            }

            // A JPG drawn narrower than 60% of mImageWidth, as in 375 < 600, gets the image tag;
            // this can only happen when the height cap shrank it.
            if ((displayWidth * 1.0f < mImageWidth * 0.6f)
                    && (AppUtils.JIONG_JIONG_SUB_CLASS_JPG.equalsIgnoreCase(subClass))) {
                item_dt_img_tag_iv.setVisibility(View.VISIBLE);
            } else {
                item_dt_img_tag_iv.setVisibility(View.GONE);
            }

            // The image, the GIF view and both containers are all given the computed size.
            RelativeLayout.LayoutParams item_dt_img_iv_linearparams =
                    (RelativeLayout.LayoutParams) item_dt_img_iv.getLayoutParams();
            item_dt_img_iv_linearparams.height = displayHeight;
            item_dt_img_iv_linearparams.width = displayWidth;
            item_dt_img_iv.setLayoutParams(item_dt_img_iv_linearparams);

            RelativeLayout.LayoutParams item_dt_gif_iv_linearparams =
                    (RelativeLayout.LayoutParams) item_dt_gif_iv.getLayoutParams();
            item_dt_gif_iv_linearparams.height = displayHeight;
            item_dt_gif_iv_linearparams.width = displayWidth;
            item_dt_gif_iv.setLayoutParams(item_dt_gif_iv_linearparams);

            RelativeLayout.LayoutParams item_dt_img_container_v_linearparams =
                    (RelativeLayout.LayoutParams) item_dt_img_container_v.getLayoutParams();
            item_dt_img_container_v_linearparams.height = displayHeight;
            item_dt_img_container_v_linearparams.width = displayWidth;
            item_dt_img_container_v.setLayoutParams(item_dt_img_container_v_linearparams);

            RelativeLayout.LayoutParams item_dt_gif_container_v_linearparams =
                    (RelativeLayout.LayoutParams) item_dt_gif_container_v.getLayoutParams();
            item_dt_gif_container_v_linearparams.height = displayHeight;
            item_dt_gif_container_v_linearparams.width = displayWidth;
            item_dt_gif_container_v.setLayoutParams(item_dt_gif_container_v_linearparams);

            // The static image loads for every non-GX item, whether or not it is a GIF.
            Glide.with(mtx).asDrawable()
                    .load(DataUtils.getGlideUrl(img, mtx))
                    .apply(options)
                    .into(item_dt_img_iv);
        }

        // Keyed only on subClass, and compared case-sensitively, unlike the JPG check: shows the
        // GIF tag, hides the image tag and loads the gif URL into the GIF view.
        if (AppUtils.JIONG_JIONG_SUB_CLASS_GIF.equals(subClass)) {
            item_dt_gif_tag_iv.setVisibility(View.VISIBLE);
            item_dt_img_tag_iv.setVisibility(View.GONE);
            try {
                gif = dtItemPojo.getGif();
                Glide.with(mtx).asGif()
                        .load(DataUtils.getGlideUrl(gif, mtx))
                        .apply(options)
                        .listener(new LoadListener(item_dt_gif_iv))
                        .into(item_dt_gif_iv);
            } catch (Exception e) {

            }
        } else {
            item_dt_gif_tag_iv.setVisibility(View.GONE);
        }

        View item_dt_dingcai_v = mRootView.findViewById(R.id.item_dt_head_ding_v);
        MyLikeView dt_ding_iv = (MyLikeView) item_dt_dingcai_v.findViewById(R.id.item_dt_head_ding_iv);
        TextView dt_ding_tv = (TextView) item_dt_dingcai_v.findViewById(R.id.item_dt_head_ding_tv);
        // A hasZan of 0 means not liked and any other value counts as liked; the state is set
        // without the animator while binding.
        if (dtItemPojo.getHasZan() == 0) {
            dt_ding_iv.setCheckedWithoutAnimator(false);
            dt_ding_tv.setTextColor(ContextCompat.getColor(mtx, R.color.colorPrimaryFontGrey_cacaca));
        } else {
            dt_ding_iv.setCheckedWithoutAnimator(true);
            dt_ding_tv.setTextColor(ContextCompat.getColor(mtx, R.color.colorPrimaryFontRed));
        }

        int zan = dtItemPojo.getZanCnt();
        dt_ding_tv.setText(DataUtils.getZanStr(zan));

        // The pojo is stored on the view so the listener reads the item currently bound, not one
        // captured by an earlier bind.
        item_dt_dingcai_v.setTag(R.string.tag_string_3, dtItemPojo);

        item_dt_dingcai_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users without a uid are sent to login and nothing else changes.
                String mUid = DataUtils.getUid(mtx);
                if (null == mUid || "".equalsIgnoreCase(mUid)) {
                    ActionUtils.gotoLogin(mtx, mCurrentFragment);
                    return;
                }

                // Looked up from the clicked view so the handler works on whichever row it is
                // attached to.
                MyLikeView dt_ding_iv = (MyLikeView) view.findViewById(R.id.item_dt_head_ding_iv);
                TextView dt_ding_tv = (TextView) view.findViewById(R.id.item_dt_head_ding_tv);

                JiongPojo sysItemPojo = (JiongPojo) view.getTag(R.string.tag_string_3);
                int hazan = sysItemPojo.getHasZan();
                int zan = sysItemPojo.getZanCnt();
                // Optimistic update: the pojo, count text and color change before the ActionUtils
                // request. Example: count 5 and liked becomes 4 and not liked; the count never
                // goes below 0.
                if (hazan == 0) {
                    zan++;
                    sysItemPojo.setHasZan(1);
                    sysItemPojo.setZanCnt(zan);

                    dt_ding_tv.setText(DataUtils.getZanStr(zan));

                    ActionUtils.addZan(sysItemPojo.getId(), sysItemPojo.getBaseClass(), mtx, mCurrentFragment);

                    dt_ding_tv.setTextColor(ContextCompat.getColor(mtx, R.color.colorPrimaryFontRed));
                } else {
                    zan--;
                    if (zan < 0) {
                        zan = 0;
                    }
                    sysItemPojo.setHasZan(0);
                    sysItemPojo.setZanCnt(zan);

                    dt_ding_tv.setText(DataUtils.getZanStr(zan));

                    ActionUtils.deleteZan(sysItemPojo.getId(), mtx, mCurrentFragment);

                    dt_ding_tv.setTextColor(ContextCompat.getColor(mtx, R.color.colorPrimaryFontGrey_cacaca));
                }

                // Flips the icon's checked state, which matched the old hasZan at bind time, so it
                // now matches the new one.
                dt_ding_iv.toggle();
            }
        });

        // The header and middle containers open the item detail fragment with the same payload.
        item_dt_head_search_user_ll.setTag(R.string.tag_string_12, dtItemPojo);

        item_dt_head_search_user_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JiongPojo sysItemPojo = (JiongPojo) view.getTag(R.string.tag_string_12);
                MainBaseActivity mainBaseActivity = (MainBaseActivity) mtx;

                // Payload: origin fragment, current time in milliseconds as a string, item id and
                // base class; the pojo itself is passed alongside.
                Date date = new Date();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", mCurrentFragment);
                jsonObject.put("time", date.getTime() + "");
                jsonObject.put("itemId", sysItemPojo.getId());
                jsonObject.put("baseClass", sysItemPojo.getBaseClass());

                mainBaseActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, jsonObject.toJSONString(), true,
                        R.anim.slide_right_in, R.anim.slide_left_out, sysItemPojo);
            }
        });

        item_dt_head_title_ll.setTag(R.string.tag_string_15, dtItemPojo);

        item_dt_head_title_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JiongPojo sysItemPojo = (JiongPojo) view.getTag(R.string.tag_string_15);
                MainBaseActivity mainBaseActivity = (MainBaseActivity) mtx;

                Date date = new Date();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", mCurrentFragment);
                jsonObject.put("time", date.getTime() + "");
                jsonObject.put("itemId", sysItemPojo.getId());
                jsonObject.put("baseClass", sysItemPojo.getBaseClass());

                mainBaseActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, jsonObject.toJSONString(), true
                        , R.anim.slide_right_in, R.anim.slide_left_out, sysItemPojo);
            }
        });

        TextView user_name = (TextView) mRootView.findViewById(R.id.item_dt_head_user_name_tv);

        user_name.setText(dtItemPojo.getUserName());

        ImageView user_icon = (ImageView) mRootView.findViewById(R.id.item_dt_head_user_iv);

        //用于圆形显示用户头像

        Glide.with(mtx).load(DataUtils.getGlideUrl(dtItemPojo.getUserImg(), mtx))
                .apply(circleoptions).into(user_icon);

        user_icon.setTag(R.string.tag_string_17, dtItemPojo);

        // Opens the poster's user fragment with userId and userImg; no pojo is passed.
        user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JiongPojo sysItemPojo = (JiongPojo) view.getTag(R.string.tag_string_17);
                MainBaseActivity mainBaseActivity = (MainBaseActivity) mtx;

                Date date = new Date();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", mCurrentFragment);
                jsonObject.put("time", date.getTime() + "");
                jsonObject.put("userId", sysItemPojo.getUserid());
                jsonObject.put("userImg", sysItemPojo.getUserImg());

                mainBaseActivity.switchFragment(MainBaseActivity.USER_FRAGMENT, jsonObject.toJSONString(), true,
                        R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

        LinearLayout item_dt_head_user_biaoqian_container =
                (LinearLayout) mRootView.findViewById(R.id.item_dt_head_user_biaoqian_container);
        ImageView item_dt_head_user_toushi_iv =
                (ImageView) mRootView.findViewById(R.id.item_dt_head_user_toushi_iv);
        View dt_dx_v = mRootView.findViewById(R.id.item_dt_head_user_vip_iv);
        TextView item_dt_head_user_chenghao_tv =
                (TextView) mRootView.findViewById(R.id.item_dt_head_user_chenghao_tv);
        item_dt_head_user_chenghao_tv.setText(dtItemPojo.getChenghao());

        String toushiurl = dtItemPojo.getToushi();

        // A non-empty toushi id becomes a PNG URL under the card upload path on IMG_BASE_URL.
        if (null != toushiurl && !"".equalsIgnoreCase(toushiurl)) {
            toushiurl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + toushiurl + ".png";

            Glide.with(mtx).load(DataUtils.getGlideUrl(toushiurl, mtx))
                    .apply(glidOptions).into(item_dt_head_user_toushi_iv);

        } else {
            // With no id a load is still issued into the view, so it replaces any request an
            // earlier binding started there.
            Glide.with(mtx).load("").apply(glidOptions).into(item_dt_head_user_toushi_iv);
        }

        String biaoqianStr = dtItemPojo.getBiaoqian();

        //移除布局下的所有张卡片，防止出现标签重叠的问题
        item_dt_head_user_biaoqian_container.removeAllViews();

        // Comma-separated numeric ids; empty and "0" entries are skipped. Ids below 1000 load as
        // PNG and the rest as GIF from the same card path, so "3,0,1005" adds a PNG for 3 and a
        // GIF for 1005. A non-numeric id makes parseInt throw.
        if (null != biaoqianStr && !"".equalsIgnoreCase(biaoqianStr)) {
            String[] biaoqianIds = biaoqianStr.split(",");
            String biaoqianurl = "";

            for (String id : biaoqianIds) {
                if ("".equalsIgnoreCase(id) || "0".equalsIgnoreCase(id)) {
                    continue;
                }

                // Inflated with attachToRoot false so the container's layout params are applied,
                // and the view is added explicitly below.
                ImageView iv = (ImageView) mInflater.inflate(R.layout.item_biaoqian_list,
                        item_dt_head_user_biaoqian_container, false);

                int intId = Integer.parseInt(id);
                if (intId < 1000) {
                    biaoqianurl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + id + ".png";
                    Glide.with(mtx).load(DataUtils.getGlideUrl(biaoqianurl, mtx))
                            .apply(glidOptions).into(iv);
                } else {
                    biaoqianurl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + id + ".gif";
                    Glide.with(mtx).asGif().load(DataUtils.getGlideUrl(biaoqianurl, mtx))
                            .apply(glidOptions).into(iv);
                }

                item_dt_head_user_biaoqian_container.addView(iv);
            }

            //让布局重新排布其中的标签
            item_dt_head_user_biaoqian_container.requestLayout();
        }

        // A null or non-positive value counts as not VIP; INVISIBLE rather than GONE keeps the
        // badge's space.
        Integer isVip = dtItemPojo.getIsVip();
        if (null != isVip && isVip > 0) {
            dt_dx_v.setVisibility(View.VISIBLE);
        } else {
            dt_dx_v.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_dt_list, viewGroup, false);
        return new CommonViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reads the live size of the caller's list, so the caller must notify the adapter after
        // changing it.
        return mModels.size();
    }

    /**
     * Cancels Glide loads for the main image, the GIF and the avatar so a reused holder does not
     * receive an old row's image; the title badge and card images are not cleared here.
     */
    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);

        final View mRootView = holder.mRootView;

        ImageView item_dt_img_iv = (ImageView) mRootView.findViewById(R.id.item_dt_img_iv);

        ImageView item_dt_gif_iv = (ImageView) mRootView.findViewById(R.id.item_dt_gif_iv);

        ImageView user_icon = (ImageView) mRootView.findViewById(R.id.item_dt_head_user_iv);

        if (null != item_dt_img_iv) {
            Glide.with(mtx).clear(item_dt_img_iv);
        }

        if (null != item_dt_gif_iv) {
            Glide.with(mtx).clear(item_dt_gif_iv);
        }

        if (null != user_icon) {
            Glide.with(mtx).clear(user_icon);
        }

    }

    /**
     * Shows the GIF view when the GIF is ready and hides it on failure; both callbacks return
     * false so Glide still delivers the result to the target itself.
     */
    private class LoadListener implements RequestListener<GifDrawable> {
        private View mGifv;

        public LoadListener(View mGifv) {
            this.mGifv = mGifv;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model,
                                    Target<GifDrawable> target, boolean isFirstResource) {
            mGifv.setVisibility(View.GONE);
            return false;
        }

        @Override
        public boolean onResourceReady(GifDrawable resource, Object model,
                                       Target<GifDrawable> target, DataSource dataSource,
                                       boolean isFirstResource) {
            mGifv.setVisibility(View.VISIBLE);
            return false;

        }
    }
}
