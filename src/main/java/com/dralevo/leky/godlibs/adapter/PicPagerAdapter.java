/*
 * Binds a list of picture items to a ViewPager whose pages come from a small pool of pre-inflated
 * views, choosing the pool slot by position modulo mCount. Each instantiateItem call loads the
 * picture and a circular avatar with Glide, fills in the author name and a counter/description
 * text, and rewires every button so its listener reads the item from a view tag. The collect, like
 * and follow buttons flip the item's flags and icons locally while ActionUtils sends the change;
 * comment and share go to the injected handles. destroyItem clears the slot's Glide loads and
 * detaches it, so a slot can hold only one live page at a time.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.pojo.PicItemPojo;
import com.dralevo.leky.godlibs.pojo.XgsArticlePojo;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;
import com.dralevo.leky.godlibs.widget.MyCommentHandle;
import com.dralevo.leky.godlibs.widget.MyRelativeLayoutView;
import com.dralevo.leky.godlibs.widget.MyShareHandle;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.Date;
import java.util.List;

public class PicPagerAdapter extends PagerAdapter {

    /**
     * Size of the page-view pool that positions wrap around. Being public, static and mutable, it
     * is shared by every instance. Each adapter's mViews must hold at least this many views, or
     * mViews.get(rp) throws.
     */
    public static int mCount = 5;

    /**
     * Overwritten on each instantiateItem call, so it refers only to the follow label of the most
     * recently instantiated page, which is not necessarily the page on screen.
     */
    private TextView pic_pager_item_gz_tv;
    /**
     * Pool of page views indexed by slot. The list is stored as passed in and returned as is by
     * getmViews.
     */
    private List<View> mViews;
    private Activity mContext;
    private List<PicItemPojo> mPicItemPojos;
    /**
     * Options for the main picture: fitCenter with full disk caching.
     */
    private RequestOptions mGlideOptions;
    /**
     * Options for the avatar: a placeholder shape while loading, then a centre-cropped, circular
     * transformation with full disk caching.
     */
    private RequestOptions mGlideOptions2;
    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;
    private String mCurrentFragment;

    /**
     * Only stores references. Nothing is inflated or loaded until the pager calls instantiateItem.
     */
    public PicPagerAdapter(Activity context, List<View> views, List<PicItemPojo> picItemPojos, MyCommentHandle myCommentHandle, MyShareHandle myShareHandle, String currentFragment) {
        mContext = context;
        mViews = views;
        mCurrentFragment = currentFragment;
        mPicItemPojos = picItemPojos;
        mGlideOptions = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
        mGlideOptions2 = new RequestOptions().placeholder(R.drawable.shape_circle_bg).centerCrop().transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
        mMyCommentHandle = myCommentHandle;
        mMyShareHandle = myShareHandle;
    }

    /**
     * Exposes the pool so that PicPagerListAdapter can clear the Glide loads on every slot when
     * its row is recycled.
     */
    public List<View> getmViews() {
        return mViews;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager asks for no positions while the list is null.
        return mPicItemPojos == null ? 0 : mPicItemPojos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View v, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return v == o;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // page views are reused cyclically
        int rp = position % mCount;
        // The item comes from the full position, but the view comes from the wrapped slot. For
        // example, with mCount 5, position 7 shows item 7 in slot view 2, which position 2 also
        // uses.
        final PicItemPojo pojo = mPicItemPojos.get(position);
        final MyRelativeLayoutView itemView = (MyRelativeLayoutView) mViews.get(rp);
        // Listeners are set again on each instantiateItem call, replacing those left by the page
        // that used this slot before.
        itemView.findViewById(R.id.pic_pager_item_head_back_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });
        PhotoView piv = itemView.findViewById(R.id.pic_pager_item_focus_iv);
        piv.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(pojo.getImg()).apply(mGlideOptions).into(piv);
        // The page root is stored on the photo so that the tap listeners below can find the
        // overlay views of the page that owns this photo.
        piv.setTag(R.string.tag_string_8, itemView);
        // A tap outside the image and a tap on the image both toggle the header, description and
        // comment bar together, keyed on the description's current visibility. After any tap, all
        // three end up in the same state.
        piv.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView imageView) {
                View view = (View) imageView.getTag(R.string.tag_string_8);
                View pic_pager_item_descr_Container = view.findViewById(R.id.pic_pager_item_descr_Container);
                View pic_pager_item_commentEditContainer = view.findViewById(R.id.pic_pager_item_commentEditContainer);
                View pic_pager_item_head = view.findViewById(R.id.pic_pager_item_head);
                if (pic_pager_item_descr_Container.getVisibility() == View.VISIBLE){
                    pic_pager_item_descr_Container.setVisibility(View.GONE);
                    pic_pager_item_commentEditContainer.setVisibility(View.GONE);
                    pic_pager_item_head.setVisibility(View.GONE);
                }else {
                    pic_pager_item_descr_Container.setVisibility(View.VISIBLE);
                    pic_pager_item_commentEditContainer.setVisibility(View.VISIBLE);
                    pic_pager_item_head.setVisibility(View.VISIBLE);
                }
            }
        });

        piv.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView imageView, float v, float v1) {
                View view = (View) imageView.getTag(R.string.tag_string_8);
                View pic_pager_item_descr_Container = view.findViewById(R.id.pic_pager_item_descr_Container);
                View pic_pager_item_commentEditContainer = view.findViewById(R.id.pic_pager_item_commentEditContainer);
                View pic_pager_item_head = view.findViewById(R.id.pic_pager_item_head);
                if (pic_pager_item_descr_Container.getVisibility() == View.VISIBLE){
                    pic_pager_item_descr_Container.setVisibility(View.GONE);
                    pic_pager_item_commentEditContainer.setVisibility(View.GONE);
                    pic_pager_item_head.setVisibility(View.GONE);
                }else {
                    pic_pager_item_descr_Container.setVisibility(View.VISIBLE);
                    pic_pager_item_commentEditContainer.setVisibility(View.VISIBLE);
                    pic_pager_item_head.setVisibility(View.VISIBLE);
                }
            }
        });

        ImageView pic_pager_item_head_item_user_iv = itemView.findViewById(R.id.pic_pager_item_head_item_user_iv);

        Glide.with(mContext).load(pojo.getUserImg()).apply(mGlideOptions2).into(pic_pager_item_head_item_user_iv);

        // The listener reads the item back from this tag rather than from the captured variable.
        // Every button below uses the same pattern, each with its own tag key.
        pic_pager_item_head_item_user_iv.setTag(R.string.tag_string_9, pojo);

        pic_pager_item_head_item_user_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicItemPojo pojo = (PicItemPojo) v.getTag(R.string.tag_string_9);
                // The hosting Activity must be a MainBaseActivity; otherwise this cast throws
                // ClassCastException on click.
                MainBaseActivity mainBaseActivity = (MainBaseActivity) mContext;
                // The user page receives a JSON string holding the calling fragment, the current
                // time in milliseconds as a string, and the author's id and avatar value.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", mCurrentFragment);
                jsonObject.put("time", new Date().getTime() + "");
                jsonObject.put("userId", pojo.getUserId());
                jsonObject.put("userImg", pojo.getUserImg());
                mainBaseActivity.switchFragment(MainBaseActivity.USER_FRAGMENT, jsonObject.toJSONString(), true,
                        R.anim.slide_right_in,
                        R.anim.slide_left_out, null);
            }
        });

        TextView pic_pager_item_head_name_tv = itemView.findViewById(R.id.pic_pager_item_head_name_tv);
        pic_pager_item_head_name_tv.setText(pojo.getUserName());

        TextView pic_pager_item_descr_tv = itemView.findViewById(R.id.pic_pager_item_descr_tv);
        // Builds a 1-based counter. For example, position 2 of 10 items gives "3/10". A newline
        // and the content follow only when the content is non-null and non-empty.
        String position_str = (position + 1) + "/" + mPicItemPojos.size();
        String content = pojo.getContent();
        pic_pager_item_descr_tv.setText((content == null || "".equalsIgnoreCase(content)) ? position_str : position_str + "\n" + content);

        View pic_pager_item_bottom_action_comment_v = itemView.findViewById(R.id.pic_pager_item_bottom_action_comment_v);

        pic_pager_item_bottom_action_comment_v.setTag(R.string.tag_string_2, pojo);

        // Both the comment button and the comment area below open the same comment view, keyed by
        // the item's id and base class.
        pic_pager_item_bottom_action_comment_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicItemPojo pojo = (PicItemPojo) v.getTag(R.string.tag_string_2);
                mMyCommentHandle.initCommentView(pojo.getId(), pojo.getBaseClass());
            }
        });

        View pic_pager_item_ev_comment = itemView.findViewById(R.id.pic_pager_item_ev_comment);

        pic_pager_item_ev_comment.setTag(R.string.tag_string_3, pojo);

        pic_pager_item_ev_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicItemPojo pojo = (PicItemPojo) v.getTag(R.string.tag_string_3);
                mMyCommentHandle.initCommentView(pojo.getId(), pojo.getBaseClass());
            }
        });

        View pic_pager_item_bottom_action_share_v = itemView.findViewById(R.id.pic_pager_item_bottom_action_share_v);

        pic_pager_item_bottom_action_share_v.setTag(R.string.tag_string_4, pojo);

        pic_pager_item_bottom_action_share_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share and collect are keyed by getMasterId, whereas comment and like use getId.
                // Sharing passes only that id inside a new XgsArticlePojo.
                PicItemPojo pojo = (PicItemPojo) v.getTag(R.string.tag_string_4);
                XgsArticlePojo xgsArticlePojo = new XgsArticlePojo();
                xgsArticlePojo.setId(pojo.getMasterId());
                mMyShareHandle.initShareView(xgsArticlePojo);
            }
        });

        ImageView pic_pager_item_bottom_action_sc_v = itemView.findViewById(R.id.pic_pager_item_bottom_action_sc_v);
        ImageView pic_pager_item_bottom_action_zan_v = itemView.findViewById(R.id.pic_pager_item_bottom_action_zan_v);

        // getHasSc is unboxed, so it must be non-null. A value of 0 shows the plain icon, and any
        // other value shows the selected icon.
        if (pojo.getHasSc().intValue() == 0) {
            pic_pager_item_bottom_action_sc_v.setImageResource(R.mipmap.ic_pic_sc);
        }else {
            pic_pager_item_bottom_action_sc_v.setImageResource(R.mipmap.ic_pic_sc_sel);
        }
        pic_pager_item_bottom_action_sc_v.setTag(R.string.tag_string_5, pojo);
        pic_pager_item_bottom_action_sc_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a non-empty uid, the tap goes to login and nothing changes. Otherwise,
                // the flag and icon flip right after the ActionUtils call, whose result is not
                // checked.
                String uid = DataUtils.getUid(mContext);
                if (uid != null && !"".equalsIgnoreCase(uid)){
                    ImageView view = (ImageView) v;
                    PicItemPojo pojo = (PicItemPojo) v.getTag(R.string.tag_string_5);
                    if (pojo.getHasSc().intValue() == 0) {
                        ActionUtils.addSc(pojo.getMasterId(), pojo.getBaseClass(), mContext);
                        pojo.setHasSc(1);
                        view.setImageResource(R.mipmap.ic_pic_sc_sel);
                    } else {
                        ActionUtils.deleteSc(pojo.getMasterId(), pojo.getBaseClass(), mContext);
                        pojo.setHasSc(0);
                        view.setImageResource(R.mipmap.ic_pic_sc);
                    }
                }else {
                    ActionUtils.gotoLogin(mContext, mCurrentFragment);
                }
            }
        });

        // Uses the same display rule as collect: 0 shows the plain icon, and any other value shows
        // the selected one.
        if (pojo.getHasZan().intValue() == 0) {
            pic_pager_item_bottom_action_zan_v.setImageResource(R.mipmap.ic_pic_ding);
        }else {
            pic_pager_item_bottom_action_zan_v.setImageResource(R.mipmap.ic_pic_ding_sel);
        }
        pic_pager_item_bottom_action_zan_v.setTag(R.string.tag_string_6, pojo);
        pic_pager_item_bottom_action_zan_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like toggling mirrors collect, except that addZan also receives the current
                // fragment and deleteZan takes no base class.
                String uid = DataUtils.getUid(mContext);
                if (uid != null && !"".equalsIgnoreCase(uid)){
                    ImageView view = (ImageView) v;
                    PicItemPojo pojo = (PicItemPojo) v.getTag(R.string.tag_string_6);
                    if (pojo.getHasZan().intValue() == 0) {
                        ActionUtils.addZan(pojo.getId(),pojo.getBaseClass(), mContext, mCurrentFragment);
                        pojo.setHasZan(1);
                        view.setImageResource(R.mipmap.ic_pic_ding_sel);
                    } else {
                        ActionUtils.deleteZan(pojo.getId(), mContext, mCurrentFragment);
                        pojo.setHasZan(0);
                        view.setImageResource(R.mipmap.ic_pic_ding);
                    }
                }else {
                    ActionUtils.gotoLogin(mContext, mCurrentFragment);
                }
            }
        });

        pic_pager_item_gz_tv = itemView.findViewById(R.id.pic_pager_item_gz_tv);

        // hasGz is unboxed here, so a null value throws. A value of 1 shows the "已关注" (followed)
        // label and 2 shows "互关注" (mutual). Every other value, including 0 and -1, shows the plain
        // "关注" (follow) label.
        int hasGz = pojo.getHasGz();

        if (hasGz == 1) {
            pic_pager_item_gz_tv.setText("已关注");
            pic_pager_item_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y_pic);
            pic_pager_item_gz_tv.setTextColor(ContextCompat.getColor(mContext, R.color.pic_item_gz_font_color));
        } else if (hasGz == 2) {
            pic_pager_item_gz_tv.setText("互关注");
            pic_pager_item_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y_pic);
            pic_pager_item_gz_tv.setTextColor(ContextCompat.getColor(mContext, R.color.pic_item_gz_font_color));
        } else {
            pic_pager_item_gz_tv.setText("关注");
            pic_pager_item_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz);
            pic_pager_item_gz_tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontWhite));
        }

        // Hides the follow label on the viewer's own items. A non-empty uid must parse as an int,
        // or Integer.parseInt throws NumberFormatException.
        String uid = DataUtils.getUid(mContext);
        if((uid != null && !"".equalsIgnoreCase(uid.trim()))){
            if(Integer.valueOf(Integer.parseInt(uid)).intValue() == pojo.getUserId()) {
                pic_pager_item_gz_tv.setVisibility(View.GONE);
            } else {
                pic_pager_item_gz_tv.setVisibility(View.VISIBLE);
            }
        }else {
            pic_pager_item_gz_tv.setVisibility(View.VISIBLE);
        }
        pic_pager_item_gz_tv.setTag(R.string.tag_string_7, pojo);
        pic_pager_item_gz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty uid sends the user to login without touching the label or the
                // state.
                String curUid = DataUtils.getUid(mContext);
                if (curUid == null || "".equalsIgnoreCase(curUid)) {
                    ActionUtils.gotoLogin(mContext, mCurrentFragment);
                    return;
                }
                TextView tv = (TextView) v;
                PicItemPojo pojo = (PicItemPojo) v.getTag(R.string.tag_string_7);
                // Runs a four-state cycle. -1 becomes 1 and 0 becomes 2, both with addGz. 1
                // becomes -1 and 2 becomes 0, both with deleteGz. A second tap therefore restores
                // the prior value, and any other value is ignored.
                int hasGz = pojo.getHasGz().intValue();
                if (hasGz == -1) {
                    tv.setText("已关注");
                    tv.setBackgroundResource(R.drawable.shape_buttom_gz_y_pic);
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.pic_item_gz_font_color));
                    pojo.setHasGz(1);//等于1之后就是已关注了
                    ActionUtils.addGz(pojo.getUserId(), mContext);
                } else if (hasGz == 0) {
                    tv.setText("互关注");
                    tv.setBackgroundResource(R.drawable.shape_buttom_gz_y_pic);
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.pic_item_gz_font_color));
                    pojo.setHasGz(2);//等于2之后就是互关注了
                    ActionUtils.addGz(pojo.getUserId(), mContext);
                } else if (hasGz == 1) {
                    tv.setText("关注");
                    tv.setBackgroundResource(R.drawable.shape_buttom_gz);
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontWhite));
                    pojo.setHasGz(-1);//等于-1之后就是未关注了
                    ActionUtils.deleteGz(pojo.getUserId(), mContext);
                } else if (hasGz == 2) {
                    tv.setText("关注");
                    tv.setBackgroundResource(R.drawable.shape_buttom_gz);
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontWhite));
                    pojo.setHasGz(0);
                    ActionUtils.deleteGz(pojo.getUserId(), mContext);
                }
            }
        });

        // addView throws if the slot view still has a parent, so the page mCount positions away
        // must already have been destroyed.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object){
        // Maps the position to the same slot as instantiateItem. It clears both Glide targets so
        // that a pending load cannot land on the reused view, then detaches the view.
        int rp = position % mCount;
        View view = mViews.get(rp);
        if(view != null){
            ImageView pic_pager_item_head_item_user_iv = view.findViewById(R.id.pic_pager_item_head_item_user_iv);
            if(pic_pager_item_head_item_user_iv != null){
                Glide.with(mContext).clear(pic_pager_item_head_item_user_iv);
            }
            ImageView pic_pager_item_focus_iv = view.findViewById(R.id.pic_pager_item_focus_iv);
            if(pic_pager_item_focus_iv != null){
                Glide.with(mContext).clear(pic_pager_item_focus_iv);
            }
        }

        container.removeView(view);
    }
}
