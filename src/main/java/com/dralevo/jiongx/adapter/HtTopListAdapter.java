/*
 * A ViewPager adapter that shows one page per HtTopPojo, each with a status label and a title, and
 * opens the matching screen when a page is tapped. For the two "jiong" base classes a tap sends an
 * async POST, and its reply comes back to mHandler, which parses it and opens the item detail
 * fragment. For "web" items the web fragment opens straight away with the item URL. The Activity
 * passed to the constructor is cast to MainBaseActivity on both paths, so it must be one.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.JiongParse;
import com.dralevo.jiongx.pojo.HtTopPojo;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HtTopListAdapter extends PagerAdapter {
    int gp = 0;
    private int mImageWidth;
    private Activity mtx;
    private LayoutInflater mInflater;
    private List<HtTopPojo> mModels;
    private String mCurrentFragment;
    private RequestOptions options;
    private ViewPager mViewPage;
    /**
     * Bound to the looper of the thread that builds the adapter, so parsed replies and the
     * updateFlush runnables run on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Only what == 1281 is handled; any other code, including the 1280 passed with
                // each request, falls through and does nothing.
                switch (msg.what) {
                    case 1281:
                        try {
                            List<JiongPojo> jp = JiongParse.parsePL((String) msg.obj);
                            // Only the first parsed item opens a screen; an empty result leaves
                            // the current screen as it is.
                            if (jp.size() > 0) {
                                MainBaseActivity mt = (MainBaseActivity) mtx;
                                JSONObject json = new JSONObject();
                                json.put("from", mCurrentFragment);
                                // The time is sent as epoch milliseconds in string form, for
                                // example "1700000000000".
                                json.put("time", "" + new Date().getTime());
                                json.put("itemId", jp.get(0).getId());
                                json.put("baseClass", jp.get(0).getBaseClass());

                                mt.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, json.toJSONString(), true,
                                        R.anim.slide_right_in, R.anim.slide_left_out, jp.get(0));
                            }
                        } catch (Exception e) {

                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public HtTopListAdapter(Activity context, List<HtTopPojo> mList, String from, ViewPager mViewPage) {
        int i = ScreenUtils.dip2px(context, 20);
        // The image width is the screen width less 20 dp, converted to pixels by
        // ScreenUtils.dip2px.
        mImageWidth = ScreenUtils.getScreenWith(context) - i;
        mInflater = LayoutInflater.from(context);
        mtx = context;
        mModels = mList;
        mCurrentFragment = from;
        this.mViewPage = mViewPage;

        this.options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of throwing.
        return mModels == null ? 0 : mModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final HtTopPojo hotPostPojo = mModels.get(position);
        // The page is inflated without a parent and added to the container below, which keeps the
        // inflater from attaching it twice.
        View view = mInflater.inflate(R.layout.item_ht_top, null, false);
        TextView status = (TextView) view.findViewById(R.id.item_ht_top_status_tv);
        TextView title = (TextView) view.findViewById(R.id.item_ht_top_tv);
        // The check ignores case, and a null status returns false here, so null or any value other
        // than "hot" gets the second label.
        if ("hot".equalsIgnoreCase(hotPostPojo.getStatus())) {
            status.setText("热帖");
            status.setBackgroundResource(R.drawable.shape_top_bg_red);
        } else {
            status.setText("置顶");
            status.setBackgroundResource(R.drawable.shape_top_bg_red);
        }
        title.setText(hotPostPojo.getTitle());

        // The pojo is kept on the view so the click listener reads the item from the tapped view,
        // not from a captured position.
        view.setTag(R.string.tag_string_1, hotPostPojo);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HtTopPojo tag = (HtTopPojo) v.getTag(R.string.tag_string_1);
                String baseClass = tag.getBaseClass();
                // The item id and the user id are posted, and the reply is handled on mHandler
                // under code 1281.
                if (AppUtils.JIONG_BASE_CLASS_JIONG.equals(baseClass)) {
                    HashMap maps = new HashMap();
                    maps.put("ids", "" + tag.getId());
                    maps.put("userid", DataUtils.getUid(mtx));
                    new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh.php", maps, 1281, 1280, mHandler);
                }
                if (AppUtils.JIONG_BASE_CLASS_GX.equals(baseClass)) {
                    HashMap maps = new HashMap();
                    maps.put("ids", "" + tag.getId());
                    maps.put("userid", DataUtils.getUid(mtx));
                    new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh.php", maps, 1281, 1280, mHandler);
                }

                // Web items need no network call, so the web fragment opens at once with the item
                // URL and a null item.
                if ("web".equals(baseClass)) {
                    MainBaseActivity mt = (MainBaseActivity) mtx;
                    JSONObject json = new JSONObject();
                    json.put("from", mCurrentFragment);
                    json.put("url", tag.getUrl());

                    mt.switchFragment(MainBaseActivity.WEB_GAME_FRAGMENT, json.toJSONString(), true,
                            R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }


    // Reschedules itself every second to move the pager to item gp % count.
    private void updateFlush() {
        HtTopListAdapter.this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = getCount();
                // With one page or none there is nowhere to move. Otherwise, for example with gp 5
                // and 3 pages, 5 % 3 selects item 2.
                if (count > 1) {
                    int currentItem = gp % count;
                    mViewPage.setCurrentItem(currentItem, true);
                }
                updateFlush();
            }
        }, 1000);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object removed here is the view returned by instantiateItem.
        container.removeView((View) object);
    }
}
