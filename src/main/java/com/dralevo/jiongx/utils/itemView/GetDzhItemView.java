/*
 * Builds one detail row for a DzhPojo: its text, an answer link that opens a dialog, the poster's
 * avatar, name, title image, tag images and VIP mark, a follow button, and a slot for a small
 * native ad. The pojo and the answer text are stored as view tags, and each click handler reads
 * them back from the clicked view. The follow handler changes the pojo's hasGz in place and
 * mirrors the new label onto the optional outer button, so later clicks on the same row see the
 * updated state. After each getItemView call, getCzView returns that row's follow button.
 */
package com.dralevo.jiongx.utils.itemView;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.pojo.DzhPojo;
import com.dralevo.jiongx.utils.ADSSmallNativeManager;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.Date;

public class GetDzhItemView {
    private Activity mContext;
    /**
     * Optional follow button outside the row that is updated alongside the row's own button on
     * every follow click; it may be null.
     */
    private TextView mOutGzView;
    /**
     * Holds the follow button of the most recent getItemView call, and stays null until the first
     * call.
     */
    private TextView mGzView;
    private String mCurrentFragment;

    public TextView getCzView() {
        return mGzView;
    }

    public GetDzhItemView(Activity context, String currentFragment, TextView outGzView) {
        this.mOutGzView = outGzView;
        this.mContext = context;
        this.mCurrentFragment = currentFragment;
    }

    /**
     * mContext must be a MainBaseActivity for the avatar click handler's cast. The Glide options
     * are created anew on every call.
     */
    public View getItemView(LinearLayout rootView, DzhPojo dzhPojo) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RequestOptions optionsAvatar = new RequestOptions()
                .placeholder(R.drawable.shape_circle_bg)
                .centerCrop()
                .transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestOptions optionsVip = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        View view = inflater.inflate(R.layout.item_dzh_list, rootView, false);
        View bottomContainer = view.findViewById(R.id.item_dzh_bottom_container);
        View paddingView = view.findViewById(R.id.item_dzh_detail_padding);
        // In this detail form the padding view is shown and the bottom container is hidden.
        paddingView.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.GONE);
        TextView contentTv = (TextView) view.findViewById(R.id.item_dzh_text_tv);
        // Each "&abl;" marker becomes a newline, and getContent must not return null.
        String content = dzhPojo.getContent().replaceAll("&abl;", "\n");
        // The answer with line breaks is kept in ans for the dialog. getAns must not
        // return null here or this line throws.
        String ans = dzhPojo.getAns().replaceAll("&abl;", "\n");
        contentTv.setText(content);
        String baseClass = dzhPojo.getBaseClass();
        TextView ansTv = (TextView) view.findViewById(R.id.item_dzh_ans_tv);
        // The answer link appears only for the two base classes named here, compared ignoring
        // case. For any other class it is hidden, but the answer is still tagged onto it.
        if (AppUtils.DZH_BASE_CLASS_JZW.equalsIgnoreCase(baseClass) || AppUtils.DZH_BASE_CLASS_DM.equalsIgnoreCase(baseClass)) {
            ansTv.setVisibility(View.VISIBLE);
            ansTv.setText("查看谜底");
        } else {
            ansTv.setVisibility(View.GONE);
        }
        ansTv.setTag(R.string.tag_string_1, ans);
        ansTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Dialog is built on every click, with the answer read back from the view
                // tag and the bottom button dismissing it.
                String ansStr = (String) view.getTag(R.string.tag_string_1);
                final Dialog dialog = new Dialog(GetDzhItemView.this.mContext);
                View tagView = View.inflate(GetDzhItemView.this.mContext, R.layout.dialog_dzh, null);
                TextView mDgHeadTitleTv = (TextView) tagView.findViewById(R.id.dg_dzh_head_title_tv);
                TextView mDgContentTv = (TextView) tagView.findViewById(R.id.dg_dzh_middle_content_tv);
                View mDgBtnV = (View) tagView.findViewById(R.id.dg_dzh_bottom_btn_v);
                mDgHeadTitleTv.setText("谜底");
                mDgContentTv.setText(ansStr);
                dialog.setContentView(tagView);
                mDgBtnV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                Window window = dialog.getWindow();
                //设置边框透明
                window.setBackgroundDrawable(new ColorDrawable(0));
                dialog.show();
            }
        });

        ImageView headImgIv = (ImageView) view.findViewById(R.id.item_dzh_head_user_iv);
        Glide.with(mContext)
                .load(DataUtils.getGlideUrl(dzhPojo.getUserImg(), mContext))
                .apply(optionsAvatar)
                .into(headImgIv);
        // Clicking the avatar opens USER_FRAGMENT with from, time, userId and userImg, using the
        // slide-in and slide-out animations.
        headImgIv.setTag(R.string.tag_string_1, dzhPojo);
        headImgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DzhPojo junZiPojo = (DzhPojo) view.getTag(R.string.tag_string_1);
                MainBaseActivity mActivity = (MainBaseActivity) GetDzhItemView.this.mContext;
                JSONObject jiongObject = new JSONObject();
                jiongObject.put("from", GetDzhItemView.this.mCurrentFragment);
                jiongObject.put("time", new Date().getTime() + "");
                jiongObject.put("userId", junZiPojo.getUserid());
                jiongObject.put("userImg", junZiPojo.getUserImg());
                mActivity.switchFragment(MainBaseActivity.USER_FRAGMENT, jiongObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        TextView nameTv = (TextView) view.findViewById(R.id.item_dzh_head_user_name_tv);
        nameTv.setText(dzhPojo.getUserName());
        TextView gzView = (TextView) view.findViewById(R.id.item_dzh_head_gz_tv);
        gzView.setVisibility(View.VISIBLE);
        // Initial label: 1 shows "已关注" and 2 shows "互关注", both greyed. Any other value, including
        // -1 and 0, shows the yellow "关注".
        int hasGz = dzhPojo.getHasGz();

        if (hasGz == 1) {
            gzView.setText("已关注");
            gzView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            gzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey_cacaca));
        } else if (hasGz == 2) {
            gzView.setText("互关注");
            gzView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            gzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey_cacaca));
        } else {
            gzView.setText("关注");
            gzView.setBackgroundResource(R.drawable.shape_buttom_gz);
            gzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));
        }

        // The logged-in user's own posts hide the follow button. Integer.parseInt throws if a
        // non-blank uid is not numeric, and a null or blank uid keeps the button visible.
        String uid = DataUtils.getUid(mContext);
        if (uid != null && !"".equalsIgnoreCase(uid.trim())) {
            int uidInt = Integer.parseInt(uid);
            if (uidInt == dzhPojo.getUserid()) {
                gzView.setVisibility(View.GONE);
            } else {
                gzView.setVisibility(View.VISIBLE);
            }
        } else {
            gzView.setVisibility(View.VISIBLE);
        }

        gzView.setTag(R.string.tag_string_2, dzhPojo);
        // Only the values -1, 0, 1 and 2 are handled on click, and any other value leaves the view
        // and the pojo unchanged.
        gzView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(mContext);
                // With no uid stored, the tap leads to the login screen and nothing about the
                // follow state changes.
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(GetDzhItemView.this.mContext, mCurrentFragment);
                } else {
                    DzhPojo dzhPojo = (DzhPojo) view.getTag(R.string.tag_string_2);
                    int hasGz = dzhPojo.getHasGz();
                    TextView gzView = (TextView) view;
                    // The state moves in pairs: -1 becomes 1 and 0 becomes 2, each calling addGz,
                    // while 1 becomes -1 and 2 becomes 0, each calling deleteGz. For example, a
                    // row built with 0 shows "关注"; one tap turns it into "互关注" with state 2, and a
                    // second tap returns it to 0.
                    if (hasGz == -1) { //关注
                        gzView.setText("已关注");
                        gzView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        gzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey_cacaca));
                        if (mOutGzView!=null){
                            mOutGzView.setText("已关注");
                            mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                            mOutGzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey_cacaca));
                        }
                        dzhPojo.setHasGz(1);
                        ActionUtils.addGz(dzhPojo.getUserid(), mContext);
                    } else if (hasGz == 0) { //未关注
                        gzView.setText("互关注");
                        gzView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        gzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey_cacaca));
                        if (mOutGzView!=null){
                            mOutGzView.setText("互关注");
                            mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                            mOutGzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey_cacaca));
                        }
                        dzhPojo.setHasGz(2);
                        ActionUtils.addGz(dzhPojo.getUserid(), mContext);
                    } else if (hasGz == 1) { //已关注
                        gzView.setText("关注");
                        gzView.setBackgroundResource(R.drawable.shape_buttom_gz);
                        gzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));
                        if (mOutGzView!=null){
                            mOutGzView.setText("关注");
                            mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz);
                            mOutGzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));
                        }
                        dzhPojo.setHasGz(-1);
                        ActionUtils.deleteGz(dzhPojo.getUserid(), mContext);
                    } else if (hasGz == 2) { //已关注
                        gzView.setText("关注");
                        gzView.setBackgroundResource(R.drawable.shape_buttom_gz);
                        gzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));
                        if (mOutGzView!=null){
                            mOutGzView.setText("关注");
                            mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz);
                            mOutGzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));
                        }
                        dzhPojo.setHasGz(0);
                        ActionUtils.deleteGz(dzhPojo.getUserid(), mContext);
                    }
                }
            }
        });

        // The action container is always hidden in this row.
        View myActionV = view.findViewById(R.id.item_dzh_my_action_container);
        myActionV.setVisibility(View.GONE);

        LinearLayout biaoqianLayout = (LinearLayout) view.findViewById(R.id.item_dzh_head_user_biaoqian_container);
        ImageView toushiIv = (ImageView) view.findViewById(R.id.item_dzh_head_user_toushi_iv);

        View vipIv = view.findViewById(R.id.item_dzh_head_user_vip_iv);

        TextView chenghaoTv = (TextView) view.findViewById(R.id.item_dzh_head_user_chenghao_tv);
        chenghaoTv.setText(dzhPojo.getChenghao());


        //头衔
        String toushiId = dzhPojo.getToushi();
        // A non-empty title id maps to a PNG named after the id under the card upload folder.
        if (toushiId != null && !"".equalsIgnoreCase(toushiId)) {
            String toushiUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + toushiId + ".png";
            Glide.with(mContext)
                    .load(DataUtils.getGlideUrl(toushiUrl, mContext))
                    .apply(optionsVip)
                    .into(toushiIv);
        } else {
            Glide.with(mContext)
                    .load("")
                    .apply(optionsVip)
                    .into(toushiIv);
        }

        //标签
        String biaoqian = dzhPojo.getBiaoqian();
        // Old tag images are cleared first, and the tag string is a comma-separated list of ids.
        biaoqianLayout.removeAllViews();
        if (biaoqian != null && !"".equalsIgnoreCase(biaoqian)) {
            String[] biaoqianArr = biaoqian.split(",");
            for (String biaoqianIdStr : biaoqianArr) {
                // Empty ids and "0" are skipped, and any other id must be numeric or parseInt
                // throws.
                if ("".equalsIgnoreCase(biaoqianIdStr) || "0".equalsIgnoreCase(biaoqianIdStr)) {
                    continue;
                }
                ImageView inflateViewV = (ImageView) inflater.inflate(R.layout.item_biaoqian_list, biaoqianLayout, false);
                // Ids below 1000 load as PNG and the rest as GIF. For example, "3,0,1200" adds two
                // images, 3.png and 1200.gif.
                if (Integer.parseInt(biaoqianIdStr) < 1000) {
                    String biaoqianUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + biaoqianIdStr + ".png";
                    Glide.with(mContext)
                            .load(DataUtils.getGlideUrl(biaoqianUrl, mContext))
                            .apply(optionsVip)
                            .into(inflateViewV);
                } else {
                    String biaoqianUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + biaoqianIdStr + ".gif";
                    Glide.with(mContext)
                            .asGif()
                            .load(DataUtils.getGlideUrl(biaoqianUrl, mContext))
                            .apply(optionsVip)
                            .into(inflateViewV);
                }
                biaoqianLayout.addView(inflateViewV);
            }
            biaoqianLayout.requestLayout();
        }

        //VIP标签
        Integer isVip = dzhPojo.getIsVip();
        // A null or non-positive isVip makes the mark INVISIBLE, which keeps its space, rather
        // than GONE.
        if (isVip != null && isVip > 0) {
            vipIv.setVisibility(View.VISIBLE);
        } else {
            vipIv.setVisibility(View.INVISIBLE);
        }
        // From here on, getCzView returns this row's follow button.
        mGzView = gzView;

        View paddingAdsView = view.findViewById(R.id.item_dzh_adv_padding_v);
        LinearLayout ads_container = (LinearLayout) view.findViewById(R.id.item_dzh_bottom_ads_v);
        try {
            // When the ad manager has a view ready, it replaces anything already in the container
            // and is rendered. Otherwise the ad area and its padding are hidden.
            NativeExpressADView adView = ADSSmallNativeManager.getInstance().getSmallAdView();
            if (adView != null) {
                ads_container.removeAllViews();
                ads_container.addView(adView);
                paddingAdsView.setVisibility(View.VISIBLE);
                ads_container.setVisibility(View.VISIBLE);
                adView.render();
            } else {
                paddingAdsView.setVisibility(View.GONE);
                ads_container.setVisibility(View.GONE);
            }
            // refreshAd runs whether or not an ad was available, but only if no earlier step in
            // the try threw.
            ADSSmallNativeManager.getInstance().refreshAd(mContext);
        } catch (Exception e) {
            // Any exception while placing the ad hides the ad area and its padding, so the row is
            // still returned.
            paddingAdsView.setVisibility(View.GONE);
            ads_container.setVisibility(View.GONE);
        }

        return view;

    }

}
