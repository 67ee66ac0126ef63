/*
 * Builds a two-page pager of emoji views up front in the constructor and hands out the prebuilt
 * views by position. The first page depends on type: "ci" gets a swipe list backed by
 * CiItemListAdapter, and any other type gets a grid of that type's emoji with uid -1, so it has no
 * add cell. The second page always shows the current user's emoji grid with an empty type.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.dralevo.jiongx.R;
import com.dralevo.jiongx.listener.EmojiCallBackListener;
import com.dralevo.jiongx.listener.MyLoadingListener;
import com.dralevo.jiongx.utils.DataUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter {

    private Activity mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds both pages, created once; instantiateItem reuses these same View objects, so each page
     * keeps its adapter and loaded data while this pager exists.
     */
    private List<View> views = new ArrayList<>();


    public EmojiPagerAdapter(Activity activity, String type, EmojiCallBackListener emojiCallBackListener, MyLoadingListener onLoadingListener) {
        this.mContext = activity;
        mLayoutInflater = LayoutInflater.from(activity);
        if ("ci".equalsIgnoreCase(type)) {
            SwipeRecyclerView rcItems = (SwipeRecyclerView) mLayoutInflater.inflate(R.layout.item_emoji_ci_rc, null, false);
            CiItemListAdapter ciItemListAdapter = new CiItemListAdapter(mContext, emojiCallBackListener, onLoadingListener);
            rcItems.setLayoutManager(new LinearLayoutManager(mContext));
            rcItems.setAdapter(ciItemListAdapter);
            views.add(rcItems);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_emoji_grid, null, false);
            GridView gvEmoji = view.findViewById(R.id.item_emoji_grid);
            gvEmoji.setAdapter(new EmojiItemAdapter(mContext, type, -1, emojiCallBackListener, onLoadingListener));
            views.add(view);
        }
        View view = mLayoutInflater.inflate(R.layout.item_emoji_grid, null, false);
        GridView gvEmoji = view.findViewById(R.id.item_emoji_grid);
        // -2 is kept when no user id is stored; because it is not positive, the grid then shows no
        // add cell. A stored id that is not numeric makes parseInt throw NumberFormatException.
        int uid = -2;
        String uidS = DataUtils.getUid(mContext);
        if (!"".equalsIgnoreCase(uidS)) {
            uid = Integer.parseInt(uidS);
        }
        gvEmoji.setAdapter(new EmojiItemAdapter(mContext, "", uid, emojiCallBackListener, onLoadingListener));
        views.add(view);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(container.getChildAt(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page View itself as the key object, so a match is a test of
        // identity.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View v = views.get(position);
        view.addView(v);
        return v;
    }
}
