/*
 * Binds a list of JiongPojo posts into rows of one RecyclerView layout. A model that carries a
 * native express ad view is shown as an ad row, and every other model fills the post parts of the
 * row: author header, text or media, like, share and comment bar, topic, badges, the first reply
 * and vote options. Click handlers read their model back from view tags and either update that
 * model in place and report the action through ActionUtils or Weburl, or open another screen
 * through MainBaseActivity.switchFragment with a JSON payload. customNotifyDataSetChanged appends
 * new pages to the shared mModels list and may place an unattached ad among them. onViewRecycled
 * clears Glide requests and removes added child views so a reused row starts empty.
 */
package com.dralevo.jiongx.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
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
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.listener.BottomSheetOpenListener;
import com.dralevo.jiongx.listener.DianzanOnTouchListener;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.pojo.CommentPojo;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.utils.ADSLandNativeManager;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.AdsUtils;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.CommonViewHolder;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.EmojiUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.IDSFileUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.utils.itemView.GetJiongGrdView;
import com.dralevo.jiongx.utils.itemView.GetJiongShfGrdView;
import com.dralevo.jiongx.utils.mylikeview.MyLikeView;
import com.dralevo.jiongx.widget.MyVoteViewHandler;
import com.dralevo.jiongx.widget.mylove.AcodeEmojiView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class JiongListAdapter extends RecyclerView.Adapter<CommonViewHolder> {

	/**
	 * Backing list shared by binding, ad insertion, the delete dialog and getItemCount; the
	 * adapter adds to and removes from this same list object, so the caller's list changes too.
	 */
	private List<JiongPojo> mModels;
	private LayoutInflater mInflater;
	/**
	 * Host activity, used for Glide, resources and dialogs, and cast to MainBaseActivity by every
	 * navigation handler, so it must be that type.
	 */
	private Activity mtx;
	/**
	 * Width available for a post image: screen width minus the left and right margins, set once in
	 * the constructor.
	 */
	private int mImageWidth;
	private String mCurrentFragment;
	private RequestOptions options;
	private BottomSheetOpenListener mBottomSheetOpenListener;
	private RequestOptions glidOptions;
	private RequestOptions circleoptions;
	private boolean mShowMyAction;
	/**
	 * Screen height; together with mOffsetHeight it caps how tall a single image may be drawn.
	 */
	private int mDisplayHeight;
	/**
	 * Vertical space kept free for the surrounding chrome when capping image height; see the
	 * constructor.
	 */
	private int mOffsetHeight;

	/**
	 * Fades its view to fully transparent over 1000 ms and then sets it GONE, so the view no
	 * longer takes layout space once the fade ends.
	 */
	class MyRunnable implements Runnable {
		public View mv;

		public MyRunnable(View v) {
			mv = v;
		}

		@Override
		public void run() {
			mv.animate().alpha(0f).setDuration(1000)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mv.setVisibility(View.GONE);
						}
					});
		}
	}

	/**
	 * Computes the layout sizes and the Glide option sets once, so binding does not repeat the
	 * work for every row. The offset starts at 190 dp and grows by the bottom action bar height
	 * only when both the current app class and the hosting fragment match the base class, because
	 * only there is that bar on screen.
	 */
	public JiongListAdapter(final Activity context, List<JiongPojo> models,
			BottomSheetOpenListener bottomSheetOpenListener,
			String currentFragment, boolean showMyAction) {
		Context c = context.getBaseContext();
		Resources resources = c.getResources();
		float dimension = resources.getDimension(R.dimen.def_left_rigth_margin);
		int i = (int) dimension;
		int j = 2 * i;
		int bottomActionHeight = (int) resources
				.getDimension(R.dimen.home_bottom_action_coantainer_height);
		mOffsetHeight = ScreenUtils.dip2px(context, 190);
		if (AppUtils.APP_CURRENT
				.equalsIgnoreCase(AppUtils.JIONG_BASE_CLASS_JIONG)
				&& MainBaseActivity.JIONG_FRAGMENT.equalsIgnoreCase(currentFragment)) {
			mOffsetHeight += bottomActionHeight;
		}
		// Example: a 1080 px wide screen with a 30 px margin gives 1080 - 60 = 1020 px for images.
		mImageWidth = ScreenUtils.getScreenWith(context) - j;
		mDisplayHeight=ScreenUtils.getScreenHeight(context);
		mInflater = LayoutInflater.from(context);
		mtx = context;
		mCurrentFragment = currentFragment;
		mModels = models;
		mShowMyAction = showMyAction;

		RequestOptions options = new RequestOptions();
		// Post images get 2 dp rounded corners and full disk caching; the same options are used
		// for GIFs and reply images.
		this.options = RequestOptions
				.bitmapTransform(
						new RoundedCorners(ScreenUtils.dip2px(mtx,2)))
				.diskCacheStrategy(DiskCacheStrategy.ALL);

		this.glidOptions = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.ALL);

		// Avatars are center-cropped into a circle, with a circular placeholder shown while
		// loading.
		this.circleoptions = new RequestOptions()
				.placeholder(R.drawable.shape_circle_bg).centerCrop()
				.transform(new GlideCircleTransUtils())
				.diskCacheStrategy(DiskCacheStrategy.ALL);

		mBottomSheetOpenListener = bottomSheetOpenListener;
	}

	/**
	 * Binds one row from the model at this position. Each part of the row is reset on every bind,
	 * shown or hidden and refilled, because a recycled holder still carries whatever the last item
	 * it showed left behind.
	 */
	@Override
	public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder,
			int position) {
		final JiongPojo model = mModels.get(position);

		View rootView = commonViewHolder.mRootView;
		View adsRootView = rootView.findViewById(R.id.item_jiong_ads_container);
		View container = rootView.findViewById(R.id.item_jiong_container);

		LinearLayout adsv = (LinearLayout) rootView
				.findViewById(R.id.item_jiong_ads_v);
		try {
			// An ad model shows only the ad container and returns early, so none of the post
			// fields below are read for it.
			if (model.getNativeExpressADView() != null) { // 说明是广告
				adsRootView.setVisibility(View.VISIBLE);
				container.setVisibility(View.GONE);

				NativeExpressADView nativeExpressADView = model
						.getNativeExpressADView();
				// A View may have only one parent, so the ad is detached from any earlier row
				// before it is added here; otherwise addView would throw.
				adsv.removeAllViews();
				if (nativeExpressADView.getParent() instanceof ViewGroup) {
					((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
				}
				adsv.addView(nativeExpressADView);
				nativeExpressADView.render();
				return;
			} else {
				adsRootView.setVisibility(View.GONE);
				container.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// If anything in the ad branch throws, the row hides both containers and shows nothing
			// rather than half-bound content.
			adsRootView.setVisibility(View.GONE);
			container.setVisibility(View.GONE);
			return;
		}

		String img = model.getImg();
		String baseClass = model.getBaseClass();
		String subClass = model.getSubClass();
		Integer itemWidth = model.getWidth();
		Integer itemHeight = model.getHeight();

		// 处理用户相关
		View head = rootView.findViewById(R.id.item_jiong_head_container);
		View middle_container = rootView.findViewById(R.id.item_jiong_middle_container);

		View titleContainer = rootView
				.findViewById(R.id.item_jiong_head_title_container);
		ImageView head_user_iv = (ImageView) rootView
				.findViewById(R.id.item_jiong_head_user_iv);
		DataUtils.getSeed(mtx);
		Glide.with(mtx).asDrawable().load(DataUtils.getGlideUrl(model.getUserImg(), mtx)).apply(this.circleoptions)
				.into(head_user_iv);
		// The model rides on the view as a tag and the click handler reads it back, instead of
		// capturing it; every listener in this method follows that pattern.
		head_user_iv.setTag(R.string.tag_string_2, model);
		head_user_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JiongPojo model = (JiongPojo) v
						.getTag(R.string.tag_string_2);
				MainBaseActivity activity = (MainBaseActivity) mtx;
				JSONObject object = new JSONObject();
				object.put("from", mCurrentFragment);
				object.put("time", new Date().getTime() + "");
				object.put("userId", model.getUserid());
				object.put("userImg", model.getUserImg());
				activity.switchFragment(MainBaseActivity.USER_FRAGMENT,
						object.toJSONString(), true, R.anim.slide_right_in,
						R.anim.slide_left_out, null);
			}
		});
		TextView head_user_tv = (TextView) rootView
				.findViewById(R.id.item_jiong_head_user_name_tv);
		head_user_tv.setText(model.getUserName());

		TextView head_title_tv = (TextView) rootView
				.findViewById(R.id.item_jiong_head_title_tv);
		head_title_tv.setText(model.getTitle());

		TextView textTv = (TextView) rootView
				.findViewById(R.id.item_jiong_text_tv);
		// Text posts show their content with each "&abl;" marker turned into a line break, and
		// hide the title row; other classes show the title instead. content must be non-null for
		// this class.
		if (AppUtils.JIONG_BASE_CLASS_GX.equals(baseClass)) {
			String content = model.getContent();
			textTv.setText(content.replaceAll("&abl;", "\n"));

			textTv.setVisibility(View.VISIBLE);
			titleContainer.setVisibility(View.GONE);
		} else {
			textTv.setVisibility(View.GONE);
			titleContainer.setVisibility(View.VISIBLE);
		}
		// 处理图片
		final View gifContainer = rootView
				.findViewById(R.id.item_jiong_gif_container_v);
		View gifTagIv = rootView.findViewById(R.id.item_jiong_gif_tag_iv);
		ImageView imgIv = (ImageView) rootView
				.findViewById(R.id.item_jiong_img_iv);
		final View imgContainer = rootView.findViewById(R.id.item_jiong_img_container_v);
		LinearLayout grdv = (LinearLayout) rootView
				.findViewById(R.id.item_jiong_grd_container_v);
		ImageView gifIv = (ImageView) rootView
				.findViewById(R.id.item_jiong_gif_iv);

		View imgTagIv = rootView.findViewById(R.id.item_jiong_img_tag_iv);

		List<JiongPojo> subs = model.getSubs();

		imgTagIv.setVisibility(View.GONE);
		// Text posts have no media, so every image, GIF and grid holder is hidden and the grid
		// emptied.
		if (AppUtils.JIONG_BASE_CLASS_GX.equals(baseClass)) { // 隐藏框
			imgContainer.setVisibility(View.GONE);
			gifContainer.setVisibility(View.GONE);
			gifIv.setVisibility(View.GONE);
			grdv.setVisibility(View.GONE);
			grdv.removeAllViews();
		} else {
			// A post with sub-items shows them as a grid built by GetJiongGrdView instead of a
			// single image.
			if (subs != null && subs.size() > 0) {

				if (subs != null && subs.size() > 0) {
					imgContainer.setVisibility(View.GONE);
					gifContainer.setVisibility(View.GONE);
					grdv.removeAllViews();
					grdv.setVisibility(View.VISIBLE);

					GetJiongGrdView jjg = new GetJiongGrdView(mtx,mCurrentFragment);
					View v = jjg.getItemView(grdv, subs);
					grdv.addView(v);
					grdv.requestLayout();

				}
			} else {
				// Single image: both holders are shown, while the GIF view stays hidden until its
				// own load succeeds in LoadListener.
				imgContainer.setVisibility(View.VISIBLE);
				gifContainer.setVisibility(View.VISIBLE);

				gifIv.setVisibility(View.GONE);
				grdv.setVisibility(View.GONE);
				grdv.removeAllViews();

				// Scales the image to the full row width while keeping its aspect ratio, using
				// integer math. itemWidth and itemHeight must be non-null and non-zero here.
				// Example: 600x900 with mImageWidth 1020 gives 1020 * 900 / 600 = 1530 px tall.
				int itemNewHeight = mImageWidth * itemHeight / itemWidth;

				int itemNewWidth=mImageWidth;

				// A too-tall image is capped to the free screen height and its width shrunk to
				// keep the ratio. Example: a cap of 1920 - 570 = 1350 px turns the 600x900 image
				// into 1350 * 600 / 900 = 900 px wide.
				if (itemNewHeight > (mDisplayHeight - mOffsetHeight)) {
					itemNewHeight = mDisplayHeight - mOffsetHeight;
					itemNewWidth=itemNewHeight*itemWidth/itemHeight;
				}

				// The image tag is shown only for a JPG that ended up narrower than 60% of the row
				// width. Example: 400x1600 capped to 1350 px tall becomes 337 px wide, under 0.6 *
				// 1020 = 612, so the tag shows; the 900 px case above does not.
				if(1.0f*itemNewWidth< 0.6f*mImageWidth && AppUtils.JIONG_JIONG_SUB_CLASS_JPG.equalsIgnoreCase(subClass)){
					imgTagIv.setVisibility(View.VISIBLE);
				}else{
					imgTagIv.setVisibility(View.GONE);
				}

				// The image, GIF view and both containers all get the same computed size, so the
				// GIF lies exactly over the still image.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgIv.getLayoutParams();
				layoutParams.height = itemNewHeight;
				layoutParams.width = itemNewWidth;
				imgIv.setLayoutParams(layoutParams);

				layoutParams =  (RelativeLayout.LayoutParams) gifIv.getLayoutParams();
				layoutParams.height = itemNewHeight;
				layoutParams.width = itemNewWidth;
				gifIv.setLayoutParams(layoutParams);

				layoutParams =  (RelativeLayout.LayoutParams) imgContainer.getLayoutParams();
				layoutParams.height = itemNewHeight;
				layoutParams.width = itemNewWidth;
				imgContainer.setLayoutParams(layoutParams);

				layoutParams =  (RelativeLayout.LayoutParams) gifContainer.getLayoutParams();
				layoutParams.height = itemNewHeight;
				layoutParams.width = itemNewWidth;
				gifContainer.setLayoutParams(layoutParams);

				Glide.with(mtx).asDrawable().load(DataUtils.getGlideUrl(img, mtx))
						.apply(options).into(imgIv);

				// Tapping either holder opens the picture viewer with a one-item list that holds
				// this post, starting at index 0.
				imgContainer.setTag(R.string.tag_string_19, model);
				imgContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JiongPojo model = (JiongPojo) v.getTag(R.string.tag_string_19);
						MainBaseActivity activity = (MainBaseActivity) mtx;
						List<JiongPojo> items = new ArrayList<>();
						items.add(model);
						JSONObject object = new JSONObject();
						object.put("from", mCurrentFragment);
						object.put("time", new Date().getTime() + "");
						object.put("po",0);
						object.put("datas", items);
						activity.switchFragment(
								MainBaseActivity.PIC_GRD_FRAGMENT,
								object.toJSONString(), true,
								R.anim.slide_right_in, R.anim.slide_left_out,
								null);
					}
				});

				gifContainer.setTag(R.string.tag_string_20, model);
				gifContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JiongPojo model = (JiongPojo) v.getTag(R.string.tag_string_20);
						MainBaseActivity activity = (MainBaseActivity) mtx;
						List<JiongPojo> items = new ArrayList<>();
						items.add(model);
						JSONObject object = new JSONObject();
						object.put("from", mCurrentFragment);
						object.put("time", new Date().getTime() + "");
						object.put("po",0);
						object.put("datas", items);
						activity.switchFragment(
								MainBaseActivity.PIC_GRD_FRAGMENT,
								object.toJSONString(), true,
								R.anim.slide_right_in, R.anim.slide_left_out,
								null);
					}
				});
			}
		}

		// The GIF loads only for a GIF post without sub-items. Its URL is stored as a tag so
		// LoadListener can tell whether this row still expects that GIF when the load ends.
		if (AppUtils.JIONG_JIONG_SUB_CLASS_GIF.equals(subClass) && (subs==null || subs.size()<=0)) {
			gifTagIv.setVisibility(View.VISIBLE);
			imgTagIv.setVisibility(View.GONE);
			gifIv.setTag(R.string.tag_string_18, model.getGif());
			try {
				// Any exception from starting the GIF load is swallowed, and the row keeps the
				// still image.
				Glide.with(mtx).asGif().load(DataUtils.getGlideUrl(model.getGif(), mtx)).apply(this.options).listener(new LoadListener(gifIv, model.getGif())).into(gifIv);
			} catch (Exception e) {

			}
		}else{
			// An empty tag makes any GIF load still running for this view's earlier item hide the
			// view when it finishes.
			gifIv.setTag(R.string.tag_string_18, "");
			gifTagIv.setVisibility(View.GONE);
		}

		// 对赞的处理
		AcodeEmojiView love = (AcodeEmojiView) rootView
				.findViewById(R.id.item_jiong_container_my_love);

		TextView dingTv = (TextView) rootView
				.findViewById(R.id.item_jiong_bottom_ding_tv);

		ImageView dingIv = (ImageView) rootView
				.findViewById(R.id.item_jiong_bottom_ding_iv);
		// The like button carries its model, the emoji view and the row container as tags, so the
		// click handler can find the count text without holding on to bind-time locals.
		dingIv.setTag(R.string.tag_dianzan_pojo, model);
		dingIv.setTag(R.string.tag_dianzan_AcodeEmojiView, love);
		dingIv.setTag(R.string.tag_dianzan_parentView, container);
		dingTv.setText(DataUtils.getZanStr(model.getZanCnt()));
		// A hasZan of 0 means not yet liked: plain icon and black count; any other value shows the
		// selected icon in yellow.
		if (model.getHasZan() == 0) {
			dingIv.setImageResource(R.mipmap.ic_ding);
			dingTv.setTextColor(ContextCompat.getColor(mtx,
					R.color.colorPrimaryFontBlack));
		} else {
			dingIv.setImageResource(R.mipmap.ic_ding_sel);
			dingTv.setTextColor(ContextCompat.getColor(mtx,
					R.color.colorPrimaryFontYellow));
		}
		// A user without a uid is sent to login. Otherwise the like toggles on the model and the
		// view at once, and the add or delete call is made through ActionUtils without waiting for
		// a result.
		dingIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uid = DataUtils.getUid(mtx);
				if (uid == null || "".equalsIgnoreCase(uid)) {
					ActionUtils.gotoLogin(mtx, mCurrentFragment);
				} else {
					View parentView = (View) v
							.getTag(R.string.tag_dianzan_parentView);
					TextView dingCountTv = (TextView) parentView
							.findViewById(R.id.item_jiong_bottom_ding_tv);
					ImageView iv = (ImageView) v;
					JiongPojo tag = (JiongPojo) v
							.getTag(R.string.tag_dianzan_pojo);
					// Example: count 12, not liked, becomes 13 and liked; tapping again returns it
					// to 12 and not liked.
					int zc = tag.getZanCnt();
					if (tag.getHasZan() == 0) {
						zc = zc + 1;
						tag.setZanCnt(zc);
						tag.setHasZan(1);
						dingCountTv.setText(DataUtils.getZanStr(zc));
						iv.setImageResource(R.mipmap.ic_ding_sel);

						ActionUtils.addZan(tag.getId(),tag.getBaseClass(), mtx,mCurrentFragment);
						dingCountTv.setTextColor(ContextCompat.getColor(mtx,
								R.color.colorPrimaryFontYellow));
					} else {
						// Decrementing is floored at 0, so a count of 0 that is marked liked drops
						// to 0, not -1.
						if (--zc < 0) {
							zc = 0;
						}
						tag.setZanCnt(zc);
						tag.setHasZan(0);
						dingCountTv.setText(DataUtils.getZanStr(zc));
						iv.setImageResource(R.mipmap.ic_ding);

						ActionUtils.deleteZan(tag.getId(),mtx,mCurrentFragment);

						dingCountTv.setTextColor(ContextCompat.getColor(mtx,
								R.color.colorPrimaryFontBlack));

					}
				}
			}
		});
		// The touch listener is set alongside the click listener, so the button gets both the
		// touch and the click handling.
		DianzanOnTouchListener dianzanOnTouchListener = new DianzanOnTouchListener(
				dingIv, mtx);
		dingIv.setOnTouchListener(dianzanOnTouchListener);

		View share = rootView.findViewById(R.id.item_jiong_bottom_share_v);
		share.setTag(R.string.tag_string_8, model);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JiongPojo md = (JiongPojo) v.getTag(R.string.tag_string_8);
				// Share and comment are handed to the listener given in the constructor, which
				// must be non-null once a row is tapped.
				mBottomSheetOpenListener.openShare(md);
			}
		});

		View comment = rootView.findViewById(R.id.item_jiong_bottom_comment_v);
		TextView commetTv = (TextView) rootView
				.findViewById(R.id.item_jiong_bottom_comment_tv);
		commetTv.setText(DataUtils.getZanStr(model.getCommentCnt()));
		comment.setTag(R.string.tag_string_9, model);
		comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JiongPojo md = (JiongPojo) v.getTag(R.string.tag_string_9);
				// Comments are opened by post id and base class, not by the whole model.
				mBottomSheetOpenListener.openComment(md.getId(),
						md.getBaseClass());
			}
		});

		View myActionContainer = rootView
				.findViewById(R.id.item_jiong_my_action_container);
		// The user's own list shows a delete action and the creation date; other lists hide the
		// whole block.
		if (mShowMyAction) {
			myActionContainer.setVisibility(View.VISIBLE);
			TextView descr = (TextView) myActionContainer
					.findViewById(R.id.item_jiong_my_action_descr_tv);
			View del = myActionContainer
					.findViewById(R.id.item_jiong_my_action_del_v);
			del.setTag(R.string.tag_string_11, model);
			// Delete first asks for confirmation in a custom dialog; only its confirm button,
			// through MyDialogClickListenr, removes the post.
			del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final JiongPojo mp = (JiongPojo) v.getTag(R.string.tag_string_11);
					final Dialog dg = new Dialog(mtx);
					View dv = View.inflate(mtx, R.layout.dialog_my, null);
					TextView dg_my_head_title_tv = (TextView) dv
							.findViewById(R.id.dg_my_head_title_tv);
					TextView dg_my_middle_content_tv = (TextView) dv
							.findViewById(R.id.dg_my_middle_content_tv);
					View dg_my_bottom_sure_btn_v = dv
							.findViewById(R.id.dg_my_bottom_sure_btn_v);
					View dg_my_bottom_cancle_btn_v = dv
							.findViewById(R.id.dg_my_bottom_cancle_btn_v);

					dg_my_head_title_tv.setText("提示");
					dg_my_middle_content_tv.setText("确定要删除此帖吗？");
					dg.setContentView(dv);

					dg_my_bottom_cancle_btn_v
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dg.dismiss();
								}
							});
					dg_my_bottom_sure_btn_v
							.setOnClickListener(new MyDialogClickListenr(mp, dg));

					Window window = dg.getWindow();
					// A transparent window background lets the dialog layout's own shape show
					// instead of the default frame.
					window.setBackgroundDrawable(new ColorDrawable(0));
					dg.show();

				}
			});
			descr.setVisibility(View.VISIBLE);
			descr.setText(model.getCreateDate());
		} else {
			myActionContainer.setVisibility(View.GONE);
		}

		// 详情页
		head.setTag(R.string.tag_string_12, model);
		// Both the header and the middle area open the detail screen by id and base class, and
		// also pass the model itself as the last argument.
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JiongPojo models = (JiongPojo) v.getTag(R.string.tag_string_12);
				MainBaseActivity activity = (MainBaseActivity) mtx;
				JSONObject object = new JSONObject();
				object.put("from", mCurrentFragment);
				object.put("time", new Date().getTime() + "");
				object.put("itemId", models.getId());
				object.put("baseClass", models.getBaseClass());
				activity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,
						object.toJSONString(), true, R.anim.slide_right_in,
						R.anim.slide_left_out, models);
			}
		});
		// 详情页
		middle_container.setTag(R.string.tag_string_15, model);
		middle_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JiongPojo models = (JiongPojo) v.getTag(R.string.tag_string_15);
				MainBaseActivity activity = (MainBaseActivity) mtx;
				JSONObject object = new JSONObject();
				object.put("from", mCurrentFragment);
				object.put("time", new Date().getTime() + "");
				object.put("itemId", models.getId());
				object.put("baseClass", models.getBaseClass());
				activity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,
						object.toJSONString(), true, R.anim.slide_right_in,
						R.anim.slide_left_out, models);
			}
		});

		// 处理话题
		View ht_v = rootView.findViewById(R.id.item_jiong_ht_v);
		View foot_ht_bt_container = rootView
				.findViewById(R.id.item_jiong_ht_bt_container);
		// A topic id of 0 or less hides the topic link; otherwise its title is shown and tapping
		// opens the topic screen with that id.
		int htId = model.getHtId();
		foot_ht_bt_container.setVisibility(View.VISIBLE);
		if (htId <= 0) {
			ht_v.setVisibility(View.GONE);
		} else {
			ht_v.setVisibility(View.VISIBLE);

			String htTitle = model.getHtTitle();

			TextView ht_tv = (TextView) rootView
					.findViewById(R.id.item_jiong_ht_title_tv);
			// Only the text before the first comma of the topic title is shown, for example
			// "news,extra" shows "news".
			ht_tv.setText(htTitle.split(",")[0]);
			ht_v.setTag(R.string.tag_string_16, model);
			ht_v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JiongPojo mdt = (JiongPojo) v
							.getTag(R.string.tag_string_16);
					JSONObject object = new JSONObject();
					object.put("id", mdt.getHtId());
					object.put("from", mCurrentFragment);
					MainBaseActivity activity = (MainBaseActivity) mtx;
					activity.switchFragment(MainBaseActivity.HT_FRAGMENT,
							object.toJSONString(), true,
							R.anim.slide_right_in, R.anim.slide_left_out, null);
				}
			});
		}

		View matchAction=rootView.findViewById(R.id.item_jiong_match_action_v);
		// The match action is shown only when the post has sub-items, though its click handler is
		// set in every case.
		if(subs!=null && subs.size()>0){
			matchAction.setVisibility(View.VISIBLE);
		}else{
			matchAction.setVisibility(View.GONE);
		}
		matchAction.setTag(R.string.tag_string_21,model);
		matchAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JiongPojo model = (JiongPojo) v
						.getTag(R.string.tag_string_21);
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("masterId",model.getId());
				jsonObject.put("title",model.getTitle());
				jsonObject.put("userImg",model.getUserImg());
				jsonObject.put("userName",model.getUserName());
				jsonObject.put("from", mCurrentFragment);

				MainBaseActivity activity = (MainBaseActivity) mtx;
				activity.switchFragment(MainBaseActivity.ADD_JIONG_MATCH_FRAGMENT,
						jsonObject.toJSONString(), true,
						R.anim.slide_right_in, R.anim.slide_left_out, null);

			}
		});

		LinearLayout head_user_biaoqian_container_layout = (LinearLayout) rootView
				.findViewById(R.id.item_jiong_head_user_biaoqian_container);
		ImageView head_user_toushi_iv = (ImageView) rootView
				.findViewById(R.id.item_jiong_head_user_toushi_iv);
		View head_user_vip_iv = rootView
				.findViewById(R.id.item_jiong_head_user_vip_iv);

		TextView head_user_chenghao_tv = rootView
				.findViewById(R.id.item_jiong_head_user_chenghao_tv);
		head_user_chenghao_tv.setText(model.getChenghao());

		// 头饰
		String toushi = model.getToushi();
		// A non-empty head ornament loads a PNG by name from the card upload folder on the image
		// server.
		if (toushi != null && !"".equalsIgnoreCase(toushi)) {
			String toushiUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/"
					+ toushi + ".png";
			Glide.with(mtx).load(DataUtils.getGlideUrl(toushiUrl, mtx))
					.apply(this.glidOptions).into(head_user_toushi_iv);
		} else {
			// Loading into the view again replaces any earlier request on this recycled ImageView.
			Glide.with(mtx).load("").apply(this.glidOptions)
					.into(head_user_toushi_iv);
		}

		// 确定标签

		String biaoqian = model.getBiaoqian();

		// Badges are rebuilt from scratch each bind: one ImageView per comma-separated id,
		// skipping empty entries and "0".
		head_user_biaoqian_container_layout.removeAllViews();
		if (biaoqian != null && !"".equalsIgnoreCase(biaoqian)) {
			String[] biao_split = biaoqian.split(",");
			for (String biao : biao_split) {
				if ("".equalsIgnoreCase(biao)) {
					continue;
				} else if ("0".equalsIgnoreCase(biao)) {
					continue;
				}
				ImageView biaoqian_iv = (ImageView) mInflater.inflate(
						R.layout.item_biaoqian_list,
						head_user_biaoqian_container_layout, false);
				// Each remaining entry must parse as an integer. Ids below 1000 load as PNG and
				// larger ones as animated GIF, for example "12" loads 12.png and "1005" loads
				// 1005.gif.
				if (Integer.parseInt(biao) < 1000) {
					String biaoqianUrl = HttpUtils.IMG_BASE_URL
							+ "/app/all/upload/card/" + biao + ".png";
					Glide.with(mtx).load(DataUtils.getGlideUrl(biaoqianUrl, mtx))
							.apply(this.glidOptions).into(biaoqian_iv);
				} else {
					String biaoqianUrl = HttpUtils.IMG_BASE_URL
							+ "/app/all/upload/card/" + biao + ".gif";
					Glide.with(mtx).asGif()
							.load(DataUtils.getGlideUrl(biaoqianUrl, mtx))
							.apply(this.glidOptions).into(biaoqian_iv);
				}
				head_user_biaoqian_container_layout.addView(biaoqian_iv);
			}
			head_user_biaoqian_container_layout.requestLayout();
		}

		// 是否是vip
		Integer isVip = model.getIsVip();
		// A non-VIP row uses INVISIBLE rather than GONE, so the header keeps the same spacing
		// either way.
		if (isVip != null && isVip > 0) {
			// 是vip
			head_user_vip_iv.setVisibility(View.VISIBLE);
		} else {
			// 非vip
			head_user_vip_iv.setVisibility(View.INVISIBLE);
		}

		// 放卡片
		ImageView head_card_iv = (ImageView) rootView
				.findViewById(R.id.item_jiong_head_card_iv);

		Integer cardId = model.getCardId();
		// A card id above 0 loads its PNG from the same upload folder; otherwise the card view is
		// hidden but keeps its space.
		if (cardId != null && cardId > 0) {
			head_card_iv.setVisibility(View.VISIBLE);
			String cardUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/"
					+ cardId + ".png";
			Glide.with(mtx).load(DataUtils.getGlideUrl(cardUrl, mtx))
					.apply(this.glidOptions).into(head_card_iv);
		} else {
			head_card_iv.setVisibility(View.INVISIBLE);
		}

		// 上回复
		RelativeLayout shf_container = (RelativeLayout) rootView
				.findViewById(R.id.item_jiong_shf_container);
		LinearLayout shfContainer = (LinearLayout) rootView
				.findViewById(R.id.item_jiong_shf_comment_container);
		// The reply block is emptied first and then holds at most one reply, the first in the
		// list.
		shfContainer.removeAllViews();
		List<CommentPojo> shs = model.getShs();
		if (shs == null || shs.size() <= 0) {
			shf_container.setVisibility(View.GONE);
		} else {
			shf_container.setVisibility(View.VISIBLE);
			CommentPojo item = shs.get(0);
			View shf_view = mInflater.inflate(R.layout.item_jiong_shf_list,
					shfContainer, false);

			TextView shfDescrTv = (TextView) shf_view
					.findViewById(R.id.item_jiong_shf_tv);
			ImageView shfIv = (ImageView) shf_view
					.findViewById(R.id.item_jiong_shf_iv);

			LinearLayout shf_grd_contaienr_v = (LinearLayout) shf_view
					.findViewById(R.id.item_jiong_shf_grd_container_v);

			// Reply images are a ";"-separated list whose entries read "path,width,height". An
			// empty value leaves both image views as the layout inflated them.
			String img1 = item.getImgs();
			if (img1 == null || "".equalsIgnoreCase(img1)) {

			} else {
				String[] imgs = img1.split(";");
				// More than one image goes into a grid built by GetJiongShfGrdView; a single image
				// is sized and loaded directly.
				if (imgs.length > 1) {
					shfIv.setVisibility(View.GONE);
					shf_grd_contaienr_v.setVisibility(View.VISIBLE);

					GetJiongShfGrdView views = new GetJiongShfGrdView(mtx,mCurrentFragment);
					View view = views.getItemView(shf_grd_contaienr_v, imgs);
					shf_grd_contaienr_v.addView(view);
					shf_grd_contaienr_v.requestLayout();
				} else {
					shf_grd_contaienr_v.setVisibility(View.GONE);

					shfIv.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shfIv
							.getLayoutParams();
					// Width and height come from the second and third comma fields of the first
					// entry, so both must be present and numeric.
					int width = Integer.parseInt(imgs[0].split(",")[1]);
					int height = Integer.parseInt(imgs[0].split(",")[2]);

					int tmpWidth =mImageWidth - ScreenUtils.dip2px(mtx, 20);

					// Only a wider image is scaled down, keeping its ratio. Example: 1200x800 with
					// tmpWidth 1020 - 60 = 960 becomes 960 x 800 * 960 / 1200 = 640.
					if(width>tmpWidth){
						height=height*tmpWidth/width;
						width=tmpWidth;
					}
					layoutParams.height = height;
					layoutParams.width = width;
					shfIv.setLayoutParams(layoutParams);

					shfIv.setVisibility(View.VISIBLE);
					String fullImg = imgs[0];
					String url = HttpUtils.IMG_BASE_URL + "/"
							+ fullImg.split(",")[0];
					Glide.with(mtx)
							.load(DataUtils.getGlideUrl(url, mtx))
							.apply(options).into(shfIv);

					// Tapping opens the viewer with one item built from the path, treated as a GIF
					// when the path ends in "gif" and as a JPG otherwise.
					shfIv.setTag(R.string.tag_string_3, fullImg);
					shfIv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MainBaseActivity activity = (MainBaseActivity) mtx;

							String tag = (String) v
									.getTag(R.string.tag_string_3);
							String[] split1 = tag.split(",");
							List<JiongPojo> shps = new ArrayList<>();
							JiongPojo md = new JiongPojo();
							if (split1[0].toLowerCase().endsWith("gif")) {
								md.setGif(HttpUtils.IMG_BASE_URL + "/"
										+ split1[0]);
								md.setSubClass(AppUtils.JIONG_JIONG_SUB_CLASS_GIF);
							} else {
								md.setImg(HttpUtils.IMG_BASE_URL + "/"
										+ split1[0]);
								md.setSubClass(AppUtils.JIONG_JIONG_SUB_CLASS_JPG);
							}
							shps.add(md);
							JSONObject object = new JSONObject();
							object.put("from", mCurrentFragment);
							object.put("time", new Date().getTime() + "");
							object.put("po", 0);
							object.put("datas", shps);
							// This viewer call passes no enter or exit animations, unlike the
							// other navigation calls in this adapter.
							activity.switchFragment(
									MainBaseActivity.PIC_GRD_FRAGMENT,
									object.toJSONString(), true, null, null, null);
						}
					});

				}
			}
			// A null description is treated as empty, and an empty description hides the text
			// view; otherwise EmojiUtils builds the displayed content from the reply.
			String descr = item.getDescr();
			if (descr == null) {
				descr = "";
			}
			if (descr == null || "".equalsIgnoreCase(descr)) {
				shfDescrTv.setVisibility(View.GONE);
			} else {
				shfDescrTv.setVisibility(View.VISIBLE);
				EmojiUtils emojiUtils1 = new EmojiUtils();
				shfDescrTv.setText(emojiUtils1.getemotioncontent(item, mtx,
						descr,mCurrentFragment));
			}

			ImageView shfUserIv = (ImageView) shf_view
					.findViewById(R.id.item_jiong_shf_user_iv);
			TextView shfUserNameTv = (TextView) shf_view
					.findViewById(R.id.item_jiong_shf_user_name_tv);
			shfUserNameTv.setText(item.getUserName());
			Glide.with(mtx).load(DataUtils.getGlideUrl(item.getUserImg(), mtx)).apply(this.circleoptions)
					.into(shfUserIv);

			shfUserIv.setTag(R.string.tag_string_22, item);

			shfUserIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommentPojo commentPojo = (CommentPojo) v.getTag(R.string.tag_string_22);
					MainBaseActivity activity = (MainBaseActivity) mtx;
					JSONObject object = new JSONObject();
					object.put("from", mCurrentFragment);
					object.put("userId", commentPojo.getUserId());
					object.put("time", new Date().getTime() + "");
					object.put("type", "2");

					activity.switchFragment(MainBaseActivity.USER_FRAGMENT,
							object.toJSONString(), true, R.anim.slide_right_in,
							R.anim.slide_left_out, null);
				}
			});

			View shfDingVv = shf_view
					.findViewById(R.id.item_jiong_shf_ding_vv);
			MyLikeView shfDingIv = (MyLikeView) shfDingVv
					.findViewById(R.id.item_jiong_shf_ding_iv);


			// The like view is set without animation, because a bind only shows state and is not a
			// user action.
			if (item.getHasZan() == 0) {
				shfDingIv.setCheckedWithoutAnimator(false);
			} else {
				shfDingIv.setCheckedWithoutAnimator(true);
			}

			TextView shfDingTv = (TextView) shfDingVv
					.findViewById(R.id.item_jiong_shf_ding_tv);
			shfDingTv.setText(DataUtils.getZanStr(item.getZanCnt()));
			shfDingVv.setTag(R.string.tag_string_23, item);
			// Reply like follows the same rules as the post like: login when there is no uid,
			// otherwise toggle hasZan, change the count with a floor of 0, and report it under the
			// comment base class.
			shfDingVv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String uid = DataUtils.getUid(mtx);
					if (uid == null || "".equalsIgnoreCase(uid)) {
						ActionUtils
								.gotoLogin(mtx,mCurrentFragment);
					} else {
						MyLikeView shfDingIv = (MyLikeView) v
								.findViewById(R.id.item_jiong_shf_ding_iv);
						TextView dingTv = (TextView) v
								.findViewById(R.id.item_jiong_shf_ding_tv);

						CommentPojo md = (CommentPojo) v
								.getTag(R.string.tag_string_23);
						int hasZan = md.getHasZan();
						int zanCnt = md.getZanCnt();

						if (hasZan == 0) {
							zanCnt++;
							md.setHasZan(1);
							md.setZanCnt(zanCnt);
							dingTv.setText(DataUtils.getZanStr(zanCnt));
							ActionUtils
									.addZan(md.getId(),AppUtils.COMMENT_BASE_CLASS, mtx,mCurrentFragment);
						} else {
							zanCnt--;
							if (zanCnt < 0) {
								zanCnt = 0;
							}
							md.setHasZan(0);
							md.setZanCnt(zanCnt);
							dingTv.setText(DataUtils.getZanStr(zanCnt));
							ActionUtils
									.deleteZan(md.getId(), mtx,mCurrentFragment);
						}
						// The like view animates only after the model and count text are updated.
						shfDingIv.toggle();
					}
				}
			});

			// Tapping the reply card opens the parent post's detail screen, not the reply itself.
			shf_view.setTag(R.string.tag_string_24, model);
			shf_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JiongPojo models = (JiongPojo) v
							.getTag(R.string.tag_string_24);
					MainBaseActivity activity = (MainBaseActivity) mtx;
					JSONObject object = new JSONObject();
					object.put("from", mCurrentFragment);
					object.put("time", new Date().getTime() + "");
					object.put("itemId", models.getId());
					object.put("baseClass", models.getBaseClass());
					activity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,
							object.toJSONString(), true, R.anim.slide_right_in,
							R.anim.slide_left_out, models);
				}
			});
			shfContainer.addView(shf_view);
		}
		shfContainer.requestLayout();

		LinearLayout voteContainer = (LinearLayout) rootView
				.findViewById(R.id.item_jiong_vote_container);

		// Votes are stored as "key,count" pairs separated by ";". An empty value hides the vote
		// block.
		String votes = model.getVotes();
		if (votes == null || "".equalsIgnoreCase(votes)) {
			voteContainer.setVisibility(View.GONE);
		} else {
			voteContainer.setVisibility(View.VISIBLE);
			voteContainer.removeAllViews();

			String[] split = votes.split(";");
			MyVoteViewHandler myVoteViewHandler = new MyVoteViewHandler();
			// Only the key of each option is passed to the handler. The click handler reads the
			// model, key and container back from tags on the returned view, so getVoteView must
			// set them.
			for (String splitIte : split) {
				String[] voteItem = splitIte.split(",");
				View view = myVoteViewHandler.getVoteView(mtx, voteContainer,
						voteItem[0], model);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JiongPojo model = (JiongPojo) v
								.getTag(R.string.tag_vote_model);
						String key = (String) v
								.getTag(R.string.tag_vote_key);
						LinearLayout voteContainer = (LinearLayout) v
								.getTag(R.string.tag_vote_container);
						// A user votes once per post: hasVote is set to 1 before the new counts
						// are built, so later taps only refresh the display.
						int hasVote = model.getHasVote();
						if (hasVote == 0) {
							// 可以进行投票
							model.setHasVote(1);
							String votes = model.getVotes();
							String[] split = votes.split(";");
							String newVote = "";
							// Rebuilds the vote string with the chosen key's count plus one.
							// Example: "a,3;b,5" with key "b" becomes "a,3;b,6;". Java's split
							// drops the trailing empty piece, so the trailing ";" does no harm on
							// the next vote.
							for (String item : split) {
								String[] itemSplit = item.split(",");
								if (itemSplit[0].equalsIgnoreCase(key)) {
									int count = Integer
											.parseInt(itemSplit[1]) + 1;
									String votedItem = itemSplit[0] + "," + count;
									newVote += votedItem + ";";
								} else {
									newVote += item + ";";
								}
							}
							// The new vote string is posted with the post id and device id, and no
							// response is read.
							HashMap<String, String> params = new HashMap<>();
							params.put("id", model.getId() + "");
							params.put("votes", newVote);
							params.put(
									"deviceid",
									IDSFileUtils
											.getDeviceId(mtx));
							// 提交投票结果
							new Weburl().AsynsPostWithNoResponse(
									HttpUtils.BASE_URL
											+ "/app/jiong/jiong_update_votes.php",
									params);

							// The model keeps the new counts so a later bind shows them without
							// waiting for the server.
							model.setVotes(newVote);
						}
						// Every option in the container is refreshed, so all options show their
						// results after any one is voted.
						int childCount = voteContainer.getChildCount();
						MyVoteViewHandler myVoteViewHandler = new MyVoteViewHandler();
						for (int i1 = 0; i1 < childCount; i1++) {
							View childAt = voteContainer.getChildAt(i1);
							myVoteViewHandler.freshView(mtx, childAt);
						}
					}
				});
				// A post already voted on shows results right away when bound.
				if (model.getHasVote() == 1) {
					myVoteViewHandler.freshView(mtx, view);
				}
				voteContainer.addView(view);
			}
			voteContainer.requestLayout();
		}
		voteContainer.requestLayout();
	}

	/**
	 * Appends a page of new posts and may insert one ad among them. An ad is inserted only when
	 * AdsUtils.showAds() returns true, an ad is free, the batch is not empty, and more than 5
	 * items would follow the last ad already in the list.
	 */
	public void customNotifyDataSetChanged(
			List<JiongPojo> mJiongPojoTmps) {

		// 找到最后一个广告的位置
		int indexOfAdView =0;
		// With no ad in the list the index stays 0, so the gap is counted from the top.
		for (int i = 0; i < mModels.size(); i++) {
			JiongPojo pojo = mModels.get(i);
			if (pojo.getNativeExpressADView() != null) {
				indexOfAdView = i;
			}
		}
		// Example: 20 items with the last ad at 8, plus 10 new ones, gives a new size of 30 and 30
		// - 1 - 8 = 21 items after the last ad, which passes the "more than 5" check.
		int newSize = mModels.size() + mJiongPojoTmps.size();
		int itemsAfterLastAd = newSize - 1 - indexOfAdView;

		List<NativeExpressADView> landAdViewList = ADSLandNativeManager
				.getInstance()
				.getLandAdViewList();

		NativeExpressADView nativeExpressADView = null;
		List<NativeExpressADView> removedLandAdViewList = new ArrayList<>();

		// An ad counts as free only if it has no parent view and no model in the list already
		// holds it; onViewRecycled detaches ads, which is how they become free again.
		for (NativeExpressADView item : landAdViewList) {
			if (item.getParent() == null && !isAdInModels(item)) {
				removedLandAdViewList.add(item);
			} else {
				continue;
			}
		}

		if (removedLandAdViewList.size() > 0) {
			int index = removedLandAdViewList.size();
			// Picks one free ad at random; the result is always in [0, size).
			int newIndex = (int) (Math.random() * index);
			if (newIndex >= 0 && newIndex < removedLandAdViewList.size()) {
				nativeExpressADView = removedLandAdViewList.get(newIndex);
			}
		}

		if (AdsUtils.showAds() && nativeExpressADView != null && itemsAfterLastAd > 5 && mJiongPojoTmps.size() > 0) {
			int indexRandom = new Random().nextInt(mJiongPojoTmps.size());
			// The ad never lands before the third new item, and with an empty list it goes exactly
			// there. Example: 10 new items and a random 0 give index 2, so the ad comes right
			// before the third new item. A batch of 2 or fewer never reaches index 2, so no ad is
			// added.
			if(mModels.size()<=0 || indexRandom < 2){
				indexRandom=2;
			}

			// The ad model goes into the list just before the new item at the chosen index, and
			// every new item is still appended in order.
			for (int j = 0; j < mJiongPojoTmps.size(); j++) {
				if (j == indexRandom) {
					JiongPojo pojo1 = new JiongPojo();
					pojo1.setNativeExpressADView(nativeExpressADView);
					mModels.add(pojo1);
				}
				mModels.add(mJiongPojoTmps.get(j));
			}
		} else {
			mModels.addAll(mJiongPojoTmps);
		}
		// The whole list is refreshed, and the ad manager is then asked to refresh its ads.
		notifyDataSetChanged();
		ADSLandNativeManager.getInstance().refreshAd(mtx);
	}

	/**
	 * Compares by reference, so only this exact ad view object counts as already placed.
	 */
	private boolean isAdInModels(NativeExpressADView ad) {
		for (JiongPojo m : mModels) {
			if (m.getNativeExpressADView() == ad) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Ads and posts share one row layout; onBindViewHolder switches between the two containers
	 * instead of using view types.
	 */
	@NonNull
	@Override
	public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
			int i) {
		View view = mInflater.inflate(R.layout.item_jiong_list, viewGroup,
				false);
		return new CommonViewHolder(view);
	}

	@Override
	public int getItemCount() {
		// Counts ad entries as rows too.
		return mModels.size();
	}

	/**
	 * Cancels pending Glide loads and removes dynamically added children, so a reused row cannot
	 * show a late image or the grid, badges or ad of its earlier item.
	 */
	@Override
	public void onViewRecycled(@NonNull CommonViewHolder holder) {
		super.onViewRecycled(holder);

		View rootView = holder.mRootView;
		ImageView imgIv = (ImageView) rootView
				.findViewById(R.id.item_jiong_img_iv);
		ImageView gifIv = (ImageView) rootView
				.findViewById(R.id.item_jiong_gif_iv);
		ImageView head_card_iv = (ImageView) rootView
				.findViewById(R.id.item_jiong_head_card_iv);

		if (gifIv != null) {
			Glide.with(mtx).clear(gifIv);
		}
		if (imgIv != null) {
			Glide.with(mtx).clear(imgIv);
		}
		if (head_card_iv != null) {
			Glide.with(mtx).clear(head_card_iv);
		}
		// Removing the ad here leaves it without a parent, which makes it free to be chosen again
		// in customNotifyDataSetChanged.
		LinearLayout adsv = (LinearLayout) rootView
				.findViewById(R.id.item_jiong_ads_v);
		if (adsv != null) {
			adsv.removeAllViews();
		}

		ImageView head_user_toushi_iv = (ImageView) rootView
				.findViewById(R.id.item_jiong_head_user_toushi_iv);
		if (head_user_toushi_iv != null) {
			Glide.with(mtx).clear(head_user_toushi_iv);
		}

		LinearLayout head_user_biaoqian_container_layout = (LinearLayout) rootView
				.findViewById(R.id.item_jiong_head_user_biaoqian_container);
		if (head_user_biaoqian_container_layout != null) {
			head_user_biaoqian_container_layout.removeAllViews();
		}
		LinearLayout grd_v = (LinearLayout) rootView
				.findViewById(R.id.item_jiong_grd_container_v);
		if (grd_v != null) {
			grd_v.removeAllViews();
		}

	}

	/**
	 * Shows the GIF view only when the GIF that finished loading is still the one the view's tag
	 * asks for, since the view may have been rebound while it loaded.
	 */
	private class LoadListener implements RequestListener<GifDrawable> {

		private View mGifv;
		private String mGifUrl;

		public LoadListener(View gifv, String gifUrl) {
			mGifv = gifv;
			mGifUrl = gifUrl;
		}

		@Override
		public boolean onLoadFailed(@Nullable GlideException e,
				Object model,
				Target<GifDrawable> target,
				boolean isFirstResource) {
			// On failure the GIF view stays hidden and the still image remains. Returning false
			// lets Glide carry on with its normal failure handling.
			mGifv.setVisibility(View.GONE);
			return false;
		}

		@Override
		public boolean onResourceReady(GifDrawable resource,
				Object model,
				Target<GifDrawable> target,
				DataSource dataSource,
				boolean isFirstResource) {
			// A tag that is empty or names another URL means the view now belongs to a different
			// item, so the view is hidden. Returning false still lets Glide set the drawable on
			// the target.
			String tag = (String) mGifv
					.getTag(R.string.tag_string_18);
			if (tag != null && !"".equalsIgnoreCase(tag)
					&& tag.equalsIgnoreCase(mGifUrl)) {
				mGifv.setVisibility(View.VISIBLE);
			} else {
				mGifv.setVisibility(View.GONE);
			}
			return false;
		}
	}

	/**
	 * Confirm handler for the delete dialog; it holds the post to delete and the dialog to close.
	 */
	private class MyDialogClickListenr implements View.OnClickListener {
		private JiongPojo jp;
		private Dialog dg;

		public MyDialogClickListenr(JiongPojo jp, Dialog dg) {
			this.jp = jp;
			this.dg = dg;

		}

		@Override
		public void onClick(View v) {
			// 调用删除接口
			ActionUtils.deleteItem(jp.getId(),jp.getBaseClass());
			// The post is removed by equality from the shared list and the whole list refreshed.
			// The delete call is sent without waiting for its result.
			mModels.remove(jp);
			notifyDataSetChanged();
			dg.dismiss();

		}
	}
}
