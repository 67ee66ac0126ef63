/*
 * Binds a mixed feed of content items and native ad views into one RecyclerView and routes taps to
 * other screens or network requests. Each row uses one layout that holds both an ad container and
 * a content container, and binding shows one and hides the other. Content rows show either a sized
 * image (plus an optional GIF overlay) or plain text, then a bottom bar with topic or author, a
 * report action and a like toggle. Some taps open a fragment at once, while others post a request
 * whose reply comes back through the shared Handler, which then opens a detail fragment. New pages
 * arrive through customNotifyDataSetChanged, which may splice one ad into the page before
 * appending it to the list shared with the caller.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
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
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.DzhParse;
import com.dralevo.leky.godlibs.parse.JiongParse;
import com.dralevo.leky.godlibs.parse.ShfParse;
import com.dralevo.leky.godlibs.pojo.DzhPojo;
import com.dralevo.leky.godlibs.pojo.JiongPojo;
import com.dralevo.leky.godlibs.pojo.ShfPojo;
import com.dralevo.leky.godlibs.pojo.TzPojo;
import com.dralevo.leky.godlibs.utils.ADSPortraitNativeManager;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.CommonViewHolder;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;
import com.dralevo.leky.godlibs.utils.mylikeview.MyLikeView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Every position uses the same view type, so a recycled holder can switch between an ad row and a
 * content row on each bind.
 */
public class TzListAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * Click listeners and the Handler cast this to MainBaseActivity, so the caller must pass one.
     */
    private Activity mtx;
    private LayoutInflater mInflater;
    /**
     * The same list object passed to the constructor; customNotifyDataSetChanged appends to it in
     * place, so the caller sees ad rows and new pages too.
     */
    private List<TzPojo> mModels;
    /**
     * Only the value "user", in any case, changes the bottom bar: it shows the topic label or the
     * like control instead of the author.
     */
    private String mMos="";
    /**
     * Sent as "from" in every navigation payload and passed to ActionUtils.
     */
    private String mCurrentFragment;

    /**
     * Display width for image rows; row height is scaled from it using each item's aspect ratio.
     */
    private int mImageWidth;

    /**
     * Center-crops and rounds only the top corners, and caches both source and transformed images
     * on disk; shared by the still image and the GIF.
     */
    private RequestOptions options;
    /**
     * Avatar options: a circle shape is shown while loading, then the image is cropped to a
     * circle.
     */
    private RequestOptions circleoptions;

    /**
     * Also creates mHandler through field initialisation, so the adapter should be built on a
     * thread with a Looper, normally the main thread.
     */
    public TzListAdapter(Activity context, List<TzPojo> datas, String currentFragment, String mos){
        mInflater =LayoutInflater.from(context);
        mtx=context;
        mModels=datas;
        mMos=mos;
        mCurrentFragment =currentFragment;
        // Radius is given in dp and converted to pixels so corners look the same on every screen
        // density.
        final int cornerRadius = ScreenUtils.dip2px(mtx,4);
        MultiTransformation mTransformation = new MultiTransformation(
                new CenterCrop(),
                new RoundedCornersTransformation(cornerRadius, 0, RoundedCornersTransformation.CornerType.TOP)
        );
        options = new RequestOptions();
        options = RequestOptions.bitmapTransform(mTransformation).diskCacheStrategy(DiskCacheStrategy.ALL);
        circleoptions = new RequestOptions().placeholder(R.drawable.shape_circle_bg).transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);

        // The cast binds to getDimension only, so the pixel margin is truncated before being
        // tripled. Example: screen 1080 px and margin 12 px give dx 36 and mImageWidth 540 - 36 =
        // 504.
        int dx = (int) context.getBaseContext().getResources().getDimension(R.dimen.item_tz_left_right_margin)*3;
        int screenWidth = ScreenUtils.getScreenWith(mtx);
        mImageWidth = screenWidth/2 - dx;

    }

    /**
     * Rebuilds every visible part of the row, because a recycled view may still carry state from a
     * different item or from an ad.
     */
    @Override
    public void onBindViewHolder(CommonViewHolder holder, final int position) {


        TzPojo model = mModels.get(position);


        View mRootView = holder.mRootView;

        LinearLayout adsContainer = mRootView.findViewById(R.id.item_tz_ads_container);
        LinearLayout tzContainer = mRootView.findViewById(R.id.item_tz_container);

        // Items that carry a NativeExpressADView are ad rows; they skip all content binding and
        // return early.
        try {
            if(model.getNativeExpressADView()!=null){
                adsContainer.setVisibility(View.VISIBLE);
                tzContainer.setVisibility(View.GONE);
                NativeExpressADView nativeExpressADView = model.getNativeExpressADView();
                // Clears any ad left by an earlier bind before attaching this one.
                adsContainer.removeAllViews();
                adsContainer.addView(nativeExpressADView);
                nativeExpressADView.render();
                return;
            }else{
                adsContainer.setVisibility(View.GONE);
                tzContainer.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            // If attaching or rendering throws (for example addView on a view that already has a
            // parent), both containers are hidden and the row stays empty.
            adsContainer.setVisibility(View.GONE);
            tzContainer.setVisibility(View.GONE);
            return;
        }


        ImageView icon = mRootView.findViewById(R.id.item_tz_focus_iv);

        // Math.random() * 4 truncates to 0..3, one per background drawable; a fresh pick is made
        // on every bind, so a row's background can change when it is rebound.
        int bg = (int) (Math.random() * 4);


        if(bg==0){
            icon.setBackgroundResource(R.drawable.shape_img_tz_bg1);
        }else if(bg==1){
            icon.setBackgroundResource(R.drawable.shape_img_tz_bg2);
        }else if(bg==2){
            icon.setBackgroundResource(R.drawable.shape_img_tz_bg3);
        }else{
            icon.setBackgroundResource(R.drawable.shape_img_tz_bg4);
        }

        ImageView jiong_gif = mRootView.findViewById(R.id.item_tz_gif_iv);
        View jiong_gif_tag = mRootView.findViewById(R.id.item_tz_gif_tag_iv);
        TextView content_tv = mRootView.findViewById(R.id.item_tz_focus_tv);
        // A positive width and height mark an image row; any zero or negative value falls through
        // to the text-only branch.
        int height = model.getHeight();
        int width = model.getWidth();
        // The GIF view starts hidden here and is only shown by LoadListener once the matching GIF
        // is ready.
        if(height>0 && width>0){
            icon.setVisibility(View.VISIBLE);
            content_tv.setVisibility(View.GONE);
            jiong_gif.setVisibility(View.GONE);
            int imageWidth = mImageWidth;
            // Multiplies before dividing to keep precision with integer maths. Example:
            // mImageWidth 504 and an item 400 wide by 600 high give 504 * 600 / 400 = 756.
            int imageHeight = imageWidth*height/width;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            layoutParams.height = imageHeight;
            layoutParams.width = imageWidth;
            icon.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParamsGif = (RelativeLayout.LayoutParams) jiong_gif.getLayoutParams();
            layoutParamsGif.height = imageHeight;
            layoutParamsGif.width = imageWidth;
            jiong_gif.setLayoutParams(layoutParamsGif);


            Glide
                    .with(mtx)
                    .asDrawable()
                    .load(model.getImg())
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade(800))
                    .into(icon);


            // The GIF badge and overlay apply only when the sub class matches, ignoring case.
            if(AppUtils.JIONG_JIONG_SUB_CLASS_GIF.equalsIgnoreCase(model.getSubClass())){
                jiong_gif_tag.setVisibility(View.VISIBLE);
                // Records which URL this view now expects, so a late load for a previous item on a
                // recycled view can be spotted in LoadListener.
                jiong_gif.setTag(R.string.tag_string_6,model.getGif());
                try{

                    // Uses the same crop and corner options as the still image so the GIF overlays
                    // it exactly.
                    Glide
                            .with(mtx)
                            .asGif()
                            .load(model.getGif())
                            .apply(options)
                            .listener(new LoadListener(jiong_gif,model.getGif()))
                            .into(jiong_gif);

                }catch (Exception e){

                }

            }else {
                jiong_gif_tag.setVisibility(View.GONE);
                // An empty tag makes any GIF load still in flight for this view leave it hidden.
                jiong_gif.setTag(R.string.tag_string_6,"");
            }

        }else {
            jiong_gif_tag.setVisibility(View.GONE);
            jiong_gif.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            content_tv.setVisibility(View.VISIBLE);
            // Text rows swap each "&abl;" marker for a line break; getContent() must not be null
            // here.
            content_tv.setText(model.getContent().replaceAll("&abl;","\n"));
        }



        View ht_view = mRootView.findViewById(R.id.item_tz_bottom_ht_v);
        View user_view = mRootView.findViewById(R.id.item_tz_bottom_user_v);
        View like_view = mRootView.findViewById(R.id.item_tz_bottom_like_v);


        // In the other mode the like control's visibility is not changed here, so it keeps its
        // current or layout value.
        if(mMos.equalsIgnoreCase("user")){
            ht_view.setVisibility(View.VISIBLE);
            user_view.setVisibility(View.GONE);

            TextView ht_tv = mRootView.findViewById(R.id.item_tz_bottom_ht_tv);

            String htTitle = model.getHtTitle();

            // With no topic the like control takes the topic's place; null and empty are treated
            // alike.
            if(htTitle==null || "".equals(htTitle)){
                ht_view.setVisibility(View.GONE);
                like_view.setVisibility(View.VISIBLE);
            }else {
                like_view.setVisibility(View.GONE);
                // Only the first comma-separated topic is shown. Example: "cats,dogs" is shown as
                // "# cats".
                ht_tv.setText("# "+htTitle.split(",")[0]);
            }


        }else{

            ht_view.setVisibility(View.GONE);
            user_view.setVisibility(View.VISIBLE);
        }


        // Avatar loads for every content row, even when the author block is hidden.
        ImageView user_iv = mRootView.findViewById(R.id.item_tz_bottom_user_iv);
        Glide
                .with(mtx)
                .asDrawable()
                .load(model.getUserImg())
                .apply(circleoptions)
                .into(user_iv);

        TextView user_nickname = mRootView.findViewById(R.id.item_tz_bottom_user_tv);
        user_nickname.setText(model.getUserName());

        TextView title_tv = mRootView.findViewById(R.id.item_tz_title_tv);
        title_tv.setText(model.getTitle());

        // Extra spacing appears only for image rows, with the same test as above.
        View jpgPadding = mRootView.findViewById(R.id.item_tz_jpg_padding);
        if(width>0 && height>0){
            jpgPadding.setVisibility(View.VISIBLE);
        }else{
            jpgPadding.setVisibility(View.GONE);
        }


        // Listeners read the item back from the view's tag, and each bind overwrites that tag, so
        // a tap on a recycled view always acts on the item it now shows.
        mRootView.setTag(R.string.tag_string_1,model);

        // Each base class check is independent, so every matching branch runs. SYS and XGS items
        // navigate at once; the other classes first post a request and navigate later from
        // mHandler.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TzPojo data =(TzPojo) v.getTag(R.string.tag_string_1);

                MainBaseActivity mAct = (MainBaseActivity)mtx;

                String baseClass = data.getBaseClass();


                // This is the only check here that ignores case; the others use exact equals.
                if(AppUtils.SYS_BASE_CLASS_SYS.equalsIgnoreCase(baseClass)){
                    JSONObject params = new JSONObject();
                    params.put("from",mCurrentFragment);
                    params.put("time",new Date().getTime()+"");
                    params.put("ids",data.getId());

                    mAct.switchFragment(MainBaseActivity.SYS_DETAIL_FRAGMENT,params.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);
                }


                // Of the two codes passed, mHandler parses replies tagged 1281 and does nothing
                // for 1280; the same pair and endpoint serve this class and the next.
                if(AppUtils.JIONG_BASE_CLASS_JIONG.equals(baseClass)){

                    HashMap<String,String> params = new HashMap<>();

                    params.put("ids",""+data.getId());
                    params.put("userid", DataUtils.getUid(mtx));


                    // Runs asynchronously; nothing happens on screen until mHandler receives the
                    // reply.
                    new Weburl().AsynsPost(HttpUtils.BASE_URL+ "/app/jiong/jiong_get_fresh.php", params, 1281, 1280,mHandler);

                }

                // Shares the endpoint and reply codes with the class above, so both end in the
                // 1281 branch of mHandler.
                if(AppUtils.JIONG_BASE_CLASS_GX.equals(baseClass)){

                    HashMap<String,String> params = new HashMap<>();

                    params.put("ids",""+data.getId());
                    params.put("userid", DataUtils.getUid(mtx));


                    new Weburl().AsynsPost(HttpUtils.BASE_URL+ "/app/jiong/jiong_get_fresh.php", params, 1281, 1280,mHandler);

                }


                // Replies tagged 1283 are parsed as ShfPojo lists in mHandler; 1282 is ignored.
                if(AppUtils.SHF_BASE_CLASS_SHF.equals(baseClass)){

                    HashMap<String,String> params = new HashMap<>();

                    params.put("ids",""+data.getId());
                    params.put("userid", DataUtils.getUid(mtx));


                    new Weburl().AsynsPost(HttpUtils.BASE_URL+ "/app/shf/shf_get_fresh.php", params, 1283, 1282,mHandler);

                }

                // This class and the next three all post to the same endpoint with codes 1285 and
                // 1284, so their replies share one branch of mHandler.
                if(AppUtils.DZH_BASE_CLASS_DM.equals(baseClass)){
                    HashMap<String,String> params = new HashMap<>();

                    params.put("ids",""+data.getId());
                    params.put("userid", DataUtils.getUid(mtx));


                    new Weburl().AsynsPost(HttpUtils.BASE_URL+ "/app/dzh/dzh_get_fresh.php", params, 1285, 1284,mHandler);
                }

                if(AppUtils.DZH_BASE_CLASS_RKL.equals(baseClass)){
                    HashMap<String,String> params = new HashMap<>();

                    params.put("ids",""+data.getId());
                    params.put("userid", DataUtils.getUid(mtx));


                    new Weburl().AsynsPost(HttpUtils.BASE_URL+ "/app/dzh/dzh_get_fresh.php", params, 1285, 1284,mHandler);
                }

                if(AppUtils.DZH_BASE_CLASS_XHY.equals(baseClass)){
                    HashMap<String,String> params = new HashMap<>();

                    params.put("ids",""+data.getId());
                    params.put("userid", DataUtils.getUid(mtx));


                    new Weburl().AsynsPost(HttpUtils.BASE_URL+ "/app/dzh/dzh_get_fresh.php", params, 1285, 1284,mHandler);
                }

                if(AppUtils.DZH_BASE_CLASS_JZW.equals(baseClass)){
                    HashMap<String,String> params = new HashMap<>();

                    params.put("ids",""+data.getId());
                    params.put("userid", DataUtils.getUid(mtx));


                    new Weburl().AsynsPost(HttpUtils.BASE_URL+ "/app/dzh/dzh_get_fresh.php", params, 1285, 1284,mHandler);
                }


                // Opens the web detail screen straight away with the item id and a fixed base
                // class, with no network round trip.
                if(AppUtils.ARTICLE_BASE_CLASS_XGS.equals(baseClass)){


                    JSONObject params = new JSONObject();
                    params.put("from",mCurrentFragment);
                    params.put("time",new Date().getTime()+"");
                    params.put("id",data.getId());
                    params.put("baseClass",AppUtils.ARTICLE_BASE_CLASS_XGS);

                    mAct.switchFragment(MainBaseActivity.WEB_DETAIL_FRAGMENT,params.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);

                }



            }
        });


        // Opens the warning flow for the tagged item's id.
        View action_view = mRootView.findViewById(R.id.item_tz_bottom_action_v);
        action_view.setTag(R.string.tag_string_2,model);

        action_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TzPojo tzPojo = (TzPojo) v.getTag(R.string.tag_string_2);

                ActionUtils.gotoWarning(mtx, mCurrentFragment, tzPojo.getId());
            }
        });

        // Opens the author's profile; only reachable when the author block is visible.
        user_view.setTag(R.string.tag_string_3,model);

        user_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TzPojo tzPojo = (TzPojo) v.getTag(R.string.tag_string_3);



                MainBaseActivity mAct = (MainBaseActivity)mtx;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from",mCurrentFragment);
                jsonObject.put("time",new Date().getTime()+"");
                jsonObject.put("userId",tzPojo.getUserId());

                mAct.switchFragment(MainBaseActivity.USER_FRAGMENT,jsonObject.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);

            }
        });


        // Opens the topic screen using the topic id, not the title shown on the label.
        ht_view.setTag(R.string.tag_string_4,model);
        ht_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TzPojo tzPojo = (TzPojo) v.getTag(R.string.tag_string_4);



                MainBaseActivity mAct = (MainBaseActivity)mtx;
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("from",mCurrentFragment);
                jsonObject.put("time",new Date().getTime()+"");
                jsonObject.put("id",tzPojo.getHtId());

                mAct.switchFragment(MainBaseActivity.HT_FRAGMENT,jsonObject.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);

            }
        });

        MyLikeView like_iv = mRootView.findViewById(R.id.item_tz_bottom_like_iv);
        TextView like_tv = mRootView.findViewById(R.id.item_tz_bottom_like_tv);
        // 点赞


        int hasZan = model.getHasZan();
        // Binding sets the icon without animation, so scrolling never replays the like animation.
        int zanCnt = model.getZanCnt();
        // A value of 0 means not liked; any other value counts as liked.
        if(hasZan==0){
            like_iv.setCheckedWithoutAnimator(false);
            like_tv.setTextColor(ContextCompat.getColor(mtx,R.color.colorPrimaryFontGrey));

        }else {
            like_iv.setCheckedWithoutAnimator(true);
            like_tv.setTextColor(ContextCompat.getColor(mtx,R.color.colorPrimaryFontRed));
        }
        like_tv.setText(DataUtils.getZanStr(zanCnt));


        // Liking needs a signed-in user; without a uid the tap goes to login and nothing changes.
        like_view.setTag(R.string.tag_string_5,model);
        like_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TzPojo tzPojo = (TzPojo) v.getTag(R.string.tag_string_5);

                String uid = DataUtils.getUid(mtx);

                if(uid==null || "".equalsIgnoreCase(uid)){
                    ActionUtils.gotoLogin(mtx,mCurrentFragment);
                    return;
                }
                // Looks the icon and count up inside the tapped container rather than reusing the
                // bind-time views, so the tap updates only the row that was tapped.
                MyLikeView like_iv = v.findViewById(R.id.item_tz_bottom_like_iv);
                TextView like_tv = v.findViewById(R.id.item_tz_bottom_like_tv);
                // 点赞


                int hasZan = tzPojo.getHasZan();
                int zanCnt = tzPojo.getZanCnt();
                // Updates the screen and the model first, then tells the server. Example: 9 likes
                // and not liked becomes 10 likes, liked, red text, and addZan is sent.
                if(hasZan==0){
                    zanCnt++;
                    like_tv.setText(DataUtils.getZanStr(zanCnt));
                    like_tv.setTextColor(ContextCompat.getColor(mtx,R.color.colorPrimaryFontRed));
                    tzPojo.setZanCnt(zanCnt);
                    tzPojo.setHasZan(1);

                    ActionUtils.addZan(tzPojo.getId(), tzPojo.getBaseClass(), mtx, mCurrentFragment);
                }else {
                    // Undoing a like mirrors the branch above: count minus one, grey text, hasZan
                    // back to 0, then deleteZan.
                    zanCnt--;
                    like_tv.setText(DataUtils.getZanStr(zanCnt));
                    like_tv.setTextColor(ContextCompat.getColor(mtx,R.color.colorPrimaryFontGrey));
                    tzPojo.setZanCnt(zanCnt);
                    tzPojo.setHasZan(0);

                    ActionUtils.deleteZan(tzPojo.getId(), mtx, mCurrentFragment);
                }
                // toggle() flips the icon with its animation, matching the new hasZan value just
                // stored.
                like_iv.toggle();

            }
        });





    }

    /**
     * Inflates the single row layout for ads and content alike, since no other view type is
     * returned.
     */
    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_tz_list, parent, false);
        CommonViewHolder holder = new CommonViewHolder(view);
        return holder;
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the adapter, and messages are handled there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try{
                // Each reply code pair comes from one click branch above; only the first code of
                // each pair carries data that is parsed.
                switch (msg.what) {
                    case 1283:
                        try{
                            String obj = (String) msg.obj;
                            List<ShfPojo> shfPojos = ShfParse.parseShf(obj);
                            // An empty parse result does nothing; otherwise the first item is
                            // passed, as an object and as id plus base class, to the item detail
                            // screen.
                            if(shfPojos.size()>0){
                                // 跳转
                                MainBaseActivity mAct = (MainBaseActivity)mtx;
                                JSONObject params = new JSONObject();
                                params.put("from",mCurrentFragment);
                                params.put("time",new Date().getTime()+"");
                                params.put("itemId",shfPojos.get(0).getId());
                                params.put("baseClass",shfPojos.get(0).getBaseClass());

                                // The last argument hands the parsed item itself to the target
                                // fragment along with the JSON payload.
                                mAct.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,params.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,shfPojos.get(0));


                            }
                        }catch (Exception e){

                        }
                        break;

                    // request failed: nothing to do
                    case 1282:

                        break;
                    // Reply for the four classes that share the endpoint under /app/dzh; the
                    // result is parsed with DzhParse.parsePL.
                    case 1285:
                        try{
                            String obj = (String) msg.obj;
                            List<DzhPojo> shfPojos = DzhParse.parsePL(obj);
                            // Same rule as the branch above: only a non-empty list navigates, and
                            // only its first element is used.
                            if(shfPojos.size()>0){
                                // 跳转
                                MainBaseActivity mAct = (MainBaseActivity)mtx;
                                JSONObject params = new JSONObject();
                                params.put("from",mCurrentFragment);
                                params.put("time",new Date().getTime()+"");
                                params.put("itemId",shfPojos.get(0).getId());
                                params.put("baseClass",shfPojos.get(0).getBaseClass());

                                mAct.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,params.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,shfPojos.get(0));


                            }
                        }catch (Exception e){

                        }
                        break;

                    // request failed: nothing to do
                    case 1284:

                        break;
                    // Reply for the two classes that post to the endpoint under /app/jiong; parsed
                    // with JiongParse.parsePL.
                    case 1281:
                        try{
                            String obj = (String) msg.obj;
                            List<JiongPojo> jiongPojos = JiongParse.parsePL(obj);
                            if(jiongPojos.size()>0){
                                // 跳转
                                MainBaseActivity mAct = (MainBaseActivity)mtx;
                                JSONObject params = new JSONObject();
                                params.put("from",mCurrentFragment);
                                params.put("time",new Date().getTime()+"");
                                params.put("itemId",jiongPojos.get(0).getId());
                                params.put("baseClass",jiongPojos.get(0).getBaseClass());

                                mAct.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,params.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,jiongPojos.get(0));


                            }
                        }catch (Exception e){

                        }
                        break;
                    // request failed: nothing to do
                    case 1280:

                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    /**
     * The count includes any ad rows spliced in by customNotifyDataSetChanged.
     */
    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Appends a page of items, possibly with one ad placed at a random spot inside it, then
     * redraws the whole list.
     */
    public void customNotifyDataSetChanged(List<TzPojo> loadList){

        // Ends as the index of the last ad row already in the list, or 0 if there is none.
        int adsIndex = 0;

        for(int i=0;i<mModels.size();i++){
            TzPojo tzPojo = mModels.get(i);
            if(tzPojo.getNativeExpressADView()!=null){
                adsIndex=i;
            }
        }

        int allowShowLimit = 10;
        
        // Counts the rows that would follow the last ad once the page is added; an ad is allowed
        // only when that count is above 10. Example: 20 rows, last ad at 12, 5 new items: 20 + 5 -
        // 1 - 12 = 12 > 10, so an ad may be added.
        boolean showAds = mModels.size()+loadList.size()-1-adsIndex>allowShowLimit;

        List<NativeExpressADView> adViewList = ADSPortraitNativeManager.getInstance().getPortaitAdViewList();

        NativeExpressADView curdView = null;

        List<NativeExpressADView> nativeExpressADViews = new ArrayList<>();

        // Only ad views with no parent are candidates, so an ad already attached to a row is never
        // shown twice; onViewRecycled detaches ads so they can be picked again.
        for(NativeExpressADView ad : adViewList){
            if(ad.getParent()==null){
                nativeExpressADViews.add(ad);
            }
        }

        if(nativeExpressADViews.size()>0){
            // The product of a size and a value in [0, 1) truncates to a valid index; the range
            // check also covers the zero case already excluded above.
            int ran1 = (int) (nativeExpressADViews.size() * Math.random());
            if(ran1>=0 && ran1<nativeExpressADViews.size()){
                curdView = nativeExpressADViews.get(ran1);
            }
        }


        // All three are needed: a free ad view, enough distance from the last ad, and a non-empty
        // page. Otherwise the page is appended as it is.
        if( curdView!=null && showAds && loadList.size()>0){

            // The ad goes just before the item at this index. Example: a page of 4 with index 2
            // appends item0, item1, ad, item2, item3.
            int adsPosition = new Random().nextInt(loadList.size());

            for(int i=0;i<loadList.size();i++){
                if(i==adsPosition){
                    TzPojo adPojo = new TzPojo();
                    adPojo.setNativeExpressADView(curdView);
                    mModels.add(adPojo);
                }
                mModels.add(loadList.get(i));
            }

        }else{
            mModels.addAll(loadList);
        }


        // A full refresh rather than a range insert, so every visible row is rebound.
        notifyDataSetChanged();

        // Called after every append, whether or not an ad was used.
        ADSPortraitNativeManager.getInstance().refreshAd(mtx);
    }

    /**
     * Releases a row as it leaves the screen: cancels pending image loads so they cannot land on
     * the reused view, and detaches any ad view.
     */
    @Override
    public void onViewRecycled(@NonNull CommonViewHolder holder) {
        super.onViewRecycled(holder);



        View mRootView = holder.mRootView;

        ImageView focus_iv = mRootView.findViewById(R.id.item_tz_focus_iv);
        if(focus_iv!=null){
            Glide.with(mtx).clear(focus_iv);
        }



        ImageView userIv = mRootView.findViewById(R.id.item_tz_bottom_user_iv);
        if(userIv!=null){
            Glide.with(mtx).clear(userIv);
        }


        // Removing the ad leaves its parent null, which makes it eligible again in
        // customNotifyDataSetChanged.
        LinearLayout adsContainer = mRootView.findViewById(R.id.item_tz_ads_container);
        if(adsContainer!=null){
            adsContainer.removeAllViews();
        }


    }

    /**
     * Watches a GIF load for one view and one URL, and shows the GIF view only when that load
     * still matches what the view was last bound to.
     */
    private class LoadListener implements RequestListener<GifDrawable> {

        private View mGifv;
        private String mGifUrl;

        public LoadListener(View gifv, String gifUrl) {
            mGifv = gifv;
            mGifUrl=gifUrl;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            mGifv.setVisibility(View.GONE);
            return false;
        }

        /**
         * Returning false from both callbacks lets Glide go on with its default handling, such as
         * setting the drawable on the target.
         */
        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            String tagUrl = (String) mGifv.getTag(R.string.tag_string_6);

            // The view is shown only if its current tag equals this load's URL, ignoring case. A
            // view that has been rebound to a different GIF, or to a non-GIF item with an empty
            // tag, is hidden instead.
            if(tagUrl!=null && !"".equalsIgnoreCase(tagUrl) && tagUrl.equalsIgnoreCase(mGifUrl)){
                mGifv.setVisibility(View.VISIBLE);
            }else{
                mGifv.setVisibility(View.GONE);
            }
            return false;
        }
    }
}
