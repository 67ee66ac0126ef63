/*
 * Builds a grid of square image thumbnails for a list of JiongPojo. getItemView inflates a
 * GridView, uses 3 columns for more than two items and 2 otherwise, sizes the cells from the
 * screen width, and sets the grid height to cover every row. ProvinceAdapter loads each thumbnail
 * through Glide, and for GIF items it also loads an animated layer whose visibility LoadListener
 * controls by comparing the view's tag to the URL it loaded. Tapping a cell sends the position and
 * the whole list as JSON to PIC_GRD_FRAGMENT through the host MainBaseActivity, which the activity
 * must be.
 */
package com.dralevo.jiongx.utils.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.ScreenUtils;

import java.util.Date;
import java.util.List;

public class GetJiongGrdView {
    private Activity mContext ;
    private String mCurrentFragment ;


    public GetJiongGrdView(Activity context,String currentFragment){
        this.mContext = context ;
        mCurrentFragment = currentFragment ;
    }

    /**
     * models must be non-null. An empty list still gets 2 columns and one row of height.
     */
    public View getItemView(LinearLayout rootView, List<JiongPojo> models){
        LayoutInflater inflater = LayoutInflater.from(mContext) ;

        GridView gridView = (GridView)inflater.inflate(R.layout.item_jiong_grd,rootView, false);
        int imageW = 0 ;
        // Cell width is the screen width less 12dp, divided by the column count. For example, a
        // 1080px screen where 12dp is 36px gives 348px for 3 columns or 522px for 2.
        if(models.size() > 2){
            gridView.setNumColumns(3);
            imageW = (ScreenUtils.getScreenWith(mContext) - ScreenUtils.dip2px(mContext,12)) / 3 ;
        }else {
            gridView.setNumColumns(2);
            imageW = (ScreenUtils.getScreenWith(mContext) - ScreenUtils.dip2px(mContext,12)) / 2 ;
        }

        ProvinceAdapter adapter = new ProvinceAdapter(models,imageW) ;
        gridView.setAdapter(adapter);

        // Rows equal size/3 rounded up, so 7 items give 2+1 = 3 rows, and any list of up to 3
        // items is one row. With 2 columns only 1 or 2 items reach this point, so one row is
        // enough.
        int h = 1 ;
        if(models.size() > 3){
            h = models.size() % 3 == 0 ? (models.size() / 3) : (models.size() / 3 + 1) ;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)gridView.getLayoutParams() ;
        // These params come from inflating against rootView, so they are
        // LinearLayout.LayoutParams. The height is changed on that object in place, to rows times
        // the cell width.
        layoutParams.height = imageW * h ;

        return gridView ;
    }

    /**
     * Wraps the same list that was passed in, and that whole list is serialized again on each
     * click.
     */
    private class ProvinceAdapter extends BaseAdapter {
        private List<JiongPojo> mModels ;
        private LayoutInflater layoutInflater;
        RequestOptions options ;
        private int mImageWidth = 0 ;

        public ProvinceAdapter(List<JiongPojo> models,int imageW) {
            mModels = models;
            layoutInflater = LayoutInflater.from(mContext);
            this.mImageWidth = imageW ;
            options = new RequestOptions()//centerCrop就相当于scaleType=centerCrop，用来缩放图片
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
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
        public long getItemId(int id) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView can be reused, so everything below is reset for the current position,
            // including the GIF tag and the GIF layer's visibility.
            if (convertView == null) {
                //使用自定义的item_jiong_grd_item作为Layout
                convertView = layoutInflater.inflate(R.layout.item_jiong_grd_item, parent,false);
            }

            // Each cell is forced square at mImageWidth, and the override calls below decode
            // images at that same size.
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams)convertView.getLayoutParams() ;
            lp.width = mImageWidth ;
            lp.height = mImageWidth ;
            convertView.setLayoutParams(lp);

            ImageView imgIv = convertView.findViewById(R.id.item_jiong_grd_item_img_iv) ;
            final ImageView gifIv = convertView.findViewById(R.id.item_jiong_grd_item_gif_iv) ;
            View gifTagIv = convertView.findViewById(R.id.item_jiong_grd_item_gif_tag_iv);

            JiongPojo pojo = mModels.get(position) ;

            String imgUrl = pojo.getImg() ;
            String subClass = pojo.getSubClass() ;

            Glide.with((Activity)mContext).asDrawable().load(DataUtils.getGlideUrl(imgUrl,mContext)).apply(options).override(mImageWidth,mImageWidth).into(imgIv);
            // The GIF layer is hidden before any load. Only LoadListener shows it, once the
            // animated load for this exact URL completes.
            gifIv.setVisibility(View.GONE);
            if(AppUtils.JIONG_JIONG_SUB_CLASS_GIF.equals(subClass)){
                gifTagIv.setVisibility(View.VISIBLE);

                // The tag records which GIF this cell currently expects. LoadListener checks it so
                // that a load finishing after the view was reused for another item stays hidden.
                gifIv.setTag(R.string.tag_jiong_grd_1,pojo.getGif());
                // Exceptions thrown while starting the load are printed, and the cell keeps its
                // static image. Failures during loading go to onLoadFailed instead.
                try{
                    Glide.with((Activity)mContext).asGif().load(DataUtils.getGlideUrl(pojo.getGif(),mContext)).apply(options).override(mImageWidth,mImageWidth).listener(new LoadListener(gifIv,pojo.getGif())).into(gifIv)
                    ;
                }catch (Exception e){
                    System.out.println(e);
                }

            }else {
                gifTagIv.setVisibility(View.GONE);
                // For non-GIF items the expected URL is cleared and any pending GIF request on
                // this view is cancelled, so a GIF from an earlier item bound to this reused view
                // cannot appear.
                gifIv.setTag(R.string.tag_jiong_grd_1, null);
                Glide.with((Activity)mContext).clear(gifIv);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainBaseActivity activity = (MainBaseActivity)mContext ;
                    JSONObject object = new JSONObject() ;
                    object.put("from",mCurrentFragment) ;
                    // time is the current millisecond timestamp as a string. po is the tapped
                    // index into datas, which carries the full list.
                    object.put("time",new Date().getTime() + "") ;
                    object.put("po",position) ;
                    object.put("datas",mModels);

                    activity.switchFragment(MainBaseActivity.PIC_GRD_FRAGMENT,object.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
                }
            });

            return convertView;
        }
    }

    private class LoadListener implements RequestListener<GifDrawable> {

        private View mGifv ;
        private String mGifUrl ;

        public LoadListener(View gifv,String gifUrl){
            this.mGifv = gifv ;
            this.mGifUrl = gifUrl ;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            // On failure the GIF layer stays hidden and the static thumbnail remains visible.
            // Returning false lets Glide run its normal failure handling on the target.
            mGifv.setVisibility(View.GONE);
            return false;
        }

        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            // The GIF is shown only when the view's current tag equals this listener's URL,
            // ignoring case. A null or empty tag, or a tag set later for another item, keeps it
            // hidden. Returning false lets Glide still set the drawable on the view.
            String tabUrl = (String)mGifv.getTag(R.string.tag_jiong_grd_1) ;
            if(tabUrl != null && !"".equalsIgnoreCase(tabUrl) && tabUrl.equalsIgnoreCase(mGifUrl)){
                mGifv.setVisibility(View.VISIBLE);
            }else {
                mGifv.setVisibility(View.GONE);
            }

            return false;
        }
    }

}
