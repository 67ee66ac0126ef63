/*
 * Shows a list of image URLs as square thumbnails loaded through Glide. Each cell has a delete
 * control that removes its URL from the same list object the caller passed in, because the list is
 * stored rather than copied. The list is then redrawn.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class AddSysListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> mImgs;
    private Activity mContext;
    private RequestOptions mGlideOptions;

    public AddSysListAdapter(Activity context, List<String> imgs) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mGlideOptions = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        mImgs = imgs;
    }

    @Override
    public int getCount() {
        return mImgs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Views are recycled, so the size, image and listener below are rebound on every call,
            // not only on first inflation.
            convertView = mInflater.inflate(R.layout.item_add_sys, parent, false);
        }
        ImageView iv = convertView.findViewById(R.id.item_add_sys_iv);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        // The cell is a quarter of the screen width minus 4dp. For example, a 1080px screen where
        // 4dp is 12px gives 270 - 12 = 258px per side.
        int width = ScreenUtils.getScreenWith(mContext) / 4 - ScreenUtils.dip2px(mContext, 4);
        rlp.width = width;
        rlp.height = width;
        iv.setLayoutParams(rlp);
        Glide.with(mContext).load(mImgs.get(position)).apply(mGlideOptions).into(iv);
        View close = convertView.findViewById(R.id.item_add_sys_del);
        // The URL is stored on the view under a resource-id key so the click handler reads the URL
        // bound to this cell at click time.
        close.setTag(R.string.tag_string_1, mImgs.get(position));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rurl = (String) v.getTag(R.string.tag_string_1);
                // The list is copied, cleared and refilled instead of removing during iteration.
                // Every URL equal to the tagged one, ignoring case, is dropped, so duplicates all
                // go at once.
                List<String> temps = new ArrayList<>();
                for (String url : mImgs) {
                    temps.add(url);
                }
                mImgs.clear();
                for (String url : temps) {
                    if (!url.equalsIgnoreCase(rurl)) {
                        mImgs.add(url);
                    }
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }
}
