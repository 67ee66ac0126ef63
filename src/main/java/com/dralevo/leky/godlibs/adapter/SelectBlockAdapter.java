/*
 * Lists selectable blocks. Each row shows a title, an icon from a resource id and an optional
 * description. Tapping a row passes its BlockInfoPojo to the listener supplied at construction.
 * The item travels through a view tag, so the click handler reads the item most recently bound to
 * that row.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.fragment.SelectBlockBaseFragment;
import com.dralevo.leky.godlibs.pojo.BlockInfoPojo;
import com.dralevo.leky.godlibs.utils.CommonViewHolder;

import java.util.List;

public class SelectBlockAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private LayoutInflater mInflater;
    private List<BlockInfoPojo> mBlockInfoPojos;
    private Activity mContext;
    private String mCurrentFragment;

    /**
     * Receives the tapped block. If the listener is null, the resulting exception is swallowed by
     * the click handler.
     */
    private SelectBlockBaseFragment.OnitemClickListener mOnitemClickListener;

    public SelectBlockAdapter(Activity context, List<BlockInfoPojo> blockInfoPojos, String currentFragment, SelectBlockBaseFragment.OnitemClickListener onitemClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBlockInfoPojos = blockInfoPojos;
        mCurrentFragment = currentFragment;
        mOnitemClickListener = onitemClickListener;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        View view = mInflater.inflate(R.layout.item_select_block, parent, false);
        CommonViewHolder holder = new CommonViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {

        BlockInfoPojo pojo = mBlockInfoPojos.get(position);

        View mRootView = holder.mRootView;

        TextView select_block_item_tv = mRootView.findViewById(R.id.select_block_item_tv);

        select_block_item_tv.setText(pojo.getTitle());

        // Stored on the root so that the listener, which is reinstalled on every bind, reads the
        // item bound last to this recycled row.
        mRootView.setTag(R.string.tag_string_1, pojo);

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure, such as a null listener, is swallowed, and the tap then does
                // nothing.
                try {
                    BlockInfoPojo pojo = (BlockInfoPojo) v.getTag(R.string.tag_string_1);
                    mOnitemClickListener.onclick(pojo);
                } catch (Exception e) {
                }
            }
        });

        ImageView select_block_item_iv = mRootView.findViewById(R.id.select_block_item_iv);

        // The icon comes from a resource id stored on the item, not from a loaded image.
        select_block_item_iv.setImageResource(pojo.getResId());

        TextView select_block_descr_tv = mRootView.findViewById(R.id.select_block_descr_tv);

        String descr = pojo.getDescr();

        // A null description shows as empty text, so a recycled row does not keep the previous
        // row's description.
        select_block_descr_tv.setText(descr == null ? "" : descr);

    }

    @Override
    public int getItemCount() {
        return mBlockInfoPojos.size();
    }

    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        // Nothing is released on recycle, because rows here start no image loads.
        super.onViewRecycled(holder);
    }

}
