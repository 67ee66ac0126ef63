/*
 * Shows one SysItemPojo per ViewPager page, drawing each page into a fixed pool of mCount
 * pre-built views chosen by position % mCount. instantiateItem binds the item's image, avatar,
 * texts, topic tag, counts and click handlers into the pooled view, then adds it to the container.
 * destroyItem cancels that view's Glide loads and removes it. Each listener reads its item from a
 * view tag at click time, so it acts on whichever item the view was last bound to. Navigation goes
 * through MainBaseActivity.switchFragment with a JSON string, and like/unlike edits the item in
 * place before calling ActionUtils.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.pojo.SysItemPojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.MusicUtils;
import com.dralevo.jiongx.widget.MarqueeTextView;
import com.dralevo.jiongx.widget.MyCommentHandle;
import com.dralevo.jiongx.widget.MyShareHandle;
import com.jaren.lib.view.LikeView;

import java.util.Date;
import java.util.List;

public class DyPagerAdapter extends PagerAdapter {

	// 复用视图的数量
	public static int mCount = 5;

	/**
	 * Must hold at least mCount views, because get(position % mCount) reaches index mCount - 1.
	 */
	List<View> mViews;

	private Activity mContext;

	private String mCurrentFragment;

	private List<SysItemPojo> mZsItemsPojos;

	private RequestOptions mGlideOptions;

	private RequestOptions mGlideOptions2;

	private MyCommentHandle mMyCommentHandle;

	private MyShareHandle mMyShareHandle;

	public DyPagerAdapter(Activity activity, List<View> views, List<SysItemPojo> zsItemsPojos,
			MyCommentHandle myCommentHandle, MyShareHandle myShareHandle, String currentFragment) {
		this.mContext = activity;
		this.mViews = views;
		mCurrentFragment = currentFragment;
		mZsItemsPojos = zsItemsPojos;

		// Main picture options: fit inside the view and cache both source and transformed images
		// on disk.
		mGlideOptions = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);

		// Avatar options: circle placeholder while loading, then center-crop and a circular
		// transform.
		mGlideOptions2 = new RequestOptions().placeholder(R.drawable.shape_circle_bg).centerCrop()
				.transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
		mMyCommentHandle = myCommentHandle;
		mMyShareHandle = myShareHandle;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Maps back to the same pooled view instantiateItem used for this position.
		int pos = position % mCount;
		View view = mViews.get(pos);
		if (view != null) {
			ImageView imageView = (ImageView) view.findViewById(R.id.zs_item_hr_info_iv_user);
			if (imageView != null) {
				// Clearing both Glide targets cancels pending loads, so a slow image for the old
				// item cannot land on the view after it is reused.
				Glide.with(mContext).clear(imageView);
			}
			ImageView itemImage = (ImageView) view.findViewById(R.id.zs_item_hr_iv_focus);
			if (itemImage != null) {
				Glide.with(mContext).clear(itemImage);
			}
		}
		container.removeView(view);
	}

	public List<View> getmViews() {
		return mViews;
	}

	@Override
	public int getCount() {
		// Page count comes from the data, not the view pool; a null list yields zero pages.
		return mZsItemsPojos == null ? 0 : mZsItemsPojos.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the view itself as the page key, so identity comparison is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 视图按 mCount 循环复用
		final int pos = position % mCount;

		// 获取具体的数据
		final SysItemPojo pojo = mZsItemsPojos.get(position);

		// Position 7 with a pool of 5 reuses view 2, so every field below must be reset rather
		// than only set when present.
		View view = mViews.get(pos);

		final ImageView imageView = (ImageView) view.findViewById(R.id.zs_item_hr_iv_focus);

		// Only jpg, jpeg and gif item types show the picture, compared case-sensitively; any other
		// type hides it so a reused view shows no stale image.
		if ("jpg".equals(pojo.getItemType()) || "jpeg".equals(pojo.getItemType())
				|| "gif".equals(pojo.getItemType())) {
			imageView.setVisibility(View.VISIBLE);

			Glide.with(mContext).load(DataUtils.getGlideUrl(pojo.getUrl(), mContext)).apply(mGlideOptions)
					.into(imageView);
		} else {
			imageView.setVisibility(View.GONE);
		}

		ImageView imageView2 = (ImageView) view.findViewById(R.id.zs_item_hr_info_iv_user);

		// The avatar is loaded for every item, with no type check.
		Glide.with(mContext).load(DataUtils.getGlideUrl(pojo.getUserImg(), mContext)).apply(mGlideOptions2)
				.into(imageView2);

		TextView tv = (TextView) view.findViewById(R.id.zs_item_hr_info_nick);
		tv.setText(pojo.getUserName());

		MarqueeTextView mtv = (MarqueeTextView) view.findViewById(R.id.zs_item_hr_info_title);
		String title = pojo.getTitle();
		// A null title becomes an empty string, so the reused marquee is explicitly reset.
		if (title == null) {
			title = "";
		}
		mtv.setText(title);

		TextView htTv = (TextView) view.findViewById(R.id.zs_item_hr_ht_tv);

		// A topic id of zero or less hides the tag; otherwise the first comma-separated title is
		// shown, e.g. "travel,food" becomes "#travel#". getHtTitle must be non-null whenever the
		// id is positive.
		if (pojo.getHtId() <= 0) {
			htTv.setVisibility(View.GONE);
		} else {
			htTv.setVisibility(View.VISIBLE);
			htTv.setText("#" + pojo.getHtTitle().split(",")[0] + "#");
			// The item rides on the view as a tag, so the listener reads the current item when
			// clicked.
			htTv.setTag(R.string.tag_string_6, pojo);
			htTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SysItemPojo pojo = (SysItemPojo) v.getTag(R.string.tag_string_6);
					JSONObject param = new JSONObject();
					param.put("id", pojo.getHtId());
					param.put("from", mCurrentFragment);
					// The cast only succeeds when the adapter was built with a MainBaseActivity,
					// and every navigation handler relies on it.
					MainBaseActivity context = ((MainBaseActivity) mContext);
					context.switchFragment(MainBaseActivity.HT_FRAGMENT, param.toJSONString(), true,
							R.anim.slide_right_in, R.anim.slide_left_out, null);

				}
			});
		}

		MarqueeTextView descr = (MarqueeTextView) view.findViewById(R.id.zs_item_hr_info_descr);
		String des = pojo.getDescr();
		if (des == null) {
			des = "";
		}
		descr.setText(des);

		View layoutComment = view.findViewById(R.id.zs_item_hr_action_comment);
		layoutComment.setTag(R.string.tag_string_2, pojo);
		layoutComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SysItemPojo pojo = (SysItemPojo) v.getTag(R.string.tag_string_2);
				// Opens the comment panel for this item's id and base class.
				mMyCommentHandle.initCommentView(pojo.getId(), pojo.getBaseClass());
			}
		});
		TextView commentcount = (TextView) view.findViewById(R.id.zs_item_hr_action_comment_tv);
		// Appending "" turns the int into text; passing a bare int to setText would be taken as a
		// string resource id.
		commentcount.setText(pojo.getCommentCnt() + "");

		// 添加用户点击事件
		View userCon = view.findViewById(R.id.zs_item_hr_info_user_container);
		userCon.setTag(R.string.tag_string_3, pojo);
		userCon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SysItemPojo pojo = (SysItemPojo) v.getTag(R.string.tag_string_3);
				MainBaseActivity context = ((MainBaseActivity) mContext);
				JSONObject param = new JSONObject();
				// User, home, add and vs clicks always report SYS_FRAGMENT as origin, while the
				// topic click and login redirects use mCurrentFragment.
				param.put("from", MainBaseActivity.SYS_FRAGMENT);
				param.put("time", new Date().getTime() + "");
				param.put("userId", pojo.getUserId());
				param.put("userImg", pojo.getUserImg());
				context.switchFragment(MainBaseActivity.USER_FRAGMENT, param.toJSONString(), true,
						R.anim.slide_right_in, R.anim.slide_left_out, null);

			}
		});
		// 首页按钮
		View layoutHome = view.findViewById(R.id.zs_item_hr_action_home);
		// This listener carries no item; it only opens DS_FRAGMENT with origin and timestamp.
		layoutHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainBaseActivity context = ((MainBaseActivity) mContext);
				JSONObject param = new JSONObject();
				param.put("from", MainBaseActivity.SYS_FRAGMENT);
				param.put("time", new Date().getTime() + "");
				context.switchFragment(MainBaseActivity.DS_FRAGMENT, param.toJSONString(), true,
						R.anim.slide_right_in, R.anim.slide_left_out, null);
			}
		});
		// 仅当当前应用为系统模块时展示首页按钮
		if (AppUtils.APP_CURRENT.equalsIgnoreCase(AppUtils.SYS_BASE_CLASS_SYS)) {
			// Visibility is set on every bind because the view is reused.
			layoutHome.setVisibility(View.VISIBLE);
		} else {
			layoutHome.setVisibility(View.GONE);
		}
		// 添加增加系统icon事件
		View layoutAdd = view.findViewById(R.id.zs_item_hr_action_add);
		layoutAdd.setTag(R.string.tag_string_5, pojo);
		layoutAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String uid = DataUtils.getUid(mContext);
				SysItemPojo pojo = (SysItemPojo) v.getTag(R.string.tag_string_5);
				// A null or empty uid redirects to login and stops before any navigation.
				if (uid == null || "".equalsIgnoreCase(uid)) {

					ActionUtils.gotoLogin(mContext, mCurrentFragment);
					return;
				}

				MainBaseActivity context = ((MainBaseActivity) mContext);
				JSONObject param = new JSONObject();
				param.put("from", MainBaseActivity.SYS_FRAGMENT);
				param.put("time", new Date().getTime() + "");
				param.put("currentBlock", AppUtils.SYS_BASE_CLASS_SYS);
				param.put("action", "add");
				// The add action sends -1 ids and empty user and title fields instead of this
				// item's data.
				param.put("masterId", -1);
				param.put("userId", -1);
				param.put("userName", "");
				param.put("userImg", "");
				param.put("title", "");
				context.switchFragment(MainBaseActivity.ADD_SYS_FRAGMENT, param.toJSONString(), true,
						R.anim.slide_right_in, R.anim.slide_left_out, null);

			}
		});

		// 添加对战事件
		View layoutMatch = view.findViewById(R.id.zs_item_hr_action_match);
		layoutMatch.setTag(R.string.tag_string_4, pojo);

		layoutMatch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String uid = DataUtils.getUid(mContext);
				SysItemPojo pojo = (SysItemPojo) v.getTag(R.string.tag_string_4);
				if (uid == null || "".equalsIgnoreCase(uid)) {

					ActionUtils.gotoLogin(mContext, mCurrentFragment);
					return;
				}
				MainBaseActivity context = ((MainBaseActivity) mContext);
				JSONObject param = new JSONObject();
				param.put("from", MainBaseActivity.SYS_FRAGMENT);
				param.put("time", new Date().getTime() + "");
				param.put("action", "vs");
				// The vs action passes this item's master id, author and title to the match
				// screen.
				param.put("masterId", pojo.getMasterId());
				param.put("userId", pojo.getUserId());
				param.put("userName", pojo.getUserName());
				param.put("userImg", pojo.getUserImg());
				param.put("title", pojo.getTitle());
				context.switchFragment(MainBaseActivity.ADD_SYS_MATCH_FRAGMENT, param.toJSONString(), true,
						R.anim.slide_right_in, R.anim.slide_left_out, null);

			}
		});

		View layoutShare = view.findViewById(R.id.zs_item_hr_action_share);
		layoutShare.setTag(R.string.tag_string_7, pojo);
		layoutShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SysItemPojo pojo = (SysItemPojo) v.getTag(R.string.tag_string_7);
				// The share handle receives the whole item.
				mMyShareHandle.initShareView(pojo);
			}
		});

		final TextView zanTv = (TextView) view.findViewById(R.id.zs_item_hr_action_zan_tv);

		LikeView zanIv = (LikeView) view.findViewById(R.id.zs_item_hr_action_zan_iv);
		zanIv.setTag(R.string.tag_string_9, pojo);
		// A second tag holds the count label so the listener updates the label of the view it sits
		// on.
		zanIv.setTag(R.string.tag_string_10, zanTv);

		zanIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String uid = DataUtils.getUid(mContext);
				if (uid == null || "".equalsIgnoreCase(uid)) {
					ActionUtils.gotoLogin(mContext, mCurrentFragment);
					return;
				}
				SysItemPojo pojo = (SysItemPojo) v.getTag(R.string.tag_string_9);
				LikeView liveView = (LikeView) v;
				TextView zanTv = (TextView) v.getTag(R.string.tag_string_10);
				// hasZan 0 means not yet liked: the count rises, e.g. 7 to 8, addZan is called and
				// a sound plays; otherwise it falls, e.g. 8 to 7, and deleteZan is called. The
				// item and label change before the server call returns.
				int hasZan = pojo.getHasZan();

				int zanCnt = pojo.getZanCnt();
				if (hasZan == 0) {
					zanCnt += 1;
					pojo.setHasZan(1);
					pojo.setZanCnt(zanCnt);
					zanTv.setText("" + zanCnt);
					ActionUtils.addZan(pojo.getId(), pojo.getBaseClass(), mContext, mCurrentFragment);
					MusicUtils.playMusic(mContext);
				} else {
					zanCnt -= 1;
					pojo.setHasZan(0);
					pojo.setZanCnt(zanCnt);
					zanTv.setText("" + zanCnt);
					ActionUtils.deleteZan(pojo.getId(), mContext, mCurrentFragment);
				}
				// The heart animates only after the state above has been flipped, keeping icon and
				// item in step.
				liveView.toggle();
			}
		});
		// Count and heart are set without animation because the reused view may still show another
		// item's state.
		zanTv.setText("" + pojo.getZanCnt());
		if (pojo.getHasZan() == 0) {
			// 没有被赞
			zanIv.setCheckedWithoutAnimator(false);

		} else {
			// 已经被赞
			zanIv.setCheckedWithoutAnimator(true);
		}

		// The view is added and returned as the key that isViewFromObject compares against.
		container.addView(view);
		return view;
	}

}
