/*
 * Builds a grid of square image tiles from a list of JiongPojo models, sized so every row shows
 * without scrolling. getItemView inflates a GridView, uses three columns when there are more than
 * two models and two otherwise, derives the tile width from the screen width, and sets the grid
 * height from the row count. The inner adapter loads each tile's still image with Glide. For the
 * GIF sub-class it also loads a GIF on top, and LoadListener shows that GIF only if the view's tag
 * still names its URL. Tapping a tile hands the whole list, the position and the source fragment
 * name to the activity as JSON.
 */
package com.dralevo.leky.godlibs.utils.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.pojo.JiongPojo;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;

import java.util.Date;
import java.util.List;

public class GetJiongGrdView {

    /**
     * Used for inflating and Glide, and cast to MainBaseActivity on a tile click, so it must be a
     * MainBaseActivity for clicks to work.
     */
    private Activity mContext;

    /**
     * Sent as the "from" value when a tile is clicked.
     */
    private String mCurrentFragment;

    public GetJiongGrdView(Activity context, String currentFragment) {
        mContext = context;
        mCurrentFragment = currentFragment;
    }

    public View getItemView(LinearLayout parent, List<JiongPojo> models) {
        View jiongV = LayoutInflater.from(mContext).inflate(R.layout.item_jiong_grd, parent, false);
        GridView gridView = (GridView) jiongV;
        int imageWidth = 0;
        if(models.size() > 2){
            gridView.setNumColumns(3);
            // 28 dp of gaps is subtracted before dividing by three; on a 1080 px screen where 28
            // dp is 84 px, each tile is (1080 - 84) / 3 = 332 px.
            imageWidth = (ScreenUtils.getScreenWith(mContext) - ScreenUtils.dip2px(mContext, 8 * 3 + 4)) / 3;
        }else{
            gridView.setNumColumns(2);
            imageWidth = (ScreenUtils.getScreenWith(mContext) - ScreenUtils.dip2px(mContext, 24)) / 2;
        }

        //将模型数据汇入适配器
        ProvinceAdapter provinceAdapter = new ProvinceAdapter(models, imageWidth);
        gridView.setAdapter(provinceAdapter);

        // Up to three models always fit in one row; with 7 models, 7 / 3 + 1 gives 3 rows.
        int line = 1;
        if(models.size() > 3){
            if (models.size() % 3 == 0) {  //行数
                line = models.size() / 3;
            } else {
                line = models.size() / 3 + 1;
            }
        }
        LinearLayout.LayoutParams clp = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        // Each row takes a tile plus 4 dp of spacing, minus the spacing after the last row; with 3
        // rows, 332 px tiles and 4 dp = 12 px, that is 3 * 344 - 12 = 1020 px.
        clp.height = line * (imageWidth + ScreenUtils.dip2px(mContext, 4))- ScreenUtils.dip2px(mContext, 4);
        return jiongV;
    }


    private class ProvinceAdapter extends BaseAdapter {

        private List<JiongPojo> mModels;
        private LayoutInflater layoutInflater;

        private int mImageWidth = 0;

        RequestOptions options = null;

        public ProvinceAdapter(List<JiongPojo> models, int imageWidth) {
            this.mModels = models;
            layoutInflater = LayoutInflater.from(mContext);
            mImageWidth = imageWidth;
            // Options are shared by every tile: center-crop, with both source and transformed
            // images cached on disk.
            options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public Object getItem(int position) {
            return mModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View jiongItemV;
            // Recycled views keep the previous position's GIF state, so the steps below reset
            // visibility, tag and the GIF request on every bind.
            if (convertView == null) {
                jiongItemV = layoutInflater.inflate(R.layout.item_jiong_grd_item, parent, false);
            } else {
                jiongItemV = convertView;
            }

            RelativeLayout container = jiongItemV.findViewById(R.id.item_jiong_grd_item_container);
            // Forces the tile container to a square of the computed width.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
            lp.width = mImageWidth;
            lp.height = mImageWidth;
            container.setLayoutParams(lp);
            ImageView jiongImgIv = jiongItemV.findViewById(R.id.item_jiong_grd_item_img_iv);
            ImageView jiongGifIv = jiongItemV.findViewById(R.id.item_jiong_grd_item_gif_iv);
            View gifTagV = jiongItemV.findViewById(R.id.item_jiong_grd_item_gif_tag_iv);

            JiongPojo jpm = mModels.get(position);
            String jiongImgUrl = jpm.getImg();
            String subClass = jpm.getSubClass();

            Glide.with((Activity)mContext).asDrawable().load(jiongImgUrl).apply(options).override(mImageWidth, mImageWidth).into(jiongImgIv);

            // The GIF view starts hidden each bind and is revealed only by LoadListener once the
            // GIF is ready.
            jiongGifIv.setVisibility(View.GONE);
            if(AppUtils.JIONG_JIONG_SUB_CLASS_GIF.equals(subClass)){
                gifTagV.setVisibility(View.VISIBLE);
                // The tag records which GIF this view now expects, so a late load for a position
                // this view no longer shows stays hidden.
                jiongGifIv.setTag(R.string.tag_jiong_grd_1, jpm.getGif());
                try{
                    Glide.with((Activity)mContext).asGif().load(jpm.getGif()).apply(options).override(mImageWidth, mImageWidth).listener(new LoadListener(jiongGifIv, jpm.getGif())).into(jiongGifIv);
                }catch (Exception e){
                    System.out.println(e);
                }

            }else{
                gifTagV.setVisibility(View.GONE);
                // Clearing the tag and the Glide request keeps a pending GIF from an earlier
                // binding off this non-GIF tile.
                jiongGifIv.setTag(R.string.tag_jiong_grd_1, null);
                Glide.with((Activity)mContext).clear(jiongGifIv);
            }

            jiongItemV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainBaseActivity activity = (MainBaseActivity) mContext;
                    JSONObject jm = new JSONObject();
                    jm.put("from", mCurrentFragment);
                    jm.put("time", "" + new Date().getTime());
                    jm.put("po", position);
                    jm.put("datas", mModels);
                    activity.switchFragment(MainBaseActivity.PIC_GRD_FRAGMENT, jm.toJSONString(), true, null, null, null);
                }
            });


            return jiongItemV;
        }

    }


    /**
     * Glide listener that hides the GIF view on failure and shows it on success only when it still
     * belongs to the bound item.
     */
    private class LoadListener implements RequestListener<GifDrawable> {

        private String mGifUrl;

        private View mGifv;


        public LoadListener(View gifv, String gifUrl){
            mGifv = gifv;
            mGifUrl = gifUrl;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            // Returning false leaves Glide's normal failure handling of the target in place.
            mGifv.setVisibility(View.GONE);
            return false;
        }

        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            String gifUrl = (String) mGifv.getTag(R.string.tag_jiong_grd_1);

            boolean flag = false;
            // A null or empty tag means the view was rebound to a non-GIF item, so the GIF stays
            // hidden; URLs compare case-insensitively.
            if(gifUrl != null && !"".equalsIgnoreCase(gifUrl)){
                flag = gifUrl.equalsIgnoreCase(mGifUrl);
            }

            if(flag){
                mGifv.setVisibility(View.VISIBLE);
            }else{
                mGifv.setVisibility(View.GONE);
            }



            // Returning false lets Glide set the GIF on the target as usual.
            return false;
        }
    }


}
