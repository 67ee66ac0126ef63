/*
 * Pages a list of pinned or hot posts as ViewPager items, each showing a status badge and a title.
 * A tap on a page is routed by the post's baseClass. The two post classes from AppUtils send the
 * id and uid to a fresh-fetch endpoint with mHandler as the callback, while "web" opens the web
 * fragment with the post's URL. When mHandler receives message 1281 it parses the reply and opens
 * the detail fragment for the first parsed post. updateFlush starts a repeating one-second timer
 * that moves the pager to gp modulo the page count.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.os.Handler;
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
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.JiongParse;
import com.dralevo.leky.godlibs.pojo.HtTopPojo;
import com.dralevo.leky.godlibs.pojo.JiongPojo;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HtTopListAdapter extends PagerAdapter{

    private Activity mtx;
    private LayoutInflater mInflater;
    private List<HtTopPojo> mModels;
    private RequestOptions options;
    private int mImageWidth;
    private String mCurrentFragment;
    private ViewPager mViewPage;

    /**
     * Page index used by the auto-advance timer, reduced modulo the page count before use.
     */
    int gp = 0;

    public HtTopListAdapter(Activity activity, List<HtTopPojo> models, String currentFragment, ViewPager viewPager){
        // Screen width less 20dp; for example, a 1080px-wide screen where 20dp is 60px gives
        // 1020px.
        int padding = ScreenUtils.dip2px(activity,20);
        mImageWidth = ScreenUtils.getScreenWith(activity) - padding;

        mInflater = LayoutInflater.from(activity);
        mtx = activity;
        mModels = models;
        mCurrentFragment = currentFragment;
        mViewPage = viewPager;

        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getCount() {
        // A null list is treated as an empty pager.
        if(mModels == null) return 0;
        return mModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final HtTopPojo mHtTopPojo = mModels.get(position);

        // Inflated without a parent, then attached to the container by hand further down.
        View view = mInflater.inflate(R.layout.item_ht_top, null, false);

        TextView item_ht_top_status_tv = (TextView) view.findViewById(R.id.item_ht_top_status_tv);
        TextView item_ht_top_tv = (TextView) view.findViewById(R.id.item_ht_top_tv);
        // A status of "hot", in any letter case, shows "热帖"; anything else, including null, shows
        // "置顶". Both use the same red background.
        if ("hot".equalsIgnoreCase(mHtTopPojo.getStatus())) {
            item_ht_top_status_tv.setText("热帖");
            item_ht_top_status_tv.setBackgroundResource(R.drawable.shape_top_bg_red);
        } else {
            item_ht_top_status_tv.setText("置顶");
            item_ht_top_status_tv.setBackgroundResource(R.drawable.shape_top_bg_red);
        }
        item_ht_top_tv.setText(mHtTopPojo.getTitle());

        view.setTag(R.string.tag_string_1, mHtTopPojo);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HtTopPojo pojo = (HtTopPojo) v.getTag(R.string.tag_string_1);

                String baseClass = pojo.getBaseClass();
                if (AppUtils.JIONG_BASE_CLASS_JIONG.equals(baseClass)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ids", pojo.getId() + "");
                    params.put("userid", DataUtils.getUid(mtx));
                    // mHandler receives the reply as message 1281, with the JSON string in obj, or
                    // as 1280, which it ignores.
                    new Weburl().AsynsPost(
                            HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh.php",
                            params, 1281, 1280, mHandler);
                }
                if (AppUtils.JIONG_BASE_CLASS_GX.equals(baseClass)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ids", pojo.getId() + "");
                    params.put("userid", DataUtils.getUid(mtx));
                    new Weburl().AsynsPost(
                            HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh.php",
                            params, 1281, 1280, mHandler);
                }
                if ("web".equals(baseClass)) {
                    // The cast requires the adapter to have been built with a MainBaseActivity.
                    MainBaseActivity activity = (MainBaseActivity) mtx;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("from", mCurrentFragment);
                    jsonObject.put("url", pojo.getUrl());
                    activity.switchFragment(MainBaseActivity.WEB_GAME_FRAGMENT,
                            jsonObject.toJSONString(),
                            true, R.anim.slide_right_in, R.anim.slide_left_out, null);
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

    private void updateFlush() {
        // Each run posts itself again, so the pager is moved every 1000 ms. When there are one or
        // fewer pages the move is skipped, but the rescheduling continues.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = getCount();
                if (count > 1) {
                    mViewPage.setCurrentItem(gp % count, true);
                }
                updateFlush();
            }
        }, 1000);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the view that instantiateItem added, which is also the key object passed in
        // here.
        container.removeView((View) object);
    }


    /**
     * A Handler built with no Looper argument runs on the looper of the thread that creates the
     * adapter, so both replies and the timer run there.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            try {

                switch (msg.what) {
                    case 1281:
                        String jsonStr = (String) msg.obj;
                        List<JiongPojo> item = JiongParse.parsePL(jsonStr);

                        // An empty parse result opens nothing. Parse or cast failures are caught
                        // below and only printed.
                        if (item.size() > 0) {
                            MainBaseActivity activity = (MainBaseActivity) mtx;
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("from", mCurrentFragment);
                            // The current time in milliseconds, stored as a string.
                            jsonObject.put("time", new Date().getTime() + "");
                            jsonObject.put("itemId", item.get(0).getId());
                            jsonObject.put("baseClass", item.get(0).getBaseClass());
                            // The first parsed post is also passed as the last argument, next to
                            // its JSON description.
                            activity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, item.get(0));
                        }
                        break;
                    case 1280:
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
