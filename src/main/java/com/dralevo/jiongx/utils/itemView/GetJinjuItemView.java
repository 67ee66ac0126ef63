/*
 * Builds one quote card view from a JinjuPojo by inflating the list item layout and filling in the
 * text, author, bracketed source, a fixed-ratio image and a row of tag chips. The author, the
 * source and each tag are clickable. Each click packs a JSON string with one of tag, author or
 * refer filled, plus the fragment name, and asks the host MainBaseActivity to switch to
 * JINJU_BYS_FRAGMENT. The activity and fragment name given to the constructor are shared by every
 * view built, so the activity must be a MainBaseActivity or any click fails with a
 * ClassCastException.
 */
package com.dralevo.jiongx.utils.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.pojo.JinjuPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.nex3z.flowlayout.FlowLayout;

public class GetJinjuItemView {
    private Activity mContext ;//父activity
    /**
     * Sent unchanged as the "from" value in every navigation JSON this class builds.
     */
    private String mCurrentFragment;
    private TextView mGzView;
    private View mBtViewContainer;


    public TextView getCzView() {
        return mGzView;
    }

    public View getmBtViewContainer() {
        return mBtViewContainer;
    }

    public GetJinjuItemView(Activity activity,String currentFragment, TextView zsView,View zanView){
        mContext = activity;
        mCurrentFragment = currentFragment;
    }

    /**
     * Returns a new view on each call. rootView is used only so the inflated root gets layout
     * params matching it (attachToRoot is false), so the caller must add the view itself.
     */
    public View getItemView(LinearLayout rootView,JinjuPojo model){
        final LayoutInflater inflater = LayoutInflater.from(mContext) ;

        // The image is center-cropped before its corners are rounded by 4dp, so the rounding
        // applies to the cropped box. DiskCacheStrategy.ALL keeps both the source and the
        // transformed result on disk.
        MultiTransformation multi = new MultiTransformation(new CenterCrop(),new RoundedCorners(ScreenUtils.dip2px(mContext,4)));
        RequestOptions requestOptions = new RequestOptions() ;
        requestOptions = RequestOptions.bitmapTransform(multi).diskCacheStrategy(DiskCacheStrategy.ALL);

        View contentView = (View) inflater.inflate(R.layout.item_jinju_list,rootView, false);

        View adsContainer = contentView.findViewById(R.id.item_jinju_ads_container);
        View jinjuContainer = contentView.findViewById(R.id.item_jinju_container);
        View myActionContainer = contentView.findViewById(R.id.item_jinju_my_action_container);
        View btContainer = contentView.findViewById(R.id.item_jinju_bottom_container);

        // The same layout also holds ad, own-action and bottom sections. This builder shows only
        // the quote section, so the other three are hidden explicitly.
        jinjuContainer.setVisibility(View.VISIBLE);
        adsContainer.setVisibility(View.GONE);
        myActionContainer.setVisibility(View.GONE);
        btContainer.setVisibility(View.GONE);

        TextView textTv = contentView.findViewById(R.id.item_jinju_text_tv);
        textTv.setText(model.getContent());

        TextView authorTv = contentView.findViewById(R.id.item_jinju_author_tv);
        authorTv.setText(model.getAuthor());
        // The model is stored on the view under tag_string_1 and read back in the listener, so the
        // click uses whatever model is tagged at click time.
        authorTv.setTag(R.string.tag_string_1,model);
        authorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JinjuPojo jinjuPojo = (JinjuPojo)v.getTag(R.string.tag_string_1) ;
                String author = jinjuPojo.getAuthor();
                // A null or empty author makes the click do nothing, so no navigation happens
                // without a name to filter by.
                if(author == null || "".equalsIgnoreCase(author)){
                    return ;
                }

                // Only author is filled, and tag and refer are sent as empty strings, so the
                // target fragment receives one filter at a time.
                JSONObject object = new JSONObject() ;
                object.put("tag","");
                object.put("author",author);
                object.put("refer","");
                object.put("from",mCurrentFragment);

                ((MainBaseActivity)mContext).switchFragment(MainBaseActivity.JINJU_BYS_FRAGMENT,object.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
            }
        });

        TextView referTv = contentView.findViewById(R.id.item_jinju_refer_tv);
        String refer = model.getRefer();
        // A non-empty source is wrapped in 《》, so "Walden" shows as 《Walden》, while a null or
        // empty source shows nothing. The click listener reads the raw refer from the tagged
        // model, not this bracketed text.
        refer = (refer == null || "".equalsIgnoreCase(refer)) ? "" : "《" + refer + "》";
        referTv.setText(refer);
        referTv.setTag(R.string.tag_string_2,model);
        referTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JinjuPojo jinjuPojo = (JinjuPojo)v.getTag(R.string.tag_string_2) ;
                String refer = jinjuPojo.getRefer();
                if(refer == null || "".equalsIgnoreCase(refer)){
                    return;
                }

                JSONObject object = new JSONObject() ;
                object.put("tag","");
                object.put("author","");
                object.put("refer",refer);
                object.put("from",mCurrentFragment);

                ((MainBaseActivity)mContext).switchFragment(MainBaseActivity.JINJU_BYS_FRAGMENT,object.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
            }
        });

        ImageView jinjuImgIv = contentView.findViewById(R.id.item_jinju_img_iv) ;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)jinjuImgIv.getLayoutParams() ;
        // The image height follows the screen width minus 40dp, scaled by 0.618. For example, a
        // 1080px screen where 40dp is 120px gives (1080-120)*0.618 = 593.28, truncated to 593px.
        // The width is left to the layout.
        int width = ScreenUtils.getScreenWith(mContext) - ScreenUtils.dip2px(mContext,40);
        width = (int)(0.618f * width) ;
        layoutParams.height = width ;
        jinjuImgIv.setLayoutParams(layoutParams);

        // The load is tied to the activity through Glide.with. getGlideUrl builds the load model
        // from the image field and the context.
        Glide.with(mContext).asDrawable().load(DataUtils.getGlideUrl(model.getImg(),mContext)).apply(requestOptions).into(jinjuImgIv);


        FlowLayout tagsTfl = contentView.findViewById(R.id.item_jinju_fl_contianer) ;
        // Clearing first keeps chips from stacking if the FlowLayout already holds children.
        tagsTfl.removeAllViews();
        final String tags = model.getTags() ;
        if (tags != null && !tags.equalsIgnoreCase("")) {
            // Tags are ";"-separated entries, and only the text before the first "," is displayed.
            // For example, "love,12;life,7" shows the chips "love" and "life". The whole entry,
            // such as "love,12", is kept under tag_string_6 and sent as the tag filter, and an
            // entry with no comma is displayed whole.
            String []tagArray = tags.split(";") ;
            if(tagArray != null && tagArray.length > 0){
                for (String t: tagArray) {
                    // The chip is inflated with a null parent, so it gets the FlowLayout's default
                    // params when added.
                    View tagView = inflater.inflate(R.layout.item_tag_list,null);
                    TextView tagTv = tagView.findViewById(R.id.item_tag_tv);
                    String[] tagArr = t.split(",");
                    tagTv.setText(tagArr[0]);
                    tagView.setTag(R.string.tag_string_6,t);
                    tagView.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            String tagDesc = (String) v.getTag(R.string.tag_string_6) ;

                            JSONObject object = new JSONObject() ;
                            object.put("tag",tagDesc);
                            object.put("author","");
                            object.put("refer","");
                            object.put("from",mCurrentFragment);

                            ((MainBaseActivity)mContext).switchFragment(MainBaseActivity.JINJU_BYS_FRAGMENT,object.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
                        }
                    });
                    tagsTfl.addView(tagView);
                }
            }
        }
        tagsTfl.requestLayout();

        // The top divider is hidden and the bottom one shown, so stacked cards are separated by a
        // single line.
        contentView.findViewById(R.id.item_jinju_div_top).setVisibility(View.GONE);
        contentView.findViewById(R.id.item_jinju_div_bottom).setVisibility(View.VISIBLE);

        return contentView ;
    }

}
