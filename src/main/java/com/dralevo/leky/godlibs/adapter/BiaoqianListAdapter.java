/*
 * Grid adapter for CardPojo items. Each item shows a thumbnail 26dp tall, with its width scaled to
 * the item's aspect ratio, and the card's id picks a static or animated image. A click makes the
 * item the single selection, or deselects it if it was already selected. It then redraws the grid
 * and reports the clicked card through the CardListAdapter.ClickCallBack shared with
 * CardListAdapter.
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
import com.dralevo.leky.godlibs.pojo.CardPojo;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;

import java.util.List;

public class BiaoqianListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CardPojo> mModels;
    private RequestOptions glideOptions;
    private Activity mtx;
    private CardListAdapter.ClickCallBack mClickCallBack;

    public BiaoqianListAdapter(Activity context, List<CardPojo> models, CardListAdapter.ClickCallBack clickCallBack) {
        mClickCallBack = clickCallBack;
        mInflater = LayoutInflater.from(context);
        mtx = context;
        mModels = models;
        glideOptions = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardPojo item = mModels.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_biaoqian_grid_item, parent, false);
        }
        ImageView iv = convertView.findViewById(R.id.item_card_iv);
        // hasUsed == 1 marks the selected card. Any other value draws the unselected background.
        if (item.getHasUsed() == 1)
            convertView.setBackgroundResource(R.drawable.shape_card_selected);
        else
            convertView.setBackgroundResource(R.drawable.shape_card_selected_none);
        Integer width = item.getWidth();
        Integer height = item.getHeight();
        // The resize only happens when both dimensions are positive. Otherwise the image view
        // keeps whatever layout params it already has.
        if (width > 0 && height > 0) {
            int fixedHeight = ScreenUtils.dip2px(mtx, 26);
            // Multiplying before dividing keeps integer precision. For example, if 26dp is 78px, a
            // 200x100 card gives 78 * 200 / 100 = 156px wide.
            int showWidth = fixedHeight * width/height;
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)iv.getLayoutParams();
            rlp.width = showWidth;
            rlp.height = fixedHeight;
        }
        String url;
        // Ids below 1000 load a PNG thumbnail. Ids of 1000 and above load a GIF thumbnail through
        // asGif so it animates.
        if (item.getId() < 1000) {
            url = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + item.getId() + "_thumb.png";
            Glide.with(mtx).load(url).apply(glideOptions).into(iv);
        } else {
            url = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + item.getId() + "_thumb.gif";
            Glide.with(mtx).asGif().load(url).apply(glideOptions).into(iv);
        }
        // The model is stored on the recycled view so the click handler acts on the item currently
        // bound, not one captured earlier.
        convertView.setTag(R.string.tag_string_1, item);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardPojo bean = (CardPojo) v.getTag(R.string.tag_string_1);
                Integer type = bean.getType();
                // Selecting first clears hasUsed on every model, so at most one card holds 1.
                // Clicking the selected card sets it back to 0, leaving nothing selected.
                if (bean.getHasUsed() <= 0) {
                    for (CardPojo p:mModels) {
                        p.setHasUsed(0);
                    }
                    bean.setHasUsed(1);
                } else {
                    bean.setHasUsed(0);
                }
                notifyDataSetChanged();
                // The callback always gets status 1 and "success", for both select and deselect.
                // The receiver learns which happened from the card's hasUsed.
                mClickCallBack.onclick(1, "success", bean);
            }
        });
        return convertView;
    }
}
