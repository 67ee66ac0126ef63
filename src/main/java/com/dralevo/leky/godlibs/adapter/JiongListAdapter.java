/*
 * Binds a list of JiongPojo models into one shared row layout, showing either a native ad view or
 * a post card with a header, text, image, gif or grid, reaction controls, an optional delete
 * action, badges and embedded comments. The constructor works out the image width and the height
 * limit once, and onBindViewHolder applies them per row. Click listeners do not capture the bound
 * position; they read their model back from view tags set on each bind, and most of them navigate
 * by calling switchFragment on the host activity with a JSON string. Reaction handlers change the
 * model objects in place, so a later rebind shows the same state. customNotifyDataSetChanged
 * appends pages and may splice in one pooled ad, while onViewRecycled clears image loads and
 * dynamic child views so a reused row starts empty.
 */
package com.dralevo.leky.godlibs.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.listener.BottomSheetOpenListener;
import com.dralevo.leky.godlibs.listener.DianzanOnTouchListener;
import com.dralevo.leky.godlibs.pojo.CommentPojo;
import com.dralevo.leky.godlibs.pojo.JiongPojo;
import com.dralevo.leky.godlibs.utils.ADSLandNativeManager;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AdsUtils;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.CommonViewHolder;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.EmojiUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;
import com.dralevo.leky.godlibs.utils.itemView.GetJiongGrdView;
import com.dralevo.leky.godlibs.utils.mylikeview.MyLikeView;
import com.dralevo.leky.godlibs.widget.mylove.AcodeEmojiView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * One view type serves every row; ad rows and post rows share the same layout and differ only in
 * which containers are visible. The context handed in must be a MainBaseActivity, because every
 * navigation handler casts it to that type.
 */
public class JiongListAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list reference itself, so rows appended by customNotifyDataSetChanged or
     * removed by the delete dialog also change the caller's list.
     */
    private List<JiongPojo> mModels;
    private BottomSheetOpenListener mBottomSheetOpenListener;
    /**
     * Rounded corners of 2 dp with full disk caching; used for the main image, the gif and images
     * inside embedded comments.
     */
    private RequestOptions options;
    /**
     * Caching only, with no transform; used for the badge, card and tag images in the header.
     */
    private RequestOptions glidOptions;
    /**
     * Circular crop with a placeholder shape; used for user avatars.
     */
    private RequestOptions circleoptions;
    private Activity mtx;
    /**
     * When true, each row shows the creation date and a delete button for the post.
     */
    private boolean mShowMyAction;
    /**
     * Sent as "from" in every navigation JSON and passed to the login and reaction helpers.
     */
    private String mCurrentFragment;
    /**
     * Full width available to a post image: screen width minus twice the side margin.
     */
    private int mImageWidth;
    private int mDisplayHeight;
    /**
     * Vertical space held back from the screen height when capping tall images; the cap is
     * mDisplayHeight - mOffsetHeight.
     */
    private int mOffsetHeight;
    /**
     * Example: if dip2px gives 570 px for 190 dp and the bottom bar dimension is 150 px, the
     * offset is 570, or 720 when the condition below holds. With a 2000 px screen, single images
     * are then capped at 1430 or 1280 px tall.
     */
    public JiongListAdapter(Activity context, List<JiongPojo> models, BottomSheetOpenListener mCommentOpenListener, String currentFragment,boolean showMyAction) {
        Resources resources = context.getBaseContext().getResources();
        float dimension = resources.getDimension(R.dimen.item_left_rigth_margin);
        int ldp = (int) dimension;
        int margrinHeight = ldp * 2;
        float bottomActionHeight = resources.getDimension(R.dimen.bottom_action_coantainer_height);
        int mBottomActionBarHeight = (int) bottomActionHeight;
        int offsetHeight = ScreenUtils.dip2px(context, 190f);
        mOffsetHeight=offsetHeight;

        // The bottom action bar height is reserved only when the current app is the JIONG base
        // class and this adapter sits in the JIONG fragment; elsewhere only the fixed 190 dp
        // offset applies.
        if (AppUtils.APP_CURRENT.equalsIgnoreCase(AppUtils.JIONG_BASE_CLASS_JIONG)&& MainBaseActivity.JIONG_FRAGMENT.equalsIgnoreCase(currentFragment))
        {
            mOffsetHeight+=mBottomActionBarHeight;
        }

        mImageWidth=ScreenUtils.getScreenWith(context)-margrinHeight;

        mDisplayHeight=ScreenUtils.getScreenHeight(context);
        mInflater = LayoutInflater.from(context);
        mtx=context;
        mCurrentFragment=currentFragment;
        mModels = models;
        mShowMyAction=showMyAction;
        // The three Glide option sets are built once here and shared by every bind, not rebuilt
        // per row.
        RequestOptions glideOptions = new RequestOptions();
        options = glideOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dip2px(mtx, 2f))).diskCacheStrategy(DiskCacheStrategy.ALL);
        glidOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestOptions cricularOptions = new RequestOptions();
        circleoptions = (cricularOptions.placeholder(R.drawable.shape_circle_bg).centerCrop()).transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
        mBottomSheetOpenListener = mCommentOpenListener;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        final JiongPojo model = mModels.get(position);
        View rootView = holder.mRootView;
        View itemContainer;
        View adsContainer;
        LinearLayout adsView;
        adsContainer= rootView.findViewById(R.id.item_jiong_ads_container);
        itemContainer=rootView.findViewById(R.id.item_jiong_container);
        adsView=(LinearLayout) rootView.findViewById(R.id.item_jiong_ads_v);
        // An ad row hides the post container, moves the ad view into this row's holder and renders
        // it. removeAllViews comes first so a reused holder never holds two ads. Android's addView
        // throws when the child still has another parent; any exception here hides both containers
        // and leaves the row blank.
        try {
            if (model.getNativeExpressADView()!=null)
            {
                adsContainer.setVisibility(View.VISIBLE);
                itemContainer.setVisibility(View.GONE);
                NativeExpressADView adv=model.getNativeExpressADView();
                adsView.removeAllViews();
                adsView.addView(adv);
                adv.render();
                return;
            }
            else
            {
                adsContainer.setVisibility(View.GONE);
                itemContainer.setVisibility(View.VISIBLE);
            }
        }catch (Exception e)
        {
            adsContainer.setVisibility(View.GONE);
            itemContainer.setVisibility(View.GONE);
            return;
        }


        String imgUrl = model.getImg();
        String mBaseClass =model.getBaseClass();
        String mSubClass =model.getSubClass();

        // For single-image posts both values must be non-null and the width non-zero, since they
        // are unboxed and used as divisors when sizing the image.
        Integer imgWidth = model.getWidth();
        Integer imgHeight = model.getHeight();

        View headContainerV =rootView.findViewById(R.id.item_jiong_head_container);
        View mMiddleContainer = rootView.findViewById(R.id.item_jiong_middle_container);

        ImageView userImgIv = rootView.findViewById(R.id.item_jiong_head_user_iv);
        // The avatar tag holds the model bound on this call; the listener reads it back, so a
        // reused row always opens the user it currently shows.
        Glide.with(mtx).asDrawable().load(model.getUserImg()).apply(circleoptions).into(userImgIv);
        userImgIv.setTag(R.string.tag_string_2,model);
        userImgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JiongPojo model= (JiongPojo) view.getTag(R.string.tag_string_2);
                MainBaseActivity mtx1= (MainBaseActivity) mtx;
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("from",mCurrentFragment);
                // The time entry is the current epoch time in milliseconds, sent as a string.
                jsonObject.put("time",""+new Date().getTime());
                jsonObject.put("userId",model.getUserid());
                jsonObject.put("userImg",model.getUserImg());
                mtx1.switchFragment(MainBaseActivity.USER_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
            }
        });

        TextView mHeadUserNameTv =rootView.findViewById(R.id.item_jiong_head_user_name_tv);
        TextView mHeadTitleTv = rootView.findViewById(R.id.item_jiong_head_title_tv);
        mHeadUserNameTv.setText(model.getUserName());
        mHeadTitleTv.setText(model.getTitle());
        TextView jiongTextTv = rootView.findViewById(R.id.item_jiong_text_tv);
        // Only the GX base class shows body text. Its content must be non-null; each "&abl;"
        // marker becomes a line break, and the marker has no regex metacharacters, so replaceAll
        // matches it literally.
        if (AppUtils.JIONG_BASE_CLASS_GX.equals(mBaseClass))
        {
            String content = model.getContent();
            String abl = "&abl;";
            content = content.replaceAll(abl, "\n");
            jiongTextTv.setText(content);
            jiongTextTv.setVisibility(View.VISIBLE);
        }else{
            jiongTextTv.setVisibility(View.GONE);
        }

        View jiongGifContainerV =rootView.findViewById(R.id.item_jiong_gif_container_v);
        View mGifTagIv  =  rootView.findViewById(R.id.item_jiong_gif_tag_iv);
        View jiongLoadingV =rootView.findViewById(R.id.item_jiong_loading_v);

        ImageView imgIv = rootView.findViewById(R.id.item_jiong_img_iv);

        View imgConatiner =rootView.findViewById(R.id.item_jiong_img_container_v);
        LinearLayout mGrdContainerLlt = rootView.findViewById(R.id.item_jiong_grd_container_v);


        final ImageView gifIv = rootView.findViewById(R.id.item_jiong_gif_iv);
        View mImgTagIv = rootView.findViewById(R.id.item_jiong_img_tag_iv);

        List<JiongPojo> subs = model.getSubs();

        // The image tag starts hidden on every bind and is shown again only for narrow jpg images
        // in the single-image branch.
        mImgTagIv.setVisibility(View.GONE);
        // GX posts show no media: image, gif and loading views are hidden and the grid container
        // is emptied.
        if (AppUtils.JIONG_BASE_CLASS_GX.equals(mBaseClass))
        {
            gifIv.setVisibility(View.GONE);
            jiongLoadingV.setVisibility(View.GONE);
            imgConatiner.setVisibility(View.GONE);
            jiongGifContainerV.setVisibility(View.GONE);
            mGrdContainerLlt.setVisibility(View.GONE);
            mGrdContainerLlt.removeAllViews();
        }else{
            // Posts with sub items show a grid built by GetJiongGrdView in place of the single
            // image; the image and gif containers stay hidden.
            if (subs!=null&&subs.size()>0)
            {
                if (subs!=null&&subs.size()>0) {
                    imgConatiner.setVisibility(View.GONE);
                    jiongGifContainerV.setVisibility(View.GONE);
                    mGrdContainerLlt.setVisibility(View.VISIBLE);
                    GetJiongGrdView grdView = new GetJiongGrdView(mtx,mCurrentFragment);
                    View itemView = grdView.getItemView(mGrdContainerLlt, subs);
                    mGrdContainerLlt.addView(itemView);
                    mGrdContainerLlt.requestLayout();
                }
            }else{
                // Single-image path: the image and gif containers become visible, but the gif view
                // itself stays hidden until its own load succeeds.
                imgConatiner.setVisibility(View.VISIBLE);
                jiongGifContainerV.setVisibility(View.VISIBLE);
                gifIv.setVisibility(View.GONE);
                mGrdContainerLlt.setVisibility(View.GONE);
                mGrdContainerLlt.removeAllViews();
                // Height keeps the source aspect ratio at full width, computed in integers with
                // the multiplication first. Example: mImageWidth 1000 and an 800x1200 image give
                // 1000*1200/800 = 1500.
                int mCalcImgHeight = mImageWidth * imgHeight / imgWidth;
                int mCalcImgWidth = mImageWidth;

                // keep tall images within the visible screen area
                if (mCalcImgHeight > mDisplayHeight - mOffsetHeight) {
                    // Continuing the example with a cap of 1280: the height becomes 1280 and the
                    // width 1280*800/1200 = 853 after integer division.
                    mCalcImgHeight = mDisplayHeight - mOffsetHeight;
                    mCalcImgWidth = mCalcImgHeight * imgWidth / imgHeight;
                }

                // The tag shows only when the final width is under 60% of the full width and the
                // subclass is jpg. Example: with mImageWidth 1000 the limit is 600, so a capped
                // width of 400 shows the tag and 853 does not.
                float mImgWdith = (mCalcImgWidth * 1.0f);
                float mImgConWidth = mImageWidth * 0.6f;
                if (mImgWdith < mImgConWidth&&AppUtils.JIONG_JIONG_SUB_CLASS_JPG.equalsIgnoreCase(mSubClass))
                {
                    mImgTagIv.setVisibility(View.VISIBLE);
                }else{
                    mImgTagIv.setVisibility(View.GONE);
                }

                // The same size goes to the image, the gif and both containers so they overlap
                // exactly. The casts require each of these views to sit inside a RelativeLayout in
                // the row layout.
                RelativeLayout.LayoutParams imgPrams = (RelativeLayout.LayoutParams) imgIv.getLayoutParams();
                imgPrams.height = mCalcImgHeight;
                imgPrams.width = mCalcImgWidth;
                imgIv.setLayoutParams(imgPrams);

                RelativeLayout.LayoutParams gifIvParams = (RelativeLayout.LayoutParams) gifIv.getLayoutParams();
                gifIvParams.height = mCalcImgHeight;
                gifIvParams.width = mCalcImgWidth;
                gifIv.setLayoutParams(gifIvParams);

                RelativeLayout.LayoutParams imgConParams = (RelativeLayout.LayoutParams) imgConatiner.getLayoutParams();
                imgConParams.height = mCalcImgHeight;
                imgConParams.width = mCalcImgWidth;
                imgConatiner.setLayoutParams(imgConParams);

                RelativeLayout.LayoutParams gifConParams = (RelativeLayout.LayoutParams) jiongGifContainerV.getLayoutParams();
                gifConParams.height = mCalcImgHeight;
                gifConParams.width = mCalcImgWidth;
                jiongGifContainerV.setLayoutParams(gifConParams);


                Glide.with(mtx).asDrawable().load(imgUrl).apply(options).into(imgIv);
                // Both the image and the gif container open the picture fragment with a one-item
                // list and start index 0; fastjson serializes the model list into the JSON string.
                imgConatiner.setTag(R.string.tag_string_19,model);
                imgConatiner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JiongPojo model= (JiongPojo) view.getTag(R.string.tag_string_19);
                        MainBaseActivity mtx1= (MainBaseActivity) mtx;
                        List<JiongPojo> models=new ArrayList<>();
                        models.add(model);
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("from",mCurrentFragment);
                        jsonObject.put("time",""+new Date().getTime());
                        jsonObject.put("po",0);
                        jsonObject.put("datas",models);
                        mtx1.switchFragment(MainBaseActivity.PIC_GRD_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
                    }
                });

                jiongGifContainerV.setTag(R.string.tag_string_20,model);
                jiongGifContainerV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JiongPojo model= (JiongPojo) view.getTag(R.string.tag_string_20);
                        MainBaseActivity mtx1= (MainBaseActivity) mtx;
                        List<JiongPojo> models=new ArrayList<>();
                        models.add(model);
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("from",mCurrentFragment);
                        jsonObject.put("time",""+new Date().getTime());
                        jsonObject.put("po",0);
                        jsonObject.put("datas",models);
                        mtx1.switchFragment(MainBaseActivity.PIC_GRD_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
                    }
                });

            }
        }

        // A gif loads only for the GIF subclass when there are no sub items. The url stored in the
        // gif view's tag lets LoadListener ignore a late result from a previous model bound to
        // this reused view.
        if (AppUtils.JIONG_JIONG_SUB_CLASS_GIF .equals(mSubClass) && (subs==null||subs.size()<=0)) {
            mGifTagIv.setVisibility(View.VISIBLE);
            mImgTagIv.setVisibility(View.GONE);
            gifIv.setTag(R.string.tag_string_18,model.getGif());
            try {
                // Any exception from starting the load is dropped, which leaves the gif view
                // hidden and the still image showing.
                Glide.with(mtx).asGif().load(model.getGif()).apply(options).listener(new LoadListener(gifIv, model.getGif())).into(gifIv);
            }catch (Exception e)
            {

            }

        }else {
            // An empty tag means "no gif expected", so a pending load for an earlier model hides
            // the view when it finishes.
            gifIv.setTag(R.string.tag_string_18,"");
            mGifTagIv.setVisibility(View.GONE);

        }



        AcodeEmojiView acodeEmojiView = rootView.findViewById(R.id.item_jiong_container_my_love);

        TextView middleDingTv = rootView.findViewById(R.id.item_jiong_bottom_ding_tv);
        TextView bt_action_tv = rootView.findViewById(R.id.item_jiong_bt_action_tv);
        ImageView middleDingIv = rootView.findViewById(R.id.item_jiong_bottom_ding_iv);

        // The ding icon carries the model, the emoji view, the item container and the bottom
        // action text as tags, so its click handler works from the view alone.
        middleDingIv.setTag(R.string.tag_dianzan_pojo,model);
        middleDingIv.setTag(R.string.tag_dianzan_AcodeEmojiView,acodeEmojiView);
        middleDingIv.setTag(R.string.tag_dianzan_parentView,itemContainer);
        middleDingIv.setTag(R.string.tag_string_5,bt_action_tv);

        middleDingTv.setText(DataUtils.getZanStr(model.getZanCnt()));
        // A hasZan of 0 means not reacted; any other value shows the selected icon and the
        // highlight color.
        if (model.getHasZan()==0) {
            middleDingIv.setImageResource(R.mipmap.ic_ding);
            middleDingTv.setTextColor(ContextCompat.getColor(mtx,R.color.item_bottom_font_color));
        }else{
            middleDingIv.setImageResource(R.mipmap.ic_ding_sel);
            middleDingTv.setTextColor(ContextCompat.getColor(mtx,R.color.colorPrimaryFontYellow));
        }

        // Toggles the reaction on the model and the row. With no logged-in uid it opens the login
        // flow and changes nothing. Example: a count of 3 with hasZan 0 becomes 4, both labels
        // update and addZan is called; undoing goes back to 3 and calls deleteZan.
        middleDingIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(mtx);
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(mtx,mCurrentFragment);
                    return;
                }

                View zanLl = (View) view.getTag(R.string.tag_dianzan_parentView);

                // The count text is looked up inside the tagged item container instead of being
                // tagged itself.
                TextView middleDingTv = zanLl.findViewById(R.id.item_jiong_bottom_ding_tv);
                TextView bt_action_tv = (TextView) view.getTag(R.string.tag_string_5);
                ImageView middleDingIv = (ImageView) view;

                JiongPojo model = (JiongPojo) view.getTag(R.string.tag_dianzan_pojo);

                int dingCount = model.getZanCnt();
                if (model.getHasZan() == 0) {
                    dingCount++;
                    model.setZanCnt(dingCount);
                    model.setHasZan(1);
                    middleDingTv.setText(DataUtils.getZanStr(dingCount));
                    bt_action_tv.setText(DataUtils.getZanStr(dingCount)+"人表态");
                    middleDingIv.setImageResource(R.mipmap.ic_ding_sel);
                    ActionUtils.addZan(model.getId(), model.getBaseClass(),mtx,mCurrentFragment);
                    middleDingTv.setTextColor(ContextCompat.getColor(mtx,R.color.colorPrimaryFontYellow));
                } else {
                    dingCount--;
                    // The count is clamped so undoing a reaction never shows a negative number; at
                    // 0 the bottom text switches to its fallback wording.
                    if (dingCount<0)
                    {
                        dingCount=0;
                    }
                    model.setZanCnt(dingCount);
                    model.setHasZan(0);
                    middleDingTv.setText(DataUtils.getZanStr(dingCount));
                    if (dingCount>0) {
                        bt_action_tv.setText(DataUtils.getZanStr(dingCount) + "人表态");
                    }else
                    {
                        bt_action_tv.setText("发表态度");
                    }
                    middleDingIv.setImageResource(R.mipmap.ic_ding);
                    ActionUtils.deleteZan(model.getId(),mtx,mCurrentFragment);
                    middleDingTv.setTextColor(ContextCompat.getColor(mtx,R.color.item_bottom_font_color));
                }
            }
        });
        // Touch handling is a separate listener on the same icon; the click handler above still
        // performs the state change.
        middleDingIv.setOnTouchListener(new DianzanOnTouchListener(middleDingIv,mtx));

        View middleShareV = rootView.findViewById(R.id.item_jiong_bottom_share_v);
        middleShareV.setTag(R.string.tag_string_8,model);
        middleShareV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JiongPojo model= (JiongPojo) view.getTag(R.string.tag_string_8);
                // Sharing is handed to the listener given at construction, with the tagged model.
                mBottomSheetOpenListener.openShare(model);
            }
        });

        View bottomCommentV = rootView.findViewById(R.id.item_jiong_bottom_comment_v);
        TextView botomCommentTv = rootView.findViewById(R.id.item_jiong_bottom_comment_tv);

        // When comments are disabled the button and its count are made INVISIBLE, which keeps
        // their layout space so the other bottom buttons do not shift.
        if (!AppUtils.APP_ENABLE_COMMENT)
        {
            bottomCommentV.setVisibility(View.INVISIBLE);
            botomCommentTv.setVisibility(View.INVISIBLE);
        }

        botomCommentTv.setText(DataUtils.getZanStr(model.getCommentCnt()));
        bottomCommentV.setTag(R.string.tag_string_9,model);
        bottomCommentV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JiongPojo model= (JiongPojo) view.getTag(R.string.tag_string_9);
                // Opening comments is delegated to the listener with the post id and base class.
                mBottomSheetOpenListener.openComment(model.getId(),model.getBaseClass());
            }
        });
        View currentActionV = rootView.findViewById(R.id.item_jiong_my_action_container);

        // The own-post row shows the creation date and a delete button that asks for confirmation
        // first.
        if(mShowMyAction)
        {
            currentActionV.setVisibility(View.VISIBLE);
            TextView descrTv = currentActionV.findViewById(R.id.item_jiong_my_action_descr_tv);
            View delV = currentActionV.findViewById(R.id.item_jiong_my_action_del_v);
            delV.setTag(R.string.tag_string_11,model);
            delV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final JiongPojo jiong = (JiongPojo) view.getTag(R.string.tag_string_11);
                    // A new dialog is built on each click from the shared dialog layout; the
                    // cancel button only dismisses it.
                    final Dialog mdg = new Dialog(mtx);
                    View dialog = View.inflate(mtx, R.layout.dialog_my, null);
                    TextView headTitleTv = dialog.findViewById(R.id.dg_my_head_title_tv);
                    TextView middleContentTv = dialog.findViewById(R.id.dg_my_middle_content_tv);
                    View btSureV = dialog.findViewById(R.id.dg_my_bottom_sure_btn_v);
                    View btCancleV = dialog.findViewById(R.id.dg_my_bottom_cancle_btn_v);
                    headTitleTv.setText("提示");
                    middleContentTv.setText("确定要删除此帖吗？");
                    mdg.setContentView(dialog);
                    btCancleV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mdg.dismiss();
                        }
                    });
                    btSureV.setOnClickListener(new MyDialogClickListenr(jiong,mdg));
                    // A ColorDrawable of 0 gives the window a transparent background, so only the
                    // inflated layout's own shape is visible.
                    mdg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    mdg.show();

                }
            });
            descrTv.setVisibility(View.VISIBLE);
            descrTv.setText(model.getCreateDate());
        }else{
            currentActionV.setVisibility(View.GONE);
        }

        // The header and the middle area open the same detail fragment, passing the id and base
        // class as JSON and the model itself as the last argument.
        headContainerV.setTag(R.string.tag_string_12,model);
        headContainerV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JiongPojo model= (JiongPojo) view.getTag(R.string.tag_string_12);
                MainBaseActivity mtx1= (MainBaseActivity) mtx;
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("from",mCurrentFragment);
                jsonObject.put("time",""+new Date().getTime());
                jsonObject.put("itemId",model.getId());
                jsonObject.put("baseClass",model.getBaseClass());
                mtx1.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,model);
            }
        });

        mMiddleContainer.setTag(R.string.tag_string_15,model);
        mMiddleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JiongPojo model= (JiongPojo) view.getTag(R.string.tag_string_15);
                MainBaseActivity mtx1= (MainBaseActivity) mtx;
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("from",mCurrentFragment);
                jsonObject.put("time",""+new Date().getTime());
                jsonObject.put("itemId",model.getId());
                jsonObject.put("baseClass",model.getBaseClass());
                mtx1.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,model);
            }
        });


        // The ht link shows only for a positive htId. Its title must be non-null; only the text
        // before the first comma is shown, so "abc,def" shows "abc" and a title without commas
        // shows whole.
        View mJiongHtV = rootView.findViewById(R.id.item_jiong_ht_v);
        View jionghtBtCOntainer=rootView.findViewById(R.id.item_jiong_ht_bt_container);
        int htId = model.getHtId();
        jionghtBtCOntainer.setVisibility(View.VISIBLE);
        if (htId<=0)
        {
            mJiongHtV.setVisibility(View.GONE);
        } else{
            mJiongHtV.setVisibility(View.VISIBLE);
            String title=model.getHtTitle();
            String[] split = title.split(",");
            TextView hTtitle=rootView.findViewById(R.id.item_jiong_ht_title_tv);
            hTtitle.setText(split[0]);
            mJiongHtV.setTag(R.string.tag_string_16,model);
            mJiongHtV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JiongPojo model= (JiongPojo) view.getTag(R.string.tag_string_16);
                    JSONObject object=new JSONObject();
                    object.put("id",model.getHtId());
                    object.put("from",mCurrentFragment);
                    MainBaseActivity mtx1= (MainBaseActivity) mtx;
                    // Navigation sends only the ht id and the source fragment.
                    mtx1.switchFragment(MainBaseActivity.HT_FRAGMENT,object.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
                }
            });
        }

        Math.random();
        View matchActionV = rootView.findViewById(R.id.item_jiong_match_action_v);
        View bt_action_v = rootView.findViewById(R.id.item_jiong_bt_action_v);
        View detailActionBtV =rootView.findViewById(R.id.item_jiong_detail_bt_v);

        // The reaction panel and the bottom action row start hidden on every bind.
        detailActionBtV.setVisibility(View.GONE);
        bt_action_v.setVisibility(View.GONE);


        // The match action is offered only for posts with sub items.
        if (subs!=null&&subs.size()>0)
        {
            matchActionV.setVisibility(View.VISIBLE);
        }else{
            matchActionV.setVisibility(View.GONE);
        }

        matchActionV.setTag(R.string.tag_string_21,model);
        matchActionV.setOnClickListener(new View.OnClickListener() {
            // Opens the add-match fragment with the post id as masterId, plus the title and the
            // author's name and avatar.
            @Override
            public void onClick(View view) {
                JiongPojo model = (JiongPojo) view.getTag(R.string.tag_string_21);
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("masterId",model.getId());
                jsonObject.put("title",model.getTitle());
                jsonObject.put("userImg",model.getUserImg());
                jsonObject.put("userName",model.getUserName());
                jsonObject.put("from",mCurrentFragment);
                ((MainBaseActivity) mtx).switchFragment(MainBaseActivity.ADD_JIONG_MATCH_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
            }
        });


        // The bottom action text shows the count with a suffix when there are reactions, and a
        // fixed prompt at zero.
        int cnt = model.getZanCnt();
        if (cnt>0) {
            bt_action_tv.setText(DataUtils.getZanStr(cnt) + "人表态");
        }else {
            bt_action_tv.setText("发表态度");
        }

        // The action row's tags hold the reaction panel and the item container, which are needed
        // to place the panel.
        bt_action_v.setTag(R.string.tag_string_3,detailActionBtV);
        bt_action_v.setTag(R.string.tag_string_4,itemContainer);
        bt_action_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View btView = (View) view.getTag(R.string.tag_string_3);
                // If the panel is already showing, a click restarts its fade-out at once with a
                // delay of 0 instead of placing it again.
                if (btView.getVisibility()==View.VISIBLE)
                {
                    btView.setVisibility(View.VISIBLE);
                    btView.setAlpha(1.0f);
                    btView.postDelayed(new MyRunnable(btView), 0);
                    return;
                }
                View parentView = (View) view.getTag(R.string.tag_string_4);
                int[] p=new int[2];
                parentView.getLocationInWindow(p);
                int[] pj= new int[2];
                view.getLocationInWindow(pj);
                // Places the panel above the button in container coordinates: the button's window
                // y minus the container's window y, minus dip2px(86) since 26+30*2 = 86 dp.
                // Example: button at 1500 and container at 400 give 1100 minus the 86 dp offset.
                float ly= (float) (pj[1]-p[1]- ScreenUtils.dip2px(mtx,26+30*2));
                btView.setY(ly);
                btView.setAlpha(0f);
                btView.setVisibility(View.VISIBLE);
                // Passing null replaces any end listener left on this view's animator by an
                // earlier MyRunnable fade, which would otherwise hide the panel as soon as this
                // fade-in ends.
                btView.animate().alpha(1.0f).setDuration(500).setListener(null);
            }
        });

        // The four emoji buttons each carry the shared ding icon, the model, the count text, the
        // panel and the action text under their own numbered tag keys.
        MyLikeView likeView1 = rootView.findViewById(R.id.item_jiong_detail_bt_v1);
        MyLikeView likeView2 = rootView.findViewById(R.id.item_jiong_detail_bt_v2);
        MyLikeView likeView3 = rootView.findViewById(R.id.item_jiong_detail_bt_v3);
        MyLikeView likeView4 = rootView.findViewById(R.id.item_jiong_detail_bt_v4);
        likeView1.setTag(R.string.tag_bt_action_1,middleDingIv);
        likeView1.setTag(R.string.tag_bt_pj_1,model);
        likeView1.setTag(R.string.tag_bt_tv_1,middleDingTv);
        likeView1.setTag(R.string.tag_bt_bv_1,detailActionBtV);
        likeView1.setTag(R.string.tag_bt_action_tv_1,bt_action_tv);

        likeView2.setTag(R.string.tag_bt_action_2,middleDingIv);
        likeView2.setTag(R.string.tag_bt_pj_2,model);
        likeView2.setTag(R.string.tag_bt_tv_2,middleDingTv);
        likeView2.setTag(R.string.tag_bt_bv_2,detailActionBtV);
        likeView2.setTag(R.string.tag_bt_action_tv_2,bt_action_tv);

        likeView3.setTag(R.string.tag_bt_action_3,middleDingIv);
        likeView3.setTag(R.string.tag_bt_pj_3,model);
        likeView3.setTag(R.string.tag_bt_tv_3,middleDingTv);
        likeView3.setTag(R.string.tag_bt_bv_3,detailActionBtV);
        likeView3.setTag(R.string.tag_bt_action_tv_3,bt_action_tv);

        likeView4.setTag(R.string.tag_bt_action_4,middleDingIv);
        likeView4.setTag(R.string.tag_bt_pj_4,model);
        likeView4.setTag(R.string.tag_bt_tv_4,middleDingTv);
        likeView4.setTag(R.string.tag_bt_bv_4,detailActionBtV);
        likeView4.setTag(R.string.tag_bt_action_tv_4,bt_action_tv);


        // Each emoji button needs a login. It sets the ding icon to its emoji and counts the
        // reaction only when the model has none yet, so picking a second emoji changes the icon
        // but adds no count. The emoji choice is not stored in the model, so a rebind shows the
        // generic selected icon.
        likeView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(mtx);
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(mtx,mCurrentFragment);
                    return;
                }
                ImageView zanImg = (ImageView) view.getTag(R.string.tag_bt_action_1);
                JiongPojo model = (JiongPojo) view.getTag(R.string.tag_bt_pj_1);
                TextView zanCntTv = (TextView) view.getTag(R.string.tag_bt_tv_1);
                TextView actionMiddleTv = (TextView) view.getTag(R.string.tag_bt_action_tv_1);
                View parentView = (View) view.getTag(R.string.tag_bt_bv_1);
                int cnt = model.getZanCnt();
                int hasZan = model.getHasZan();
                zanImg.setImageResource(R.mipmap.icon_emoji_laugh);
                if (hasZan==0)
                {
                    cnt++;
                    model.setZanCnt(cnt);
                    model.setHasZan(1);
                    zanCntTv.setText(DataUtils.getZanStr(cnt));
                    actionMiddleTv.setText(DataUtils.getZanStr(cnt)+"人表态");
                    ActionUtils.addZan(model.getId(), model.getBaseClass(),mtx,mCurrentFragment);
                    zanCntTv.setTextColor(ContextCompat.getColor(mtx,R.color.colorPrimaryFontYellow));
                }
                MyLikeView likeView= (MyLikeView) view;
                likeView.setChecked(true);
                parentView.setVisibility(View.VISIBLE);
                parentView.setAlpha(1.0f);
                // The panel is shown fully, waits 300 ms, then fades out over one second and
                // becomes GONE.
                parentView.postDelayed(new MyRunnable(parentView),300);
            }
        });


        // Same flow as the first button, with the like emoji image.
        likeView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(mtx);
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(mtx,mCurrentFragment);
                    return;
                }
                ImageView zanImg = (ImageView) view.getTag(R.string.tag_bt_action_2);
                JiongPojo model = (JiongPojo) view.getTag(R.string.tag_bt_pj_2);
                TextView zanCntTv = (TextView) view.getTag(R.string.tag_bt_tv_2);
                TextView actionMiddleTv = (TextView) view.getTag(R.string.tag_bt_action_tv_2);
                View parentView = (View) view.getTag(R.string.tag_bt_bv_2);
                int cnt = model.getZanCnt();
                int hasZan = model.getHasZan();
                zanImg.setImageResource(R.mipmap.icon_emoji_like);
                if (hasZan==0)
                {
                    cnt++;
                    model.setZanCnt(cnt);
                    model.setHasZan(1);
                    zanCntTv.setText(DataUtils.getZanStr(cnt));
                    actionMiddleTv.setText(DataUtils.getZanStr(cnt)+"人表态");
                    ActionUtils.addZan(model.getId(), model.getBaseClass(),mtx,mCurrentFragment);
                    zanCntTv.setTextColor(ContextCompat.getColor(mtx,R.color.colorPrimaryFontYellow));
                }
                MyLikeView likeView= (MyLikeView) view;
                likeView.setChecked(true);
                parentView.setVisibility(View.VISIBLE);
                parentView.setAlpha(1.0f);
                parentView.postDelayed(new MyRunnable(parentView),300);
            }
        });

        // Same flow as the first button, with the energy emoji image.
        likeView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(mtx);
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(mtx,mCurrentFragment);
                    return;
                }
                ImageView zanImg = (ImageView) view.getTag(R.string.tag_bt_action_3);
                JiongPojo model = (JiongPojo) view.getTag(R.string.tag_bt_pj_3);
                TextView zanCntTv = (TextView) view.getTag(R.string.tag_bt_tv_3);
                TextView actionMiddleTv = (TextView) view.getTag(R.string.tag_bt_action_tv_3);
                View parentView = (View) view.getTag(R.string.tag_bt_bv_3);
                int cnt = model.getZanCnt();
                int hasZan = model.getHasZan();
                zanImg.setImageResource(R.mipmap.icon_emoji_energy);
                if (hasZan==0)
                {
                    cnt++;
                    model.setZanCnt(cnt);
                    model.setHasZan(1);
                    zanCntTv.setText(DataUtils.getZanStr(cnt));
                    actionMiddleTv.setText(DataUtils.getZanStr(cnt)+"人表态");
                    ActionUtils.addZan(model.getId(), model.getBaseClass(),mtx,mCurrentFragment);
                    zanCntTv.setTextColor(ContextCompat.getColor(mtx,R.color.colorPrimaryFontYellow));
                }
                MyLikeView likeView= (MyLikeView) view;
                likeView.setChecked(true);
                parentView.setVisibility(View.VISIBLE);
                parentView.setAlpha(1.0f);
                parentView.postDelayed(new MyRunnable(parentView),300);
            }
        });

        // Same flow as the first button, with the connotation emoji image.
        likeView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(mtx);
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(mtx,mCurrentFragment);
                    return;
                }
                ImageView zanImg = (ImageView) view.getTag(R.string.tag_bt_action_4);
                JiongPojo model = (JiongPojo) view.getTag(R.string.tag_bt_pj_4);
                TextView zanCntTv = (TextView) view.getTag(R.string.tag_bt_tv_4);
                TextView actionMiddleTv = (TextView) view.getTag(R.string.tag_bt_action_tv_4);
                View parentView = (View) view.getTag(R.string.tag_bt_bv_4);
                int cnt = model.getZanCnt();
                int hasZan = model.getHasZan();
                zanImg.setImageResource(R.mipmap.icon_emoji_connotation);
                if (hasZan==0)
                {
                    cnt++;
                    model.setZanCnt(cnt);
                    model.setHasZan(1);
                    zanCntTv.setText(DataUtils.getZanStr(cnt));
                    actionMiddleTv.setText(DataUtils.getZanStr(cnt)+"人表态");
                    ActionUtils.addZan(model.getId(), model.getBaseClass(),mtx,mCurrentFragment);
                    zanCntTv.setTextColor(ContextCompat.getColor(mtx,R.color.colorPrimaryFontYellow));
                }
                MyLikeView likeView= (MyLikeView) view;
                likeView.setChecked(true);
                parentView.setVisibility(View.VISIBLE);
                parentView.setAlpha(1.0f);
                parentView.postDelayed(new MyRunnable(parentView),300);
            }
        });

        LinearLayout biaoqianContainer = rootView.findViewById(R.id.item_jiong_head_user_biaoqian_container);
        ImageView toushiIv = rootView.findViewById(R.id.item_jiong_head_user_toushi_iv);
        View vipIv = rootView.findViewById(R.id.item_jiong_head_user_vip_iv);

        TextView chenghaoTv = rootView.findViewById(R.id.item_jiong_head_user_chenghao_tv);
        chenghaoTv.setText(model.getChenghao());

        // Both branches load into the view, and a new request into the same view replaces the one
        // left by the previous post. A non-empty value becomes an image URL under the shared card
        // upload path.
        String toushi = model.getToushi();
        if (toushi==null||"".equalsIgnoreCase(toushi))
        {
            Glide.with(mtx).load("").apply(glidOptions).into(toushiIv);
        }else{
            String url = HttpUtils.IMG_BASE_URL +"/app/all/upload/card/"+toushi+".png";
            Glide.with(mtx).load(url).apply(glidOptions).into(toushiIv);
        }

        // Tag ids come as a comma list; empty ids and "0" are skipped, and each id must parse as
        // an integer. Example: "12,0,1005" loads 12.png, skips 0 and loads 1005.gif. The container
        // is emptied first because rows are reused.
        String biaoqian = model.getBiaoqian();
        biaoqianContainer.removeAllViews();
        if (biaoqian!=null&&!"".equalsIgnoreCase(biaoqian)) {
            String[] bq=biaoqian.split(",");
            for (String bqId:bq) {
                if (!"".equalsIgnoreCase(bqId)&&!"0".equalsIgnoreCase(bqId)) {
                    ImageView imageView1 = (ImageView) mInflater.inflate(R.layout.item_biaoqian_list,biaoqianContainer,false);
                    // ids below 1000 are static images, the rest are animated
                    if (Integer.parseInt(bqId) < 1000) {
                        String url = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + bqId + ".png";
                        Glide.with(mtx).load(url).apply(glidOptions).into(imageView1);
                    } else {
                        String url = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + bqId + ".gif";
                        Glide.with(mtx).asGif().load(url).apply(glidOptions).into(imageView1);
                    }
                    biaoqianContainer.addView(imageView1);
                }
            }
            biaoqianContainer.requestLayout();
        }
        Integer isVip = model.getIsVip();
        // A null or non-positive VIP value hides the mark with INVISIBLE, keeping its space in the
        // header.
        if (isVip!=null&&isVip>0)
        {
            vipIv.setVisibility(View.VISIBLE);
        }else{
            vipIv.setVisibility(View.INVISIBLE);
        }
        ImageView cardIv = rootView.findViewById(R.id.item_jiong_head_card_iv);
        Integer cardId = model.getCardId();
        // A positive card id loads its png from the card upload path; otherwise the view is hidden
        // but keeps its space.
        if (cardId!=null&&cardId>0) {
            cardIv.setVisibility(View.VISIBLE);
            String url = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + cardId + ".png";
            Glide.with(mtx).load(url).apply(glidOptions).into(cardIv);
        }else{
            cardIv.setVisibility(View.INVISIBLE);
        }

        // Embedded comments are rebuilt from scratch on every bind: the container is emptied and
        // one child is inflated per CommentPojo.
        RelativeLayout shfContainer=rootView.findViewById(R.id.item_jiong_shf_container);
        LinearLayout shfCommnetContainer = rootView.findViewById(R.id.item_jiong_shf_comment_container);
        shfCommnetContainer.removeAllViews();

        List<CommentPojo> shs = model.getShs();
        if (shs!=null&&shs.size()>0) {
            shfContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < shs.size(); i++) {
                CommentPojo cp = shs.get(i);
                View shfItemView = mInflater.inflate(R.layout.item_jiong_shf_list,shfCommnetContainer,false);
                String img = cp.getImg();
                String content = cp.getDescr();
                Integer width = cp.getWidth();
                Integer height = cp.getHeight();
                TextView contentV = shfItemView.findViewById(R.id.item_jiong_shf_tv);
                ImageView imageV = shfItemView.findViewById(R.id.item_jiong_shf_iv);
                // A null description is treated as empty, and an empty one hides the text view.
                if(content==null)
                {
                    content="";
                }
                if(content==null||"".equalsIgnoreCase(content)) {
                    contentV.setVisibility(View.GONE);
                }
                else{
                    contentV.setVisibility(View.VISIBLE);
                    contentV.setText(new EmojiUtils().getemotioncontent(cp,mtx,content,mCurrentFragment));
                }
                // Width and height must be non-null here because they are unboxed. A zero in
                // either hides the image.
                if (width==0||height==0)
                {
                    imageV.setVisibility(View.GONE);
                }else {
                    LinearLayout.LayoutParams ivp = (LinearLayout.LayoutParams) imageV.getLayoutParams();
                    int calcHeight=height;
                    int calcWidth=width;

                    // Comment images fit within the post width minus 20 dp; narrower ones keep
                    // their pixel size. Example: mImageWidth 1000 and 60 px for 20 dp give a limit
                    // of 940, so a 1200x900 image becomes 940 wide and 900*940/1200 = 705 tall.
                    int diff= (int) ((mImageWidth - ScreenUtils.dip2px(mtx, 20f)));
                    if (width>diff)
                    {
                        calcHeight=height*diff/width;
                        calcWidth=diff;
                    }
                    ivp.height=calcHeight;
                    ivp.width=calcWidth;
                    imageV.setLayoutParams(ivp);
                    imageV.setVisibility(View.VISIBLE);
                    Glide.with(mtx).load(img).apply(options).into(imageV);
                }

                ImageView userImg = shfItemView.findViewById(R.id.item_jiong_shf_user_iv);
                TextView userName = shfItemView.findViewById(R.id.item_jiong_shf_user_name_tv);
                userName.setText(cp.getUserName());
                Glide.with(mtx).load(cp.getUserImg()).apply(circleoptions).into(userImg);
                userImg.setTag(R.string.tag_string_22,cp);
                userImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The commenter's avatar opens the user fragment like the post author's,
                        // with an extra type of "2".
                        CommentPojo cp= (CommentPojo) view.getTag(R.string.tag_string_22);
                        MainBaseActivity mtx1= (MainBaseActivity) mtx;
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("from",mCurrentFragment);
                        jsonObject.put("userId",cp.getUserId());
                        jsonObject.put("time",""+new Date().getTime());
                        jsonObject.put("type","2");
                        mtx1.switchFragment(MainBaseActivity.USER_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
                    }
                });
                View dingV=shfItemView.findViewById(R.id.item_jiong_shf_ding_vv);
                MyLikeView likeView= (MyLikeView) dingV.findViewById(R.id.item_jiong_shf_ding_iv);
                // The like state is set without animation on bind, so only user clicks animate.
                if (cp.getHasZan()==0)
                {
                    likeView.setCheckedWithoutAnimator(false);
                }else{
                    likeView.setCheckedWithoutAnimator(true);
                }
                TextView dingCountTv = dingV.findViewById(R.id.item_jiong_shf_ding_tv);
                dingCountTv.setText(DataUtils.getZanStr(cp.getZanCnt()));
                dingV.setTag(R.string.tag_string_23,cp);
                // Toggles the comment reaction after a login check. Model and view flip together,
                // so they stay matched as long as the bind above set them equal. The count is
                // clamped at 0, and reactions on comments are sent with the comment base class.
                dingV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String uid = DataUtils.getUid(mtx);
                        if (uid == null || "".equalsIgnoreCase(uid)) {
                            ActionUtils.gotoLogin(mtx,mCurrentFragment);
                            return;
                        }
                        MyLikeView likeView= (MyLikeView) view.findViewById(R.id.item_jiong_shf_ding_iv);
                        TextView dptv= view.findViewById(R.id.item_jiong_shf_ding_tv);
                        CommentPojo cp= (CommentPojo) view.getTag(R.string.tag_string_23);
                        int hasZan = cp.getHasZan();
                        int zancount = cp.getZanCnt();
                        if (hasZan==0)
                        {
                            zancount++;
                            cp.setHasZan(1);
                            cp.setZanCnt(zancount);
                            dptv.setText(DataUtils.getZanStr(zancount));
                            ActionUtils.addZan(cp.getId(),AppUtils.COMMENT_BASE_CLASS,mtx,mCurrentFragment);
                        }else{
                            zancount--;
                            if(zancount<0)
                            {
                                zancount=0;
                            }
                            cp.setHasZan(0);
                            cp.setZanCnt(zancount);
                            dptv.setText(DataUtils.getZanStr(zancount));
                            ActionUtils.deleteZan(cp.getId(),mtx,mCurrentFragment);
                        }
                        likeView.toggle();
                    }
                });

                // Tapping the comment item anywhere but its buttons opens the parent post's detail
                // fragment.
                shfItemView.setTag(R.string.tag_string_24,model);
                shfItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JiongPojo model= (JiongPojo) view.getTag(R.string.tag_string_24);
                        MainBaseActivity mtx1= (MainBaseActivity) mtx;
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("from",mCurrentFragment);
                        jsonObject.put("time",""+new Date().getTime());
                        jsonObject.put("itemId",model.getId());
                        jsonObject.put("baseClass",model.getBaseClass());
                        mtx1.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,model);
                    }
                });

                shfCommnetContainer.addView(shfItemView);
            }
        }else {
            shfContainer.setVisibility(View.GONE);
        }
        // The layout is requested even when the container was emptied and hidden.
        shfCommnetContainer.requestLayout();
    }
    /**
     * Appends a page of items and may place one free native ad among them. The ad is chosen at
     * random from the pooled ad views that have no parent yet and are not already held by a row,
     * so the same ad view is never shown in two rows.
     */
    public void customNotifyDataSetChanged(List<JiongPojo> pojos) {
        // mPosit ends as the index of the last ad row already in the list, or 0 when there is
        // none.
        int mPosit=0;
        for (int i = 0; i < mModels.size(); i++) {
            NativeExpressADView adView=mModels.get(i).getNativeExpressADView();
            if(adView!=null)
            {
                mPosit=i;
            }
        }
        // Rows that follow the last ad once the page is added: old size plus page size minus 1
        // minus mPosit. Example: 20 rows with the last ad at 12 and a page of 10 give 17; with no
        // ad it is the new total minus 1.
        int poo=(mModels.size())+pojos.size()-1-mPosit;
        List<NativeExpressADView> vs = ADSLandNativeManager.getInstance().getLandAdViewList();
        NativeExpressADView adv=null;
        List<NativeExpressADView> adss=new ArrayList<>();
        // The pool is filtered by identity: an ad view still attached to a parent or still
        // referenced by a model row is skipped. A parent is released when onViewRecycled empties
        // the row's ad holder.
        for (NativeExpressADView ad:vs)
        {
            if (ad.getParent()!=null||isAdInModels(ad))
            {
                continue;
            }
            adss.add(ad);
        }
        if(adss.size()>0) {
            int len = adss.size();
            // Math.random() is below 1, so po falls in 0..len-1.
            int po = (int) (Math.random() * len);
            if (po>=0&&po<adss.size()) {
                adv = adss.get(po);
            }
        }
        // insert one unattached native ad among the new items
        if (AdsUtils.showAds()&&adv!=null&&poo>5&&pojos.size()>0) {
            // The ad goes before the page item at index po. The random index is used only when the
            // list already has rows and the index is at least 5; otherwise po stays 5. A page of 5
            // or fewer items never reaches index 5, so no ad is added.
            int po=5;
            Random random = new Random();
            int psaso=random.nextInt(pojos.size());
            if (mModels.size()>0&&psaso>=5)
            {
                po=psaso;
            }
            for (int i = 0; i < pojos.size(); i++) {
                if (i==po)
                {
                    JiongPojo adsPojo = new JiongPojo();
                    adsPojo.setNativeExpressADView(adv);
                    mModels.add(adsPojo);
                }
                JiongPojo itemPojo = pojos.get(i);
                mModels.add(itemPojo);
            }
        }else{
            // Without an ad the page is appended unchanged.
            mModels.addAll(pojos);
        }

        // A full refresh rebinds every row. refreshAd on the ad manager is called after every
        // append, whether or not an ad was used.
        notifyDataSetChanged();
        ADSLandNativeManager.getInstance().refreshAd(mtx);
    }
    /**
     * Linear scan comparing references, so only the same ad view object counts as present.
     */
    private boolean isAdInModels(NativeExpressADView ad) {
        for (JiongPojo m : mModels) {
            if (m.getNativeExpressADView()==ad) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every row inflates the same layout; onBindViewHolder decides per row whether the ad part or
     * the post part is visible.
     */
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_jiong_list, parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    @Override
    public void onViewRecycled(@NonNull CommonViewHolder holder) {
        super.onViewRecycled(holder);
        View rootView = holder.mRootView;
        ImageView imgIv = rootView.findViewById(R.id.item_jiong_img_iv);
        ImageView gifIv = rootView.findViewById(R.id.item_jiong_gif_iv);
        ImageView cardIv = rootView.findViewById(R.id.item_jiong_head_card_iv);
        if(gifIv!=null)
            Glide.with(mtx).clear(gifIv);
        if (imgIv!=null)
            Glide.with(mtx).clear(imgIv);
        if (cardIv!=null)
            Glide.with(mtx).clear(cardIv);

        LinearLayout addContainer=rootView.findViewById(R.id.item_jiong_ads_v);
        if (addContainer!=null)
        addContainer.removeAllViews();

        ImageView toushiIv = rootView.findViewById(R.id.item_jiong_head_user_toushi_iv);
        if(toushiIv!=null)
        Glide.with(mtx).clear(toushiIv);

        LinearLayout biaoqianContainer = rootView.findViewById(R.id.item_jiong_head_user_biaoqian_container);
        if(biaoqianContainer!=null)
        biaoqianContainer.removeAllViews();

        LinearLayout grdContainer = rootView.findViewById(R.id.item_jiong_grd_container_v);
        if(grdContainer!=null)
        grdContainer.removeAllViews();
    }

    /**
     * Sets the gif view's visibility after a load; returning false in both callbacks leaves
     * Glide's own handling of the target in place.
     */
    private class LoadListener implements RequestListener<GifDrawable> {
        private View mGifv;
        private String mGifUrl;

        public LoadListener(View gifv, String url) {
            mGifv = gifv;
            mGifUrl = url;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            // On failure the gif view stays hidden and the still image under it remains visible.
            mGifv.setVisibility(View.GONE);
            return false;
        }

        // show the gif only if the view still expects this url
        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            String gifUrl = (String) mGifv.getTag(R.string.tag_string_18);
            // Example: a view tagged with url A that receives A becomes visible; if it was rebound
            // and now holds "" or url B, it is hidden.
            if (gifUrl!=null&&!"".equalsIgnoreCase(gifUrl)&&gifUrl.equalsIgnoreCase(mGifUrl)) {
                mGifv.setVisibility(View.VISIBLE);
            }else{
                mGifv.setVisibility(View.GONE);
            }
            return false;
        }
    }

    /**
     * Fades the given view out over one second and then sets it GONE; used for the reaction panel
     * after a delay.
     */
    class MyRunnable implements Runnable {
        public View mv;

        public MyRunnable(View view) {
            this.mv=view;
        }

        @Override
        public void run() {
            // The end listener set here stays on the view's animator until another animation
            // replaces it, which is why the fade-in sets a null listener.
            mv.animate().alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mv.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Confirm action of the delete dialog: the post is deleted through ActionUtils and removed
     * from the list held here.
     */
    private class MyDialogClickListenr implements View.OnClickListener {
        private JiongPojo mJiongPojo;
        private Dialog mdg;
        public MyDialogClickListenr(JiongPojo jiong,Dialog dg) {
            this.mJiongPojo=jiong;
            this.mdg=dg;
        }

        @Override
        public void onClick(View view) {
            ActionUtils.deleteItem(mJiongPojo.getId(),mJiongPojo.getBaseClass());
            // List.remove(Object) drops the first element equal to the model. Removal and the full
            // refresh happen right after deleteItem is called, without checking any result.
            mModels.remove(mJiongPojo);
            notifyDataSetChanged();
            mdg.dismiss();
        }
    }
}
