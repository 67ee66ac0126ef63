/*
 * Supplies a RecyclerView with one row per BlockInfoPojo, showing its title, a background image
 * from its drawable resource id and its description. onCreateViewHolder inflates rows and
 * onBindViewHolder refills them on each bind. A tap on a row hands that row's block to the
 * OnitemClickListener the caller supplied. The list is used by reference, so the caller must
 * notify the adapter after changing it, or getItemCount and the bound rows fall out of step.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevo.jiongx.R;
import com.dralevo.jiongx.fragmentbase.SelectBlockBaseFragment;
import com.dralevo.jiongx.pojo.BlockInfoPojo;
import com.dralevo.jiongx.utils.CommonViewHolder;

import java.util.List;

public class SelectBlockAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private List<BlockInfoPojo> mBlockInfoPojos;
    private LayoutInflater mInflater;
    private Activity mContext;
    private String mCurrentFragment;
    private SelectBlockBaseFragment.OnitemClickListener mOnitemClickListener;
    public SelectBlockAdapter(Activity context, List<BlockInfoPojo> blockInfoPojos,String currentFragment,SelectBlockBaseFragment.OnitemClickListener onitemClickListener){
        mContext=context;
        mInflater= LayoutInflater.from(context);
        mBlockInfoPojos=blockInfoPojos;
        mCurrentFragment=currentFragment;
        mOnitemClickListener=onitemClickListener;
    }
    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View mView=mInflater.inflate(R.layout.item_select_block,viewGroup,false);
        CommonViewHolder holder=new CommonViewHolder(mView);
        return holder;
    }
    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, int i) {
        BlockInfoPojo blockInfoPojo=mBlockInfoPojos.get(i);
        View mRootView=commonViewHolder.mRootView;
        TextView titleTv=(TextView) mRootView.findViewById(R.id.select_block_item_tv);
        titleTv.setText(blockInfoPojo.getTitle());
        // The block travels with the row as a tag, so a tap reports whichever block the recycled
        // row holds at that moment, not the one from an earlier bind.
        mRootView.setTag(R.string.tag_string_1,blockInfoPojo);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions raised while handling the tap, including from the listener, are
                // caught here and not passed on to the view system.
                try {
                    BlockInfoPojo blockInfoPojo=(BlockInfoPojo)v.getTag(R.string.tag_string_1);
                    mOnitemClickListener.onclick(blockInfoPojo);
                } catch (Exception e) {

                }
            }
        });
        ImageView bgIv=mRootView.findViewById(R.id.select_block_item_iv);
        bgIv.setImageResource(blockInfoPojo.getResId());
        TextView descrTv=mRootView.findViewById(R.id.select_block_descr_tv);
        String descr=blockInfoPojo.getDescr();
        // A null description is shown as empty text.
        if(null==descr){
            descr="";
        }
        descrTv.setText(descr);
    }

    @Override
    public void onViewRecycled(@NonNull CommonViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mBlockInfoPojos.size();
    }

}
