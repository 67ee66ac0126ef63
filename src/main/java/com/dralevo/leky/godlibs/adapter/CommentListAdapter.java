/*
 * Binds a list of CommentPojo rows into a RecyclerView, where every row inflates one layout
 * holding three containers and shows at most one of them: a native express ad, a detail view of
 * the commented object, or a comment. Comment rows show avatar, name, emoji-parsed text, an
 * optional scaled image, date, a reply button, a like toggle and badge images, and their click
 * handlers read the bound CommentPojo back from view tags. customNotifyDataSetChanged appends a
 * page of comments and may splice in one unattached ad view from ADSSmallNativeManager.
 * onViewRecycled cancels Glide requests and detaches ad views so they can be picked again.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.listener.ReplyListener;
import com.dralevo.leky.godlibs.pojo.CommentPojo;
import com.dralevo.leky.godlibs.pojo.ObjBasePojo;
import com.dralevo.leky.godlibs.utils.ADSSmallNativeManager;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AdsUtils;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.CommonViewHolder;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.EmojiUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;
import com.dralevo.leky.godlibs.utils.itemView.ItemViewUtils;
import com.dralevo.leky.godlibs.utils.mylikeview.MyLikeView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class CommentListAdapter extends RecyclerView.Adapter<CommonViewHolder>{
  /**
   * Holds the same list object the constructor received; customNotifyDataSetChanged appends to it,
   * so the caller's list grows as well.
   */
  private List<CommentPojo> mCommentPojos;
  private LayoutInflater mInflater;
  private Activity mContext;
  private ReplyListener mReplyListener;
  private String mBaseClass;
  /**
   * Avatar options: placeholder while loading, then a center-cropped image put through the circle
   * transform.
   */
  private RequestOptions mGlideOptions;
  /**
   * Center-crop options shared by the comment image and the toushi card icon.
   */
  private RequestOptions mGlideOptions2;
  /**
   * Badge options: disk caching only, with no cropping, so badge images keep their own aspect.
   */
  private RequestOptions mGlideOptions3;
  /**
   * Widest size in pixels a comment image may be shown at; wider images are scaled down in
   * onBindViewHolder.
   */
  private int mImageWidth;
  private String mCurrentFragment;
  private ItemViewUtils mItemViewUtils;
  /**
   * Object rendered by the item-detail row; if it or mItemViewUtils is null, flagged rows fall
   * through to the comment layout.
   */
  private ObjBasePojo mObjBasePojo;
  public CommentListAdapter(Activity context, List<CommentPojo> datas, String currentFragment, ReplyListener replyListener, String baseClass, ObjBasePojo objBasePojo, ItemViewUtils itemViewUtils){
    this.mContext = context;
    this.mBaseClass = baseClass;
    this.mObjBasePojo = objBasePojo;
    this.mItemViewUtils = itemViewUtils;
    this.mInflater = LayoutInflater.from(context);
    this.mCommentPojos = datas;
    this.mReplyListener = replyListener;
    this.mGlideOptions = new RequestOptions()
        .placeholder(R.drawable.shape_circle_bg)
        .centerCrop()
        .transform(new GlideCircleTransUtils())
        .diskCacheStrategy(DiskCacheStrategy.ALL);
    this.mGlideOptions2 = new RequestOptions()
        .centerCrop()
        .diskCacheStrategy(DiskCacheStrategy.ALL);
    this.mGlideOptions3 = new RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL);
    // Example: on a 1080 px screen where 76 dp is 228 px, mImageWidth = (1080 - 228) * 0.66 = 562
    // after the int cast.
    int padding = ScreenUtils.dip2px(context, 76);
    this.mImageWidth = ScreenUtils.getScreenWith(mContext)-padding;
    this.mImageWidth = (int) (mImageWidth*0.66);
    this.mCurrentFragment = currentFragment;
  }
  @NonNull
  @Override
  public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = mInflater.inflate(R.layout.item_comment, parent, false);
    return new CommonViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
    // Holders are recycled, so every container's visibility is set again below rather than left
    // from an earlier row.
    final CommentPojo commentPojo = mCommentPojos.get(position);
    View rootView = holder.mRootView;
    LinearLayout itemContainer = rootView.findViewById(R.id.comment_item_item_detail_container);
    LinearLayout commentContainer = rootView.findViewById(R.id.comment_item_comment_container);
    LinearLayout adsContainer = rootView.findViewById(R.id.comment_item_ads_container);
    // An ad row returns early; any exception while attaching or rendering it hides all three
    // containers, leaving an empty row.
    try{
      if(commentPojo.getNativeExpressADView() != null){
        adsContainer.setVisibility(View.VISIBLE);
        commentContainer.setVisibility(View.GONE);
        itemContainer.setVisibility(View.GONE);
        NativeExpressADView adv = commentPojo.getNativeExpressADView();
        // Drops the ad a recycled holder may still hold; addView throws if adv already has a
        // parent elsewhere, which lands in the catch.
        adsContainer.removeAllViews();
        adsContainer.addView(adv);
        adv.render();
        return;
      }else{
        adsContainer.setVisibility(View.GONE);
        commentContainer.setVisibility(View.VISIBLE);
        itemContainer.setVisibility(View.GONE);
      }
    }catch (Exception e){
      adsContainer.setVisibility(View.GONE);
      commentContainer.setVisibility(View.GONE);
      itemContainer.setVisibility(View.GONE);
      return;
    }
    // A flagged row shows the commented object instead of a comment; the detail view is rebuilt
    // and swapped in on every bind.
    if(commentPojo.isItemDetailFlag() == true && this.mObjBasePojo != null && this.mItemViewUtils != null){
      itemContainer.setVisibility(View.VISIBLE);
      commentContainer.setVisibility(View.GONE);
      View view = this.mItemViewUtils.getItemDetailView(this.mObjBasePojo, itemContainer);
      itemContainer.removeAllViews();
      itemContainer.addView(view);
      itemContainer.requestLayout();
      return;
    }else{
      itemContainer.setVisibility(View.GONE);
      commentContainer.setVisibility(View.VISIBLE);
    }
    ImageView userIv = rootView.findViewById(R.id.comment_item_user_iv);
    Glide.with(mContext).load(commentPojo.getUserImg()).apply(this.mGlideOptions).into(userIv);
    // The click handler reads the comment from this tag, so it always uses the pojo bound at the
    // last bind.
    userIv.setTag(R.string.tag_string_1, commentPojo);
    userIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CommentPojo currentCommentPojo = (CommentPojo) v.getTag(R.string.tag_string_1);
        MainBaseActivity activity = (MainBaseActivity) mContext;
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("from", mCurrentFragment);
        jsonObject2.put("userId", currentCommentPojo.getUserId());
        jsonObject2.put("time", new Date().getTime()+"");
        String backargs = jsonObject2.toJSONString();
        activity.switchFragment(MainBaseActivity.USER_FRAGMENT, backargs, true, R.anim.slide_right_in, R.anim.slide_left_out, null);
      }
    });
    TextView username = rootView.findViewById(R.id.comment_item_user_name_tv);
    username.setText(commentPojo.getUserName());
    String descr = commentPojo.getDescr();
    String img = commentPojo.getImg();
    Integer width = commentPojo.getWidth();
    Integer height = commentPojo.getHeight();
    TextView contentTv = rootView.findViewById(R.id.comment_item_comment_tv);
    ImageView contentIv = rootView.findViewById(R.id.comment_item_comment_iv);
    // Both content views start hidden and are shown only when there is text or a usable image.
    contentTv.setVisibility(View.GONE);
    contentIv.setVisibility(View.GONE);
    // A null description becomes empty so trim() below cannot throw.
    if(descr == null){
      descr = "";
    }
    EmojiUtils emojiUtils = new EmojiUtils();
    SpannableStringBuilder ssb = emojiUtils.getemotioncontent(commentPojo, mContext, descr.trim(), mCurrentFragment);
    // Text is shown only when the parsed result is non-null and not blank after trimming.
    if(ssb != null && !"".equalsIgnoreCase(ssb.toString().trim())){
      contentTv.setVisibility(View.VISIBLE);
      contentTv.setText(ssb, TextView.BufferType.SPANNABLE);
      // Without LinkMovementMethod, clickable spans produced by getemotioncontent would not react
      // to taps.
      contentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }
    // An image is shown only with a non-blank URL and positive width and height, so the scaling
    // below never divides by zero.
    if(img != null && !"".equalsIgnoreCase(img.trim()) && width != null && height != null && width > 0 && height > 0){
      contentIv.setVisibility(View.VISIBLE);
      int imagewidth = width;
      int imageheight = height;
      // Only wider images shrink, keeping aspect ratio: with mImageWidth 562, a 1000x500 image
      // becomes 562x(562*500/1000)=281; narrower images keep their own size.
      if(width > mImageWidth){
        imageheight = mImageWidth*height/width;
        imagewidth = mImageWidth;
      }
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentIv.getLayoutParams();
      params.height = imageheight;
      params.width = imagewidth;
      contentIv.setLayoutParams(params);
      Glide.with(mContext).load(img).apply(this.mGlideOptions2).into(contentIv);
    }
    TextView date = rootView.findViewById(R.id.comment_item_date_tv);
    date.setText(commentPojo.getCreateDate()+"  ·");
    TextView replyTv = rootView.findViewById(R.id.comment_item_reply_tv);
    // With replies, the label shows the count on a pill background with padding and a left margin;
    // otherwise the plain label and the empty background are used.
    if(commentPojo.getSubCnt() > 0){
      replyTv.setText(commentPojo.getSubCnt()+"回复");
      replyTv.setBackgroundResource(R.drawable.shape_button_reply);
      int horizontalPadding = ScreenUtils.dip2px(mContext, 12);
      int verticalPadding = ScreenUtils.dip2px(mContext, 4);
      int leftMargin = ScreenUtils.dip2px(mContext, 6);
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) replyTv.getLayoutParams();
      params.setMargins(leftMargin, 0, 0, 0);
      replyTv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
      replyTv.setLayoutParams(params);
    }else{
      replyTv.setText("回复");
      replyTv.setBackgroundResource(R.drawable.shape_button_reply_null);
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) replyTv.getLayoutParams();
      ScreenUtils.dip2px(mContext, 8);
      int verticalPadding = ScreenUtils.dip2px(mContext, 5);
      params.setMargins(verticalPadding, 0, 0, 0);
      replyTv.setPadding(0, verticalPadding, 0, verticalPadding);
      replyTv.setLayoutParams(params);
    }
    replyTv.setTag(R.string.tag_string_2, commentPojo);
    replyTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CommentPojo pojo = (CommentPojo) v.getTag(R.string.tag_string_2);
        // Opens the sub-comment screen for this root comment only when it has replies and this
        // screen is not already the sub-comment screen; otherwise the listener handles a direct
        // reply.
        if(pojo.getSubCnt() > 0 && !mCurrentFragment.equalsIgnoreCase(MainBaseActivity.SUB_COMMENT_FRAGMENT)){
          MainBaseActivity activity = (MainBaseActivity) mContext;
          JSONObject jsonObject2 = new JSONObject();
          jsonObject2.put("from", mCurrentFragment);
          jsonObject2.put("itemId", pojo.getItemId());
          jsonObject2.put("rootId", pojo.getId());
          jsonObject2.put("baseClass", mBaseClass);
          jsonObject2.put("time", new Date().getTime()+"");
          String backargs = jsonObject2.toJSONString();
          activity.switchFragment(MainBaseActivity.SUB_COMMENT_FRAGMENT, backargs, true, R.anim.slide_right_in, R.anim.slide_left_out, null);
        }else{
          mReplyListener.reply(pojo);
        }
      }
    });
    View dingLayout = rootView.findViewById(R.id.comment_item_ding_v);
    MyLikeView dingIv = rootView.findViewById(R.id.comment_item_ding_iv);
    TextView dingTv = rootView.findViewById(R.id.comment_item_ding_tv);
    dingTv.setText(commentPojo.getZanCnt()+"");
    // setCheckedWithoutAnimator shows the stored like state on bind without playing the like
    // animation.
    if(commentPojo.getHasZan() == 0){
      dingIv.setCheckedWithoutAnimator(false);
    }else{
      dingIv.setCheckedWithoutAnimator(true);
    }
    dingLayout.setTag(R.string.tag_string_3, commentPojo);
    dingLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Liking needs a logged-in user; an empty or null uid sends the user to login and changes
        // nothing.
        String token = DataUtils.getUid(mContext);
        if(token == null || "".equalsIgnoreCase(token)){
          ActionUtils.gotoLogin(mContext, mCurrentFragment);
          return;
        }
        // v is the ding layout itself, so these lookups find its own children.
        TextView dingTv = v.findViewById(R.id.comment_item_ding_tv);
        MyLikeView dingIv = v.findViewById(R.id.comment_item_ding_iv);
        CommentPojo pojo = (CommentPojo) v.getTag(R.string.tag_string_3);
        int count = pojo.getZanCnt();
        // Updates the pojo in place so a later rebind shows the new state. Example: count 5 and
        // not liked becomes 6 with addZan; count 5 and liked becomes 4 with deleteZan, never below
        // 0.
        if(pojo.getHasZan() == 0){
          count = count+1;
          pojo.setZanCnt(count);
          pojo.setHasZan(1);
          dingTv.setText(count+"");
          ActionUtils.addZan(pojo.getId(), AppUtils.COMMENT_BASE_CLASS, mContext, mCurrentFragment);
        }else{
          count = count-1;
          if(count < 0){
            count = 0;
          }
          pojo.setZanCnt(count);
          pojo.setHasZan(0);
          dingTv.setText(count+"");
          ActionUtils.deleteZan(pojo.getId(), mContext, mCurrentFragment);
        }
        // toggle() plays the animation after the count and state have already changed.
        dingIv.toggle();
      }
    });
    ImageView imgVip = rootView.findViewById(R.id.item_jiong_head_user_vip_iv);
    ImageView userToushiIconIv = rootView.findViewById(R.id.item_jiong_head_user_toushi_iv);
    LinearLayout biaoqianContainer = rootView.findViewById(R.id.comment_item_user_biaoqian_container);
    //设置卡片图标
    String touSu = commentPojo.getToushi();
    // An empty card value still goes through Glide so the recycled icon view gets a new request
    // instead of keeping the previous row's card image.
    if(touSu == null || "".equalsIgnoreCase(touSu)){
      Glide.with(mContext).load("").apply(this.mGlideOptions2).into(userToushiIconIv);
    }else{
      String url = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/"+touSu+".png";
      Glide.with(mContext).load(url).apply(this.mGlideOptions2).into(userToushiIconIv);
    }
    //设置标签
    String biaoqian = commentPojo.getBiaoqian();
    // Badges are rebuilt from scratch on each bind, so old ones from a recycled row are cleared
    // first.
    biaoqianContainer.removeAllViews();
    if(biaoqian != null && !"".equalsIgnoreCase(biaoqian)){
      // Entries that are empty or "0" are skipped. Example: "3,0,1005" adds two badges: 3.png and
      // 1005.gif.
      String[] biaoqianArray = biaoqian.split(",");
      for (String nestBiaoqian:biaoqianArray) {
        if(!"".equalsIgnoreCase(nestBiaoqian) && !"0".equalsIgnoreCase(nestBiaoqian)){
          ImageView biaoqianIv = (ImageView) mInflater.inflate(R.layout.item_biaoqian_list, biaoqianContainer, false);
          // Numeric ids below 1000 load as static PNG images; 1000 and above load as GIF through
          // asGif().
          if(Integer.parseInt(nestBiaoqian) < 1000){
            String url = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/"+nestBiaoqian+".png";
            Glide.with(mContext).load(url).apply(this.mGlideOptions3).into(biaoqianIv);
          }else{
            String url = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/"+nestBiaoqian+".gif";
            Glide.with(mContext).asGif().load(url).apply(this.mGlideOptions3).into(biaoqianIv);
          }
          biaoqianContainer.addView(biaoqianIv);
        }
      }
      biaoqianContainer.requestLayout();
    }
    Integer vip = commentPojo.getIsVip();
    if(vip != null && vip > 0){
      imgVip.setVisibility(View.VISIBLE);
    }else{
      // INVISIBLE rather than GONE keeps the VIP icon's space, so the layout does not shift
      // between VIP and non-VIP rows.
      imgVip.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Appends a new page of comments, possibly inserting one ad row, then refreshes the whole list
   * and asks the ad manager to refresh its ads.
   */
  public void customNotifyDataSetChanged(List<CommentPojo> datas){
    //先计算最后一个广告的索引位置, 计算之后还有多少个数据
    //如果列表下有很少数据, 可以不显示广告
    int adsPosition = 0;
    // Finds the index of the last ad row; it stays 0 when the list has no ad.
    for(int i = 0; i < this.mCommentPojos.size(); i ++){
      if(this.mCommentPojos.get(i).getNativeExpressADView() != null){
        adsPosition = i;
      }
    }
    // nextlength is the last index after appending. Example: 10 rows with the last ad at 3 plus 8
    // new gives 17, so lastAdEnd is 14.
    int nextlength = this.mCommentPojos.size() + datas.size()-1;
    int lastAdEnd = nextlength-adsPosition; //计算最后一个广告到列表末尾之间的距离
    //开始将获取的数据中加入一个广告
    List<NativeExpressADView> smallAdViewList = ADSSmallNativeManager.getInstance().getSmallAdViewList();
    List<NativeExpressADView> availableAdViewList = new ArrayList<>();
    for (NativeExpressADView view:smallAdViewList) {
      // Ads already attached to a container are skipped; onViewRecycled detaches ads, which makes
      // them eligible here again.
      if(view.getParent() == null){ //排除已经添加了界面的view
        availableAdViewList.add(view);
      }
    }
    //从可用的广告集合中随机取出一个
    NativeExpressADView smallAdView = null;
    if(availableAdViewList.size() > 0){
      int adsSize = availableAdViewList.size();
      // Math.random() is in [0,1), so adIndex is in [0, adsSize); the bounds check guards the cast
      // anyway.
      int adIndex = (int) (Math.random() * adsSize);
      if (adIndex >= 0 && adIndex < availableAdViewList.size()) {
        smallAdView = availableAdViewList.get(adIndex);
      }
    }
    // An ad is inserted only when ads are enabled, a free ad view exists, more than 5 rows would
    // follow the last ad, and the page is not empty.
    if(AdsUtils.showAds() && smallAdView != null && lastAdEnd > 5 && datas.size() > 0){
      // The ad row goes directly before the new item at this random index. Example: with 4 new
      // items and index 2, the order is d0, d1, ad, d2, d3.
      int randomPositionStart = new Random().nextInt(datas.size());
      for(int i = 0; i < datas.size(); i ++){
        if(i == randomPositionStart){
          CommentPojo adspojo = new CommentPojo();
          adspojo.setNativeExpressADView(smallAdView);
          this.mCommentPojos.add(adspojo);
        }
        this.mCommentPojos.add(datas.get(i));
      }
    }else{
      this.mCommentPojos.addAll(datas);
    }
    notifyDataSetChanged();
    // Runs after every append, whether or not an ad was inserted.
    ADSSmallNativeManager.getInstance().refreshAd(mContext);
  }

  @Override
  public int getItemCount() {
    return mCommentPojos.size();
  }

  @Override
  public void onViewRecycled(@NonNull CommonViewHolder holder) {
    super.onViewRecycled(holder);
    View rootView = holder.mRootView;
    ImageView userIcon = rootView.findViewById(R.id.comment_item_user_iv);
    if(userIcon != null) {
      Glide.with(this.mContext).clear(userIcon);
    }
    ImageView commentIv = rootView.findViewById(R.id.comment_item_comment_iv);
    if(commentIv != null) {
      Glide.with(this.mContext).clear(commentIv);
    }
    LinearLayout adsContainer = rootView.findViewById(R.id.comment_item_ads_container);
    // Detaching the ad clears its parent, so customNotifyDataSetChanged can choose it for another
    // row.
    adsContainer.removeAllViews();
    ImageView userIcon2 = rootView.findViewById(R.id.item_jiong_head_user_toushi_iv);
    if(userIcon2 != null) {
      Glide.with(this.mContext).clear(userIcon2);
    }
    LinearLayout biaoqianContainer = rootView.findViewById(R.id.comment_item_user_biaoqian_container);
    if(biaoqianContainer != null) {
      biaoqianContainer.removeAllViews();
    }
  }
}
