/*
 * Fills an AdapterView with one cell per HtInfoPojo in the given list, showing the item's image
 * cropped to a circle by Glide above its title. Tapping the image asks the hosting
 * MainBaseActivity to switch to HT_FRAGMENT, passing a JSON payload with the item id and
 * SEARCH_FRAGMENT as origin. The list is held by reference, so the caller's changes appear once
 * the view refreshes. The Activity passed in must be a MainBaseActivity, because the tap handler
 * casts it.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.pojo.HtInfoPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;

import java.util.List;

public class SearchVpItemAdapter extends BaseAdapter{

    private Activity mContext;
    private List<HtInfoPojo> mHtInfoPojos;
    private RequestOptions circleoptions;
    public SearchVpItemAdapter(Activity context,List<HtInfoPojo> htInfoPojos){
        mContext=context;
        mHtInfoPojos=htInfoPojos;
        // Built once and reused for every cell: it shows a circular placeholder while loading,
        // crops to fill, applies the circle transform and caches source and transformed images on
        // disk.
        circleoptions=new RequestOptions()
                .placeholder(R.drawable.shape_circle_bg)
                .centerCrop()
                .transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }
    @Override
    public int getCount() {
        return mHtInfoPojos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id matches an item only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled cell; a reused cell still holds old content, so
        // every field below is rebound.
        if(null==convertView){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_search_vp_grid_item,parent,false);
        }
        HtInfoPojo htInfoPojo=mHtInfoPojos.get(position);
        ImageView itemSearchIv=convertView.findViewById(R.id.item_search_vp_grid_iv);
        // The bound item rides on the view under a resource-id tag key, and the click handler
        // reads it back, so a recycled cell opens the item it currently shows.
        itemSearchIv.setTag(R.string.tag_string_1,htInfoPojo);
        itemSearchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HtInfoPojo pojo=(HtInfoPojo)v.getTag(R.string.tag_string_1);
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("id",pojo.getId());
                jsonObject.put("from",MainBaseActivity.SEARCH_FRAGMENT);
                MainBaseActivity mainBaseActivity=((MainBaseActivity)mContext);
                mainBaseActivity.switchFragment(MainBaseActivity.HT_FRAGMENT,jsonObject.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);
            }
        });
        Glide.with(mContext).asDrawable().load(DataUtils.getGlideUrl(htInfoPojo.getImg(),mContext)).apply(circleoptions).into(itemSearchIv);
        TextView textView=convertView.findViewById(R.id.item_search_vp_grid_tv);
        textView.setText(htInfoPojo.getTitle());
        return convertView;
    }
}
