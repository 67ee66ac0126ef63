/*
 * Runs a ViewPager of picture items, one page per PicItemPojo, where each page shows a zoomable
 * photo, the poster's avatar and name, a position and description text, and buttons for comment,
 * share, collect, like and follow. Page views come from a fixed pool passed in by the caller, and
 * a page position picks its slot as position modulo mCount, so each slot is rebound with new data
 * every time it is instantiated. Each clickable view stores its PicItemPojo as a tag under its own
 * key, and the click handlers read the item back from that tag at click time and change its flags,
 * so the changes stay in the shared item list. destroyItem cancels Glide loads on the slot's two
 * images and detaches the slot.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.pojo.PicItemPojo;
import com.dralevo.jiongx.pojo.XgsArticlePojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.widget.MyCommentHandle;
import com.dralevo.jiongx.widget.MyRelativeLayoutView;
import com.dralevo.jiongx.widget.MyShareHandle;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.Date;
import java.util.List;

public class PicPagerAdapter extends PagerAdapter {
    /**
     * Public and static, so every instance shares the same pool size. Example: with mCount 5, page
     * 7 uses slot 2. mViews must hold at least min(mCount, getCount()) views.
     */
    public static int mCount=5;
    private Activity mContext;
    private List<View> mViews;
    private List<PicItemPojo> mPicItemPojos;
    /**
     * Options for the main photo: fit-center, with every result kept in the disk cache.
     */
    private RequestOptions mGlideOptions;
    /**
     * Options for the avatar: a circle placeholder while loading, then centre-crop plus the circle
     * transform.
     */
    private RequestOptions  mGlideOptions2;
    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;
    private String mCurrentFragment;
    /**
     * Overwritten on every instantiateItem, so it holds the follow label of the page instantiated
     * last, not of the page on screen.
     */
    private TextView pic_pager_item_gz_tv;

    /**
     * Keeps the caller's lists by reference, so later changes to picItemPojos change the page
     * count seen by getCount.
     */
    public PicPagerAdapter(Activity context , List<View> views, List<PicItemPojo> picItemPojos , MyCommentHandle myCommentHandle,MyShareHandle myShareHandle,String currentFragment) {
        this.mContext = context;
        this.mViews = views;
        this.mCurrentFragment = currentFragment;
        this.mPicItemPojos=picItemPojos;
        this.mGlideOptions= new RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        this.mGlideOptions2= new RequestOptions()
                .placeholder(R.drawable.shape_circle_bg)
                .centerCrop()
                .transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        this.mMyCommentHandle=myCommentHandle;
        this.mMyShareHandle=myShareHandle;
    }
    /**
     * Returns the live pool. PicPagerListAdapter uses it to clear Glide loads when its row is
     * recycled.
     */
    public List<View> getmViews() {
        return mViews;
    }
    @Override
    public int getCount() {
        // The page count is the number of items, not the pool size. A null item list gives zero
        // pages.
        return mPicItemPojos==null?0:mPicItemPojos.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
       // Selects the pool slot. Example: position 6 with mCount 5 reuses slot 1, which the pager
       // must already have destroyed.
       final int realPosition = position % mCount;
        // The item is looked up by the full position, not the slot index.
        final PicItemPojo pojo=mPicItemPojos.get(position);
        final MyRelativeLayoutView view=(MyRelativeLayoutView)mViews.get(realPosition);
        view.findViewById(R.id.pic_pager_item_head_back_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback(); //如果为单击事件，返回上一页
            }
        });
        final PhotoView focusImg=  view.findViewById(R.id.pic_pager_item_focus_iv);
        focusImg.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(DataUtils.getGlideUrl(pojo.getImg(),mContext)).apply(mGlideOptions).into(focusImg);
        // The page root is stored on the photo so that the tap listeners below can reach the
        // sibling overlays through the tapped view.
        focusImg.setTag(R.string.tag_string_8,view);
        // A tap outside the drawn image switches the description, the comment bar and the header
        // together. The description's visibility decides the direction, so the three overlays stay
        // in step. Example: while the description is visible, all three become GONE.
        focusImg.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView imageView) {
                View  view=(View)imageView.getTag(R.string.tag_string_8);
                View descrContainer = view.findViewById(R.id.pic_pager_item_descr_Container);
                View commentEditContainer = view.findViewById(R.id.pic_pager_item_commentEditContainer);
                View head = view.findViewById(R.id.pic_pager_item_head);
                if(descrContainer.getVisibility()==View.VISIBLE){
                    descrContainer.setVisibility(View.GONE);
                    commentEditContainer.setVisibility(View.GONE);
                    head.setVisibility(View.GONE);
                }else {
                    descrContainer.setVisibility(View.VISIBLE);
                    commentEditContainer.setVisibility(View.VISIBLE);
                    head.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same switch for taps on the image itself, so any tap on the PhotoView shows or hides the
        // overlays.
        focusImg.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView imageView, float x, float y) {
                View  view=(View)imageView.getTag(R.string.tag_string_8);
                View descrContainer = view.findViewById(R.id.pic_pager_item_descr_Container);
                View commentEditContainer = view.findViewById(R.id.pic_pager_item_commentEditContainer);
                View head = view.findViewById(R.id.pic_pager_item_head);
                if(descrContainer.getVisibility()==View.VISIBLE){
                    descrContainer.setVisibility(View.GONE);
                    commentEditContainer.setVisibility(View.GONE);
                    head.setVisibility(View.GONE);
                }else {
                    descrContainer.setVisibility(View.VISIBLE);
                    commentEditContainer.setVisibility(View.VISIBLE);
                    head.setVisibility(View.VISIBLE);
                }
            }
        });
        ImageView userImage= view.findViewById(R.id.pic_pager_item_head_item_user_iv);
        Glide.with(mContext).load(DataUtils.getGlideUrl(pojo.getUserImg(),mContext)).apply(mGlideOptions2).into(userImage);
        // The item is read back from the tag on click, so after the slot is rebound the avatar
        // opens the current item's user and not an earlier one.
        userImage.setTag(R.string.tag_string_9,pojo);
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicItemPojo tag = (PicItemPojo)v.getTag(R.string.tag_string_9);
                // The context must be a MainBaseActivity, or this cast throws a
                // ClassCastException.
                MainBaseActivity activity=(MainBaseActivity) mContext;
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("from",mCurrentFragment);
                // The current time in epoch milliseconds, passed as a string in the fragment
                // arguments.
                jsonObject.put("time",""+new Date().getTime());
                jsonObject.put("userId",tag.getUserId());
                jsonObject.put("userImg",tag.getUserImg());
                activity.switchFragment(MainBaseActivity.USER_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
            }
        });
        TextView pic_pager_item_head_name_tv= view.findViewById(R.id.pic_pager_item_head_name_tv);
        pic_pager_item_head_name_tv.setText(pojo.getUserName());
        TextView pic_pager_item_descr_tv= view.findViewById(R.id.pic_pager_item_descr_tv);
        // Java evaluates position+1 as an int before joining the strings. Example: position 2 of
        // 10 items gives "3/10". Non-empty content is added on a second line.
        String descr=position+1+"/"+mPicItemPojos.size();
        String content=pojo.getContent();
        if(content!=null&&!"".equalsIgnoreCase(content)){
            descr +="\n"+content;
        }
        pic_pager_item_descr_tv.setText(descr);
        View pic_pager_item_bottom_action_comment_v= view.findViewById(R.id.pic_pager_item_bottom_action_comment_v);
        // This view and the comment input below both open the same comment view with the item's id
        // and base class.
        pic_pager_item_bottom_action_comment_v.setTag(R.string.tag_string_2,pojo);
        pic_pager_item_bottom_action_comment_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicItemPojo tag=(PicItemPojo)v.getTag(R.string.tag_string_2);
                mMyCommentHandle.initCommentView(tag.getId(),tag.getBaseClass());
            }
        });
        View pic_pager_item_ev_comment=view.findViewById(R.id.pic_pager_item_ev_comment);
        pic_pager_item_ev_comment.setTag(R.string.tag_string_3,pojo);
        pic_pager_item_ev_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicItemPojo tag=(PicItemPojo)v.getTag(R.string.tag_string_3);
                mMyCommentHandle.initCommentView(tag.getId(),tag.getBaseClass());
            }
        });
        View pic_pager_item_bottom_action_share_v= view.findViewById(R.id.pic_pager_item_bottom_action_share_v);
        pic_pager_item_bottom_action_share_v.setTag(R.string.tag_string_4,pojo);
        pic_pager_item_bottom_action_share_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicItemPojo tag=(PicItemPojo)v.getTag(R.string.tag_string_4);
                // The share target is an article that carries only the item's master id.
                XgsArticlePojo xgsArticlePojo = new XgsArticlePojo();
                xgsArticlePojo.setId(tag.getMasterId());
                mMyShareHandle.initShareView(xgsArticlePojo);
            }
        });
        ImageView pic_pager_item_bottom_action_sc_v=view.findViewById(R.id.pic_pager_item_bottom_action_sc_v);
        ImageView pic_pager_item_bottom_action_zan_v=view.findViewById(R.id.pic_pager_item_bottom_action_zan_v);
        // 0 means not collected. Any other value shows the selected icon.
        if(pojo.getHasSc()==0){
            pic_pager_item_bottom_action_sc_v.setImageResource(R.mipmap.ic_pic_sc);
        }else {
            pic_pager_item_bottom_action_sc_v.setImageResource(R.mipmap.ic_pic_sc_sel);
        }
        pic_pager_item_bottom_action_sc_v.setTag(R.string.tag_string_5,pojo);
        pic_pager_item_bottom_action_sc_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty uid sends the user to login. Otherwise the local flag and the
                // icon flip right after the ActionUtils call, whatever that call's result.
                // Collecting is keyed by master id.
                String uid = DataUtils.getUid(mContext);
                if (uid != null && !"".equalsIgnoreCase(uid)) {
                    ImageView imageView=(ImageView) v;
                    PicItemPojo tag=(PicItemPojo)v.getTag(R.string.tag_string_5);
                    if (tag.getHasSc() == 0) {
                        ActionUtils.addSc(tag.getMasterId(), tag.getBaseClass(), mContext);
                        tag.setHasSc(1);
                        imageView.setImageResource(R.mipmap.ic_pic_sc_sel);
                    } else {
                        ActionUtils.deleteSc(tag.getMasterId(), tag.getBaseClass(), mContext);
                        tag.setHasSc(0);
                        imageView.setImageResource(R.mipmap.ic_pic_sc);
                    }
                }else {
                    ActionUtils.gotoLogin(mContext,mCurrentFragment);
                }
            }
        });
        // 0 shows the normal like icon. Any other value shows the selected one.
        if(pojo.getHasZan()==0){
            pic_pager_item_bottom_action_zan_v.setImageResource(R.mipmap.ic_pic_ding);
        }else {
            pic_pager_item_bottom_action_zan_v.setImageResource(R.mipmap.ic_pic_ding_sel);
        }
        pic_pager_item_bottom_action_zan_v.setTag(R.string.tag_string_6,pojo);
        pic_pager_item_bottom_action_zan_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(mContext);
                if (uid != null && !"".equalsIgnoreCase(uid)) {
                    ImageView imageView=(ImageView) v;
                    PicItemPojo tag=(PicItemPojo)v.getTag(R.string.tag_string_6);
                    if (tag.getHasZan() == 0) {
                        // Likes are keyed by item id, not master id, and removing a like passes no
                        // base class.
                        ActionUtils.addZan(tag.getId(), tag.getBaseClass(), mContext,mCurrentFragment);
                        tag.setHasZan(1);
                        imageView.setImageResource(R.mipmap.ic_pic_ding_sel);

                    } else {
                        ActionUtils.deleteZan(tag.getId(), mContext,mCurrentFragment);
                        tag.setHasZan(0);
                        imageView.setImageResource(R.mipmap.ic_pic_ding);
                    }
                }else {
                    ActionUtils.gotoLogin(mContext,mCurrentFragment);
                }
            }
        });
        pic_pager_item_gz_tv =view.findViewById(R.id.pic_pager_item_gz_tv);
        // Only 1 and 2 get the followed styling. 0, -1 and any other value show the plain follow
        // label.
        int hasGz=pojo.getHasGz();
        if(hasGz==1){
            pic_pager_item_gz_tv.setText("已关注");
            pic_pager_item_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y_pic);
            pic_pager_item_gz_tv.setTextColor(ContextCompat.getColor(mContext,R.color.pic_item_gz_font_color));
        }else if(hasGz==2){
            pic_pager_item_gz_tv.setText("互关注");
            pic_pager_item_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y_pic);
            pic_pager_item_gz_tv.setTextColor(ContextCompat.getColor(mContext,R.color.pic_item_gz_font_color));
        }else{
            pic_pager_item_gz_tv.setText("关注");
            pic_pager_item_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz);
            pic_pager_item_gz_tv.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontWhite));
        }
        String uid = DataUtils.getUid(mContext);
        // The follow button is hidden on the user's own items. A uid that is not numeric makes
        // parseInt throw a NumberFormatException.
        if(uid!=null&&!"".equalsIgnoreCase(uid.trim())){
            if(Integer.parseInt(uid)==pojo.getUserId().intValue()){
                pic_pager_item_gz_tv.setVisibility(View.GONE);
            }else {
                pic_pager_item_gz_tv.setVisibility(View.VISIBLE);
            }
        }else {
            pic_pager_item_gz_tv.setVisibility(View.VISIBLE);
        }
        pic_pager_item_gz_tv.setTag(R.string.tag_string_7,pojo);
        pic_pager_item_gz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String curUid = DataUtils.getUid(mContext);
                if (curUid == null || "".equalsIgnoreCase(curUid)) {
                    ActionUtils.gotoLogin(mContext,mCurrentFragment);
                    return;
                }
                TextView textView=(TextView) v;
                PicItemPojo tag=(PicItemPojo) v.getTag(R.string.tag_string_7);
                // The state changes in pairs: -1 to 1 and 0 to 2 when following, 1 to -1 and 2 to
                // 0 when unfollowing, so each state returns to the one it came from. Any other
                // value leaves the label and the item unchanged.
                int hasGz=tag.getHasGz();
                if(hasGz==-1){
                    textView.setText("已关注");
                    textView.setBackgroundResource(R.drawable.shape_buttom_gz_y_pic);
                    textView.setTextColor(ContextCompat.getColor(mContext,R.color.pic_item_gz_font_color));
                    tag.setHasGz(1);
                    ActionUtils.addGz(tag.getUserId(),mContext);
                }else if(hasGz==0){
                    textView.setText("互关注");
                    textView.setBackgroundResource(R.drawable.shape_buttom_gz_y_pic);
                    textView.setTextColor(ContextCompat.getColor(mContext,R.color.pic_item_gz_font_color));
                    tag.setHasGz(2);
                    ActionUtils.addGz(tag.getUserId(),mContext);
                }else if(hasGz==1){
                    textView.setText("关注");
                    textView.setBackgroundResource(R.drawable.shape_buttom_gz);
                    textView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontWhite));
                    tag.setHasGz(-1);
                    ActionUtils.deleteGz(tag.getUserId(),mContext);
                }else if(hasGz==2){
                    textView.setText("关注");
                    textView.setBackgroundResource(R.drawable.shape_buttom_gz);
                    textView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontWhite));
                    tag.setHasGz(0);
                    ActionUtils.deleteGz(tag.getUserId(),mContext);
                }
            }
        });
        // The pool view itself is the page key, which the identity check in isViewFromObject
        // depends on.
        container.addView(view);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Finds the slot with the same modulo as instantiateItem. Clearing both images stops any
        // pending Glide load before the view is detached and bound to another item.
        int realPosition = position % mCount ;
        View view=mViews.get(realPosition);
        if(view!=null){
            ImageView userImage= view.findViewById(R.id.pic_pager_item_head_item_user_iv);
            if(userImage!=null){
                Glide.with(mContext).clear(userImage);
            }
            ImageView pic_pager_item_focus_iv= view.findViewById(R.id.pic_pager_item_focus_iv);
            if(pic_pager_item_focus_iv!=null){
                Glide.with(mContext).clear(pic_pager_item_focus_iv);
            }
        }
        container.removeView(view);
    }



    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
