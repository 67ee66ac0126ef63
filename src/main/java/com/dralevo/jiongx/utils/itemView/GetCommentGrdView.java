/*
 * Builds the image grid for one comment and opens a full picture view when a cell is tapped.
 * getItemView inflates the grid and picks two or three columns from the image count. It sizes each
 * square cell from the screen width, sets the grid's height to fit every row, and hands the
 * entries to the inner adapter. Each entry is a comma-separated string whose first field is a path
 * under HttpUtils.IMG_BASE_URL, and a cell loads that path with Glide as a GIF or a drawable by
 * its suffix.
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
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetCommentGrdView {

    /**
     * Must be a MainBaseActivity, because the cell click handler casts it to one before switching
     * fragments.
     */
    private Activity mContext;
    /**
     * Sent as the "from" value in the JSON handed to the picture fragment.
     */
    private String mCurrentFragment;

    public GetCommentGrdView(Activity context, String currentFragment) {
        this.mContext = context;
        this.mCurrentFragment = currentFragment;
    }

    /**
     * parent must be a LinearLayout, since the inflated grid's layout params are cast to
     * LinearLayout.LayoutParams below, and imgsStr must not be null.
     */
    public View getItemView(LinearLayout parent, String[] imgsStr) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_jiong_grd, parent, false);
        GridView grdView = (GridView) view;
        int imgWidth = 0;
        // Three or more images get three columns, and one or two get two. Assuming 216 px for the
        // 72dp margin on a 1080 px wide screen, three columns give (1080 - 216) / 3 = 288 px
        // cells.
        if (imgsStr.length > 2) {
            grdView.setNumColumns(3);
            imgWidth = (ScreenUtils.getScreenWith(mContext) - ScreenUtils.dip2px(mContext, 72)) / 3;
        } else {
            grdView.setNumColumns(2);
            imgWidth = (ScreenUtils.getScreenWith(mContext) - ScreenUtils.dip2px(mContext, 72)) / 2;
        }

        ProvinceAdapter adapter = new ProvinceAdapter(imgsStr, imgWidth);
        grdView.setAdapter(adapter);
        // Rows are counted by threes. This also fits the two-column case, because that case only
        // occurs for at most two images. For example, 4 images give 4 / 3 + 1 = 2 rows and 6
        // images give 2 rows.
        int rowNum = 1;
        if (imgsStr.length > 3) {
            rowNum = imgsStr.length % 3 == 0 ? imgsStr.length / 3 : imgsStr.length / 3 + 1;
        }
        // The height covers rowNum cells plus a 4dp gap between rows but none after the last. With
        // 288 px cells, 12 px for 4dp and 2 rows, that is (288 + 12) * 2 - 12 = 588 px.
        ViewGroup.LayoutParams layoutParams = grdView.getLayoutParams();
        ((LinearLayout.LayoutParams) layoutParams).height = (imgWidth + ScreenUtils.dip2px(mContext, 4)) * rowNum - ScreenUtils.dip2px(mContext, 4);
        return view;
    }

    /**
     * Adapter over the raw entry strings, where each cell is a square mImageWidth pixels on a
     * side.
     */
    private class ProvinceAdapter extends BaseAdapter {
        private String[] mImgs;
        private int mImageWidth = 0;
        private LayoutInflater layoutInflater;
        RequestOptions options;

        public ProvinceAdapter(String[] imgs, int imageWidth) {
            this.mImgs = imgs;
            this.layoutInflater = LayoutInflater.from(GetCommentGrdView.this.mContext);
            this.mImageWidth = imageWidth;
            // Shared by every cell: Glide crops to the center and keeps both source and resized
            // images in its disk cache.
            options = new RequestOptions()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        @Override
        public int getCount() {
            return mImgs.length;
        }

        @Override
        public Object getItem(int i) {
            return mImgs[i];
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            // Views are recycled by the GridView, so every step below resets the cell rather than
            // relying on a freshly inflated layout.
            if (null == convertView) {
                convertView = layoutInflater.inflate(R.layout.item_comment_grd_item, parent, false);
            }
            RelativeLayout containerRl = (RelativeLayout) convertView.findViewById(R.id.item_comment_grd_item_container);
            // The cell's parent is the GridView, so its params are AbsListView.LayoutParams, and
            // forcing both sides to mImageWidth keeps the cell square.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) containerRl.getLayoutParams();
            layoutParams.width = mImageWidth;
            layoutParams.height = mImageWidth;
            containerRl.setLayoutParams(layoutParams);
            ImageView imgIv = (ImageView) convertView.findViewById(R.id.item_comment_grd_item_img_iv);
            View gifIv = convertView.findViewById(R.id.item_comment_grd_item_gif_tag_iv);
            String imgStr = this.mImgs[i];
            String url = imgStr.split(",")[0];
            // The GIF marker is hidden first so a recycled cell that showed a GIF does not keep
            // the marker. It is shown again only when the path ends in "gif", in any letter case.
            gifIv.setVisibility(View.GONE);
            if (url.toLowerCase().endsWith("gif")) {
                gifIv.setVisibility(View.VISIBLE);
                // override makes Glide decode at the cell size instead of the full image size.
                Glide.with((Activity) GetCommentGrdView.this.mContext)
                        .asGif()
                        .load(DataUtils.getGlideUrl(HttpUtils.IMG_BASE_URL + "/" + url, GetCommentGrdView.this.mContext))
                        .apply(options)
                        .override(mImageWidth, mImageWidth)
                        .into(imgIv);
            } else {
                Glide.with((Activity) GetCommentGrdView.this.mContext)
                        .asDrawable()
                        .load(DataUtils.getGlideUrl(HttpUtils.IMG_BASE_URL + "/" + url, GetCommentGrdView.this.mContext))
                        .apply(options)
                        .override(mImageWidth, mImageWidth)
                        .into(imgIv);
            }

            // A tap rebuilds the list of all entries, not only the tapped one, and passes the
            // tapped index i as "po".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainBaseActivity mActivity = (MainBaseActivity) GetCommentGrdView.this.mContext;
                    List<JiongPojo> datas = new ArrayList<JiongPojo>();
                    for (String imgStr : mImgs) {
                        JiongPojo jiongPojo = new JiongPojo();
                        String[] fileNames = imgStr.split(",");
                        // Uses the same suffix test as the cell: a GIF path goes to setGif with
                        // the GIF sub class, and anything else goes to setImg with the JPG sub
                        // class.
                        if (fileNames[0].toLowerCase().endsWith("gif")) {
                            jiongPojo.setGif(HttpUtils.IMG_BASE_URL + "/" + fileNames[0]);
                            jiongPojo.setSubClass(AppUtils.JIONG_JIONG_SUB_CLASS_GIF);
                        } else {
                            jiongPojo.setImg(HttpUtils.IMG_BASE_URL + "/" + fileNames[0]);
                            jiongPojo.setSubClass(AppUtils.JIONG_JIONG_SUB_CLASS_JPG);
                        }
                        datas.add(jiongPojo);
                    }
                    // The fastjson payload carries from, the current time in milliseconds as a
                    // string, po and datas. It is serialized and passed to switchFragment with no
                    // animations.
                    JSONObject jiongObject = new JSONObject();
                    jiongObject.put("from", GetCommentGrdView.this.mCurrentFragment);
                    jiongObject.put("time", new Date().getTime() + "");
                    jiongObject.put("po", i);
                    jiongObject.put("datas", datas);
                    mActivity.switchFragment(MainBaseActivity.PIC_GRD_FRAGMENT, jiongObject.toJSONString(), true, null, null, null);

                }
            });

            return convertView;
        }
    }
}
