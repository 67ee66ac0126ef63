/*
 * Builds a GridView of square image thumbnails from an array of comma-separated entries whose
 * first field is an image path under HttpUtils.IMG_BASE_URL. getItemView picks the column count
 * and sizes the grid to fit its rows. ProvinceAdapter loads each thumbnail with Glide and marks
 * GIF paths with a tag. Tapping any cell turns all entries into JiongPojo objects and opens
 * MainBaseActivity's PIC_GRD_FRAGMENT at the tapped position.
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
import com.bumptech.glide.RequestBuilder;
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

public class GetJiongShfGrdView {

	private Activity mContext;
	private String mCurrentFragment;

	public GetJiongShfGrdView(Activity context,String fragment) {
		mContext = context;
		mCurrentFragment= fragment;
	}

	public View getItemView(LinearLayout container, String[] models) {
		LayoutInflater inflater = LayoutInflater.from(mContext);

		GridView v = (GridView) inflater.inflate(R.layout.item_jiong_grd, container, false);

		int gridWidth = 0;
		// More than two entries give three columns, otherwise two; the cell width is the screen
		// width less 40dp, split evenly, e.g. (1080 - 120) / 3 = 320px at 3x density.
		if(models.length > 2){
			v.setNumColumns(3);
			gridWidth = (ScreenUtils.getScreenWith(mContext) - ScreenUtils
					.dip2px(mContext, 40)) / 3;
		}else {
			v.setNumColumns(2);
			gridWidth = (ScreenUtils.getScreenWith(mContext) - ScreenUtils
					.dip2px(mContext, 40)) / 2;
		}
		
		v.setAdapter(new ProvinceAdapter(models,gridWidth));

		int rows = 1;
		// The row count is ceil(n / 3) above three entries and 1 otherwise; with two columns n is
		// at most 2, so one row is enough. An empty array also yields two columns and one row.
		if(models.length > 3){
			
			if(models.length % 3 == 0){//如果图片个数是3的倍数  rows需要改变
				rows = models.length / 3;
			}else {
				rows = models.length / 3 +1 ;
			}
		}else {
			rows = 1;
		}
		
		// Each row adds one cell height plus a 4dp gap, minus the gap after the last row: 5
		// entries with 320px cells and 12px gaps give (320 + 12) * 2 - 12 = 652px.
		int gridHeight = (gridWidth+ScreenUtils.dip2px(mContext, 4)) * rows - ScreenUtils.dip2px(mContext, 4);
		
		// The params come from inflating against the LinearLayout container, so the cast holds;
		// the height is changed on that params object in place.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		params.height = gridHeight;
		
		return v;

	}

	private class ProvinceAdapter extends BaseAdapter {

		private String[] mModels;
		private LayoutInflater layoutInflater;
		private int mImageWidth = 0;
		RequestOptions options;

		public ProvinceAdapter(String[] models, int gridWidth) {
			mModels = models;
			layoutInflater = LayoutInflater.from(mContext);
			mImageWidth = gridWidth;
			options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
		}

		public int getCount() {
			return mModels.length;
		}

		public Object getItem(int index) {
			return mModels[index];
		}

		/**
		 * Every item reports id 0.
		 */
		public long getItemId(int index) {
			return 0;
		}

		public View getView(final int index, View convertView, ViewGroup parent) {

			// Recycled views are reused, so every per-cell setting below is applied again on each
			// call.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.item_comment_grd_item, parent, false);
			}

			RelativeLayout tagLabelContainerR =  (RelativeLayout) convertView.findViewById(R.id.item_comment_grd_item_container);

			AbsListView.LayoutParams params = (AbsListView.LayoutParams) tagLabelContainerR
					.getLayoutParams();

			// Cells are square, with the column width as their side.
			params.width = mImageWidth ;
			params.height = mImageWidth ;

			tagLabelContainerR.setLayoutParams(params);
			
			ImageView imgView = (ImageView) convertView.findViewById(R.id.item_comment_grd_item_img_iv);
			View tagView = convertView.findViewById(R.id.item_comment_grd_item_gif_tag_iv);
			
			String city = mModels[index].split(",")[0];
			// The tag is reset before the check because a recycled cell may still show it from an
			// earlier GIF entry.
			tagView.setVisibility(View.GONE);
			// A path ending in "gif", ignoring case, loads as an animated GIF and any other path
			// loads as a drawable; both are decoded at the cell size.
			if(city.toLowerCase().endsWith("gif")){
				tagView.setVisibility(View.VISIBLE);

				Glide.with(mContext)
				.asGif()
				.load(DataUtils.getGlideUrl(HttpUtils.IMG_BASE_URL+"/" + city,mContext))
				.apply(options)
				.override(mImageWidth, mImageWidth)
				.into(imgView);
			}else{
				
				Glide.with(mContext)
				.asDrawable()
				.load(DataUtils.getGlideUrl(HttpUtils.IMG_BASE_URL+"/" + city,mContext))
				.apply(options)
				.override(mImageWidth, mImageWidth)
				.into(imgView);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					
					// The hosting activity must be a MainBaseActivity, or this cast throws.
					MainBaseActivity activity = (MainBaseActivity) mContext;
					List<JiongPojo> datas = new ArrayList<>();
					
					// The full list is rebuilt on each tap, turning each path into a full URL and
					// choosing the GIF or JPG sub class by the same suffix rule as the thumbnails.
					for (String imgs : mModels) {
						JiongPojo out = new JiongPojo();
						String[] img = imgs.split(",");		
						if(img[0].toLowerCase().endsWith("gif")){
							out.setGif(HttpUtils.IMG_BASE_URL+"/" + img[0]);
							out.setSubClass(AppUtils.JIONG_JIONG_SUB_CLASS_GIF);//GIF
						}else {
							out.setImg(HttpUtils.IMG_BASE_URL+"/" + img[0]);
							out.setSubClass(AppUtils.JIONG_JIONG_SUB_CLASS_JPG);//JPG
						}					
						datas.add(out);
					}
					
					// The fragment receives the origin fragment, the current time in ms as a
					// string, the tapped index as po, and the list, all serialized into one JSON
					// string.
					JSONObject json = new JSONObject();
					json.put("from", mCurrentFragment);
					json.put("time", ""+new Date().getTime());
					json.put("po", index);
					json.put("datas", datas);
					
					activity.switchFragment(MainBaseActivity.PIC_GRD_FRAGMENT, json.toJSONString(), true, null, null, null);
				}
			});
			return convertView;
		}

	}

}
