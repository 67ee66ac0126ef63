/*
 * Builds one list-item view for a JiongPojo. The header holds the avatar, user name, title, follow
 * button, badges and VIP mark. The body is text, a grid of sub-items, or a sized image with an
 * optional GIF overlay, and a bottom action bar is set up by BtUI. The constructor captures the
 * activity, a fragment key and two outside views, and getItemView does all the work. Each call
 * overwrites the follow button and action bar container that the two getters return, so they
 * reflect only the most recently built item.
 */
package com.dralevo.leky.godlibs.utils.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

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
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.pojo.JiongPojo;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;

import java.util.Date;
import java.util.List;

/**
 * Keeps no per-item state beyond the last built views, so one instance can build many items;
 * getCzView and getmBtViewContainer return null until getItemView has run once.
 */
public class GetJiongItemView {
    private TextView mGzView;
    private View mBtViewContainer;
    private Activity mContext;
    private String mCurrentFragment;
    private TextView mOutGzView;
    private View mOutZanView;

    /**
     * Returns the follow TextView of the latest item built, not of any particular earlier one.
     */
    public TextView getCzView() {
        return mGzView;
    }

    public View getmBtViewContainer() {
        return mBtViewContainer;
    }

    /**
     * outGzView and outZanView may be null; the follow handler checks outGzView for null before
     * touching it, and outZanView is passed as-is to BtUI.
     */
    public GetJiongItemView(Activity context, String currentFragment,TextView outGzView,View outZanView) {
        this.mOutGzView=outGzView;
        this.mContext = context;
        this.mCurrentFragment=currentFragment;
        this.mOutZanView=outZanView;
    }

    /**
     * Inflates item_jiong_list without attaching it to viewGroup, so the caller must add the
     * returned view. The body is chosen in this order: base class GX first, then a non-empty subs
     * list, then the single-image case.
     */
    public View getItemView(LinearLayout viewGroup, JiongPojo data) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        RequestOptions requestOptions = new RequestOptions();
        // Content images get 2dp rounded corners; every option set here caches both source and
        // transformed data on disk.
        RequestOptions imgOptions = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dip2px(mContext,2))).diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestOptions intoCircleOptions = new RequestOptions().placeholder(R.drawable.shape_circle_bg).centerCrop()
                .transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestOptions imgOriOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        // The cast binds before the multiplication, so a 15.5px margin becomes 15 and then 30, not
        // 31.
        int itemMargin = (int) mContext.getBaseContext().getResources().getDimension(R.dimen.item_left_rigth_margin)*2;
        // The available image width is the screen width less both side margins, e.g. a 1080px
        // screen with 30px of margins gives 1050.
        int itemImgWidth = ScreenUtils.getScreenWith(mContext)-itemMargin;
        View inflateView = layoutInflater.inflate(R.layout.item_jiong_list, viewGroup, false);
        String jiongImg = data.getImg();
        String baseClass=data.getBaseClass();
        String subClass=data.getSubClass();
        Integer jiongImgWidth = data.getWidth();
        Integer jiongImgHeight = data.getHeight();
        View bottomMainContainer=inflateView.findViewById(R.id.item_jiong_bottom_container);
        View detailPaddingParent=inflateView.findViewById(R.id.item_jiong_detail_padding);
        // Hides the header button container and the plain bottom container and shows the detail
        // padding; the bottom bar used is item_bt_detail_container, shown near the end.
        inflateView.findViewById(R.id.item_jiong_ht_bt_container).setVisibility(View.GONE);
        detailPaddingParent.setVisibility(View.VISIBLE);
        bottomMainContainer.setVisibility(View.GONE);
        TextView topTitle = inflateView.findViewById(R.id.item_jiong_head_title_tv);
        topTitle.setText(data.getTitle());
        TextView jiongText = (TextView) inflateView.findViewById(R.id.item_jiong_text_tv);
        // Only the GX base class shows the text body; every other class hides it and relies on
        // image or grid content.
        if(AppUtils.JIONG_BASE_CLASS_GX.equals(baseClass)){
            // "&abl;" stands for a line break in the content
            jiongText.setText(data.getContent().replaceAll("&abl;","\n"));
            jiongText.setVisibility(View.VISIBLE);
        }else {
            jiongText.setVisibility(View.GONE);
        }
        View loadingView = inflateView.findViewById(R.id.item_jiong_loading_v);
        ImageView jiongImgView = (ImageView) inflateView.findViewById(R.id.item_jiong_img_iv);
        ImageView gifImgView = (ImageView) inflateView.findViewById(R.id.item_jiong_gif_iv);
        View gifMaincontainer = inflateView.findViewById(R.id.item_jiong_gif_container_v);
        View imgMainContainer = inflateView.findViewById(R.id.item_jiong_img_container_v);
        LinearLayout gridMainContainer=inflateView.findViewById(R.id.item_jiong_grd_container_v);
        List<JiongPojo> subs = data.getSubs();
        // For GX the image container, GIF view, loading view and grid are hidden, and the grid is
        // emptied.
        if(AppUtils.JIONG_BASE_CLASS_GX.equals(baseClass)){
            imgMainContainer.setVisibility(View.GONE);
            gifImgView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            gridMainContainer.setVisibility(View.GONE);
            gridMainContainer.removeAllViews();
        }else if(subs!=null && subs.size()>0 ){
            if(subs!=null&&subs.size()>0){
                imgMainContainer.setVisibility(View.GONE);
                gifMaincontainer.setVisibility(View.GONE);
                gridMainContainer.setVisibility(View.VISIBLE);
                GetJiongGrdView jiongGrdView=new GetJiongGrdView(mContext,mCurrentFragment);
                View grdWraper = jiongGrdView.getItemView(gridMainContainer,subs);
                gridMainContainer.addView(grdWraper);
                gridMainContainer.requestLayout();
            }
        }else {
            // Single-image case; the image, the GIF view and both their containers get the same
            // scaled size so the GIF can sit exactly over the static image.
            imgMainContainer.setVisibility(View.VISIBLE);
            gifImgView.setVisibility(View.GONE);
            gridMainContainer.setVisibility(View.GONE);
            gridMainContainer.removeAllViews();
            // Keeps the source aspect ratio in integer arithmetic: a 600x400 image at a width of
            // 1050 gives 400*1050/600 = 700. Multiplying first means truncation happens only once.
            // The width and height from the data must be non-null to unbox.
            int showImgHeight = jiongImgHeight * itemImgWidth / jiongImgWidth;
            // The cast needs these views to sit in RelativeLayouts in the layout file; the params
            // are changed and set back so the new size is applied.
            RelativeLayout.LayoutParams jiongLayoutParams = (RelativeLayout.LayoutParams) jiongImgView.getLayoutParams();
            jiongLayoutParams.height = showImgHeight;
            jiongLayoutParams.width = itemImgWidth;
            jiongImgView.setLayoutParams(jiongLayoutParams);
            RelativeLayout.LayoutParams jiongGifLayoutParams = (RelativeLayout.LayoutParams) gifImgView.getLayoutParams();
            jiongGifLayoutParams.height = showImgHeight;
            jiongGifLayoutParams.width = itemImgWidth;
            gifImgView.setLayoutParams(jiongGifLayoutParams);
            RelativeLayout.LayoutParams jiongImgContainerLayoutParams = (RelativeLayout.LayoutParams) imgMainContainer.getLayoutParams();
            jiongImgContainerLayoutParams.height = showImgHeight;
            jiongImgContainerLayoutParams.width = itemImgWidth;
            imgMainContainer.setLayoutParams(jiongImgContainerLayoutParams);
            RelativeLayout.LayoutParams jiongGifContainerLayoutParams = (RelativeLayout.LayoutParams) gifMaincontainer.getLayoutParams();
            jiongGifContainerLayoutParams.height = showImgHeight;
            jiongGifContainerLayoutParams.width = itemImgWidth;
            gifMaincontainer.setLayoutParams(jiongGifContainerLayoutParams);
            Glide.with(mContext).asDrawable().load(jiongImg).apply(imgOptions).into(jiongImgView);
        }

        // The GIF is requested only for the GIF sub-class when there are no sub-items. The loading
        // view is shown now and hidden by LoadListener when the load ends either way, while the
        // GIF view stays hidden until the load succeeds.
        if(AppUtils.JIONG_JIONG_SUB_CLASS_GIF.equals(subClass)&&(subs==null||subs.size()<=0)){
            try {
                loadingView.setVisibility(View.VISIBLE);
                Glide.with(mContext).asGif().load(data.getGif()).apply(imgOptions).listener(new LoadListener(loadingView,gifImgView)).into(gifImgView);
            }catch (Exception e){
            }
        }
        ImageView head=(ImageView) inflateView.findViewById(R.id.item_jiong_head_user_iv);
        // The avatar is cropped to a circle and shows the circle shape drawable until the image
        // arrives.
        Glide.with(mContext).load(data.getUserImg()).apply(intoCircleOptions).into(head);
        // The item data is stored as a tag so the click handler reads it from the clicked view
        // instead of capturing the local variable.
        head.setTag(R.string.tag_string_1,data);
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JiongPojo obj = (JiongPojo) v.getTag(R.string.tag_string_1);
                // mContext must be a MainBaseActivity or the cast throws. The JSON carries the
                // source fragment, the current time in milliseconds as a string, and the author's
                // id and avatar to the user fragment, which opens with a slide-in animation.
                MainBaseActivity rootContext=(MainBaseActivity)mContext;
                JSONObject json = new JSONObject();
                json.put("from",mCurrentFragment);
                json.put("time",new Date().getTime()+"");
                json.put("userId",obj.getUserid());
                json.put("userImg",obj.getUserImg());
                rootContext.switchFragment(MainBaseActivity.USER_FRAGMENT,json.toJSONString(),true, R.anim.slide_right_in,R.anim.slide_left_out,null);
            }
        });
        TextView userNameView = (TextView) inflateView.findViewById(R.id.item_jiong_head_user_name_tv);
        userNameView.setText(data.getUserName());
        inflateView.findViewById(R.id.item_jiong_my_action_container).setVisibility(View.GONE);
        TextView isGzView = (TextView) inflateView.findViewById(R.id.item_jiong_head_gz_tv);
        isGzView.setVisibility(View.VISIBLE);
        // hasGz 1 and 2 both use the filled grey style and differ only in label ("已关注" versus
        // "互关注"); any other value, including 0 and -1, shows the plain "关注" style.
        int hasGz = data.getHasGz();
        if(hasGz==1){
            isGzView.setText("已关注");
            isGzView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            isGzView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontGrey));
        }else if(hasGz==2){
            isGzView.setText("互关注");
            isGzView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            isGzView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontGrey));
        }else {
            isGzView.setText("关注");
            isGzView.setBackgroundResource(R.drawable.shape_buttom_gz);
            isGzView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontGz));
        }
        // With no stored uid (null or blank) the button is shown. When the logged-in uid equals
        // the author's id it is hidden, so users see no follow button on their own items. A
        // non-blank uid must parse as an int.
        String mid = DataUtils.getUid(mContext);
        if(mid==null||"".equalsIgnoreCase(mid.trim())) {
            isGzView.setVisibility(View.VISIBLE);
        }else if(Integer.valueOf(Integer.parseInt(mid)).intValue()==data.getUserid().intValue()){
            isGzView.setVisibility(View.GONE);
        }else {
            isGzView.setVisibility(View.VISIBLE);
        }
        isGzView.setTag(R.string.tag_string_2,data);
        isGzView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing when no uid is stored, so only logged-in users can change the
                // follow state.
                String userId = DataUtils.getUid(mContext);
                if(userId==null||"".equalsIgnoreCase(userId)){
                    return;
                }
                JiongPojo obj = (JiongPojo) v.getTag(R.string.tag_string_2);
                // A four-state toggle on hasGz: -1 goes to 1 and 0 goes to 2, each with an addGz
                // call; 1 goes to -1 and 2 goes to 0, each with a deleteGz call. The pojo is
                // updated in place so the next click continues from the new state. Values outside
                // these four leave everything unchanged.
                int gz = obj.getHasGz();
                TextView item=(TextView)v;
                if(gz==-1){
                    item.setText("已关注");
                    item.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                    item.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontGrey));
                    // The outside follow view, when one was given, is kept in the same label and
                    // style as this button.
                    if(mOutGzView!=null){
                        mOutGzView.setText("已关注");
                        mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        mOutGzView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontGrey));
                    }
                    obj.setHasGz(1);
                    ActionUtils.addGz(obj.getUserid(),mContext);
                }else if(gz==0){
                    item.setText("互关注");
                    item.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                    item.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontGrey));
                    if(mOutGzView!=null){
                        mOutGzView.setText("互关注");
                        mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        mOutGzView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontGrey));
                    }

                    obj.setHasGz(2);
                    ActionUtils.addGz(obj.getUserid(),mContext);
                }else if(gz==1){
                    item.setText("关注");
                    item.setBackgroundResource(R.drawable.shape_buttom_gz);
                    item.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontGz));
                    if(mOutGzView!=null){
                        mOutGzView.setText("关注");
                        mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz);
                        mOutGzView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontGz));
                    }
                    obj.setHasGz(-1);
                    ActionUtils.deleteGz(obj.getUserid(),mContext);
                }else if(gz==2){
                    item.setText("关注");
                    item.setBackgroundResource(R.drawable.shape_buttom_gz);
                    item.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontGz));
                    if(mOutGzView!=null){
                        mOutGzView.setText("关注");
                        mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz);
                        mOutGzView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontGz));
                    }
                    obj.setHasGz(0);
                    ActionUtils.deleteGz(obj.getUserid(),mContext);
                }

            }
        });
        LinearLayout biaoQianContainer=inflateView.findViewById(R.id.item_jiong_head_user_biaoqian_container);
        ImageView toushiview=inflateView.findViewById(R.id.item_jiong_head_user_toushi_iv);
        View vipview=inflateView.findViewById(R.id.item_jiong_head_user_vip_iv);
        TextView chenghao=(TextView) inflateView.findViewById(R.id.item_jiong_head_user_chenghao_tv);
        chenghao.setText(data.getChenghao());
        String toushi = data.getToushi();
        // With no toushi value the view gets an empty load; otherwise the image is fetched as a
        // png from the card path under IMG_BASE_URL.
        if(toushi==null||"".equalsIgnoreCase(toushi)){
            Glide.with(mContext).load("").apply(imgOriOptions).into(toushiview);
        }else {
            String toushiImg = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + toushi + ".png";
            Glide.with(mContext).load(toushiImg).apply(imgOriOptions).into(toushiview);
        }
        String biaoqian = data.getBiaoqian();
        biaoQianContainer.removeAllViews();
        if(biaoqian==null||"".equalsIgnoreCase(biaoqian)){

        }else {
            // biaoqian is a comma-separated id list. Empty entries and "0" are skipped, and every
            // other entry must parse as an int. For "3,0,1200" two badges are added: 3.png and
            // 1200.gif.
            String[] split = biaoqian.split(",");
            for(String item:split){
                if("".equalsIgnoreCase(item)||"0".equalsIgnoreCase(item)){

                }else {
                    ImageView biaoqianView = (ImageView) layoutInflater.inflate(R.layout.item_biaoqian_list, biaoQianContainer, false);
                    // ids below 1000 are static png cards, the rest are gifs
                    if (Integer.parseInt(item) < 1000) {
                        String biaoqianImg = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + item + ".png";
                        Glide.with(mContext).load(biaoqianImg).apply(imgOriOptions).into(biaoqianView);
                    } else {
                        String biaoqianImgGif = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + item + ".gif";
                        Glide.with(mContext).asGif().load(biaoqianImgGif).apply(imgOriOptions).into(biaoqianView);
                    }
                    biaoQianContainer.addView(biaoqianView);
                }
            }
            // Asks for a new layout pass after badges were added to the already inflated
            // container.
            biaoQianContainer.requestLayout();
        }
        Integer isVip = data.getIsVip();
        // A null or non-positive isVip hides the VIP mark with INVISIBLE rather than GONE, so it
        // still takes up its space in the header.
        if(isVip!=null&&isVip>0){
            vipview.setVisibility(View.VISIBLE);
        }else {
            vipview.setVisibility(View.INVISIBLE);
        }
        // Stored for getCzView and replaced on every call.
        this.mGzView=isGzView;
        View btViewContainer=inflateView.findViewById(R.id.item_bt_detail_container);
        btViewContainer.setVisibility(View.VISIBLE);
        // BtUI wires the bottom action bar inside the container and receives the outside like
        // view.
        BtUI btUI=new BtUI(this.mContext,mCurrentFragment,this.mOutZanView);
        btUI.intiBt(btViewContainer);
        this.mBtViewContainer=btViewContainer;
        return inflateView;
    }

    /**
     * Glide listener for the GIF request: hides the loading view when the load ends and reveals
     * the GIF view only on success.
     */
    private class LoadListener implements RequestListener<GifDrawable>{
        private View mLoadingView;
        private ImageView mGifView;

        public LoadListener(View loadingView,ImageView gifView) {
            this.mLoadingView = loadingView;
            this.mGifView=gifView;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            this.mLoadingView.setVisibility(View.GONE);
            this.mLoadingView.setVisibility(View.GONE);
            // Returning false lets Glide go on with its normal failure handling on the target.
            return false;
        }

        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            this.mLoadingView.setVisibility(View.GONE);
            this.mGifView.setVisibility(View.VISIBLE);
            // Returning false lets Glide still set the GifDrawable into the target as usual.
            return false;
        }
    }
}
