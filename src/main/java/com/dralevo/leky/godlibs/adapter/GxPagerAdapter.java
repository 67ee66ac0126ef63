/*
 * Binds a list of JiongPojo posts to full-height RecyclerView items, each showing text, author
 * avatar and badges, a topic link, and comment, share, favourite and like actions, plus a banner
 * ad on some positions. onBindViewHolder fills every view from the post at that position. It
 * stores the post on each clickable view as a tag, so the listeners read it from the view that was
 * clicked. Like and favourite clicks first require a non-empty uid from DataUtils, otherwise they
 * go to login; then they flip the post's flags and counts in place and call ActionUtils. Comment,
 * share, topic and avatar clicks hand off to the comment and share handles or to
 * MainBaseActivity.switchFragment. onViewRecycled cancels image loads and empties the badge row so
 * a reused item starts without old images.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.graphics.Point;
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
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.listener.DianzanOnTouchListener;
import com.dralevo.leky.godlibs.pojo.JiongPojo;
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

public class GxPagerAdapter extends
		RecyclerView.Adapter<CommonViewHolder> {
	/**
	 * Used as a Context for inflation and Glide, and also cast to MainBaseActivity for fragment
	 * switches, so callers must pass that activity type.
	 */
	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list is stored as given, so getItemCount and binding follow later changes to
	 * it; the like and favourite handlers also edit its posts in place.
	 */
	private List<JiongPojo> mModels;
	private MyCommentHandle mMyCommentHandle;
	private MyShareHandle mMyShareHandle;
	private RequestOptions circleoptions;
	private RequestOptions glideOptions;
	/**
	 * Sent along with like and login actions and put in the "from" field of fragment-switch JSON.
	 */
	private String mCurrentFragment;

	public GxPagerAdapter(Activity context, List<JiongPojo> models, MyCommentHandle myCommentHandle,
						  MyShareHandle myShareHandle, String currentFragment) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mModels = models;
		this.mMyCommentHandle = myCommentHandle;
		this.mMyShareHandle = myShareHandle;
		this.mCurrentFragment = currentFragment;

        // DiskCacheStrategy.ALL lets Glide cache both the source image and the circle-cropped
        // result, so a rebound avatar can come from disk.
        this.circleoptions = new RequestOptions()
                .placeholder(R.drawable.shape_circle_bg)
                .transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        this.glideOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
	}

	@Override
	public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View mItemView = mInflater.inflate(R.layout.item_gx_pager, parent, false);
		CommonViewHolder viewHolder = new CommonViewHolder(mItemView);
		return viewHolder;
	}


	@Override
	public void onBindViewHolder(CommonViewHolder holder, int position) {
		JiongPojo jiongPojo = mModels.get(position);

		View mRootView = holder.mRootView;

		// MATCH_PARENT makes every item take the RecyclerView's full height, so one post fills the
		// list at a time.
		mRootView.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
		RelativeLayout mBannerContainer = mRootView.findViewById(R.id.item_gx_pager_ads_v);

		// Any exception during ad setup is caught and ignored, so a failed banner never stops the
		// post from binding.
		try{
			//判断如果有广告，则加载广告
			int n = (int)(Math.random() * 5) + 1;
			// && binds tighter than ||, so positions 2 and 7 always get an ad, and positions above
			// 12 get one only when n is 1; n is 1 to 5, which gives a one in five chance on each
			// bind. Nothing happens unless AdsUtils.showAds() is true.
			if(AdsUtils.showAds() && (position == 2 || position == 7
					|| position > 12 && 1 == n)) {
				UnifiedBannerView bv = ADSBannerManager.getBanner(mContext);
				LinearLayout.LayoutParams mAdsLp = (LinearLayout.LayoutParams) mBannerContainer.getLayoutParams();
				Point point = new Point();
				mContext.getWindowManager().getDefaultDisplay().getSize(point);
				mAdsLp.width = point.x;
				// Sets the banner to the screen width at a 6.4:1 ratio; for example, a 1080 px
				// wide screen gives 1080 / 6.4 = 168.75, rounded to 169 px.
				mAdsLp.height = Math.round(point.x / 6.4F);
				// Clears any banner this reused item already holds before adding the new one.
				mBannerContainer.removeAllViews();
				mBannerContainer.setVisibility(View.VISIBLE);
				mBannerContainer.addView(bv, ADSBannerManager.getUnifiedBannerLayoutParams(mContext));
				bv.loadAD();
			}else {
				// GONE, not INVISIBLE, so items without an ad take up no space for it.
				mBannerContainer.setVisibility(View.GONE);
			}
		}catch (Exception e) {}

		TextView mContentTextView = mRootView.findViewById(R.id.item_gx_pager_content_tv);
		// Each "&abl;" marker in the content becomes a line break.
		mContentTextView.setText(jiongPojo.getContent().replaceAll("&abl;","\n"));

		//底部评论按钮
		View commentBtn = mRootView.findViewById(R.id.gx_pager_item_bottom_action_comment_v);
		TextView commentTextView = mRootView.findViewById(R.id.gx_pager_item_bottom_action_comment_tv);

		if(!AppUtils.APP_ENABLE_COMMENT){
			// INVISIBLE keeps the button's space so the bottom bar layout stays the same when
			// comments are off.
			commentBtn.setVisibility(View.INVISIBLE);
			commentTextView.setVisibility(View.INVISIBLE);
		}

		int commentCount = jiongPojo.getCommentCnt();
		if(commentCount > 0) {
			// A count of zero shows empty text instead of "0".
			commentTextView.setText(DataUtils.getZanStr(commentCount));
		} else {
			commentTextView.setText("");
		}

		// The post goes on the view as a tag so the listener reads the item this view is bound to
		// now, not the one it held when the listener was made.
		commentBtn.setTag(R.string.tag_string_2, jiongPojo);
		commentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JiongPojo mPojo = (JiongPojo)v.getTag(R.string.tag_string_2);
				mMyCommentHandle.initCommentView(mPojo.getId(),mPojo.getBaseClass());
			}
		});

		//最后评论按钮
		View commentLayout = mRootView.findViewById(R.id.gx_pager_item_ev_comment);
		if(!AppUtils.APP_ENABLE_COMMENT){
			mRootView.findViewById(R.id.gx_pager_item_ev_comment_P).setVisibility(View.INVISIBLE);
		}

		commentLayout.setTag(R.string.tag_string_3, jiongPojo);
		commentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JiongPojo mPojo = (JiongPojo)v.getTag(R.string.tag_string_3);
				mMyCommentHandle.initCommentView(mPojo.getId(),mPojo.getBaseClass());
			}
		});

		//分享按钮
		View shareBtn = mRootView.findViewById(R.id.gx_pager_item_bottom_action_share_v);
		shareBtn.setTag(R.string.tag_string_4, jiongPojo);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JiongPojo mPojo = (JiongPojo)v.getTag(R.string.tag_string_4);
				MainBaseActivity activity = (MainBaseActivity) mContext;
				mMyShareHandle.initShareView(mPojo);
			}
		});


		//收藏按钮
		MyLikeView scStatusView = (MyLikeView) mRootView.findViewById(R.id.gx_pager_item_bottom_action_sc_v);
		// Sets the state without animation so binding or rebinding a row does not replay the
		// favourite effect.
		if(jiongPojo.getHasSc() == 0) {
			scStatusView.setCheckedWithoutAnimator(false);
		} else{
			scStatusView.setCheckedWithoutAnimator(true);
		}

		scStatusView.setTag(R.string.tag_string_5, jiongPojo);
		scStatusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uid = DataUtils.getUid(mContext);
				// A null or empty uid counts as logged out and goes to login without changing
				// anything.
				if(uid != null && !"".equalsIgnoreCase(uid)){
					MyLikeView mScIconView = (MyLikeView) v;
					JiongPojo mPojo = (JiongPojo)v.getTag(R.string.tag_string_5);

					// The post's flag is flipped and the server call made before the icon toggles,
					// so the icon and hasSc agree after the click.
					if(mPojo.getHasSc() == 0) {
						ActionUtils.addSc(mPojo.getId(),mPojo.getBaseClass(),mContext);
						mPojo.setHasSc(1);
					} else {
						ActionUtils.deleteSc(mPojo.getId(),mPojo.getBaseClass(),mContext);
						mPojo.setHasSc(0);
					}
					mScIconView.toggle();

				}else{
					ActionUtils.gotoLogin(mContext, mCurrentFragment);
				}
			}
		});


		//点赞按钮
		ImageView zanStatusView = mRootView.findViewById(R.id.gx_pager_item_bottom_action_zan_iv);
		TextView zanCountView = mRootView.findViewById(R.id.gx_pager_item_bottom_action_zan_tv);

		// Sets the like icon and count colour from hasZan; the click handler applies the same two
		// styles when it flips the state.
		if(jiongPojo.getHasZan() == 0) {
			zanStatusView.setImageResource(R.mipmap.ic_article_ding);
			zanCountView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontBlack));
		} else{
			zanStatusView.setImageResource(R.mipmap.ic_article_ding_sel);
			zanCountView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontYellow));
		}

		int zanCount = jiongPojo.getZanCnt();
		if(zanCount > 0) {
			zanCountView.setText(DataUtils.getZanStr(zanCount));
		} else {
			zanCountView.setText("");
		}

		AcodeEmojiView myLoveView = mRootView.findViewById(R.id.gx_pager_item_my_love);
		View mEditContainerView = mRootView.findViewById(R.id.gx_pager_item_commentEditContainer);

		//点赞容器
		View zanViewContainer = mRootView.findViewById(R.id.gx_pager_item_bottom_action_zan_v);
		// The container holds three tags: the post, the emoji view and the edit container. The
		// click handler here reads only the post.
		zanViewContainer.setTag(R.string.tag_dianzan_pojo, jiongPojo);
		zanViewContainer.setTag(R.string.tag_dianzan_AcodeEmojiView, myLoveView);
		zanViewContainer.setTag(R.string.tag_dianzan_parentView, mEditContainerView);

		zanViewContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String uid = DataUtils.getUid(mContext);
				if(uid != null && !"".equalsIgnoreCase(uid)){
					// v is the container, so these lookups find the icon and count inside it, not
					// in the whole item.
					ImageView mZanStatusView = v.findViewById(R.id.gx_pager_item_bottom_action_zan_iv);
					TextView mZanCountView = v.findViewById(R.id.gx_pager_item_bottom_action_zan_tv);

					JiongPojo mPojo = (JiongPojo)v.getTag(R.string.tag_dianzan_pojo);

					int hasZan = mPojo.getHasZan();
					int zanCount = mPojo.getZanCnt();

					// Updates the count locally before the server call. For example, a count of 4
					// not yet liked becomes 5 and hasZan 1; liking again drops it back to 4 and
					// hasZan 0.
					if(hasZan == 0) {
						zanCount = zanCount + 1;
						mPojo.setZanCnt(zanCount);
						ActionUtils.addZan(mPojo.getId(),mPojo.getBaseClass(),mContext, mCurrentFragment);
						mPojo.setHasZan(1);

						mZanStatusView.setImageResource(R.mipmap.ic_article_ding_sel);
						mZanCountView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontYellow));

						if(zanCount > 0) {
							mZanCountView.setText(DataUtils.getZanStr(zanCount));
						} else {
							mZanCountView.setText("");
						}

					} else{
						zanCount = zanCount - 1;
						mPojo.setZanCnt(zanCount);
						ActionUtils.deleteZan(mPojo.getId(),mContext, mCurrentFragment);
						mPojo.setHasZan(0);

						mZanStatusView.setImageResource(R.mipmap.ic_article_ding);
						mZanCountView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontBlack));

						if(zanCount > 0) {
							mZanCountView.setText(DataUtils.getZanStr(zanCount));
						} else {
							mZanCountView.setText("");
						}
					}
				}else{
					ActionUtils.gotoLogin(mContext, mCurrentFragment);
				}
			}
		});

		// Adds a touch listener next to the click listener on the same container.
		zanViewContainer.setOnTouchListener(new DianzanOnTouchListener(zanViewContainer, mContext));

		//话题
		View htContainer = mRootView.findViewById(R.id.item_gx_pager_ht_v);
		TextView htTextView = mRootView.findViewById(R.id.item_gx_pager_ht_tv);

		int htId = jiongPojo.getHtId();
		String htTitle = jiongPojo.getHtTitle();
		// Shows the topic only when there is a positive id and a non-empty title, and only the
		// first comma-separated part appears; for example, "funny,daily" shows as "# funny".
		if(htId > 0 && !"".equalsIgnoreCase(htTitle)) {
			htContainer.setVisibility(View.VISIBLE);
			htTextView.setText("# " + htTitle.split(",")[0]);

			htContainer.setTag(R.string.tag_string_11, jiongPojo);
			htContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JiongPojo mPojo = (JiongPojo)v.getTag(R.string.tag_string_11);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", mPojo.getHtId());
					// Passes the topic id and the origin fragment as a JSON string to the topic
					// fragment, which slides in from the right.
					jsonObject.put("from", mCurrentFragment);

					((MainBaseActivity)mContext).switchFragment(MainBaseActivity.HT_FRAGMENT,jsonObject.toJSONString(),
                            true,
                            R.anim.slide_right_in,
                            R.anim.slide_left_out,null);
				}
			});
		} else {
			// The listener set on an earlier bind stays in place but can't be reached because the
			// container is hidden.
			htContainer.setVisibility(View.GONE);
		}


		//用户信息
		ImageView mUserElseShowImgView = mRootView.findViewById(R.id.item_gx_pager_user_iv);
		TextView mUserNameView = mRootView.findViewById(R.id.item_gx_pager_user_tv);

		Glide.with(mContext)
				.asDrawable()
				.load(jiongPojo.getUserImg())
				.apply(circleoptions)
				.into(mUserElseShowImgView);
		mUserNameView.setText(jiongPojo.getUserName());

		mUserElseShowImgView.setTag(R.string.tag_string_12, jiongPojo);
		mUserElseShowImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JiongPojo jiongPojo = (JiongPojo) v.getTag(R.string.tag_string_12);

				MainBaseActivity activity = (MainBaseActivity) mContext;
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("from", mCurrentFragment);
				// Adds the current time in milliseconds along with the user id and avatar to the
				// JSON sent to the user fragment.
				jsonObject.put("time", "" + (new Date().getTime()));
				jsonObject.put("userId", jiongPojo.getUserid());
				jsonObject.put("userImg", jiongPojo.getUserImg());

				activity.switchFragment(MainBaseActivity.USER_FRAGMENT,jsonObject.toJSONString(),
						true,
						R.anim.slide_right_in,
						R.anim.slide_left_out,null);
			}
		});


		//标签
		LinearLayout mBiaoqianContainerLayout = mRootView.findViewById(R.id.item_gx_pager_biaoqian_container);
		ImageView userShiView = mRootView.findViewById(R.id.item_gx_pager_user_toushi_iv);
		View userVipView = mRootView.findViewById(R.id.item_gx_pager_user_vip_iv);

		TextView userChehaoView = mRootView.findViewById(R.id.item_gx_pager_user_chenghao_tv);
		userChehaoView.setText(jiongPojo.getChenghao());

		String userShiId = jiongPojo.getToushi();
		if(userShiId != null && !"".equalsIgnoreCase(userShiId)) {
			// The frame image URL is the card upload path plus the id and ".png".
			String userShiImgUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + userShiId+".png";
			Glide.with(mContext).load(userShiImgUrl).apply(glideOptions).into(userShiView);
		} else {
			// Starting a load even for an empty id replaces any request the reused view still
			// holds, so an earlier item's frame does not stay visible.
			Glide.with(mContext).load("").apply(glideOptions).into(userShiView);
		}

		String biaoQian = jiongPojo.getBiaoqian();
		// Clears the row every time so badges from an earlier item in this view don't pile up.
		mBiaoqianContainerLayout.removeAllViews();
		if(biaoQian != null && !"".equalsIgnoreCase(biaoQian)) {
			String[] biaoqians = biaoQian.split(",");
			for(String biaoqian: biaoqians){
				// Skips empty entries and "0". Every other entry goes to Integer.parseInt, so it
				// must be a decimal integer.
				if(!"".equalsIgnoreCase(biaoqian) && !"0".equalsIgnoreCase(biaoqian)) {
					ImageView mImgView = (ImageView) mInflater.inflate(R.layout.item_biaoqian_list, mBiaoqianContainerLayout, false);

					// Ids below 1000 load a .png and others load a .gif; for example, "25" gives
					// 25.png and "1200" gives 1200.gif.
					if(Integer.parseInt(biaoqian) < 1000) {
						String userImgUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + biaoqian+".png";
						Glide.with(mContext).load(userImgUrl).apply(glideOptions).into(mImgView);
					} else {
						String userImgUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + biaoqian+".gif";
						Glide.with(mContext).load(userImgUrl).apply(glideOptions).into(mImgView);
					}

					mBiaoqianContainerLayout.addView(mImgView);
				}
			}
			mBiaoqianContainerLayout.requestLayout();
		}

		Integer isVip= jiongPojo.getIsVip();
		// A null isVip counts as not VIP; INVISIBLE keeps the space next to the name.
		if(isVip!=null && isVip > 0) {
			userVipView.setVisibility(View.VISIBLE);
		} else {
			userVipView.setVisibility(View.INVISIBLE);
		}



		Integer cardId= jiongPojo.getCardId();
		ImageView cardPicView = mRootView.findViewById(R.id.item_gx_pager_card_iv);
		// Loads the card image only for a positive id; otherwise the view is hidden but keeps its
		// space.
		if(cardId!=null && cardId > 0){
			cardPicView.setVisibility(View.VISIBLE);
			String mItemCarPhototUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + cardId+".png";
			Glide.with(mContext).load(mItemCarPhototUrl).apply(glideOptions).into(cardPicView);
		}else {
			cardPicView.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public int getItemCount() {
		return mModels.size();
	}

	@Override
	public void onViewRecycled(CommonViewHolder holder) {
		super.onViewRecycled(holder);
		View mRootView = holder.mRootView;

		// 用户头像
		ImageView mUserElseShowImgView = mRootView.findViewById(R.id.item_gx_pager_user_iv);
		if(null != mUserElseShowImgView ){
			Glide.with(mContext).clear(mUserElseShowImgView);
		}

		// 用户卡片
		ImageView cardPicView = mRootView.findViewById(R.id.item_gx_pager_card_iv);
		if(null != cardPicView ){
			Glide.with(mContext).clear(cardPicView);
		}

		LinearLayout mBiaoqianContainerLayout = mRootView.findViewById(R.id.item_gx_pager_biaoqian_container);
		if(null != mBiaoqianContainerLayout ){
			// Drops the badge views here too, because binding adds new ones.
			mBiaoqianContainerLayout.removeAllViews();
		}


		ImageView userShiView = mRootView.findViewById(R.id.item_gx_pager_user_toushi_iv);
		if(null != userShiView){
			Glide.with(mContext).clear(userShiView);
		}
	}
}
