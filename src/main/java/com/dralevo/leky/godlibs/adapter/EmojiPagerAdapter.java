/*
 * Supplies four swipeable pages, each a GridView of emoji. The GridView's EmojiItemAdapter
 * receives the page index, the stored height and the shared text field. Pages are created when the
 * pager needs them and removed from the container when destroyed.
 */
package com.dralevo.leky.godlibs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.widget.TextEditTextView;

public class EmojiPagerAdapter extends PagerAdapter {
    private Activity mContext;
    private LayoutInflater mLayoutInflater;
    private int mHeight = 0;

    private TextEditTextView mTextEditTextView;

    public EmojiPagerAdapter(Activity context, int height, TextEditTextView textEditTextView){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mHeight = height;
        mTextEditTextView = textEditTextView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The layout is inflated without a parent, so its root layout params are dropped and the
        // pager supplies its own when the view is added.
        @SuppressLint("InflateParams") View view = mLayoutInflater.inflate(R.layout.item_emoji_grid,null,false);
        GridView grid = (GridView)view.findViewById(R.id.item_emoji_grid);
        EmojiItemAdapter adapter = new EmojiItemAdapter(mContext,position,mHeight,mTextEditTextView);
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // The page count is fixed at four, so positions 0 to 3 are the page indices passed to each
        // EmojiItemAdapter.
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough
        // here.
        return view == object;
    }
}
