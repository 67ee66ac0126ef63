/*
 * Binds a list of SysItemPojo entries to ViewPager pages by reusing a small pool of pre-inflated
 * views, picking the view for page position p as p % mCount. instantiateItem fills the pooled view
 * from the item at the real position. It wires its buttons to comment and share handles, to login,
 * or to fragment switches on the hosting Activity, which the listeners cast to MainBaseActivity.
 * destroyItem clears that view's Glide loads and detaches it so a later position can reattach the
 * same view. The caller owns both lists: the item list sets the page count, and the view list must
 * hold at least mCount views.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.pojo.SysItemPojo;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;
import com.dralevo.leky.godlibs.utils.MusicUtils;
import com.dralevo.leky.godlibs.widget.MarqueeTextView;
import com.dralevo.leky.godlibs.widget.MyCommentHandle;
import com.dralevo.leky.godlibs.widget.MyShareHandle;
import com.jaren.lib.view.LikeView;

import java.util.Date;
import java.util.List;

public class DyPagerAdapter extends PagerAdapter {

    /**
     * Size of the view pool, shared by every adapter instance because it is static. Position 7
     * maps to pool view 7 % 5 = 2, so mViews.get(index) throws if the list holds fewer views than
     * this value.
     */
    public static int mCount = 5;

    /**
     * Pooled page views supplied by the caller, indexed by position % mCount and handed back out
     * through getmViews.
     */
    List<View> mViews;
    /**
     * Items shown by the pager, indexed by real position; a null list yields zero pages in
     * getCount.
     */
    private List<SysItemPojo> mZsItemsPojos;

    private MyCommentHandle myCommentHandle;
    private MyShareHandle myShareHandle;

    private Activity mContext;
    /**
     * Options for the main image: fit inside the view, with every decoded and source variant
     * cached on disk.
     */
    private RequestOptions mGlideOptions;
    /**
     * Options for the avatar: a circle placeholder while loading, then a centre crop with the
     * circular transform applied.
     */
    private RequestOptions mGlideOptions2;

    /**
     * Tag of the fragment hosting the pager, passed on as "from" for topic navigation and to the
     * login and like calls.
     */
    private String mCurrentFragment;


    public DyPagerAdapter(Activity context, List<View> viewList, List<SysItemPojo> videoRecPojos,
                          MyCommentHandle myCommentHandle, MyShareHandle myShareHandle, String currentFragment) {
        mContext = context;
        mViews = viewList;
        mCurrentFragment = currentFragment;
        mZsItemsPojos = videoRecPojos;
        mGlideOptions = new RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        mGlideOptions2 = new RequestOptions()
                .placeholder(R.drawable.shape_circle_bg)
                .centerCrop()
                .transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        this.myCommentHandle = myCommentHandle;
        this.myShareHandle = myShareHandle;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == obj;
    }

    @Override
    public int getCount() {
        return mZsItemsPojos == null ? 0 : mZsItemsPojos.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // be careful: we have only 5 sets of view
        position = position % mCount;
        View view = mViews.get(position);
        if(view != null) {
            // Clearing Glide on both image views cancels any pending load for the old item so it
            // cannot land after the view is rebound to another position.
            ImageView imageView = view.findViewById(R.id.zs_item_hr_info_iv_user);
            if(imageView != null) {
                Glide.with(mContext).clear(imageView);
            }
            imageView = view.findViewById(R.id.zs_item_hr_iv_focus);
            if(imageView != null) {
                Glide.with(mContext).clear(imageView);
            }
        }
        // The pooled view must lose its parent here, because instantiateItem adds the same view
        // object to the container again.
        container.removeView(view);
    }

    public List<View> getmViews() {
        return mViews;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        //be careful: we have only 5 sets of view
        final int index = position % mCount;
        // The data comes from the real position while the view comes from the pool index, e.g.
        // position 6 shows item 6 in pool view 1.
        SysItemPojo zsItemsPojo = mZsItemsPojos.get(position);

        View itemView = mViews.get(index);
        ImageView ivFocus = itemView.findViewById(R.id.zs_item_hr_iv_focus);

        // Only jpg, jpeg and gif items show the main image; any other type hides it, and no new
        // load is started into it.
        if("jpg".equals(zsItemsPojo.getItemType()) ||
                "jpeg".equals(zsItemsPojo.getItemType()) ||
                "gif".equals(zsItemsPojo.getItemType())) {
            ivFocus.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(zsItemsPojo.getUrl()).apply(mGlideOptions).into(ivFocus);
        } else {
            ivFocus.setVisibility(View.GONE);
        }

        ImageView ivUserImg = itemView.findViewById(R.id.zs_item_hr_info_iv_user);
        Glide.with(mContext).load(zsItemsPojo.getUserImg()).apply(mGlideOptions2).into(ivUserImg);

        TextView tvNick = itemView.findViewById(R.id.zs_item_hr_info_nick);
        tvNick.setText(zsItemsPojo.getUserName());

        MarqueeTextView tvTitle = itemView.findViewById(R.id.zs_item_hr_info_title);
        String title = zsItemsPojo.getTitle();
        if(title == null) {
            title = "";
        }
        tvTitle.setText(title);
        // set topic
        TextView tvHt = itemView.findViewById(R.id.zs_item_hr_ht_tv);
        // A topic label appears only for a positive htId, and it shows the first comma-separated
        // part of htTitle wrapped in #, so "a,b" becomes "#a#".
        if(zsItemsPojo.getHtId() <= 0) {
            tvHt.setVisibility(View.GONE);
        } else {
            tvHt.setVisibility(View.VISIBLE);
            tvHt.setText("#" + zsItemsPojo.getHtTitle().split(",")[0] + "#");
            // The item travels as a view tag read back at click time, each button using its own
            // tag key so tags on different views never collide.
            tvHt.setTag(R.string.tag_string_6, zsItemsPojo);
            tvHt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SysItemPojo zsItemsPojo = (SysItemPojo) v.getTag(R.string.tag_string_6);
                    MainBaseActivity myActivity = (MainBaseActivity)mContext;
                    JSONObject params = new JSONObject();
                    params.put("id", zsItemsPojo.getHtId());
                    params.put("from", mCurrentFragment);
                    myActivity.switchFragment(MainBaseActivity.HT_FRAGMENT,
                            params.toJSONString(), true,
                            R.anim.slide_right_in, R.anim.slide_left_out,
                            null);


                }
            });
        }
        MarqueeTextView tvDescr = itemView.findViewById(R.id.zs_item_hr_info_descr);
        String descr = zsItemsPojo.getDescr();
        if(descr == null) {
            descr = "";
        }
        tvDescr.setText(descr);

        View tvComment = itemView.findViewById(R.id.zs_item_hr_action_comment);
        // With comments disabled only the button is hidden; its tag and listener are still set
        // below.
        if(!AppUtils.APP_ENABLE_COMMENT) {
            tvComment.setVisibility(View.GONE);
        }
        tvComment.setTag(R.string.tag_string_2, zsItemsPojo);
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysItemPojo zsItemsPojo = (SysItemPojo) v.getTag(R.string.tag_string_2);
                myCommentHandle.initCommentView(zsItemsPojo.getId(), zsItemsPojo.getBaseClass());
            }
        });

        TextView tvCommentCount = itemView.findViewById(R.id.zs_item_hr_action_comment_tv);
        tvCommentCount.setText("" + zsItemsPojo.getCommentCnt());

        View myInfo = itemView.findViewById(R.id.zs_item_hr_info_user_container);
        myInfo.setTag(R.string.tag_string_3, zsItemsPojo);
        myInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysItemPojo zsItemsPojo = (SysItemPojo) v.getTag(R.string.tag_string_3);

                MainBaseActivity myActivity = (MainBaseActivity)mContext;

                JSONObject params = new JSONObject();
                // The "time" value is the current epoch milliseconds as a string, giving each
                // navigation request a distinct parameter set.
                params.put("from", MainBaseActivity.SYS_FRAGMENT);
                params.put("time", "" + new Date().getTime());
                params.put("userId", zsItemsPojo.getUserId());
                params.put("userImg", zsItemsPojo.getUserImg());
                myActivity.switchFragment(MainBaseActivity.USER_FRAGMENT,
                        params.toJSONString(), true,
                        R.anim.slide_right_in, R.anim.slide_left_out,
                        null);
            }
        });

        View homeBtn = itemView.findViewById(R.id.zs_item_hr_action_home);
        // The listener is always set, but the button is only visible when the current app is the
        // sys base class.
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainBaseActivity myActivity = (MainBaseActivity)mContext;
                JSONObject params = new JSONObject();
                params.put("from", MainBaseActivity.SYS_FRAGMENT);
                params.put("time", "" + new Date().getTime());
                myActivity.switchFragment(MainBaseActivity.DS_FRAGMENT,
                        params.toJSONString(), true,
                        R.anim.slide_right_in, R.anim.slide_left_out,
                        null);
            }
        });

        // the home button is only shown when the current app is sys
        if(!AppUtils.APP_CURRENT.equalsIgnoreCase(AppUtils.SYS_BASE_CLASS_SYS)) {
            homeBtn.setVisibility(View.GONE);
        } else {
            homeBtn.setVisibility(View.VISIBLE);
        }

        View addBtn = itemView.findViewById(R.id.zs_item_hr_action_add);
        addBtn.setTag(R.string.tag_string_5, zsItemsPojo);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding requires a non-empty uid; with no uid the user is sent to login instead
                // of the add fragment.
                String uid = DataUtils.getUid(mContext);
                SysItemPojo zsItemsPojo = (SysItemPojo) v.getTag(R.string.tag_string_5);
                if(uid != null && !"".equalsIgnoreCase(uid)) {
                    MainBaseActivity myActivity = (MainBaseActivity)mContext;
                    JSONObject params = new JSONObject();
                    params.put("from", MainBaseActivity.SYS_FRAGMENT);
                    params.put("time", "" + new Date().getTime());
                    // A new entry has no master or user yet, so -1 ids and empty strings fill the
                    // same keys the match action fills from the item.
                    params.put("currentBlock", AppUtils.SYS_BASE_CLASS_SYS); // from sys
                    params.put("action", "add");
                    params.put("masterId", -1);
                    params.put("userId", -1);
                    params.put("userName", "");
                    params.put("userImg", "");
                    params.put("title", "");
                    myActivity.switchFragment(MainBaseActivity.ADD_SYS_FRAGMENT,
                            params.toJSONString(), true,
                            R.anim.slide_right_in, R.anim.slide_left_out,
                            null);
                } else {
                    ActionUtils.gotoLogin(mContext, mCurrentFragment);
                }
            }
        });

        View vsBtn = itemView.findViewById(R.id.zs_item_hr_action_match);
        vsBtn.setTag(R.string.tag_string_4, zsItemsPojo);
        vsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with add, a match needs a logged-in uid. The opponent's master id, user and
                // title come from the tagged item.
                String uid = DataUtils.getUid(mContext);
                SysItemPojo zsItemsPojo = (SysItemPojo) v.getTag(R.string.tag_string_4);
                if(uid != null && !"".equalsIgnoreCase(uid)) {
                    MainBaseActivity myActivity = (MainBaseActivity)mContext;
                    JSONObject params = new JSONObject();
                    params.put("from", MainBaseActivity.SYS_FRAGMENT);
                    params.put("time", "" + new Date().getTime());
                    params.put("action", "vs");
                    params.put("masterId", zsItemsPojo.getMasterId());
                    params.put("userId", zsItemsPojo.getUserId());
                    params.put("userName", zsItemsPojo.getUserName());
                    params.put("userImg", zsItemsPojo.getUserImg());
                    params.put("title", zsItemsPojo.getTitle());
                    myActivity.switchFragment(MainBaseActivity.ADD_SYS_MATCH_FRAGMENT,
                            params.toJSONString(), true,
                            R.anim.slide_right_in, R.anim.slide_left_out,
                            null);
                } else {
                    ActionUtils.gotoLogin(mContext, mCurrentFragment);
                }
            }
        });

        View shareBtn = itemView.findViewById(R.id.zs_item_hr_action_share);
        shareBtn.setTag(R.string.tag_string_7, zsItemsPojo);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysItemPojo zsItemsPojo = (SysItemPojo) v.getTag(R.string.tag_string_7);
                myShareHandle.initShareView(zsItemsPojo);
            }
        });

        // The count TextView is stored as a second tag on the LikeView, so the listener can update
        // the label bound with the item.
        final TextView tvZanCount = itemView.findViewById(R.id.zs_item_hr_action_zan_tv);
        LikeView likeView = itemView.findViewById(R.id.zs_item_hr_action_zan_iv);
        likeView.setTag(R.string.tag_string_9, zsItemsPojo);
        likeView.setTag(R.string.tag_string_10, tvZanCount);
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(mContext);
                if(uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(mContext, mCurrentFragment);
                } else {
                    SysItemPojo zsItemsPojo = (SysItemPojo) v.getTag(R.string.tag_string_9);
                    LikeView likeViewV = (LikeView) v;
                    TextView tvZanCountV = (TextView) v.getTag(R.string.tag_string_10);

                    // The like state flips locally before the server call. With hasZan 0 and 4
                    // likes, the count becomes 5, hasZan becomes 1, addZan is sent and a sound
                    // plays. Otherwise the count drops by one and deleteZan is sent.
                    int hasZan = zsItemsPojo.getHasZan();
                    int zanCnt = zsItemsPojo.getZanCnt();
                    if(hasZan == 0) {
                        // has no Zan yet
                        zanCnt++;
                        // The pojo is changed in place, so rebinding this position later shows the
                        // updated count and state.
                        zsItemsPojo.setHasZan(1);
                        zsItemsPojo.setZanCnt(zanCnt);
                        tvZanCountV.setText(zanCnt + "");
                        ActionUtils.addZan(zsItemsPojo.getId(), zsItemsPojo.getBaseClass(), mContext, mCurrentFragment);
                        MusicUtils.playMusic(mContext);
                    } else {
                        // has Zan, cancel
                        zanCnt--;
                        zsItemsPojo.setHasZan(0);
                        zsItemsPojo.setZanCnt(zanCnt);
                        tvZanCountV.setText(zanCnt + "");
                        ActionUtils.deleteZan(zsItemsPojo.getId(), mContext, mCurrentFragment);
                    }
                    // toggle animates the LikeView to match the flipped state.
                    likeViewV.toggle();
                }

            }
        });

        // The like state is set from the item without animation, so a reused view never keeps or
        // animates the previous item's state.
        tvZanCount.setText("" + zsItemsPojo.getZanCnt());
        if(zsItemsPojo.getHasZan() == 0) {
            likeView.setCheckedWithoutAnimator(false);
        } else {
            likeView.setCheckedWithoutAnimator(true);
        }

        // addView fails if the view still has a parent, so this depends on destroyItem having
        // removed the pooled view first.
        container.addView(itemView);

        return itemView;
    }
}
