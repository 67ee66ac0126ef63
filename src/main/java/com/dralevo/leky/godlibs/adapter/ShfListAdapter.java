/*
 * Binds a list of ShfPojo posts into a RecyclerView. Each holder inflates item_shf_list once, and
 * every bind rebuilds the post's comment rows from its CommentPojo list. Clicks on avatars, the
 * header, the comment area and the topic chip pass a JSON parameter string to
 * MainBaseActivity.switchFragment, while share and comment clicks go to the
 * BottomSheetOpenListener. Each clickable view stores its model with setTag under its own
 * string-resource key, so a listener reads whatever model the recycled view currently holds. Like
 * taps and deletions change the models in place, and recycling cancels pending Glide loads.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.listener.BottomSheetOpenListener;
import com.dralevo.leky.godlibs.pojo.CommentPojo;
import com.dralevo.leky.godlibs.pojo.ShfPojo;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.CommonViewHolder;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.EmojiUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;
import com.dralevo.leky.godlibs.utils.mylikeview.MyLikeView;
import com.dralevo.leky.godlibs.widget.mylove.AcodeEmojiView;

import java.util.Date;
import java.util.List;

/**
 * 列表适配器, 用于渲染数据
 **/


public class ShfListAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * 上下文对象
     */
    private Activity mtx;
    /**
     * 当前Fragment名称
     */
    private String mCurrentFragment;
    /**
     * 列表数据
     */
    private List<ShfPojo> mModels;
    private LayoutInflater mInflater;

    /** 通知调用者打开分享或评论 */
    private BottomSheetOpenListener mBottomSheetOpenListener;
    /***
     * 是否显示删除图标
     */
    private boolean mShowMyAction;
    /** 加载图片的配置 */
    private RequestOptions options;
    /** 加载圆形图片的配置 */
    private RequestOptions circleoptions;
    /**
     * 图片宽度
     */
    private int mImageWidth;


    /**
     * The activity must be a MainBaseActivity, because every navigation listener casts mtx to it.
     * The models list is stored as given, so a deletion made through the confirm dialog also
     * removes the item from the caller's list.
     */
    public ShfListAdapter(Activity mtx, List<ShfPojo> models,BottomSheetOpenListener pBottomSheetOpenListener,String pCurrentFragment,boolean pShowMyAction) {
        this.mInflater = LayoutInflater.from(mtx);
        this.mtx=mtx;
        this.mCurrentFragment = pCurrentFragment;
        this.mModels = models;
        /** 设置是否显示删除图标 */
        this.mShowMyAction = pShowMyAction;
        /** 默认缓存方式,磁盘缓存原始图片和转换后图片 */
        this.options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        /** 圆形图片配置,默认加载背景为圆形背景色; 加载方式为centerCrop; 默认缓存方式,磁盘缓存原始图片和转换后图片 */
        this.circleoptions = new RequestOptions()
                .placeholder(R.drawable.shape_circle_bg)
                .centerCrop()
                .transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        this.mBottomSheetOpenListener = pBottomSheetOpenListener;
        /** 获取图片宽度 */
        int width = ScreenUtils.getScreenWith(mtx) - ScreenUtils.dip2px(mtx,76f);
        // This is the widest a comment image may be drawn. For example, if the screen is 1080 px
        // and 76 dp converts to 228 px, width is 852 and mImageWidth is (int)(852*0.66) = 562.
        this.mImageWidth = (int) (width*0.66);
    }


    @Override
    public void onBindViewHolder(CommonViewHolder hd,int position) {
        // Each call fully resets the recycled item: texts, visibility, tags and listeners are all
        // set again for the post at this position, so nothing from the post shown before leaks
        // through.
        ShfPojo sm = this.mModels.get(position);
        View cv = hd.mRootView;

        /*************************************************
         * 对子项头部描述信息进行例行处理
         **************************************************/
        /** 填充item标题 */
        ((TextView)cv.findViewById(R.id.shf_item_head_title_tv)).setText(sm.getTitle());
        /** 获取评论实体集合 */
        List<CommentPojo> comms = sm.getShfs();
        /** 实例化用户图标,使用setTag设置值,当用户点击图标时跳转相应用户空间页面 */
        ImageView userIv = (ImageView)cv.findViewById(R.id.shf_item_head_user_iv);
        /** 使用glide加载圆形图标 */
        Glide.with(this.mtx)
                .asDrawable()
                .load(sm.getUserImg())
                .apply(this.circleoptions)
                .into(userIv);
        // The model travels on the view tag rather than being captured, so the listener always
        // acts on the post bound most recently to this view.
        userIv.setTag(R.string.tag_string_10,sm);
        userIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local shadows the outer sm on purpose, so the value comes from the tag
                    // at click time.
                    ShfPojo sm =(ShfPojo)v.getTag(R.string.tag_string_10);
                    /** 跳转到用户空间页面 */
                    MainBaseActivity ma = (MainBaseActivity)mtx;
                    JSONObject param = new JSONObject();
                    param.put("from",mCurrentFragment);
                    // The current time in milliseconds, as a string, goes into the parameters
                    // along with the user's id and image.
                    param.put("time",new Date().getTime()+"");
                    param.put("userId",sm.getUserid());
                    param.put("userImg",sm.getUserImg());
                    ma.switchFragment(MainBaseActivity.USER_FRAGMENT,param.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);
                }
            });
        /** 填充item上方的用户名称 */
        ((TextView)cv.findViewById(R.id.shf_item_head_user_name_tv)).setText(sm.getUserName());
        /** 获取头部容器 */
        LinearLayout headll = (LinearLayout)cv.findViewById(R.id.item_shf_head_container);
        LinearLayout headll_c = (LinearLayout)cv.findViewById(R.id.item_shf_head_container);
        RelativeLayout myAction = (RelativeLayout)cv.findViewById(R.id.shf_item_my_action_container);
        /** 获取item中用户评论容器 */
        LinearLayout childContainer = (LinearLayout)cv.findViewById(R.id.item_shf_comment_container);
        // The holder is reused, so comment rows inflated for a previous post must be removed
        // first, or rows would pile up on every rebind.
        childContainer.removeAllViews();

        /*************************************************
         * 对子项中用户评论信息进行处理
         **************************************************/
        /*** 根据评论实体的个数,动态加载用户评论信息 */
        for(int i=0;i<comms.size();i++) {
            /** 遍历评论实体列表 */
            CommentPojo comment = comms.get(i);
            /** 加载item中用户评论布局 */
            View scv = this.mInflater.inflate(R.layout.item_shf_sub_list, childContainer, false);
            /** 获取实体类所有属性值 */
            String image = comment.getImg();
            String commentStr = comment.getDescr();
            // These are boxed Integers that get compared and multiplied below, so they must be
            // non-null.
            Integer width = comment.getWidth();
            Integer height = comment.getHeight();
            /** 实例化该评论item中评论文字、评论图片控件对象 */
            TextView scvCommentTV = (TextView) scv.findViewById(R.id.sub_shf_item_comment_tv);
            ImageView scvCommentIV = (ImageView) scv.findViewById(R.id.sub_shf_item_comment_iv);

            /** 判断评论文字是否为空 若为空则不显示 */
            if(commentStr!=null && !"".equalsIgnoreCase(commentStr)) {
                scvCommentTV.setVisibility(View.VISIBLE);
                // The text is not set directly. EmojiUtils builds the content from the comment,
                // the activity, the text and the fragment name.
                scvCommentTV.setText(new EmojiUtils().getemotioncontent(comment,this.mtx,commentStr,this.mCurrentFragment));
            } else {
                scvCommentTV.setVisibility(View.GONE);
            }

            /** 判断评论图片是否为空 若为空则不显示 */
            if(width == 0 || height == 0){
                scvCommentIV.setVisibility(View.GONE);
            } else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) scvCommentIV.getLayoutParams();
                int wid = width;
                int hig = height;
                // Only images wider than the limit are shrunk, keeping the aspect ratio in integer
                // arithmetic. For example, 1000x500 with a limit of 562 gives 562 by 562*500/1000
                // = 281. Narrower images keep their own size, and height is never capped.
                if(wid > this.mImageWidth) {
                    wid = this.mImageWidth;
                    hig = (int)(this.mImageWidth*height/width);
                }
                //设置layoutparam
                lp.height=hig;
                lp.width= wid;

                // The size is fixed before Glide loads the image, so the view has its final size
                // when the image arrives.
                scvCommentIV.setLayoutParams(lp);
                scvCommentIV.setVisibility(View.VISIBLE);
                Glide.with(this.mtx)
                        .load(image)
                        .apply(this.options)
                        .into(scvCommentIV);
            }

            ImageView scvUserIv = (ImageView)scv.findViewById(R.id.sub_shf_item_user_iv);
            ((TextView)scv.findViewById(R.id.sub_shf_item_user_name_tv)).setText(comment.getUserName());
            Glide.with(this.mtx)
                    .load(comment.getUserImg())
                    .apply(this.circleoptions)
                    .into(scvUserIv);
            // The key differs from the post-level tags because the comment row has its own avatar
            // and like listeners.
            scvUserIv.setTag(R.string.tag_string_1,comment);
            /** 点击评论中的用户头像 跳转到用户空间页面 */
            scvUserIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentPojo cp =(CommentPojo)v.getTag(R.string.tag_string_1);
                    MainBaseActivity ma = (MainBaseActivity)mtx;
                    JSONObject param = new JSONObject();
                    param.put("from",mCurrentFragment);
                    param.put("userId",cp.getUserId());
                    param.put("time",new Date().getTime()+"");
                    // Unlike the post-avatar paths, this one sends type "2" and the comment's
                    // userId, with no userImg.
                    param.put("type","2");
                    ma.switchFragment(MainBaseActivity.USER_FRAGMENT,param.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
                }
            });

            View dingVV = (View)scv.findViewById(R.id.sub_shf_item_ding_vv);
            MyLikeView dingMLV = (MyLikeView) dingVV.findViewById(R.id.sub_shf_item_ding_iv);
            /** 设置评论中手势图标的状态 */
            if(comment.getHasZan() == 0) {
                dingMLV.setCheckedWithoutAnimator(false);
            } else {
                dingMLV.setCheckedWithoutAnimator(true);
            }
            /** 设置评论中的手势图标的显示数值 */
            ((TextView)dingVV.findViewById(R.id.sub_shf_item_ding_tv)).setText(DataUtils.getZanStr(comment.getZanCnt()));
            dingVV.setTag(R.string.tag_string_2,comment);
            /** 当用户点击评论中的手势图标  */
            dingVV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or null uid sends the user to login, and nothing about the like
                    // changes.
                    String userId = DataUtils.getUid(mtx);
                    /** 判断该手机是否登陆账户 若没有登陆 * 跳转至登陆页面 */
                    if(userId == null || "".equalsIgnoreCase(userId)) {
                        ActionUtils.gotoLogin(mtx,mCurrentFragment);
                    } else {
                        MyLikeView dml = (MyLikeView) v.findViewById(R.id.sub_shf_item_ding_iv);
                        TextView dt = (TextView) v.findViewById(R.id.sub_shf_item_ding_tv);
                        CommentPojo cp = (CommentPojo) v.getTag(R.string.tag_string_2);
                        // The state is read from the tagged CommentPojo, which is updated below,
                        // so repeated taps alternate between liking and unliking without
                        // rebinding.
                        int hasZan = cp.getHasZan();
                        int zanCnt = cp.getZanCnt();
                        /** 判断该评论中是否点赞标志, 若没点赞则点赞数加一 */
                        if (hasZan == 0) {
                            // The model and label are updated before the request is sent. For
                            // example, an unliked comment with 4 likes becomes hasZan 1 with 5,
                            // and a later tap takes it back to 4.
                            zanCnt = zanCnt + 1;
                            cp.setHasZan(1);
                            cp.setZanCnt(zanCnt);
                            dt.setText(DataUtils.getZanStr(zanCnt));
                            /** 发送评论点赞操作 */
                            ActionUtils.addZan(cp.getId(), AppUtils.COMMENT_BASE_CLASS, mtx, mCurrentFragment);
                        } else {
                            zanCnt = zanCnt - 1;
                            // This keeps the count from going negative when a stale count of 0 is
                            // unliked.
                            if (zanCnt < 0) {
                                zanCnt = 0;
                            }
                            cp.setHasZan(0);
                            cp.setZanCnt(zanCnt);
                            dt.setText(DataUtils.getZanStr(zanCnt));
                            /** 发送评论删除赞操作 */
                            ActionUtils.deleteZan(cp.getId(), mtx, mCurrentFragment);
                        }
                        /** 控制手势图标点赞或取消点赞 */
                        dml.toggle();
                    }
                }
            });

            /** 将评论添加到评论容器中 */
            childContainer.addView(scv);
        }
        /** 应用刷新 */
        childContainer.requestLayout();

        /*************************************************
         * 对子项中下方样式进行处理, 包括底部区域布局
         **************************************************/
        cv.findViewById(R.id.item_shf_container);
        /** 获取手势图标展示区域 */
        AcodeEmojiView itemZanAV = (AcodeEmojiView)cv.findViewById(R.id.item_shf_container_my_love);
        /** 分享布局,设置分享标签和点击事件效果 */
        View shareLL = (View) cv.findViewById(R.id.shf_item_bottom_share_v);
        // Share only passes the whole post to the listener, which decides how to open the share
        // sheet.
        shareLL.setTag(R.string.tag_string_8,sm);
        shareLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShfPojo sm = (ShfPojo)v.getTag(R.string.tag_string_8);
                mBottomSheetOpenListener.openShare(sm);
            }
        });
        /** 评论布局,设置评论标签和点击事件效果  */
        View commLL = (View)cv.findViewById(R.id.shf_item_bottom_comment_v);
        // INVISIBLE, not GONE, keeps the button's space in the bottom row. The click listener
        // below is still attached either way.
        if(!AppUtils.APP_ENABLE_COMMENT){
            commLL.setVisibility(View.INVISIBLE);
        }
        commLL.setTag(R.string.tag_string_9,sm);
        commLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShfPojo sm = (ShfPojo)v.getTag(R.string.tag_string_9);
                // The comment sheet receives only the post id and base class, not the model.
                mBottomSheetOpenListener.openComment(sm.getId(),sm.getBaseClass());
            }
        });


        /*************************************************
         * 对子项头部提示提报信息进行处理
         **************************************************/
        View warnView =  cv.findViewById(R.id.shf_item_head_warning_v);
        // The report view works for every post and passes the post id to ActionUtils.gotoWarning.
        warnView.setTag(R.string.tag_string_4,sm);
        warnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShfPojo sm =(ShfPojo)v.getTag(R.string.tag_string_4);
                // 进行告警
                ActionUtils.gotoWarning(mtx,mCurrentFragment,sm.getId());
            }
        });
        // The flag is fixed when the adapter is made, so every row either shows the delete area or
        // hides it.
        if(this.mShowMyAction) {
            myAction.setVisibility(View.VISIBLE);
            TextView myActionTv = myAction.findViewById(R.id.shf_item_my_action_descr_tv);
            View myActionV = myAction.findViewById(R.id.shf_item_my_action_del_v);
            myActionV.setTag(R.string.tag_string_5,sm);
            myActionV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the tagged post at click time. The dialog built below is created
                    // fresh on each tap.
                    final ShfPojo sm =(ShfPojo)v.getTag(R.string.tag_string_5);
                    Dialog dg =new Dialog(mtx);
                    View dgV= View.inflate(mtx, R.layout.dialog_my, null);
                    TextView dgHTT =(TextView) dgV.findViewById(R.id.dg_my_head_title_tv);
                    TextView dgMCT =(TextView) dgV.findViewById(R.id.dg_my_middle_content_tv);
                    View dgSure =dgV.findViewById(R.id.dg_my_bottom_sure_btn_v);
                    View dgCancel =dgV.findViewById(R.id.dg_my_bottom_cancle_btn_v);
                    dgHTT.setText("提示");
                    dgMCT.setText("确定要删除此帖吗？");
                    dg.setContentView(dgV);
                    //点击取消按钮
                    dgCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dg.dismiss();
                        }
                    });
                    //点击确定按钮
                    dgSure.setOnClickListener(new MyDialogClickListenr(sm,dg));
                    // The window background is set to a fully transparent color so that only
                    // dialog_my's own layout is drawn.
                    dg.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
                    dg.show();
                }
            });
            myActionTv.setVisibility(View.VISIBLE);
            // The delete area also shows the post's creation date as text.
            myActionTv.setText(sm.getCreateDate());
        } else {
            myAction.setVisibility(View.GONE);
        }

        // The header opens the detail fragment and also hands over the ShfPojo object itself as
        // the last argument.
        headll.setTag(R.string.tag_string_7,sm);
        headll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShfPojo sp = (ShfPojo)v.getTag(R.string.tag_string_7);
                MainBaseActivity ma = (MainBaseActivity)mtx;
                JSONObject param = new JSONObject();
                param.put("from",mCurrentFragment);
                param.put("time",new Date().getTime()+"");
                param.put("itemId",sp.getId());
                param.put("baseClass",sp.getBaseClass());
                ma.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,param.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,sp);
            }
        });


        // Taps on the comment area open the same detail view as the header. A tap on an avatar or
        // like view inside a row goes to that view's own listener instead.
        childContainer.setTag(R.string.tag_string_3,sm);
        /** 设置评论容器点击事件 */
        childContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShfPojo sp = (ShfPojo)v.getTag(R.string.tag_string_3);
                MainBaseActivity ma = (MainBaseActivity)mtx;
                JSONObject param = new JSONObject();
                param.put("from",mCurrentFragment);
                param.put("time",new Date().getTime()+"");
                param.put("itemId",sp.getId());
                param.put("baseClass",sp.getBaseClass());
                ma.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,param.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,sp);
            }
        });

        /**
         * 隐藏头部用户信息, 处理话题显示
         * */
        View userHead = cv.findViewById(R.id.item_shf_head_user_container);
        // The header user block is always hidden. The author is shown in the bottom bar filled in
        // further down.
        userHead.setVisibility(View.GONE);
        View htBTContainer = cv.findViewById(R.id.item_shf_ht_bt_container);
        View ht= cv.findViewById(R.id.item_shf_ht_v);
        View htPad= cv.findViewById(R.id.item_shf_ht_padding);
        // An htId above 0 marks a post with a topic, and then htTitle must be non-null. Only the
        // part before the first comma is shown, so "Cats,Pets" shows "Cats".
        if(sm.getHtId() > 0) {
            htBTContainer.setVisibility(View.VISIBLE);
            htPad.setVisibility(View.GONE);
            String htTitle = sm.getHtTitle();
            String[] ts = htTitle.split(",");
            String title = ts[0];
            ((TextView)cv.findViewById(R.id.item_shf_ht_title_tv)).setText(title);
            ht.setTag(R.string.tag_string_16,sm);
            ht.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShfPojo sm = (ShfPojo)v.getTag(R.string.tag_string_16);
                    JSONObject param = new JSONObject();
                    // The topic fragment gets only the topic id and the source fragment, with no
                    // time value.
                    param.put("id",sm.getHtId());
                    param.put("from",mCurrentFragment);
                    MainBaseActivity ma = (MainBaseActivity)mtx;
                    ma.switchFragment(MainBaseActivity.HT_FRAGMENT,param.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);
                }
            });

        } else {
            // Without a topic, the padding view takes the chip's place.
            htBTContainer.setVisibility(View.GONE);
            htPad.setVisibility(View.VISIBLE);
        }

        /**
         *
         * 显示底部的用户信息
         *
         * */
        ((TextView)cv.findViewById(R.id.shf_item_bottom_user_title_tv)).setText(sm.getUserName());
        ImageView bui = (ImageView)cv.findViewById(R.id.shf_item_bottom_user_iv);
        Glide.with(this.mtx)
                .load(sm.getUserImg())
                .apply(this.circleoptions)
                .into(bui);
        // This avatar has its own tag key and, like the header avatar, opens the user page with
        // both id and image.
        bui.setTag(R.string.tag_string_17,sm);
        /** 点击底部的用户头像 跳转到用户空间页面 */
        bui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShfPojo sp =(ShfPojo)v.getTag(R.string.tag_string_17);
                MainBaseActivity ma = (MainBaseActivity)mtx;
                JSONObject param = new JSONObject();
                param.put("from",mCurrentFragment);
                param.put("time",new Date().getTime()+"");
                param.put("userId",sp.getUserid());
                param.put("userImg",sp.getUserImg());
                ma.switchFragment(MainBaseActivity.USER_FRAGMENT,param.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
            }
        });
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        /** 加载item布局 */
        View v = this.mInflater.inflate(R.layout.item_shf_list,viewGroup,false);
        // Inflation happens once per holder. onBindViewHolder then fills the same views again for
        // each position.
        return new CommonViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list directly, so a removal shows up as soon as
        // notifyDataSetChanged runs.
        return this.mModels.size();
    }

    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        /** 回收时清除图片加载 */
        View cv = holder.mRootView;
        //处理itemShFContainer
        /***
         * 获取item中用户评论容器
         * */
        LinearLayout scLL = (LinearLayout)cv.findViewById(R.id.item_shf_comment_container);
        // Pending image loads on this holder's comment rows and bottom avatar are cancelled, so
        // that a late load cannot draw into a view already reused for another post.
        int scn = scLL.getChildCount();
        for(int i=0;i<scn;i++){
            View scv = scLL.getChildAt(i);
            ImageView sciv = (ImageView)scv.findViewById(R.id.sub_shf_item_comment_iv);
            ImageView sciv2 = (ImageView)scv.findViewById(R.id.sub_shf_item_user_iv);
            // The null checks let child views without these ids be skipped without error.
            if(sciv != null) {
                Glide.with(this.mtx).clear(sciv);
            }

            if(sciv2 != null) {
                Glide.with(this.mtx).clear(sciv2);
            }
        }
        //处理itemShFIconLL
        ImageView siv = (ImageView)cv.findViewById(R.id.shf_item_bottom_user_iv);
        // The bottom avatar is loaded with the circle options on every bind, so it is cleared here
        // as well.
        if(siv != null) {
            Glide.with(this.mtx).clear(siv);
        }
    }


    /**
     * Runs the confirmed deletion. It asks ActionUtils to delete the post by id and base class,
     * removes the same object from mModels through List.remove(Object), which compares with
     * equals, then redraws the whole list with notifyDataSetChanged, since no single position is
     * tracked, and closes the dialog.
     */
    private class MyDialogClickListenr implements View.OnClickListener{
        private ShfPojo mShfPojo;
        private Dialog mdg;
        public MyDialogClickListenr(ShfPojo pShfPojo,Dialog pDg){
            this.mShfPojo = pShfPojo;
            this.mdg = pDg;
        }
        @Override
        public void onClick(View v) {
            ActionUtils.deleteItem(this.mShfPojo.getId(),this.mShfPojo.getBaseClass());
            mModels.remove(this.mShfPojo);
            ShfListAdapter.this.notifyDataSetChanged();
            this.mdg.dismiss();
        }
    }

}
