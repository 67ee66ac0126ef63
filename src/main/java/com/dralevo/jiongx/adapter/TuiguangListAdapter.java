/*
 * Supplies ViewPager pages for a list of TuiguangInfoPojo entries, each an inflated view with a
 * Glide-loaded image, a title and a description. Tapping a page sends its URL and the current
 * fragment name to the host MainBaseActivity, which switches to the web fragment. The page key is
 * the view itself: instantiateItem adds it to the container and returns it, and destroyItem
 * removes it.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.pojo.TuiguangInfoPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.ScreenUtils;

import java.util.List;

/**
 * 推广适配器
 */
public class TuiguangListAdapter extends PagerAdapter {
    private List<TuiguangInfoPojo> mModels;
    private int mImageWidth;
    private LayoutInflater mInflater;
    private RequestOptions options;
    private Activity mtx;
    private String mCurrentFragment;

    public TuiguangListAdapter(Activity context, List<TuiguangInfoPojo> models, String currentFragment) {
        int dip10 = ScreenUtils.dip2px(context, 20);
        // The image width is the screen width reduced by the pixel value that ScreenUtils.dip2px
        // returns for 20.
        mImageWidth = ScreenUtils.getScreenWith(context) - dip10 * 1;
        mInflater = LayoutInflater.from(context);
        mtx = context;
        this.mModels = models;
        this.mCurrentFragment = currentFragment;
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getCount() {
        // A null model list counts as empty, so the pager shows no pages.
        return mModels == null ? 0 : mModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // This matches because instantiateItem returns the page view itself as its key object.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        TuiguangInfoPojo pojo = mModels.get(position);
        // The page is inflated with no parent and added to the container by hand below, as
        // PagerAdapter expects instantiateItem to do.
        View item = mInflater.inflate(R.layout.item_tuiguang, null, false);
        ImageView iv = item.findViewById(R.id.item_tg_iv);
        TextView tv = item.findViewById(R.id.item_tg_tv);
        TextView textView = item.findViewById(R.id.item_desc_tv);
        textView.setText(pojo.getDescr());
        Glide.with(mtx)
                .load(DataUtils.getGlideUrl(pojo.getImg(), mtx))
                .apply(options)
                .into(iv);
        tv.setText(pojo.getTitle());
        // The pojo is kept on the view so the click handler reads the entry of the page that was
        // tapped.
        item.setTag(R.string.tag_string_1, pojo);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TuiguangInfoPojo tuiguangInfoPojo = (TuiguangInfoPojo) v.getTag(R.string.tag_string_1);
                JSONObject argumentJson = new JSONObject();
                argumentJson.put("url", tuiguangInfoPojo.getUrl());
                argumentJson.put("from", mCurrentFragment);
                ((MainBaseActivity) mtx).switchFragment(MainBaseActivity.WEB_GAME_FRAGMENT,
                        argumentJson.toJSONString(),
                        true,
                        R.anim.slide_right_in,
                        R.anim.slide_left_out,
                        null);
            }
        });
        container.addView(item);

        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
