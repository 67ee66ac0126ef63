/*
 * Lists CardPojo items as PNG thumbnails built from each card's id. It keeps a single selection in
 * the models' hasUsed flags and tells a ClickCallBack about every click. It also defines the
 * callback interface that BiaoqianListAdapter reuses.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.pojo.CardPojo;
import com.dralevo.leky.godlibs.utils.HttpUtils;

import java.util.List;

public class CardListAdapter extends BaseAdapter {

    /**
     * Receives the click result. Both adapters pass status 1, the message "success" and the
     * clicked card after its hasUsed flag has been updated.
     */
    public interface ClickCallBack{
        void onclick(int status, String msg, CardPojo card);
    }
    private LayoutInflater mInflater;
    private List<CardPojo> mModels;
    private RequestOptions glideOptions;
    private Activity mtx;
    private ClickCallBack mClickCallBack;

    public CardListAdapter(Activity context, List<CardPojo> models, ClickCallBack clickCallBack) {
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
        // Views are recycled, so the background, image, tag and listener are all rebound on every
        // call.
        CardPojo item = mModels.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_card_list, parent, false);
        }
        ImageView iv = convertView.findViewById(R.id.item_card_iv);
        // Every card here loads its PNG thumbnail, whatever its id, unlike the GIF branch in
        // BiaoqianListAdapter.
        String url = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + item.getId() + "_thumb.png";
        if (item.getHasUsed() == 1)
        convertView.setBackgroundResource(R.drawable.shape_card_selected);
        else
            convertView.setBackgroundResource(R.drawable.shape_card_selected_none);
        Glide.with(mtx).load(url).apply(glideOptions).into(iv);
        // The tag ties the recycled view to its current model so the click handler updates the
        // right card.
        convertView.setTag(R.string.tag_string_1, item);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardPojo bean = (CardPojo) v.getTag(R.string.tag_string_1);
                Integer type = bean.getType();
                    // A card whose hasUsed is 0 or less becomes the only selected one after all
                    // flags are cleared. A card already marked 1 is set to 0.
                    if (bean.getHasUsed() <= 0) {
                        for (CardPojo p:mModels) {
                            p.setHasUsed(0);
                        }
                        bean.setHasUsed(1);
                    } else {
                        bean.setHasUsed(0);
                    }
                notifyDataSetChanged();
                // The list is redrawn before the callback runs, so the caller sees the new
                // selection state both on screen and in the models.
                mClickCallBack.onclick(1, "success", bean);
            }
        });
        return convertView;
    }
}
