/*
 * Shows a grid of card thumbnails in which at most one card is selected, marked by its hasUsed
 * flag. Thumbnails are fetched from the image server by card id: ids under 1000 load as PNG and
 * others as animated GIF. Each image is scaled to a fixed 26-dip height while keeping its aspect
 * ratio. A tap toggles the selection on the shared CardPojo objects, redraws the grid, and reports
 * the tapped card through CardListAdapter.ClickCallBack.
 */
package com.dralevo.jiongx.adapter;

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
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.pojo.CardPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;

import java.util.List;

public class BiaoqianListAdapter extends BaseAdapter {

    private List<CardPojo> mModels;
    private LayoutInflater mInflater;
    private Activity mtx;
    /**
     * Reuses the callback interface declared in CardListAdapter.
     */
    private CardListAdapter.ClickCallBack mClickCallBack;
    private RequestOptions glideOptions;

    public BiaoqianListAdapter (Activity activity, List<CardPojo> models, CardListAdapter.ClickCallBack clickCallBack) {
        mClickCallBack = clickCallBack;
        mInflater = LayoutInflater.from(activity);
        mtx = activity;
        mModels = models;
        glideOptions = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int i) {
        return mModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CardPojo model =  mModels.get(i);
        if(view == null) {
            view = mInflater.inflate(R.layout.item_biaoqian_grid_item, viewGroup, false);
        }

        ImageView iv = view.findViewById(R.id.item_card_iv);

        // A hasUsed value of 1 is drawn as selected. Any other value gets the unselected
        // background.
        if (model.getHasUsed() == 1) {
            view.setBackgroundResource(R.drawable.shape_card_selected);
        } else {
            view.setBackgroundResource(R.drawable.shape_card_selected_none);
        }

        Integer width = model.getWidth();
        Integer height = model.getHeight();

        // When both sizes are positive, the height is fixed at 26 dip and the width is scaled to
        // match. A 200x100 card at 78 px tall becomes 200 * 78 / 100 = 156 px wide. Integer
        // division truncates the result.
        if (width > 0 && height > 0) {
            int targetH = ScreenUtils.dip2px(mtx, 26);
            int targetW = width * targetH / height;
            android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) iv.getLayoutParams();
            layoutParams.width = targetW;
            layoutParams.height = targetH;
        }

        // The id chooses the file type and decoder: below 1000 it is "_thumb.png" loaded as a
        // static image, and otherwise "_thumb.gif" loaded with asGif().
        if (model.getId() < 1000) {
            String url = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + model.getId() + "_thumb.png";
            Glide.with(mtx).load(DataUtils.getGlideUrl(url, mtx)).apply(glideOptions).into(iv);
        } else {
            String url = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + model.getId() + "_thumb.gif";
            Glide.with(mtx).asGif().load(DataUtils.getGlideUrl(url, mtx)).apply(glideOptions).into(iv);
        }

        // The model is tagged on the view so the click reads the card currently bound to a
        // recycled view.
        view.setTag(R.string.tag_string_1, model);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardPojo model = (CardPojo) view.getTag(R.string.tag_string_1);
                String type = model.getType();
                int hasUsed = model.getHasUsed();

                // Tapping the selected card clears it, leaving nothing selected. Tapping another
                // card clears all flags and sets only this one, so at most one card is selected.
                if (hasUsed > 0) {
                    model.setHasUsed(0);
                } else {
                    for(CardPojo m : mModels) {
                        m.setHasUsed(0);
                    }
                    model.setHasUsed(1);
                }

                BiaoqianListAdapter.this.notifyDataSetChanged();
                // Fires with code 1 and "success" on both select and deselect. The receiver has to
                // read model.getHasUsed() to tell the two apart.
                mClickCallBack.onclick(1, "success", model);
            }
        });
        return view;
    }
}
