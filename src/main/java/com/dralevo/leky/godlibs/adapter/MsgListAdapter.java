/*
 * Shows messages in a RecyclerView where each row is a SlidingDeleteView holding content and a
 * delete button. Unread messages, those with read flag 0, render in bold. Tapping delete sends a
 * no-response request to remove the message by id on the server. It also drops the MsgPojo from
 * the list right away and refreshes every row, so the local removal does not wait on the request.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.pojo.MsgPojo;
import com.dralevo.leky.godlibs.utils.CommonViewHolder;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;
import com.dralevo.leky.godlibs.widget.SlidingDeleteView;

import java.util.HashMap;
import java.util.List;

public class MsgListAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * The caller's list; deleting a row removes elements from it directly.
     */
    private List<MsgPojo> mModels;
    private Activity mContext;
    private LayoutInflater mInflater;

    public MsgListAdapter(List<MsgPojo> models, Activity activity) {
        mInflater = LayoutInflater.from(activity);
        mContext = activity;
        mModels = models;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_msg_list, parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        final MsgPojo mMsgPojo = mModels.get(position);
        View mRootView = holder.mRootView;
        SlidingDeleteView mSlidingDeleteView = (SlidingDeleteView) mRootView.findViewById(R.id.item_msg_slidingview);
        LinearLayout mMsgListLayout = (LinearLayout) mRootView.findViewById(R.id.item_msg_lay_container);

        // the content fills the screen so the delete button stays hidden until slid
        int programWith = ScreenUtils.getScreenWith(mContext);
        mMsgListLayout.getLayoutParams().width = programWith;

        // Sliding is switched on at every bind, so a recycled row is always swipeable.
        mSlidingDeleteView.setEnable(true);
        TextView holder_title_tv = (TextView) mRootView.findViewById(R.id.item_msg_title_tv);
        holder_title_tv.setText(mMsgPojo.getMsg());
        // Both branches set the typeface, so a recycled row that was bold for an unread message
        // does not stay bold for a read one.
        if (mMsgPojo.getReadFlag() == 0) {
            holder_title_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder_title_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        TextView mItemSlidingTextViewDel = (TextView) mRootView.findViewById(R.id.item_msg_tv_delete);

        // The tag holds this row's message, so the listener deletes whatever message the row shows
        // when it is clicked.
        mItemSlidingTextViewDel.setTag(R.string.tag_string_1, mMsgPojo);
        mItemSlidingTextViewDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgPojo pojo = (MsgPojo) v.getTag(R.string.tag_string_1);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", pojo.getId() + "");
                new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_delete_msg.php", params);
                // remove(Object) drops the first element equal to the tagged message.
                // notifyDataSetChanged then rebinds every row rather than animating the removal of
                // one.
                mModels.remove(pojo);
                MsgListAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }
}
