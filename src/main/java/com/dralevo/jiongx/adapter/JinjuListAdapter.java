/*
 * Renders a RecyclerView list of JinjuPojo rows, where each row is either a native ad view or a
 * content card showing text, author, source, image, tag chips, like/share/comment buttons and an
 * optional delete action. Every row inflates the same layout, and onBindViewHolder switches
 * between the ad and content parts by visibility. Click handlers read their item back from view
 * tags, then either build a JSON argument string for MainBaseActivity.switchFragment or hand off
 * to the BottomSheetOpenListener. customNotifyDataSetChanged appends a page of items to the shared
 * mModels list and may insert one unused ad from ADSLandNativeManager. onViewRecycled cancels
 * image loads and detaches ad views so they can be placed again.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.listener.BottomSheetOpenListener;
import com.dralevo.jiongx.pojo.JinjuPojo;
import com.dralevo.jiongx.utils.ADSLandNativeManager;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.AdsUtils;
import com.dralevo.jiongx.utils.CommonViewHolder;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.utils.mylikeview.MyLikeView;
import com.nex3z.flowlayout.FlowLayout;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class JinjuListAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private Activity mtx;
    /**
     * The caller's own list, not a copy: appends, like toggles and deletions made here show up in
     * the caller's list too.
     */
    private List<JinjuPojo> mModels;
    private LayoutInflater mInflater;
    private RequestOptions glidOptions;
    /**
     * When true, each row shows the delete action and the creation date.
     */
    private boolean mShowMyAction;
    private BottomSheetOpenListener mBottomSheetOpenListener;
    private String mCurrentFragment;
    /**
     * Chooses which divider is shown: true shows the top divider and hides the bottom one, false
     * does the opposite.
     */
    private boolean mShowTopPadding;


    public JinjuListAdapter(Activity ctx, List<JinjuPojo> modes, BottomSheetOpenListener bottomSheetOpenListener, String currentFragment, boolean showMyAction, boolean showInsets) {
        mInflater = LayoutInflater.from(ctx);
        mtx = ctx;
        mCurrentFragment = currentFragment;
        mModels = modes;
        mShowMyAction = showMyAction;
        mShowTopPadding = showInsets;

        // Images are center-cropped first and then given 4dp rounded corners, so the corners are
        // applied to the cropped frame; all variants are disk cached.
        MultiTransformation multi = new MultiTransformation(new CenterCrop(), new RoundedCorners(ScreenUtils.dip2px(mtx, 4)));
        glidOptions = new RequestOptions();
        glidOptions = RequestOptions.bitmapTransform(multi).diskCacheStrategy(DiskCacheStrategy.ALL);

        mBottomSheetOpenListener = bottomSheetOpenListener;
    }


    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored because ad and content rows share one layout and are told apart at
        // bind time.
        View view = mInflater.inflate(R.layout.item_jinju_list, parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {

        // Any exception during binding is shown as a long Toast with its message instead of being
        // thrown out of the adapter.
        try {

            JinjuPojo jinjuPojo = mModels.get(position);
            View rootView = holder.mRootView;
            View ads_container = (View) rootView.findViewById(R.id.item_jinju_ads_container);
            LinearLayout ads_ll = (LinearLayout) rootView.findViewById(R.id.item_jinju_ads_v);
            View content_container = (View) rootView.findViewById(R.id.item_jinju_container);

            /**
             * 广告布局
             */
            try {
                // An item that carries an ad view is an ad row, and the rest of the binding is
                // skipped by the return below.
                if (jinjuPojo.getNativeExpressADView() != null) {
                    // 有广告
                    ads_container.setVisibility(View.VISIBLE);
                    content_container.setVisibility(View.GONE);

                    NativeExpressADView nativeExpressADView = jinjuPojo.getNativeExpressADView();
                    ads_ll.removeAllViews();
                    // A View can have only one parent, and addView throws if it already has one,
                    // so the ad is first removed from any row that held it.
                    if (nativeExpressADView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
                    }
                    ads_ll.addView(nativeExpressADView);
                    nativeExpressADView.render();
                    return;
                } else {
                    // 没广告
                    ads_container.setVisibility(View.GONE);
                    content_container.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // If the ad branch fails, both parts are hidden and the row stays blank.
                ads_container.setVisibility(View.GONE);
                content_container.setVisibility(View.GONE);
                return;
            }


            /**
             * 内容布局
             */
            TextView textView = (TextView) rootView.findViewById(R.id.item_jinju_text_tv);
            textView.setText(jinjuPojo.getContent());

            TextView author = (TextView) rootView.findViewById(R.id.item_jinju_author_tv);
            author.setText(jinjuPojo.getAuthor());
            // Each clickable view stores its item under its own tag key, and its listener reads
            // that item back when clicked.
            author.setTag(R.string.tag_string_1, jinjuPojo);
            author.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JinjuPojo jinjuPojo = (JinjuPojo) v.getTag(R.string.tag_string_1);
                    String pAuthor = jinjuPojo.getAuthor();
                    // Authors that are null or empty do nothing on click; otherwise the JSON fills
                    // only "author" and leaves "tag" and "refer" empty. The cast requires the host
                    // Activity to be a MainBaseActivity.
                    if (pAuthor != null && !"".equalsIgnoreCase(pAuthor)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("tag", "");
                        jsonObject.put("author", pAuthor);
                        jsonObject.put("refer", "");
                        jsonObject.put("from", mCurrentFragment);
                        ((MainBaseActivity) mtx).switchFragment(MainBaseActivity.JINJU_BYS_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                    }
                }
            });

            TextView refer = (TextView) rootView.findViewById(R.id.item_jinju_refer_tv);

            String pRefer = jinjuPojo.getRefer();
            // The source title is wrapped in 《》 brackets, so "X" becomes "《X》"; null or empty
            // gives an empty label.
            pRefer = pRefer != null && !"".equalsIgnoreCase(pRefer) ? "《" + pRefer + "》" : "";
            refer.setText(pRefer);
            refer.setTag(R.string.tag_string_2, jinjuPojo);
            refer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JinjuPojo jinjuPojo = (JinjuPojo) v.getTag(R.string.tag_string_2);
                    String pRefer = jinjuPojo.getRefer();
                    // Works like the author click but fills only "refer", using the raw title
                    // without brackets.
                    if (pRefer != null && !"".equalsIgnoreCase(pRefer)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("tag", "");
                        jsonObject.put("author", "");
                        jsonObject.put("refer", pRefer);
                        jsonObject.put("from", mCurrentFragment);
                        ((MainBaseActivity) mtx).switchFragment(MainBaseActivity.JINJU_BYS_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                    }
                }
            });


            ImageView imageView = (ImageView) rootView.findViewById(R.id.item_jinju_img_iv);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Height is the screen width minus 40dp, times 0.618. For example, on a 1080 px wide
            // screen where 40dp converts to 120 px: (1080 − 120) × 0.618 = 593.28, truncated to
            // 593.
            int height = (int) ((ScreenUtils.getScreenWith(mtx) - ScreenUtils.dip2px(mtx, 10 * 4)) * 0.618f); // 黄金比例
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);

            Glide
                    .with(mtx)
                    .asDrawable()
                    .load(DataUtils.getGlideUrl(jinjuPojo.getImg(), mtx))
                    .apply(glidOptions)
                    .into(imageView);


            FlowLayout flowLayout = (FlowLayout) rootView.findViewById(R.id.item_jinju_fl_contianer);
            // Recycled rows still hold the chips of their previous item, so they are cleared
            // before new chips are added.
            flowLayout.removeAllViews();
            String tags = jinjuPojo.getTags();
            if (tags != null && !tags.equalsIgnoreCase("")) {
                // Tags are separated by ";" and each entry by ",". Only the first part is
                // displayed, but the whole entry is stored and sent. For example, "a,1;b,2" shows
                // "# a" and "# b", and tapping the first sends "a,1". An empty entry such as the
                // middle of "a;;b" gives a chip reading "# ".
                String[] split = tags.split(";");
                if (split != null && split.length > 0) {
                    for (String s : split) {
                        View item = mInflater.inflate(R.layout.item_tag_list, null);
                        TextView item_tv = (TextView) item.findViewById(R.id.item_tag_tv);
                        String tagParts[] = s.split(",");
                        String tagName = tagParts[0];
                        item_tv.setText("# " + tagName);
                        item.setTag(R.string.tag_string_6, s);
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String tag = (String) v.getTag(R.string.tag_string_6);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("tag", tag);
                                jsonObject.put("author", "");
                                jsonObject.put("refer", "");
                                jsonObject.put("from", mCurrentFragment);

                                ((MainBaseActivity) mtx).switchFragment(MainBaseActivity.JINJU_BYS_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                            }
                        });
                        flowLayout.addView(item);
                    }
                }
            }

            // The chip set has changed, so the FlowLayout is asked to measure and lay out again.
            flowLayout.requestLayout();

            /**
             * 底部布局
             */
            View dingView = (View) rootView.findViewById(R.id.item_jinju_bottom_ding_v);
            TextView zanTextView = (TextView) rootView.findViewById(R.id.item_jinju_bottom_ding_tv);
            MyLikeView likeView = (MyLikeView) rootView.findViewById(R.id.item_jinju_bottom_ding_iv);

            // Sets the initial like state without animation, because binding shows stored state
            // rather than a user action.
            zanTextView.setText(DataUtils.getZanStr(jinjuPojo.getZanCnt()));
            if (jinjuPojo.getHasZan() == 0) {

                likeView.setCheckedWithoutAnimator(false);
                zanTextView.setTextColor(ContextCompat.getColor(mtx, R.color.colorPrimaryFontBlack));
            } else {

                likeView.setCheckedWithoutAnimator(true);
                zanTextView.setTextColor(ContextCompat.getColor(mtx, R.color.colorPrimaryFontRed));
            }

            dingView.setTag(R.string.tag_string_3, jinjuPojo);
            // Users without a uid are sent to login instead. Otherwise the item's like flag and
            // count are flipped in memory, the server call is made through ActionUtils, and the
            // label is updated at once.
            dingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uid = DataUtils.getUid(mtx);
                    if (uid == null || "".equalsIgnoreCase(uid)) {
                        ActionUtils.gotoLogin(mtx, mCurrentFragment);
                    } else {

                        // The icon and counter are searched under the clicked view, so both must
                        // be descendants of the like container.
                        MyLikeView likeView = (MyLikeView) v.findViewById(R.id.item_jinju_bottom_ding_iv);
                        TextView zanTextView = (TextView) v.findViewById(R.id.item_jinju_bottom_ding_tv);

                        JinjuPojo jinjuPojo = (JinjuPojo) v.getTag(R.string.tag_string_3);

                        int hasZan = jinjuPojo.getHasZan();
                        int zanCnt = jinjuPojo.getZanCnt();
                        if (hasZan == 0) {
                            zanCnt += 1;
                            jinjuPojo.setHasZan(1);
                            jinjuPojo.setZanCnt(zanCnt);

                            zanTextView.setText(DataUtils.getZanStr(zanCnt));
                            ActionUtils.addZan(
                                    jinjuPojo.getId(), jinjuPojo.getBaseClass(),
                                    mtx, mCurrentFragment);
                            zanTextView.setTextColor(ContextCompat.getColor(mtx, R.color.colorPrimaryFontRed));
                        } else {
                            zanCnt -= 1;
                            // The count never drops below zero: unliking at a count of 0 gives −1,
                            // which is clamped back to 0.
                            if (zanCnt < 0) {
                                zanCnt = 0;
                            }
                            jinjuPojo.setHasZan(0);
                            jinjuPojo.setZanCnt(zanCnt);

                            zanTextView.setText(DataUtils.getZanStr(zanCnt));
                            ActionUtils.deleteZan(jinjuPojo.getId(), mtx, mCurrentFragment);
                            zanTextView.setTextColor(ContextCompat.getColor(mtx, R.color.colorPrimaryFontBlack));
                        }

                        // Runs after the state change so the icon animates to match the new liked
                        // state.
                        likeView.toggle();

                    }
                }
            });

            View shareView = (View) rootView.findViewById(R.id.item_jinju_bottom_share_v);
            shareView.setTag(R.string.tag_string_8, jinjuPojo);
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JinjuPojo jinjuPojo = (JinjuPojo) v.getTag(R.string.tag_string_8);
                    // Share and comment are handled by the listener passed to the constructor,
                    // which must not be null.
                    mBottomSheetOpenListener.openShare(jinjuPojo);
                }
            });

            View commentView = (View) rootView.findViewById(R.id.item_jinju_bottom_comment_v);
            TextView commentTextView = (TextView) rootView.findViewById(R.id.item_jinju_bottom_comment_tv);
            // The "" prefix turns the int count into a String, so setText shows the number instead
            // of treating it as a resource id.
            commentTextView.setText("" + jinjuPojo.getCommentCnt());
            commentView.setTag(R.string.tag_string_7, jinjuPojo);
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JinjuPojo jinjuPojo = (JinjuPojo) v.getTag(R.string.tag_string_7);
                    mBottomSheetOpenListener.openComment(jinjuPojo.getId(), jinjuPojo.getBaseClass());
                }
            });


            View myActionContainer = (View) rootView.findViewById(R.id.item_jinju_my_action_container);
            if (mShowMyAction) {
                myActionContainer.setVisibility(View.VISIBLE);
                TextView myActionDescTextView = (TextView) myActionContainer.findViewById(R.id.item_jinju_my_action_descr_tv);
                View myActionDelView = myActionContainer.findViewById(R.id.item_jinju_my_action_del_v);


                myActionDelView.setTag(R.string.tag_string_4, jinjuPojo);
                // Opens a confirmation dialog. Cancel only dismisses it, and confirm deletes the
                // item through MyDialogClickListenr.
                myActionDelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final JinjuPojo jinjuPojo = (JinjuPojo) v.getTag(R.string.tag_string_4);

                        final Dialog dialog = new Dialog(mtx);
                        View view = View.inflate(mtx, R.layout.dialog_my, null);
                        TextView titleTv = (TextView) view.findViewById(R.id.dg_my_head_title_tv);
                        TextView contentTv = (TextView) view.findViewById(R.id.dg_my_middle_content_tv);
                        View sureBtnView = (View) view.findViewById(R.id.dg_my_bottom_sure_btn_v);
                        View cancelBtnView = (View) view.findViewById(R.id.dg_my_bottom_cancle_btn_v);
                        titleTv.setText("提示");
                        contentTv.setText("确定要删除此帖吗？");
                        dialog.setContentView(view);
                        cancelBtnView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        sureBtnView.setOnClickListener(new MyDialogClickListenr(jinjuPojo, dialog));

                        // Clears the dialog window's default background so only the inflated
                        // layout is drawn.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();


                    }
                });


                myActionDescTextView.setVisibility(View.VISIBLE);
                myActionDescTextView.setText(jinjuPojo.getCreateDate());

            } else {
                myActionContainer.setVisibility(View.GONE);
            }

            /*
             * 详情页
             */
            content_container.setTag(R.string.tag_string_5, jinjuPojo);
            // Tapping the card opens the detail fragment. The JSON carries the origin, the current
            // time in milliseconds, and the item id and class, and the item itself is passed as
            // the last argument.
            content_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JinjuPojo jinjuPojo = (JinjuPojo) v.getTag(R.string.tag_string_5);
                    MainBaseActivity mainBaseActivity = (MainBaseActivity) mtx;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("from", mCurrentFragment);
                    jsonObject.put("time", "" + new Date().getTime());
                    jsonObject.put("itemId", jinjuPojo.getId());
                    jsonObject.put("baseClass", jinjuPojo.getBaseClass());

                    mainBaseActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, jinjuPojo);
                }
            });

            if (mShowTopPadding) {
                rootView.findViewById(R.id.item_jinju_div_top).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.item_jinju_div_bottom).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.item_jinju_div_top).setVisibility(View.GONE);
                rootView.findViewById(R.id.item_jinju_div_bottom).setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            Toast.makeText(mtx, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Appends a page of items. It inserts at most one ad, and only when more than 5 rows would
     * follow the last ad. lastAdvertisementIndex stays 0 when there is no ad, so counting then
     * starts from the first row. For example, 10 rows with an ad at index 3 plus 10 new items give
     * 10 + 10 − 1 − 3 = 16, which is enough for an ad.
     */
    public void customNotifyDataSetChanged(List<JinjuPojo> mJinjuPojoTmps) {

        /**
         * 距上一个广告超过5条内容时才插入一个随机的空闲广告
         */
        int lastAdvertisementIndex = 0;
        for (int i = 0; i < mModels.size(); i++) {
            JinjuPojo item = mModels.get(i);
            if (item.getNativeExpressADView() != null) {
                lastAdvertisementIndex = i;
            }
        }
        int lastCnt = mModels.size() + mJinjuPojoTmps.size() - 1 - lastAdvertisementIndex;

        List<NativeExpressADView> landAdViewList = ADSLandNativeManager.getInstance().getLandAdViewList();
        NativeExpressADView randomAdView = null;

        List<NativeExpressADView> adViewList = new ArrayList<>();
        // Views that already have a parent, or are held by a row not shown yet, belong to a row,
        // so only free views are candidates. Inserting one that has a parent would make addView
        // in onBindViewHolder fail.
        for (NativeExpressADView adView : landAdViewList) {
            if (adView.getParent() != null || isAdInModels(adView)) {
                continue;
            } else {
                adViewList.add(adView);
            }
        }

        if (adViewList.size() > 0) {
            int l = adViewList.size();
            // Picks a uniformly random index in [0, l) among the free ad views.
            int random = (int) (Math.random() * l);
            if (random >= 0 && random < adViewList.size()) {
                randomAdView = adViewList.get(random);
            }

        }

        if (AdsUtils.showAds() && randomAdView != null && lastCnt > 5 && mJinjuPojoTmps.size() > 0) {

            Random rand = new Random();
            // The ad goes before the new item at randomNum. That index is raised to 2 whenever the
            // list was empty or the draw was below 2. For example, with 10 new items and a draw of
            // 1, the ad lands after the first two new items. With a batch of 2 or fewer, the index
            // 2 is never reached and no ad is added.
            int randomNum = rand.nextInt(mJinjuPojoTmps.size());

            if (mModels.size() > 0 && randomNum >= 2) {
            } else {
                randomNum = 2;
            }
            for (int i = 0; i < mJinjuPojoTmps.size(); i++) {
                if (i == randomNum) {
                    // 插入广告
                    JinjuPojo advertisementPojo = new JinjuPojo();
                    advertisementPojo.setNativeExpressADView(randomAdView);
                    mModels.add(advertisementPojo);
                }
                // 加载内容
                mModels.add(mJinjuPojoTmps.get(i));
            }
        } else {
            // 直接加不用插入广告
            mModels.addAll(mJinjuPojoTmps);
        }

        // Items may have been inserted at any position, so the whole list is redrawn.
        notifyDataSetChanged();

        // Called after every append, whether or not an ad was used.
        ADSLandNativeManager.getInstance().refreshAd(mtx);
    }

    /**
     * Compares by identity. Rows not yet bound have no parent, so a parent check alone would miss
     * ads already queued in mModels.
     */
    private boolean isAdInModels(NativeExpressADView ad) {
        for (JinjuPojo m : mModels) {
            if (m.getNativeExpressADView() == ad) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onViewRecycled(@NonNull CommonViewHolder holder) {
        super.onViewRecycled(holder);

        View rootView = holder.mRootView;

        ImageView imageView = (ImageView) rootView.findViewById(R.id.item_jinju_img_iv);
        if (imageView != null) {
            // Cancels any pending image load so it cannot land in the row after it is reused for
            // another item.
            Glide.with(mtx).clear(imageView);
        }

        LinearLayout ads_ll = (LinearLayout) rootView.findViewById(R.id.item_jinju_ads_v);
        if (ads_ll != null) {
            // Detaching the ad leaves it with no parent, so a later bind of its own item can
            // attach it again.
            ads_ll.removeAllViews();
        }
    }


    /**
     * Deletes one item after confirmation. It holds the item to remove and the dialog to close.
     */
    private class MyDialogClickListenr implements View.OnClickListener {

        private Dialog mdg;
        private JinjuPojo mModelPojo;

        public MyDialogClickListenr(JinjuPojo jinjuPojo, Dialog dg) {
            mModelPojo = jinjuPojo;
            this.mdg = dg;
        }

        @Override
        public void onClick(View view) {
            // 根据 itemid
            ActionUtils.deleteItem(mModelPojo.getId(), mModelPojo.getBaseClass());

            // Removes the first element equal to the item and redraws the whole list, whatever the
            // result of the server call.
            mModels.remove(mModelPojo);
            JinjuListAdapter.this.notifyDataSetChanged();

            mdg.dismiss();
        }
    }
}
