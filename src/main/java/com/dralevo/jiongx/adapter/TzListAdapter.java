/*
 * Binds a feed of TzPojo posts to a RecyclerView grid, where each row is either a native ad or a
 * post card with an image, an optional GIF and text, a title, an author or topic footer, and a
 * like control. Every bind re-reads its views with findViewById and stores the bound TzPojo as a
 * view tag, so click listeners act on the row's current item. Opening a post either switches
 * fragment directly or first posts a request whose reply reaches mHandler, which parses the first
 * record and opens the detail fragment. Glide requests and ad views are released in
 * onViewRecycled.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.DzhParse;
import com.dralevo.jiongx.parse.JinjuParse;
import com.dralevo.jiongx.parse.JiongParse;
import com.dralevo.jiongx.parse.ShfParse;
import com.dralevo.jiongx.pojo.DzhPojo;
import com.dralevo.jiongx.pojo.JinjuPojo;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.pojo.ShfPojo;
import com.dralevo.jiongx.pojo.TzPojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.CommonViewHolder;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.IDSFileUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.utils.mylikeview.MyLikeView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Every click path and the handler cast the Activity to MainBaseActivity, so the adapter must be
 * built with an Activity of that type.
 */
public class TzListAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private LayoutInflater mInflater;
    /**
     * List held by reference; customNotifyDataSetChanged appends to this same list, so the
     * caller's list grows too.
     */
    private List<TzPojo> mModels;
    private Activity mtx;
    /**
     * Display mode; "user" swaps the author footer for the topic footer in onBindViewHolder.
     */
    private String mMos="";
    /**
     * Card image options: center crop, then round only the top corners, cached on disk in every
     * form.
     */
    private RequestOptions options;
    private RequestOptions circleoptions;
    /**
     * Pixel width every card image is forced to; heights are scaled from it.
     */
    private int mImageWidth;
    /**
     * Sent as "from" in every navigation payload this adapter builds.
     */
    private String mCurrentFragment;

    public TzListAdapter(Activity context, List<TzPojo> models,String fragment,String mos) {
        mInflater = LayoutInflater.from(context);
        mtx = context;
        this.mModels = models;
        this.mMos=mos;
        this.mCurrentFragment=fragment;

        // Corner radius of 4dp, converted to pixels for the current screen density.
        int rounding = ScreenUtils.dip2px(context, 4.0F);

        MultiTransformation multi = new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation(rounding,0, RoundedCornersTransformation.CornerType.TOP));

        options = new RequestOptions();

        this.options = RequestOptions.bitmapTransform(multi).diskCacheStrategy(DiskCacheStrategy.ALL);

        this.circleoptions = new RequestOptions()
                .placeholder(R.drawable.shape_circle_bg)
                .transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        int SCREEN_LEFT_PADDING=(int)context.getBaseContext().getResources().getDimension(R.dimen.item_tz_left_right_margin);
        // Half the screen width less three side margins. Example: a 1080 px screen with a 12 px
        // margin gives 1080 / 2 - 36 = 504 px.
        this.mImageWidth= ScreenUtils.getScreenWith(context)/2-SCREEN_LEFT_PADDING*3;
    }

    /**
     * Field initialisers run before the constructor body, so this handler is bound to the looper
     * of the thread creating the adapter; switchFragment therefore runs on that thread when a
     * reply arrives.
     */
    private Handler mHandler=new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Any exception from parsing, casting or switching fragments is caught here, and the
            // message then has no effect.
            try {
                // Only these four codes are handled: each is the first code passed to AsynsPost by
                // the click listener in onBindViewHolder. Any other what value, such as the second
                // code sent with each request, falls through the switch with no action.
                switch (msg.what){
                    // Reply for both jiong base classes; an empty parse result means no
                    // navigation.
                    case 1281:{
                        List<JiongPojo> mJiongPojoTmp= JiongParse.parsePL((String)msg.obj);
                        if(mJiongPojoTmp.size()>0){
                            MainBaseActivity mCurrentActivity=(MainBaseActivity) mtx;
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("from",mCurrentFragment);
                            jsonObject.put("time",""+new Date().getTime());
                            // Only the first parsed record is used; it is also handed to
                            // switchFragment as the preloaded item.
                            jsonObject.put("itemId", mJiongPojoTmp.get(0).getId());
                            jsonObject.put("baseClass", mJiongPojoTmp.get(0).getBaseClass());

                            mCurrentActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in, R.anim.slide_left_out, mJiongPojoTmp.get(0));
                        }
                        break;
                    }
                    // Reply from the shf endpoint, handled the same way as the jiong case.
                    case 1283:{
                        List<ShfPojo> mShfPojoTmp=ShfParse.parseShf((String)msg.obj);
                        if(mShfPojoTmp.size()>0){
                            MainBaseActivity mCurrentActivity=(MainBaseActivity) mtx;
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("from",mCurrentFragment);
                            jsonObject.put("time",""+new Date().getTime());
                            jsonObject.put("itemId", mShfPojoTmp.get(0).getId());
                            jsonObject.put("baseClass", mShfPojoTmp.get(0).getBaseClass());

                            mCurrentActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in, R.anim.slide_left_out, mShfPojoTmp.get(0));
                        }
                        break;
                    }
                    // Shared reply for all four dzh base classes, which post to one endpoint.
                    case 1285:{

                        List<DzhPojo> mDzhPojoTmp= DzhParse.parsePL((String)msg.obj);
                        if(mDzhPojoTmp.size()>0){
                            MainBaseActivity mCurrentActivity=(MainBaseActivity) mtx;
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("from",mCurrentFragment);
                            jsonObject.put("time",""+new Date().getTime());
                            jsonObject.put("itemId", mDzhPojoTmp.get(0).getId());
                            jsonObject.put("baseClass", mDzhPojoTmp.get(0).getBaseClass());

                            mCurrentActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in, R.anim.slide_left_out, mDzhPojoTmp.get(0));
                        }
                        break;
                    }
                    // Reply from the jinju lookup by id.
                    case 1287:{
                        List<JinjuPojo> mJinjuPojoTmp= JinjuParse.parsePL((String)msg.obj);
                        if(mJinjuPojoTmp.size()>0){
                            MainBaseActivity mCurrentActivity=(MainBaseActivity) mtx;
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("from",mCurrentFragment);
                            jsonObject.put("time",""+new Date().getTime());
                            jsonObject.put("itemId", mJinjuPojoTmp.get(0).getId());
                            jsonObject.put("baseClass", mJinjuPojoTmp.get(0).getBaseClass());

                            mCurrentActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in, R.anim.slide_left_out, mJinjuPojoTmp.get(0));
                        }
                        break;
                    }
                }
            }catch (Exception e){
            }
        }
    };

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = mInflater.inflate(R.layout.item_tz_list, viewGroup, false);
        return new CommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder zsViewHolder, int position) {
        // Rows are recycled, so every visibility below is set on both branches; a row that once
        // held an ad or a GIF must not keep that state.
        TzPojo tzItem=mModels.get(position);
        View mRootView=zsViewHolder.mRootView;

        LinearLayout mads=mRootView.findViewById(R.id.item_tz_ads_container);
        LinearLayout focus_iv=mRootView.findViewById(R.id.item_tz_container);

        try{
            // Ad rows show only the ad container and return early, so none of the post bindings or
            // click listeners below are applied to them.
            if(tzItem.getNativeExpressADView()!=null){
                mads.setVisibility(View.VISIBLE);
                focus_iv.setVisibility(View.GONE);
                NativeExpressADView mAdvVIew = tzItem.getNativeExpressADView();
                // The container may still hold the ad view from its previous item, so it is
                // emptied before the new ad view is attached.
                mads.removeAllViews();
                mads.addView(mAdvVIew);
                mAdvVIew.render();

                return;
            }else{
                mads.setVisibility(View.GONE);
                focus_iv.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            mads.setVisibility(View.GONE);
            focus_iv.setVisibility(View.GONE);
            return;
        }

        ImageView mTzFocusTmp=mRootView.findViewById(R.id.item_tz_focus_iv);

        // Math.random() is in [0, 1), so ran is 0, 1, 2 or 3 and each of the four backgrounds is
        // equally likely. The choice is made again on every bind, so a row's background can change
        // when it scrolls back into view.
        int ran= (int) (Math.random()*4);
        if(ran==0){
            mTzFocusTmp.setBackgroundResource(R.drawable.shape_img_tz_bg1);
        }else if(ran==1){
            mTzFocusTmp.setBackgroundResource(R.drawable.shape_img_tz_bg2);
        }else if(ran==2){
            mTzFocusTmp.setBackgroundResource(R.drawable.shape_img_tz_bg3);
        }else{
            mTzFocusTmp.setBackgroundResource(R.drawable.shape_img_tz_bg4);
        }

        ImageView mTzGifTmp=mRootView.findViewById(R.id.item_tz_gif_iv);
        View     gif_tag_iv=mRootView.findViewById(R.id.item_tz_gif_tag_iv);
        TextView mTzFilText2Tmp=mRootView.findViewById(R.id.item_tz_focus_tv);

        int height=tzItem.getHeight();
        int width=tzItem.getWidth();

        // Items with a known size show as an image card; anything with a zero or negative
        // dimension shows as a text card instead.
        if(height>0&&width>0){
            mTzFocusTmp.setVisibility(View.VISIBLE);
            mTzFilText2Tmp.setVisibility(View.GONE);
            mTzGifTmp.setVisibility(View.GONE);

            // Keeps the source aspect ratio at the fixed width. Example: a 800x600 image with
            // mImageWidth 504 gives 504 * 600 / 800 = 378 px tall. Multiplying before dividing
            // keeps integer precision.
            int finalHeight=mImageWidth*height/width;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTzFocusTmp.getLayoutParams();
            params.height = finalHeight;
            params.width= mImageWidth;
            mTzFocusTmp.setLayoutParams(params);

            // The GIF view gets the same box so it lies exactly over the still image once loaded.
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mTzGifTmp.getLayoutParams();
            params2.height = finalHeight;
            params2.width= mImageWidth;
            mTzGifTmp.setLayoutParams(params2);

            Glide.with(mtx).asDrawable().load(DataUtils.getGlideUrl(tzItem.getImg(),mtx)).apply(options).transition(DrawableTransitionOptions.withCrossFade(800)).into(mTzFocusTmp);

            // GIF items keep the still image underneath and load the animation into a second view.
            // The tag records which URL this view now expects, so the listener can ignore a load
            // that finishes after the row was rebound.
            if(AppUtils.JIONG_JIONG_SUB_CLASS_GIF.equalsIgnoreCase(tzItem.getSubClass())){
                gif_tag_iv.setVisibility(View.VISIBLE);
                mTzGifTmp.setTag(R.string.tag_string_6,tzItem.getGif());

                try{
                    // The GIF view stays hidden here; LoadListener shows it only when the load
                    // succeeds and the tag still matches.
                    Glide.with(mtx).asGif().load(DataUtils.getGlideUrl(tzItem.getGif(),mtx)).apply(options).listener(new LoadListener(mTzGifTmp,tzItem.getGif())).into(mTzGifTmp);
                }catch (Exception e){
                }
            }else{
                gif_tag_iv.setVisibility(View.GONE);
                // Clearing the tag makes any GIF load still running from a previous item hide the
                // view when it completes.
                mTzGifTmp.setTag(R.string.tag_string_6,"");
            }
        }else {
            gif_tag_iv.setVisibility(View.GONE);
            mTzGifTmp.setVisibility(View.GONE);
            mTzGifTmp.setTag(R.string.tag_string_6,"");
            mTzFocusTmp.setVisibility(View.GONE);

            mTzFilText2Tmp.setVisibility(View.VISIBLE);
            // Text cards show the content with each "&abl;" marker replaced by a line break.
            mTzFilText2Tmp.setText(tzItem.getContent().replaceAll("&abl;","\n"));
        }

        View bottom_ht_ll=mRootView.findViewById(R.id.item_tz_bottom_ht_v);//话题
        View bottom_personal_ll=mRootView.findViewById(R.id.item_tz_bottom_user_v);//个人信息
        View item_tz_bottom_like_v=mRootView.findViewById(R.id.item_tz_bottom_like_v);//赞

        // In "user" mode the author footer is hidden and the topic is shown in its place. The like
        // control is shown only when there is no topic title, since the two share the footer.
        if(mMos.equalsIgnoreCase("user")){
            bottom_ht_ll.setVisibility(View.VISIBLE);
            bottom_personal_ll.setVisibility(View.GONE);

            TextView bottom_ht_tv=mRootView.findViewById(R.id.item_tz_bottom_ht_tv);
            String httitle=tzItem.getHtTitle();
            if(httitle!=null&&!"".equals(httitle)){
                item_tz_bottom_like_v.setVisibility(View.GONE);
                // Only the first comma-separated topic is shown. Example: "funny,cats" displays as
                // "# funny".
                bottom_ht_tv.setText("# "+httitle.split(",")[0]);
            }else{
                bottom_ht_ll.setVisibility(View.GONE);
                item_tz_bottom_like_v.setVisibility(View.VISIBLE);
            }
        }else{
            bottom_ht_ll.setVisibility(View.GONE);
            bottom_personal_ll.setVisibility(View.VISIBLE);
        }

        ImageView bottom_user_iv=mRootView.findViewById(R.id.item_tz_bottom_user_iv);
        // The avatar loads with the circle options, which show a round placeholder until the image
        // arrives.
        Glide.with(mtx).asDrawable().load(DataUtils.getGlideUrl(tzItem.getUserImg(),mtx)).apply(circleoptions).into(bottom_user_iv);

        TextView bottom_user_tv=mRootView.findViewById(R.id.item_tz_bottom_user_tv);
        bottom_user_tv.setText(tzItem.getUserName());

        TextView item_tz_title_tv=mRootView.findViewById(R.id.item_tz_title_tv);
        String title=tzItem.getTitle();
        // An empty or null title hides the title view so it takes no space.
        if(title!=null&&!"".equalsIgnoreCase(title)){
            item_tz_title_tv.setVisibility(View.VISIBLE);
            item_tz_title_tv.setText(tzItem.getTitle());
        }else{
            item_tz_title_tv.setVisibility(View.GONE);
        }

        View jpgp=mRootView.findViewById(R.id.item_tz_jpg_padding);
        // The padding view only appears under image cards, matching the branch chosen above.
        if(width>0&&height>0){
            jpgp.setVisibility(View.VISIBLE);
        }else{
            jpgp.setVisibility(View.GONE);
        }

        /***********************************************打开详情**********************************************/
        mRootView.setTag(R.string.tag_string_1,tzItem);
        // The base class picks the route. Some routes switch fragments at once; the others post a
        // request and navigate later from mHandler. Each check is a separate if, so a class
        // matching none of them does nothing. Only the SYS comparison ignores case.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TzPojo tag=(TzPojo) v.getTag(R.string.tag_string_1);

                MainBaseActivity mCurrentActivity=(MainBaseActivity) mtx;
                String baseClass=tag.getBaseClass();

                // System posts open their detail page directly with the id under "ids" and no
                // preloaded item.
                if(AppUtils.SYS_BASE_CLASS_SYS.equalsIgnoreCase(baseClass)){
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("from",mCurrentFragment);
                    jsonObject.put("time",""+new Date().getTime());
                    jsonObject.put("ids", tag.getId());

                    mCurrentActivity.switchFragment(MainBaseActivity.SYS_DETAIL_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in, R.anim.slide_left_out, null);
                }

                // Both jiong classes hit the same endpoint with reply code 1281. Unlike the other
                // requests, they also send the device id.
                if(AppUtils.JIONG_BASE_CLASS_JIONG.equals(baseClass)){
                    HashMap<String,String> mParamsJiong=new HashMap<>();
                    mParamsJiong.put("ids",""+tag.getId());
                    mParamsJiong.put("userid",DataUtils.getUid(mtx));
                    mParamsJiong.put("deviceid", IDSFileUtils.getDeviceId(mtx));

                    new Weburl().AsynsPost(HttpUtils.BASE_URL+"/app/jiong/jiong_get_fresh.php",mParamsJiong, 1281, 1280,mHandler);
                }

                if(AppUtils.JIONG_BASE_CLASS_GX.equals(baseClass)){
                    HashMap<String,String> mParamsJiong=new HashMap<>();
                    mParamsJiong.put("ids",""+tag.getId());
                    mParamsJiong.put("userid",DataUtils.getUid(mtx));
                    mParamsJiong.put("deviceid", IDSFileUtils.getDeviceId(mtx));

                    new Weburl().AsynsPost(HttpUtils.BASE_URL+"/app/jiong/jiong_get_fresh.php",mParamsJiong, 1281, 1280,mHandler);
                }

                // Replies arrive as code 1283.
                if(AppUtils.SHF_BASE_CLASS_SHF.equals(baseClass)){
                    HashMap<String,String> mParamsShf=new HashMap<>();
                    mParamsShf.put("ids",""+tag.getId());
                    mParamsShf.put("userid",DataUtils.getUid(mtx));

                    new Weburl().AsynsPost(HttpUtils.BASE_URL+"/app/shf/shf_get_fresh.php",mParamsShf, 1283, 1282,mHandler);
                }

                // The DM, RKL, XHY and JZW classes all use the dzh endpoint and reply code 1285;
                // only the base class check differs.
                if(AppUtils.DZH_BASE_CLASS_DM.equals(baseClass)){
                    HashMap<String,String> mParamsJiong=new HashMap<>();
                    mParamsJiong.put("ids",""+tag.getId());
                    mParamsJiong.put("userid",DataUtils.getUid(mtx));

                    new Weburl().AsynsPost(HttpUtils.BASE_URL+"/app/dzh/dzh_get_fresh.php",mParamsJiong, 1285, 1284,mHandler);
                }

                if(AppUtils.DZH_BASE_CLASS_RKL.equals(baseClass)){
                    HashMap<String,String> mParamsJiong=new HashMap<>();
                    mParamsJiong.put("ids",""+tag.getId());
                    mParamsJiong.put("userid",DataUtils.getUid(mtx));

                    new Weburl().AsynsPost(HttpUtils.BASE_URL+"/app/dzh/dzh_get_fresh.php",mParamsJiong, 1285, 1284,mHandler);
                }

                if(AppUtils.DZH_BASE_CLASS_XHY.equals(baseClass)){
                    HashMap<String,String> mParamsJiong=new HashMap<>();
                    mParamsJiong.put("ids",""+tag.getId());
                    mParamsJiong.put("userid",DataUtils.getUid(mtx));

                    new Weburl().AsynsPost(HttpUtils.BASE_URL+"/app/dzh/dzh_get_fresh.php",mParamsJiong, 1285, 1284,mHandler);
                }

                if(AppUtils.DZH_BASE_CLASS_JZW.equals(baseClass)){
                    HashMap<String,String> mParamsJiong=new HashMap<>();
                    mParamsJiong.put("ids",""+tag.getId());
                    mParamsJiong.put("userid",DataUtils.getUid(mtx));

                    new Weburl().AsynsPost(HttpUtils.BASE_URL+"/app/dzh/dzh_get_fresh.php",mParamsJiong, 1285, 1284,mHandler);
                }

                // Articles open the web detail fragment directly, passing the id and base class
                // without a request.
                if(AppUtils.ARTICLE_BASE_CLASS_XGS.equals(baseClass)){
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("from",mCurrentFragment);
                    jsonObject.put("time",""+new Date().getTime());
                    jsonObject.put("id", tag.getId());
                    jsonObject.put("baseClass", AppUtils.ARTICLE_BASE_CLASS_XGS);

                    mCurrentActivity.switchFragment(MainBaseActivity.WEB_DETAIL_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in, R.anim.slide_left_out, null);
                }

                // Looks the quote up by id; the reply arrives as code 1287.
                if(AppUtils.JINJU_BASE_CLASS_JINJU.equals(baseClass)){
                    HashMap<String,String> mParamsJinju=new HashMap<>();
                    mParamsJinju.put("ids",""+tag.getId());
                    mParamsJinju.put("userid",DataUtils.getUid(mtx));
                    new Weburl().AsynsPost(HttpUtils.BASE_URL+"/app/jinju/app_get_jinju_by_id.php",mParamsJinju, 1287, 1286,mHandler);
                }
            }
        });
        /***********************************************打开详情**********************************************/

        //进行提醒操作
        View mReportActionView=mRootView.findViewById(R.id.item_tz_bottom_action_v);
        // Each clickable footer view gets its own tag key, so the tags on one row never overwrite
        // each other.
        mReportActionView.setTag(R.string.tag_string_2,tzItem);
        mReportActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TzPojo tag=(TzPojo) v.getTag(R.string.tag_string_2);
                // Opens the warning flow for this post, passing the current fragment as origin.
                ActionUtils.gotoWarning(mtx, mCurrentFragment,tag.getId());
            }
        });
        /*******************跳转到具体个人信息页面*******************************/
        bottom_personal_ll.setTag(R.string.tag_string_3,tzItem);
        bottom_personal_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TzPojo tag=(TzPojo) v.getTag(R.string.tag_string_3);

                MainBaseActivity mCurrentActivity=(MainBaseActivity) mtx;

                JSONObject jsonObject=new JSONObject();
                jsonObject.put("from",mCurrentFragment);
                jsonObject.put("time",""+new Date().getTime());
                jsonObject.put("userId", tag.getUserId());

                mCurrentActivity.switchFragment(MainBaseActivity.USER_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

        /*******************跳转到话题页面*******************************/
        bottom_ht_ll.setTag(R.string.tag_string_4,tzItem);
        bottom_ht_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TzPojo tag=(TzPojo) v.getTag(R.string.tag_string_4);
                MainBaseActivity mCurrentActivity=(MainBaseActivity) mtx;

                JSONObject jsonObject=new JSONObject();
                jsonObject.put("from",mCurrentFragment);
                jsonObject.put("time",""+new Date().getTime());
                jsonObject.put("id", tag.getHtId());

                mCurrentActivity.switchFragment(MainBaseActivity.HT_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        /*******************跳转到话题页面*******************************/

        MyLikeView mLikeV=mRootView.findViewById(R.id.item_tz_bottom_like_iv);
        TextView mLikeTv=mRootView.findViewById(R.id.item_tz_bottom_like_tv);

        // Any non-zero hasZan counts as liked. The like state is set without animation so
        // rebinding a row does not replay it.
        int hasZan=tzItem.getHasZan();
        int zanCnt=tzItem.getZanCnt();
        if(hasZan==0){
            mLikeV.setCheckedWithoutAnimator(false);
            mLikeTv.setTextColor(ContextCompat.getColor(mtx,R.color.colorPrimaryFontGrey_cacaca));
        }else{
            mLikeV.setCheckedWithoutAnimator(true);
            mLikeTv.setTextColor(ContextCompat.getColor(mtx,R.color.colorPrimaryFontRed));
        }
        mLikeTv.setText(DataUtils.getZanStr(zanCnt));

        /***********************点赞操作****************************/
        item_tz_bottom_like_v.setTag(R.string.tag_string_5,tzItem);
        item_tz_bottom_like_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TzPojo tag=(TzPojo) v.getTag(R.string.tag_string_5);
                String mUid=DataUtils.getUid(mtx);

                // Users without a stored uid are sent to login, and nothing changes.
                if(mUid!=null&&!"".equalsIgnoreCase(mUid)){
                    // The like icon and count are looked up inside the tapped container, so they
                    // must be its descendants in the layout.
                    MyLikeView item_tz_bottom_like_iv=v.findViewById(R.id.item_tz_bottom_like_iv);
                    TextView item_tz_bottom_like_tv=v.findViewById(R.id.item_tz_bottom_like_tv);

                    int hasZan=tag.getHasZan();
                    int zanCnt=tag.getZanCnt();

                    // Example: an unliked post at 5 becomes 6 and red, is marked liked, and addZan
                    // is sent. Tapping again returns it to 5 and grey, and deleteZan is sent. The
                    // icon toggles last, after the count and colour have changed.
                    if(hasZan==0){
                        zanCnt++;
                        item_tz_bottom_like_tv.setText(DataUtils.getZanStr(zanCnt));
                        item_tz_bottom_like_tv.setTextColor(ContextCompat.getColor(mtx,R.color.colorPrimaryFontRed));
                        tag.setZanCnt(zanCnt);
                        tag.setHasZan(1);
                        ActionUtils.addZan(tag.getId(), tag.getBaseClass(),mtx, mCurrentFragment);
                    }else{
                        zanCnt--;
                        item_tz_bottom_like_tv.setText(DataUtils.getZanStr(zanCnt));
                        item_tz_bottom_like_tv.setTextColor(ContextCompat.getColor(mtx,R.color.colorPrimaryFontGrey_cacaca));
                        tag.setZanCnt(zanCnt);
                        tag.setHasZan(0);
                        ActionUtils.deleteZan(tag.getId(), mtx, mCurrentFragment);
                    }
                    item_tz_bottom_like_iv.toggle();
                }else{
                    ActionUtils.gotoLogin(mtx, mCurrentFragment);
                }
            }
        });
        /***********************点赞操作****************************/
    }

    /**
     * Appends a page of posts to the shared list and redraws every row; nothing is replaced or
     * deduplicated.
     */
    public void customNotifyDataSetChanged(List<TzPojo> mTzPojoTmps) {
        this.mModels.addAll(mTzPojoTmps);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Controls the GIF view's visibility from the result of its own Glide request.
     */
    private class LoadListener implements RequestListener<GifDrawable> {
        private String mGifUrl;
        private View mGifv;
        public LoadListener(View gifv,String url){
            this.mGifv=gifv;
            this.mGifUrl=url;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            this.mGifv.setVisibility(View.GONE);
            return false;
        }

        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            // Compares the URL this load was started for with the URL the view was last bound to.
            // A mismatch or an empty tag means the row now shows another item, so the view is
            // hidden. Returning false lets Glide set the drawable either way.
            String url=(String) this.mGifv.getTag(R.string.tag_string_6);
            if(url==null||"".equalsIgnoreCase(url)||!url.equalsIgnoreCase(this.mGifUrl)){
                this.mGifv.setVisibility(View.GONE);
            }else{
                this.mGifv.setVisibility(View.VISIBLE);
            }
            return false;
        }
    }

    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        View mRootView=holder.mRootView;

        ImageView mTzFocusTmp=mRootView.findViewById(R.id.item_tz_focus_iv);
        if(mTzFocusTmp!=null){
            Glide.with(mtx).clear(mTzFocusTmp);
        }

        ImageView bottom_user_iv=mRootView.findViewById(R.id.item_tz_bottom_user_iv);
        if(bottom_user_iv!=null){
            Glide.with(mtx).clear(bottom_user_iv);
        }

        LinearLayout mads=mRootView.findViewById(R.id.item_tz_ads_container);
        if(mads!=null){
            mads.removeAllViews();
        }
    }
}
