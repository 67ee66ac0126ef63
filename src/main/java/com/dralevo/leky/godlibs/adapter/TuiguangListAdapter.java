/*
 * Pages through a list of TuiguangInfoPojo entries in a ViewPager, inflating item_tuiguang for
 * each page with its image, title and description. The page view itself is the key object returned
 * from instantiateItem; isViewFromObject matches it by identity and destroyItem removes it from
 * the container. Tapping a page opens the web game fragment in the hosting MainBaseActivity,
 * passing the entry's url.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.pojo.TuiguangInfoPojo;
import com.dralevo.leky.godlibs.utils.ScreenUtils;

import java.util.List;

public class TuiguangListAdapter extends PagerAdapter {

    private LayoutInflater mInflater;
    private List<TuiguangInfoPojo> mModels;
    private Activity mtx;
    private String mCurrentFragment;
    private int mImageWidth;
    private RequestOptions options;


    public TuiguangListAdapter(Activity tx, List<TuiguangInfoPojo> models, String currentFragment) {
        // Screen width in pixels, less 20dp converted to pixels.
        mImageWidth = ScreenUtils.dip2px(tx, 20);
        mImageWidth = ScreenUtils.getScreenWith(tx) - mImageWidth;

        mInflater = LayoutInflater.from(tx);
        mtx = tx;
        mModels = models;
        mCurrentFragment = currentFragment;
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mModels == null ? 0 : mModels.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final TuiguangInfoPojo pojo = mModels.get(position);
        // Inflated without a parent and attached by hand further down, because PagerAdapter
        // expects instantiateItem to add the page to the container itself.
        View itemView = mInflater.inflate(R.layout.item_tuiguang, null, false);

        ImageView cover = itemView.findViewById(R.id.item_tg_iv);

        TextView title = itemView.findViewById(R.id.item_tg_tv);

        TextView item_desc_tv = itemView.findViewById(R.id.item_desc_tv);
        item_desc_tv.setText(pojo.getDescr());

        Glide.with(mtx).load(pojo.getImg()).apply(options).into(cover);
        title.setText(pojo.getTitle());

        // The click handler reads the entry back from this tag.
        itemView.setTag(R.string.tag_string_1, pojo);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TuiguangInfoPojo itemPojo = (TuiguangInfoPojo) v.getTag(R.string.tag_string_1);
                JSONObject json = new JSONObject();
                // Unlike the list adapters, this JSON carries only url and from, with no time
                // field.
                json.put("url", itemPojo.getUrl());
                json.put("from", mCurrentFragment);
                // The cast fails on tap unless the Activity passed in is a MainBaseActivity.
                MainBaseActivity activity = (MainBaseActivity) mtx;
                activity.switchFragment(MainBaseActivity.WEB_GAME_FRAGMENT, json.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

}
