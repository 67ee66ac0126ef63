/*
 * Lists card thumbnails, each loaded by id as a PNG from the image server, with at most one card
 * selected through its hasUsed flag. A tap changes the flags on the shared CardPojo list, redraws,
 * and passes the tapped card to a ClickCallBack. BiaoqianListAdapter reuses that callback
 * interface.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.pojo.CardPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;

import java.util.List;

public class CardListAdapter extends BaseAdapter {

    private List<CardPojo> mModels;
    private LayoutInflater mInflater;
    private Activity mtx;
    private ClickCallBack mClickCallBack;
    private RequestOptions glideOptions;

    public CardListAdapter (Activity activity, List<CardPojo> models, ClickCallBack clickCallBack) {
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
            view = mInflater.inflate(R.layout.item_card_list, viewGroup, false);
        }

        ImageView iv = view.findViewById(R.id.item_card_iv);
        // All thumbnails here are built as "<id>_thumb.png" under the card upload path, with no
        // GIF case.
        String url = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + model.getId() + "_thumb.png";
        // Only hasUsed == 1 draws the selected background.
        if (model.getHasUsed() == 1) {
            view.setBackgroundResource(R.drawable.shape_card_selected);
        } else {
            view.setBackgroundResource(R.drawable.shape_card_selected_none);
        }

        Glide.with(mtx).load(DataUtils.getGlideUrl(url, mtx)).apply(glideOptions).into(iv);

        // The model is tagged on the view rather than captured, so a recycled view reports the
        // card it currently shows.
        view.setTag(R.string.tag_string_1, model);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardPojo model = (CardPojo) view.getTag(R.string.tag_string_1);
                String type = model.getType();
                int hasUsed = model.getHasUsed();

                // A selected card is deselected. Otherwise every card is cleared first and then
                // this one is set, which keeps the selection to at most one.
                if (hasUsed > 0) {
                    model.setHasUsed(0);
                } else {
                    for(CardPojo m : mModels) {
                        m.setHasUsed(0);
                    }
                    model.setHasUsed(1);
                }

                CardListAdapter.this.notifyDataSetChanged();
                // Called after the redraw with code 1 and "success" whether the card was just
                // selected or deselected.
                mClickCallBack.onclick(1, "success", model);
            }
        });
        return view;
    }

    /**
     * Receives the tapped card after its selection flag has been updated. rtnCode and rtnMsg are
     * always 1 and "success" from both adapters.
     */
    public interface ClickCallBack {
        public void onclick(int rtnCode, String rtnMsg, CardPojo model);
    }
}
